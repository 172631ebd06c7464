// Stand-in for Firebase Cloud Messaging, which needs Google Play services and Google's push server.
// The registration token is made on the device, once per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.math.BigInteger;
import java.security.SecureRandom;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = new BigInteger(160, new SecureRandom()).toString(36);

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        // Completes at once here, while Firebase's token task completes asynchronously.
        return Tasks.forResult(token);
    }
}
