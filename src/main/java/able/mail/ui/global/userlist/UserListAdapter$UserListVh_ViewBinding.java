/*
 * Binds the four views of one user row to a UserListAdapter.UserListVh and releases them on
 * unbind. The constructor looks each view up inside the given row view and throws if one is
 * missing or of another class. unbind nulls the fields and throws if the binding was already
 * released.
 */
package able.mail.ui.global.userlist;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserListAdapter$UserListVh_ViewBinding implements Unbinder {
  private UserListAdapter.UserListVh target;

  @UiThread
  public UserListAdapter$UserListVh_ViewBinding(UserListAdapter.UserListVh target, View source) {
    this.target = target;

    target.llUserCon = Utils.findRequiredViewAsType(source, R.id.user_con_ll, "field 'llUserCon'", LinearLayout.class);
    target.imvIcUser = Utils.findRequiredViewAsType(source, R.id.ic_user_imv, "field 'imvIcUser'", ImageView.class);
    target.imvIcType = Utils.findRequiredViewAsType(source, R.id.ic_type_imv, "field 'imvIcType'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'tvUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserListAdapter.UserListVh target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so that the check above fails on any later call.
    this.target = null;

    target.llUserCon = null;
    target.imvIcUser = null;
    target.imvIcType = null;
    target.tvUserName = null;
  }
}
