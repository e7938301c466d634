/*
 * Single-method callback that passes a response string to success.
 */
package Interface;

public interface ResponseCallback {
    void success(String response);
}
