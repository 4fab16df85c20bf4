/*
 * Plain holder for one news entry's texts, plus a flag and a URL that mark whether the entry plays
 * a video.
 */
package com.tcc.android.dimarzio.adapters.Items;

public class NewsItem {
    public String BigTitleText;
    public String FocusText;
    public String InfoText;
    public String TagText;
    public boolean IsVideo;
    public String VideoUrl;

    /**
     * Argument order differs from field order: the tag comes first and the big title fourth.
     */
    public NewsItem(String tag, String focus, String info, String bigTitle,boolean isVideo,String videoUrl)
    {
        TagText = tag;
        FocusText = focus;
        InfoText = info;
        BigTitleText = bigTitle;
        IsVideo = isVideo;
        VideoUrl = videoUrl;
    }
}
