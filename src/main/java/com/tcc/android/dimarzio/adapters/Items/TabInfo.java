/*
 * Pairs a tab's caption with the bitmap drawn for it.
 */
package com.tcc.android.dimarzio.adapters.Items;

import android.graphics.Bitmap;

public class TabInfo {
    public String Title;
    public Bitmap Image;
    public TabInfo(String title, Bitmap image)
    {
        Title = title;
        Image = image;
    }
}
