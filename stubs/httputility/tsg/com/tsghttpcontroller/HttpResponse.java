/*
 * Stand-in for the TSG HTTP controller library (not served by any registry here): the response
 * of a request, carrying its body. Written from the app's callers.
 */
package httputility.tsg.com.tsghttpcontroller;

public class HttpResponse {

    /**
     * The response body
     */
    private final String mMessage;

    public HttpResponse(String message) {
        mMessage = message;
    }

    /**
     * @return The response body
     */
    public String getMessage() {
        return mMessage;
    }
}
