/*
 * Wraps a version string parsed from JSON, falling back to "0" when parsing throws.
 */
package com.tcc.android.dimarzio.data.json;

import com.google.gson.Gson;

public class VersionInfo {

    public String version;

    public VersionInfo(String version){
        this.version =  version;
    }

    public static VersionInfo FromJson(String json) {
        Gson gson = new Gson();

        try{
            // Null input returns null instead of the fallback, since Gson does not throw for it.
            return  gson.fromJson(json, VersionInfo.class);
        }catch (Exception ex){
            return new VersionInfo("0");
        }
    }

}
