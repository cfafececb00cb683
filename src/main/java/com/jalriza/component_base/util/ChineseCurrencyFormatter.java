/*
 * Converts a double into an upper-case Chinese currency string. toChineseCurrency formats the
 * absolute value with up to three fraction digits and rejects more than twelve integer digits. It
 * then joins toChineseInteger, a 元 or 元整 unit, and toChineseDecimal. Both part converters build
 * digit and unit pairs from the right, reverse the text, and fold zero placeholders with
 * replaceRepeatedly. formatWithSeparators stands apart and gives a grouped two-decimal string.
 */
package com.jalriza.component_base.util;

import java.text.DecimalFormat;

/**
 * Utility class for converting amounts to Chinese currency format.
 */
public class ChineseCurrencyFormatter {

    /**
     * Indexed by digit value; each digit character minus 48 (the code of '0') picks its numeral.
     */
    private static final String[] CHINESE_DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    /**
     * Position units from the ones place upward, twelve entries, so an integer part can have at
     * most twelve digits.
     */
    private static final String[] INTEGER_UNITS = {"", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟"};
    /**
     * Units for the first, second and third decimal place.
     */
    private static final String[] DECIMAL_UNITS = {"角", "分", "厘"};

    /**
     * Converts the integer portion to Chinese format.
     */
    public static String toChineseInteger(String numberString) {
        // Only the text before any '.' is used, and it must hold digits only: any other character,
        // such as '-' or ',', gives an index outside CHINESE_DIGITS.
        String integerPart = numberString.indexOf(".") != -1
                ? numberString.substring(0, numberString.indexOf("."))
                : numberString;

        // Reversing makes i the place value. Each unit is appended before its digit, so after the
        // final reverse the digit comes before its unit.
        String reversed = new StringBuffer(integerPart).reverse().toString();
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < reversed.length(); i++) {
            result.append(INTEGER_UNITS[i]);
            result.append(CHINESE_DIGITS[reversed.charAt(i) - 48]);
        }

        // Example 1005: pairs give 伍拾零佰零仟壹, which reverses to 壹仟零佰零拾伍. 零拾 then turns it into
        // 壹仟零佰零伍, 零佰 into 壹仟零零伍, and 零零 into 壹仟零伍.
        String chinese = result.reverse().toString();

        // Clean up repeated zeros and special patterns
        chinese = replaceRepeatedly(chinese, "零拾", "零");
        chinese = replaceRepeatedly(chinese, "零佰", "零");
        chinese = replaceRepeatedly(chinese, "零仟", "零");
        // 零万 and 零亿 keep the group unit and drop the zero; 亿万 drops a 万 that is left when the
        // whole 万 group is zero.
        chinese = replaceRepeatedly(chinese, "零万", "万");
        chinese = replaceRepeatedly(chinese, "零亿", "亿");
        chinese = replaceRepeatedly(chinese, "零零", "零");
        chinese = replaceRepeatedly(chinese, "亿万", "亿");

        // Remove trailing zero
        if (chinese.lastIndexOf("零") == chinese.length() - 1) {
            chinese = chinese.substring(0, chinese.length() - 1);
        }

        return chinese;
    }

    /**
     * Converts the decimal portion to Chinese format.
     */
    public static String toChineseDecimal(String numberString) {
        // With no '.' there is no fraction; toChineseCurrency pairs that case with 元整.
        if (numberString.indexOf(".") == -1) {
            return "";
        }

        String decimalPart = numberString.substring(numberString.indexOf(".") + 1);
        String reversed = new StringBuffer(decimalPart).reverse().toString();
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < reversed.length(); i++) {
            // Units are taken from the end of DECIMAL_UNITS backward, so after reversal the first
            // fraction digit gets 角. For "50" the pairs reverse to 伍角零分, then cleanup gives 伍角零
            // and the trailing strip gives 伍角.
            result.append(DECIMAL_UNITS[reversed.length() - 1 - i]);
            result.append(CHINESE_DIGITS[reversed.charAt(i) - 48]);
        }

        String chinese = result.reverse().toString();

        // Clean up repeated zeros
        chinese = replaceRepeatedly(chinese, "零角", "零");
        chinese = replaceRepeatedly(chinese, "零分", "零");
        // For "05" the text 零角伍分 becomes 零伍分 through the 零角 rule.
        chinese = replaceRepeatedly(chinese, "零厘", "零");
        chinese = replaceRepeatedly(chinese, "零零", "零");

        // Remove trailing zero
        if (chinese.lastIndexOf("零") == chinese.length() - 1) {
            chinese = chinese.substring(0, chinese.length() - 1);
        }

        return chinese;
    }

    /**
     * Repeatedly replaces a pattern in a string.
     */
    public static String replaceRepeatedly(String source, String target, String replacement) {
        String result = source;
        // replaceAll treats target as a regular expression. The loop repeats until no match is
        // left, so the replacement must not recreate the target, or the loop never ends.
        while (result.indexOf(target) != -1) {
            result = result.replaceAll(target, replacement);
        }
        return result;
    }

    /**
     * Formats a number with thousands separators.
     */
    public static String formatWithSeparators(double number) {
        // Always two fraction digits with grouping: 1234567.891 becomes 1,234,567.89 where the
        // locale uses comma and dot.
        DecimalFormat formatter = new DecimalFormat("#,##0.00");
        return formatter.format(number);
    }

    /**
     * Converts a number to full Chinese currency format.
     */
    public static String toChineseCurrency(double number) {
        // '#0.###' gives no grouping and at most three fraction digits, and it drops trailing
        // zeros, so 12.50 becomes "12.5" and 3.0 becomes "3". The sign is added back at the end.
        String numberString = new DecimalFormat("#0.###").format(Math.abs(number));

        String integerPart = numberString.indexOf(".") != -1
                ? numberString.substring(0, numberString.indexOf("."))
                : numberString;
        int integerDigits = integerPart.length();
        // INTEGER_UNITS has no unit past twelve digits, so a message is printed and an empty
        // string is returned.
        if (integerDigits > 12) {
            System.out.println("数字太大，不能完成转换！");
            return "";
        }

        // 整 marks an amount with no fraction part.
        String currencyUnit = numberString.indexOf(".") != -1 ? "元" : "元整";
        String result = toChineseInteger(numberString) + currencyUnit + toChineseDecimal(numberString);

        // Remove leading 元
        if (result.startsWith("元")) {
            // When the integer part converts to nothing, the result starts with 元 and loses it
            // here. For 0.5 this turns 元伍角 into 伍角, and for 0 it turns 元整 into 整.
            result = result.substring(1, result.length());
        }

        if (number < 0) {
            result = "负" + result;
        }

        return result;
    }
}
