/*
 * Performs the ButterKnife binding for ConfirmDialog. It looks up the message, yes and close views
 * in the dialog's view tree, stores them in the dialog's fields, and routes close clicks to
 * onClose. unbind reverses all of this once.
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

public class ConfirmDialog_ViewBinding implements Unbinder {
  private ConfirmDialog target;

  private View closeBtnView;

  @UiThread
  public ConfirmDialog_ViewBinding(ConfirmDialog target) {
    // Searches the dialog window's decor view, so the dialog's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmDialog_ViewBinding(final ConfirmDialog target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave the field null when the layout lacks the id. The close view is
    // required, and a missing one throws.
    target.dialogMessage = Utils.findOptionalViewAsType(source, R.id.message, "field 'dialogMessage'", TextView.class);
    target.yesButton = Utils.findOptionalViewAsType(source, R.id.yes, "field 'yesButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onClose'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", Button.class);
    closeBtnView = view;
    // The debouncing listener ignores further clicks that arrive before it re-enables itself.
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
    ConfirmDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later call to unbind fails with the exception above.
    this.target = null;

    target.dialogMessage = null;
    target.yesButton = null;
    target.closeBtn = null;

    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
