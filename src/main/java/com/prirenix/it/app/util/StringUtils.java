package com.prirenix.it.app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * true for null or "" (the text "null" is not empty here).
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 金额格式: thousands separators and two decimals, e.g. "12345.6" → "12,345.60"; a leading
     * "+" is kept ("+12.50"). Text that is not a number is returned unchanged.
     */
    public static String moneyFormat(String amount) {
        try {
            String text = amount.trim();
            DecimalFormat format = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.CHINA));
            format.setRoundingMode(RoundingMode.HALF_UP);
            return (text.startsWith("+") ? "+" : "") + format.format(new BigDecimal(text));
        } catch (Exception e) {
            return amount;
        }
    }

    /**
     * 扣款金额格式 (tax): the amount as a deduction, "-" and the moneyFormat of its absolute
     * value, e.g. "12.5" → "-12.50", as the statement list shows the tax.
     */
    public static String moneyFormat2(String amount) {
        try {
            return "-" + moneyFormat(new BigDecimal(amount.trim()).abs().toPlainString());
        } catch (Exception e) {
            return amount;
        }
    }
}
