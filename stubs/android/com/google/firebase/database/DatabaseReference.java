/*
 * Stand-in for a Firebase Realtime Database location (see FirebaseDatabase in this folder).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    /**
     * Stores the object's public fields as JSON, replacing what the path held.
     */
    public Task<Void> setValue(Object value) {
        synchronized (database.tree) {
            database.tree.put(path, new Gson().toJson(value));
        }
        return Tasks.forResult(null);
    }

    /**
     * Hands the stored value (null where nothing is stored) to the listener on the main thread.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final String json;
        synchronized (database.tree) {
            json = database.tree.get(path);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(json));
            }
        });
    }
}
