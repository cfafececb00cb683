/*
 * Maps a quote type name, ignoring case, to its Chinese display label; unknown or null types give
 * an empty string.
 */
package com.jalriza.component_base.quote;

public class QuoteLabel {

    public static String getQuoteLabel(String type){
        String s = "";
        if ("engineerQuote".equalsIgnoreCase(type)){
            s = "工程师报价";
        }
        if ("userQuote".equalsIgnoreCase(type)){
            s = "下单方报价";
        }
        if ("platformQuote".equalsIgnoreCase(type)){
            s = "平台报价";
        }
        return s;
    }
}
