/*
 * Serializes any object to JSON with a new default Gson instance on each call.
 */
package com.tcc.android.dimarzio.helpers;

import com.google.gson.Gson;

public class JsonHelper {

    public static String ObjectToJson(Object o){
        return new Gson().toJson(o);
    }

}
