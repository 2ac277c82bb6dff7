/*
 * Stand-in for the TSG HTTP controller library (not served by any registry here): a GET request
 * built from a shared base URL, a sub-URL with {name} path placeholders and query parameters.
 * Written from the app's callers; it only resolves the URL, as nothing in the app executes it.
 */
package httputility.tsg.com.tsghttpcontroller;

import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ServiceManager {

    private static final String TAG = ServiceManager.class.getSimpleName();

    private static boolean sEnableDebugging;
    private static String sBaseUrl = "";

    /**
     * The full URL of the request
     */
    private final String mUrl;

    /**
     * The caller's id for the request
     */
    private final String mRequestId;

    private ServiceManager(String url, String requestId) {
        mUrl = url;
        mRequestId = requestId;
    }

    /**
     * Turns on logging of every built request.
     */
    public static void setEnableDebugging(boolean enableDebugging) {
        sEnableDebugging = enableDebugging;
    }

    /**
     * Sets the URL that every later sub-URL is appended to.
     */
    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    /**
     * Builds a GET request against the base URL set at build time.
     */
    public static class GetRequestBuilder {

        private String mSubURL = "";
        private HashMap<String, String> mPathParameters = new HashMap<>();
        private HashMap<String, String> mQueryParameters = new HashMap<>();
        private String mRequestId;

        public void setSubURL(String subURL) {
            mSubURL = subURL;
        }

        /**
         * @param pathParameters Values for the {name} placeholders of the sub-URL
         */
        public void setPathParameters(HashMap<String, String> pathParameters) {
            mPathParameters = pathParameters;
        }

        public void setQueryParameters(HashMap<String, String> queryParameters) {
            mQueryParameters = queryParameters;
        }

        public void setRequestId(String requestId) {
            mRequestId = requestId;
        }

        /**
         * Resolves base URL + sub-URL with the path parameters filled in, followed by the
         * URL-encoded query parameters.
         *
         * @return The request
         * @throws IOException If a value cannot be encoded
         */
        public ServiceManager build() throws IOException {
            String path = mSubURL;
            for (Map.Entry<String, String> entry : mPathParameters.entrySet()) {
                // Path segments use %20 for spaces, not the form encoding's "+".
                path = path.replace("{" + entry.getKey() + "}",
                        URLEncoder.encode(entry.getValue(), "UTF-8").replace("+", "%20"));
            }
            StringBuilder url = new StringBuilder(sBaseUrl).append(path);
            char separator = url.indexOf("?") < 0 ? '?' : '&';
            for (Map.Entry<String, String> entry : mQueryParameters.entrySet()) {
                url.append(separator)
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                separator = '&';
            }
            if (sEnableDebugging) {
                Log.d(TAG, mRequestId + " GET " + url);
            }
            return new ServiceManager(url.toString(), mRequestId);
        }
    }
}
