/*
 * Builds list rows of team names, each with a favourite marker and a shield image loaded through
 * Picasso. getView reuses the row's TeamHolder through the view tag, then fills the text, marker
 * and shield from the TeamItem at that position. The favourite marker compares the row name with
 * the stored favourite team case-insensitively. Tapping a row either hands the name to an
 * ISelectTeam callback or, when none was given, saves it as the favourite, shows a toast and
 * closes the hosting activity, so the context must then be an Activity.
 */
package com.tcc.android.dimarzio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.tcc.android.dimarzio.Interfaces.ISelectTeam;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.adapters.Items.TeamItem;
import com.tcc.android.dimarzio.adapters.holders.TeamHolder;
import com.tcc.android.dimarzio.helpers.NetworkHelper;
import com.tcc.android.dimarzio.helpers.NotifyHelper;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StyleHelper;

import java.util.ArrayList;

public class SelectTeamAdapter extends DynamicAdapter<TeamItem>{

    Context context;

    /**
     * When true, rows hide the favourite marker and draw the title in white.
     */
    boolean light = false;

    /**
     * Optional; when null, a tap uses the save-and-finish behaviour instead of a callback.
     */
    private ISelectTeam IST;

    public SelectTeamAdapter(ArrayList<TeamItem> items ,Context context,boolean light)
    {
        super(items);
        this.light = light;
        this.context = context;
    }

    public SelectTeamAdapter(ArrayList<TeamItem> items ,Context context,boolean light,ISelectTeam IST){
        super(items);
        this.light = light;
        this.context = context;
        this.IST = IST;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh holder is made on each call but is replaced by the tagged one when a row is
        // recycled.
        TeamHolder holder = new TeamHolder();
        final TeamItem TI = getItem(position);

        // Pixel sizes for the 16dp square favourite marker and for the shield, which is resized to
        // 24dp wide by 30dp tall.
        int width = StyleHelper.DPToPx(16,context);
        int heightShield = StyleHelper.DPToPx(24,context);
        int widthShield = StyleHelper.DPToPx(30,context);

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.item_favourite, null);

            // Layout IDs are reused here: ExpandedArrow holds the shield and ExpandableArrow holds
            // the favourite marker.
            holder.TitleView = convertView.findViewById(R.id.ExpandableTitle);
            holder.BackgroundView = convertView.findViewById(R.id.ExpandedArrow);
            holder.BackgroundView.setVisibility(View.VISIBLE);

            holder.FavouriteView = convertView.findViewById(R.id.ExpandableArrow);

            convertView.setTag(holder);
        } else {
            holder = (TeamHolder) convertView.getTag();
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = getItem(position).Name;
                if(IST == null) {
                    SessionHelper.SetFavourite(context, name);
                    // The toast confirms in Italian that the team became the favourite, then the
                    // Activity cast closes the screen; any other kind of context would throw
                    // ClassCastException here.
                    NotifyHelper.Toast(context, name + " è stata impostata come preferito.");
                    ((Activity)context).finish();
                }
                else
                    IST.TeamSelected(name);
            }
        });

        holder.TitleView.setText(TI.Name);

        // light is fixed for each adapter, so recycled rows never need these values restored.
        if(light){
            holder.FavouriteView.setVisibility(View.GONE);
            holder.TitleView.setTextColor(Color.WHITE);
        }

        String name = TI.Name.toLowerCase();
        // Both sides are lowercased, so "Roma" and "roma" match and the row shows the full marker.
        String fav = SessionHelper.GetFavouriteTeam(context).toLowerCase();

        // Drawable resources load locally; OFFLINE tells Picasso not to use the network.
        Picasso.with(context).load(name.equals(fav) ? R.drawable.ic_favourite_full : R.drawable.ic_favourite)
                .resize(width,width)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .centerCrop()
                .into(holder.FavouriteView);

        // Selected items use the selected-background URL. Online, the shield may be fetched;
        // offline, OFFLINE limits Picasso to its cache, so a shield that was never cached stays
        // empty.
        try {
            if (NetworkHelper.IsOnline(context))
                Picasso.with(context).load(TI.Selected ? TI.BackgroundSelectedUrl : TI.BackgroundUrl)
                        .resize(heightShield, widthShield)
                        .centerCrop()
                        .into(holder.BackgroundView);
            else
                Picasso.with(context).load(TI.Selected ? TI.BackgroundSelectedUrl : TI.BackgroundUrl)
                        .resize(heightShield, widthShield)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .centerCrop()
                        .into(holder.BackgroundView);
        }
        catch (Exception e)
        {
            // Any exception from the load is only logged, so the row is still returned.
            e.printStackTrace();
        }
        return convertView;
    }
}
