/*
 * Fills the five view fields of a user row holder from its inflated layout and sets them back to
 * null in unbind. Each lookup fails at bind time if the id is absent or the view has another type.
 * unbind nulls its own target first, so a second call throws rather than repeating.
 */
package able.mail.ui.global.usermanager;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserItemAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private UserItemAdapter.UserViewHolder target;

  @UiThread
  public UserItemAdapter$UserViewHolder_ViewBinding(UserItemAdapter.UserViewHolder target,
      View source) {
    this.target = target;

    // The holder reads all five fields in setData, so each must exist in the row layout.
    target.userRow = Utils.findRequiredViewAsType(source, R.id.userRow, "field 'userRow'", LinearLayout.class);
    target.suggestIcon = Utils.findRequiredViewAsType(source, R.id.suggestIcon, "field 'suggestIcon'", ImageView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.userIcon, "field 'userIcon'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", CheckedTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserItemAdapter.UserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userRow = null;
    target.suggestIcon = null;
    target.header = null;
    target.userIcon = null;
    target.userName = null;
  }
}
