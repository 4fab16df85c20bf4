/*
 * Profile screen with two tabs, favourites and account, each a fragment in a ViewPager driven by a
 * SmartTabLayout. onCreate sets the status bar colour, wires the info and back buttons, installs
 * the custom tab views and then attaches the pager. The tab provider has to be in place before
 * setViewPager builds the tabs, which is why ManageCustomPagerTabs runs first. Each tab shows a
 * title and an icon, and the page-change listener restyles them through SelectTab so the selected
 * tab is opaque and the others are half transparent.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.picasso.Picasso;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.adapters.holders.TabViewHolder;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StyleHelper;
import com.tcc.android.dimarzio.layoutmanager.fragments.AccountManagerFragment;
import com.tcc.android.dimarzio.layoutmanager.fragments.ManageFavouriteFragment;

public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        StyleHelper.SetStatusBarColor(getWindow(), StyleHelper.GetStringColorFromColors(ProfileActivity.this, R.color.DarkGreenStatusBar));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        SessionHelper.SendAnalyticTracker(getApplication(), "ProfileActivity");
        findViewById(R.id.Info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ProfileActivity.this, InfoActivity.class));
            }
        });
        findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ManageCustomPagerTabs();
        InitializePager();
    }

    /**
     * Loops over exactly two tabs, matching the two pages added in InitializePager; a page added
     * without changing this bound would keep its tab unstyled. The selected tab gets white text
     * and full icon alpha, and the others get "#80ffffff" (white at alpha 0x80, about half) and
     * 0.5.
     */
    public void SelectTab(SmartTabLayout smartTabLayout, int position)
    {
        for (int i = 0; i < 2; i++)
        {
            // Relies on the TabViewHolder that createTabView stored as the view's tag.
            TabViewHolder Tab = (TabViewHolder)smartTabLayout.getTabAt(i).getTag();
            Tab.TitleView.setTextColor(i == position ? Color.WHITE : Color.parseColor("#80ffffff"));
            Tab.IconView.setAlpha(i == position ? 1.0f : 0.5f);
        }
        smartTabLayout.invalidate();
    }
    private void ManageCustomPagerTabs() {
        final LayoutInflater inflater = LayoutInflater.from(this);

        final SmartTabLayout smartTabLayout = findViewById(R.id.viewpagertab);
        smartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                // A fresh view is inflated on every call, so the holder branch below runs each
                // time and the tag is then read back.
                View view = inflater.inflate(R.layout.item_tab_icon, container, false);
                TabViewHolder tag;
                if(view.getTag() == null) {
                    tag = new TabViewHolder();
                    tag.TitleView = view.findViewById(R.id.custom_tab_text);
                    tag.IconView = view.findViewById(R.id.custom_tab_icon);
                    view.setTag(tag);
                }
                String title = adapter.getPageTitle(position).toString();
                tag = (TabViewHolder)view.getTag();
                tag.TitleView.setText(title);
                // The icon comes from SessionHelper.getBitmaps() keyed by the page title, so the
                // titles in InitializePager must match those keys.
                Picasso.with(ProfileActivity.this).load(SessionHelper.getBitmaps().get(title)).into(tag.IconView);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Tabs start with position 0 styled as selected, matching the pager's initial
                // page.
                tag.TitleView.setTextColor(position == 0 ? Color.WHITE : Color.parseColor("#80ffffff"));
                tag.IconView.setAlpha(position == 0 ? 1.0f : 0.5f);
                return view;

            }
        });
        // Only page selection matters here; the scroll callbacks are left empty.
        smartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {SelectTab(smartTabLayout, position);
            }

        });

    }


    private void InitializePager() {
        ViewPager viewPager = findViewById(R.id.viewpager);
        FragmentPagerItems.Creator with = FragmentPagerItems.with(this);

            // The order here fixes the tab positions: PREFERITI is 0 and ACCOUNT is 1.
            with = with
                    .add("PREFERITI", ManageFavouriteFragment.class)
                    .add("ACCOUNT",  AccountManagerFragment.class);

        viewPager.setAdapter(new FragmentPagerItemAdapter(
                getSupportFragmentManager(), with.create()));

        // This is the same view configured in ManageCustomPagerTabs; attaching the pager creates
        // the tabs through that provider.
        SmartTabLayout viewPagerTab = findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);
    }


}
