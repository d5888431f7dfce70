/*
 * Binds DialogUserList's four views and wires its update and close buttons to onUpdate and
 * onClose. Both buttons use ButterKnife's DebouncingOnClickListener, which drops a click that
 * follows too closely on one already handled, so a quick double tap runs the handler once. The
 * button views are kept in their own fields so unbind can still detach the listeners after
 * clearing the target's fields.
 */
package able.mail.ui.global.usermanager;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DialogUserList_ViewBinding implements Unbinder {
  private DialogUserList target;

  private View view2131296704;

  private View view2131296348;

  @UiThread
  public DialogUserList_ViewBinding(DialogUserList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogUserList_ViewBinding(final DialogUserList target, View source) {
    this.target = target;

    View view;
    target.selectedCount = Utils.findRequiredViewAsType(source, R.id.selectedCount, "field 'selectedCount'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Lookup and type check are split here so the same view can also receive the click listener.
    view = Utils.findRequiredView(source, R.id.updateBtn, "field 'updateBtn' and method 'onUpdate'");
    target.updateBtn = Utils.castView(view, R.id.updateBtn, "field 'updateBtn'", Button.class);
    view2131296704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'onClose'");
    target.closeBtn = Utils.castView(view, R.id.closeBtn, "field 'closeBtn'", Button.class);
    view2131296348 = view;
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
    DialogUserList target = this.target;
    // Unbinding twice throws; after the first call the dialog's view fields are null and neither
    // button calls into it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedCount = null;
    target.recyclerView = null;
    target.updateBtn = null;
    target.closeBtn = null;

    view2131296704.setOnClickListener(null);
    view2131296704 = null;
    view2131296348.setOnClickListener(null);
    view2131296348 = null;
  }
}
