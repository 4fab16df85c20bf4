/*
 * Feeds a news list that mixes post rows with ad banner rows, and pages in more posts from the
 * news API. Each Post carries a type of "post", "gallery" or "ads"; getItemViewType maps the first
 * two to view type 0 and ads to 1, and any other type throws. LoadNextPage increments the page
 * counter in the shared NewsTagCall, shows a loading snackbar and sends a GET. SuccessfulCall
 * appends the parsed posts plus one trailing ad. Both callbacks clear the loading flag so the next
 * page can be requested, and SetItems resets the page counter to 1 when it replaces the list.
 */
package com.tcc.android.dimarzio.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.adapters.holders.NewsHolder;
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
import com.tcc.android.dimarzio.layoutmanager.activities.NewsGalleryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsAdapter extends BaseAdapter implements IHttpCall {
    /**
     * Changed in place by updateAds and SuccessfulCall, so the caller's list changes too.
     */
    public ArrayList<Post> Items;
    public Context context;
    /**
     * Blocks overlapping page requests; it is set in LoadNextPage and cleared in both HTTP
     * callbacks.
     */
    private boolean _loadingNextPage = false;
    /**
     * Holds the tag, request method and current page; when null, paging is disabled.
     */
    private NewsTagCall newsTagCall;
    public String FragmentTitle;
    public View Container;
    Snackbar snackbar;

    public NewsAdapter(ArrayList<Post> posts, Context c, NewsTagCall calls, String title, View container) {
        Items = posts;
        updateAds();
        context = c;
        newsTagCall = calls;
        FragmentTitle = title;
        Container = container;
        notifyDataSetChanged();
    }

    public void SetItems(ArrayList<Post> posts) {
        if (newsTagCall != null)
            newsTagCall.Pag = 1;

        Items = posts;
        updateAds();
        notifyDataSetChanged();
    }

    // Inserts an ad placeholder after every 10 items, unless one is already there
    private void updateAds() {
        // Ad slots are at indexes 10, 21, 32 and so on, because each insert shifts later items by
        // one. With 25 posts, an ad goes in at 10 (size 26), then at 21 (size 27); 32 exceeds 27,
        // so the loop ends. x may equal the size, which appends an ad after exactly 10, 21, …
        // items; the x != size check avoids reading past the end in that case. Running it again on
        // the same list skips slots that already hold an ad.
        for (int x=10; x <= Items.size(); x+=11) {
            if (x != Items.size() && Items.get(x).type.equals("ads"))
                continue;
            Items.add(x, Post.GetAdsPost());
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return Items.size();
    }

    @Override
    public Object getItem(int position) {
        return Items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, which is consistent only because hasStableIds keeps its default
        // of false.
        return 0;
    }

    public void LoadNextPage() {
        if (newsTagCall != null && !_loadingNextPage) {
            snackbar = NotifyHelper.Snack(Container, context.getString(R.string.LoadingNews));
            _loadingNextPage = true;
            // The page counter is pre-incremented, so the first call after SetItems requests page
            // 2.
            HTTPHelper.GetString(context, SessionHelper.GetURL_NEWS_API(newsTagCall.Tag, "" + ++newsTagCall.Pag), null, newsTagCall.Method, this, Request.Method.GET);
        }
    }

    public View GetNewsView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        // A recycled view without a NewsHolder tag is inflated again rather than reused.
        NewsHolder holder = item == null ? null : (NewsHolder) item.getTag();
        final Post post = (Post) getItem(position);

        if (item == null || holder == null) {
            item = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_news, null);
            holder = new NewsHolder();
            holder.TagText = item.findViewById(R.id.NewsTagText);
            holder.BigTitleText = item.findViewById(R.id.NewsTitle);
            holder.FocusText = item.findViewById(R.id.FocusTagText);
            holder.InfoText = item.findViewById(R.id.TimeInfo);
            holder.AuthorText = item.findViewById(R.id.AuthorInfo);
            holder.BackgroundView = item.findViewById(R.id.BackgroundPost);
            holder.CameraView = item.findViewById(R.id.TagCamera);
            item.setTag(holder);
        }

        holder = (NewsHolder) item.getTag();
        // FocusTag is looked up on each bind instead of being cached in the holder, and may be
        // missing from the layout, so it is null-checked.
        View Focus = item.findViewById(R.id.FocusTag);
        holder.CameraView.setVisibility(post.type.equals("gallery") ? View.VISIBLE : View.GONE);

        if (Focus != null) {
            Focus.setVisibility(post.evidenza ? View.VISIBLE : View.GONE);
        }

        // When tags are present, only the first tag is shown; an empty list blanks the text and
        // hides the focus label.
        if (post.tags != null) {
            if (post.tags.size() > 0) {
                holder.TagText.setText(post.tags.get(0).toString());
                holder.FocusText.setVisibility(View.VISIBLE);
            } else {
                holder.TagText.setText("");
                holder.FocusText.setVisibility(View.GONE);
            }
        }

        if (post.date != null) {
            try {
                // Dates must be in yyyy-MM-dd HH:mm:ss form; an unparsable date is logged and
                // leaves the time label as it was.
                Date cTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(post.date);
                holder.InfoText.setText(CommonHelper.GetEasyReadingTime(cTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only posts with a date open the gallery activity; the Post itself goes in the
                // intent extras, and the context must be an Activity for the transition override.
                if (post.date != null) {
                    context.startActivity(new Intent(context, NewsGalleryActivity.class).putExtra("title", FragmentTitle).putExtra("Post", post));
                    StyleHelper.OverrideAnimationLeftRight((Activity)context);
                }
            }
        });

        holder.AuthorText.setText(post.author.name);
        holder.BigTitleText.setText(post.title);

        // Thumbnails are resized to the list width and a height of 203 dp, then centre-cropped;
        // when offline, Picasso loads only from its cache. The literal "placeholder" loads the
        // bundled drawable instead. Exceptions are logged so an image failure does not stop the
        // row from being returned.
        try {
            if (post.thumbnail.equals("placeholder")){
                Picasso.with(context).load(R.drawable.placeholder).fit().into(holder.BackgroundView);
            } else if (NetworkHelper.IsOnline(context)) {
                Picasso.with(context).load(post.thumbnail).resize(parent.getWidth(), StyleHelper.DPToPx(203, context)).centerCrop().placeholder(R.drawable.placeholder).into(holder.BackgroundView);
            } else {
                Picasso.with(context).load(post.thumbnail).resize(parent.getWidth(), StyleHelper.DPToPx(203, context)).networkPolicy(NetworkPolicy.OFFLINE).centerCrop().placeholder(R.drawable.placeholder).into(holder.BackgroundView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return item;
    }

    @Override
    public int getItemViewType(int position) {
        String type = ((Post) getItem(position)).type;
        switch (type) {
            case "gallery":
            case "post":
                return 0;

            case "ads":
                return 1;

            default:
                // An unknown type throws, which stops the list at that row.
                throw new RuntimeException("Invalid type");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Post post = (Post) getItem(position);
        View item;

        // Ad rows ignore convertView: a new banner is inflated and a new ad request is made on
        // every bind.
        if (post.type.equals("ads")) {
            item = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_banner, null);
            PublisherAdView mAdView = item.findViewById(R.id.publisherAdView);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

            mAdView.loadAd(adRequest);
        } else {
            item = GetNewsView(position, convertView, parent);
        }

        return item;
    }

    /**
     * Hides only a snackbar that LoadNextPage showed and that is still on screen; it must run
     * before _loadingNextPage is cleared, as both callbacks do.
     */
    public void DismissLoading() {
        if (_loadingNextPage && snackbar != null)
            if (snackbar.isShown())
                snackbar.dismiss();
    }

    @Override
    public void SuccessfulCall(String result, String tag) {
        NewsTag tags;
        // Any exception while parsing or appending is reported to the user as "no news remaining".
        try {
            tags = NewsTag.FromJson(result);
            SessionHelper.ManageVersion(context, tags.version);
            Items.addAll(new ArrayList<>(tags.posts));
            // Each loaded page ends with a single ad; updateAds is not run again, so appended
            // pages get only this trailing ad rather than one every 10 posts.
            Items.add(Post.GetAdsPost());
            notifyDataSetChanged();
            DismissLoading();
        } catch (Exception ex) {
            NotifyHelper.Toast(context, "Nessuna notizia rimanente");
        }

        // Cleared after either outcome so that a later call can request the next page.
        _loadingNextPage = false;
    }

    @Override
    public void ErrorCall(String result) {
        DismissLoading();
        _loadingNextPage = false;
    }
}
