/*
 * Robolectric tests of the video tab and player, push handling, the ad overlay and two plain
 * screens. Each test starts the test host first, and the video test reads its playlist and video
 * data from it. The overlay test checks that the overlay opens only once in a process, so a second
 * main screen must start none.
 */
package com.tcc.android.dimarzio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.messaging.RemoteMessage;
import com.tcc.android.dimarzio.adapters.MainPagerAdapter;
import com.tcc.android.dimarzio.firebase.push.MessageHandler;
import com.tcc.android.dimarzio.helpers.StorageHelper;
import com.tcc.android.dimarzio.helpers.network.IHttpCall;
import com.tcc.android.dimarzio.layoutmanager.activities.AdOverlayActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.SplashActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.TeamChooseActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.TestDrawerActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import runner.Host;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    @Before
    public void start() throws Exception {
        Host.Start();
    }

    @Test
    public void videoTabListsThePlaylistAndPlaysAVideo() throws Exception {
        MainActivity main = Host.Launch();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Page 3 of the main pager is the video tab; it is selected before its view is read.
        pager.setCurrentItem(3);
        Host.Until(() -> true);
        View page = ((MainPagerAdapter) pager.getAdapter()).getPage(3).getView();
        ListView videos = page.findViewById(R.id.VideoList);

        // The first asset heads the list; the other three are rows.
        assertEquals(1, videos.getHeaderViewsCount());
        assertEquals(4, videos.getCount());
        View header = videos.getAdapter().getView(0, null, videos);
        assertEquals("Gli highlights della giornata di Serie A", ((TextView) header.findViewById(R.id.NewsTitle)).getText().toString());
        assertEquals("30 minuti", ((TextView) header.findViewById(R.id.TimeInfo)).getText().toString());
        View row = videos.getAdapter().getView(1, null, videos);
        assertEquals("Calciomercato, il punto in due minuti", ((TextView) row.findViewById(R.id.VideoTitle)).getText().toString());

        // Pull to refresh reloads the playlist.
        SwipeRefreshLayout refresh = page.findViewById(R.id.swiperefresh);
        // The stored playlist is emptied first, so finding asset 504 after the pull proves the
        // refresh wrote it again.
        StorageHelper.PutInShared(main, "videoData", "");
        Host.Pull(refresh);
        assertTrue(Host.Until(() -> !refresh.isRefreshing()));
        assertTrue(StorageHelper.GetFromShared(main, "videoData", "").contains("\"asset_id\":504"));
        // A refresh with no assets is not stored over it.
        ((IHttpCall) ((MainPagerAdapter) pager.getAdapter()).getPage(3)).SuccessfulCall("{\"assets\":[]}", "videoData");
        assertTrue(StorageHelper.GetFromShared(main, "videoData", "").contains("\"asset_id\":504"));

        // A tap on a row plays that asset's stream.
        Host.LastStarted();
        // The row at position 1, the first after the header, opens VideoActivity with its asset
        // 502 as VideoId.
        row.performClick();
        Intent open = Host.LastStarted();
        assertEquals("502", open.getStringExtra("VideoId"));
        VideoActivity player = Host.Open(open);
        VideoView view = player.findViewById(R.id.VideoPlayer);
        // The player gets its URI only once the video data arrives, so the test waits for it, then
        // checks it ends in the asset's stream file and is playing.
        assertTrue(Host.Until(() -> shadowOf(view).getVideoURIString() != null));
        assertTrue(shadowOf(view).getVideoURIString().endsWith("/media/502.m3u8"));
        assertTrue(view.isPlaying());

        // The header opens its own asset.
        header.findViewById(R.id.BackgroundPost).performClick();
        assertEquals("501", Host.LastStarted().getStringExtra("VideoId"));

        // An id the backend does not know: a notice, and the screen closes.
        VideoActivity unknown = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("VideoId", "999")).setup().get();
        assertTrue(Host.Until(unknown::isFinishing));
        assertEquals("Video non disponibile", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The gcm.n keys give the message a notification part with this title and body; a bundle
     * without them is data-only, as the end of the push test shows.
     */
    private static RemoteMessage Message(String title, String body) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", title);
        data.putString("gcm.n.body", body);
        return new RemoteMessage(data);
    }

    @Test
    public void pushStoresTheTokenAndNotifiesEachMessage() {
        MessageHandler handler = Robolectric.buildService(MessageHandler.class).create().get();
        // A new token is stored as "Device_ID".
        handler.onNewToken("token-123");
        assertEquals("token-123", StorageHelper.GetFromShared(handler, "Device_ID", "NULL"));

        handler.onMessageReceived(Message("Calciomercato", "Ufficiale il nuovo acquisto"));
        handler.onMessageReceived(Message("Serie A", "I risultati della giornata"));
        NotificationManager manager = (NotificationManager) handler.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Each message keeps its own notification.
        assertEquals(2, notifications.size());
        Notification first = notifications.get(0);
        assertEquals("Calciomercato", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ufficiale il nuovo acquisto", first.extras.getString(Notification.EXTRA_TEXT));
        // The notification's tap opens SplashActivity, read from the intent its PendingIntent
        // saved.
        assertEquals(SplashActivity.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Serie A", notifications.get(1).extras.getString(Notification.EXTRA_TITLE));
        // A data-only message has nothing to show.
        Bundle data = new Bundle();
        data.putString("squadra", "Inter");
        // A data-only message adds no notification, so the count stays at 2.
        handler.onMessageReceived(new RemoteMessage(data));
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void adOverlayOpensOnceAndShowsWhenTheAdLoads() throws Exception {
        // Launching main queues the overlay; the second main screen built below must queue none,
        // so every started intent is taken off the queue and checked.
        MainActivity main = Host.Launch();
        Intent overlayIntent = Host.LastStarted();
        assertEquals(AdOverlayActivity.class.getName(), overlayIntent.getComponent().getClassName());
        // Once per process: a second main screen opens none.
        Robolectric.buildActivity(MainActivity.class).setup();
        // getNextStartedActivity removes each intent it returns, so the loop ends when the queue
        // is empty.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertFalse(started.getComponent() != null && started.getComponent().getClassName().equals(AdOverlayActivity.class.getName()));

        // Only create runs at first, so the state before the ad loads can be checked before the
        // rest of the lifecycle.
        ActivityController<AdOverlayActivity> controller = Robolectric.buildActivity(AdOverlayActivity.class, overlayIntent).create();
        AdOverlayActivity overlay = controller.get();
        View root = overlay.findViewById(R.id.root);
        // Hidden, and letting touches through, until the ad loads.
        assertEquals(View.GONE, root.getVisibility());
        assertTrue((overlay.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        // Running the rest of the lifecycle lets the ad load; then the root shows, the window flag
        // is cleared so the overlay takes touches, and the close button finishes it.
        controller.start().postCreate(null).resume().visible();
        Host.Until(() -> root.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.getVisibility());
        assertTrue(root.isShown());
        // Masking with the flag gives 0 only when it is cleared.
        assertEquals(0, overlay.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        overlay.findViewById(R.id.iwClose).performClick();
        assertTrue(overlay.isFinishing());

        // It also closes when the ad fails to load, or when the ad is closed.
        for (int event = 0; event < 2; event++) {
            AdOverlayActivity other = Robolectric.buildActivity(AdOverlayActivity.class, overlayIntent).setup().get();
            // The ad view's private adListener is read by reflection so the test can fire the
            // load-failure and closed callbacks itself; each must finish the overlay.
            Field listener = com.google.android.gms.ads.doubleclick.PublisherAdView.class.getDeclaredField("adListener");
            listener.setAccessible(true);
            AdListener ads = (AdListener) listener.get(other.findViewById(R.id.adView));
            if (event == 0) ads.onAdFailedToLoad(3);
            else ads.onAdClosed();
            assertTrue(other.isFinishing());
        }
    }

    @Test
    public void plainScreensOpen() {
        // The drawer screen is checked for its layout and the app name; the choose screen only for
        // staying open once built.
        TestDrawerActivity drawer = Robolectric.buildActivity(TestDrawerActivity.class).setup().get();
        assertTrue(drawer.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(Host.VisibleTexts(drawer.getWindow().getDecorView()).contains(drawer.getString(R.string.app_name)));
        TeamChooseActivity choose = Robolectric.buildActivity(TeamChooseActivity.class).setup().get();
        assertFalse(choose.isFinishing());
    }
}
