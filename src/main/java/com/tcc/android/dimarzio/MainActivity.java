/*
 * Home screen that builds a four-tab news pager and a navigation drawer of categories and team
 * lists. onCreate calls CheckPosts, which either fetches the signed-in user from Firebase
 * (GetResponse then calls LoadPost) or calls LoadPost directly. LoadPost requests news for the
 * favourite team, and SuccessfulCall caches that response and runs InitializePager. Offline, the
 * cached response is fed to SuccessfulCall instead. onResume repeats the cycle when the favourite
 * team has changed, and page changes restyle the tabs through SelectTab.
 */
package com.tcc.android.dimarzio;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.google.firebase.auth.FirebaseAuth;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.squareup.picasso.Picasso;
import com.tcc.android.dimarzio.Interfaces.IFirebaseCall;
import com.tcc.android.dimarzio.Interfaces.ISelectTeam;
import com.tcc.android.dimarzio.adapters.Items.ExpandableItem;
import com.tcc.android.dimarzio.adapters.Items.TeamItem;
import com.tcc.android.dimarzio.adapters.MainPagerAdapter;
import com.tcc.android.dimarzio.adapters.SelectTeamAdapter;
import com.tcc.android.dimarzio.adapters.holders.TabViewHolder;
import com.tcc.android.dimarzio.data.json.VersionInfo;
import com.tcc.android.dimarzio.data.persistence.FirebasePersistence;
import com.tcc.android.dimarzio.firebase.db.FirebaseDBHelper;
import com.tcc.android.dimarzio.firebase.db.FirebaseGDMUser;
import com.tcc.android.dimarzio.helpers.CommonHelper;
import com.tcc.android.dimarzio.helpers.NetworkHelper;
import com.tcc.android.dimarzio.helpers.NotifyHelper;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StorageHelper;
import com.tcc.android.dimarzio.helpers.StyleHelper;
import com.tcc.android.dimarzio.helpers.network.HTTPHelper;
import com.tcc.android.dimarzio.helpers.network.IHttpCall;
import com.tcc.android.dimarzio.layoutmanager.activities.AdOverlayActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.DrawerActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.NewsActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.ProfileActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.UnregisteredActivity;
import com.tcc.android.dimarzio.layoutmanager.fragments.ManageFavouriteFragment;
import com.tcc.android.dimarzio.layoutmanager.fragments.MainFragment;
import com.tcc.android.dimarzio.layoutmanager.fragments.VideoFragment;

import java.util.ArrayList;
import java.util.Map;

