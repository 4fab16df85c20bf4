/*
 * Shows a fixed list of four info entries (about, privacy, terms, licences) through InfoAdapter,
 * reports the screen to analytics, and provides a back handler.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.adapters.InfoAdapter;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StyleHelper;

import java.util.ArrayList;

public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The status bar colour is applied before super.onCreate, on this activity's window.
        StyleHelper.SetStatusBarColor(this.getWindow(), StyleHelper.GetStringColorFromColors(this, R.color.DarkGreenStatusBar));
        super.onCreate(savedInstanceState);
        SessionHelper.SendAnalyticTracker(this.getApplication(),"LicenseActivity");

        setContentView(R.layout.activity_info);

        // The order of these titles is the order the list shows.
        ArrayList<String> elements = new ArrayList<String>(){

            {
                add("A proposito");
                add("Norme sulla privacy");
                add("Termini e condizioni");
                add("Licenze");
            }
        };

        InfoAdapter adapter = new InfoAdapter(this,elements);

        ListView lv = findViewById(R.id.InfoList);

        lv.setAdapter(adapter);
    }

    /**
     * Gives a layout click handler the same effect as the system back button.
     */
    public void Back_OnClick(View v){
        this.onBackPressed();
    }
}
