/*
 * Builds site URLs: getUrl appends a page name to MAIN_URL, and any index but 0 or 1 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.quavefen.app.doctor;

public class Constant {
    /** The site's home page, which MainActivity loads. */
    public static final String MAIN_URL = "http://www.site.example/";

    private static final String[] AGREEMENT_PAGES = {"agreement.html", "privacy.html"};

    /**
     * 0 is the user service agreement, 1 the privacy policy.
     */
    public static String getUrl(int index) {
        return MAIN_URL + AGREEMENT_PAGES[index];
    }
}
