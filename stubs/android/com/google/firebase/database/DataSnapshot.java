/*
 * Stand-in for a Firebase Realtime Database value (see FirebaseDatabase in this folder).
 */
package com.google.firebase.database;

import com.google.gson.Gson;

public class DataSnapshot {
    private final String json;

    DataSnapshot(String json) {
        this.json = json;
    }

    public <T> T getValue(Class<T> type) {
        return json == null ? null : new Gson().fromJson(json, type);
    }
}
