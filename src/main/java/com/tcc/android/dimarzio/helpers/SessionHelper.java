/*
 * Holds the app's session-level helpers, most of them static wrappers over StorageHelper's shared
 * preferences. The favourite team is read from the Firebase user record first, then from
 * preferences, then from "Altro"; setting it writes to both. GetTeamsMap and TryGetTeamImage build
 * a team lookup from the "sy_system" JSON that is already stored in preferences, and they cache
 * the merged map in a static field. Other members set up the ad WebView, check Firebase e-mail
 * verification, build backend URLs, map tab names to drawables and send screen views to analytics.
 */
package com.tcc.android.dimarzio.helpers;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.tcc.android.dimarzio.AnalyticsApplication;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.data.json.Me;
import com.tcc.android.dimarzio.data.persistence.FirebasePersistence;
import com.tcc.android.dimarzio.firebase.db.FirebaseDBHelper;
import com.tcc.android.dimarzio.firebase.db.FirebaseGDMUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class SessionHelper {

    private static final boolean _DEBUG = false;
    /**
     * Filled once by GetTeamsMap and then returned to every later caller, so a later change to the
     * stored JSON does not reach it.
     */
    private static Map TeamsMap;

    public static final String AppTag = "#SkyGdm";


    //get general data
    public static String GetFavouriteTeam(Context context) {
        return StorageHelper.GetFromShared(context, "favouriteTeam", "Altro");
    }

    public static String GetGlobalFavouriteTeam(Context context) {

        // Fallback chain: the Firebase user's favTeam, then the local preference, then "Altro". A
        // failure reading the Firebase user is swallowed, so the chain simply moves on.
        String fTeam = null;

        try {
            FirebaseGDMUser dbUser = FirebasePersistence.getFirebaseDBUser(context);
            fTeam = dbUser.favTeam;

        } catch (Exception ex) {
        }

        if (fTeam == null || fTeam.isEmpty()) {
            fTeam = GetFavouriteTeam(context);
        }

        if (fTeam == null || fTeam.isEmpty()) {
            fTeam = "Altro";
        }

        return fTeam;
    }

    public static void SetFavourite(Context context, String team) {
        // The preference is written even when nobody is signed in. The Firebase record is updated
        // only for a signed-in user, and it is saved before being read back for SignUpOnDB, so the
        // upload carries the new team.
        StorageHelper.PutInShared(context, "favouriteTeam", team);

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseGDMUser dbUser = FirebasePersistence.getFirebaseDBUser(context);
            dbUser.favTeam = team;
            FirebasePersistence.setFirebaseDBUser(context, dbUser);

            FirebaseDBHelper.SignUpOnDB(context, FirebasePersistence.getFirebaseDBUser(context));
        }

    }

    public static void SetCredentials(Context context, String email, String password) {
        // Only the email is stored, under the same "Email" key that PutCredentials writes.
        StorageHelper.PutInShared(context, "Email", email);
    }

    public static void PutCredentials(Context context, String email, String password) {
        StorageHelper.PutInShared(context, "Email", email);
    }

    public static void ManageVersion(Context context, String version) {
        StorageHelper.PutInShared(context, "Version", version);
    }

    public static boolean VersionChanged(Context context, String version) {
        // Returns true when the stored "Version" equals the given one. With no stored value the
        // comparison is against "NULL".
        return version.equals(StorageHelper.GetFromShared(context, "Version", "NULL"));
    }

    public static void SetUpAdWebview(WebView webview) {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("http://apprest.footballnews.example/assets/roll/");
        webview.setVerticalScrollBarEnabled(false);


        // Every navigation inside the ad is handed to an external ACTION_VIEW activity and returns
        // true, so the WebView itself never leaves the ad page. The two overloads cover the old
        // and new callback signatures. FLAG_ACTIVITY_NEW_TASK lets the start work when the view's
        // context is not an Activity.
        webview.setWebViewClient(new WebViewClient() {

            /**
             * API < 21
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            /**
             * API >= 21
             */
            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //stretch the 300x250 ad to fill the view
                view.loadUrl("javascript:(function(){document.body.innerHTML = document.body.innerHTML = document.body.innerHTML.replace('width=\"300\" height=\"250\"', 'width=\"100%\" height=\"100%\"')})()");
            }
        });
    }


    //Firebase check / start

    public static FirebaseAuth GetItalianFireBase() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // This sets the language on the shared FirebaseAuth singleton, so it also affects every
        // other user of getInstance.
        mAuth.setLanguageCode("it");
        return mAuth;
    }

    public static boolean CheckMailVerified(FirebaseGDMUser user) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();

        if (currentUser.isEmailVerified()) return true;

        DateTimeFormatter dtf = ISODateTimeFormat.dateTimeParser();
        String createdAt = user.createdAt;

        // The offset is rewritten into the colon form before the ISO parser reads it.
        DateTime dtCreatedAt = dtf.parseDateTime(createdAt.replace("+0100", "+01:00"));
        DateTime dtNowAt = new DateTime(Calendar.getInstance().getTime());

        Days daysFromCreation = Days.daysBetween(dtCreatedAt, dtNowAt);

        // Unverified accounts still pass while fewer than 10000 whole days have passed since
        // createdAt. For example, 9999 days gives true and 10000 days gives false.
        return daysFromCreation.getDays() < 10000;

    }

    //Debug

    public static void Log(Object string, boolean _DEBUG) {
    }

    public static void DebugToast(Context context, Object string) {
    }

    public static boolean Debugging() {
        return _DEBUG;
    }

    public static Map GetSySystem(Context context) {
        String sy = StorageHelper.GetFromShared(context, "sy_system", "NULL");
        Gson gson = new Gson();
        // The stored JSON string is parsed on every call, and its "version" is copied to the
        // lowercase "version" key that GetLocalSyVersion reads. That key is separate from the
        // "Version" key used by ManageVersion.
        Map mapSy = gson.fromJson(sy, Map.class);

        StorageHelper.PutInShared(context, "version", (String) mapSy.get("version"));

        return mapSy;
    }

    public static Map GetSerieAMap(Context context) {

        // Returns a new copy of the "serie_a" section on each call; nothing is cached here.
        Map dataMap = new LinkedTreeMap();
        Map initialData = GetSySystem(context);

        dataMap.putAll(((Map) initialData.get("serie_a")));

        return dataMap;
    }

    public static Map GetTeamsMap(Context context) {

        if (TeamsMap != null) {
            return TeamsMap;
        }

        Map dataMap = new LinkedTreeMap();

        Map initialData = GetSySystem(context);

        // The sections are merged in order, and putAll overwrites duplicate keys. A team found in
        // both "serie_a" and "Coppe" therefore ends up with the "Coppe" entry.
        dataMap.putAll(((Map) initialData.get("serie_a")));
        dataMap.putAll(((Map) initialData.get("europe")));
        dataMap.putAll((Map) ((Map) initialData.get("competitions")).get("Campionati Italiani"));
        dataMap.putAll((Map) ((Map) initialData.get("competitions")).get("Altri Campionati"));
        dataMap.putAll((Map) ((Map) initialData.get("competitions")).get("Coppe"));

        TeamsMap = dataMap;
        return TeamsMap;
    }

    public static Bitmap BitmapFromResources(Context context, int id) {
        return BitmapFactory.decodeResource(context.getResources(),
                id);
    }

    public static String TryGetTeamImage(Context context, String team, boolean active) {
        String imagePath = "";
        // Every "League" becomes "league" before the trimmed lookup. Each entry is a list whose
        // first map holds "active-mdpi" or "default-mdpi".
        String t = team.replace("League", "league");
        try {
            ArrayList al = (ArrayList) GetTeamsMap(context).get(t.trim());
            LinkedTreeMap ltm = (LinkedTreeMap) al.get(0);
            imagePath = ltm.get(String.format("%s-mdpi", active ? "active" : "default")).toString();

        } catch (Exception e) {
            try {
                // Any failure in the first lookup (a missing key, a null list or a bad cast)
                // retries with the CommonHelper.ToPascalCase form of the name. If that also fails,
                // the empty string is returned.
                ArrayList al = (ArrayList) GetTeamsMap(context).get(CommonHelper.ToPascalCase(t.trim(), " "));
                LinkedTreeMap ltm = (LinkedTreeMap) al.get(0);
                imagePath = ltm.get(String.format("%s-mdpi", !active ? "default" : "active")).toString();
            } catch (Exception ex) {

            }
        }

        return imagePath;
    }

    public static String GetLocalSyVersion(Context context, String defaultValue) {
        return StorageHelper.GetFromShared(context, "version", defaultValue);
    }

    //Url helpers

    /**
     * With the dimarzio.server setting (a JVM system property such as http://127.0.0.1:8080),
     * every backend host is replaced by it, keeping path and query; unset, the url stays.
     */
    public static String ServerURL(String url) {
        String server = System.getProperty("dimarzio.server");
        if (server == null || server.isEmpty()) return url;
        Uri uri = Uri.parse(url);
        return server + uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
    }

    public static String GetURL_WEBSITE() {
        return "http://footballnews.example/";
    }

    public static String GetURL_API() { return "http://apprest.footballnews.example/api/"; }

    public static String GetURL_NEW_API(){
        return "https://footballnews.example/api/";
    }

    /**
     * For example, type "news-calciomercato" and page "2" append
     * lista_app_v2/news-calciomercato?json=1&ccm_paging_p=2&numb=100 to the new API base.
     */
    public static String GetURL_NEWS_API(String type, String page) {return GetURL_NEW_API() + "lista_app_v2/" +type+ "?json=1&ccm_paging_p=" + page + "&numb=100"; }

    public static String[] GetTabTags() {
        // Each entry joins several tag slugs with '+'.
        return new String[]{"news-calcio+rubriche+storie+press+interviste+ultime-dai-campi+calciomercato", "news-calciomercato"};
    }

    public static SwipeRefreshLayout.OnRefreshListener RefreshNews() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        };
    }

    public static HashMap<String, Integer> getBitmaps() {
        // A new map is built on each call. The underscore-prefixed keys point to the same
        // drawables as their plain counterparts.
        HashMap<String, Integer> bitmaps = new HashMap<>();
        bitmaps.put("PREFERITI", R.drawable.ic_favourite);
        bitmaps.put("NEWS", R.drawable.ic_news);
        bitmaps.put("MERCATO", R.drawable.ic_market);
        bitmaps.put("VIDEO", R.drawable.ic_video);
        bitmaps.put("_PREFERITI", R.drawable.ic_favourite);
        bitmaps.put("_NEWS", R.drawable.ic_news);
        bitmaps.put("_MERCATO", R.drawable.ic_market);
        bitmaps.put("_VIDEO", R.drawable.ic_video);
        bitmaps.put("ArrowUp", R.drawable.ic_chevron_up);
        bitmaps.put("ArrowDown", R.drawable.ic_chevron_down);
        bitmaps.put("ArrowRight", R.drawable.ic_arrowhead_right_white);
        bitmaps.put("ACCOUNT", R.drawable.ic_profile);

        return bitmaps;
    }

    //google analytics
    public static void SendAnalyticTracker(Application application, String page) {
        // The application must be an AnalyticsApplication, or the cast throws. The screen name is
        // set on the tracker before the hit is built, so the screen view carries that name.
        Tracker mTracker = ((AnalyticsApplication) application).getDefaultTracker();

        mTracker.setScreenName(page);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * This is a non-static inner class, so creating one needs an enclosing SessionHelper instance.
     */
    public class SessionData {
        public Me SessionMe;
    }
}
