/*
 * Represents an app user as public fields so the same object can be written to and read from the
 * Firebase realtime database and turned into or parsed from JSON with Gson for the local cache.
 * CreateV1User fills a new record with fixed provider and platform values plus a creation
 * timestamp.
 */
package com.tcc.android.dimarzio.firebase.db;

import com.google.gson.Gson;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class FirebaseGDMUser {
    public String userId;
    public String displayName;
    public String providerId;
    public String photoUrl;
    public String createdAt;
    public String favTeam;
    public String os;
    public String nickname;
    public boolean marketingChecked;

    /**
     * Firebase's snapshot decoding needs a public no-argument constructor to instantiate the
     * class.
     */
    public FirebaseGDMUser(){}

    public static FirebaseGDMUser CreateV1User(String userId, String favTeam, boolean marketingChecked){
        FirebaseGDMUser v1User = new FirebaseGDMUser();
        v1User.userId = userId;
        v1User.displayName = null;
        v1User.providerId = "password";
        v1User.favTeam = favTeam;
        v1User.os = "android";
        v1User.photoUrl = null;
        // Stored as an ISO-8601 string with milliseconds and the local zone offset, taken at the
        // moment of the call.
        v1User.createdAt = ISODateTimeFormat.dateTime().print(new DateTime(Calendar.getInstance()));
        v1User.nickname = "";
        v1User.marketingChecked = marketingChecked;
        return v1User;
    }

    public static FirebaseGDMUser FromJson(String json){
        return new Gson().fromJson(json, FirebaseGDMUser.class);
    }

    @Override
    public String toString(){
        // toString and FromJson are a round trip used by the local cache, so any new field is
        // persisted in both places automatically.
        return new Gson().toJson(this, FirebaseGDMUser.class);
    }

}
