/*
 * Holds the opening and closing html and p tag strings for assembling simple HTML.
 */
package com.prirenix.it.app.base;

public class HtmlConstants {

    public static final String HTML_START = "<html>";
    public static final String HTML_END = "</html>";
    public static final String P_START = "<p>";
    public static final String P_END = "</p>";


}
