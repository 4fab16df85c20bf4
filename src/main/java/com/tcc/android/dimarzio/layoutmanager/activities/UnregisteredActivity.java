/*
 * Runs the sign-in screen for users who are not logged in. From it they can log in, register,
 * request a password reset, resend the verification e-mail and open the consent texts.
 * Login_OnClick validates the fields and calls Login, which signs in with Firebase Auth, stores
 * the credentials and asks FirebaseDBHelper.GetUser for the database user; that lookup answers
 * through GetResponse, which either opens SplashActivity or demands e-mail verification.
 * RegisterUser creates the account, writes its database record and then clicks the login button,
 * so a new user goes through the same login chain. The SigningUp flag carries the registration
 * outcome from RegisterUser to GetResponse.
 */
package com.tcc.android.dimarzio.layoutmanager.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.tcc.android.dimarzio.Interfaces.IFirebaseCall;
import com.tcc.android.dimarzio.R;
import com.tcc.android.dimarzio.data.json.AddUserResponse;
import com.tcc.android.dimarzio.data.json.Info;
import com.tcc.android.dimarzio.data.persistence.FirebasePersistence;
import com.tcc.android.dimarzio.firebase.db.FirebaseDBHelper;
import com.tcc.android.dimarzio.firebase.db.FirebaseGDMUser;
import com.tcc.android.dimarzio.helpers.CommonHelper;
import com.tcc.android.dimarzio.helpers.NotifyHelper;
import com.tcc.android.dimarzio.helpers.SessionHelper;
import com.tcc.android.dimarzio.helpers.StyleHelper;
import com.tcc.android.dimarzio.helpers.ValidatorHelper;
import com.tcc.android.dimarzio.helpers.network.HTTPHelper;
import com.tcc.android.dimarzio.helpers.network.IHttpCall;

import java.util.HashMap;

/**
 * Serves as the IHttpCall receiver (SuccessfulCall, ErrorCall) and as the IFirebaseCall receiver
 * (GetResponse) for helpers that are handed this activity.
 */
public class UnregisteredActivity extends Activity implements IHttpCall, IFirebaseCall {

    private EditText editMail;
    private EditText editPassword;
    /**
     * Set to true only after Firebase creates an account, and later passed to
     * SplashActivity.startActivity by GetResponse; it stays false on a plain login.
     */
    boolean SigningUp = false;
    CheckBox marketingCheck;
    CheckBox privacyCheck;
    // Set when a link span was tapped, so the surrounding text's click does not toggle the checkbox
    private boolean spanClick;
    /**
     * The one threshold for the live password colour, Login_OnClick and Signup_OnClick; the signup
     * toast text writes the number 6 separately.
     */
    public static final  int MINIMUM_PASSWORD_LENGTH = 6;

