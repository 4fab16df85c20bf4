/*
 * Gson model of a user record whose JSON keys are capitalised (Id, Email, Team, Verified), apart
 * from the lowercase version. Team is an Object, so it holds whatever JSON shape arrives. FromJson
 * parses it with a plain Gson.
 */
package com.tcc.android.dimarzio.data.json;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Me {

    @SerializedName("Id")
    @Expose
    public String id;
    @SerializedName("Email")
    @Expose
    public String email;
    @SerializedName("Team")
    @Expose
    public Object team;
    @SerializedName("Verified")
    @Expose
    public String verified;
    @SerializedName("version")
    @Expose
    public String version;

    public static Me FromJson( String json ){
        Gson gson = new Gson();
        return gson.fromJson(json, Me.class);
    }
}
