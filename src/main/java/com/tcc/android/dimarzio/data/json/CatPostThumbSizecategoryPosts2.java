/*
 * Image size entry with a url, plus width and height kept as text.
 */
package com.tcc.android.dimarzio.data.json;

public class CatPostThumbSizecategoryPosts2 {

    public String url;
    public String width;
    public String height;

}
