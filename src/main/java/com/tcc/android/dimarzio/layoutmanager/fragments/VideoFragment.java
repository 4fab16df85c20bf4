/*
 * Shows a video playlist, with the first asset as a large header and the rest as rows of a
 * VideoAdapter. onCreateView builds both from the JSON cached under "videoData" and wires
 * pull-to-refresh to a playlist request tagged with that same key. SuccessfulCall re-parses the
 * reply, caches it and updates the existing header views and adapter in place, so it depends on
 * onCreateView having built them. The refresh listener is attached only after they exist.
 * ErrorCall only stops the spinner.
 */
package com.tcc.android.dimarzio.layoutmanager.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.squareup.picasso.Picasso;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.adapters.Items.VideoItem;
import com.tcc.android.dimarzio.adapters.VideoAdapter;
import com.tcc.android.dimarzio.data.json.Asset;
import com.tcc.android.dimarzio.data.json.GetVideoData;
import com.tcc.android.dimarzio.helpers.CommonHelper;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StorageHelper;
import com.tcc.android.dimarzio.helpers.network.HTTPHelper;
import com.tcc.android.dimarzio.helpers.network.IHttpCall;
import com.tcc.android.dimarzio.layoutmanager.activities.VideoActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoFragment extends Fragment implements IHttpCall  {

    Context context;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);

        // Falls back to the host activity; this context loads images and starts VideoActivity.
        if (context == null) {
            context = getActivity();
        }

        // A missing entry comes back as the "NULL" default; the check below treats a null result,
        // missing assets and an empty list alike.
        GetVideoData data = GetVideoData.FromJson(StorageHelper.GetFromShared(getContext(), "videoData", "NULL"));
        // Offline, with no playlist stored yet, the tab stays empty.
        if (data == null || data.assets == null || data.assets.isEmpty()) return rootView;

        ArrayList<VideoItem> models = new ArrayList<>();

        // The first asset is shown as the list header
        mainAsset = data.assets.get(0);
        // Removed so the header asset is not repeated as a row.
        data.assets.remove(0);

        ListView fragmentList = rootView.findViewById(R.id.VideoList);

        // Inflated without a parent because addHeaderView attaches it; kept in viewHeader so
        // SuccessfulCall can update it later.
        viewHeader = getActivity().getLayoutInflater().inflate(R.layout.main_video, null);

        Picasso.with(context)
                .load(mainAsset.videoStillMedium)
                .placeholder(R.drawable.placeholder)
                .into((ImageView) viewHeader.findViewById(R.id.BackgroundPost));

        // mainAsset is read when the click happens, so after a refresh the header opens the new
        // first video, with its id passed as a string.
        viewHeader.findViewById(R.id.BackgroundPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, VideoActivity.class)
                        .putExtra("VideoId", "" + mainAsset.assetId)
                );
            }
        });

        ((TextView) viewHeader.findViewById(R.id.NewsTitle))
                .setText(CommonHelper.TextToHtml(mainAsset.title));

        ((TextView) viewHeader.findViewById(R.id.AuthorInfo)).setText("");

        // modifyDate must match day/month/year with 24-hour time; otherwise the stack trace is
        // printed and the time label keeps its layout text.
        try {
            ((TextView) viewHeader.findViewById(R.id.TimeInfo)).setText(
                    CommonHelper.GetEasyReadingTime(
                            new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                                    .parse(mainAsset.modifyDate)
                    )
            );
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Added before setAdapter, which ListView requires on older platform versions.
        fragmentList.addHeaderView(viewHeader);


        // Each remaining asset becomes a row holding its title, thumbnail URL and id as a string.
        for (Asset a :
                data.assets) {
            VideoItem model = new VideoItem();
            model.Title = a.title;
            model.ThumbnailUrl = a.thumb;
            model.VideoID = "" + a.assetId;

            models.add(model);
        }


        videoAdapter = new VideoAdapter(context, models);

        fragmentList.setAdapter(videoAdapter);

        // Any exception while wiring refresh is ignored, and the list still shows without
        // pull-to-refresh.
        try {
            swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);

            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setOnRefreshListener(
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                // The "videoData" tag comes back as memberCall in SuccessfulCall
                                // and becomes the cache key that onCreateView reads.
                                HTTPHelper.GetString(getActivity(), "https://video.sky.it/be/getPlaylistVideoData?id=3108&token=YOUR_API_TOKEN&count=30" , new HashMap<String, String>(), "videoData", VideoFragment.this, Request.Method.GET);
                            }
                        }
                );
        }
        catch (Exception ex) {

        }

        return rootView;
    }

    VideoAdapter videoAdapter;

    View viewHeader;

    Asset mainAsset;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Ends the refresh animation; the null check covers a layout without the view and the early
     * return that never assigns it.
     */
    private void StopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void SuccessfulCall(String response, String memberCall) {
        // Any exception from parsing or updating views is swallowed, and finally still stops the
        // spinner.
        try {
            SessionHelper.Log(response, false);
            GetVideoData data = GetVideoData.FromJson(response);
            // Cached only once it parses with a first asset, which onCreateView reads as the header.
            if (!data.assets.isEmpty()) StorageHelper.PutInShared(getActivity(), memberCall, response);

            ArrayList<VideoItem> models = new ArrayList<>();

            // As in onCreateView, the first asset heads the list and the others are rows. A reply
            // with no assets keeps the list as it was.
            mainAsset = data.assets.remove(0);
            Picasso.with(context)
                    .load(mainAsset.videoStillMedium)
                    .placeholder(R.drawable.placeholder)
                    .into((ImageView) viewHeader.findViewById(R.id.BackgroundPost));
            ((TextView) viewHeader.findViewById(R.id.NewsTitle))
                    .setText(CommonHelper.TextToHtml(mainAsset.title));

            for (Asset a :
                    data.assets) {
                VideoItem model = new VideoItem();
                model.Title = a.title;
                model.ThumbnailUrl = a.thumb;
                model.VideoID = "" + a.assetId;

                models.add(model);
            }

            // Replaces the rows; the header image and title were already updated above, before the
            // date step that may throw.
            videoAdapter.SetItems(models);

            // Last, as a date that doesn't parse leaves the time label as it was.
            ((TextView) viewHeader.findViewById(R.id.TimeInfo)).setText(
                    CommonHelper.GetEasyReadingTime(
                            new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
                                    .parse(mainAsset.modifyDate)
                    )
            );
        } catch (Exception ex) {
        } finally {
            StopRefreshing();
        }
    }

    @Override
    public void ErrorCall(String error) {
        // The cached playlist and the shown list stay as they were.
        StopRefreshing();
    }
}
