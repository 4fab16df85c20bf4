/*
 * Splash screen that loads startup data and then opens the first real screen. PreLoad either fires
 * the system call, one news call per tab and the video call, or, when offline, replays the cached
 * system response. SuccessfulCall counts responses down in NCalls, and when the count reaches zero
 * CheckLogin runs. CheckLogin either fetches the Firebase user, which leads to GetResponse, or
 * goes straight to StartMainActivity. Any HTTP error shows a persistent snackbar that links to the
 * website.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.tcc.android.dimarzio.Interfaces.IFirebaseCall;
import com.tcc.android.dimarzio.MainActivity;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.data.json.VersionInfo;
import com.tcc.android.dimarzio.data.persistence.FirebasePersistence;
import com.tcc.android.dimarzio.firebase.db.FirebaseDBHelper;
import com.tcc.android.dimarzio.firebase.db.FirebaseGDMUser;
import com.tcc.android.dimarzio.helpers.CommonHelper;
import com.tcc.android.dimarzio.helpers.NetworkHelper;
import com.tcc.android.dimarzio.helpers.NotifyHelper;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StorageHelper;
import com.tcc.android.dimarzio.helpers.StyleHelper;
import com.tcc.android.dimarzio.helpers.network.HTTPHelper;
import com.tcc.android.dimarzio.helpers.network.IHttpCall;

import java.util.HashMap;

public class SplashActivity extends Activity implements IHttpCall, IFirebaseCall {
    private static final String SIGNUP = "signup";
    public Context context;
    /**
     * When true, onResume shows the error snackbar again, so it reappears after the user returns
     * from the browser.
     */
    public boolean ShowErrorSnack = false;
    boolean TryToRecover = true;
    /**
     * Number of pending preload responses; it is set only on the online path and is otherwise left
     * at its default of zero.
     */
    private int NCalls;

    public static void startActivity(Context context, boolean launchedByRegistration) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK plus CLEAR_TASK makes the splash the only activity in a new task, so back
        // cannot reach earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(SIGNUP, launchedByRegistration);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Firebase must be initialised before FirebaseAuth or the database helpers are used later
        // in this activity.
        FirebaseApp.initializeApp(this);
        context = getApplicationContext();
        if (context == null) {
            context = getBaseContext();
        }
        SessionHelper.SendAnalyticTracker(getApplication(), "SplashActivity");

        StyleHelper.HideStatusBar(getWindow());
        PreLoad();
    }

    public void Login(final String email, final String password) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("#SkyGdm", "signInWithEmail:success");
                            // Credentials are stored only after a successful sign-in; on failure
                            // the user still moves on to the next screen.
                            SessionHelper.SetCredentials(context, email, password);
                            // The user lookup is skipped if the activity was destroyed while
                            // sign-in was in flight, so it is never started for a dead activity.
                            if (!SplashActivity.this.isDestroyed())
                                FirebaseDBHelper.GetUser(SplashActivity.this, FirebaseAuth.getInstance().getCurrentUser().getUid());
                        } else {
                            // If sign in fails, display a message to the user.
                            NotifyHelper.Toast(context, "Autenticazione Fallita");
                            StartMainActivity();
                        }
                    }
                });
    }

    public void CheckLogin() {
        String email = StorageHelper.GetFromShared(this, "Email", "NULL");
        // No password is kept: the signed-in session that FirebaseAuth keeps is used instead.
        if (email.equals("") || email.equals("NULL") || FirebaseAuth.getInstance().getCurrentUser() == null)
            StartMainActivity();
        else
            FirebaseDBHelper.GetUser(this, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    public void GetVideoData() {
        HTTPHelper.GetString(this, "https://video.example/be/getPlaylistVideoData?id=3108&token=YOUR_VIDEO_TOKEN&count=30",
                new HashMap<String, String>(),
                "videoData", this, Request.Method.GET);
    }

    public void PreLoad() {
        String tabTags[] = SessionHelper.GetTabTags();
        if (NetworkHelper.IsOnline(this)) {
            // For example, three tab tags give NCalls = 5, and CheckLogin runs after the fifth
            // successful response.
            NCalls = tabTags.length + 2; //one call per tab, plus the system and the video data calls
            HTTPHelper.GetString(this, SessionHelper.GetURL_API(),
                    new HashMap<String, String>() {{
                        put("m", "sy_system");
                    }}, "sy_system", this, Request.Method.POST);
            for (int i = 0; i < tabTags.length; i++)
                HTTPHelper.GetString(this,
                        SessionHelper.GetURL_NEWS_API(Base64.encodeToString(tabTags[i].getBytes(), Base64.NO_WRAP), "1"),
                        null, tabTags[i], this, Request.Method.GET);
            GetVideoData();
        } else {
            String team = SessionHelper.GetFavouriteTeam(this);
            String syset = StorageHelper.GetFromShared(this, "sy_system", "NULL");
            // Offline start needs both a cached system response and a chosen team; otherwise only
            // the website fallback is offered.
            if (syset.equals("NULL") || team.equals("NULL"))
                ErrorGoToSite();
            else {
                // Replaying the cached system response re-applies its version handling. NCalls
                // goes from 0 to -1 here, so CheckLogin is not triggered and StartMainActivity is
                // called directly instead.
                SuccessfulCall(syset, "sy_system");
                StartMainActivity();
            }
        }
    }

    public void ErrorGoToSite() {
        ShowErrorSnack = true;
        StyleHelper.CreateSnackBar(findViewById(R.id.container),
                "L'applicazione non è al momento disponibile",
                "Vai al sito",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(SessionHelper.GetURL_WEBSITE())));
                    }
                },
                new StyleHelper.ISnackbarDismiss() {
                    @Override
                    public void OnSnackbarDismissed() {
                        // Re-creating the snackbar when it is dismissed keeps the error visible as
                        // long as the activity is shown.
                        ErrorGoToSite();
                    }
                },
                Snackbar.LENGTH_INDEFINITE,
                false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ShowErrorSnack)
            ErrorGoToSite();
    }

    @Override
    public void SuccessfulCall(String response, String key) {
        // Each response is cached in shared preferences under its request key, such as "sy_system"
        // or a tab tag, for offline starts.
        StorageHelper.PutInShared(this, key, response);
        // Every response, not only the system one, is parsed for a version field and passed to
        // ManageVersion.
        SessionHelper.ManageVersion(this, VersionInfo.FromJson(response).version);
        NCalls--;
        if (NCalls == 0)
            CheckLogin();
    }

    @Override
    public void ErrorCall(String error) {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ErrorGoToSite(); //At every HTTP error, we should notify this to the user
        SessionHelper.Log(error, true);

        // Retry the video data request once
        if (TryToRecover) {
            // Only the first error of any kind reissues the video request; if that retry succeeds,
            // it decrements NCalls like any other response.
            GetVideoData();
            TryToRecover = false;
        }
    }

    enum ContinueError {NONE, SY_SYSTEM, PERSISTENCE}

    public ContinueError CanContinue() {
        // Always NONE, so CheckStartActivity currently always starts the given intent as a fresh
        // activity.
        return ContinueError.NONE;
    }

    public void CheckStartActivity(Intent intent) {
        ContinueError error = CanContinue();
        switch (error) {
            case SY_SYSTEM:
                PreLoad();
                break;
            case PERSISTENCE:
                CommonHelper.StartFreshActivity(this, intent);
                break;
            case NONE:
                CommonHelper.StartFreshActivity(this, intent);
                break;
        }
    }

    public void StartMainActivity() {
        // The signup extra set by startActivity routes new registrations to team selection instead
        // of the main screen.
        if (getIntent().getBooleanExtra(SIGNUP, false))
            CheckStartActivity(new Intent(this, GridTeamActivity.class));
        else
            CheckStartActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void GetResponse(Object response) {
        FirebaseGDMUser dmUser = (FirebaseGDMUser) response;
        // A null user still leads to StartMainActivity; only the profile caching and the favourite
        // team are skipped.
        if (dmUser != null) {
            FirebasePersistence.setFirebaseDBUser(context, dmUser);
            SessionHelper.SetFavourite(context, dmUser.favTeam);
            // An unverified email only triggers a toast; navigation continues anyway.
            if (!SessionHelper.CheckMailVerified(dmUser)) {
                NotifyHelper.Toast(context, "Per continuare devi verificare la tua email");
            }
        }
        StartMainActivity();
    }
}
