/*
 * Checks rules that hold without the main screen. These cover where NewsAdapter inserts ad rows
 * and how it appends a page, how the gallery index wraps, how CommonHelper words elapsed time in
 * Italian, and that SecurityHelper.MD5 gives a full hex digest. Posts builds plain posts, and
 * Types reduces an adapter's items to a string of 'p' for posts and 'A' for ads, so each layout
 * check is a single equality.
 */
package com.tcc.android.dimarzio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tcc.android.dimarzio.adapters.NewsAdapter;
import com.tcc.android.dimarzio.data.json.Post;
import com.tcc.android.dimarzio.data.persistence.NewsTagCall;
import com.tcc.android.dimarzio.helpers.CommonHelper;
import com.tcc.android.dimarzio.helpers.SecurityHelper;
import com.tcc.android.dimarzio.layoutmanager.activities.NewsGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;

import runner.Host;

@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

    private static ArrayList<Post> Posts(int count) {
        ArrayList<Post> posts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Post post = new Post();
            post.type = "post";
            post.title = "Notizia " + i;
            posts.add(post);
        }
        return posts;
    }

    private static String Types(NewsAdapter adapter) {
        StringBuilder types = new StringBuilder();
        for (Post post : adapter.Items) types.append(post.type.equals("ads") ? 'A' : 'p');
        return types.toString();
    }

    @Test
    public void adRowsFollowEveryTenPosts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 20 posts get an ad after the 10th and another after the 20th, so an ad also ends the
        // list. 9 posts never reach ten and get none.
        assertEquals("ppppppppppAppppppppppA", Types(new NewsAdapter(Posts(20), activity, null, "NEWS", null)));
        assertEquals("ppppppppp", Types(new NewsAdapter(Posts(9), activity, null, "NEWS", null)));

        // Replacing the items adds ads again, but never next to an ad already in place.
        NewsAdapter adapter = new NewsAdapter(Posts(5), activity, null, "NEWS", null);
        ArrayList<Post> withAd = Posts(12);
        // Index 10 is already an ad, so the 13 items stay as given: no second ad is placed next to
        // it, and only two posts follow.
        withAd.add(10, Post.GetAdsPost());
        adapter.SetItems(withAd);
        assertEquals("ppppppppppApp", Types(adapter));
    }

    @Test
    public void nextPageAppendsPostsThenAnAdAndEndsWithANotice() throws Exception {
        Host.Start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The call names tag news_tag at page 1. The reply below is passed straight to
        // SuccessfulCall with that tag, without the network.
        NewsAdapter adapter = new NewsAdapter(Posts(3), activity, new NewsTagCall("news_tag", "bm90aXppZQ==", 1), "NEWS", container);

        adapter.SuccessfulCall("{\"version\":\"1\",\"posts\":[{\"type\":\"post\",\"title\":\"Nuova\"}]}", "news_tag");
        // The 3 existing posts plus 1 new one, then the ad that closes the appended page.
        assertEquals("ppppA", Types(adapter));
        assertEquals("Nuova", adapter.Items.get(3).title);

        // The page past the end holds no posts: a notice.
        adapter.LoadNextPage();
        // LoadNextPage does go to the backend started above, so the toast is awaited.
        Host.Until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Nessuna notizia rimanente", ShadowToast.getTextOfLatestToast());
        // The empty page leaves the items as they were.
        assertEquals("ppppA", Types(adapter));
    }

    @Test
    public void galleryWrapsAtBothEnds() {
        NewsGalleryActivity gallery = new NewsGalleryActivity();
        gallery.Gallery = new Post.Photo[5];
        // With 5 photos, index 5 wraps to 0 and -1 wraps to 4. An index in range, 3, comes back
        // unchanged.
        assertEquals(0, gallery.scrollArray(5));
        assertEquals(4, gallery.scrollArray(-1));
        assertEquals(3, gallery.scrollArray(3));
    }

    @Test
    public void easyReadingTimeSpeaksItalian() {
        long minute = 60_000L, hour = 60 * minute, day = 24 * hour;
        long now = System.currentTimeMillis();
        assertEquals("adesso", CommonHelper.GetEasyReadingTime(new Date(now - 10_000)));
        // Each case sits a little past its boundary, such as a minute plus 1000 ms, so the
        // expected unit does not hinge on an exact threshold.
        assertEquals("1 minuto", CommonHelper.GetEasyReadingTime(new Date(now - minute - 1000)));
        assertEquals("5 minuti", CommonHelper.GetEasyReadingTime(new Date(now - 5 * minute - 1000)));
        assertEquals("1 ora", CommonHelper.GetEasyReadingTime(new Date(now - hour - 1000)));
        // 30 hours still reads in hours, so days start beyond 24 hours. 40 days already reads as
        // one month.
        assertEquals("30 ore", CommonHelper.GetEasyReadingTime(new Date(now - 30 * hour)));
        assertEquals("3 giorni", CommonHelper.GetEasyReadingTime(new Date(now - 3 * day)));
        assertEquals("1 mese", CommonHelper.GetEasyReadingTime(new Date(now - 40 * day)));
        assertEquals("2 mesi", CommonHelper.GetEasyReadingTime(new Date(now - 70 * day)));
        assertEquals("1 anno", CommonHelper.GetEasyReadingTime(new Date(now - 400 * day)));
        assertEquals("2 anni", CommonHelper.GetEasyReadingTime(new Date(now - 800 * day)));
    }

    @Test
    public void imageCacheNamesAreFullMd5Digests() {
        // The digest of "" holds bytes below 0x10, each still two digits.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SecurityHelper.MD5(""));
    }
}
