/*
 * Strings for a default state and an active state at each density bucket, mdpi through xxxhdpi;
 * Gson reads keys named exactly like the fields.
 */
package com.tcc.android.dimarzio.data.json;

// Images
public class Sy_Images {

    public String defaultHdpi;
    public String defaultMdpi;
    public String defaultXhdpi;
    public String defaultXxhdpi;
    public String defaultXxxhdpi;
    public String activeHdpi;
    public String activeMdpi;
    public String activeXhdpi;
    public String activeXxhdpi;
    public String activeXxxhdpi;

}
