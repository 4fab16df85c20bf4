/*
 * Pages through a caller-supplied list of Fragment instances in list order; the page count follows
 * the list's current size.
 */
package com.tcc.android.dimarzio.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class NewsFilterAdapter extends FragmentStatePagerAdapter {
    ArrayList<Fragment> Items;

    public NewsFilterAdapter(FragmentManager fm, ArrayList<Fragment> items) {
        super(fm);
        Items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return Items.get(position);
    }

    @Override
    public int getCount() {
        return Items.size();
    }
}
