/*
 * Shows a screen of four share buttons, each of which hands the url of the Post in the "Post"
 * extra to one sharing route and then closes this activity. Facebook targets the installed
 * Facebook app for a plain-text send, or opens the web sharer page when no such app answers.
 * WhatsApp is used only if its package is installed; otherwise a toast says so. SMS and mail open
 * the system's composers with the url as the message body.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.data.json.Post;
import com.tcc.android.dimarzio.helpers.NotifyHelper;

import java.util.List;

/**
 * Shares the link of the post in the "Post" extra by Facebook, WhatsApp, SMS or mail, then closes.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // The launching intent must carry a Post under "Post"; if it is absent, the extra is null
        // and reading url throws a NullPointerException.
        final String url = ((Post) getIntent().getSerializableExtra("Post")).url;

        findViewById(R.id.ShareFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareOnFacebook(url);
                // Each button finishes right after starting the share, so this screen does not
                // stay behind the target app.
                finish();
            }
        });
        findViewById(R.id.ShareWhatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareOnWhatsapp(url);
                finish();
            }
        });
        findViewById(R.id.ShareSms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty number leaves the SMS recipient for the user to fill in.
                ShareOnSms("", url);
                finish();
            }
        });
        findViewById(R.id.ShareMail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareOnMail(url);
                finish();
            }
        });
    }

    public void ShareOnFacebook(String url)
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
        final PackageManager pm = getPackageManager();
        // Lists every activity that accepts a plain-text send, so the Facebook app can be picked
        // from them.
        final List<ResolveInfo> matches = pm.queryIntentActivities(sharingIntent, 0);
        boolean found = false;

        for (final ResolveInfo info : matches) {
            // Package names are lowercased and matched by prefix, and the loop stops at the first
            // match.
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                sharingIntent.setPackage(info.activityInfo.packageName);
                found = true;
            break;
            }
        }
        if (!found) {
            url = "https://www.facebook.com/sharer/sharer.php?u=" + url;
            sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        startActivity(sharingIntent);
    }

    public void ShareOnSms(String number, String body)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("address", number);
        intent.putExtra("sms_body", body);
        startActivity(intent);
    }

    public void ShareOnWhatsapp(String url)
    {
        PackageManager pm = getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (PackageManager.NameNotFoundException e) {
            NotifyHelper.Toast(this, "WhatsApp not Installed");
        }
    }

    public void ShareOnMail(String url)
    {
        // An empty mailto address leaves the recipient for the user to choose in the mail app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(intent, "Invia la mail...:"));
    }
}
