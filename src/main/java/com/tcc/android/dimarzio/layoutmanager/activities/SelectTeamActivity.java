/*
 * Lets the user browse teams or competitions in one ListView, which first lists categories and
 * then, after a choice, the teams of that category. The intent extra "Mode" decides which category
 * names appear. SelectCategoryAdapter reports a tap back through CategorySelected, which maps the
 * display name to a loader. Team data come from the nested maps returned by
 * SessionHelper.GetSySystem: plain team categories are read by key at the top level, and
 * competition categories from under "competitions" using the display name itself. Each loader
 * replaces the list's adapter with a SelectTeamAdapter.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tcc.android.dimarzio.Interfaces.ICategorySelect;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.adapters.Items.TeamItem;
import com.tcc.android.dimarzio.adapters.SelectCategoryAdapter;
import com.tcc.android.dimarzio.adapters.SelectTeamAdapter;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StyleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectTeamActivity extends Activity implements ICategorySelect {

    public void SetTitle(String title) {
        ((TextView)findViewById(R.id.title)).setText(title);
    }

    /**
     * Casts the label text to String, so it assumes the title was set as plain text, as SetTitle
     * does.
     */
    public String GetTitle() {
        return (String)((TextView)findViewById(R.id.title)).getText();
    }

    /**
     * Each team's first image map gives the normal and active mdpi icons; "" + turns a missing
     * entry into the text "null". Teams appear in the map's key order, and none is marked as the
     * favourite here.
     */
    public void LoadByString(String _category)
    {
        ArrayList<TeamItem> items = new ArrayList<>();
        Map<String, ArrayList<Map<String, String>>> teams = (Map<String, ArrayList<Map<String, String>>>) SessionHelper.GetSySystem(this).get(_category);

        for (String team : teams.keySet()) {
            Map<String, String> image = teams.get(team).get(0);
            TeamItem newTeamItem = new TeamItem(team, "" + image.get("default-mdpi"), "" + image.get("active-mdpi"));
            items.add(newTeamItem);
        }
        SelectTeamAdapter teamAdapter = new SelectTeamAdapter(items, this, false);
        ListView teamsListView = findViewById(R.id.SelectTeamListView);
        teamsListView.setAdapter(teamAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StyleHelper.SetStatusBarColor(getWindow(), StyleHelper.GetStringColorFromColors(SelectTeamActivity.this, R.color.DarkGreenStatusBar));
        super.onCreate(savedInstanceState);
        SessionHelper.SendAnalyticTracker(getApplication(), "SelectTeamActivity");
        setContentView(R.layout.activity_select_team);
        findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // "Competitions" shows the three competition categories; any other Mode value shows the
        // team categories.
        if(getIntent().getExtras().get("Mode").equals("Competitions"))
        {
            SetTitle("Competizioni");
            final List<String> categories = new ArrayList<String>() {{
                add("Campionati Italiani");
                add("Coppe");
                add("Altri Campionati");
            }};
            SelectCategoryAdapter categoryAdapter = new SelectCategoryAdapter(categories, this, this);
            ListView teamsListView = findViewById(R.id.SelectTeamListView);
            teamsListView.setAdapter(categoryAdapter);
        }
        else {
            SetTitle("Squadre");
            final List<String> categories = new ArrayList<String>() {{
                add("Serie A");
                add("Altre Squadre");
            }};
            SelectCategoryAdapter categoryAdapter = new SelectCategoryAdapter(categories, this, this);
            ListView teamsListView = findViewById(R.id.SelectTeamListView);
            teamsListView.setAdapter(categoryAdapter);
        }
    }

    /**
     * Works like LoadByString but reads from under "competitions" and marks the team whose name
     * equals the favourite, ignoring case.
     */
    public void LoadCompetizioniByString(String _category)
    {
        String FavouriteTeam = SessionHelper.GetFavouriteTeam(this);
        ArrayList<TeamItem> items = new ArrayList<>();
        Map<String, ArrayList<Map<String, String>>> teams = (Map<String, ArrayList<Map<String, String>>>)((Map<String, ?>)SessionHelper.GetSySystem(this).get("competitions")).get(_category);

        for (String team : teams.keySet()) {
            Map<String, String> image = teams.get(team).get(0);
            boolean isFavourite = FavouriteTeam.toLowerCase().equals(team.toLowerCase());
            TeamItem newTeamItem = new TeamItem(team, "" + image.get("default-mdpi"), "" + image.get("active-mdpi")).SetSelected(isFavourite);
            items.add(newTeamItem);
        }
        SelectTeamAdapter teamAdapter = new SelectTeamAdapter(items, this, false);
        ListView teamsListView = findViewById(R.id.SelectTeamListView);
        teamsListView.setAdapter(teamAdapter);
    }

    @Override
    public void CategorySelected(String name) {
        // The title changes even for an unknown name, which leaves id at -1 and the list as it
        // was.
        SetTitle(name);
        int id = -1;
        switch(name)
        {
            case "Serie A":
                id = 0;
                break;
            case "Altre Squadre":
                id = 1;
                break;
            case "Campionati Italiani":
                id = 2;
                break;
            case "Altri Campionati":
                id = 3;
                break;
            case "Coppe":
                id = 4;
                break;

        }
        switch (id)
        {
            // Team categories map to fixed top-level keys: "Serie A" to "serie_a" and "Altre
            // Squadre" to "europe".
            case 0: LoadByString("serie_a");
                    break;
            case 1: LoadByString("europe");
                    break;
            // Competition categories use the display name as the key inside "competitions", so the
            // names listed in onCreate must match those keys.
            case 2: LoadCompetizioniByString(name);
                    break;
            case 3: LoadCompetizioniByString(name);
                    break;
            case 4: LoadCompetizioniByString(name);
                    break;
        }
    }

    /**
     * Has the same effect as the toolbar back button.
     */
    public void Back_OnClick(View v)
    {
        onBackPressed();
    }


}
