// Stand-in for Huawei SDK internals (obfuscated; not served): one config item, only the members the held lookups call.
package com.huawei.a.a.b.e.a;

/**
 * The detail of a config key: four text values and four switches, read by
 * com.huawei.a.a.a.a_2 (a..d read e()..h(), g/h/i/j read a()/c()/d()/b()).
 */
public class b_2 {

    private final String[] values;
    private final boolean[] flags;

    /**
     * values: up to four texts (missing ones read as ""); flags: up to four switches (missing ones
     * read as false).
     */
    public b_2(String[] values, boolean[] flags) {
        this.values = new String[4];
        this.flags = new boolean[4];
        for (int i = 0; i < 4; i++) {
            this.values[i] = values != null && i < values.length && values[i] != null ? values[i] : "";
            this.flags[i] = flags != null && i < flags.length && flags[i];
        }
    }

    public String e() {
        return values[0];
    }

    public String f() {
        return values[1];
    }

    public String g() {
        return values[2];
    }

    public String h() {
        return values[3];
    }

    public boolean a() {
        return flags[0];
    }

    public boolean b() {
        return flags[1];
    }

    public boolean c() {
        return flags[2];
    }

    public boolean d() {
        return flags[3];
    }
}
