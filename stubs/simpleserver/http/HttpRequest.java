package simpleserver.http;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the request class of the simpleserver HTTP server, which no registry serves. It
 * holds only what vn.brisarex.lib.web reads: the client's IP and the request's headers.
 */
public class HttpRequest {
    private final String clientIP;
    private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    public HttpRequest(String clientIP, Map<String, String> headers) {
        this.clientIP = clientIP;
        this.headers.putAll(headers);
    }

    public String getClientIP() {
        return clientIP;
    }

    /**
     * Header names match in any case; a missing header gives null.
     */
    public String getHeader(String name) {
        return headers.get(name);
    }
}
