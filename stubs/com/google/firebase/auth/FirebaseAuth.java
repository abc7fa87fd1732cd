// Stand-in for the Firebase Auth sign-in service (not served here): in-memory e-mail/password
// accounts for the life of the process. Results come through real Tasks completed on the main
// thread; the signed-in user changes when a sign-in task completes.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class FirebaseAuth {

    static final class Account {
        final String uid;
        final String password;
        volatile boolean verified;

        Account(String uid, String password) {
            this.uid = uid;
            this.password = password;
        }
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final Map<String, Account> accounts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Creates the account and signs it in; fails when the e-mail already has an account. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        final String key = email.toLowerCase();
        return complete(() -> {
            Account account;
            synchronized (accounts) {
                if (accounts.containsKey(key)) {
                    throw new FirebaseAuthUserCollisionException("This e-mail already has an account.");
                }
                account = new Account(newUid(), password);
                accounts.put(key, account);
            }
            return signIn(account);
        });
    }

    /** Fails on an unknown e-mail or a wrong password. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        final String key = email.toLowerCase();
        return complete(() -> {
            Account account;
            synchronized (accounts) {
                account = accounts.get(key);
            }
            if (account == null) {
                throw new FirebaseAuthException("No account has this e-mail.");
            }
            if (!account.password.equals(password)) {
                throw new FirebaseAuthException("Wrong password.");
            }
            return signIn(account);
        });
    }

    private AuthResult signIn(Account account) {
        final FirebaseUser user = new FirebaseUser(account);
        currentUser = user;
        return () -> user;
    }

    private String newUid() {
        StringBuilder uid = new StringBuilder(28);
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        }
        return uid.toString();
    }

    /** Runs the work on the main thread; its value or exception completes the returned Task. */
    static <T> Task<T> complete(final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
