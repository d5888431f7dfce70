/*
 * Builds a sign-in dialog with no title bar from the dialog_auth layout. Its buttons, text fields,
 * spinner and images are public fields, so the caller attaches listeners and fills content after
 * construction. The constructor fills every field before anything else can run, and setButtonText
 * depends on the auth_sign field it sets.
 */
package able.mail.ui.dialog;

import able.mail.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class AuthDialog extends Dialog {

    public Button Mobile;
    public LinearLayout layoutButtonMobile;
    public LinearLayout layoutButtonMobileOther;
    public LinearLayout layoutButtonEmail;
    public ImageView imageView;
    public ImageView imageView2;
    public ImageView imageView3;
    public TextView auth_userName;
    public TextView auth_userManual;
    public TextView auth_userManualSend;

    public EditText auth_authText;
    public Button auth_sign;
    public Button authSend;
    public Spinner spinnerDomain;
    public ImageView imvUserIcon;
    public FrameLayout userFrame;
    public LinearLayout authSendLayout;
    public Button authSendAgain;
    public Button MobilePersonalEmail;
    public Button MobileOther;

    @SuppressLint("CutPasteId")
    public AuthDialog(Context context) {
        super(context);

        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_auth);
        // Each lookup yields null if dialog_auth has no view with that id. The view type comes
        // from the field being assigned, so a view of a different type fails here with a
        // ClassCastException.
        layoutButtonMobile = findViewById(R.id.layout1);
        layoutButtonMobileOther = findViewById(R.id.layout2);
        layoutButtonEmail = findViewById(R.id.layout3);
        imageView = findViewById(R.id.imageView);
        imageView2 = findViewById(R.id.imageView2);
        imageView3 = findViewById(R.id.imageView3);

        MobilePersonalEmail = findViewById(R.id.PersonalEmail);
        MobileOther = findViewById(R.id.Mobile2);
        Mobile = findViewById(R.id.Mobile1);

        auth_userName = findViewById(R.id.userName);
        auth_userManual = findViewById(R.id.userManual);
        auth_userManualSend = findViewById(R.id.userManualSend);
        auth_authText = findViewById(R.id.authText);

        auth_sign = findViewById(R.id.authButton);
        authSend = findViewById(R.id.authSend);

        spinnerDomain = findViewById(R.id.spinnerDomain);

        imvUserIcon = findViewById(R.id.user_icon_imv);
        userFrame = findViewById(R.id.user_Frame);
        authSendLayout = findViewById(R.id.authSendLayout);
        authSendAgain = findViewById(R.id.sendAgain);

    }

    public void setArraySpinner(Context context, ArrayList<String> domainList) {
    }

    /**
     * Puts one of two fixed labels on auth_sign: the first when isLogin is true, the second
     * otherwise.
     */
    public void setButtonText(boolean isLogin) {

        auth_sign.setText(isLogin ? "Нэвтрэх" : "Хадгалах");
    }
}
