/*
 * Robolectric tests that drive the account screens as a user would: sign-up and sign-in, password
 * recovery, verification resend, favourite choice, profile and info pages. Each test starts the
 * test host first and signs out afterwards, so a Firebase session from one test does not carry
 * into the next. Fresh addresses from NewMail keep repeated sign-ups from meeting an address
 * already taken. Results are read from toasts, started intents, stored preferences and the user's
 * Firebase record.
 */
package com.tcc.android.dimarzio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.tcc.android.dimarzio.adapters.MainPagerAdapter;
import com.tcc.android.dimarzio.data.persistence.FirebasePersistence;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StorageHelper;
import com.tcc.android.dimarzio.layoutmanager.activities.GridTeamActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.InfoActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.LoremActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.ProfileActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.SelectTeamActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.SplashActivity;
import com.tcc.android.dimarzio.layoutmanager.activities.UnregisteredActivity;
import com.tcc.android.dimarzio.layoutmanager.fragments.ManageFavouriteFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import runner.Host;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void start() throws Exception {
        Host.Start();
    }

    /**
     * Signing out after each test keeps the user signed in by one test out of the next.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    static String NewMail() {
        return "tifoso" + System.nanoTime() + "@example.com";
    }

    /**
     * Builds a fresh sign-up screen and types the credentials. The privacy box is clicked only
     * when asked, because a click toggles it and a screen built here starts unchecked, as the
     * sign-up with one click succeeding shows.
     */
    static UnregisteredActivity Form(String mail, String password, boolean privacy) {
        UnregisteredActivity form = Robolectric.buildActivity(UnregisteredActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.SignupEmail)).setText(mail);
        ((EditText) form.findViewById(R.id.SignupPassword)).setText(password);
        if (privacy) form.findViewById(R.id.PrivacyCheck).performClick();
        return form;
    }

    /** Signs up through the form, as a user does, and returns once the splash is asked for. */
    static UnregisteredActivity SignUp(String mail, String password) {
        UnregisteredActivity form = Form(mail, password, true);
        form.findViewById(R.id.SignupButton).performClick();
        // The form finishing marks a completed registration; callers then read the splash intent
        // it asked for. The result of Host.Until is not asserted here.
        Host.Until(form::isFinishing);
        return form;
    }

    /**
     * Calls the first clickable span as a tap on the link would; a text with no link throws an
     * index error at the [0].
     */
    private static void ClickLink(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
    }

    @Test
    public void signUpSignInAndTheFormsOtherParts() {
        // An invalid address and a three-letter password turn both fields red as they are typed,
        // and valid ones turn them green, so the colour follows each edit, not a button press.
        UnregisteredActivity form = Form("non-valida", "abc", false);
        EditText mail = form.findViewById(R.id.SignupEmail);
        EditText password = form.findViewById(R.id.SignupPassword);
        assertEquals(ContextCompat.getColor(form, R.color.RedHighlighter), mail.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(form, R.color.RedHighlighter), password.getCurrentTextColor());
        mail.setText("tifoso@example.com");
        // Six characters is the shortest password sign-up accepts, matching the "at least 6"
        // message in the rules test.
        password.setText("abcdef");
        assertEquals(ContextCompat.getColor(form, R.color.GreenHighlighterText), mail.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(form, R.color.GreenHighlighterText), password.getCurrentTextColor());

        // Sign-up: the account, its record (favourite "Altro", marketing consent), then sign-in.
        String address = NewMail();
        UnregisteredActivity signup = Form(address, "segreta1", true);
        // MarketingCheck is clicked once, so the stored record must show marketingChecked true;
        // the favourite of a new record is "Altro".
        signup.findViewById(R.id.MarketingCheck).performClick();
        signup.findViewById(R.id.SignupButton).performClick();
        assertTrue(Host.Until(signup::isFinishing));
        assertTrue(ShadowToast.showedToast("Registrazione avvenuta con successo"));
        assertEquals(address, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("Altro", FirebasePersistence.getFirebaseDBUser(signup).favTeam);
        assertTrue(FirebasePersistence.getFirebaseDBUser(signup).marketingChecked);
        assertEquals(address, StorageHelper.GetFromShared(signup, "Email", ""));
        // No password is kept: the next start rests on the signed-in session.
        assertEquals("NULL", StorageHelper.GetFromShared(signup, "Password", "NULL"));
        // A completed sign-up ends by asking for the splash screen.
        Intent splash = Host.LastStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        // The splash after a sign-up opens the team grid.
        Host.Open(splash);
        assertTrue(Host.Until(() -> {
            Intent next = Host.LastStarted();
            return next != null && next.getComponent().getClassName().equals(GridTeamActivity.class.getName());
        }));

        // A taken address, then a wrong password.
        FirebaseAuth.getInstance().signOut();
        // The same address again, after signing out, must be refused with the already-in-use text
        // rather than the generic failure.
        Form(address, "segreta1", true).findViewById(R.id.SignupButton).performClick();
        Host.Until(() -> true);
        assertEquals(signup.getString(R.string.EmailAlreadyInUseError), ShadowToast.getTextOfLatestToast());
        // Any other refusal, such as a password the service finds too weak, is told too.
        Form(NewMail(), "abc", true).RegisterUser(NewMail(), "abc");
        Host.Until(() -> true);
        assertEquals("Registrazione Fallita", ShadowToast.getTextOfLatestToast());
        // An existing address with the wrong password fails at sign-in with its own toast.
        Form(address, "sbagliata", true).findViewById(R.id.LoginButton).performClick();
        Host.Until(() -> true);
        assertEquals("Autenticazione Fallita", ShadowToast.getTextOfLatestToast());

        // The forgotten-password link: empty, invalid, known address.
        UnregisteredActivity forgot = Form("", "", false);
        forgot.findViewById(R.id.PasswordForgot).performClick();
        assertEquals("Inserisci la tua mail nel campo email e clicca su recupera password", ShadowToast.getTextOfLatestToast());
        ((EditText) forgot.findViewById(R.id.SignupEmail)).setText("non-valida");
        forgot.findViewById(R.id.PasswordForgot).performClick();
        assertEquals("Email non valida", ShadowToast.getTextOfLatestToast());
        ((EditText) forgot.findViewById(R.id.SignupEmail)).setText(address);
        forgot.findViewById(R.id.PasswordForgot).performClick();
        Host.Until(() -> true);
        assertEquals("Una mail con le informazioni di recupero è stata inviata", ShadowToast.getTextOfLatestToast());

        // The resend-verification dialog: empty fields, wrong and right credentials.
        String[][] tries = {{"", "", "Controlla i dati inseriti"}, {address, "sbagliata", "Credenziali invalide"},
                {address, "segreta1", "Mail di verifica inviata, controlla la mail"}};
        for (String[] attempt : tries) {
            forgot.findViewById(R.id.SendVerify_Button).performClick();
            // The latest dialog is the one the click just opened.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.EmailEdit)).setText(attempt[0]);
            ((EditText) dialog.findViewById(R.id.PasswordEdit)).setText(attempt[1]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.Until(() -> true);
            assertEquals(attempt[2], ShadowToast.getTextOfLatestToast());
        }

        // The privacy link opens the policy text from the backend; the info button, InfoActivity.
        Host.LastStarted();
        // The policy text has to be fetched, so the test waits until an activity start is queued
        // before reading it; its Text extra must begin with the policy heading.
        ClickLink(forgot.findViewById(R.id.PrivacyText));
        assertTrue(Host.Until(() -> shadowNext() != null));
        Intent policy = Host.LastStarted();
        assertEquals(LoremActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getStringExtra("Text").startsWith("Norme sulla privacy"));
        // The marketing link also opens LoremActivity, likewise after a wait.
        ClickLink(forgot.findViewById(R.id.MarketingText));
        assertTrue(Host.Until(() -> shadowNext() != null));
        assertEquals(LoremActivity.class.getName(), Host.LastStarted().getComponent().getClassName());
        forgot.findViewById(R.id.Info).performClick();
        assertEquals(InfoActivity.class.getName(), Host.LastStarted().getComponent().getClassName());
    }

    /**
     * Peeks at the next started activity without taking it from the queue, so a later read of
     * started activities still finds it.
     */
    private static Intent shadowNext() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /**
     * A signed-in start shows the favourite's feed on the first page and reaches the profile from
     * its button.
     */
    @Test
    public void signedInStartShowsTheFavouriteAndTheProfile() {
        String address = NewMail();
        SignUp(address, "segreta1");
        Host.LastStarted();
        // The favourite, chosen before this start.
        SessionHelper.SetFavourite(org.robolectric.RuntimeEnvironment.getApplication(), "Juventus");

        // The favourite is stored before launch, so page 0 of the main pager lists its posts.
        MainActivity main = Host.Launch();
        MainPagerAdapter pages = (MainPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        ListView favourite = pages.getPage(0).getView().findViewById(R.id.FragmentList);
        // The feed fills after launch, so the test waits for at least one row before checking the
        // first post's title.
        assertTrue(Host.Until(() -> favourite.getCount() > 0));
        assertEquals("Juventus, visite mediche per il nuovo centrocampista", ((com.tcc.android.dimarzio.data.json.Post) favourite.getItemAtPosition(0)).title);

        Host.LastStarted();
        main.findViewById(R.id.Profile).performClick();
        Intent profile = Host.LastStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void profileShowsTheFavouriteAndTheAccount() {
        String address = NewMail();
        SignUp(address, "segreta1");
        Host.LastStarted();
        // The profile is built after sign-up, so its ACCOUNT page has an e-mail to show.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) ((ViewPager) profile.findViewById(R.id.viewpager)).getAdapter();
        View favourite = pages.getPage(0).getView();

        // No favourite yet: the two choose buttons.
        assertEquals(View.VISIBLE, favourite.findViewById(R.id.NoTeamFavourite).getVisibility());
        // Each choose button opens the team selection in its own mode, read from the "Mode" extra
        // of the started intent.
        favourite.findViewById(R.id.SelectCompetition).performClick();
        assertEquals("Competitions", Host.LastStarted().getStringExtra("Mode"));
        favourite.findViewById(R.id.SelectTeam).performClick();
        assertEquals("Teams", Host.LastStarted().getStringExtra("Mode"));

        // A favourite shows with its shield and a remove button.
        SessionHelper.SetFavourite(profile, "Napoli");
        // onResume is called by hand so the page rereads the favourite just set.
        pages.getPage(0).onResume();
        assertEquals(View.VISIBLE, favourite.findViewById(R.id.TeamQuestion).getVisibility());
        assertTrue(((TextView) favourite.findViewById(R.id.TeamFavourite)).getText().toString().endsWith("Napoli"));
        // Removing the favourite sets it back to "Altro", brings back the choose buttons and
        // toasts "Rimossa".
        favourite.findViewById(R.id.SelectFromFavourite).performClick();
        assertEquals("Altro", SessionHelper.GetFavouriteTeam(profile));
        assertEquals(View.VISIBLE, favourite.findViewById(R.id.NoTeamFavourite).getVisibility());
        assertEquals("Rimossa", ShadowToast.getTextOfLatestToast());

        // ACCOUNT: the e-mail, and logout.
        ((ViewPager) profile.findViewById(R.id.viewpager)).setCurrentItem(1);
        Host.Until(() -> true);
        View account = pages.getPage(1).getView();
        assertEquals(address, ((TextView) account.findViewById(R.id.AccountEmail)).getText().toString());
        account.findViewById(R.id.Logout).performClick();
        // Logout leaves no Firebase user and no stored Email, and asks for the splash screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("NULL", StorageHelper.GetFromShared(profile, "Email", "NULL"));
        assertEquals(SplashActivity.class.getName(), Host.LastStarted().getComponent().getClassName());

        // Info and Back still work on the profile after logout; Back finishes it.
        profile.findViewById(R.id.Info).performClick();
        assertEquals(InfoActivity.class.getName(), Host.LastStarted().getComponent().getClassName());
        profile.findViewById(R.id.BackButton).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void choosingAFavourite() {
        Host.Launch();
        Host.LastStarted();
        // In Teams mode the list first shows two groups; tapping the first opens Serie A with
        // eight teams, where row 3 is Napoli.
        SelectTeamActivity select = Robolectric.buildActivity(SelectTeamActivity.class, new Intent().putExtra("Mode", "Teams")).setup().get();
        ListView list = select.findViewById(R.id.SelectTeamListView);
        assertEquals(2, list.getCount());
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("Serie A", ((TextView) select.findViewById(R.id.title)).getText().toString());
        assertEquals(8, list.getCount());
        View napoli = list.getAdapter().getView(3, null, list);
        assertTrue(Host.VisibleTexts(napoli).contains("Napoli"));
        // Tapping a team stores it, confirms with a toast and closes the screen.
        napoli.performClick();
        assertEquals("Napoli", SessionHelper.GetFavouriteTeam(select));
        assertEquals("Napoli è stata impostata come preferito.", ShadowToast.getTextOfLatestToast());
        assertTrue(select.isFinishing());

        // The stored favourite gets the full heart.
        SelectTeamActivity again = Robolectric.buildActivity(SelectTeamActivity.class, new Intent().putExtra("Mode", "Teams")).setup().get();
        ListView teams = again.findViewById(R.id.SelectTeamListView);
        teams.getAdapter().getView(0, null, teams).performClick();
        // Row 3 is now the stored favourite and row 0 is not, so one heart must be full and one
        // empty; both images arrive later, hence the waits.
        ImageView heart = teams.getAdapter().getView(3, null, teams).findViewById(R.id.ExpandableArrow);
        Host.Until(() -> heart.getDrawable() != null);
        ImageView other = teams.getAdapter().getView(0, null, teams).findViewById(R.id.ExpandableArrow);
        Host.Until(() -> other.getDrawable() != null);
        // The full heart is the red one; the empty one is a ring, clear in the middle.
        assertEquals(android.graphics.Color.rgb(229, 57, 53), PixelAt(heart));
        assertEquals(0, android.graphics.Color.alpha(PixelAt(other)));

        // Competitions mode lists the three competition lists.
        SelectTeamActivity competitions = Robolectric.buildActivity(SelectTeamActivity.class, new Intent().putExtra("Mode", "Competitions")).setup().get();
        ListView lists = competitions.findViewById(R.id.SelectTeamListView);
        // Competitions mode lists three competition lists; opening the one at row 1 leaves two
        // entries.
        assertEquals(3, lists.getCount());
        lists.getAdapter().getView(1, null, lists).performClick();
        assertEquals(2, lists.getCount());

        // The grid after sign-up: Serie A in name order; a tap stores it and opens the main screen.
        GridTeamActivity grid = Robolectric.buildActivity(GridTeamActivity.class).setup().get();
        GridView shields = grid.findViewById(R.id.TeamsGrid);
        assertEquals(8, shields.getCount());
        assertTrue(Host.VisibleTexts(shields.getAdapter().getView(0, null, shields)).contains("ATALANTA"));
        shields.getAdapter().getView(4, null, shields).performClick();
        assertEquals("Lazio", SessionHelper.GetFavouriteTeam(grid));
        assertEquals("Hai impostato Lazio come squadra preferita", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), Host.LastStarted().getComponent().getClassName());
        grid.findViewById(R.id.TeamNone).performClick();
        assertEquals("Altro", SessionHelper.GetFavouriteTeam(grid));
        grid.findViewById(R.id.Info).performClick();
        assertEquals(InfoActivity.class.getName(), Host.LastStarted().getComponent().getClassName());
    }

    /**
     * Reads the pixel at the bitmap's centre, e.g. (50, 50) for a 100×100 image; a drawable that
     * is not a BitmapDrawable makes the cast throw.
     */
    private static int PixelAt(ImageView view) {
        android.graphics.drawable.Drawable d = view.getDrawable();
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void infoPagesShowTheBackendTexts() throws Exception {
        // While m=info has no answer (here: no backend at all), a tap only says it is loading.
        System.setProperty("dimarzio.server", "http://127.0.0.1:9");
        InfoActivity waiting = Robolectric.buildActivity(InfoActivity.class).setup().get();
        ListView rows = waiting.findViewById(R.id.InfoList);
        // The list has four rows whether or not the texts have arrived; only the tap depends on
        // them and answers with the loading notice.
        assertEquals(4, rows.getCount());
        rows.getAdapter().getView(1, null, rows).performClick();
        assertEquals("Le informazioni sono in caricamento, riprova in qualche secondo", ShadowToast.getTextOfLatestToast());

        // The host is started again so a second screen gets its texts; the test waits for
        // InfoAdapter.SessionInfo, a static that holds the loaded info for every screen.
        Host.Start();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        ListView list = info.findViewById(R.id.InfoList);
        Host.Until(() -> com.tcc.android.dimarzio.adapters.InfoAdapter.SessionInfo != null);
        // Row 2 opens LoremActivity with the terms title and text from the backend; its Back
        // button finishes it.
        list.getAdapter().getView(2, null, list).performClick();
        LoremActivity page = Host.Open();
        assertEquals("Termini e condizioni", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.InfoText)).getText().toString().startsWith("Termini e condizioni:"));
        page.findViewById(R.id.BackButton).performClick();
        assertTrue(page.isFinishing());
    }
}
