/*
 * Activity with no behaviour of its own: onCreate only calls the base class and sets no layout.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class TeamChooseActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
