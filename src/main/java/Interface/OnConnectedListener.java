/*
 * Single-method callback, httpConnect, taking no arguments and returning nothing.
 */
package Interface;

public interface OnConnectedListener {
    public void httpConnect();
}
