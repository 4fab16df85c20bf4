/*
 * Builds rows of team shields with upper-case names, an optional favourite heart and single
 * selection. getView fills a recycled TeamHolder from the TeamItem, choosing the shield image from
 * three cases and the heart from two flags. A tap clears the previously selected item, marks the
 * tapped one, stores its position in SelectedItem, reports the name to the optional ISelectTeam
 * and redraws the list.
 */
package com.tcc.android.dimarzio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.tcc.android.dimarzio.Interfaces.ISelectTeam;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.adapters.Items.TeamItem;
import com.tcc.android.dimarzio.adapters.holders.TeamHolder;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.network.IHttpCall;

import java.util.ArrayList;

public class TeamAdapter extends DynamicAdapter implements IHttpCall {
    private boolean ShowFavouriteHeart;
    private Context _Context;
    /**
     * Position of the currently selected item, or null before the first tap.
     */
    public Integer SelectedItem;
    private ISelectTeam iTeamChose;

    /**
     * When true, the shield and heart follow the stored favourite team instead of the Selected
     * flag.
     */
    private boolean ShowIfHasIcon;

    public TeamAdapter(ArrayList list, Context context, boolean showFavouriteHeart, boolean showIfHasIcon, ISelectTeam isc) {
        super(list);
        ShowFavouriteHeart = showFavouriteHeart;
        _Context = context;
        iTeamChose = isc;
        ShowIfHasIcon = showIfHasIcon;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * The heart is filled only when the stored favourite equals the team name exactly; unlike the
     * shield check, case matters here.
     */
    public void ShowHeart(TeamHolder holder, TeamItem TI){
        holder.FavouriteView.setVisibility(View.VISIBLE);

        boolean isFav = SessionHelper.GetFavouriteTeam(_Context).equals(TI.Name);
        final int favResource = isFav ? R.drawable.ic_favorite_black
                : R.drawable.ic_favorite_border_black;

        Picasso.with(_Context).load(favResource).into(holder.FavouriteView);
    }

    /**
     * Clears the Selected flag at position and redraws; passing -1 instead clears whatever
     * SelectedItem points at, and does nothing if nothing was selected. SelectedItem itself is
     * left unchanged.
     */
    public void DeselectItem(int position){
        if(position == -1){
            if(SelectedItem != null)
                DeselectItem(SelectedItem);
            return;
        }
        ((TeamItem)getItem(position)).Selected = false;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TeamHolder holder = new TeamHolder();
        final TeamItem TI = (TeamItem)getItem(position);

        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_team_shield, null);
            holder.TitleView = convertView.findViewById(R.id.TeamNamee);
            holder.BackgroundView = convertView.findViewById(R.id.TeamShieldd);
            holder.FavouriteView = convertView.findViewById(R.id.TeamFavouritee);
            convertView.setTag(holder);
        } else {
            holder = (TeamHolder) convertView.getTag();
        }

        holder.TitleView.setText(TI.Name.toUpperCase());
        // The shield is picked in order: the literal "team_other" value loads a bundled drawable;
        // otherwise the Selected flag, or with ShowIfHasIcon the favourite match, chooses between
        // the two URLs.
        if(TI.BackgroundUrl.equals("team_other")){
            Picasso.with(_Context).load(R.drawable.team_other).into(holder.BackgroundView);
        }else if(!ShowIfHasIcon) {
            Picasso.with(_Context).load(TI.Selected ? TI.BackgroundSelectedUrl : TI.BackgroundUrl).into(holder.BackgroundView);
        }else{
            Picasso.with(_Context).load(TI.Name.toLowerCase().equals(SessionHelper.GetFavouriteTeam(_Context).toLowerCase()) ?
                    TI.BackgroundSelectedUrl : TI.BackgroundUrl).into(holder.BackgroundView);
        }
        // The heart shows if ShowFavouriteHeart is set, or if ShowIfHasIcon is set and the item is
        // not "team_other"; otherwise it is hidden, which also resets recycled rows.
        if(ShowFavouriteHeart)
            ShowHeart(holder,TI);

        if(ShowIfHasIcon && !TI.BackgroundUrl.equals("team_other")){
            ShowHeart(holder,TI);
        } else if(!ShowFavouriteHeart) {
            holder.FavouriteView.setVisibility(View.GONE);
        }

        // Deselecting before selecting keeps only one item marked through taps; for example,
        // tapping position 4 after 2 clears item 2, marks item 4 and sets SelectedItem to 4.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SelectedItem!=null)
                    DeselectItem(SelectedItem);
                TI.Selected = true;
                SelectedItem = position;
                if(iTeamChose != null)
                    iTeamChose.TeamSelected(TI.Name);
                // A redraw is needed so the shields switch to their selected URL when
                // ShowIfHasIcon is false.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    @Override
    public void SuccessfulCall(String response, String discriminator) {

    }

    @Override
    public void ErrorCall(String error) {

    }
}
