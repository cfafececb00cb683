/*
 * Static pass-throughs to the object returned by com.huawei.a.a.b.e.a.a_2.a(). The class keeps no
 * state of its own and fetches that object again on every call. a() returns its b() set, and every
 * other method goes through the object from its c().
 */
package com.huawei.a.a.a;

import android.content.Context;

import java.util.Set;

public abstract class b_2 {
    public static Set<String> a() {
        return com.huawei.a.a.b.e.a.a_2.a().b();
    }

    /**
     * Setter and getter names do not line up: a(String) writes through k, while the getter b()
     * reads through f.
     */
    public static void a(String value) {
        com.huawei.a.a.b.e.a.a_2.a().c().k(value);
    }

    public static String b() {
        return com.huawei.a.a.b.e.a.a_2.a().c().f();
    }

    public static void b(String value) {
        com.huawei.a.a.b.e.a.a_2.a().c().i(value);
    }

    public static String c() {
        return com.huawei.a.a.b.e.a.a_2.a().c().i();
    }

    public static void c(String value) {
        com.huawei.a.a.b.e.a.a_2.a().c().j(value);
    }

    public static String d() {
        return com.huawei.a.a.b.e.a.a_2.a().c().j();
    }

    public static String e() {
        return com.huawei.a.a.b.e.a.a_2.a().c().k();
    }

    public static String f() {
        return com.huawei.a.a.b.e.a.a_2.a().c().l();
    }

    public static String g() {
        return com.huawei.a.a.b.e.a.a_2.a().c().m();
    }

    public static int h() {
        return com.huawei.a.a.b.e.a.a_2.a().c().b();
    }

    public static int i() {
        return com.huawei.a.a.b.e.a.a_2.a().c().c();
    }


    public static Context j() {
        return com.huawei.a.a.b.e.a.a_2.a().c().a();
    }
}
