/*
 * Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth in this folder).
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;
    final String password;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /**
     * No mail leaves this machine, so no address is ever confirmed.
     */
    public boolean isEmailVerified() {
        return false;
    }

    /**
     * The stand-in sends no mail; it only reports the request as accepted.
     */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }
}
