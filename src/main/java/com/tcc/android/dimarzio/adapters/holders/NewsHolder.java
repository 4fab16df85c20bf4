/*
 * Plain holder for the image, text and player views of one news item; callers set and read each
 * public field.
 */
package com.tcc.android.dimarzio.adapters.holders;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class NewsHolder {
    public ImageView BackgroundView, CameraView;
    public TextView TagText, BigTitleText, AuthorText, InfoText, FocusText;
    public SimpleExoPlayerView VideoView;
}
