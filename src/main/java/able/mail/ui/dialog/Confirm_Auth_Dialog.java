/*
 * Shows a titled confirmation dialog from dialog_auth_confirm, using the caller's message, title
 * and typeface. Touch listeners give both buttons a color swap while pressed. ButterKnife fills
 * the four view fields and the close button dismisses the dialog, while the caller wires the yes
 * button through getYesButton.
 */
package able.mail.ui.dialog;

import able.mail.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class Confirm_Auth_Dialog extends Dialog {


    @Nullable
    @BindView(R.id.message)
    TextView dialogMessage;
    @Nullable
    @BindView(R.id.yes)
    Button yesButton;
    @Nullable
    @BindView(R.id.closeBtn)
    Button closeBtn;
    @BindView(R.id.title)
    TextView titleText;

    @SuppressLint("ClickableViewAccessibility")
    public Confirm_Auth_Dialog(Context context, String dialogMessageStr, String title, Typeface typeface, Resources resources) {
        super(context);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_auth_confirm);
        // Binding has to run after setContentView and before the button setup below, which reads
        // the bound fields.
        ButterKnife.bind(this, this);

        yesButton.setTypeface(typeface, Typeface.BOLD);
        // Returning false lets the button handle the event too. ACTION_DOWN sets the pressed color,
        // and ACTION_UP or a cancelled touch restores it.
        yesButton.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                yesButton.setTextColor(resources.getColor(R.color.white));
            } else if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                yesButton.setTextColor(resources.getColor(R.color.overlay_color));
            }
            return false;
        });

        // Works like the yes button's listener: black while pressed, white after release or
        // cancel. Returning false keeps the click, and so onClose, working.
        closeBtn.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                closeBtn.setTextColor(resources.getColor(R.color.black));
            } else if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                closeBtn.setTextColor(resources.getColor(R.color.white));
            }
            return false;
        });

        closeBtn.setTypeface(typeface, Typeface.BOLD);

        // The message view is bound as optional, so it is null when the layout lacks it, and then
        // the message string is not shown.
        if (dialogMessage != null) {
            dialogMessage.setTypeface(typeface);
            dialogMessage.setText(dialogMessageStr);
        }
        if (titleText != null) {
            titleText.setTypeface(typeface, Typeface.BOLD);
            titleText.setText(title);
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
