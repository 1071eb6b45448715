package app.util;

import java.util.HashMap;

/**
 * The app's static helpers under this package's name (see bootstrap.AppBootstrap), plus the
 * reading of header text back into a map that the HTTP worker calls buildHeaders.
 */
public class AppBootstrap extends bootstrap.AppBootstrap {

    /** Header text (a JSON object) as a map: parseHeaders. */
    public static HashMap<String, String> buildHeaders(String headers) {
        return parseHeaders(headers);
    }
}
