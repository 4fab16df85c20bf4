/*
 * Gson model holding a single url field; FromJson parses it and returns null for null input.
 */
package com.tcc.android.dimarzio.data.json;

import com.google.gson.Gson;

public class SuperSecureVideoResponse {

    public String url;

    public static SuperSecureVideoResponse FromJson( String json ){
        Gson gson = new Gson();
        return gson.fromJson(json, SuperSecureVideoResponse.class);
    }

}
