/*
 * Base activity for screens that share a navigation drawer, a toolbar and an expandable menu list.
 * A subclass calls SetLayout or SetLayoutAndDrawer instead of setContentView. That installs the
 * drawer layout, wires the toolbar and navigation view through InitializeMenu, and places the
 * subclass's own layout inside DrawerMainContainer. SetExpandableItems then fills the menu and
 * sends group taps to OnDrawerGroupClick, an empty hook for subclasses. Opening, closing and back
 * handling all go through the drawer field and DrawerGravity, and each is a no-op or plain back
 * action when no drawer_layout exists.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.tcc.android.dimarzio.Interfaces.IDrawerClick;
import com.tcc.android.dimarzio.MainActivity;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.adapters.ExpandableAdapter;
import com.tcc.android.dimarzio.adapters.Items.ExpandableItem;

import java.util.ArrayList;

public class DrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Thread.UncaughtExceptionHandler, IDrawerClick {

    public ExpandableListView expandableListView;
    public ExpandableAdapter  expandableAdapter;
    public DrawerLayout drawer;
    public View DrawerHeader;
    /**
     * Side used by every open, close and isDrawerOpen check in this class.
     */
    public int  DrawerGravity = Gravity.LEFT;
    public ListView selectorListView;
    /**
     * Static, so it is shared across all instances; back presses overwrite the MIN_VALUE start
     * value with MAX_VALUE.
     */
    public static int CurrentProfile  = Integer.MIN_VALUE;


    /**
     * InitializeMenu must run after setContentView, because it looks up views inside
     * activity_drawer. Index 0 puts the page beneath any views already in the RelativeLayout,
     * which draws later children on top.
     */
    public void SetLayout(int pLayout){

        setContentView(R.layout.activity_drawer);

        InitializeMenu();

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View activityView = inflater.inflate(pLayout, null);
        RelativeLayout relativeLayout = findViewById(R.id.DrawerMainContainer);
        relativeLayout.addView(activityView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * Here pLayoutMain becomes the content view and must contain toolbar, drawer_layout, nav_view
     * and DrawerMainContainer. pLayoutDrawer is the page inflated into that container.
     */
    public void SetLayoutAndDrawer(int pLayoutDrawer, int pLayoutMain){

        setContentView(pLayoutMain);

        InitializeMenu();

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View activityView = inflater.inflate(pLayoutDrawer, null);
        RelativeLayout relativeLayout = findViewById(R.id.DrawerMainContainer);
        relativeLayout.addView(activityView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public void ToggleDrawer(){

        if(drawer == null){
            return;
        }

        if(drawer.isDrawerOpen(DrawerGravity)){
            CloseDrawer();
        }else {
            OpenDrawer();
        }

    }

    /**
     * Call after a layout has been set, since ExpandableList is looked up in the current content
     * view. The first call builds the adapter and the click listener; later calls only swap in new
     * items.
     */
    public void SetExpandableItems(ArrayList<ExpandableItem> Items) {

        if(expandableListView == null) {
            this.expandableListView = findViewById(R.id.ExpandableList);
        }

        if (this.expandableAdapter == null) {

            this.expandableAdapter =
                    new ExpandableAdapter (Items, this, this);

            this.expandableListView.setAdapter(this.expandableAdapter);

            this.expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    TextView header = v.findViewById(R.id.ExpandableTitle);

                    // Compares the visible header text: the group titled "News calcio" opens
                    // MainActivity with News=true, and every other group goes to
                    // OnDrawerGroupClick with its title and child count.
                    if(header.getText().equals("News calcio")){

                        startActivity(
                                new Intent(DrawerActivity.this, MainActivity.class)
                                        .putExtra("News",true)
                        );

                    }else {

                        OnDrawerGroupClick(DrawerActivity.this.expandableAdapter.GetGroupTitle(groupPosition),
                                DrawerActivity.this.expandableAdapter.getChildrenCount(groupPosition));
                    }

                    // Returning false lets the list still run its normal expand and collapse for
                    // the tapped group.
                    return false;
                }
            }
            );

            this.expandableAdapter.notifyDataSetChanged();

        } else {

            this.expandableAdapter.SetItems(Items);
        }

    }

    /**
     * Read only in onCreate, so it must be set before super.onCreate runs, for example in a
     * constructor or initializer.
     */
    String Title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if(Title != null) {
            this.setTitle(Title);
        }
    }

    public void InitializeMenu(){

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);

        NavigationView navigationView = findViewById(R.id.nav_view);

        DrawerHeader = navigationView.getHeaderView(0);
        DrawerHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(DrawerActivity.this,"Header",Toast.LENGTH_SHORT).show();
            }
        });

        if(drawer != null) {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            // With the indicator disabled the toolbar shows no drawer icon, so the drawer opens
            // only by swipe or by OpenDrawer and OpenDrawer_Click.
            toggle.setDrawerIndicatorEnabled(false);

            drawer.addDrawerListener(toggle);

            drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {

                }

                @Override
                public void onDrawerClosed(View drawerView) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });

            // Syncs the toggle with the drawer's current open or closed state.
            toggle.syncState();
        }
        navigationView.setNavigationItemSelectedListener(this);
    }

    public void OpenDrawer(){

        if(drawer != null) {
            drawer.openDrawer(DrawerGravity);
        }

    }



    @Override
    public void onBackPressed() {
        // Set on every back press, even one that only closes the drawer.
        CurrentProfile = Integer.MAX_VALUE;
        if(drawer == null){
            super.onBackPressed();
            return;
        }
        // An open drawer absorbs the first back press; only a second press leaves the screen.
        if (drawer.isDrawerOpen(DrawerGravity)) {
            drawer.closeDrawer(DrawerGravity);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {


        // Every navigation item just closes the drawer; returning true marks the item as selected.
        CloseDrawer();

        return true;
    }

    public void CloseDrawer(){
        if(drawer != null) {
            drawer.closeDrawer(DrawerGravity);
        }
    }

    @Override
    public void uncaughtException(Thread t, final Throwable e) {
        // Shows the throwable's message as a long toast on this activity.
        Toast.makeText(DrawerActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
    }


    @Override
    public void OnDrawerItemClick(String title, String group) {

    }


    /**
     * The View argument fits the click-handler shape; it is ignored.
     */
    public void OpenDrawer_Click(View v){

        OpenDrawer();
    }

    @Override
    public void OnDrawerGroupClick(String title, int children) {


    }
}
