/*
 * Groups one image entry per size name. With no @SerializedName, Gson fills each entry only from a
 * key spelled exactly like its field, camelCase included.
 */
package com.tcc.android.dimarzio.data.json;

public class ThumbnailImages {

    // Thumbnail
    public Thumbnail thumbnail;
    public PostThumbnail postThumbnail;

    public CatPostThumbSizecategoryPosts2 catPostThumbSizecategoryPosts2;
    public Full full;
    public Large large;
    public Medium medium;
    public SliderPostThumbnail sliderPostThumbnail;
    public SliderThumb sliderThumb;
    public AdvpsThumbOne advpsThumbOne;

}
