/*
 * Pulls the currency sign out of a store-formatted price string.
 */
package com.norrovel.dating.payment.utils;

/**
 * Google Play 价格文字的处理
 */
public class GooglePayUtils {

    /**
     * 格式化价格里的货币符号，如 "¥34.19" 得 "¥"，"US$9.99" 得 "US$"，"9,99 €" 得 "€"
     */
    public static String findUnit(String formattedPrice) {
        // A null price gives "" rather than throwing.
        if (formattedPrice == null) {
            return "";
        }
        StringBuilder unit = new StringBuilder();
        for (int i = 0; i < formattedPrice.length(); i++) {
            char c = formattedPrice.charAt(i);
            // Keeps every character that is not a digit, '.', ',', whitespace or a no-break space,
            // in order, so "9.99 USD" gives "USD" and a minus sign would be kept too.
            if (!Character.isDigit(c) && c != '.' && c != ',' && !Character.isWhitespace(c) && c != '\u00a0') {
                unit.append(c);
            }
        }
        return unit.toString();
    }
}
