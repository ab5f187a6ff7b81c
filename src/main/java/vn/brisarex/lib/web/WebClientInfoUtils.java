/*
 * Builds a WebClientInfo from an HTTP request by borrowing a pooled UAgentInfo, mapping its
 * user-agent checks to browser, device and OS codes, returning the parser to the pool, then
 * copying the client IP.
 */
package vn.brisarex.lib.web;

import simpleserver.http.HttpRequest;

public class WebClientInfoUtils {
    public static WebClientInfo get(HttpRequest req) {
        WebClientInfo info = new WebClientInfo();

        // Parse UAgent
        UAgentInfo ua = UAgentPool.getInstance().get();
        ua.initUAgent(req);
        // The first matching check wins, so an agent passing both Chrome and Safari checks is
        // recorded as Chrome.
        if (ua.detectChrome()) {
            info.browser = BrowserType.CHROME;
        } else if (ua.detectFirefox()) {
            info.browser = BrowserType.FIREFOX;
        } else if (ua.detectMSIE()) {
            info.browser = BrowserType.IE;
        } else if (ua.detectSafari()) {
            info.browser = BrowserType.SAFARI;
        } else {
            info.browser = BrowserType.OTHERS;
        }
        // Non-mobile agents count as desktop; mobile ones are phones only when the iPhone-tier or
        // smartphone check passes, otherwise tablets.
        if (ua.detectMobileLong()) {
            if (ua.detectTierIphone() || ua.detectSmartphone()) {
                info.device = DeviceType.PHONE;
            } else {
                info.device = DeviceType.TABLET;
            }
        } else {
            info.device = DeviceType.DESKTOP;
        }
        // Android is tested before Linux, so an agent matching both gets ANDROID.
        if (ua.detectWindows()) {
            info.os = OSType.WINDOWS;
        } else if (ua.detectAndroid()) {
            info.os = OSType.ANDROID;
        } else if (ua.detectMac()) {
            info.os = OSType.MAC;
        } else if (ua.detectLinux()) {
            info.os = OSType.LINUX;
        } else if (ua.detectIphoneOrIpodOrIpad()) {
            info.os = OSType.IOS;
        } else {
            info.os = OSType.OTHERS;
        }
        // Freed only after the last check, because the pool can hand this object to another
        // caller.
        UAgentPool.getInstance().free(ua);

        info.ip = req.getClientIP();
        return info;
    }
}