public class MainActivity extends DrawerActivity
        implements IHttpCall, ISelectTeam, IFirebaseCall {

    /**
     * Static, so it outlives this activity instance: the ad overlay starts on the first onCreate
     * of the process and is skipped when the activity is recreated later.
     */
    private static boolean sAdOverlayStarted;

    /**
     * Requested together by AskPermissions with request code 1 whenever CommonHelper reports any
     * of them missing.
     */
    public String[] Permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Global favourite team used by the last LoadPost; onResume compares the current favourite
     * with it to decide whether to reload.
     */
    String LoadedFavourite;
    /**
     * Tab titles, which are also the keys into SessionHelper.getBitmaps() for tab icons.
     * InitializePager adds pages in this array order, so this order is the on-screen tab order.
     * The slot switch there only chooses the fragment type for each page.
     */
    String[] Pages = {
            "PREFERITI",
            "NEWS",
            "MERCATO",
            "VIDEO"
    };
    /**
     * Loading spinner; InitializePager dismisses it on success and ErrorCall dismisses it on
     * failure.
     */
    ProgressDialog PD;
    ViewPager VP;
    /**
     * Adapter holding the real tab pages, replaced every time InitializePager runs.
     */
    MainPagerAdapter FPIA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar colour is applied before super.onCreate and before the layout is set.
        StyleHelper.SetStatusBarColor(getWindow(), StyleHelper.GetStringColorFromColors(this, R.color.DarkGreenStatusBar));
        super.onCreate(savedInstanceState);
        SetLayout(R.layout.activity_main);
        PD = StyleHelper.SetSpinner(this);


        AskPermissions();
        // Installs the custom tab provider before RenewSTL attaches the pager, so tabs created at
        // that point use the icon layout and a TabViewHolder.
        ManageCustomPagerTabs();

        findViewById(R.id.Hamburger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenDrawer();
            }
        });

        findViewById(R.id.Profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile();
            }
        });

        SessionHelper.SetUpAdWebview(findViewById(R.id.AdView));
        VP = findViewById(R.id.viewpager);

        // selectorListView is the team/competition list that ShowDrawerExpandable swaps with the
        // category list.
        selectorListView = findViewById(R.id.TeamsList);

        NetworkHelper.NotifyNoConnection(findViewById(R.id.MainContainer), false);

        // Only "Squadre" and "Competizioni" have sub-items, which are the two categories
        // OnDrawerItemClick treats as selector lists. Groups with no sub-items open news directly
        // through OnDrawerGroupClick.
        SetExpandableItems(new ArrayList<ExpandableItem>() {{
            add(new ExpandableItem("News calcio", new ArrayList<>()));
            add(new ExpandableItem("Ultime dai campi", new ArrayList<>()));
            add(new ExpandableItem("Foto", new ArrayList<>()));
            add(new ExpandableItem("Rubriche e storie", new ArrayList<>()));
            add(new ExpandableItem("Fantamania", new ArrayList<>()));
            add(new ExpandableItem("Squadre", new ArrayList<String>() {{
                add("Serie A");
                add("Altre Squadre");
            }}));
            add(new ExpandableItem("Competizioni", new ArrayList<String>() {{
                add("Campionati Italiani");
                add("Coppe");
                add("Altri Campionati");
            }}));
        }});

        // Starts the load that ends in InitializePager, which is where the tabs first get pages.
        CheckPosts();

        if (drawer != null)
            drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                    // Closing the drawer resets it to the logo and category list, so it reopens in
                    // its default state after browsing a team list.
                    if (expandableListView != null && selectorListView != null) {
                        ShowDrawerLogo(true, null);
                        ShowDrawerExpandable(true);
                    }
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });

        if (!sAdOverlayStarted) {
            sAdOverlayStarted = true;
            AdOverlayActivity.startActivity(this);
        }
    }

    /**
     * With show true, only the logo is visible. With show false, the title and back button are
     * visible, and the title text changes only when a non-null title is given.
     */
    public void ShowDrawerLogo(boolean show, String title) {
        TextView Title = DrawerHeader.findViewById(R.id.DrawerTitle);
        if (!show && title != null) Title.setText(title);

        Title.setVisibility(show ? View.GONE : View.VISIBLE);
        DrawerHeader.findViewById(R.id.gdm_logo).setVisibility(show ? View.VISIBLE : View.GONE);
        DrawerHeader.findViewById(R.id.BackButton).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows exactly one of the two drawer lists: the categories when show is true, otherwise the
     * team/competition selector.
     */
    public void ShowDrawerExpandable(boolean show) {
        expandableListView.setVisibility(show ? View.VISIBLE : View.GONE);
        selectorListView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * The favourite team name is turned into a tag, Base64-encoded with NO_WRAP so no line break
     * enters the URL, and requested as page "1". LoadedFavourite is passed as the call's tag, and
     * SuccessfulCall receives it as `from`.
     */
    public void LoadPost() {
        findViewById(R.id.NoConnectionToast).setVisibility(View.GONE);
        LoadedFavourite = SessionHelper.GetGlobalFavouriteTeam(this);
        HTTPHelper.GetString(this, SessionHelper.GetURL_NEWS_API(
                Base64.encodeToString(
                        CommonHelper.TitleToTag(LoadedFavourite).getBytes(),Base64.NO_WRAP),
                "1"), null, LoadedFavourite, this, Request.Method.GET);
    }

    /**
     * A signed-in user with no cached DB record is fetched first, and GetResponse then calls
     * LoadPost. Offline, the text SuccessfulCall stored under the favourite team is replayed
     * through it instead of a network call.
     */
    public void CheckPosts() {
        if (NetworkHelper.IsOnline(this)) {
            if (FirebasePersistence.getFirebaseDBUser(this) == null && FirebaseAuth.getInstance().getCurrentUser() != null)
                FirebaseDBHelper.GetUser(this, FirebaseAuth.getInstance().getCurrentUser().getUid());
            else
                LoadPost();
        } else {
            findViewById(R.id.NoConnectionToast).setVisibility(View.VISIBLE);
            // With nothing cached for the favourite team, "{}" is parsed instead; it then still
            // reaches InitializePager, because the tag equals the favourite.
            SuccessfulCall(StorageHelper.GetFromShared(this, SessionHelper.GetFavouriteTeam(this), "{}"), SessionHelper.GetFavouriteTeam(this));
        }
    }

    @Override
    public void OnDrawerItemClick(String title, String category) {
        super.OnDrawerItemClick(title, category);

        // category must be non-null here. Items under "Squadre" or "Competizioni" switch the
        // drawer to the selector list; any other item opens news and returns early.
        if (category.equals("Squadre") || category.equals("Competizioni")) {
            ShowDrawerLogo(true, null);
            // The back button restores the logo and the category list without closing the drawer.
            DrawerHeader.findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowDrawerLogo(true, null);
                    ShowDrawerExpandable(true);
                }
            });
        } else {
            ShowDrawerLogo(false, title);
            CloseDrawer();

            // addBack true sets the "ShowFav" extra for NewsActivity.
            StartNewsByTitle(title, true);

            return;
        }

        ShowDrawerLogo(false, title);
        ShowDrawerExpandable(false);
        // Team sub-items map to the config keys "serie_a" and "europe". Competition sub-items pass
        // their own title as the key under "competitions". An unmatched title leaves the selector
        // list unchanged.
        switch (title) {
            case "Serie A":
                LoadSelectorByString("serie_a");
                break;
            case "Altre Squadre":
                LoadSelectorByString("europe");
                break;
            case "Campionati Italiani":
                LoadCompetizioniByString(title);
                break;
            case "Coppe":
                LoadCompetizioniByString(title);
                break;
            case "Altri Campionati":
                LoadCompetizioniByString(title);
                break;
        }

    }

    @Override
    public void OnDrawerGroupClick(String title, int children) {
        super.OnDrawerGroupClick(title, children);
        // Only a group without sub-items opens news directly; the others just get the base class
        // behaviour.
        if (children == 0) {
            StartNewsByTitle(title, false);
            CloseDrawer();
        }
    }

    /**
     * Every drawer or team selection opens NewsActivity with the title, the ShowFav flag and
     * FromDrawer set to true.
     */
    private void StartNewsByTitle(String title, boolean addBack) {
        Intent Intent = new Intent(this, NewsActivity.class);
        Intent.putExtra("Title", title);
        Intent.putExtra("ShowFav", addBack);
        Intent.putExtra("FromDrawer", true);
        startActivity(Intent);
    }

    private void AskPermissions() {
        if (!CommonHelper.hasPermissions(this, Permissions))
            ActivityCompat.requestPermissions(this, Permissions, 1);
    }

    /**
     * An empty adapter is attached first, so the pager holds no pages while the new item list is
     * built.
     */
    private void InitializePager() {
        VP = findViewById(R.id.viewpager);
        VP.setAdapter(new FragmentStatePagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this).create()));


        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        for (String page : Pages) {
            try {
                // A title with no matching case keeps slot -1, matches no case below and is not
                // added.
                int slot = -1;

                switch (page) {
                    case "PREFERITI":
                        slot = 0;
                        break;
                    case "VIDEO":
                        slot = 3;
                        break;
                    case "NEWS":
                        slot = 1;
                        break;
                    case "MERCATO":
                        slot = 2;
                        break;
                }

                switch (slot) {
                    case 0:
                        // A favourite of "Altro" shows the fragment for choosing a favourite
                        // instead of that team's news.
                        if (SessionHelper.GetFavouriteTeam(this).equals("Altro")) {
                            creator.add(page, ManageFavouriteFragment.class, new Bundler()
                                    .putString("Title", page)
                                    .get());
                        } else {
                            creator.add(page, MainFragment.class, new Bundler()
                                    .putString("Title", page)
                                    .putString("Tag", SessionHelper.GetFavouriteTeam(this))
                                    .get());
                        }
                        break;
                    case 1:
                        creator.add(page, MainFragment.class, new Bundler()
                                .putString("Title", page)
                                .putString("Tag", SessionHelper.GetTabTags()[0])
                                .get());
                        break;
                    case 2:
                        creator.add(page, MainFragment.class, new Bundler()
                                .putString("Title", page)
                                .putString("Tag", "news-calciomercato")
                                .get());
                        break;
                    case 3:
                        creator.add(page, VideoFragment.class, new Bundler()
                                .putString("Title", page)
                                .get());
                        break;
                }
            } catch (Exception ignored) {
            }
        }

        FPIA = new MainPagerAdapter(getSupportFragmentManager(), creator.create());

        VP.setAdapter(FPIA);
        // Rebinds the tab strip to the new adapter, so tab views are created again for the new
        // pages.
        RenewSTL();
        PD.dismiss();
        // Opens on NEWS (index 1) rather than PREFERITI.
        VP.setCurrentItem(1);
    }

    /**
     * Must run after each adapter change, or the tab strip would stay bound to the old pages.
     */
    public void RenewSTL() {
        ((SmartTabLayout) findViewById(R.id.viewpagertab)).setViewPager(VP);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads only when the favourite changed since the last LoadPost, for example after
        // editing it in another screen.
        if (!SessionHelper.GetFavouriteTeam(this).equals(LoadedFavourite))
            CheckPosts();

        NetworkHelper.NotifyNoConnection(findViewById(R.id.MainContainer), false);
    }

    /**
     * Builds the team list from the config map under `tag`. Each team key maps to a list whose
     * first entry holds the "default-mdpi" and "active-mdpi" icon addresses. Concatenating with ""
     * turns a missing entry into "null". A team is marked selected when its key equals the global
     * favourite ignoring case, for example favourite "Juventus" and key "juventus".
     */
    public void LoadSelectorByString(String tag) {
        String FavTeam = SessionHelper.GetGlobalFavouriteTeam(this);
        ArrayList<TeamItem> List = new ArrayList<>();
        Map<String, Object> Teams = (Map<String, Object>) SessionHelper.GetSySystem(this).get(tag);
        for (Object Team : Teams.keySet()) {
            Map<String, Object> TeamInfo = ((ArrayList<Map<String, Object>>) Teams.get(Team)).get(0);
            boolean IsFav = FavTeam.toLowerCase().equals(Team.toString().toLowerCase());
            List.add(new TeamItem((String) Team, TeamInfo.get("default-mdpi") + "", TeamInfo.get("active-mdpi") + "").SetSelected(IsFav));
        }
        // Passing this as the ISelectTeam listener routes a tap to TeamSelected, which opens that
        // team's news.
        SelectTeamAdapter Adapter = new SelectTeamAdapter(List, this, true, this);
        ((ListView) findViewById(R.id.TeamsList)).setAdapter(Adapter);
    }

    /**
     * Same as LoadSelectorByString, but it reads one level deeper under "competitions" and
     * compares against GetFavouriteTeam instead of the global favourite.
     */
    public void LoadCompetizioniByString(String tag) {
        String FavTeam = SessionHelper.GetFavouriteTeam(this);
        ArrayList<TeamItem> List = new ArrayList<>();
        Map<String, Object> Teams = (Map<String, Object>) ((Map<String, Object>) SessionHelper.GetSySystem(this).get("competitions")).get(tag);
        for (Object Team : Teams.keySet()) {
            Map<String, Object> TeamInfo = ((ArrayList<Map<String, Object>>) Teams.get(Team)).get(0);
            boolean IsFav = FavTeam.toLowerCase().equals(Team.toString().toLowerCase());
            List.add(new TeamItem((String) Team, TeamInfo.get("default-mdpi") + "", TeamInfo.get("active-mdpi") + "").SetSelected(IsFav));
        }
        SelectTeamAdapter Adapter = new SelectTeamAdapter(List, this, true, this);
        ((ListView) findViewById(R.id.TeamsList)).setAdapter(Adapter);
    }


    @Override
    public void SuccessfulCall(String response, String from) {
        // The HTTP callback can arrive after the activity is gone, so nothing is touched then.
        if (!isDestroyed()) {

            VersionInfo VI = VersionInfo.FromJson(response);
            // The version check runs for every response, including replayed cached ones.
            SessionHelper.ManageVersion(this, VI.version);

            // Only a response tagged with the current favourite is cached and builds the pager.
            // One whose tag no longer matches, for example after the favourite changed
            // mid-request, only updates the version.
            if (from.equals(SessionHelper.GetFavouriteTeam(this))) {
                Log.w("#SkyGdm", "SuccessfulCall: " + from);
                StorageHelper.PutInShared(this, from, response);
                InitializePager();
            }
        }
    }
    @Override
    public void ErrorCall(String response) {
        // On failure the pager is not built; only the spinner is hidden.
        if (PD != null && PD.isShowing()) PD.dismiss();
    }

    @Override
    public void OpenDrawer_Click(View view) {
        ToggleDrawer();
    }

    @Override
    public void TeamSelected(String Team) {
        StartNewsByTitle(Team, true);
    }

    /**
     * Signed-out users go to UnregisteredActivity whether online or not. Signed-in users reach the
     * profile only when online.
     */
    public void OpenProfile() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(this, UnregisteredActivity.class));
            return;
        }
        if (NetworkHelper.IsOnline(this))
            startActivity(new Intent(this, ProfileActivity.class));
        else
            NotifyHelper.Toast(this, "Connessione Assente");
    }

    @Override
    public void GetResponse(Object Response) {
        // A null result shows an error toast and skips LoadPost, so the pager is not built on this
        // path.
        if (Response != null) {
            FirebasePersistence.setFirebaseDBUser(this, (FirebaseGDMUser) Response);
            LoadPost();
        } else {
            Toast.makeText(this, "Errore nel recupero dell'utenza", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restyles tabs 0 to 3: the selected one gets white text and a fully opaque icon, the others
     * half-transparent white text and icons at 0.5 alpha. Each tab view's tag must hold the
     * TabViewHolder set in createTabView.
     */
    public void SelectTab(final SmartTabLayout STL, int pos) {
        for (int i = 0; i < 4; i++) {
            TabViewHolder tvh = (TabViewHolder) STL.getTabAt(i).getTag();
            tvh.TitleView.setTextColor(i == pos ? Color.WHITE : Color.parseColor("#80ffffff"));
            tvh.IconView.setAlpha(i == pos ? 1.0f : 0.5f);
        }

        // PREFERITI needs an account: a signed-out user selecting tab 0 is sent to
        // UnregisteredActivity and the pager moves back to NEWS.
        if (FirebaseAuth.getInstance().getCurrentUser() == null && pos == 0) {
            startActivity(new Intent(this, UnregisteredActivity.class));
            VP.setCurrentItem(1);
        }

        STL.invalidate();
    }

    /**
     * Supplies each tab's view and forwards page selections to SelectTab.
     */
    private void ManageCustomPagerTabs() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        final SmartTabLayout STL = findViewById(R.id.viewpagertab);
        STL.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                // The holder is stored as the view's tag so SelectTab can reach the title and icon
                // views later without lookups.
                View view = inflater.inflate(R.layout.item_tab_icon, container, false);

                if (view.getTag() == null) {
                    TabViewHolder itemColorTabViewHolder = new TabViewHolder();
                    itemColorTabViewHolder.TitleView = view.findViewById(R.id.custom_tab_text);
                    itemColorTabViewHolder.IconView = view.findViewById(R.id.custom_tab_icon);
                    view.setTag(itemColorTabViewHolder);
                }

                String title = adapter.getPageTitle(position).toString();

                TabViewHolder VH = (TabViewHolder) view.getTag();
                VH.TitleView.setText(title);
                // The icon is loaded by Picasso from the entry in SessionHelper.getBitmaps() keyed
                // by the tab title.
                Picasso.with(MainActivity.this).load(SessionHelper.getBitmaps().get(title)).into(VH.IconView);

                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // New tabs start with position 0 highlighted; SelectTab corrects the styling on
                // each page change.
                VH.TitleView.setTextColor(position == 0 ? Color.WHITE : Color.parseColor("#80ffffff"));
                VH.IconView.setAlpha(position == 0 ? 1.0f : 0.5f);

                return view;
            }

        });
        // The listener is set on the tab strip, which passes the pager's page events on to it.
        STL.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                SelectTab(STL, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
