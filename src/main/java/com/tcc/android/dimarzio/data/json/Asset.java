/*
 * Gson model of one video entry in GetVideoData.assets, with JSON keys mapped to fields through
 * @SerializedName. GetVideoData.FromJson uses a plain Gson, so the @Expose marks change nothing
 * and every field is read. Dates, duration and tags stay as raw strings, and nothing here parses
 * them.
 */
package com.tcc.android.dimarzio.data.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Asset {

    /**
     * Matches asset_id in SecureVideoResponse, where it is a nullable Integer instead.
     */
    @SerializedName("asset_id")
    @Expose
    public int assetId;
    @SerializedName("video_still")
    @Expose
    public String videoStill;
    @SerializedName("video_still_medium")
    @Expose
    public String videoStillMedium;
    @SerializedName("alt_image")
    @Expose
    public String altImage;
    @SerializedName("channel")
    @Expose
    public String channel;
    @SerializedName("subchannel")
    @Expose
    public String subchannel;
    @SerializedName("sub_subchannel")
    @Expose
    public String subSubchannel;
    @SerializedName("tag")
    @Expose
    public String tag;
    @SerializedName("tag_editoriali")
    @Expose
    public String tagEditoriali;
    @SerializedName("duration")
    @Expose
    public String duration;
    /**
     * Like assetId, this and the later int fields read 0 when the key is missing or null, so a 0
     * can't be told apart from an absent value.
     */
    @SerializedName("access_exclusive")
    @Expose
    public int accessExclusive;
    @SerializedName("thumb")
    @Expose
    public String thumb;
    /**
     * The three date strings are kept in whatever format the JSON holds.
     */
    @SerializedName("create_date")
    @Expose
    public String createDate;
    @SerializedName("modify_date")
    @Expose
    public String modifyDate;
    @SerializedName("val_from")
    @Expose
    public String valFrom;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("title_norm")
    @Expose
    public String titleNorm;
    @SerializedName("short_desc")
    @Expose
    public String shortDesc;
    @SerializedName("canonical")
    @Expose
    public String canonical;
    @SerializedName("has_preview")
    @Expose
    public int hasPreview;
    @SerializedName("access_type")
    @Expose
    public int accessType;
    @SerializedName("no_social")
    @Expose
    public int noSocial;
    @SerializedName("no_embedded")
    @Expose
    public int noEmbedded;
    @SerializedName("meta_description")
    @Expose
    public String metaDescription;
    @SerializedName("meta_keywords")
    @Expose
    public String metaKeywords;
    @SerializedName("meta_robots")
    @Expose
    public String metaRobots;
    @SerializedName("meta_title")
    @Expose
    public String metaTitle;
    @SerializedName("editorial_url")
    @Expose
    public String editorialUrl;
    @SerializedName("editorial_label")
    @Expose
    public String editorialLabel;
    @SerializedName("vtt_file")
    @Expose
    public String vttFile;
}
