// Part of the backend stand-in for the app's server: one incoming request as the handlers see it.
package backend;

import com.sun.net.httpserver.Headers;

import java.util.Map;

/**
 * Method, path (without the leading "/", e.g. "api/v2/config"), the query and form parameters
 * merged into one map, the headers, the shared state and the signed-in user (looked up from
 * X-MRDSIGN; null when the header is empty or unknown).
 */
public final class Req {
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final Headers headers;
    public final State state;
    public User user;
    /** The raw query string (null without one) and body, e.g. for repeated keys or multipart parts. */
    public String query;
    public byte[] body;

    Req(String method, String path, Map<String, String> params, Headers headers, State state) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.state = state;
    }

    /** The parameter trimmed, or "" when it was not sent. */
    public String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    /** True when the parameter was sent with a non-empty value. */
    public boolean has(String key) {
        return !p(key).isEmpty();
    }

    /** The parameter as an int, or def when it is missing or not a number. */
    public int intP(String key, int def) {
        try {
            return Integer.parseInt(p(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The parameter as a number, or def when it is missing or not a number. */
    public double numP(String key, double def) {
        try {
            return Double.parseDouble(p(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Page number from "page", at least 1. */
    public int page() {
        return Math.max(1, intP("page", 1));
    }

    /** A request header, or "" when absent. */
    public String header(String name) {
        String v = headers == null ? null : headers.getFirst(name);
        return v == null ? "" : v.trim();
    }
}
