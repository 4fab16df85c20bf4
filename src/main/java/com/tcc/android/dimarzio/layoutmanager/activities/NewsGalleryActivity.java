/*
 * Shows a single news post taken from the launching intent's serializable "Post" extra: author,
 * time, first tag, title, an HTML body whose inline images load remotely, and a grid of the post's
 * tags shown as team shields. onCreate fills the screen through ManagePost, starts the ad banner,
 * then calls ManagePostType, which turns on the image gallery only for "gallery" posts. The
 * gallery's state is the Gallery array plus _GalleryIndex, which the arrow buttons move through
 * setGalleryIndex and scrollArray. A tap on a team in the grid comes back through TeamSelected and
 * may open a dialog that sets or clears the favourite team, after which the grid is redrawn.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.picasso.Picasso;
import com.tcc.android.dimarzio.Interfaces.ISelectTeam;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.adapters.Items.TeamItem;
import com.tcc.android.dimarzio.adapters.TeamAdapter;
import com.tcc.android.dimarzio.custom.ImageGetterAsyncTask;
import com.tcc.android.dimarzio.data.json.Post;
import com.tcc.android.dimarzio.helpers.CommonHelper;
import com.tcc.android.dimarzio.helpers.NotifyHelper;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StyleHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsGalleryActivity extends Activity implements ISelectTeam {

    /**
     * Images of a gallery post; it stays null for other post types and is read by scrollArray and
     * setGalleryIndex.
     */
    public Post.Photo[] Gallery;
    /**
     * Adapter for the tag grid; it stays null when the post has no tags, because InitializeGrid
     * returns early.
     */
    TeamAdapter teamAdapter;
    PublisherAdView publisherAdView;
    /**
     * Position in Gallery of the image now shown; the arrow handlers pass it plus or minus one to
     * setGalleryIndex.
     */
    private int _GalleryIndex;
    /**
     * Caption view under the gallery image; it is assigned in onCreate before ManagePostType can
     * call setGalleryIndex, which writes to it.
     */
    TextView caption;

    /**
     * Builds one TeamItem per tag from SessionHelper's normal and active shield images, falling
     * back to "team_other" when either is empty. The adapter gets this activity as its ISelectTeam
     * listener, so taps arrive in TeamSelected.
     */
    public void InitializeGrid(Post post) {
        if(post.tags == null) return;
        GridView gridview = findViewById(R.id.TeamsGrid);
        gridview.setFocusable(false);
        ArrayList<TeamItem> items = new ArrayList<TeamItem>();
        for (int i = 0; i < post.tags.size(); i++) {
            String tag = "" + post.tags.get(i);
            String image = SessionHelper.TryGetTeamImage(this, tag, false);
            String imageActive = SessionHelper.TryGetTeamImage(this, tag, true);
            if (image.equals(""))
                image = "team_other";

            if (imageActive.equals(""))
                imageActive = "team_other";

            TeamItem teamItem = new TeamItem(tag, image, imageActive);
            items.add(teamItem);
        }
        teamAdapter = new TeamAdapter(items, this, false, true, this);
        gridview.setAdapter(teamAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Lets content lay out behind the system bars; this is set before the content view is
        // inflated.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_news_gallery);

        super.onCreate(savedInstanceState);
        caption = findViewById(R.id.tvCaption);
        // ManagePost has to run before ManagePostType, since it reads the Post from the intent and
        // returns it for the type switch.
        Post post = ManagePost();
        AskPermissions();
        SetAdv();
        ManagePostType(post);
    }

    private void AskPermissions() {

    }
    public void ManageFavouriteTeam(final String Team)
    {
        // Only signed-in Firebase users can change the favourite; anyone else is sent to
        // UnregisteredActivity and no dialog opens.
        if(FirebaseAuth.getInstance().getCurrentUser() == null)
        {
            Intent unregisteredActivity = new Intent(this, UnregisteredActivity.class);
            startActivity(unregisteredActivity);
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        int layout = R.layout.dialog_team_setremove;
        View dialogView = inflater.inflate(layout, null);
        dialogBuilder.setView(dialogView);

        // Both names go through TitleToTag before the comparison, so a title and its tag form
        // count as the same team. This flag picks the remove or add wording, the shield variant
        // and the value the action button stores.
        final boolean IsFavouriteTeam = CommonHelper.TitleToTag(SessionHelper.GetFavouriteTeam(this)).equals(CommonHelper.TitleToTag(Team));
        SessionHelper.SendAnalyticTracker(getApplication(), ""+ Team +"Activity");
        String TeamShieldUrl = SessionHelper.TryGetTeamImage(this, Team, IsFavouriteTeam);

        Picasso.with(this).load(TeamShieldUrl).into((ImageView)dialogView.findViewById(R.id.TeamShield));

        TextView FavouriteTextView = dialogView.findViewById(R.id.TeamFavourite);

        FavouriteTextView.setText(IsFavouriteTeam ? ("Vuoi rimuovere " + System.lineSeparator() + Team + System.lineSeparator() + "dai preferiti?") :  ("Vuoi trasformare" + System.lineSeparator() + Team + System.lineSeparator() + "nella tua squadra" + System.lineSeparator() + "preferita?"));
        ((TextView)dialogView.findViewById(R.id.action)).setText(IsFavouriteTeam ? "RIMUOVI" : "AGGIUNGI");
        final AlertDialog alertDialog = dialogBuilder.create();

        dialogView.findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing stores "Altro" as the favourite instead of clearing it; the toast then
                // reads the stored value back from SessionHelper.
                SessionHelper.SetFavourite(NewsGalleryActivity.this, (IsFavouriteTeam ? "Altro" : Team));
                NotifyHelper.Toast(NewsGalleryActivity.this, "La tua squadra preferita ora è " + SessionHelper.GetFavouriteTeam(NewsGalleryActivity.this));
                // Redraws the tag grid so the shields reflect the new favourite.
                CheckFavourite();
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                CheckFavourite();
            }
        });
        alertDialog.show();
    }

    /**
     * Expects teamAdapter to be set, which holds when the dialog was reached from a grid tap.
     */
    private void CheckFavourite() {
        teamAdapter.notifyDataSetChanged();
    }
    public void ManageToolbar(final Post post)
    {
        Toolbar bar = findViewById(R.id.toolbar);
        setActionBar(bar);
        bar.bringToFront();

        bar.findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();
            }
        });

        bar.findViewById(R.id.ShareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole Post to ShareActivity, then applies the bottom-up transition.
                startActivity(new Intent(NewsGalleryActivity.this, ShareActivity.class).putExtra("Post", post));
                StyleHelper.OverrideAnimationBottomUp(NewsGalleryActivity.this);
            }
        });
    }
    public Post ManagePost()
    {
        Intent it = getIntent();
        final Post post = (Post)it.getSerializableExtra("Post");
        ((TextView)findViewById(R.id.AuthorInfo)).setText(post.author.name);
        if(post.date != null) {
            Date date = null;
            try {
                // Parses the server's date pattern. On a ParseException the time label keeps its
                // layout text and the error is only printed.
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(post.date);
                ((TextView)findViewById(R.id.TimeInfo)).setText(CommonHelper.GetEasyReadingTime(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Only the first tag is shown as the post's label.
        if(post.tags != null && post.tags.size() > 0)
            ((TextView)findViewById(R.id.NewsTag)).setText(post.tags.get(0).toString());

        ManageToolbar(post);

        // These views are raised above the background image so the camera icon, the arrows and the
        // tag stay visible.
        findViewById(R.id.NewsCamera).bringToFront();
        findViewById(R.id.GalleryActionsRelative).bringToFront();
        findViewById(R.id.NewsTag).bringToFront();

        // A post without gallery images shows its thumbnail as the background; gallery posts get
        // their background from setGalleryIndex instead.
        if(post.gallery == null || post.gallery.length == 0)
            Picasso.with(this).load(post.thumbnail).placeholder(R.drawable.placeholder).into((ImageView) findViewById(R.id.BackgroundPost));
        final TextView contentTextView = findViewById(R.id.PostText);
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // For each img tag the getter returns an empty LevelListDrawable at once. It then starts
        // an ImageGetterAsyncTask that downloads the image from the server path built from the
        // tag's source and updates this drawable on the text view.
        Spanned spanned = Html.fromHtml(post.content, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Placeholder drawable, replaced once the image has been downloaded
                LevelListDrawable d = new LevelListDrawable();
                Drawable empty = getResources().getDrawable(R.drawable.abc_btn_check_material);
                d.addLevel(0, 0, empty);
                // The first bounds come from the placeholder's intrinsic size until the downloaded
                // image replaces it.
                d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());

                new ImageGetterAsyncTask(NewsGalleryActivity.this, SessionHelper.ServerURL("https://news.example" + source), d)
                        .execute(contentTextView);

                return d;
            }
        }, null);

        contentTextView.setText(spanned);

        ((TextView)findViewById(R.id.PostTitle)).setText(post.title);
        InitializeGrid(post);

        return post;
    }

    /**
     * Wraps an index that has stepped one past either end. With 3 images, 3 becomes 0 and -1
     * becomes 2; any other value comes back unchanged, so callers must move by a single step only.
     */
    public int scrollArray(int nextImage)
    {
        if(nextImage == Gallery.length) {
            return 0;
        }
        else if(nextImage == -1) {
            return Gallery.length - 1;
        }
        return nextImage;
    }

    /**
     * Shows the image at the wrapped index as the background, together with its caption.
     */
    public void setGalleryIndex(int nextImage)
    {
        _GalleryIndex = scrollArray(nextImage);
        Picasso.with(NewsGalleryActivity.this).load(Gallery[_GalleryIndex].url).placeholder(R.drawable.placeholder).into((ImageView)findViewById(R.id.BackgroundPost));
        Object caption_ = Gallery[_GalleryIndex].dida;
        // The caption field is an Object, so only a String shows the caption view; anything else,
        // null included, hides it.
        if (caption_ instanceof String)
        {
            caption.setVisibility(View.VISIBLE);
            caption.setText((String) caption_);
        }
        else
        {
            caption.setVisibility(View.GONE);
        }
    }

    private void ManagePostType(Post post)
    {
        // Only "gallery" changes the layout; "video", "post" and any other type keep the article
        // layout built by ManagePost.
        switch (post.type)
        {
            case "video":
                break;
            case "post":
                break;
            case "gallery":
                findViewById(R.id.NewsCamera).setVisibility(View.VISIBLE);
                // The arrows show only when there are images to move between.
                findViewById(R.id.GalleryActionsRelative).setVisibility(post.gallery != null && post.gallery.length > 0 ? View.VISIBLE : View.GONE);
                Gallery = post.gallery;
                // With an empty gallery no image is loaded and the arrows stay hidden.
                if(Gallery != null && Gallery.length > 0)
                    setGalleryIndex(0);

                findViewById(R.id.ArrowLeft).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        setGalleryIndex(_GalleryIndex - 1);
                                                                    }
                                                                }
                );
                findViewById(R.id.ArrowRight).setOnClickListener(new View.OnClickListener() {
                                                                     @Override
                                                                     public void onClick(View v) {
                                                                         setGalleryIndex(_GalleryIndex + 1);
                                                                     }
                                                                 }
                );

                break;

        }
    }

    public void SetAdv()
    {
        // The ad view found here is also used by onPause, onResume and onDestroy, which forward
        // the activity lifecycle to it.
        publisherAdView = findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        publisherAdView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        publisherAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        publisherAdView.resume();
    }

    @Override
    public void onDestroy() {
        publisherAdView.destroy();
        super.onDestroy();
    }
    @Override
    public void TeamSelected(String teamName) {
        // The flag is true when SessionHelper has no shield for the name, so the dialog opens only
        // for teams that have an image.
        boolean exists = SessionHelper.TryGetTeamImage(this, teamName, false).equals("");

        if(!exists)
            ManageFavouriteTeam(teamName);
    }
}
