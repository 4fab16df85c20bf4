/*
 * Reads and writes user nodes under "users/<userId>" in the Firebase realtime database. SignUpOnDB
 * caches the user locally through FirebasePersistence before issuing an asynchronous write.
 * GetUser does a one-shot read and hands the decoded FirebaseGDMUser to an IFirebaseCall callback
 * on the listener's thread. Both go through GetDB, which returns the database root.
 */
package com.tcc.android.dimarzio.firebase.db;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tcc.android.dimarzio.Interfaces.IFirebaseCall;
import com.tcc.android.dimarzio.data.persistence.FirebasePersistence;

public class FirebaseDBHelper {

    //firebase db
    public static DatabaseReference GetDB(){
        // Each call returns a fresh reference to the root of the default database instance;
        // callers descend with child().
        return FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Fills a missing userId from the signed-in account, caches the user locally, then writes it
     * to users/<userId> in the realtime database, replacing any existing node.
     */
    public static void SignUpOnDB(Context context, FirebaseGDMUser gdmUser){
        if(gdmUser != null){
            if(gdmUser.userId == null){
                try {
                    // getCurrentUser returns null when nobody is signed in, so the chained getUid
                    // throws and lands in the catch.
                    gdmUser.userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                }
                catch (Exception ex){
                    // No account to take it from: there is no node to write.
                    return;
                }
            }
            // The local cache is written before the remote write is issued, so it holds the user
            // even if the network write later fails.
            FirebasePersistence.setFirebaseDBUser(context, gdmUser);
            GetDB()
                    .child("users").child(gdmUser.userId)
                    .setValue(gdmUser)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Completion, success or failure, is only logged; the caller gets no
                            // result.
                            Log.w("#SkyGdm", "onComplete: " + task);
                        }
                    });
        }
    }

    /**
     * UserID must be non-null, since child() needs a path segment; the result arrives later
     * through fcall, not as a return value.
     */
    public static void GetUser(final IFirebaseCall fcall, String UserID){
        GetDB()
                .child("users")
                .child(UserID)
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snap){
                                // When the node does not exist the snapshot has no value and the
                                // callback receives null.
                                FirebaseGDMUser firebaseDBUser = snap.getValue(FirebaseGDMUser.class);
                                fcall.GetResponse(firebaseDBUser);
                            }
                            @Override
                            public void onCancelled(DatabaseError error) {
                            }
                        }
                );
    }

}
