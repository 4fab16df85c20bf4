/*
 * Covers app start from SplashActivity: online against the backend Host starts, offline with and
 * without a stored sy_system, and online with a backend that cannot be reached. GoOffline clears
 * the active network in the shadow ConnectivityManager, so the splash sees no connection. The
 * tests check what the splash stores, whether it starts the main screen, and which screen or
 * notice appears in each case.
 */
package com.tcc.android.dimarzio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.tcc.android.dimarzio.helpers.StorageHelper;
import com.tcc.android.dimarzio.layoutmanager.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import runner.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void backend() throws Exception {
        Host.Start();
    }

    private static void GoOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo is what the platform reports when no network is up.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineStartOpensMainScreenWithTheNewsTab() {
        // The launcher, as the manifest declares it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first resolved activity is checked, so the splash must be the first match for
        // the launcher intent.
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity looks at the started intent without removing it. A non-null
        // result means the splash has moved on.
        assertTrue(Host.Until(() -> shadowOf(splash).peekNextStartedActivity() != null));
        // Every preload reply is stored under its key.
        for (String key : new String[]{"sy_system", "videoData", "news-calciomercato", "news-calcio+rubriche+storie+press+interviste+ultime-dai-campi+calciomercato"})
            assertTrue(key, StorageHelper.GetFromShared(splash, key, "NULL").startsWith("{"));

        MainActivity main = Host.Open();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The pager's adapter can arrive after the activity is up, so its four pages are awaited.
        assertTrue(Host.Until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Host.VisibleTexts(main.findViewById(R.id.viewpagertab)).containsAll(java.util.Arrays.asList("PREFERITI", "NEWS", "MERCATO", "VIDEO")));
        // The news title appearing in the pager shows the first tab was filled with data from the
        // backend.
        assertTrue(Host.Until(() -> Host.VisibleTexts(pager).contains("Juventus, visite mediche per il nuovo centrocampista")));
    }

    @Test
    public void offlineStartWithCachedSystemOpensMainScreenWithNotice() {
        // A system document with empty serie_a, europe and competitions is stored before going
        // offline.
        StorageHelper.PutInShared(RuntimeEnvironment.getApplication(), "sy_system", "{\"version\":\"2.1\",\"serie_a\":{},\"europe\":{},\"competitions\":{}}");
        GoOffline();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With only sy_system stored, the splash still starts the main screen.
        MainActivity main = Host.Open();
        Host.Until(() -> true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.NoConnectionToast).getVisibility());
        assertTrue(Host.VisibleTexts(main.getWindow().getDecorView()).contains("Connessione Assente"));
        // The tabs are built from what is stored.
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The four pages are built even with no news stored.
        assertTrue(Host.Until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4));
        // No playlist is stored: the video tab opens empty.
        pager.setCurrentItem(3);
        // Nothing is asserted after this: the test passes if showing the video tab does not throw.
        Host.Until(() -> true);
    }

    @Test
    public void offlineStartWithNothingCachedSaysTheAppIsUnavailable() {
        GoOffline();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With neither a network nor a stored system document, the splash stays on screen and
        // shows its message and link.
        assertTrue(Host.Until(() -> Host.VisibleTexts(splash.getWindow().getDecorView()).contains("L'applicazione non è al momento disponibile")));
        assertTrue(Host.VisibleTexts(splash.getWindow().getDecorView()).contains("Vai al sito"));
        // A null here means the splash started no activity.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void backendErrorSaysTheAppIsUnavailable() {
        // Online, but the backend refuses every request.
        System.setProperty("dimarzio.server", "http://127.0.0.1:9");
        // The property is set before the splash is built, so its first request already goes to
        // port 9 on the local host.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Host.Until(() -> Host.VisibleTexts(splash.getWindow().getDecorView()).contains("L'applicazione non è al momento disponibile")));
        // An unreachable backend ends like the offline case with nothing stored: the splash shows
        // the message and starts nothing.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
    }
}
