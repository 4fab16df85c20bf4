/*
 * Fragment pager built from a FragmentPagerItems list; getPage only returns the superclass's page,
 * so it behaves as FragmentStatePagerItemAdapter does.
 */
package com.tcc.android.dimarzio.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

public class MainPagerAdapter extends FragmentStatePagerItemAdapter {
    public MainPagerAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }

    @Override
    public Fragment getPage(int position) {
        return super.getPage(position);
    }
}
