/*
 * Robolectric tests of account rules that need no user flow: the order of form checks, the
 * fallback for the global favourite, the team image lookup and the unverified-mail rule. Only the
 * last test creates a Firebase account, and every test signs out afterwards so no session carries
 * over.
 */
package com.tcc.android.dimarzio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.tcc.android.dimarzio.data.persistence.FirebasePersistence;
import com.tcc.android.dimarzio.firebase.db.FirebaseGDMUser;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StorageHelper;
import com.tcc.android.dimarzio.layoutmanager.activities.UnregisteredActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Sets both fields and the privacy box directly, clears earlier toasts, clicks the given
     * button and returns the toast that click produced. setChecked, unlike a click, gives the box
     * a fixed state whatever it was before.
     */
    private static String Answer(UnregisteredActivity form, int button, String mail, String password, boolean privacy) {
        ((EditText) form.findViewById(R.id.SignupEmail)).setText(mail);
        ((EditText) form.findViewById(R.id.SignupPassword)).setText(password);
        ((android.widget.CheckBox) form.findViewById(R.id.PrivacyCheck)).setChecked(privacy);
        ShadowToast.reset();
        form.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void formChecksMailThenPasswordThenConsent() {
        UnregisteredActivity form = Robolectric.buildActivity(UnregisteredActivity.class).setup().get();
        // Both buttons check mail first, then password, then consent: each case makes the earlier
        // fields valid so only the next check can fail. Login and sign-up word the mail and
        // password errors differently, and the consent text is shared. E.g. "abcde" has five
        // characters, one short of the six sign-up asks for.
        for (int button : new int[]{R.id.LoginButton, R.id.SignupButton}) {
            boolean login = button == R.id.LoginButton;
            assertEquals(login ? "Inserisci una mail valida" : form.getString(R.string.InvalidMail), Answer(form, button, "tifoso@", "abc", false));
            assertEquals(login ? "Inserisci una password valida" : "Inserisci una password di almeno 6 caratteri",
                    Answer(form, button, "tifoso@example.com", "abcde", false));
            assertEquals("Devi accettare l'informativa Privacy", Answer(form, button, "tifoso@example.com", "abcdef", false));
        }
    }

    @Test
    public void globalFavouriteFallsBackFromRecordToStoredToAltro() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Altro", SessionHelper.GetGlobalFavouriteTeam(context));
        StorageHelper.PutInShared(context, "favouriteTeam", "Inter");
        assertEquals("Inter", SessionHelper.GetGlobalFavouriteTeam(context));
        FirebaseGDMUser record = FirebaseGDMUser.CreateV1User("uid", "", false);
        FirebasePersistence.setFirebaseDBUser(context, record);
        assertEquals("Inter", SessionHelper.GetGlobalFavouriteTeam(context));
        record.favTeam = "Roma";
        FirebasePersistence.setFirebaseDBUser(context, record);
        assertEquals("Roma", SessionHelper.GetGlobalFavouriteTeam(context));
    }

    @Test
    public void teamImageLooksUpEveryListAndCapitalisedNames() throws Exception {
        runner.Host.Start();
        Context context = RuntimeEnvironment.getApplication();
        // The stored system JSON holds the serie_a and europe team lists and nested competition
        // groups, each name mapping to default and active image files.
        StorageHelper.PutInShared(context, "sy_system", "{\"version\":\"1\","
                + "\"serie_a\":{\"Juventus\":[{\"default-mdpi\":\"juve.png\",\"active-mdpi\":\"juve-on.png\"}]},"
                + "\"europe\":{\"Real Madrid\":[{\"default-mdpi\":\"real.png\",\"active-mdpi\":\"real-on.png\"}]},"
                + "\"competitions\":{\"Campionati Italiani\":{\"Serie A\":[{\"default-mdpi\":\"a.png\",\"active-mdpi\":\"a-on.png\"}]},"
                + "\"Coppe\":{\"Champions League\":[{\"default-mdpi\":\"cl.png\",\"active-mdpi\":\"cl-on.png\"}]},"
                + "\"Altri Campionati\":{}}}");
        // The flag picks the active image over the default one. The lookup trims spaces, ignores
        // case ("SERIE A" finds "Serie A"), searches competitions as well as team lists, and gives
        // an empty string for an unknown name.
        assertEquals("juve.png", SessionHelper.TryGetTeamImage(context, "Juventus", false));
        assertEquals("juve-on.png", SessionHelper.TryGetTeamImage(context, "Juventus", true));
        assertEquals("real-on.png", SessionHelper.TryGetTeamImage(context, " Real Madrid ", true));
        assertEquals("a.png", SessionHelper.TryGetTeamImage(context, "SERIE A", false));
        assertEquals("cl.png", SessionHelper.TryGetTeamImage(context, "Champions League", false));
        assertEquals("", SessionHelper.TryGetTeamImage(context, "Calciomercato", false));
    }

    @Test
    public void unverifiedMailPassesForTenThousandDaysFromSignUp() {
        // A fresh account is created so there is a current, unverified user for the check to look
        // at.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("verifica" + System.nanoTime() + "@example.com", "segreta1");
        FirebaseGDMUser user = FirebaseGDMUser.CreateV1User("uid", "Altro", false);
        // A record created just now passes; moving createdAt back to 1990 makes the same check
        // fail.
        assertTrue(SessionHelper.CheckMailVerified(user));
        user.createdAt = "1990-01-01T10:00:00.000+0100";
        assertFalse(SessionHelper.CheckMailVerified(user));
    }
}