    /**
     * Binds the e-mail and password fields, which InitializeRuleListeners later uses, so this must
     * run first. It also builds two consent texts in which the first styled run becomes a link and
     * a tap anywhere else toggles the matching checkbox.
     */
    private void InitializeViews() {
        editMail = findViewById(R.id.SignupEmail);
        editPassword = findViewById(R.id.SignupPassword);
        findViewById(R.id.LoginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login_OnClick never reads its view argument, so passing null is enough.
                Login_OnClick(null);
            }
        });
        ((TextView)findViewById(R.id.SignupText)).setText(Html.fromHtml(getString(R.string.signup_desc)));

        privacyCheck = findViewById(R.id.PrivacyCheck);
        TextView privacyText = findViewById(R.id.PrivacyText);
        SpannableString s = new SpannableString(Html.fromHtml(getString(R.string.terms_desc)));

        // The HTML styling in the string resource marks the link text; spans[0] is taken as the
        // link range, so the resource must contain at least one styled run or the array access
        // throws.
        StyleSpan[] spans = s.getSpans(0, s.length() - 1, StyleSpan.class);

        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                spanClick = true;
                onPrivacyPolicyClick();
            }
        };
        // The link covers exactly the characters of that first styled run; the rest of the text
        // stays plain.
        s.setSpan(clickable, s.getSpanStart(spans[0]), s.getSpanEnd(spans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
        // every tap would only toggle the checkbox.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(s);
        // A tap on the link first sets spanClick in the span handler, and this listener then sees
        // the flag. It clears the flag and returns, so only taps outside the link flip the
        // checkbox, and the next plain tap works again.
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(spanClick){
                    spanClick = false;
                    return;
                }
                privacyCheck.setChecked(!privacyCheck.isChecked());
            }
        });

        marketingCheck = findViewById(R.id.MarketingCheck);
        TextView marketingText = findViewById(R.id.MarketingText);
        // Reuses s and spans for the marketing text, so the privacy text must already be applied
        // above before they are overwritten.
        s = new SpannableString(Html.fromHtml(getString(R.string.marketing_desc)));

        spans = s.getSpans(0, s.length() - 1, StyleSpan.class);

        // Same pattern as the privacy link; both handlers share the single spanClick flag.
        clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                spanClick = true;
                onMarketingPolicyClick();
            }
        };
        s.setSpan(clickable, s.getSpanStart(spans[0]), s.getSpanEnd(spans[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        marketingText.setMovementMethod(LinkMovementMethod.getInstance());
        marketingText.setText(s);
        marketingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(spanClick){
                    spanClick = false;
                    return;
                }
                marketingCheck.setChecked(!marketingCheck.isChecked());
            }
        });
    }

    /**
     * POSTs the parameter m=info to the API URL with the tag "info". On success it parses the body
     * as Info and opens LoremActivity with a title and info.privacy as the text; on failure it
     * only shows a connection toast.
     */
    private void onPrivacyPolicyClick(){
        IHttpCall callerClass = new IHttpCall() {
            @Override
            public void SuccessfulCall(String response, String callerTag) {
                Info info = Info.FromJson(response);
                startActivity(new Intent(UnregisteredActivity.this, LoremActivity.class).putExtra("Title", "Norme sulla privacy").putExtra("Text", info.privacy));
            }

            @Override
            public void ErrorCall(String error) {NotifyHelper.Toast(UnregisteredActivity.this, "Errore di connessione"); }
        };
        // The anonymous HashMap subclass fills itself in an instance initializer, giving a
        // one-entry parameter map.
        HTTPHelper.GetString(this, SessionHelper.GetURL_API(), new HashMap<String, String>() {{put("m", "info");}}, "info", callerClass, Request.Method.POST);
    }
    /**
     * Sends the same request as onPrivacyPolicyClick and starts LoremActivity with the same title
     * and the same info.privacy field.
     */
    private void onMarketingPolicyClick(){
        IHttpCall callerClass = new IHttpCall() {
            @Override
            public void SuccessfulCall(String response, String callerTag) {
                Info info = Info.FromJson(response);
                startActivity(new Intent(UnregisteredActivity.this, LoremActivity.class).putExtra("Title", "Norme sulla privacy").putExtra("Text", info.privacy));
            }

            @Override
            public void ErrorCall(String error) {NotifyHelper.Toast(UnregisteredActivity.this, "Errore di connessione"); }
        };
        HTTPHelper.GetString(this, SessionHelper.GetURL_API(), new HashMap<String, String>() {{put("m", "info");}}, "info", callerClass, Request.Method.POST);
    }

    /**
     * Attaches live validation colours, the keyboard link to the signup button, and the
     * password-reset, info and resend-verification buttons.
     */
    private void InitializeRuleListeners(){
        editMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Recolours on every edit: green when ValidatorHelper accepts the text, red otherwise,
            // so an empty field shows red.
            @Override
            public void afterTextChanged(Editable s) {editMail.setTextColor(ContextCompat.getColor(UnregisteredActivity.this, ValidatorHelper.isValidEmail(s.toString()) ? R.color.GreenHighlighterText : R.color.RedHighlighter));}
        });
        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // The colour depends only on length; for example "abc12" (5 characters) is red and
            // "abc123" (6) is green.
            @Override
            public void afterTextChanged(Editable s) {editPassword.setTextColor(ContextCompat.getColor(UnregisteredActivity.this, s.length() >= MINIMUM_PASSWORD_LENGTH ? R.color.GreenHighlighterText : R.color.RedHighlighter));}
        });
        CommonHelper.SetOnDone(editPassword, findViewById(R.id.SignupButton));

        findViewById(R.id.PasswordForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset is sent only for a non-empty, valid address; an empty field gets its
                // own prompt before the generic invalid-address toast.
                String mail = CommonHelper.GetText(editMail);
                if(!mail.isEmpty() && ValidatorHelper.isValidEmail(mail)) {
                    // Uses the auth instance from SessionHelper.GetItalianFireBase rather than
                    // FirebaseAuth.getInstance(). On failure both listeners fire, so the generic
                    // error toast and the exception message both appear.
                    SessionHelper.GetItalianFireBase().sendPasswordResetEmail(mail)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    NotifyHelper.Toast(UnregisteredActivity.this, task.isSuccessful() ? "Una mail con le informazioni di recupero è stata inviata" : "Si è verificato un errore, verifica la Fmail inserita");
                                }
                            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) { NotifyHelper.Toast(UnregisteredActivity.this, e.getMessage()); }
                    });
                }
                else if(mail.isEmpty())
                    NotifyHelper.Toast(UnregisteredActivity.this, "Inserisci la tua mail nel campo email e clicca su recupera password");
                else
                    NotifyHelper.Toast(UnregisteredActivity.this, "Email non valida");
            }
        });

        findViewById(R.id.Info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UnregisteredActivity.this, InfoActivity.class));
            }
        });

        findViewById(R.id.SendVerify_Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { ResendMailVerification(); }
        });
    }

    /**
     * Registers the shared auth listener only while the activity is visible.
     */
    @Override
    protected void onStart() { super.onStart(); FirebaseAuth.getInstance().addAuthStateListener(FirebasePersistence.getAuthStateListener()); }
    /**
     * Removal only works if getAuthStateListener returns the same object that onStart registered.
     */
    @Override
    protected void onStop() { super.onStop(); FirebaseAuth.getInstance().removeAuthStateListener(FirebasePersistence.getAuthStateListener()); }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar is coloured before super.onCreate. The layout must be set before
        // InitializeViews can find any view.
        StyleHelper.SetStatusBarColor(getWindow(), R.color.DarkGreenStatusBar); super.onCreate(savedInstanceState); setContentView(R.layout.activity_unregistered);
        // InitializeViews must precede InitializeRuleListeners, because the latter reads editMail
        // and editPassword.
        SessionHelper.SendAnalyticTracker(getApplication(), "LoginActivity"); InitializeViews(); InitializeRuleListeners();
    }

    /**
     * The completion listener is scoped to this activity, so the Tasks API drops it if the
     * activity stops before sign-in completes.
     */
    public void Login(String email, String pass){
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, pass).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d("#SkyGdm", "signInWithEmail:success");
                    // The e-mail is stored only after Firebase accepts the credentials. This
                    // activity is then passed as the IFirebaseCall receiver for the user lookup.
                    SessionHelper.SetCredentials(UnregisteredActivity.this, email, pass);
                    // After a successful sign-in getCurrentUser is the user that just signed in,
                    // so its uid selects the database record; the result comes back in
                    // GetResponse.
                    FirebaseDBHelper.GetUser(UnregisteredActivity.this, FirebaseAuth.getInstance().getCurrentUser().getUid());
                }
                else
                    NotifyHelper.Toast(UnregisteredActivity.this, "Autenticazione Fallita");
            }
        });
    }

    /**
     * Checks run in order (e-mail format, password length, privacy consent), and the first failure
     * stops with its own toast. Marketing consent is not needed to log in.
     */
    public void Login_OnClick(View view){
        String email = CommonHelper.GetText(editMail);
        String password = CommonHelper.GetText(editPassword);
        if(!ValidatorHelper.isValidEmail(email)){
            NotifyHelper.Toast(this, "Inserisci una mail valida");
            return;
        }
        if(password.length() < MINIMUM_PASSWORD_LENGTH){
            NotifyHelper.Toast(this, "Inserisci una password valida");
            return;
        }
        if(!privacyCheck.isChecked()){
            NotifyHelper.Toast(this, "Devi accettare l'informativa Privacy");
            return;
        }
        Login(email, password);
    }

    /**
     * Shows a dialog asking for an e-mail and password and signs in with them to get a
     * FirebaseUser, then sends that user a verification e-mail. As a side effect, a successful
     * attempt leaves that account signed in.
     */
    public void ResendMailVerification(){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));

        TextView titleView = new TextView(this);
        titleView.setText("Rimanda mail di conferma");
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setPadding(10, 16, 10, 16);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(20);
        builder.setCustomTitle(titleView);

        builder.setView(R.layout.dialog_resend);

        builder.setNegativeButton("ANNULLA", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { Toast.makeText(UnregisteredActivity.this, "Invio Annullato!", Toast.LENGTH_SHORT).show(); }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The button callback gets the dialog built here, so its two fields come from the
                // dialog_resend layout set on the builder.
                AlertDialog f = (AlertDialog)dialog;
                String mail = ((EditText)f.findViewById(R.id.EmailEdit)).getText().toString();
                String pass = ((EditText)f.findViewById(R.id.PasswordEdit)).getText().toString();
                // Trimming is used only for the emptiness test; the untrimmed strings are what get
                // sent to Firebase.
                if(mail.trim().isEmpty() || pass.trim().isEmpty()){
                    Toast.makeText(UnregisteredActivity.this, "Controlla i dati inseriti", Toast.LENGTH_SHORT).show();
                    return;
                }

                FirebaseAuth auth = FirebaseAuth.getInstance();
                // Not bound to the activity, so the listener still runs after the activity stops.
                auth.signInWithEmailAndPassword(mail, pass)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful())
                                    task.getResult().getUser().sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> t) {
                                            if (t.isSuccessful())
                                                Toast.makeText(UnregisteredActivity.this, "Mail di verifica inviata, controlla la mail", Toast.LENGTH_LONG).show();
                                            else
                                                Toast.makeText(UnregisteredActivity.this, "Impossibile inviare la mail di verifica.", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                else
                                    Toast.makeText(UnregisteredActivity.this, "Credenziali invalide", Toast.LENGTH_LONG).show();
                            }
                        });
            }
        });
        builder.show();
    }

    /**
     * Applies the same three checks as Login_OnClick, nested in the same order, with
     * signup-specific messages; only when all pass does it call RegisterUser.
     */
    public void Signup_OnClick(View view) {
        String email = CommonHelper.GetText(editMail);
        String password = CommonHelper.GetText(editPassword);
        if (ValidatorHelper.isValidEmail(email)){
            if(password.length() >= MINIMUM_PASSWORD_LENGTH){
                if(privacyCheck.isChecked()) RegisterUser(email, password);
                else NotifyHelper.Toast(this, "Devi accettare l'informativa Privacy");
            }
            else NotifyHelper.Toast(this, "Inserisci una password di almeno 6 caratteri");
        }
        else NotifyHelper.Toast(this, getString(R.string.InvalidMail));
    }

    public void RegisterUser(String email, String password){
        // A successful create leaves the new user signed in; the completion is scoped to this
        // activity.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Log.d("#SkyGdm", "createUserWithEmail:onComplete:" + task.isSuccessful());
                if (task.isSuccessful()) {
                    // Set before the login chain starts, so GetResponse later passes true to
                    // SplashActivity.
                    SigningUp = true;
                    NotifyHelper.Toast(UnregisteredActivity.this, "Registrazione avvenuta con successo");
                    // The verification result is ignored; GetResponse will block entry until the
                    // address is verified anyway.
                    task.getResult().getUser().sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override public void onComplete(@NonNull Task<Void> task) {}
                    });

                    // Writes the database record keyed by the new uid, with the fixed value
                    // "Altro" and the current marketing consent.
                    FirebaseDBHelper.SignUpOnDB(UnregisteredActivity.this, FirebaseGDMUser.CreateV1User(task.getResult().getUser().getUid(), "Altro", marketingCheck.isChecked()));
                    // Clicking the login button runs Login_OnClick, which validates the unchanged
                    // fields again and signs in. That leads to GetUser and GetResponse, just as a
                    // manual login does.
                    findViewById(R.id.LoginButton).performClick();
                }
                else {
                    // getResult on a failed task throws its failure. The message is matched in
                    // both English and Italian wording; any other failure gets a generic notice.
                    try { task.getResult(); }
                    catch (Exception e) {
                        if(e.getMessage().contains("badly formatted") || e.getCause().getMessage().contains("formattata"))
                            NotifyHelper.Toast(UnregisteredActivity.this, "L'email inserita non è formattata correttamente");
                        else if(e.getCause().getMessage().contains("email address is already in use") || e.getCause().getMessage().contains("in uso"))
                            NotifyHelper.Toast(UnregisteredActivity.this, getString(R.string.EmailAlreadyInUseError));
                        else
                            NotifyHelper.Toast(UnregisteredActivity.this, "Registrazione Fallita");
                    }
                }
            }
        });
    }

    /**
     * Parses the body as AddUserResponse and hands its version to SessionHelper.ManageVersion. A
     * recId of "false" shows the already-registered toast; any other value opens SplashActivity
     * with false.
     */
    @Override
    public void SuccessfulCall(String response, String callerTag) {
        AddUserResponse respObj = AddUserResponse.FromJson(response);
        SessionHelper.ManageVersion(this, respObj.version);
        if(respObj.recId.equals("false"))
            Toast.makeText(this, "L'email esistente è gia registrata", Toast.LENGTH_SHORT).show();
        else SplashActivity.startActivity(this, false);
    }

    /**
     * Errors from calls that use this activity as receiver produce no notice.
     */
    @Override
    public void ErrorCall(String error) { }

    /**
     * A null user does nothing, with no toast, so the screen simply stays open. Otherwise the user
     * and favourite team are stored before the verification check.
     */
    @Override
    public void GetResponse(Object responseObject) {
        FirebaseGDMUser user = (FirebaseGDMUser)responseObject;
        if(user != null) {
            FirebasePersistence.setFirebaseDBUser(this, user);
            SessionHelper.SetFavourite(this, user.favTeam);
            // Only a verified user reaches SplashActivity; finish removes this screen so Back does
            // not return to it.
            if(SessionHelper.CheckMailVerified(user)) {
                SplashActivity.startActivity(this, SigningUp);
                this.finish();
            }
            else {
                NotifyHelper.Toast(this, "Per continuare devi verificare la tua email");
                // The field contents are reused to sign in again, because a verification e-mail
                // needs a signed-in FirebaseUser.
                final String mail = CommonHelper.GetText(editMail);
                final String pass = CommonHelper.GetText(editPassword);
                // An exact empty-string test: a password of only spaces passes here and is sent to
                // Firebase.
                if(mail.equals("") || pass.equals("")) {
                    NotifyHelper.Toast(this, "Mail o Password non inserite");
                    return;
                }
                // On success the verification mail is sent without a result listener; only a
                // failed sign-in is reported, as an invalid password.
                FirebaseAuth.getInstance().signInWithEmailAndPassword(mail, pass).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful())
                            task.getResult().getUser().sendEmailVerification();
                        else
                            NotifyHelper.Toast(UnregisteredActivity.this, "Password invalida");
                    }
                });
            }
        }
    }
}
