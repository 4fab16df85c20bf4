/*
 * Shows a paged news list for one tag, drawn first from the JSON cached in shared storage under
 * that tag and refreshed from the news API by a swipe. onCreateView resolves Tag and builds a
 * NewsAdapter from the cached posts, or from a single placeholder post. It asks the adapter for
 * the next page as the list nears its end and wires pull-to-refresh to an HTTP request. The reply
 * arrives in SuccessfulCall, which overwrites the cache entry and replaces the adapter items, and
 * both callbacks end the refresh spinner.
 */
package com.tcc.android.dimarzio.layoutmanager.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.adapters.NewsAdapter;
import com.tcc.android.dimarzio.data.json.Author;
import com.tcc.android.dimarzio.data.json.NewsTag;
import com.tcc.android.dimarzio.data.json.Post;
import com.tcc.android.dimarzio.data.persistence.NewsTagCall;
import com.tcc.android.dimarzio.helpers.CommonHelper;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StorageHelper;
import com.tcc.android.dimarzio.helpers.network.HTTPHelper;
import com.tcc.android.dimarzio.helpers.network.IHttpCall;

import java.util.ArrayList;

public class MainFragment extends Fragment implements IHttpCall {

    /**
     * Cache key and request tag: the "Tag" argument when given, else the "Title" argument.
     */
    public String Tag;
    Context context;
    NewsAdapter newsAdapter;
    /**
     * Builds the row shown when there are no posts: a post with a fixed no-items title, an empty
     * author name and the "placeholder" thumbnail, so the adapter still gets a complete Post.
     */
    public Post LoadNoItemsPost() {
        Post model = new Post();
        model.title = "Nessun elemento disponibile";
        model.type = "post";
        model.author = new Author();
        model.author.name = "";
        model.thumbnail = "placeholder";
        return model;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_news, container, false);

        String data = getArguments().getString("Tag");

        String title = getArguments().getString("Title");

        // Example: arguments Tag=null and Title="Calcio" give Tag "Calcio".
        Tag = data == null ? title : data;

        ArrayList<Post> posts = null;

        // A missing entry comes back as the "NULL" default; if reading or parsing throws, posts
        // stays null and the placeholder row is used.
        try {
            posts = NewsTag.FromJson(StorageHelper.GetFromShared(getContext(), Tag, "NULL")).posts;
        }
        catch (Exception ex) {

        }

        // Null and empty lists both become a one-item list holding the placeholder, so the first
        // render always has a row.
        if (posts == null) {
            posts = new ArrayList<Post>() {{
               add(LoadNoItemsPost());
            }};
        }
        else if (posts.size() == 0) {
            posts = new ArrayList<Post>() {{
                add(LoadNoItemsPost());
            }};
        }

        ListView fragmentList = rootView.findViewById(R.id.FragmentList);

        // The adapter gets the tag converted by TitleToTag and Base64-encoded without line breaks,
        // the same form onRefresh sends, along with the title and the container view.
        newsAdapter = new NewsAdapter(posts, rootView.getContext(), new NewsTagCall("news_tag", Base64.encodeToString(CommonHelper.TitleToTag(Tag).getBytes(), Base64.NO_WRAP), 1), title, rootView.findViewById(R.id.container));
        fragmentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the last item becomes visible
                if (totalItemCount > 0) {
                    // Fires when exactly one item is left below the visible window. For example,
                    // first visible 7 plus 3 visible plus 1 equals a total of 11. The totalItemCount > 0 check
                    // skips an empty list.
                    if (firstVisibleItem + visibleItemCount + 1 == totalItemCount) {
                        newsAdapter.LoadNextPage();
                    }
                }
            }
        });

        fragmentList.setAdapter(newsAdapter);

        // The layout may lack this view, so every use of the field checks for null.
        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            String tag = Base64.encodeToString(CommonHelper.TitleToTag(Tag).getBytes(), Base64.NO_WRAP);
                            // Tag comes back as memberCall in SuccessfulCall, which uses it as the
                            // cache key, the same key onCreateView reads.
                            HTTPHelper.GetString(getActivity(), SessionHelper.GetURL_NEWS_API(tag, "1"), null, Tag, MainFragment.this, Request.Method.GET);
                        }
                    }
            );

        return rootView;
    }

    /**
     * Ends the pull-to-refresh animation; called on both success and error so the spinner does not
     * stay on.
     */
    private void StopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void ErrorCall(String error) {
        // A failed request leaves both the cache and the shown list unchanged.
        StopRefreshing();
    }

    @Override
    public void SuccessfulCall(String response, String memberCall) {
        // The raw reply is stored before it is parsed, so a reply that fails to parse is still
        // cached and the next onCreateView falls back to the placeholder row.
        StorageHelper.PutInShared(getActivity(), memberCall, response);
        try {
            SessionHelper.Log(response, false);
            ArrayList<Post> posts = NewsTag.FromJson(response).posts;
            // Rows are replaced only when parsing succeeds; a parse failure is swallowed and the
            // old rows stay.
            newsAdapter.SetItems(posts);
        }
        catch (Exception ex) {

        }
        finally {
            StopRefreshing();
        }
    }
}
