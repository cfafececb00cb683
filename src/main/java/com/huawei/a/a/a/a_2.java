/*
 * Static lookups that take a module name and a key and read one string or boolean from a config
 * entry. The module comes from com.huawei.a.a.b.e.a.a_2.a().a(module), and the key is then looked
 * up in that module. Most methods go through k, which goes one step further, to the object that
 * c_2.b() returns. e and f read directly from the c_2 object instead. A missing module or key
 * never throws: string methods return "" and boolean methods return false, so a caller cannot tell
 * a missing entry from an empty or false one.
 */
package com.huawei.a.a.a;

import com.huawei.a.a.b.e.a.e;

public abstract class a_2 {

    public static String a(String module, String key) {
        com.huawei.a.a.b.e.a.b_2 item = k(module, key);
        return item != null ? item.e() : "";
    }

    public static String b(String module, String key) {
        com.huawei.a.a.b.e.a.b_2 item = k(module, key);
        return item != null ? item.f() : "";
    }

    public static String c(String module, String key) {
        com.huawei.a.a.b.e.a.b_2 item = k(module, key);
        return item != null ? item.g() : "";
    }

    public static String d(String module, String key) {
        com.huawei.a.a.b.e.a.b_2 item = k(module, key);
        return item != null ? item.h() : "";
    }

    /**
     * Unlike a–d and g–j, this reads from the c_2 result itself rather than from its b() item, so
     * it can return true even when that item would be null.
     */
    public static boolean e(String module, String key) {
        e config = com.huawei.a.a.b.e.a.a_2.a().a(module);
        if (config != null) {
            com.huawei.a.a.b.e.a.c_2 itemlist = config.a(key);
            if (itemlist != null) {
                return itemlist.e();
            }
        }
        return false;
    }

    public static boolean f(String module, String key) {
        e config = com.huawei.a.a.b.e.a.a_2.a().a(module);
        if (config != null) {
            com.huawei.a.a.b.e.a.c_2 itemlist = config.a(key);
            if (itemlist != null) {
                return itemlist.f();
            }
        }
        return false;
    }

    public static boolean g(String module, String key) {
        com.huawei.a.a.b.e.a.b_2 item = k(module, key);
        // The && short-circuits, so item.a() runs only for a non-null item; a missing module or
        // key gives false.
        return item != null && item.a();
    }

    public static boolean h(String module, String key) {
        com.huawei.a.a.b.e.a.b_2 item = k(module, key);
        return item != null && item.c();
    }

    public static boolean i(String module, String key) {
        com.huawei.a.a.b.e.a.b_2 item = k(module, key);
        return item != null && item.d();
    }

    public static boolean j(String module, String key) {
        com.huawei.a.a.b.e.a.b_2 item = k(module, key);
        return item != null && item.b();
    }

    /**
     * 寻找细项
     */
    private static com.huawei.a.a.b.e.a.b_2 k(String module, String key){
        // Gives null when the module lookup or the key lookup yields null, and passes on whatever
        // item.b() returns. Every public caller turns that null into "" or false.
        e configModule = com.huawei.a.a.b.e.a.a_2.a().a(module);
        if (configModule != null) {
            com.huawei.a.a.b.e.a.c_2 item = configModule.a(key);
            if (item != null) {
                return item.b();
            }
        }
        return null;
    }
}
