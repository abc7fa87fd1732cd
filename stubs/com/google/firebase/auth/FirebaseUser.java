// Stand-in for a Firebase Auth user: an account of the in-memory FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private final FirebaseAuth.Account account;

    FirebaseUser(FirebaseAuth.Account account) {
        this.account = account;
    }

    public String getUid() {
        return account.uid;
    }

    public boolean isEmailVerified() {
        return account.verified;
    }

    /** There is no mail server: sending the mail marks the account verified, as if its link was followed. */
    public Task<Void> sendEmailVerification() {
        return FirebaseAuth.complete(() -> {
            account.verified = true;
            return null;
        });
    }
}
