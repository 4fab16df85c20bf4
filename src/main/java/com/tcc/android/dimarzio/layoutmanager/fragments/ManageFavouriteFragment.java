/*
 * Shows the user's favourite team, or, when none is set, two buttons that open SelectTeamActivity
 * to pick one by competition or by team. RegenView does all the drawing from the favourite read
 * through SessionHelper, where "Altro" means no favourite. It switches which of two containers is
 * visible and rewires the buttons. It runs from onCreateView and again from onResume, so a choice
 * made in SelectTeamActivity shows on return.
 */
package com.tcc.android.dimarzio.layoutmanager.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.helpers.NotifyHelper;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.layoutmanager.activities.SelectTeamActivity;

public class ManageFavouriteFragment extends Fragment {

    /**
     * Each call sets both containers' visibility and replaces the click listeners, so repeated
     * calls leave one listener per button.
     */
    void RegenView(final Context context, final View rootView, final String favourite, final View favouriteContainer, final View noFavouriteContainer) {
        // "Altro" is the no-favourite value, also written by the remove button below.
        if (favourite.equals("Altro")) {
            favouriteContainer.setVisibility(View.GONE);
            noFavouriteContainer.setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.SelectCompetition).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "Mode" extra picks what SelectTeamActivity lists: "Competitions" here,
                    // "Teams" for the other button.
                    startActivity(new Intent(rootView.getContext(), SelectTeamActivity.class).putExtra("Mode", "Competitions"));
                }
            });

            rootView.findViewById(R.id.SelectTeam).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(rootView.getContext(), SelectTeamActivity.class).putExtra("Mode", "Teams"));
                }
            });
        }
        else {
            favouriteContainer.setVisibility(View.VISIBLE);
            noFavouriteContainer.setVisibility(View.GONE);

            // Errors from the image lookup or load are ignored, leaving the shield view as it was.
            try {
                Picasso.with(context)
                        .load(SessionHelper.TryGetTeamImage(context, favourite, true))
                        .into((ImageView) rootView.findViewById(R.id.TeamShield));
            }
            catch (Exception ex) {

            }

            ((TextView) rootView.findViewById(R.id.TeamFavourite)).setText("La tua squadra" + System.lineSeparator() + "preferita è" + System.lineSeparator() + favourite);
            // Removing stores "Altro" and redraws at once with the fragment's current view and the
            // same containers.
            rootView.findViewById(R.id.SelectFromFavourite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionHelper.SetFavourite(context, "Altro");
                    RegenView(context, getView(), "Altro", favouriteContainer, noFavouriteContainer);
                    NotifyHelper.Toast(context, "Rimossa");
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs right after onCreateView, so the first display is drawn twice.
        RegenView(
                getView().getContext(),
                getView(),
                SessionHelper.GetFavouriteTeam(getView().getContext()),
                getView().findViewById(R.id.TeamQuestion),
                getView().findViewById(R.id.NoTeamFavourite)
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manage_favourite, container, false);

        // The container's context is used because getView() is not yet set inside onCreateView.
        String favourite = SessionHelper.GetFavouriteTeam(container.getContext());

        RegenView(
                container.getContext(),
                rootView,
                favourite,
                rootView.findViewById(R.id.TeamQuestion),
                rootView.findViewById(R.id.NoTeamFavourite)
        );

        return rootView;
    }

}
