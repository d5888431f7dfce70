/*
 * Shows a confirmation dialog with a message from the caller. ButterKnife fills the three view
 * fields and the close button dismisses the dialog, while the caller wires the yes button through
 * getYesButton.
 */
package able.mail.ui.dialog;

import able.mail.R;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class ConfirmDialog extends Dialog {


    @Nullable
    @BindView(R.id.message)
    TextView dialogMessage;
    @Nullable
    @BindView(R.id.yes)
    Button yesButton;
    @Nullable
    @BindView(R.id.closeBtn)
    Button closeBtn;

    public ConfirmDialog(Context context, String dialogMessageStr) {
        super(context);
        setContentView(R.layout.dialog_confirm);
        // This has to follow setContentView, because binding looks the views up in the dialog's
        // window content.
        ButterKnife.bind(this, this);

        if (dialogMessage != null) {
            dialogMessage.setText(dialogMessageStr);
        }

    }

    @Nullable
    public Button getYesButton() {
        return yesButton;
    }

    @Nullable
    public Button getNoButton() {
        return closeBtn;
    }

    @OnClick(R.id.closeBtn)
    void onClose() {
        dismiss();
    }
}
