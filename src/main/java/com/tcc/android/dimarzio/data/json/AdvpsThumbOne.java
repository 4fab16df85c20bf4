/*
 * Image size entry with a url, plus width and height held as strings.
 */
package com.tcc.android.dimarzio.data.json;

public class AdvpsThumbOne {

    public String url;
    public String width;
    public String height;

}
