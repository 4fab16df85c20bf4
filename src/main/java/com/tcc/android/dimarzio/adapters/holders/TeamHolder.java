/*
 * Plain holder for one team entry's background, favourite icon and title views.
 */
package com.tcc.android.dimarzio.adapters.holders;

import android.widget.ImageView;
import android.widget.TextView;

public class TeamHolder {
    public ImageView BackgroundView;
    public ImageView FavouriteView;
    public TextView TitleView;
}
