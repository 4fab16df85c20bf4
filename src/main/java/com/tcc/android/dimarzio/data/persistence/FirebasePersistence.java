/*
 * Keeps one user record in shared storage as a JSON string under the key "firebaseDBUser":
 * setFirebaseDBUser serializes it with FirebaseGDMUser.toString and getFirebaseDBUser parses it
 * back with FirebaseGDMUser.FromJson. It also builds an auth-state listener whose only effect is
 * to log the uid when a user is signed in.
 */
package com.tcc.android.dimarzio.data.persistence;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.tcc.android.dimarzio.firebase.db.FirebaseGDMUser;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StorageHelper;

public class FirebasePersistence {

    /**
     * A null user writes nothing, so the previously cached record stays in place rather than being
     * cleared.
     */
    public static void setFirebaseDBUser(Context ctxt, FirebaseGDMUser FirebaseDBUser){
        if(FirebaseDBUser != null)
            StorageHelper.PutInShared(ctxt, "firebaseDBUser", FirebaseDBUser.toString());
    }

    public static FirebaseAuth.AuthStateListener getAuthStateListener(){
        // Signed-out transitions (getCurrentUser returns null) produce no log line.
        return new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                if (firebaseUser != null) {
                    SessionHelper.Log("onAuthStateChanged:signed_in:" + firebaseUser.getUid(),false);
                }
            }
        };
    }

    public static FirebaseGDMUser getFirebaseDBUser(Context ctxt){
        // "NULL" is the default returned when the key was never written, so it marks "no cached
        // user".
        String FirebaseDBUserString = StorageHelper.GetFromShared(ctxt, "firebaseDBUser", "NULL");
        if(!FirebaseDBUserString.equals("NULL"))
            return FirebaseGDMUser.FromJson(FirebaseDBUserString);
        else
            return null;
    }

}
