// Stand-in for Huawei SDK internals (obfuscated; not served): one config module, only the members the held lookups call.
package com.huawei.a.a.b.e.a;

import java.util.HashMap;
import java.util.Map;

/**
 * A module's entries by key.
 */
public class e {

    private final Map<String, c_2> entries = new HashMap<>();

    /**
     * The entry of a key, or null when the module has none.
     */
    public synchronized c_2 a(String key) {
        return entries.get(key);
    }

    /**
     * Sets (or with null, removes) the entry of a key.
     */
    public synchronized void put(String key, c_2 entry) {
        if (entry == null) {
            entries.remove(key);
        } else {
            entries.put(key, entry);
        }
    }
}
