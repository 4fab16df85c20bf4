/*
 * Collects static UI helpers for snackbars, activity transition animations, a loading dialog,
 * dp-to-pixel conversion and status/navigation bar colouring. The snackbar helpers report only
 * swipe dismissals through ISnackbarDismiss, and they keep the last snackbar they created in a
 * static field. The colour helpers parse colour strings with Color.parseColor, which throws on
 * text it cannot read.
 */
package com.tcc.android.dimarzio.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.snackbar.Snackbar;
import com.tcc.android.dimarzio.R;

public class StyleHelper {

    /**
     * The last snackbar asked for. The snackbar manager holds a queued snackbar only weakly, so
     * one queued behind another could be collected before it shows.
     */
    private static Snackbar LastSnackbar;

    public static void CreateSnackBar(final View v, String DisplayString, String ActionString, View.OnClickListener listener, final ISnackbarDismiss ISD, int duration) {
        // LENGTH_SHORT is only a placeholder, because setDuration replaces it with the caller's
        // duration.
        Snackbar snackbar = Snackbar.make(v, DisplayString, Snackbar.LENGTH_SHORT);
        snackbar.setAction(ActionString, listener);
        snackbar.setDuration(duration);
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // Only a swipe calls ISD. Dismissals by timeout, action or replacement do not, so
                // ISD may be null only if the snackbar can never be swiped.
                if (event == DISMISS_EVENT_SWIPE) {

                    ISD.OnSnackbarDismissed();
                }
            }
        });
        snackbar.show();
        LastSnackbar = snackbar;
    }

    public static void CreateSnackBar(final View v, String DisplayString, String ActionString, View.OnClickListener listener, final ISnackbarDismiss ISD, int duration, boolean canCancel) {
        Snackbar snackbar = Snackbar.make(v, DisplayString, Snackbar.LENGTH_SHORT);
        snackbar.setAction(ActionString, listener);
        snackbar.setDuration(duration);
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // canCancel controls only the super call. Swipe handling is the same in both
                // overloads.
                if (canCancel) super.onDismissed(snackbar, event);
                if (event == DISMISS_EVENT_SWIPE) {

                    ISD.OnSnackbarDismissed();
                }
            }
        });
        snackbar.show();
        LastSnackbar = snackbar;
    }

    public static void OverrideAnimationLeftRight(Activity activity) {
        // This takes effect only when called right after startActivity or finish.
        activity.overridePendingTransition(R.anim.to_left, R.anim.hold);
    }

    public static void OverrideAnimationBottomUp(Activity activity) {
        activity.overridePendingTransition(R.anim.to_bottom, R.anim.from_bottom);

    }

    public static ProgressDialog SetSpinner(Context context) {
        // The dialog is indeterminate, has an empty title and is shown immediately. The caller
        // must dismiss the returned dialog.
        return ProgressDialog.show(context, "", "Caricamento Notizie...", true);
    }

    public static String GetStringColorFromColors(Context context, int color) {
        // The id must name a string resource whose text is a colour such as "#RRGGBB", because
        // SetStatusBarColor passes it to Color.parseColor.
        return context.getResources().getString(color);
    }

    public static int DPToPx(int dp, Context context) {
        Resources r = context.getResources();
        // The value is scaled by the screen density and truncated. For example, 16 dp at density
        // 2.0 gives 32 px, and 10 dp at 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static void HideStatusBar(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //set translucent status-bar and navigation-bar color in app
    public static void SetStatusBarTranslucent(Window window, String colorHex) {

        // colorHex must be six hex digits without '#'. For example, "FF0000" becomes "#33FF0000",
        // which gives an alpha of 0x33 (51 of 255, about 20%).
        window.setStatusBarColor(Color.parseColor("#33" + colorHex));
        window.setNavigationBarColor(Color.parseColor("#33" + colorHex));

    }

    //set status-bar color in app
    public static void SetStatusBarColor(Window window, int id) {
        SetStatusBarColor(window, StyleHelper.GetStringColorFromColors(window.getContext(), id));
    }

    //set status-bar color in app
    public static void SetStatusBarColor(Window window, String strColor) {
        // The window must draw the system bar backgrounds, and must not be translucent, before
        // setStatusBarColor has any visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(Color.parseColor(strColor));
    }

    public static void SetFitSystemWindow(ViewGroup viewGroup) {
        viewGroup.setFitsSystemWindows(true);
    }

    public interface ISnackbarDismiss {
        void OnSnackbarDismissed();
    }
}
