/*
 * Pretty-prints a JSON string in one pass over its characters. After each comma and each opening
 * bracket it adds a newline plus two spaces per nesting level, and before each closing bracket it
 * does the same; quoted strings are copied unchanged. For example, {"a":1,"b":[2]} becomes {, then
 * "a":1, and "b":[ on lines indented two spaces, 2 indented four, ] indented two, and } on a line
 * of its own.
 */
package com.jalriza.component_base.retrofit;

public  class JsonFormatter {
    public static String formatJson(String json) {
        try {

            char[] chars = json.toCharArray();
            StringBuilder formattedBuilder = new StringBuilder();

            for (int i = 0, indent = 0; i < chars.length; ) {
                if (chars[i] == '"') {
                    formattedBuilder.append(chars[i++]);//"
                    // A quote ends the string only when isEscapedQuote finds an even number of
                    // backslashes before it, so in "a\"b" the inner quote is copied as text.
                    while (i < chars.length && (chars[i] != '"' || !isEscapedQuote(chars, i - 1))) {
                        formattedBuilder.append(chars[i++]);//双引号中的字符 默认同一对双引号不会断行显示
                    }
                    if (i < chars.length)
                        formattedBuilder.append(chars[i++]);//最后一个"
                } else if (chars[i] == ',') {
                    formattedBuilder.append(',');//,
                    formattedBuilder.append('\n');
                    formattedBuilder.append(buildIndent(indent));
                    i++;
                } else if (chars[i] == '{' || chars[i] == '[') {
                    indent++;
                    formattedBuilder.append(chars[i++]);//{或[
                    formattedBuilder.append('\n');
                    formattedBuilder.append(buildIndent(indent));
                } else if (chars[i] == '}' || chars[i] == ']') {
                    // Unbalanced closing brackets can drive indent below zero; buildIndent then
                    // returns no spaces.
                    indent--;
                    formattedBuilder.append('\n');
                    formattedBuilder.append(buildIndent(indent));
                    formattedBuilder.append(chars[i++]);//}或]
                } else {
                    formattedBuilder.append(chars[i++]);
                }
            }
            return formattedBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return json;
        }
    }

    /**
     * #判断引号前的退格符有没有成对出现
     */
    private static boolean isEscapedQuote(char[] chars, int index) {
        int slashSum = 0;
        while (index > -1) {
            if (chars[index] == '\\') {
                slashSum++;
            } else {
                return slashSum % 2 == 0;
            }
            index--;
        }
        return slashSum % 2 == 0;
    }

    private static String buildIndent(int indent) {
        StringBuilder indentBuilder = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            indentBuilder.append("  ");
        }
        return indentBuilder.toString();
    }

}
