/*
 * Performs the ButterKnife binding for Confirm_Auth_Dialog. It finds the message, title, yes and
 * close views in the dialog's window content, assigns them to the dialog's fields, and sends close
 * clicks to onClose through a debouncing listener. unbind clears those fields and the listener
 * once.
 */
package able.mail.ui.dialog;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Confirm_Auth_Dialog_ViewBinding implements Unbinder {
  private Confirm_Auth_Dialog target;

  private View closeBtnView;

  @UiThread
  public Confirm_Auth_Dialog_ViewBinding(Confirm_Auth_Dialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Confirm_Auth_Dialog_ViewBinding(final Confirm_Auth_Dialog target, View source) {
    this.target = target;

    View view;
    target.dialogMessage = Utils.findOptionalViewAsType(source, R.id.message, "field 'dialogMessage'", TextView.class);
    // The title and close views are required and throw if the layout lacks them. The message and
    // yes views fall back to null.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleText'", TextView.class);
    target.yesButton = Utils.findOptionalViewAsType(source, R.id.yes, "field 'yesButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onClose'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", Button.class);
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Confirm_Auth_Dialog target = this.target;
    // target is cleared straight after this check, so a second unbind always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogMessage = null;
    target.titleText = null;
    target.yesButton = null;
    target.closeBtn = null;

    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
