package com.prirenix.it.app.util;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母 (GB2312 一级汉字). Level-1 hanzi of GB2312 are ordered by pinyin, so the
 * initial of a hanzi is found from its GB2312 code and the code of the first hanzi of each initial
 * (啊 = A, 芭 = B, ...; no syllable starts with I, U or V). Level-2 hanzi (ordered by radical) and
 * other characters have no initial here.
 */
public class GB2Alpha {
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final String FIRST_HANZI = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final int LAST_LEVEL1 = 0xD7F9; // 座
    private static final int[] BOUNDS = new int[FIRST_HANZI.length()];

    static {
        for (int i = 0; i < BOUNDS.length; i++) {
            BOUNDS[i] = gbCode(FIRST_HANZI.charAt(i));
        }
    }

    /**
     * 全部字的首字母 (大写): letters upper-cased, digits kept, level-1 hanzi as their initial,
     * anything else left out. "张三abc" gives "ZSABC".
     */
    public static String String2Alpha(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char c = charAlpha(text.charAt(i));
                if (c != 0) {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 第一个字的首字母 (大写), "#" when it has none (digit, symbol, empty text).
     */
    public static String firstString2Alpha(String text) {
        if (text == null || text.trim().length() == 0) {
            return "#";
        }
        char c = charAlpha(text.trim().charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private static char charAlpha(char ch) {
        if (ch < 128) {
            return Character.isLetterOrDigit(ch) ? Character.toUpperCase(ch) : 0;
        }
        int code = gbCode(ch);
        if (code < BOUNDS[0] || code > LAST_LEVEL1) {
            return 0;
        }
        int i = BOUNDS.length - 1;
        while (code < BOUNDS[i]) {
            i--;
        }
        return LETTERS.charAt(i);
    }

    /**
     * GB2312 code of one character (high byte, low byte), or -1 when it has none.
     */
    private static int gbCode(char ch) {
        byte[] b = String.valueOf(ch).getBytes(GB2312);
        if (b.length != 2 || (b[1] & 0xff) < 0xA1) {
            return -1;
        }
        return ((b[0] & 0xff) << 8) | (b[1] & 0xff);
    }
}
