/*
 * Gson model of a post list with a version; posts stays null if the JSON lacks that key.
 */
package com.tcc.android.dimarzio.data.json;

import com.google.gson.Gson;

import java.util.ArrayList;

public class NewsTag {


    public ArrayList<Post> posts = null;
    public String version;

    public static NewsTag FromJson( String json ){
        Gson gson = new Gson();
        return gson.fromJson(json, NewsTag.class);
    }
}
