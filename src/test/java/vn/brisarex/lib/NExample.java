package vn.brisarex.lib;

import java.lang.reflect.Field;
import java.util.Map;

import simpleserver.http.HttpRequest;
import vn.brisarex.lib.template.NTemplate;
import vn.brisarex.lib.template.NTemplateDictionary;
import vn.brisarex.lib.web.BrowserType;
import vn.brisarex.lib.web.DeviceType;
import vn.brisarex.lib.web.OSType;
import vn.brisarex.lib.web.WebClientInfo;
import vn.brisarex.lib.web.WebClientInfoUtils;

/**
 * Example, not a test: tells the browser, OS and device of the user agent given as the argument
 * and prints them through a template.
 */
public class NExample {

    // The name of the type class's constant that holds code.
    private static String name(Class<?> type, int code) throws IllegalAccessException {
        for (Field f : type.getFields()) {
            if (f.getInt(null) == code) {
                return f.getName();
            }
        }
        return "?";
    }

    public static void main(String[] args) throws Exception {
        String agent = args.length > 0 ? String.join(" ", args) : "curl/8.4.0";
        WebClientInfo info = WebClientInfoUtils.get(new HttpRequest("127.0.0.1", Map.of("User-Agent", agent)));

        NTemplate.compile("client", "Browser: {{browser}}, OS: {{os}}, device: {{device}}{{?ip}} (from {{ip}}){{/ip}}\n");
        NTemplateDictionary dict = NTemplateDictionary.get();
        dict.setVariable("browser", name(BrowserType.class, info.browser));
        dict.setVariable("os", name(OSType.class, info.os));
        dict.setVariable("device", name(DeviceType.class, info.device));
        dict.setVariable("ip", info.ip);
        System.out.print(NTemplate.build("client", dict));
    }
}
