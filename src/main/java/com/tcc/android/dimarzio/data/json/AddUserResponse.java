/*
 * Gson model of an add-user reply holding a version and a record id. FromJson parses a JSON string
 * into it with a new Gson instance.
 */
package com.tcc.android.dimarzio.data.json;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddUserResponse {

    @SerializedName("version")
    @Expose
    public String version;
    @SerializedName("RecId")
    @Expose
    public String recId;

    public static AddUserResponse FromJson( String json ){
        Gson gson = new Gson();
        return gson.fromJson(json, AddUserResponse.class);
    }
}
