// Stand-in for Huawei SDK internals (obfuscated; not served): the config store, only the members the held lookups call.
package com.huawei.a.a.b.e.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The in-memory config store: modules by name, each with entries by key, plus the app-wide
 * config. com.huawei.a.a.a.a_2 looks values up by (module, key) and com.huawei.a.a.a.b_2 reads
 * and sets the app-wide ones.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private final Map<String, e> modules = new HashMap<>();
    private final d config = new d();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    /**
     * Gives the app-wide config its context.
     */
    public void init(Context context) {
        config.setContext(context);
    }

    /**
     * A module, or null when none was registered under that name.
     */
    public synchronized e a(String module) {
        return modules.get(module);
    }

    /**
     * Registers (or with null, removes) a module.
     */
    public synchronized void register(String module, e config) {
        if (config == null) {
            modules.remove(module);
        } else {
            modules.put(module, config);
        }
    }

    /**
     * The names of the registered modules, sorted; a copy.
     */
    public synchronized Set<String> b() {
        return new TreeSet<>(modules.keySet());
    }

    public d c() {
        return config;
    }
}
