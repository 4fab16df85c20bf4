/*
 * Drawer screen that hands the test layout to SetLayout before DrawerActivity's own onCreate runs.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.os.Bundle;

import com.tcc.android.dimarzio.R;

public class TestDrawerActivity extends DrawerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SetLayout(R.layout.activity_test_drawer);
        super.onCreate(savedInstanceState);
    }
}
