/*
 * Stand-in for Google Mobile Ads (no package registry serves it): an ad size in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }
}
