// Stand-in for Appsee, a session recording service that is not served here: starting it does nothing.
package com.appsee;

public class Appsee {
    public static void start() {
    }
}
