/*
 * Image size entry with a url, plus width and height as strings.
 */
package com.tcc.android.dimarzio.data.json;

public class Medium {

    public String url;
    public String width;
    public String height;

}
