/*
 * Gson model holding a version and three Sy_Category groups read from serie_a, europe and
 * competitions. FromJson parses it, and any missing group stays null.
 */
package com.tcc.android.dimarzio.data.json;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sy_System {

    @SerializedName("version")
    @Expose
    public String version;
    @SerializedName("serie_a")
    @Expose
    public Sy_Category serieA;
    @SerializedName("europe")
    @Expose
    public Sy_Category europe;
    @SerializedName("competitions")
    @Expose
    public Sy_Category competitions;

    public static Sy_System FromJson( String json ){
        Gson gson = new Gson();
        return gson.fromJson(json, Sy_System.class);
    }
}
