/*
 * Shows a title and a body of text taken from the launching Intent's extras, "Title" and "Text".
 * It reports the screen to analytics as the title followed by "Activity", and its back button
 * returns to the previous screen.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StyleHelper;

public class LoremActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        StyleHelper.SetStatusBarColor(this.getWindow(), StyleHelper.GetStringColorFromColors(this, R.color.DarkGreenStatusBar));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lorem);

        findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Requires extras: with none, getExtras() returns null and this line throws. A missing key
        // shows as the text "null".
        SessionHelper.SendAnalyticTracker(this.getApplication(),getIntent().getExtras().get("Title") + "Activity" );

        ((TextView)findViewById(R.id.title)).setText(getIntent().getExtras().get("Title") + "");
        ((TextView)findViewById(R.id.InfoText)).setText(getIntent().getExtras().get("Text") + "");

    }

    /**
     * Only delegates to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
