/*
 * Works out the screen orientation constant matching how the device is currently turned, so it can
 * be used to lock the activity to its present orientation. It combines the display rotation with
 * the current pixel size to tell whether the device's natural orientation is portrait or
 * landscape, then maps rotation to the matching ActivityInfo constant for that case.
 */
package com.tcc.android.dimarzio.helpers;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

public class MediaHelper {

    public static int getScreenOrientation(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int  rotation = wm.getDefaultDisplay().getRotation();

        DisplayMetrics dm = new DisplayMetrics();
        // Metrics reflect the current rotation, so width and height swap when the device turns.
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;

        // This test holds when the natural orientation is portrait: unrotated and tall, or
        // quarter-turned and wide. A phone turned to ROTATION_90 is wide, so it lands here and
        // returns LANDSCAPE; at ROTATION_270 it returns REVERSE_LANDSCAPE.
        if ( ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
                ( (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) ) {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else {
            // Natural orientation is landscape here, so every rotation maps a quarter turn over: a
            // landscape-first tablet at ROTATION_0 is wide and gives LANDSCAPE, at ROTATION_90 it
            // gives PORTRAIT.
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }
}
