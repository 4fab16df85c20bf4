/*
 * Holds a post's view count as a string.
 */
package com.tcc.android.dimarzio.data.json;

public class CustomFields {

    public String postViewsCount;

}
