/*
 * Receives GetImages results: the bitmap plus caller's tag, or error text.
 */
package com.tcc.android.dimarzio.helpers.network;

import android.graphics.Bitmap;

public interface IHttpImageCall {

    void DownloadImageSucceded(Bitmap bm, String Discriminator);
    void ErrorCall(String Error);
}
