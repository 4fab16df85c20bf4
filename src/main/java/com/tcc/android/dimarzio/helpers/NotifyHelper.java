/*
 * Shows short toasts and indefinite snackbars. Snack displays the snackbar and, once it has been
 * laid out, replaces its CoordinatorLayout behavior with a DisableSwipeBehavior, then detaches its
 * own layout listener so this happens once.
 */
package com.tcc.android.dimarzio.helpers;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.tcc.android.dimarzio.adapters.DisableSwipeBehavior;

public class NotifyHelper {

    public static void Toast(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static Snackbar Snack(final View view, String text){
        // LENGTH_INDEFINITE keeps the bar up until the returned Snackbar is dismissed in code,
        // which is why it is handed back to the caller.
        final Snackbar s = Snackbar.make(view, text, Snackbar.LENGTH_INDEFINITE);
        s.show();
        final Snackbar.SnackbarLayout snackView = (Snackbar.SnackbarLayout) s.getView();
        ViewTreeObserver vto = snackView.getViewTreeObserver();
        // Layout params are only reliable after the first layout pass, so the behavior swap waits
        // for this callback.
        vto.addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams layoutParams = snackView.getLayoutParams();

                    // Behaviors exist only for children of a CoordinatorLayout; under any other
                    // parent the snackbar is left unchanged.
                    if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layoutParams;

                        DisableSwipeBehavior behavior = new DisableSwipeBehavior();
                        params.setBehavior(behavior);
                        snackView.setLayoutParams(params);
                    }
                    // Removing the listener stops the swap from repeating on every later layout;
                    // before Jelly Bean the same removal was only available under the older method
                    // name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        snackView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        snackView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        return s;
    }
}
