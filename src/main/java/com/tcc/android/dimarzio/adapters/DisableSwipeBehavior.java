/*
 * Swipe-dismiss behavior for Snackbar layouts that refuses every swipe, so a snackbar using it
 * cannot be dismissed by dragging.
 */
package com.tcc.android.dimarzio.adapters;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.Snackbar;

public class DisableSwipeBehavior extends SwipeDismissBehavior<Snackbar.SnackbarLayout> {

    @Override
    public boolean canSwipeDismissView(@NonNull View child) {
        return false;
    }

}
