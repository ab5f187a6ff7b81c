/*
 * Integer codes for a client's browser, stored in WebClientInfo.browser; zero means unrecognised.
 */
package vn.brisarex.lib.web;

public class BrowserType {
    public static final int OTHERS  = 0;
    public static final int CHROME  = 1;
    public static final int FIREFOX = 2;
    public static final int IE      = 3;
    public static final int SAFARI  = 4;
}
