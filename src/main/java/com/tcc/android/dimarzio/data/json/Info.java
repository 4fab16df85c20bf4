/*
 * Gson model of license, privacy, terms, about and version strings; FromJson parses one from JSON.
 */
package com.tcc.android.dimarzio.data.json;

import com.google.gson.Gson;

public class Info {

    public String license;
    public String privacy;
    public String terms;
    public String about;
    public String version;


    public static Info FromJson( String json ){
        Gson gson = new Gson();
        return gson.fromJson(json, Info.class);
    }
}
