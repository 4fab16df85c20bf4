/*
 * Lets the user pick a favourite Serie A team from a grid, or pick none. Teams come from
 * SessionHelper's Serie A map, sorted by key, and each key is shown with its default and active
 * image URLs. The grid's height is set by hand to fit every row. A selection is stored through
 * SessionHelper, confirmed with a toast, and followed by a move to MainActivity.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.tcc.android.dimarzio.Interfaces.ISelectTeam;
import com.tcc.android.dimarzio.MainActivity;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.adapters.Items.TeamItem;
import com.tcc.android.dimarzio.adapters.TeamAdapter;
import com.tcc.android.dimarzio.helpers.NotifyHelper;
import com.tcc.android.dimarzio.helpers.SessionHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class GridTeamActivity extends AppCompatActivity implements ISelectTeam{

    //Controls
    private TeamAdapter teamAdapter;
    private View viewTeamNone;

    //properties
    public String favouriteTeam;

    /**
     * Measures only the first child with unspecified size and assumes every row has that height.
     * Example: 18 items in 4 columns gives 4.5, which rounds up to 5 rows, so the height is 5×item
     * height. With items ≤ columns it stays at one row.
     */
    public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int items = listAdapter.getCount();
        int rows = 0;

        View listItem = listAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();

        float x = 1;

        if( items > columns ){
            // a partially filled last row still needs its own height
            x = (float) items / columns;
            rows = (int) Math.ceil(x);
            totalHeight *= rows;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }


    /**
     * The same path serves a grid tap and the "none" choice: keep, confirm, persist, then open
     * MainActivity.
     */
    @Override
    public void TeamSelected(String Team) {


        this.favouriteTeam = Team;

        NotifyHelper.Toast(this,"Hai impostato " + this.favouriteTeam + " come squadra preferita");

        SessionHelper.SetFavourite(this,this.favouriteTeam);

        startActivity(new Intent(this, MainActivity.class));
    }

    public void TeamNone_Click(View v){

        this.SelectTeamNone();
    }

    public void SelectTeamNone(){
        // "Altro" is saved as the favourite when no team is chosen.
        TeamSelected("Altro");
    }

    public void InitializeGrid(){

        GridView gv = findViewById(R.id.TeamsGrid);

        gv.setFocusable(false);

        ArrayList<TeamItem> Teams = new ArrayList<>();

        // Copying into a TreeMap sorts the teams by key, which fixes the grid order.
        TreeMap serieAMaps = new TreeMap<>(SessionHelper.GetSerieAMap(this));

        Map images;

        ArrayList<String> keys = new ArrayList<String>();
        keys.addAll(serieAMaps.keySet());

        for(int i=0;i<serieAMaps.size();i++){

            // Each value is a list whose first element is a map of image URLs. Appending "" turns
            // a missing entry into the text "null" rather than a null reference.
            images = (Map) ((ArrayList) serieAMaps.get(keys.get(i))).get(0);

            TeamItem team = new TeamItem(keys.get(i), images.get("default-mdpi") + "", images.get("active-mdpi") + "");

            Teams.add(team);

        }

        teamAdapter = new TeamAdapter(Teams, this, false, false,this);
        gv.setAdapter(teamAdapter);

        // The height is computed for 4 columns per row.
        setGridViewHeightBasedOnChildren(gv,4);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        SessionHelper.SendAnalyticTracker(this.getApplication(),"SetTeamActivity");

        setContentView(R.layout.activity_grid_team);

        viewTeamNone = findViewById(R.id.TeamNone);

        InitializeGrid();

        findViewById(R.id.Info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GridTeamActivity.this, InfoActivity.class));
            }
        });
    }


}
