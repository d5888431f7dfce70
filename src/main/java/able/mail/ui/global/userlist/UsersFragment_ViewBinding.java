/*
 * Links a UsersFragment to its user RecyclerView and its empty-list placeholder found under the
 * given view, and nulls both on unbind. A lookup throws when its view is missing, and a second
 * unbind throws because target is already null.
 */
package able.mail.ui.global.userlist;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UsersFragment_ViewBinding implements Unbinder {
  private UsersFragment target;

  @UiThread
  public UsersFragment_ViewBinding(UsersFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyUserLl = Utils.findRequiredViewAsType(source, R.id.empty_user_ll, "field 'mEmptyUserLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UsersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyUserLl = null;
  }
}
