/*
 * Gson model of one video's data, mapping snake_case JSON keys to fields and carrying more than
 * Asset, such as token, hls_url and val_to. Every number is a boxed Integer, so a missing or
 * JSON-null key leaves null instead of 0, and unboxing such a field then throws
 * NullPointerException. FromJson uses a plain Gson, which ignores the @Expose marks and reads
 * every field.
 */
package com.tcc.android.dimarzio.data.json;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SecureVideoResponse {

    /**
     * Same key as Asset.assetId, but boxed here, so a missing id reads null instead of 0.
     */
    @SerializedName("asset_id")
    @Expose
    public Integer assetId;
    @SerializedName("preview")
    @Expose
    public Integer preview;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("channel")
    @Expose
    public String channel;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("short_desc")
    @Expose
    public String shortDesc;
    @SerializedName("alt_image")
    @Expose
    public String altImage;
    /**
     * Object-typed like enabled and logo, so Gson stores JSON numbers as Double, objects as maps
     * and arrays as lists.
     */
    @SerializedName("xml_value")
    @Expose
    public Object xmlValue;
    @SerializedName("label")
    @Expose
    public String label;
    @SerializedName("link_label")
    @Expose
    public String linkLabel;
    @SerializedName("visible")
    @Expose
    public Integer visible;
    @SerializedName("enabled")
    @Expose
    public Object enabled;
    @SerializedName("logo")
    @Expose
    public Object logo;
    @SerializedName("adv")
    @Expose
    public Integer adv;
    @SerializedName("position")
    @Expose
    public Integer position;
    @SerializedName("trial")
    @Expose
    public Integer trial;
    @SerializedName("device_network")
    @Expose
    public Integer deviceNetwork;
    @SerializedName("access_packs")
    @Expose
    public String accessPacks;
    @SerializedName("access_exclusive")
    @Expose
    public Integer accessExclusive;
    @SerializedName("thumb")
    @Expose
    public String thumb;
    @SerializedName("video_still")
    @Expose
    public String videoStill;
    @SerializedName("video_still_medium")
    @Expose
    public String videoStillMedium;
    @SerializedName("token")
    @Expose
    public String token;
    @SerializedName("secure")
    @Expose
    public Integer secure;
    /**
     * This JSON key is camelCase, unlike the others.
     */
    @SerializedName("currentStatus")
    @Expose
    public Integer currentStatus;
    @SerializedName("fb_appid")
    @Expose
    public String fbAppid;
    /**
     * The only Boolean field; like the Integer fields, it is null when absent.
     */
    @SerializedName("social_adv_enabled")
    @Expose
    public Boolean socialAdvEnabled;
    @SerializedName("adv_zone_id")
    @Expose
    public String advZoneId;
    /**
     * Stream address kept as text; nothing here checks its form.
     */
    @SerializedName("hls_url")
    @Expose
    public String hlsUrl;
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
    /**
     * duration stays a string, while duration_sec and duration_preview_sec below arrive as
     * Integers.
     */
    @SerializedName("duration")
    @Expose
    public String duration;
    @SerializedName("duration_sec")
    @Expose
    public Integer durationSec;
    @SerializedName("duration_preview_sec")
    @Expose
    public Integer durationPreviewSec;
    /**
     * Dates stay unparsed strings; val_to and val_from_cli appear here but not in Asset.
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
    @SerializedName("val_to")
    @Expose
    public String valTo;
    @SerializedName("val_from_cli")
    @Expose
    public String valFromCli;
    @SerializedName("title_norm")
    @Expose
    public String titleNorm;
    @SerializedName("canonical")
    @Expose
    public String canonical;
    @SerializedName("has_preview")
    @Expose
    public Integer hasPreview;
    @SerializedName("access_type")
    @Expose
    public Integer accessType;
    @SerializedName("no_social")
    @Expose
    public Integer noSocial;
    @SerializedName("no_embedded")
    @Expose
    public Integer noEmbedded;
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

    /**
     * Malformed JSON makes Gson throw JsonSyntaxException out of this method, unlike
     * VersionInfo.FromJson, which catches it.
     */
    public static SecureVideoResponse FromJson( String json ){
        Gson gson = new Gson();
        return gson.fromJson(json, SecureVideoResponse.class);
    }

}
