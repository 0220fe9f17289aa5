/*
 * Builds a form body or query string of the shape k=v&k=v from a map, for example for a request
 * sent as application/x-www-form-urlencoded.
 */
package com.welbelix.fusionsdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class MkParamsUtil {

    /** Joins the map as k=v&k=v, each value URL-encoded in the charset. */
    public static StringBuffer encode(Map<String, Object> map, String charset) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // The separator goes only between pairs, so an empty map yields an empty buffer.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys are appended as they are, and only values are encoded. A null value becomes the
            // text null, the value "1 2" becomes 1+2, and pairs follow the map's iteration order.
            sb.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), charset));
        }
        return sb;
    }
}
