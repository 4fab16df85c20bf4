/*
 * Gson model of a video listing page: total of any JSON type, count and page as nullable Integers,
 * the assets, and the playlist. FromJson parses it.
 */
package com.tcc.android.dimarzio.data.json;

import com.google.gson.Gson;

import java.util.ArrayList;

public class GetVideoData {

    public Object total;
    public Integer count;
    public ArrayList<Asset> assets;
    public Playlist playlist;
    public Integer page;
    public String currentTime;

    public static GetVideoData FromJson( String json ){
        Gson gson = new Gson();
        return gson.fromJson(json, GetVideoData.class);
    }

}
