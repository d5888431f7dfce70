/*
 * Runs the mail app's sign-in screen: it restores saved credentials and a server address from the
 * "LOGIN_SESSION" preferences, logs in against the chosen server, and, when the server asks for
 * confirmation, runs a second step with a one-time code sent to a phone or email. onCreate wires
 * the views and, after an 800 ms delay, calls attemptLogin, which validates the fields and asks
 * for a server through DialogLogin if none is stored before connectionServer sends the request. On
 * a confirmed or previously verified login the activity finishes with RESULT_OK; otherwise
 * AuthDialog opens, where ShowButtons and ChangeButtonColor pick the target in SendText,
 * SendAuthCode sends the code, attemptToAuth checks it and saveSerial may register the device.
 * Progress is shared through fields (logUrl, UserData, SendText) and the preference keys AUTHCODE,
 * AUTHSUCCESS and EMAILORMOBILE, and every request first calls App.createService with logUrl
 * before App.getApiInterface.
 */
package able.mail.ui.activity;

import able.mail.App;
import able.mail.R;
import able.mail.app.Const;
import able.mail.model.User;
import able.mail.response.CheckCode;
import able.mail.response.LoginRes;
import able.mail.response.MainRes;
import able.mail.response.Serial;
import able.mail.response.sendAuthCode;
import able.mail.ui.dialog.AuthDialog;
import able.mail.ui.dialog.Confirm_Auth_Dialog;
import able.mail.ui.dialog.DialogLogin;
import able.mail.util.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andreabaccega.widget.FormEditText;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for clicks from its own views and from the views of AuthDialog, dispatching them by view
 * id in onClick.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Request code used when the back key in the auth dialog restarts this same activity for a
     * result.
     */
    private static final int REQUEST_LOGIN = 0;

    /**
     * Server base addresses, in the same order as the entries of the DialogLogin spinner: the
     * spinner position is used directly as an index here, and indexOf(logUrl) is used to preselect
     * the stored server, so both lists must stay aligned.
     */
    private static final ArrayList<String> domainName = new ArrayList<String>() {{
        add("https://www.vendor.example");
        add("https://portal-one.example");
        add("https://portal-two.example");
        add("https://vendor.portal-three.example");
        add("https://www.portal-four.example");
        add("https://vendor.portal-five.example");
        add("https://portal-six.example");
        add("https://portal-six.example");
        add("https://apps.vendor.example");
        add("https://portal-seven.example");
    }};

    /**
     * Handle to the "LOGIN_SESSION" preferences; it is assigned partway through onCreate, and the
     * back-key handler of the auth dialog relies on that having happened before any key event
     * arrives.
     */
    SharedPreferences shared;
    /**
     * Set to 100 in onCreate; compared with the stored VERSION_CODE to decide whether saved
     * session data is wiped, and sent with the login request.
     */
    private int versionCode = 0;
    /**
     * Hold the raw text typed in the fields; they are stored and sent only after passing through
     * Utils.encodeUTF, and decoded with URLDecoder when restored.
     */
    private String userName = "", userPass = "";
    /**
     * An empty value means no server has been chosen yet, which makes attemptLogin open the domain
     * dialog before connecting.
     */
    private String logUrl = ""; // Serveriin domain name
    /**
     * Points at the last field found empty during validation; the name check runs after the
     * password check, so the name field wins when both are empty.
     */
    private FormEditText focusView = null;
    /**
     * Device details filled in onCreate and sent with both the login and the saveSerial requests.
     */
    private String model = "", appVersion = "", osVersion = "", ipAddress = "";
    /**
     * Device serial from Utils.getSerialNumber, sent at login and registered by saveSerial when
     * the user keeps the device.
     */
    String serialNum;


    /**
     * Container that is hidden whenever the flow leaves the code step: on back, on a second-factor
     * prompt and after the save-device choice.
     */
    @BindView(R.id.AuthContainer)
    RelativeLayout AuthContainer;
    /**
     * Intro overlay shown at start; IntroAnimation hides it, and showProgress does nothing while
     * it is still visible.
     */
    @BindView(R.id.introcontainer)
    RelativeLayout mIntro;

    // UI references.
    @BindView(R.id.signinButton)
    Button mSignInButton;
    @BindView(R.id.uName)
    FormEditText mNameView;
    @BindView(R.id.password)
    FormEditText mPasswordView;
    @BindView(R.id.login_form)
    LinearLayout mLoginFormView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgress;
    @BindView(R.id.app_logo_imv)
    ImageView imvAppLogo;
    @BindView(R.id.app_name_tv)
    TextView tvAppName;
    @BindView(R.id.viewGroup)
    RelativeLayout viewGroup;
    @BindView(R.id.aboutApp)
    TextView mAbout;
    @BindView(R.id.domainSettings)
    TextView mDomain;

    /**
     * Animation played by IntroAnimation when the intro overlay is removed.
     */
    private Animation bottomUp;
    Typeface fontLight, ArialFont;
    DialogLogin dg;
    AuthDialog authDialog;

    /**
     * Last successful login response, kept so resetCode can rebuild the contact choices through
     * ShowButtons without logging in again.
     */
    private LoginRes UserData;
    /**
     * Copy of the AUTHCODE preference read at login; true means a code was already sent, so the
     * dialog opens directly at code entry.
     */
    private boolean authData = false;
    /**
     * Copy of the AUTHSUCCESS preference read at login; true lets the activity finish without
     * asking for a code again.
     */
    private boolean authSuccess = false;
    /**
     * The first three hold the contact values from the login response; Mobile_Email is the target
     * of the last sent code; SendText is the currently selected target, and while it is null
     * SendAuthCode refuses to send.
     */
    private String Mobile_first, Mobile_second, PersonalEmail, Mobile_Email, SendText;

    /**
     * Pixel paddings derived from the dip sizes below in onCreate, used to restore icon padding
     * when a contact button is not selected.
     */
    int padding_in_right, padding_in_left, padding_in_top, padding_in_bottom, padding_Email, padding_EmailTop;
    int padding_left = 7; // in DIPS
    int padding_right = 7; // in DIPS
    int padding_top = 10; // in DIPS
    int padding_bottom = 10; // in DIPS
    int padding_Email_size = 7;
    int padding_EmailTop_size = 10;

    /**
     * Screen size in pixels; customHeight is four fifths of the height plus 5 and is the normal
     * height of the auth dialog.
     */
    private int width, height,customHeight;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must precede ButterKnife.bind, because the bound fields are looked up in
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        serialNum = Utils.getSerialNumber();
        Resources r = getResources();
        float dp = r.getDisplayMetrics().density;
        // Converts dips to pixels and rounds to nearest: at density 2.625, 7 dip gives 7*2.625+0.5
        // = 18.875, which truncates to 18 pixels, and 10 dip gives 26.75, so 26.
        padding_in_right = (int) (padding_right * dp + 0.5f);
        padding_in_left = (int) (padding_left * dp + 0.5f);
        padding_in_top = (int) (padding_top * dp + 0.5f);
        padding_in_bottom = (int) (padding_bottom * dp + 0.5f);
        padding_Email = (int) (padding_Email_size * dp + 0.5f);
        padding_EmailTop = (int) (padding_EmailTop_size * dp + 0.5f);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        // The auth dialog is built now so the layout listener and the view listeners below can
        // reach its views before it is ever shown.
        authDialog = new AuthDialog(this);
        authDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        ArialFont = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");


        height = displayMetrics.heightPixels;
        // Integer arithmetic: a 1080x1920 screen gives a dialog 6*1080/7 = 925 pixels wide and
        // 4*1920/5+5 = 1541 pixels high.
        customHeight = 4 * height / 5 + 5;
        authDialog.getWindow().setLayout((6 * width) / 7, customHeight);
        authDialog.getWindow().setLayout(6 * width / 7, customHeight);
        // With cancelling off, the back key reaches the key listener below, which is the only way
        // out of the dialog besides finishing the code step.
        authDialog.setCancelable(false);
        // Back in the auth dialog logs the user out: it clears AUTHSUCCESS and the stored session
        // keys, sets LOGOUT, restarts this activity and resets the send button and two contact
        // buttons. Returning true consumes back; other keys return false and pass through.
        authDialog.setOnKeyListener((dialog, keyCode, event) -> {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                shared.edit().putBoolean("AUTHSUCCESS", false).apply();
                IntroAnimation();
                dialog.dismiss();
                SharedPreferences sharedInfo = getSharedPreferences("LOGIN_SESSION", Activity.MODE_PRIVATE);
                // AUTHCODE is removed and then written as false; apply calls keep their order, so
                // the final value is false.
                sharedInfo.edit().remove("AUTHCODE").apply();
                sharedInfo.edit().remove("USER_NAME").apply();
                sharedInfo.edit().remove("USER_PASS").apply();
                sharedInfo.edit().remove("LOGIN_ID").apply();
                sharedInfo.edit().remove("EMAILORMOBILE").apply();
                sharedInfo.edit().putBoolean("LOGOUT", true).apply();
                sharedInfo.edit().putBoolean("AUTHCODE", false).apply();
                Intent LoginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP targets the existing instance of this activity rather
                // than stacking a new one above it.
                LoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(LoginIntent, REQUEST_LOGIN);
                AuthContainer.setVisibility(View.GONE);
                authDialog.authSendLayout.setVisibility(View.GONE);
                authDialog.authSend.setBackground(getResources().getDrawable(R.drawable.button_send_first));
                authDialog.authSend.setEnabled(true);
                authDialog.authSend.setText("Код илгээх");
                authDialog.MobilePersonalEmail.setTextColor(getResources().getColor(R.color.Color_Blue));
                authDialog.layoutButtonEmail.setBackground(getResources().getDrawable(R.drawable.buttonshape));
                authDialog.imageView3.setImageDrawable(getResources().getDrawable(R.mipmap.ic_message));
                authDialog.MobileOther.setTextColor(getResources().getColor(R.color.Color_Blue));
                authDialog.layoutButtonMobileOther.setBackground(getResources().getDrawable(R.drawable.buttonshape));
                authDialog.imageView2.setImageDrawable(getResources().getDrawable(R.mipmap.ic_mobile));

                return true;
            }
            return false;
        });


        mIntro.setVisibility(View.VISIBLE);

        // Assigned here, after the back handler that uses it is installed; that handler only runs
        // on a key event, which comes later.
        shared = getSharedPreferences("LOGIN_SESSION", Activity.MODE_PRIVATE);

        // Domain dialog, reused by the domain setting, by attemptLogin and by connectionServer,
        // which dismisses it.
        dg = new DialogLogin(LoginActivity.this);

        // Treats a gap of more than 200 (passed through Utils.dpToPx) between the root height and
        // this group's height as the soft keyboard being open; it then hides the logo and the user
        // frame and shrinks the auth dialog to four sevenths of the screen height, and otherwise
        // restores the full customHeight.
        viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

            int heightDiff = viewGroup.getRootView().getHeight() - viewGroup.getHeight();
            if (heightDiff > Utils.dpToPx(getApplicationContext(), 200)) {
                imvAppLogo.setVisibility(View.GONE);
                authDialog.userFrame.setVisibility(View.GONE);
                authDialog.getWindow().setLayout((6 * width) / 7, 4 * height / 7);
            } else {
                imvAppLogo.setVisibility(View.VISIBLE);
                authDialog.userFrame.setVisibility(View.VISIBLE);
                authDialog.getWindow().setLayout((6 * width) / 7, customHeight);
            }
        });

        // Any stored VERSION_CODE other than 100, including a missing one read as 0, wipes every
        // LOGIN_SESSION key, so saved credentials, server and flags start empty.
        versionCode = 100;
        // update code changed to clean older version cache
        if (shared.getInt("VERSION_CODE", 0) == 0 || shared.getInt("VERSION_CODE", 0) != versionCode) {
            getSharedPreferences("LOGIN_SESSION", Activity.MODE_PRIVATE).edit().clear().apply();
        }
        // Written after the clear; apply calls run in order, so this value survives the wipe.
        shared.edit().putInt("VERSION_CODE", versionCode).apply();

        // After a wipe these read as empty strings, which keeps the timed auto login below from
        // firing.
        userName = shared.getString("USER_NAME", "");
        userPass = shared.getString("USER_PASS", "");
        logUrl = shared.getString("URL", "");

        bottomUp = AnimationUtils.loadAnimation(this, R.anim.right_anim);

        fontLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");

        mPasswordView.setTypeface(fontLight);
        mPasswordView.setImeActionLabel(getString(R.string.action_sign), EditorInfo.IME_ACTION_GO);
        // Enter on the password field submits the form; returning true consumes the key.
        mPasswordView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                attemptLogin();
                return true;
            }
            return false;
        });

        // Restores the saved credentials into the fields; empty stored values decode to empty
        // text.
        try {
            mNameView.setText(URLDecoder.decode(userName, "UTF-8"));
            mPasswordView.setText(URLDecoder.decode(userPass, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        authDialog.authSend.setTypeface(ArialFont, Typeface.BOLD);
        authDialog.authSendAgain.setTypeface(ArialFont, Typeface.BOLD);
        authDialog.auth_sign.setTypeface(ArialFont, Typeface.BOLD);
        authDialog.auth_authText.setTypeface(ArialFont);
        authDialog.auth_userManualSend.setTypeface(ArialFont);
        authDialog.auth_userManual.setTypeface(ArialFont);

        // Press shows the pressed look and release sends the typed code through attemptToAuth;
        // because this listener consumes both down and up, the click listener later set on the
        // same view does not fire, and this is the path that submits the code.
        authDialog.auth_sign.setOnTouchListener((v, event) -> {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                authDialog.auth_sign.setTextColor(getResources().getColor(R.color.Color_Blue));
                authDialog.auth_sign.setBackground(getResources().getDrawable(R.drawable.button_send_up));

                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                authDialog.auth_sign.setTextColor(getResources().getColor(R.color.white));
                attemptToAuth(authDialog.auth_authText.getText());
                authDialog.auth_sign.setBackground(getResources().getDrawable(R.drawable.button_send));

                return true;
            }
            return false;
        });
        model = Utils.getDeviceName();
        // Shown in the about dialog and sent to the server on login and device registration.
        appVersion = "2.7.3";
        osVersion = Build.VERSION.RELEASE;
        ipAddress = Utils.GetLocalIpAddress();

        // Clicks on these views all go to onClick, which dispatches by view id.
        mSignInButton.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mDomain.setOnClickListener(this);
        authDialog.auth_sign.setOnClickListener(this);
        authDialog.authSend.setOnClickListener(this);
        authDialog.authSendAgain.setOnClickListener(this);
        authDialog.Mobile.setOnClickListener(this);
        authDialog.MobileOther.setOnClickListener(this);
        authDialog.MobilePersonalEmail.setOnClickListener(this);

        // Offline at start: show the message and reveal the form, and skip auto login.
        if (!Utils.isNetworkAvailable(LoginActivity.this)) {
            Toast.makeText(getApplicationContext(), R.string.retry_internet_connection, Toast.LENGTH_SHORT).show();
            IntroAnimation();
        } else {

            // Fires once after 800 ms, since interval and total are equal; it auto logs in only
            // when both fields were restored with text, otherwise it reveals the form.
            new CountDownTimer(800, 800) {
                public void onFinish() {

                    if (mNameView.length() > 0 && mPasswordView.length() > 0) {// If password and email saved before, auto login

                        attemptLogin();
                    } else {
                        IntroAnimation();
                    }

                }

                public void onTick(long millisUntilFinished) {
                }
            }.start();

        }
    }

    @Override
    protected void onPause() {
        // Closes the domain dialog whenever the activity pauses; it is reopened only by the domain
        // setting or by attemptLogin.
        super.onPause();
        if (dg != null) {
            dg.dismiss();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {

        // Dispatches by view id; ids with no case are ignored.
        switch (v.getId()) {

            case R.id.signinButton:
                attemptLogin();
                break;

            case R.id.aboutApp:

                // show about dialog
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_about);
                dialog.setCanceledOnTouchOutside(false);

                Button btn = dialog.findViewById(R.id.closeBtn);

                TextView tv = dialog.findViewById(R.id.versionTv);
                // The version line comes from appVersion, set in onCreate.
                tv.setText("Version " + appVersion + "\nWorking online\n\u00a9 2008\u20132019");
                dialog.show();

                btn.setOnClickListener(v1 -> dialog.dismiss());

                break;

            case R.id.domainSettings:

                // Passes false here, while attemptLogin passes true before showing the same
                // dialog.
                dg.setButtonText(false);
                dg.show();

                // Preselects the stored server only when one is set; an empty logUrl leaves the
                // spinner as it is.
                if (logUrl.length() > 0)
                    dg.spinnerDomain.setSelection(domainName.indexOf(logUrl));

                // Choosing only updates logUrl in memory; it is written to the URL preference
                // after the next successful login.
                dg.signinButton.setOnClickListener(v2 -> {

                    // Domain name to server url
                    logUrl = domainName.get(dg.spinnerDomain.getSelectedItemPosition());
                    dg.dismiss();
                });

                break;

            // The send button stays disabled with a sending label until SendAuthCode's callback
            // re-enables it on error, or hides it on success.
            case R.id.authSend:
                authDialog.authSend.setBackground(getResources().getDrawable(R.drawable.button_send_disabled));
                authDialog.authSend.setEnabled(false);
                authDialog.authSend.setText("Илгээж байна...");
                SendAuthCode();
                break;

            // The three contact buttons route to ChangeButtonColor with a fixed key that sets
            // SendText and highlights that button.
            case R.id.Mobile1:

                ChangeButtonColor("Mobile1");

                break;

            case R.id.PersonalEmail:

                ChangeButtonColor("PersonalEmail");

                break;

            case R.id.Mobile2:
                ChangeButtonColor("Mobile2");
                break;

            // Returns the send button and icons to their initial state, then resetCode asks the
            // server to drop the current code.
            case R.id.sendAgain:

                authDialog.authSend.setBackground(getResources().getDrawable(R.drawable.button_send_first));
                authDialog.authSend.setEnabled(true);
                authDialog.authSend.setText("Код илгээх");
                authDialog.imageView.setImageDrawable(getResources().getDrawable(R.mipmap.ic_mobile));
                authDialog.imageView2.setImageDrawable(getResources().getDrawable(R.mipmap.ic_mobile));
                authDialog.imageView3.setImageDrawable(getResources().getDrawable(R.mipmap.ic_message));
                authDialog.Mobile.setTextColor(getResources().getColor(R.color.Color_Blue));
                authDialog.MobileOther.setTextColor(getResources().getColor(R.color.Color_Blue));
                authDialog.MobilePersonalEmail.setTextColor(getResources().getColor(R.color.Color_Blue));
                resetCode();
                break;

            default:
                break;
        }
    }

    private void attemptLogin() {

        // The name is read in both branches of the check below.
        userName = mNameView.getText().toString();

        if (mPasswordView.getText().toString().equals("<TEST_PASSWORD>")) {
            connectionServer();

        } else {
            // Both fields must be non-empty; if either is empty, the login is not attempted and
            // the field in focusView runs its FormEditText validators to show the error.
            userPass = mPasswordView.getText().toString();
            boolean cancel = false;
            // Check for a valid password, if the user entered one.
            if (TextUtils.isEmpty(userPass)) {
                focusView = mPasswordView;
                cancel = true;
            }

            // Check for a user name.
            if (TextUtils.isEmpty(userName)) {
                focusView = mNameView;
                cancel = true;
            }

            if (cancel) {
                focusView.testValidity();
            } else {
                // Without a stored server, the domain dialog opens and its button sets logUrl and
                // connects; the dialog stays open until connectionServer dismisses it on a
                // response or when offline.
                if (logUrl.length() == 0) {
                    dg.setButtonText(true);
                    dg.show();
                    dg.signinButton.setOnClickListener(v2 -> {
                        // Domain name to server url
                        logUrl = domainName.get(dg.spinnerDomain.getSelectedItemPosition());
                        connectionServer();
                    });
                } else {
                    connectionServer();
                }
            }
        }
    }

    /**
     * When offline, nothing is sent: the domain dialog closes, the progress view is hidden and the
     * form is revealed.
     */
    private void connectionServer() {
        if (!Utils.isNetworkAvailable(LoginActivity.this)) {
            Toast.makeText(getApplicationContext(), R.string.retry_internet_connection, Toast.LENGTH_SHORT).show();
            if (dg.isShowing()) {
                dg.dismiss();
            }
            showProgress(false);
            IntroAnimation();
        } else {
            showProgress(true);

            // Loads the API key saved by the previous successful login (empty after a wipe) into
            // the global Const before the service is built and called.
            Const.API_KEY = shared.getString("LOGIN_ID", "");

            // Every request in this class first rebuilds the service with the current logUrl, so a
            // server chosen in the dialog takes effect here.
            App.createService(logUrl, getApplicationContext());
            // Sends the fixed action "login", the encoded credentials and the version and device
            // details; the callback decides between finishing, showing an error or starting the
            // code step.
            App.getApiInterface().loginBasic("login",
                    Utils.encodeUTF(userName), Utils.encodeUTF(userPass),
                    versionCode, "android", "mail", appVersion, model, osVersion, ipAddress, serialNum)

                    .enqueue(new Callback<MainRes<LoginRes>>() {
                        @SuppressLint("CommitPrefEdits")
                        @Override
                        public void onResponse(Call<MainRes<LoginRes>> call, Response<MainRes<LoginRes>> response) {
                            // A missing body or missing field raises NullPointerException; it is
                            // caught and routed to onFailure, which shows the connection message
                            // and reveals the form.
                            try {
                                MainRes<LoginRes> res = response.body();
                                showProgress(false);
                                if (res.isError()) {
                                    // The message "recommendUpgrade" opens the upgrade dialog; any
                                    // other error message is shown as a toast; both restore the
                                    // form.
                                    if (res.getMessage().equals("recommendUpgrade")) {
                                        showUpgradeDialog();
                                        dg.dismiss();
                                    } else {
                                        Toast.makeText(getBaseContext(), res.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                    IntroAnimation();
                                } else {
                                    if (dg.isShowing()) {
                                        dg.dismiss();
                                    }
                                    LoginRes responseData = res.getResponseData();
                                    try {
                                        UserData = responseData;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Both flags are read before anything in this branch writes
                                    // preferences, so they reflect the state left by earlier
                                    // sessions.
                                    authSuccess = shared.getBoolean("AUTHSUCCESS", false);
                                    authData = shared.getBoolean("AUTHCODE", false);
                                    authDialog.auth_userName.setText(responseData.getUserName());

                                    // Credentials are saved before the code step, so a later start
                                    // logs in automatically and reaches the same decision again.
                                    shared.edit().putString("USER_NAME", Utils.encodeUTF(userName)).apply();
                                    shared.edit().putString("USER_PASS", Utils.encodeUTF(userPass)).apply();

                                    // The target of the last sent code; the '@' check below uses
                                    // it to pick the email or phone wording.
                                    Mobile_Email = shared.getString("EMAILORMOBILE", "");

                                    shared.edit().putString("URL", logUrl).apply();
                                    shared.edit().putInt("COM_ID", responseData.getCompanyId()).apply();
                                    shared.edit().putInt("USER_ID", responseData.getUserId()).apply();

                                    // Saved so the next connectionServer call loads it into
                                    // Const.API_KEY before logging in.
                                    shared.edit().putString("LOGIN_ID", responseData.getApiKey()).apply();
                                    if (responseData.getAccessToken() != null) {
                                        shared.edit().putString("access", Utils.encodeUTF(responseData.getAccessToken()));
                                        // The access token is also kept, unencoded, in a separate
                                        // "access" preferences file.
                                        SharedPreferences sharedPreferences = getSharedPreferences("access", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("access", responseData.getAccessToken());
                                        editor.apply();
                                    }

                                    // The whole login response is stored as JSON under USER_INFO.
                                    String json = new Gson().toJson(responseData);
                                    shared.edit().putString("USER_INFO", json).apply();
                                    Const.API_KEY = responseData.getApiKey();


                                    // An isConfirm of "0" finishes at once, as does a code
                                    // verified earlier (AUTHSUCCESS); both pass the caller's
                                    // "notify" extra back with RESULT_OK. Any other value starts
                                    // the code step.
                                    if (responseData.getIsConfirm().equals("0")) {

                                        Intent intent = new Intent();
                                        intent.putExtra("notify", getIntent().getBooleanExtra("notify", false));
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();

                                    } else if (authSuccess) {
                                        Intent intent = new Intent();
                                        intent.putExtra("notify", getIntent().getBooleanExtra("notify", false));
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();

                                    } else {
                                        // Code step: the intro and the auth container are hidden
                                        // before the auth dialog appears.
                                        mIntro.setVisibility(View.GONE);
                                        AuthContainer.setVisibility(View.GONE);
                                        if (dg.isShowing()) {
                                            dg.dismiss();
                                        } else {
                                            // Loads the user's icon into the dialog through
                                            // Utils.setImage, using a User built from the response
                                            // with id 0.
                                            Utils.setImage(getApplicationContext(), new User(0, responseData.getUserName(), responseData.getUserIcon(), responseData.getApp(), ""), authDialog.imvUserIcon, true);

                                            authDialog.show();
                                            // A code already sent in an earlier session opens the
                                            // dialog at code entry: the contact buttons and the
                                            // send button are hidden and the sent message, the
                                            // code field and the resend row are shown.
                                            if (authData) {

                                                if (Mobile_Email.contains("@")) {
                                                    authDialog.auth_userManualSend.setText("Нэвтрэх код таны и-мэйл\n хаягт амжилттай илгээгдлээ!");
                                                } else {
                                                    authDialog.auth_userManualSend.setText("Нэвтрэх код таны утсанд\n мессежээр амжилттай илгээгдлээ!");
                                                }
                                                authDialog.getWindow().setLayout((6 * width) / 7, customHeight);
                                                authDialog.layoutButtonMobile.setVisibility(View.GONE);
                                                authDialog.layoutButtonMobileOther.setVisibility(View.GONE);
                                                authDialog.layoutButtonEmail.setVisibility(View.GONE);
                                                authDialog.authSend.setVisibility(View.GONE);
                                                authDialog.auth_userManual.setVisibility(View.GONE);
                                                authDialog.auth_userManualSend.setVisibility(View.VISIBLE);
                                                authDialog.auth_authText.setVisibility(View.VISIBLE);
                                                authDialog.authSendLayout.setVisibility(View.VISIBLE);
                                                if (authDialog.auth_authText.getVisibility() == View.VISIBLE) {
                                                    authDialog.auth_userManualSend.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done_green, 0, 0);
                                                }
                                            } else {

                                                // No code sent yet: build the contact buttons from
                                                // the response and show the send button and
                                                // instructions, with the code field hidden.
                                                ShowButtons(responseData);
                                                authDialog.auth_authText.setVisibility(View.GONE);
                                                authDialog.getWindow().setLayout((6 * width) / 7, customHeight);
                                                authDialog.auth_userManualSend.setVisibility(View.GONE);
                                                authDialog.authSend.setVisibility(View.VISIBLE);
                                                authDialog.auth_userManual.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    }
                                }
                            } catch (NullPointerException ex) {
                                onFailure(call, ex);
                            }

                        }

                        @Override
                        public void onFailure(Call<MainRes<LoginRes>> call, Throwable t) {
                            t.printStackTrace();
                            Toast.makeText(getBaseContext(), R.string.retry_internet_connection, Toast.LENGTH_SHORT).show();
                            showProgress(false);
                            IntroAnimation();
                        }
                    });
        }
    }


    /**
     * Runs only while the overlay is visible, so repeated calls after the first do nothing.
     */
    private void IntroAnimation() {
        if (mIntro.getVisibility() == View.VISIBLE) {
            mIntro.startAnimation(bottomUp);
            mIntro.setVisibility(View.GONE);
        }
    }


    /**
     * Dialog that offers an upgrade; its button opens the app's store page through an ACTION_VIEW
     * intent, and a touch outside closes it.
     */
    private void showUpgradeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_upgrade);
        dialog.setCanceledOnTouchOutside(true);

        Button btn = dialog.findViewById(R.id.downloadBtn);
        dialog.show();

        btn.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=able.mail"));
            startActivity(intent);
        });
    }

    // Shows the progress UI and hides the login form.
    final void showProgress(final boolean show) {

        // Nothing changes while the intro overlay is visible, so calls made before IntroAnimation
        // leave the form and the progress bar as they are.
        if (mIntro.getVisibility() == View.GONE) {

            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set both before the fade and again in onAnimationEnd, so the final
            // state matches show even if the fade is cut short.
            mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgress.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void ChangeButtonColor(String editText) {

        switch (editText) {
            case "Mobile1":

                SendText = Mobile_first;

                authDialog.Mobile.setTextColor(getResources().getColor(R.color.white));
                authDialog.layoutButtonMobile.setBackground(getResources().getDrawable(R.drawable.button_selected_shape));
                authDialog.imageView.setImageResource(R.drawable.avd_anim);
                authDialog.imageView.setBackground(null);
                authDialog.imageView.setPadding(0, 0, 0, 0);
                // The animated drawable was set just before, so animate starts it.
                animate(authDialog.imageView);


                authDialog.MobilePersonalEmail.setTextColor(getResources().getColor(R.color.Color_Blue));
                authDialog.layoutButtonEmail.setBackground(getResources().getDrawable(R.drawable.buttonshape));
                authDialog.imageView3.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail));
                authDialog.imageView3.setPadding(padding_Email, padding_EmailTop, padding_Email, padding_EmailTop);


                authDialog.MobileOther.setTextColor(getResources().getColor(R.color.Color_Blue));
                authDialog.layoutButtonMobileOther.setBackground(getResources().getDrawable(R.drawable.buttonshape));
                authDialog.imageView2.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile));
                authDialog.imageView2.setPadding(padding_in_left, padding_in_top, padding_in_right, padding_in_bottom);

                break;

            case "Mobile2":

                SendText = Mobile_second;

                authDialog.MobileOther.setTextColor(getResources().getColor(R.color.white));
                authDialog.layoutButtonMobileOther.setBackground(getResources().getDrawable(R.drawable.button_selected_shape));
                authDialog.imageView2.setImageResource(R.drawable.avd_anim);
                authDialog.imageView2.setBackground(null);
                authDialog.imageView2.setPadding(0, 0, 0, 0);
                animate(authDialog.imageView2);


                authDialog.MobilePersonalEmail.setTextColor(getResources().getColor(R.color.Color_Blue));
                authDialog.layoutButtonEmail.setBackground(getResources().getDrawable(R.drawable.buttonshape));
                authDialog.imageView3.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail));
                authDialog.imageView3.setPadding(padding_Email, padding_EmailTop, padding_Email, padding_EmailTop);


                authDialog.Mobile.setTextColor(getResources().getColor(R.color.Color_Blue));
                authDialog.layoutButtonMobile.setBackground(getResources().getDrawable(R.drawable.buttonshape));
                authDialog.imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile));
                authDialog.imageView.setPadding(padding_in_left, padding_in_top, padding_in_right, padding_in_bottom);
                break;

            case "PersonalEmail":

                SendText = PersonalEmail;

                authDialog.MobilePersonalEmail.setTextColor(getResources().getColor(R.color.white));
                authDialog.layoutButtonEmail.setBackground(getResources().getDrawable(R.drawable.button_selected_shape));
                authDialog.imageView3.setImageResource(R.drawable.avd_anim);
                authDialog.imageView3.setBackground(null);
                authDialog.imageView3.setPadding(0, 0, 0, 0);
                animate(authDialog.imageView3);


                authDialog.layoutButtonMobile.setBackground(getResources().getDrawable(R.drawable.buttonshape));
                authDialog.Mobile.setTextColor(getResources().getColor(R.color.Color_Blue));
                authDialog.imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile));
                authDialog.imageView.setPadding(padding_in_left, padding_in_top, padding_in_right, padding_in_bottom);

                authDialog.layoutButtonMobileOther.setBackground(getResources().getDrawable(R.drawable.buttonshape));
                authDialog.MobileOther.setTextColor(getResources().getColor(R.color.Color_Blue));
                authDialog.imageView2.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile));
                authDialog.imageView2.setPadding(padding_in_left, padding_in_top, padding_in_right, padding_in_bottom);

                break;
        }

    }

    /**
     * Resets the send button and the icons at once, then asks the server ("resetCode") to drop the
     * code. On a result whose isSuccess is set to any non-null value it rebuilds the choices from
     * UserData, returns the dialog to choice mode and sets AUTHCODE to false. An error shows its
     * message; a transport failure is silent.
     */
    final void resetCode() {

        authDialog.authSend.setBackground(getResources().getDrawable(R.drawable.button_send_first));
        authDialog.authSend.setEnabled(true);
        authDialog.authSend.setText("Код илгээх");
        authDialog.imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile));
        authDialog.imageView2.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile));
        authDialog.imageView3.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail));
        authDialog.Mobile.setTextColor(getResources().getColor(R.color.Color_Blue));
        authDialog.MobileOther.setTextColor(getResources().getColor(R.color.Color_Blue));
        authDialog.MobilePersonalEmail.setTextColor(getResources().getColor(R.color.Color_Blue));

        App.createService(logUrl, getApplicationContext());

        App.getApiInterface().SendAgain("resetCode").enqueue(new Callback<MainRes<Serial>>() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void onResponse(Call<MainRes<Serial>> call, Response<MainRes<Serial>> response) {

                MainRes<Serial> res = response.body();
                if (res.isError()) {
                    Toast.makeText(getApplicationContext(), res.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Serial responseData = res.getResponseData();
                    if (responseData != null && responseData.getIsSuccess() != null) {
                        // UserData must come from a successful login in this instance; ShowButtons
                        // reads its contact fields.
                        ShowButtons(UserData);
                        authDialog.getWindow().setLayout((6 * width) / 7, customHeight);
                        authDialog.authSend.setVisibility(View.VISIBLE);
                        authDialog.auth_userManual.setVisibility(View.VISIBLE);
                        authDialog.auth_userManualSend.setVisibility(View.GONE);
                        authDialog.auth_authText.setVisibility(View.GONE);
                        authDialog.authSendLayout.setVisibility(View.GONE);
                        shared.edit().putBoolean("AUTHCODE", false).apply();
                    }
                }

            }

            @Override
            public void onFailure(Call<MainRes<Serial>> call, Throwable t) {
            }
        });
    }

    @SuppressLint("CommitPrefEdits")
    final void attemptToAuth(Editable authText) {

        if (authText != null) {
            Log.i("AuthToonuud", "checking auth code");

            App.createService(logUrl, getApplicationContext());

            App.getApiInterface().checkRequest("checkCode",
                    authText.toString()).enqueue(new Callback<MainRes<CheckCode>>() {
                @Override
                public void onResponse(Call<MainRes<CheckCode>> call, Response<MainRes<CheckCode>> response) {
                    try {

                        MainRes<CheckCode> res = response.body();
                        // A missing body or flag raises NullPointerException, which is caught and
                        // routed to onFailure, which shows the connection message.
                        showProgress(false);
                        if (res.isError()) {
                            Toast.makeText(getApplicationContext(), res.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {

                            CheckCode responseData = res.getResponseData();

                            Log.i("AuthDataNuud", responseData.getIsAvaliableCode() + "  -  " + responseData.getIsExecutionCnt() + "  -  " + responseData.getIsExecutionTime() + "  -  " + responseData.getIsSuccess());

                            // Example: flags available "1", count "0", time "0", success "0" pass
                            // this test but fail the next, so the wrong-code message appears;
                            // available "1", count "1", time "0" fail this and the next test and
                            // reach the attempts alert.
                            if (responseData.getIsAvaliableCode().equals("1") && !responseData.getIsExecutionCnt().equals("1") && !responseData.getIsExecutionTime().equals("1")) {
                                if (responseData.getIsSuccess().equals("1")) {

                                    // Marks the device as verified before asking whether to keep
                                    // it, so the next login finishes without a code, even if the
                                    // user answers no.
                                    showProgress(true);
                                    shared.edit().putBoolean("AUTHSUCCESS", true).apply();
                                    authDialog.dismiss();

                                    final Confirm_Auth_Dialog dialog = new Confirm_Auth_Dialog(LoginActivity.this, "Хэрэв та энэ төхөөрөмжийг хадгалбал тухайн төхөөрөмжөөс дахин нэвтрэх үед баталгаажуулах код асуухгүй буюу түүнийг таны тогтмол хэрэглэдэг төхөөрөмжийн бүртгэлд нэмэх болно!", "Та энэ төхөөрөмжийг\n хадгалах уу?", ArialFont, getResources());
                                    dialog.setCancelable(false);
                                    dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
                                    dialog.show();
                                    Button yesBtn = dialog.getYesButton();
                                    Button noBtn = dialog.getNoButton();
                                    // Yes registers the serial through saveSerial, which finishes
                                    // on success; no finishes at once with RESULT_OK.
                                    if (yesBtn != null && noBtn != null) {
                                        yesBtn.setOnClickListener(v -> {

                                            AuthContainer.setVisibility(View.GONE);
                                            saveSerial(serialNum, dialog);

                                        });
                                        noBtn.setOnClickListener(v -> {
                                            AuthContainer.setVisibility(View.GONE);
                                            dialog.dismiss();
                                            Intent intent = new Intent();
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        });
                                    }

                                } else {
                                    Toast.makeText(getApplicationContext(), "Таны оруулсан код буруу байна та дахин кодоо оруулана уу!!", Toast.LENGTH_SHORT).show();
                                }

                            } else if (!responseData.getIsAvaliableCode().equals("1") || responseData.getIsExecutionTime().equals("1")) {
                                Toast.makeText(getApplicationContext(), "Хүчинтэй код байхгүй байна дахин код явуулна уу!", Toast.LENGTH_SHORT).show();
                                resetCode();

                            } else if (responseData.getIsExecutionCnt().equals("1")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);

                                AlertDialog attention1 = builder.create();
                                attention1.setTitle("T\u0430 кодоо 3-н удаа буруу хийсэн байна!");
                                attention1.setMessage("Хүчинтэй код устгагдсан тул дахин код илгээнэ үү!!");
                                attention1.setIcon(R.mipmap.ic_warning);
                                attention1.setCancelable(false);
                                attention1.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog2, which) -> resetCode());
                                attention1.show();
                            }
                        }
                    } catch (NullPointerException ex) {
                        onFailure(call, ex);
                    }
                }

                @Override
                public void onFailure(Call<MainRes<CheckCode>> call, Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.retry_internet_connection, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Registers the serial with the server ("saveSerial"). The activity finishes with RESULT_OK
     * only when isSuccess is "1"; other results, exceptions while reading the result, and
     * transport failures leave the confirm dialog open.
     */
    final void saveSerial(String serialNum, Confirm_Auth_Dialog dialog) {

        App.createService(logUrl, getApplicationContext());
        App.getApiInterface().SaveSerial("saveSerial",
                serialNum, "android", appVersion, model, osVersion, ipAddress).enqueue(new Callback<MainRes<Serial>>() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void onResponse(Call<MainRes<Serial>> call, Response<MainRes<Serial>> response) {

                MainRes<Serial> res = response.body();
                showProgress(false);
                if (res.isError()) {
                    Toast.makeText(getApplicationContext(), res.getMessage(), Toast.LENGTH_SHORT).show();
                    // An upgrade recommendation replaces the confirm dialog with the upgrade
                    // dialog; any other error reveals the form behind it.
                    if ("recommendUpgrade".equals(res.getMessage())) {
                        showUpgradeDialog();
                        dialog.dismiss();
                    } else {
                        IntroAnimation();
                    }
                } else {

                    try {
                        Serial responseData = res.getResponseData();
                        if (responseData != null && responseData.getIsSuccess() != null) {
                            if (responseData.getIsSuccess().equals("1")) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }

                        }
                    } catch (Exception e) {
                        Log.i("EX", e.toString());
                    }


                }
            }

            @Override
            public void onFailure(Call<MainRes<Serial>> call, Throwable t) {
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    private void SendAuthCode() {

        int AuthType = 0;

        if (SendText == null) {
            Toast.makeText(getApplicationContext(), "Код илгээх утас эсвэл и-мэйл хаягаа сонгоно уу", Toast.LENGTH_SHORT).show();
        } else {

            if (!SendText.contains("@")) {
                AuthType = 1;
                authDialog.auth_userManualSend.setText("Нэвтрэх код таны утсанд\n мессежээр амжилттай илгээгдлээ!");
            } else {
                authDialog.auth_userManualSend.setText("Нэвтрэх код таны и-мэйл\n хаягт амжилттай илгээгдлээ!");
            }

            App.createService(logUrl, getApplicationContext());
            App.getApiInterface().SendAuthCode("sendCode",
                    AuthType, SendText).enqueue(new Callback<MainRes<sendAuthCode>>() {
                @Override
                public void onResponse(Call<MainRes<sendAuthCode>> call, Response<MainRes<sendAuthCode>> response) {
                    try {
                        // A missing body or field raises NullPointerException, handled by
                        // onFailure, which also re-enables the send button.
                        MainRes<sendAuthCode> res = response.body();
                        showProgress(false);
                        if (res.isError()) {
                            Toast.makeText(getApplicationContext(), res.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            sendAuthCode responseData = res.getResponseData();
                            if (responseData.getIsSuccess().equals("1")) {

                                authDialog.getWindow().setLayout((6 * width) / 7, customHeight);

                                // Records that a code is pending and where it went, so a later
                                // login reopens the dialog at code entry with matching wording.
                                shared.edit().putBoolean("AUTHCODE", true).apply();
                                shared.edit().putString("EMAILORMOBILE", SendText).apply();
                                showProgress(false);
                                authDialog.layoutButtonMobile.setVisibility(View.GONE);
                                authDialog.layoutButtonMobileOther.setVisibility(View.GONE);
                                authDialog.layoutButtonEmail.setVisibility(View.GONE);
                                authDialog.authSend.setVisibility(View.GONE);
                                authDialog.auth_userManual.setVisibility(View.GONE);
                                authDialog.auth_userManualSend.setVisibility(View.VISIBLE);
                                authDialog.auth_authText.setVisibility(View.VISIBLE);
                                authDialog.authSendLayout.setVisibility(View.VISIBLE);
                                if (authDialog.auth_authText.getVisibility() == View.VISIBLE) {
                                    authDialog.auth_userManualSend.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_done_green, 0, 0);
                                }


                            } else {
                                if (SendText.contains("@")) {
                                    Toast.makeText(getApplicationContext(), "Таны и-мэйл хаяг алдаатай байна!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Таны утасны дугаар буруу байна!", Toast.LENGTH_SHORT).show();
                                }
                                authDialog.getWindow().setLayout((6 * width) / 7, customHeight);
                                shared.edit().remove("AUTHCODE").apply();
                                authDialog.authSend.setBackground(getResources().getDrawable(R.drawable.button_send_first));
                                authDialog.authSend.setEnabled(true);
                                authDialog.authSend.setText("Код илгээх");
                            }
                        }
                    } catch (NullPointerException ex) {
                        onFailure(call, ex);
                    }

                }

                @Override
                public void onFailure(Call<MainRes<sendAuthCode>> call, Throwable t) {
                    t.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.retry_internet_connection, Toast.LENGTH_SHORT).show();
                    authDialog.authSend.setBackground(getResources().getDrawable(R.drawable.button_send_first));
                    authDialog.authSend.setEnabled(true);
                    authDialog.authSend.setText("Код илгээх");
                }
            });

        }
    }

    /**
     * Builds the contact buttons from the login response: each display text is parsed as HTML, and
     * a text that is empty or equals "00" hides its button. The first phone is preselected when
     * shown; otherwise the second phone is put into SendText and its icon animated. It also stores
     * the raw contact values that ChangeButtonColor uses.
     */
    private void ShowButtons(LoginRes responseData) {

        Spanned text1 = Html.fromHtml(responseData.getMobileTxt1());
        Spanned text2 = Html.fromHtml(responseData.getMobileTxt2());
        Spanned text3 = Html.fromHtml(responseData.getPersonalTxt());
        Mobile_first = responseData.getMobile();
        Mobile_second = responseData.getMobileOther();
        PersonalEmail = responseData.getPersonalMail();

        if (text1.toString().isEmpty() || text1.toString().equals("00")) {
            SendText = Mobile_second;

            authDialog.MobileOther.setTextColor(getResources().getColor(R.color.white));
            authDialog.layoutButtonMobileOther.setBackground(getResources().getDrawable(R.drawable.buttonshape));
            authDialog.imageView2.setImageResource(R.drawable.avd_anim);
            authDialog.imageView2.setBackground(null);
            authDialog.imageView2.setPadding(0, 0, 0, 0);
            authDialog.layoutButtonMobile.setVisibility(View.GONE);

            animate(authDialog.imageView2);

        } else {
            authDialog.Mobile.setText(text1.toString());
            authDialog.Mobile.setTypeface(ArialFont, Typeface.BOLD);
            authDialog.Mobile.setEllipsize(TextUtils.TruncateAt.END);
            authDialog.Mobile.setSingleLine();
            authDialog.layoutButtonMobile.setVisibility(View.VISIBLE);
            SendText = Mobile_first;
            authDialog.Mobile.setTextColor(getResources().getColor(R.color.white));
            authDialog.layoutButtonMobile.setBackground(getResources().getDrawable(R.drawable.button_selected_shape));
            authDialog.imageView.setImageResource(R.drawable.avd_anim);
            authDialog.imageView.setBackground(null);
            animate(authDialog.imageView);
            authDialog.imageView.setPadding(0, 0, 0, 0);
        }

        // The second phone and email buttons get the normal shape and padded icons; only the
        // preselected button gets the selected look.
        if (text2.toString().isEmpty() || text2.toString().equals("00")) {
            authDialog.layoutButtonMobileOther.setVisibility(View.GONE);
        } else {
            authDialog.MobileOther.setText(text2.toString());
            authDialog.MobileOther.setTypeface(ArialFont, Typeface.BOLD);
            authDialog.MobileOther.setEllipsize(TextUtils.TruncateAt.END);
            authDialog.MobileOther.setSingleLine();
            authDialog.layoutButtonMobileOther.setBackground(getResources().getDrawable(R.drawable.buttonshape));
            authDialog.layoutButtonMobileOther.setVisibility(View.VISIBLE);
            Log.i("DPPADD", padding_in_left + " - " + padding_in_top + " - " + padding_in_right + " - " + padding_in_bottom);
            authDialog.imageView2.setPadding(padding_in_left, padding_in_top, padding_in_right, padding_in_bottom);

        }

        if (text3.toString().isEmpty() || text3.toString().equals("00")) {
            authDialog.layoutButtonEmail.setVisibility(View.GONE);
        } else {
            authDialog.MobilePersonalEmail.setText(text3.toString());
            authDialog.MobilePersonalEmail.setTypeface(ArialFont, Typeface.BOLD);
            authDialog.MobilePersonalEmail.setEllipsize(TextUtils.TruncateAt.END);
            authDialog.MobilePersonalEmail.setSingleLine();
            authDialog.layoutButtonEmail.setBackground(getResources().getDrawable(R.drawable.buttonshape));
            authDialog.layoutButtonEmail.setVisibility(View.VISIBLE);
            authDialog.imageView3.setPadding(padding_Email, padding_EmailTop, padding_Email, padding_EmailTop);

        }
    }

    /**
     * Starts the icon's animated vector drawable, whether it is the support compat type or the
     * platform type on Lollipop and later; other drawables are left as they are. The view passed
     * in must be an ImageView.
     */
    private void animate(View view) {
        ImageView imageView = (ImageView) view;
        Drawable drawable = imageView.getDrawable();
        Log.i("Draw", drawable + "");
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            AnimatedVectorDrawableCompat avd = (AnimatedVectorDrawableCompat) drawable;
            avd.start();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable avd = (AnimatedVectorDrawable) drawable;
            avd.start();
        }
    }
}
