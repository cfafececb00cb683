/*
 * Maps order quote types between a numeric id, a label and a string code.
 */
package com.jalriza.component_base.status;

public enum OrderType {

    PLATFORM_QUOTE_ORDER(0,"平台报价","platformQuote"),

    ENGINEER_QUOTE_ORDER(1,"工程师报价","engineerQuote"),

    PLACE_A_SINGLE_QUOTE_ORDER(2,"下单方报价","userQuote"),

    ALL(3,"全部","userAndPlatformQuote");

    private String label;
    private int id;
    private String code;

    OrderType(int id, String type, String code) {
        this.id = id;
        this.label = type;
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }


    /**
     * Returns the code of the type whose id matches, for example 1 gives engineerQuote, and null
     * for an id that none of the four constants has.
     */
    public static String codeOf(int orderCode) {

        for (OrderType orderType : values()) {
            if (orderType.getId() == orderCode) {
                return orderType.code;
            }
        }

        return null;
    }
}
