/*
 * Plain holder for one tab's title text view and icon image view.
 */
package com.tcc.android.dimarzio.adapters.holders;

import android.widget.ImageView;
import android.widget.TextView;

public class TabViewHolder {
    public TextView TitleView;
    public ImageView IconView;
}
