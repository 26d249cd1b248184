package com.prirenix.it.app.util;

/**
 * 校验工具: empty text, mobile numbers, ID card numbers.
 */
public class EmptyUtils {

    /**
     * true for null, blank text and the text "null" (what "" + null gives).
     */
    public static boolean checkEmpty(CharSequence s) {
        if (s == null) {
            return true;
        }
        String text = s.toString().trim();
        return text.length() == 0 || "null".equals(text);
    }

    /**
     * 手机号: 11 digits starting with 13x-19x.
     */
    public static boolean isMobileNO(CharSequence mobile) {
        return mobile != null && mobile.toString().trim().matches("1[3-9]\\d{9}");
    }

    /**
     * 身份证号: 15 digits (first generation), or 17 digits and a check character (digit or X)
     * that matches the GB 11643 checksum. The birth date must look like a date.
     */
    public static boolean checkIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim().toUpperCase();
        if (id.matches("[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}")) {
            return true;
        }
        if (!id.matches("[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
