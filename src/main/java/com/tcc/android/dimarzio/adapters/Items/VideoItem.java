/*
 * Bare data holder for one video's title, thumbnail, ID and URL.
 */
package com.tcc.android.dimarzio.adapters.Items;

public class VideoItem {
    public String Title;
    public String ThumbnailUrl;
    public String VideoID;
    public String VideoUrl;
}
