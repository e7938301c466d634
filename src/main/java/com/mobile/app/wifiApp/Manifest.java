/*
 * Exposes one permission name constant, C2D_MESSAGE, nested under a permission class.
 */
package com.mobile.app.wifiApp;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.product.app.wifiApp.permission.C2D_MESSAGE";

        public permission() {
        }
    }
}
