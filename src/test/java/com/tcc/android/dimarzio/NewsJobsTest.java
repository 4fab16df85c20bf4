/*
 * Drives the app's news screens end to end under Robolectric, against the backend that Host starts
 * before each test, and signs out of Firebase after each test. Each test launches or builds an
 * activity, clicks real views, then checks texts, visibility and the Intent of the activity
 * started last. TabList and Row reach through the main pager and a list's adapter to find views,
 * and SignIn creates a fresh account for the favourite-team steps. Host.LastStarted is often
 * called with its result dropped just before a click, so the next call reads what that click
 * starts.
 */
package com.tcc.android.dimarzio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.tcc.android.dimarzio.adapters.MainPagerAdapter;
import com.tcc.android.dimarzio.adapters.holders.TabViewHolder;
import com.tcc.android.dimarzio.data.json.Post;
import com.tcc.android.dimarzio.firebase.db.FirebaseDBHelper;
import com.tcc.android.dimarzio.firebase.db.FirebaseGDMUser;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StorageHelper;
import com.tcc.android.dimarzio.layoutmanager.activities.NewsActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.NewsGalleryActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.ShareActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.UnregisteredActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import runner.Host;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Before
    public void start() throws Exception {
        Host.Start();
    }

    @After
    public void signOut() {
        // Runs even when a test fails, so a user signed in by SignIn does not carry over into the
        // next test's signed-out checks.
        FirebaseAuth.getInstance().signOut();
    }

    /** The list of the main screen's tab at position. */
    private static ListView TabList(MainActivity main, int position) {
        // The page comes from the pager's adapter, so this works only once the main screen has
        // built it. The page's fragment must have a view, since Fragment.getView returns null
        // before its view exists and the lookup would then throw.
        MainPagerAdapter pages = (MainPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        return pages.getPage(position).getView().findViewById(R.id.FragmentList);
    }

    /** The row of list whose title is title, as the list binds it. */
    private static View Row(ListView list, String title) {
        // Binds each position afresh with a null convertView, so the row returned is a new view
        // carrying the adapter's listeners, not one on screen. The first row whose visible texts
        // include the title wins.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Host.VisibleTexts(row).contains(title)) return row;
        }
        // Failing here names the missing title instead of leaving a null for the caller to click.
        throw new AssertionError("no row " + title);
    }

    private static void SignIn(android.content.Context context) {
        // System.nanoTime gives each address its own suffix, so repeated runs against the same
        // auth backend do not ask for an account that already exists.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("tifoso" + System.nanoTime() + "@example.com", "segreta1");
        // Registers the just-created account's uid in the app's database, using CreateV1User with
        // the values given. The favourite steps rely on this signed-in user existing when they
        // click the heart.
        FirebaseDBHelper.SignUpOnDB(context, FirebaseGDMUser.CreateV1User(FirebaseAuth.getInstance().getCurrentUser().getUid(), "Altro", false));
    }

    @Test
    public void mainScreenTabsDrawerAndProfile() {
        MainActivity main = Host.Launch();
        ViewPager pager = main.findViewById(R.id.viewpager);
        SmartTabLayout tabs = main.findViewById(R.id.viewpagertab);
        // The pager opens on position 1, NEWS, not on the first tab.
        assertEquals(1, pager.getCurrentItem());
        for (int i = 0; i < 4; i++) {
            TabViewHolder tab = (TabViewHolder) tabs.getTabAt(i).getTag();
            assertEquals(new String[]{"PREFERITI", "NEWS", "MERCATO", "VIDEO"}[i], tab.TitleView.getText().toString());
            assertNotNull(tab.IconView.getDrawable());
            // Only the selected tab, index 1, has a white title. The other three use white at
            // alpha 0x80, about half opacity.
            assertEquals(i == 1 ? Color.WHITE : Color.parseColor("#80ffffff"), tab.TitleView.getCurrentTextColor());
        }
        Host.LastStarted();

        // PREFERITI while signed out: the sign-in screen, and the pager snaps back to NEWS.
        tabs.getTabAt(0).performClick();
        // The condition holds at once, so the call is made only for what Host.Until does before
        // checking, letting the click's effects run before the asserts.
        Host.Until(() -> true);
        assertEquals(UnregisteredActivity.class.getName(), Host.LastStarted().getComponent().getClassName());
        // The tab click must not leave the pager on PREFERITI.
        assertEquals(1, pager.getCurrentItem());

        main.findViewById(R.id.Hamburger).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer slides in as frames are drawn.
        assertTrue(Host.Until(() -> {
            // Each poll calls computeScroll to step the slide, as drawing a frame would, until the
            // drawer reports open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        }));

        main.findViewById(R.id.Profile).performClick();
        // Signed out, the profile button leads to the same sign-in screen as the PREFERITI tab.
        assertEquals(UnregisteredActivity.class.getName(), Host.LastStarted().getComponent().getClassName());
    }

    @Test
    public void newsTabsListPageRefreshAndOpenAPost() throws Exception {
        MainActivity main = Host.Launch();
        ListView news = TabList(main, 1);
        // 23 posts, with an ad row after the tenth and after the twentieth.
        assertEquals(25, news.getCount());
        // Counting from 0, posts fill 0 to 9 and the first ad sits at 10. Posts then fill 11 to
        // 20, the second ad sits at 21, and the last three posts fill 22 to 24.
        assertEquals("ads", ((Post) news.getItemAtPosition(10)).type);
        assertEquals("ads", ((Post) news.getItemAtPosition(21)).type);
        List<String> first = Host.VisibleTexts(news.getAdapter().getView(0, null, news));
        // The first row's texts in display order: tag, the IN EVIDENZA label, title, author and
        // elapsed time.
        assertEquals(List.of("Juventus", "IN EVIDENZA", "Juventus, visite mediche per il nuovo centrocampista", "Marco Rossi", "20 minuti"), first);

        // Scrolling to the end asks for page 2, which holds nothing.
        ShadowToast.reset();
        // Selecting rows one by one moves toward the end until a toast appears. The loop also
        // stops after the last row, so it ends even if no toast comes.
        for (int i = 0; i < news.getCount() && ShadowToast.getTextOfLatestToast() == null; i++) {
            news.setSelection(i);
            // Each step waits a bounded 300, as Host.Until measures it, for the toast before
            // moving on.
            Host.Until(() -> ShadowToast.getTextOfLatestToast() != null, 300);
        }
        assertEquals("Nessuna notizia rimanente", ShadowToast.getTextOfLatestToast());

        // Pull to refresh loads page 1 again, and stores it under the tab's tag.
        String tag = SessionHelper.GetTabTags()[0];
        // Overwriting the cached value with "{}" first means the check below passes only if the
        // refresh wrote fresh data under this tag.
        StorageHelper.PutInShared(main, tag, "{}");
        // Relies on the list being the direct child of its SwipeRefreshLayout in the tab's layout.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) news.getParent();
        Host.Pull(refresh);
        assertTrue(Host.Until(() -> !refresh.isRefreshing()));
        // The count is again 25 after the reload, so reloading page 1 does not add a second set of
        // rows or ads.
        assertEquals(25, news.getCount());
        assertTrue(StorageHelper.GetFromShared(main, tag, "").contains("visite mediche"));

        // MERCATO lists its own posts.
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        // Lets the page change take effect before the MERCATO fragment's list is looked up.
        Host.Until(() -> true);
        ListView market = TabList(main, 2);
        assertTrue(Host.VisibleTexts(market.getAdapter().getView(1, null, market)).contains("Inter, accordo vicino per il difensore olandese"));

        // A tap on a post opens the post screen with it.
        Host.LastStarted();
        // The clicked view is a freshly bound row, so this exercises the adapter's own click
        // listener. This gallery post is expected to open NewsGalleryActivity.
        Row(news, "Roma, le foto della presentazione della nuova maglia").performClick();
        Intent open = Host.LastStarted();
        assertEquals(NewsGalleryActivity.class.getName(), open.getComponent().getClassName());
        // The post travels as the Serializable extra "Post". The title check shows that the tapped
        // row's post was sent, not a neighbour's.
        assertEquals("Roma, le foto della presentazione della nuova maglia", ((Post) open.getSerializableExtra("Post")).title);
    }

    @Test
    public void drawerOpensSectionsTeamsAndGoesBack() {
        MainActivity main = Host.Launch();
        ExpandableListView groups = main.findViewById(R.id.ExpandableList);
        // OpenDrawer is called directly instead of tapping the hamburger button.
        main.OpenDrawer();
        Host.Until(() -> true);
        Host.LastStarted();

        // A leaf section opens its news.
        groups.performItemClick(groups.getAdapter().getView(1, null, groups), 1, 1);
        Intent section = Host.LastStarted();
        assertEquals(NewsActivity.class.getName(), section.getComponent().getClassName());
        assertEquals("Ultime dai campi", section.getStringExtra("Title"));

        // "News calcio" reopens the main screen.
        groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
        // Group 0 starts MainActivity again, even from the main screen itself.
        assertEquals(MainActivity.class.getName(), Host.LastStarted().getComponent().getClassName());

        // Squadre → Serie A swaps the drawer to the team list from sy_system.
        groups.expandGroup(5);
        Host.Until(() -> true);
        // getChildView is asked for group 5 after it was expanded above. Child 0 is the Serie A
        // entry, and its own click listener performs the swap to the team list.
        View serieA = groups.getExpandableListAdapter().getChildView(5, 0, false, null, groups);
        serieA.performClick();
        ListView teams = main.findViewById(R.id.TeamsList);
        TextView title = main.DrawerHeader.findViewById(R.id.DrawerTitle);
        assertEquals(View.VISIBLE, teams.getVisibility());
        assertEquals(View.GONE, groups.getVisibility());
        assertEquals("Serie A", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        // Eight teams come from the stored sy_system data for Serie A.
        assertEquals(8, teams.getCount());

        View juventus = teams.getAdapter().getView(0, null, teams);
        assertTrue(Host.VisibleTexts(juventus).contains("Juventus"));
        juventus.performClick();
        Intent team = Host.LastStarted();
        // The team screen receives the team name as its Title extra.
        assertEquals("Juventus", team.getStringExtra("Title"));

        // Back restores the first level.
        main.DrawerHeader.findViewById(R.id.BackButton).performClick();
        // Back swaps the two lists' visibility again and shows the logo in the header once more.
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals(View.GONE, teams.getVisibility());
        assertEquals(View.VISIBLE, main.DrawerHeader.findViewById(R.id.gdm_logo).getVisibility());
    }

    @Test
    public void newsByTitleListsAndManagesTheFavourite() throws Exception {
        Host.Launch();
        Host.LastStarted();
        // Title picks the posts listed and ShowFav is set so the favourite heart is shown.
        // FromDrawer is passed as a drawer entry would pass it.
        NewsActivity team = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("Title", "Juventus").putExtra("ShowFav", true).putExtra("FromDrawer", true)).setup().get();
        ListView list = team.findViewById(R.id.NewsListView);
        // The adapter appears only after the posts load, so waiting for it marks the end of the
        // load.
        assertTrue(Host.Until(() -> list.getAdapter() != null));
        assertEquals("Juventus", ((TextView) team.findViewById(R.id.title)).getText().toString());
        assertEquals(3, list.getCount());
        assertEquals("Juventus, visite mediche per il nuovo centrocampista", ((Post) list.getItemAtPosition(0)).title);

        // Signed out, the heart opens the sign-in screen.
        team.findViewById(R.id.FavouriteHeart).performClick();
        assertEquals(UnregisteredActivity.class.getName(), Host.LastStarted().getComponent().getClassName());

        // Signed in, it offers to add the team, stores it and redraws the heart.
        SignIn(team);
        // After SignIn, the same heart opens a dialog instead of the sign-in screen.
        team.findViewById(R.id.FavouriteHeart).performClick();
        // ShadowAlertDialog keeps the latest shown dialog, so no reference from the activity is
        // needed.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView action = dialog.findViewById(R.id.action);
        assertEquals("AGGIUNGI", action.getText().toString());
        action.performClick();
        Host.Until(() -> true);
        assertEquals("Juventus", SessionHelper.GetFavouriteTeam(team));
        assertTrue(ShadowToast.showedToast("La tua squadra preferita ora è Juventus"));

        // Removing it stores "Altro".
        team.findViewById(R.id.FavouriteHeart).performClick();
        // A second click opens a new dialog. With Juventus now stored, its action reads RIMUOVI.
        dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("RIMUOVI", ((TextView) dialog.findViewById(R.id.action)).getText().toString());
        dialog.findViewById(R.id.action).performClick();
        assertEquals("Altro", SessionHelper.GetFavouriteTeam(team));

        // A title with no posts.
        NewsActivity empty = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("Title", "Liga").putExtra("ShowFav", true).putExtra("FromDrawer", true)).setup().get();
        ListView none = empty.findViewById(R.id.NewsListView);
        assertTrue(Host.Until(() -> none.getAdapter() != null));
        // A title with no posts still gets an adapter. It holds one placeholder Post whose title
        // is the empty-list message.
        assertEquals("Nessun elemento disponibile", ((Post) none.getItemAtPosition(0)).title);

        // "Rubriche e storie" asks for its fixed tag.
        NewsActivity columns = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("Title", "Rubriche e storie").putExtra("ShowFav", false).putExtra("FromDrawer", true)).setup().get();
        ListView stories = columns.findViewById(R.id.NewsListView);
        assertTrue(Host.Until(() -> stories.getAdapter() != null));
        // Three posts come back for this title even though ShowFav is false here.
        assertEquals(3, stories.getCount());

        // A reply that can't be read ends the wait as a failed call does.
        HttpServer garbled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 above lets the system pick a free port. The handler answers every path with
        // status 200 and a declared length of 8, matching the 8 bytes of "non json", then closes
        // the exchange.
        garbled.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 8);
            exchange.getResponseBody().write("non json".getBytes());
            exchange.close();
        });
        garbled.start();
        // Points the app's requests at this server through the dimarzio.server system property,
        // read by the activity built next.
        System.setProperty("dimarzio.server", "http://127.0.0.1:" + garbled.getAddress().getPort());
        Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("Title", "Juventus").putExtra("ShowFav", true).putExtra("FromDrawer", true)).setup();
        // The wait succeeds only once the latest dialog is no longer showing.
        assertTrue(Host.Until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // stop(0) closes the server without waiting, freeing its port.
        garbled.stop(0);
    }

    @Test
    public void postScreenShowsTheGalleryAndItsTeams() {
        MainActivity main = Host.Launch();
        Host.LastStarted();
        Row(TabList(main, 1), "Champions League, le foto della notte europea").performClick();
        // Host.Open yields the activity the click started, here the gallery post screen.
        NewsGalleryActivity post = Host.Open();
        Host.Until(() -> true);

        assertEquals("Giulia Verdi", ((TextView) post.findViewById(R.id.AuthorInfo)).getText().toString());
        assertEquals("6 ore", ((TextView) post.findViewById(R.id.TimeInfo)).getText().toString());
        assertEquals("Champions League", ((TextView) post.findViewById(R.id.NewsTag)).getText().toString());
        assertEquals("Champions League, le foto della notte europea", ((TextView) post.findViewById(R.id.PostTitle)).getText().toString());
        assertTrue(((TextView) post.findViewById(R.id.PostText)).getText().toString().contains("ultime notizie"));
        assertEquals("Pubblicità", ((TextView) ((android.view.ViewGroup) post.findViewById(R.id.publisherAdView)).getChildAt(0)).getText().toString());

        // The gallery: first photo and caption, arrows that wrap at both ends.
        TextView caption = post.findViewById(R.id.tvCaption);
        assertEquals("Il gol della vittoria", caption.getText().toString());
        // From the first photo, left goes to the last one.
        post.findViewById(R.id.ArrowLeft).performClick();
        assertEquals("La festa sotto la curva", caption.getText().toString());
        post.findViewById(R.id.ArrowRight).performClick();
        // From the last photo, right goes to the first and then the second, whose caption view is
        // hidden.
        post.findViewById(R.id.ArrowRight).performClick();
        assertEquals(View.GONE, caption.getVisibility());

        // The grid of the post's tags, in capitals; a known team opens sign-in while signed out.
        GridView grid = post.findViewById(R.id.TeamsGrid);
        // The post has three tags. Index 1 is shown upper-cased as INTER.
        assertEquals(3, grid.getCount());
        View inter = grid.getAdapter().getView(1, null, grid);
        assertTrue(Host.VisibleTexts(inter).contains("INTER"));
        inter.performClick();
        assertEquals(UnregisteredActivity.class.getName(), Host.LastStarted().getComponent().getClassName());

        post.findViewById(R.id.ShareButton).performClick();
        Intent share = Host.LastStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        post.findViewById(R.id.BackButton).performClick();
        // Back finishes the post screen rather than starting another activity.
        assertTrue(post.isFinishing());

        // A gallery post with no photos shows no arrows.
        Post bare = (Post) post.getIntent().getSerializableExtra("Post");
        // Reuses the post from the first screen with only its gallery cleared, so nothing else
        // differs in the new screen.
        bare.gallery = null;
        NewsGalleryActivity noPhotos = Robolectric.buildActivity(NewsGalleryActivity.class, new Intent().putExtra("Post", bare)).setup().get();
        // With no gallery, the whole arrow container is GONE.
        assertEquals(View.GONE, noPhotos.findViewById(R.id.GalleryActionsRelative).getVisibility());
    }

    @Test
    public void shareSendsThePostLink() {
        Post post = new Post();
        // Only url is set, and each of the four targets below checks that field.
        post.url = "http://127.0.0.1/news/1";
        Intent intent = new Intent().putExtra("Post", post);

        // A fresh ShareActivity is built for each target, because the first target finishes its
        // screen.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.ShareFacebook).performClick();
        Intent facebook = Host.LastStarted();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        // The post URL is appended to the sharer query as given, not encoded.
        assertEquals(Uri.parse("https://www.facebook.com/sharer/sharer.php?u=http://127.0.0.1/news/1"), facebook.getData());
        // The browser path finishes the share screen.
        assertTrue(share.isFinishing());

        share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.ShareWhatsapp).performClick();
        // The test environment has no such app installed, so sharing there ends in a toast.
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());

        share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.ShareSms).performClick();
        // The SMS path puts the link in the sms_body extra.
        assertEquals("http://127.0.0.1/news/1", Host.LastStarted().getStringExtra("sms_body"));

        share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.ShareMail).performClick();
        // The started intent is a chooser wrapping the mail intent under EXTRA_INTENT, so the
        // action and text are read from the inner one.
        Intent mail = Host.LastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("http://127.0.0.1/news/1", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Unlike the browser path, the mail path leaves the share screen alive.
        assertFalse(share.isDestroyed());
    }
}
