package vn.brisarex.lib.web;

import simpleserver.http.HttpRequest;

/**
 * Reads the User-Agent of one request. Instances are pooled by UAgentPool, so initUAgent replaces
 * everything an earlier request left, and every detect call works on the agent as it stands.
 */
public class UAgentInfo {
    private String userAgent = "";

    /**
     * A request with no User-Agent header gives an empty agent, which no detector matches.
     */
    public void initUAgent(HttpRequest req) {
        String ua = req.getHeader("User-Agent");
        userAgent = ua == null ? "" : ua.toLowerCase();
    }

    private boolean has(String token) {
        return userAgent.contains(token);
    }

    // Chrome on iOS says CriOS; Firefox on iOS says FxiOS.
    public boolean detectChrome() {
        return has("chrome") || has("crios");
    }

    public boolean detectFirefox() {
        return has("firefox") || has("fxios");
    }

    // IE 11 says Trident instead of MSIE.
    public boolean detectMSIE() {
        return has("msie") || has("trident");
    }

    // Chrome and most others also say Safari, so this holds only after they are ruled out.
    public boolean detectSafari() {
        return has("safari");
    }

    public boolean detectWindows() {
        return has("windows");
    }

    public boolean detectAndroid() {
        return has("android");
    }

    // An iOS agent says "like Mac OS X" but never Macintosh.
    public boolean detectMac() {
        return has("macintosh");
    }

    // Android agents say Linux too, so this holds only after Android is ruled out.
    public boolean detectLinux() {
        return has("linux");
    }

    public boolean detectIphoneOrIpodOrIpad() {
        return has("iphone") || has("ipod") || has("ipad");
    }

    /**
     * Any phone or tablet: an iOS or Android device, or an agent that says Mobile.
     */
    public boolean detectMobileLong() {
        return detectIphoneOrIpodOrIpad() || detectAndroid() || has("mobile");
    }

    /**
     * Phones with a full modern browser: iPhone, iPod and Android phones. An Android tablet
     * leaves Mobile out of its agent.
     */
    public boolean detectTierIphone() {
        return has("iphone") || has("ipod") || (detectAndroid() && has("mobile"));
    }

    /**
     * Any phone: a tier-iPhone device, or another agent that says Mobile. An iPad says Mobile
     * too, but is a tablet.
     */
    public boolean detectSmartphone() {
        return detectTierIphone() || (has("mobile") && !has("ipad"));
    }
}
