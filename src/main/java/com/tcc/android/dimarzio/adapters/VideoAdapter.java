/*
 * Shows video rows with a thumbnail and an HTML-formatted title, and opens VideoActivity for the
 * tapped video. Thumbnail sizes are converted to pixels once in the constructor and reused for
 * every row. SetItems swaps the list and redraws, and getView recycles rows through a VideoHolder
 * stored in the view tag.
 */
package com.tcc.android.dimarzio.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.adapters.Items.VideoItem;
import com.tcc.android.dimarzio.adapters.holders.VideoHolder;
import com.tcc.android.dimarzio.helpers.CommonHelper;
import com.tcc.android.dimarzio.helpers.StyleHelper;
import com.tcc.android.dimarzio.helpers.network.IHttpCall;
import com.tcc.android.dimarzio.layoutmanager.activities.VideoActivity;

import java.util.ArrayList;

public class VideoAdapter extends DynamicAdapter<VideoItem> implements IHttpCall {
    private final Context context;
    /**
     * Pixel sizes for the 135dp by 77dp thumbnail, computed once from the context's density.
     */
    int Dp135ToPx;
    int Dp77ToPx;

    public VideoAdapter(Context context, ArrayList<VideoItem> videoItems) {
        super(videoItems);
        this.context = context;
        Dp135ToPx = StyleHelper.DPToPx(135, context);
        Dp77ToPx = StyleHelper.DPToPx(77, context);
    }

    /**
     * Replaces the inherited Items list and tells the view to rebuild its rows.
     */
    public void SetItems(ArrayList<VideoItem> items){
        Items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoHolder holder = new VideoHolder();
        final VideoItem TI = getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_video, null);
            holder.BackgroundView = convertView.findViewById(R.id.VideoThumbnail);
            holder.TitleView = convertView.findViewById(R.id.VideoTitle);
            convertView.setTag(holder);
        } else {
            holder = (VideoHolder) convertView.getTag();
        }

        // When there is no thumbnail, any load still pending for this recycled view is cancelled,
        // so an older image cannot arrive later and overwrite the placeholder.
        if(TI.ThumbnailUrl != null){
            Picasso.with(context)
                    .load(TI.ThumbnailUrl)
                    .placeholder(R.drawable.placeholder)
                    .resize(Dp135ToPx,Dp77ToPx)
                    .centerCrop()
                    .into(holder.BackgroundView);
        } else {
            Picasso.with(context).cancelRequest(holder.BackgroundView);
            holder.BackgroundView.setImageResource(R.drawable.placeholder);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the video ID is passed, under the extra key VideoId; the title and URL are
                // not sent.
                context.startActivity(new Intent(context, VideoActivity.class).putExtra("VideoId", TI.VideoID));
            }
        });

        // The title is converted with CommonHelper.TextToHtml each time a row is bound, including
        // recycled rows.
        holder.TitleView.setText(CommonHelper.TextToHtml(TI.Title));
        return convertView;
    }


    @Override
    public void SuccessfulCall(String response, String discriminator) {

    }

    @Override
    public void ErrorCall(String error) {

    }
}
