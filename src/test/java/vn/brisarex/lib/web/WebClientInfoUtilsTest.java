/*
 * Builds requests with only a client IP and headers, passes them to WebClientInfoUtils.get and
 * checks the browser, OS and device codes it returns for real-world agents, plus the IP.
 */
package vn.brisarex.lib.web;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

import simpleserver.http.HttpRequest;

public class WebClientInfoUtilsTest {

    private static final String CHROME_WINDOWS = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    /**
     * No agent means no header at all. The lower-case "user-agent" key still reaches UAgentInfo,
     * which asks for "User-Agent", because header names match in any case; the agent is the
     * failure message.
     */
    private static void assertClient(String ua, int browser, int os, int device) {
        Map<String, String> headers = ua == null ? Map.of() : Map.of("user-agent", ua);
        WebClientInfo info = WebClientInfoUtils.get(new HttpRequest("127.0.0.1", headers));
        assertArrayEquals(ua, new int[] {browser, os, device}, new int[] {info.browser, info.os, info.device});
    }

    @Test
    public void tellsBrowserOsDeviceAndIp() {
        WebClientInfo info = WebClientInfoUtils.get(new HttpRequest("127.0.0.1", Map.of("User-Agent", CHROME_WINDOWS)));
        assertEquals(BrowserType.CHROME, info.browser);
        assertEquals(OSType.WINDOWS, info.os);
        assertEquals(DeviceType.DESKTOP, info.device);
        assertEquals("127.0.0.1", info.ip);
    }

    @Test
    public void phonesTabletsAndDesktops() {
        // Android with Mobile is a phone; the same agent without Mobile, below, is a tablet.
        assertClient("Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36",
                BrowserType.CHROME, OSType.ANDROID, DeviceType.PHONE);
        assertClient("Mozilla/5.0 (Linux; Android 13; SM-X700) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36",
                BrowserType.CHROME, OSType.ANDROID, DeviceType.TABLET);
        // The iPad agent says Mobile and Safari, yet gives IOS and a tablet.
        assertClient("Mozilla/5.0 (iPad; CPU OS 16_6 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.6 Mobile/15E148 Safari/604.1",
                BrowserType.SAFARI, OSType.IOS, DeviceType.TABLET);
        // Linux without Android counts as LINUX.
        assertClient("Mozilla/5.0 (X11; Linux x86_64; rv:120.0) Gecko/20100101 Firefox/120.0",
                BrowserType.FIREFOX, OSType.LINUX, DeviceType.DESKTOP);
        // IE 11 says Trident but not MSIE and is still IE.
        assertClient("Mozilla/5.0 (Windows NT 10.0; WOW64; Trident/7.0; rv:11.0) like Gecko",
                BrowserType.IE, OSType.WINDOWS, DeviceType.DESKTOP);
        // An agent that matches no rule gives OTHERS for browser and OS, and DESKTOP as the
        // device.
        assertClient("curl/8.4.0", BrowserType.OTHERS, OSType.OTHERS, DeviceType.DESKTOP);
    }

    @Test
    public void iphoneIsNotAMac() {
        // The iPhone says "Mac OS X" but not Macintosh, so it is IOS, not MAC.
        assertClient("Mozilla/5.0 (iPhone; CPU iPhone OS 17_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Mobile/15E148 Safari/604.1",
                BrowserType.SAFARI, OSType.IOS, DeviceType.PHONE);
        assertClient("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.1 Safari/605.1.15",
                BrowserType.SAFARI, OSType.MAC, DeviceType.DESKTOP);
    }

    @Test
    public void windowsAndChromeWinOverTheOthers() {
        // Windows Phone also says Android and Mobile; Edge also says Chrome and Safari
        assertClient("Mozilla/5.0 (Windows Phone 10.0; Android 6.0.1; Microsoft; Lumia 950) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.116 Mobile Safari/537.36 Edge/15.15063",
                BrowserType.CHROME, OSType.WINDOWS, DeviceType.PHONE);
    }

    @Test
    public void noUserAgentGivesOthers() {
        // A missing header gives an empty agent, which no rule matches.
        assertClient(null, BrowserType.OTHERS, OSType.OTHERS, DeviceType.DESKTOP);
    }
}
