/*
 * Fixed catalogue of service types, each with a display label plus big-class and small-class codes
 * that join to form its type code; for example, MAINTAIN is 95 + 00 = 9500. Static helpers map
 * between codes and labels, turn attention items into types and build the selectable list. Others
 * test a code pair against one particular type. ALL has empty codes, so lookups with non-empty
 * codes never match it.
 */
package com.jalriza.component_base.status;

import android.text.TextUtils;

import com.jalriza.component_base.entity.attentioncategory.AttentionCategoryItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 服务类型
 */
public enum ServiceType {
    ALL(0, "服务类型", "", "", ""),
    WRITE_SCHEME(1, "写方案", "9901", "99", "01"),
    EVALUATION_PLAN(2, "评方案", "9902", "99" , "02"),
    DRAWING(3, "画图纸", "9801", "98", "01"),
    TECHNICAL_SUPPORT(4 , "技术指导", "9700", "97", "00"),
    INSTALLATION(5, "安装", "9601" , "96", "01"),
    DEBUGGING(6, "调试", "9602", "96" , "02"),
    INSTALLATION_AND_DEBUGGING(7, "安装+调试", "9603" , "96", "03"),
    MAINTAIN(8, "维修", "9500", "95", "00"),
    OTHER(9 , "其他", "0100" , "01", "00");

    private int value;
    private String label;
    private String typeCode;
    private String bigClass;
    private String smallClass;

    ServiceType(int value, String label, String typeCode, String bigClass, String smallClass) {
        this.value = value;
        this.label = label;
        this.typeCode = typeCode;
        this.bigClass = bigClass;
        this.smallClass = smallClass;
    }

    public String getLabel() {
        return label;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getBigClass() {
        return bigClass;
    }

    public String getSmallClass() {
        return smallClass;
    }

    /**
     * Matches both codes without regard to case; no match, including null arguments, returns an
     * empty label. Example: ("96", "03") gives 安装+调试, and ("", "") gives ALL's label.
     */
    public static String labelOf(String bigClass, String smallClass) {
        for (ServiceType serviceType : ServiceType.values()) {
            if (serviceType.getBigClass().equalsIgnoreCase(bigClass) && serviceType.getSmallClass().equalsIgnoreCase(smallClass)) {
                return serviceType.label;
            }
        }
        return "";
    }

    /**
     * 根据服务类型的label获取大类编码
     */
    public static String bigClassOf(String label) {
        // Needs an exact label match; 服务类型 maps to ALL's empty code, just as an unknown label
        // does.
        for (ServiceType serviceType : ServiceType.values()) {
            if (serviceType.getLabel().equals(label)) {
                return serviceType.bigClass;
            }
        }
        return "";
    }

    /**
     * 根据服务类型的label获取小类编码
     */
    public static String smallClassOf(String label) {
        // Same lookup as bigClassOf, but returns the small-class code.
        for (ServiceType serviceType : ServiceType.values()) {
            if (serviceType.getLabel().equals(label)) {
                return serviceType.smallClass;
            }
        }
        return "";
    }

    public static List<ServiceType> fromAttentionItems(List<AttentionCategoryItem> attentionItems) {
        // Null or empty input gives a new empty list. Items whose code pair matches no type are
        // dropped, while order and duplicates are kept.
        List<ServiceType> serviceTypes = new ArrayList<>();
        if (attentionItems == null || attentionItems.isEmpty()) {
            return serviceTypes;
        }
        for (int i = 0; i < attentionItems.size(); i++) {
            AttentionCategoryItem attentionCategoryItem = attentionItems.get(i);

            ServiceType serviceType =
                    findByClasses(
                            attentionCategoryItem.getBigClass(),
                            attentionCategoryItem.getSmallClass());
            if (serviceType != null) {
                serviceTypes.add(serviceType);
            }
        }
        return serviceTypes;
    }

    public static ServiceType findByClasses(String bigClass, String smallClass) {
        // Case-sensitive, unlike labelOf; returns null when nothing matches, and a null argument
        // never matches.
        for (ServiceType serviceType : ServiceType.values()) {
            if (serviceType.getBigClass().equals(bigClass)
                    && serviceType.getSmallClass().equals(smallClass)) {
                return serviceType;
            }
        }
        return null;
    }

    /**
     * 可选的类型
     */
    public static ArrayList<ServiceType> getSelectableTypes() {
        // Copies values() into a mutable list, then removes entries with an empty big class (ALL)
        // and TECHNICAL_SUPPORT, leaving 8 of the 10 types.
        ArrayList<ServiceType> list = new ArrayList<>(Arrays.asList(values()));
        for (int i = 0; i < list.size(); i++) {
            ServiceType type = list.get(i);
            if (TextUtils.isEmpty(type.getBigClass()) || isTechnicalSupport(type.getBigClass(), type.getSmallClass())) {
                list.remove(i);
                // Steps back after each removal so the element that shifted into slot i is also
                // checked. Removing ALL at 0 makes i -1, and the loop brings it back to 0 for
                // WRITE_SCHEME.
                --i;
            }
        }
        return list;
    }


    public static boolean isTechnicalSupport(String bigClass, String smallClass) {
        // Each is-helper compares both codes against one constant, ignoring case.
        return TECHNICAL_SUPPORT.getBigClass().equalsIgnoreCase(bigClass)
                && TECHNICAL_SUPPORT.getSmallClass().equalsIgnoreCase(smallClass);
    }

    public static boolean isOther(String bigClass, String smallClass) {
        return OTHER.getBigClass().equalsIgnoreCase(bigClass)
                && OTHER.getSmallClass().equalsIgnoreCase(smallClass);
    }

    public static boolean isInstallation(String bigClass, String smallClass) {
        return INSTALLATION.getBigClass().equalsIgnoreCase(bigClass)
                && INSTALLATION.getSmallClass().equalsIgnoreCase(smallClass);
    }

    public static boolean isDebugging(String bigClass, String smallClass) {
        return DEBUGGING.getBigClass().equalsIgnoreCase(bigClass)
                && DEBUGGING.getSmallClass().equalsIgnoreCase(smallClass);
    }

    public static boolean isInstallationAndDebugging(String bigClass, String smallClass) {
        return INSTALLATION_AND_DEBUGGING.getBigClass().equalsIgnoreCase(bigClass)
                && INSTALLATION_AND_DEBUGGING.getSmallClass().equalsIgnoreCase(smallClass);
    }

    public static boolean isDrawing(String bigClass, String smallClass) {
        return DRAWING.getBigClass().equalsIgnoreCase(bigClass)
                && DRAWING.getSmallClass().equalsIgnoreCase(smallClass);
    }

    public static boolean isWriteOrEvaluation(String bigClass) {
        // Checks only the big class. WRITE_SCHEME and EVALUATION_PLAN share 99, so any small class
        // under 99 matches, and "99" gives true.
        return WRITE_SCHEME.getBigClass().equalsIgnoreCase(bigClass)
                || EVALUATION_PLAN.getBigClass().equalsIgnoreCase(bigClass);
    }

    public static boolean isMaintain(String bigClass, String smallClass) {
        return MAINTAIN.getBigClass().equalsIgnoreCase(bigClass)
                && MAINTAIN.getSmallClass().equalsIgnoreCase(smallClass);
    }
}
