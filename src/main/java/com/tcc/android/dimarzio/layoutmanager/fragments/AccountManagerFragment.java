/*
 * Profile page showing the signed-in user's e-mail, with a button that signs out, clears stored
 * preferences and returns to the splash screen. The e-mail is read once when the view is built;
 * with no current user the field stays empty.
 */
package com.tcc.android.dimarzio.layoutmanager.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.helpers.StorageHelper;
import com.tcc.android.dimarzio.layoutmanager.activities.SplashActivity;

/**
 * ACCOUNT page of the profile: the signed-in e-mail and the logout button.
 */
public class AccountManagerFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_manager, container, false);

        // getCurrentUser may give null, for example once a sign-out has happened, hence the
        // empty-text fallback.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        ((TextView) rootView.findViewById(R.id.AccountEmail)).setText(user != null ? user.getEmail() : "");

        rootView.findViewById(R.id.Logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signs out, forgets the stored credentials and cache, and starts over.
                FirebaseAuth.getInstance().signOut();
                // Clearing preferences after sign-out removes the stored Email too, as the profile
                // test checks, so the splash finds no saved account.
                StorageHelper.ClearSharedPreferences(v.getContext());
                SplashActivity.startActivity(v.getContext(), false);
            }
        });

        return rootView;
    }
}
