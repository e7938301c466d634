// Stand-in for Firebase's FirebaseInstanceId, a push messaging service that is not served here:
// it issues one token for this process, made once from a random UUID.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    /**
     * A new token each process, unlike Firebase, which keeps one across restarts.
     */
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
