package com.prirenix.it.app.util;

/**
 * 中文判断工具
 */
public class ChineseUtil {

    /**
     * true when the text is made only of Chinese characters (a "·" may separate the parts of a
     * name, e.g. 阿依古丽·买买提).
     */
    public static boolean isChinese(String text) {
        return text != null && text.trim().matches("[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*");
    }
}
