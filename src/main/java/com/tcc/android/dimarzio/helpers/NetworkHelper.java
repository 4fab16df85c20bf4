/*
 * Checks connectivity and, when offline, shows an indefinite snackbar whose action and dismissal
 * both re-run the check. Once connected again, a re-run triggered from the snackbar shows a short
 * "Connesso" toast.
 */
package com.tcc.android.dimarzio.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

public class NetworkHelper {
    public static boolean IsOnline(Context context){
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Callers normally pass isClicked false so nothing is shown while online; the snackbar
     * callbacks pass true so returning online is confirmed with a toast, while still being offline
     * shows a new snackbar.
     */
    public static void NotifyNoConnection(final View view, boolean isClicked){
        if (!IsOnline(view.getContext())) {
            StyleHelper.CreateSnackBar(view, "Connessione Assente", "Torna Online", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotifyNoConnection(view, true);
                }
            }, new StyleHelper.ISnackbarDismiss() {
                @Override
                public void OnSnackbarDismissed() {
                    NotifyNoConnection(view, true);
                }
            }, Snackbar.LENGTH_INDEFINITE);
        }
        else if(isClicked)
            Toast.makeText(view.getContext(), "Connesso", Toast.LENGTH_SHORT).show();
    }
}
