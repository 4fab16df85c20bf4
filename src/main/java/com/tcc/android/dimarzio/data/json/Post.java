/*
 * Serializable news post that Gson fills from keys matching its field names, including the author,
 * tags of any JSON type and an optional gallery of photos. GetAdsPost builds an otherwise empty
 * post whose type is "ads".
 */
package com.tcc.android.dimarzio.data.json;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class Post implements Serializable {

    public String id;
    public String type;
    public String url;
    public String date;
    public String title;
    public String content;
    public String modify;
    public String thumbnail;

    public List<Object> tags = null;

    public Author author;
    public boolean evidenza;

    public Photo[] gallery;


    // Ad Base
    public static Post GetAdsPost(){
        // Every other field stays at its default: null references and evidenza false.
        Post post = new Post();
        post.type = "ads";
        return post;
    }

    public static class Photo implements Serializable{
        public String url;
        public Object dida;
    }

    //Funzioni
    public static Post FromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Post.class);
    }

}
