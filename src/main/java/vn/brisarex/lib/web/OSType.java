/*
 * Integer operating-system codes held in WebClientInfo.os; OTHERS (zero) covers any system not
 * detected.
 */
package vn.brisarex.lib.web;

public class OSType {
    public static final int OTHERS  = 0;
    public static final int WINDOWS = 1;
    public static final int MAC     = 2;
    public static final int IOS     = 3;
    public static final int LINUX   = 4;
    public static final int ANDROID = 5;
}
