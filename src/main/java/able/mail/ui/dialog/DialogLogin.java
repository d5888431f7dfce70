/*
 * Shows a domain picker dialog from dialog_domain and exposes its spinner and sign-in button as
 * public fields. setButtonText switches the button between two fixed labels depending on isLogin.
 */
package able.mail.ui.dialog;

import able.mail.R;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.Spinner;

public class DialogLogin extends Dialog {

    public Button signinButton;
    public Spinner spinnerDomain;

    public DialogLogin(Context context) {
        super(context);
        setContentView(R.layout.dialog_domain);
        spinnerDomain = findViewById(R.id.spinnerDomain);
        signinButton = findViewById(R.id.signinButton);
    }

    public void setButtonText(boolean isLogin) {
        signinButton.setText(isLogin ? "Нэвтрэх" : "Хадгалах");
    }
}
