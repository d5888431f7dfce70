/*
 * Assigns the icon and name views of a dialog user row from the layout and clears them again in
 * unbind. The userIcon field is looked up under the id icon. A missing or mistyped view fails at
 * bind time, and unbind throws if it is called twice.
 */
package able.mail.ui.global.usermanager;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserListAdapter$UserListVH_ViewBinding implements Unbinder {
  private UserListAdapter.UserListVH target;

  @UiThread
  public UserListAdapter$UserListVH_ViewBinding(UserListAdapter.UserListVH target, View source) {
    this.target = target;

    target.userIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'userIcon'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", CheckedTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserListAdapter.UserListVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIcon = null;
    target.userName = null;
  }
}
