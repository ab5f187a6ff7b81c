/*
 * Per-request holder for browser, OS and device codes plus client IP.
 */
package vn.brisarex.lib.web;

public class WebClientInfo {
    public int    browser;
    public int    os;
    public int    device;
    public String ip;
}
