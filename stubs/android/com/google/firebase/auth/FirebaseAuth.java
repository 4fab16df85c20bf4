/*
 * Stand-in for Firebase Authentication (no package registry serves it): e-mail accounts kept in
 * memory for the life of the process. It holds only the members the app calls.
 */
package com.google.firebase.auth;

import android.util.Patterns;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Firebase, whose tasks finish later after a server round trip, each call here returns an
 * already finished task, and failures use plain IllegalArgumentException or IllegalStateException
 * rather than Firebase's own auth exception types.
 */
public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;
    private String languageCode;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Stored but never read here, whereas Firebase uses the code to localise the mails it sends.
     */
    public void setLanguageCode(String code) {
        languageCode = code;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
            return Tasks.forException(new IllegalArgumentException("The email address is badly formatted."));
        if (accounts.containsKey(email.toLowerCase()))
            return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
        if (password == null || password.length() < 6)
            return Tasks.forException(new IllegalArgumentException("The given password is invalid."));
        FirebaseUser user = new FirebaseUser("uid-" + (accounts.size() + 1) + "-" + Integer.toHexString(email.hashCode()), email, password);
        accounts.put(email.toLowerCase(), user);
        return SignIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = email == null ? null : accounts.get(email.toLowerCase());
        if (user == null || !user.password.equals(password))
            return Tasks.forException(new IllegalArgumentException("The password is invalid or the user does not have a password."));
        return SignIn(user);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (email == null || !accounts.containsKey(email.toLowerCase()))
            return Tasks.forException(new IllegalArgumentException("There is no user record corresponding to this identifier."));
        return Tasks.forResult(null);
    }

    public void signOut() {
        currentUser = null;
        NotifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private Task<AuthResult> SignIn(final FirebaseUser user) {
        currentUser = user;
        NotifyListeners();
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    private void NotifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(listeners))
            listener.onAuthStateChanged(this);
    }
}
