// Stand-in for Huawei SDK internals (obfuscated; not served): the entry of one config key, only the members the held lookups call.
package com.huawei.a.a.b.e.a;

/**
 * A key's entry in a module: two switches of its own and its detail item (null when it has
 * none).
 */
public class c_2 {

    private final boolean first;
    private final boolean second;
    private final b_2 item;

    public c_2(boolean first, boolean second, b_2 item) {
        this.first = first;
        this.second = second;
        this.item = item;
    }

    public boolean e() {
        return first;
    }

    public boolean f() {
        return second;
    }

    public b_2 b() {
        return item;
    }
}
