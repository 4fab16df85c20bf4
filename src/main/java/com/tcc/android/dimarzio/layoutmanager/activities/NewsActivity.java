/*
 * Shows a list of news for the title passed in the launching intent, together with a navigation
 * drawer for choosing other sections, teams or competitions. onCreate reads the "Title",
 * "FromDrawer" and "ShowFav" extras, sets up the toolbar and favourite heart, and requests the
 * first page of posts through HTTPHelper with the type "news_tag". The reply comes back in
 * SuccessfulCall or ErrorCall, which builds a NewsAdapter that loads later pages as the list nears
 * its end. Drawer picks, team picks and first-level entries each start a new NewsActivity through
 * StartNewsByTitle, so a new screen is stacked for every choice.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;
import com.tcc.android.dimarzio.Interfaces.ISelectTeam;
import com.tcc.android.dimarzio.MainActivity;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.adapters.Items.ExpandableItem;
import com.tcc.android.dimarzio.adapters.Items.TeamItem;
import com.tcc.android.dimarzio.adapters.NewsAdapter;
import com.tcc.android.dimarzio.adapters.SelectTeamAdapter;
import com.tcc.android.dimarzio.data.json.Author;
import com.tcc.android.dimarzio.data.json.NewsTag;
import com.tcc.android.dimarzio.data.json.Post;
import com.tcc.android.dimarzio.data.persistence.NewsTagCall;
import com.tcc.android.dimarzio.helpers.CommonHelper;
import com.tcc.android.dimarzio.helpers.NetworkHelper;
import com.tcc.android.dimarzio.helpers.NotifyHelper;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StyleHelper;
import com.tcc.android.dimarzio.helpers.network.HTTPHelper;
import com.tcc.android.dimarzio.helpers.network.IHttpCall;

import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("unchecked")
public class NewsActivity extends DrawerActivity implements IHttpCall, ISelectTeam {
    /**
     * Created by InitializeNews before the request is sent and dismissed by SuccessfulCall or
     * ErrorCall, so it must exist before either callback runs.
     */
    ProgressDialog PD;
    public String CustomTitle;
    /**
     * Base64 tag for CustomTitle, set by InitializeNews and reused by pull-to-refresh and by the
     * adapter's NewsTagCall, so every page and refresh asks for the same feed.
     */
    String Tag;
    boolean FromDrawer; //Se l'apertura proviene dal drawer, c'e' una imagine diversa in toolbar
    SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Called back by SelectTeamAdapter; picking the team already shown does nothing, and any other
     * team opens a new screen with the heart visible.
     */
    @Override
    public void TeamSelected(String TeamString){
        if(!TeamString.equals(CustomTitle))
            StartNewsByTitle(TeamString, true);
    }

    @Override
    public void OnDrawerItemClick(String title, String group) {
        super.OnDrawerItemClick(title, group);

        // Only these two groups have sub-items, so they swap the drawer to the selector view
        // instead of opening news.
        if (group.equals("Squadre") || group.equals("Competizioni") ) {
            ShowDrawerLogo(true, null);
            //Metto il tasto back
            View back = DrawerHeader.findViewById(R.id.BackButton);
            // The back button restores the logo header and the first-level expandable list,
            // undoing the two calls that follow.
            back.setOnClickListener(new View.OnClickListener() { //Ritorna al drawer di primo livello
                @Override
                public void onClick(View v) {
                    ShowDrawerLogo(true, null);
                    ShowDrawerExpandable(true);
                }
            });
            //Mostro l'header selezionato
            ShowDrawerLogo(false, title);
            //Mostro la lista dei sottoitem in base al titolo
            ShowDrawerExpandable(false);
            // Any other title falls through with no selector loaded, leaving whatever list the
            // TeamsList view last held.
            switch(title){ //Item interno selezionato, mostro lista di selezione
                case "Serie A":
                    LoadSelectorByString("serie_a"); break;
                case "Altre Squadre":
                    LoadSelectorByString("europe"); break;
                case "Campionati Italiani":
                case "Altri Campionati":
                case "Coppe":
                    LoadCompetizioniByString(title); break;
            }
        }
        else {
            // Leaf entries of the expandable list open news directly, with the heart shown.
            ShowDrawerLogo(false, title);
            CloseDrawer();
            StartNewsByTitle(title, true);
        }
    }

    @Override
    public void OpenDrawer_Click(final View view) {
        ToggleDrawer();
    }

    @Override
    public void OnDrawerGroupClick(String title, int children) {
        super.OnDrawerGroupClick(title, children);
        // 0 children marks a first-level entry. Those open news without the favourite heart.
        if(children == 0) { //È un elemento della prima lista (contrario di sottoitem)
            StartNewsByTitle(title, false);
            CloseDrawer();
        }
    }

    /**
     * Fills the TeamsList with the teams under one section of the session's system map, marking
     * the current favourite as selected.
     */
    public void LoadSelectorByString(String section){
        String currentFav = SessionHelper.GetFavouriteTeam(this);

        ArrayList<TeamItem> TeamsItems = new ArrayList<>();
        Map< String, Object > url_system = SessionHelper.GetSySystem(this);
        // Expected layout: section maps each team name to a list whose first element is a map of
        // image URLs keyed by density; a missing section or an empty list throws here.
        Map<String,Object> teams = (Map<String,Object>)url_system.get(section);
        for (String key : teams.keySet()) {
            ArrayList<Object> l_images = (ArrayList<Object>)teams.get(key);
            Map<String, Object> imgs = (Map<String,Object>)l_images.get(0);
            // Lower-casing both sides makes the favourite match regardless of case, e.g. "Inter"
            // matches "inter".
            boolean selected = currentFav.toLowerCase().equals(key.toLowerCase());
            // String concatenation turns a missing image key into the text "null" rather than a
            // null reference.
            TeamsItems.add(new TeamItem(key, ""+imgs.get("default-mdpi"), ""+imgs.get("active-mdpi")). SetSelected(selected));
        }

        // This activity is passed as the ISelectTeam listener, so a tap comes back to
        // TeamSelected.
        SelectTeamAdapter adapter = new SelectTeamAdapter(TeamsItems, this, true, this);
        ListView lv = findViewById(R.id.TeamsList);
        lv.setAdapter(adapter);
    }

    public void LoadCompetizioniByString(String competizione){
        String currentFav = SessionHelper.GetFavouriteTeam(this);

        ArrayList<TeamItem> TeamsItems = new ArrayList<>();
        Map< String, Object > url_system = SessionHelper.GetSySystem(this);
        Map<String,Object> titles = (Map<String,Object>)url_system.get("competitions");
        // Same walk as LoadSelectorByString, but one level deeper: competitions are grouped under
        // the drawer title, e.g. "Coppe".
        Map<String,Object> teams = (Map<String,Object>)titles.get(competizione);
        for (String key : teams.keySet()) {
            ArrayList<Object> l_images = (ArrayList<Object>)teams.get(key);
            Map<String, Object> imgs = (Map<String,Object>)l_images.get(0);
            boolean selected = currentFav.toLowerCase().equals(key.toLowerCase());
            TeamsItems.add(new TeamItem(key, ""+imgs.get("default-mdpi"), ""+imgs.get("active-mdpi")). SetSelected(selected));
        }

        SelectTeamAdapter adapter = new SelectTeamAdapter(TeamsItems, this, true, this);
        ListView lv = findViewById(R.id.TeamsList);
        lv.setAdapter(adapter);
    }

    private void StartNewsByTitle(String title, boolean fromDrawer){
        // "FromDrawer" is always true here, so every screen opened this way takes the left-heart,
        // account-button branch of InitializeToolbar; fromDrawer only controls whether the heart
        // is visible.
        Intent newsInt = new Intent(this, NewsActivity.class).putExtra("Title", title).putExtra("ShowFav", fromDrawer).putExtra("FromDrawer", true);
        startActivity(newsInt);
    }

    //---------------------------DRAWER--------------------------------------
    public void ShowDrawerLogo(boolean value, String title){
        // With value true the logo is shown and both the title and back button are hidden; with
        // false the title (updated only when given) and back button replace the logo.
        if(false == value && null != title)
            ((TextView) DrawerHeader.findViewById(R.id.DrawerTitle)).setText(title);
        DrawerHeader.findViewById(R.id.DrawerTitle).setVisibility(value? View.GONE :View.VISIBLE );
        DrawerHeader.findViewById(R.id.gdm_logo).setVisibility(value? View.VISIBLE :View.GONE );
        DrawerHeader.findViewById(R.id.BackButton).setVisibility(!value? View.VISIBLE :View.GONE );
    }

    public void ShowDrawerExpandable( boolean value ){
        // The two lists are kept mutually exclusive: exactly one is visible after each call.
        expandableListView.setVisibility(value ? View.VISIBLE : View.GONE);
        selectorListView.setVisibility(!value ? View.VISIBLE : View.GONE);
    }

    //-----------------------FINE DRAWER--------------------------------------
    public void ManageFavouriteTeam(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NewsActivity.this);
        final AlertDialog alertDialog;
        final LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.dialog_team_setremove, null);

        dialogBuilder.setView(dialogView);

        // Both names go through TitleToTag before comparing, unlike CheckFavourite which compares
        // lower-cased titles.
        final boolean IsFavouriteTeam = CommonHelper.TitleToTag(SessionHelper.GetFavouriteTeam(this)).equals(CommonHelper.TitleToTag(CustomTitle));

        Picasso.with(this).load(SessionHelper.TryGetTeamImage(this, CustomTitle, IsFavouriteTeam)).into((ImageView) dialogView.findViewById(R.id.TeamShield));
        //Il messaggio e' del tipo Vuoi <azione> "nome squadra" ...

        String msg, subMsg;
        // The dialog text and button label both flip on this one flag, so the same dialog serves
        // for adding and removing.
        if(IsFavouriteTeam){
            msg = "Vuoi rimuovere ";
            subMsg = "dai preferiti?";
        }
        else{
            msg = "Vuoi trasformare";
            subMsg = "nella tua squadra" + System.lineSeparator() + "preferita?";
        }

        ((TextView)dialogView.findViewById(R.id.TeamFavourite)).setText(msg
                + System.lineSeparator() + CustomTitle + System.lineSeparator()
                +subMsg);

        ((TextView)dialogView.findViewById(R.id.action)).setText(IsFavouriteTeam ? "RIMUOVI" : "AGGIUNGI");

        alertDialog = dialogBuilder.create();
        dialogView.findViewById(R.id.action).
                setOnClickListener(new View.OnClickListener()
                {@Override
                 public void onClick(View v) {
                     // Removing stores "Altro" as the favourite instead of clearing it; the toast
                     // then reads back whatever SessionHelper holds.
                     SessionHelper.SetFavourite(NewsActivity.this, IsFavouriteTeam ? "Altro"        :CustomTitle);
                     NotifyHelper.Toast(NewsActivity.this, "La tua squadra preferita ora \u00e8 "+SessionHelper.GetFavouriteTeam(NewsActivity.this));
                     CheckFavourite();
                     alertDialog.dismiss();
                 }});
        dialogView.findViewById(R.id.cancel_action).
                setOnClickListener(new View.OnClickListener()
                {@Override
                 public void onClick(View v) {
                     alertDialog.dismiss();
                     // Called on cancel too, so the heart icon is redrawn from stored state either
                     // way.
                     CheckFavourite();
                 }});
        alertDialog.show();
    }

    private TextView ToolbarTitle;
    public void InitializeToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarTitle = toolbar.findViewById(R.id.title);
        View Heart = toolbar.findViewById(R.id.FavouriteHeart);
        // getExtras() must be non-null here, which holds because onCreate already read "Title"
        // from it.
        if(!getIntent().getExtras().getBoolean("ShowFav"))
            Heart.setVisibility(View.GONE);

        setSupportActionBar(toolbar);

        // FromDrawer must be set before this runs; onCreate assigns it just before calling
        // InitializeToolbar.
        boolean ShowHamburger = !FromDrawer;
        if(ShowHamburger)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        else{ //Devo mettere il cuore sull'angolo sinistro
            Heart = toolbar.findViewById(R.id.FavouriteHeart);
            RelativeLayout.LayoutParams rel_btn = (RelativeLayout.LayoutParams) Heart.getLayoutParams();
            // Moves the heart from the right edge to the left with a 16dp start margin, and the
            // title is then centred so it does not collide with it.
            rel_btn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rel_btn.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rel_btn.setMargins(StyleHelper.DPToPx(16, this), 0, 0,0);
            Heart.setLayoutParams(rel_btn);
            //aggiorno anche le control box del titolo
            RelativeLayout.LayoutParams rel_title = (RelativeLayout.LayoutParams) ToolbarTitle.getLayoutParams();
            rel_title.addRule(RelativeLayout.CENTER_IN_PARENT);
            ToolbarTitle.setLayoutParams(rel_title);

            View hamburger = toolbar.findViewById(R.id.Hamburger);
            if(null != hamburger)
                hamburger.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) { OpenDrawer(); }
                });

            View acct_but = toolbar.findViewById(R.id.Account);
            acct_but.setVisibility(View.VISIBLE);
            acct_but.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Signed-out users go to the registration screen, signed-in users to their
                    // profile.
                    if(FirebaseAuth.getInstance().getCurrentUser() == null)
                        startActivity(new Intent(NewsActivity.this, UnregisteredActivity.class));
                    else
                        startActivity(new Intent(NewsActivity.this, ProfileActivity.class));
                }

            });
        }

        Heart.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Changing the favourite needs a signed-in user and a network connection;
                // otherwise the user is redirected or shown a toast and the dialog never opens.
                if(FirebaseAuth.getInstance().getCurrentUser() == null) {
                    startActivity(new Intent(NewsActivity.this, UnregisteredActivity.class));
                    return;
                }

                if(NetworkHelper.IsOnline(view.getContext()))
                    ManageFavouriteTeam();
                else
                    NotifyHelper.Toast(view.getContext(), "Connessione Assente");
            }
        });
        ToolbarTitle.setText(CustomTitle);
    }

    public void InitializeNews(){
        // This one title uses a fixed, precomputed tag instead of the encoded TitleToTag value.
        if( CustomTitle.equals("Rubriche e storie") )
            Tag = "cnVicmljaGUrc3Rvcmll";
        else
            Tag = Base64.encodeToString(CommonHelper.TitleToTag(CustomTitle).getBytes(), Base64.NO_WRAP);
        PD = StyleHelper.SetSpinner(this);
        // Requests page "1"; the "news_tag" type string is what SuccessfulCall checks to recognise
        // the reply.
        HTTPHelper.GetString(this, SessionHelper.GetURL_NEWS_API(Tag, "1"), null, "news_tag", this, Request.Method.GET);
    }

    //Controlla se e' preferito o meno
    public void CheckFavourite(){
        // Shows the filled heart when the title equals the stored favourite ignoring case, the
        // outline heart otherwise.
        Picasso.with(this).load(
                CustomTitle.toLowerCase().equals(
                        SessionHelper.GetFavouriteTeam(this).toLowerCase() )
                        ? R.drawable.ic_favourite_full
                        : R.drawable.ic_favourite)
                .into((ImageView) findViewById(R.id.FavouriteHeart));
    }

    @Override
    protected void onResume() { super.onResume(); CheckFavourite(); CloseDrawer(); }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar colour is set before super.onCreate, on the window this activity already
        // has.
        StyleHelper.SetStatusBarColor(getWindow(), StyleHelper.GetStringColorFromColors(this, R.color.DarkGreenStatusBar));
        super.onCreate(savedInstanceState);
        // Must run before any DrawerHeader, drawer or list lookup below, which all depend on the
        // layouts it inflates.
        SetLayoutAndDrawer(R.layout.activity_news, R.layout.activity_drawer_news);
        //Stabilisco quale componente del drawer e' il logo
        DrawerHeader.findViewById(R.id.gdm_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                startActivity( new Intent(NewsActivity.this, MainActivity.class).putExtra("News",true) );
            }
        });

        //Layout di selezione da usare dopo
        selectorListView  = findViewById(R.id.TeamsList);

        // Entries with empty child lists are reported to OnDrawerGroupClick with 0 children and
        // open news straight away; the last two have sub-items handled by OnDrawerItemClick.
        SetExpandableItems(new ArrayList<ExpandableItem>(){{
            add(new ExpandableItem("News calcio", new ArrayList<String>()));
            add(new ExpandableItem("Ultime dai campi", new ArrayList<String>()));
            add(new ExpandableItem("Foto", new ArrayList<String>()));
            add(new ExpandableItem("Rubriche e storie", new ArrayList<String>()));
            add(new ExpandableItem("Fantamania", new ArrayList<String>()));
            add(new ExpandableItem("Squadre", new ArrayList<String>(){{ add("Serie A"); add("Altre Squadre");}}));
            add(new ExpandableItem("Competizioni", new ArrayList<String>(){{ add("Campionati Italiani"); add("Coppe"); add("Altri Campionati"); }}));
        }});

        if(null != drawer)
            drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override public void onDrawerSlide(View drawerView, float slideOffset) {}

                @Override public void onDrawerOpened(View drawerView) {}

                // Closing the drawer always resets it to the first level, so it never reopens on a
                // selector list.
                @Override public void onDrawerClosed(View drawerView) {
                    if(null != expandableListView && null != selectorListView){
                        ShowDrawerLogo(true,null);
                        ShowDrawerExpandable(true);
                    }
                }

                @Override public void onDrawerStateChanged(int newState) {}
            });

        // Only shows the offline notices; the news request below is still attempted.
        if(!NetworkHelper.IsOnline(this)){
            findViewById(R.id.NoConnectionToast).setVisibility(View.VISIBLE);
            findViewById(R.id.NoItems).setVisibility(View.VISIBLE);
        }

        // Must come before CheckFavourite, InitializeToolbar and InitializeNews, which all read
        // CustomTitle; a missing "Title" extra throws here.
        CustomTitle = getIntent().getExtras().get("Title").toString();
        SessionHelper.SendAnalyticTracker(this.getApplication(), CustomTitle+"Activity");
        FromDrawer = getIntent().getExtras().getBoolean("FromDrawer", false);
        CheckFavourite();
        InitializeToolbar();
        InitializeNews();

        // SwipeRefreshLayout
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        if(null != swipeRefreshLayout)
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                        @Override public void onRefresh() {
                                                            // Repeats the first-page request with the same Tag
                                                            // and type, so the reply replaces the adapter just
                                                            // as the initial load does.
                                                            HTTPHelper.GetString(NewsActivity.this,
                                                                    SessionHelper.GetURL_NEWS_API(Tag, "1"),
                                                                    null,
                                                                    "news_tag",
                                                                    NewsActivity.this,
                                                                    Request.Method.GET);
                                                        }
                                                    }
            );
    }

    /**
     * Safe to call when the layout has no swipe container, since the view may be null.
     */
    private void StopRefreshing(){ if(null != swipeRefreshLayout) swipeRefreshLayout.setRefreshing(false); }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow is only enabled when FromDrawer is false, and it acts as back.
            case android.R.id.home: // Respond to the action bar's Up/Home button
                onBackPressed();
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void SuccessfulCall(String result, String type) {
        try{
            // Replies with any other type are ignored here, though the finally block still stops
            // the refresh spinner.
            if (type.equals("news_tag")) {
                NewsTag s = NewsTag.FromJson(result);
                // The version carried in the reply is handed to SessionHelper before the posts are
                // used.
                SessionHelper.ManageVersion(this, s.version );
                ArrayList<Post> limited = s.posts;
                // A reply without posts becomes a single placeholder post, so the list shows a
                // message instead of staying empty.
                if(null == limited ){ //Attacco un messaggio di errore
                    final Post P = new Post();
                    P.title = "Nessun elemento disponibile";
                    P.type = "post";
                    P.author = new Author(); P.author.name = "";
                    P.thumbnail = "placeholder";
                    limited = new ArrayList<Post>(){{
                        add(P);
                    }};
                }
                ListView Interact = findViewById(R.id.NewsListView);
                // The list is copied before being handed to the adapter, and the NewsTagCall
                // starts at page 1 so the adapter's next-page loads continue after it.
                final NewsAdapter newsAdapter = new NewsAdapter(new ArrayList<Post>(limited), this, new NewsTagCall("news_tag", Tag, 1), CustomTitle, findViewById(R.id.MainContainer) );
                Interact.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override public void onScrollStateChanged(AbsListView absListView, int scrollState) { }

                    @Override public void onScroll(AbsListView view,
                                int firstVisibleItem, int visibleItemCount,
                                int totalItemCount) {  // Check if the end of the list is near.
                        // Loads more when exactly one item remains below the visible ones, e.g. 20
                        // items with first 10 and 9 visible gives 10 + 9 + 1 = 20.
                        if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount + 1) == totalItemCount)
                            newsAdapter.LoadNextPage();
                    }
                });
                Interact.setAdapter(newsAdapter);
                // If parsing throws, this dismiss is skipped and the catch handles the reply as a
                // failed call.
                PD.dismiss();
            }
        }
        catch (Exception ignore) { ErrorCall(result); }
        finally { StopRefreshing(); }
    }

    @Override
    public void ErrorCall(String error) {
        // Also reached from SuccessfulCall when parsing fails, so both paths end with the spinner
        // and the refresh indicator stopped.
        PD.dismiss();
        StopRefreshing();
    }

}
