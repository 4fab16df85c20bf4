/*
 * Gson model of a filtered post listing with status, count, pages, the docache and append strings,
 * and the posts. FromJson uses a plain Gson. pages is a nullable Integer, while count stays a
 * string. posts stays null when the key is absent, so check it before iterating.
 */
package com.tcc.android.dimarzio.data.json;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterResult {

    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("count")
    @Expose
    public String count;
    @SerializedName("pages")
    @Expose
    public Integer pages;
    @SerializedName("docache")
    @Expose
    public String docache;
    @SerializedName("append")
    @Expose
    public String append;
    @SerializedName("posts")
    @Expose
    public List<Post> posts = null;

    public static FilterResult FromJson( String json ){
        Gson gson = new Gson();
        return gson.fromJson(json, FilterResult.class);
    }
}
