/*
 * Performs the ButterKnife binding for UserIntroDialog. It assigns eleven views from the dialog's
 * window content to the dialog's fields. role is the only optional one, so it alone can stay null
 * when the layout lacks its id. unbind nulls every field once, and there are no listeners to
 * clear.
 */
package able.mail.ui.dialog;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserIntroDialog_ViewBinding implements Unbinder {
  private UserIntroDialog target;

  @UiThread
  public UserIntroDialog_ViewBinding(UserIntroDialog target) {
    // Searches the decor view, so setContentView must already have run. UserIntroDialog calls bind
    // right after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserIntroDialog_ViewBinding(UserIntroDialog target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field in its message, if the id is missing or the
    // view has a different type.
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.intro_userIntroIcon, "field 'userIcon'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.intro_username, "field 'userName'", TextView.class);
    target.introSector = Utils.findRequiredViewAsType(source, R.id.intro_sector, "field 'introSector'", TextView.class);
    target.userJob = Utils.findRequiredViewAsType(source, R.id.intro_userjob, "field 'userJob'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.intro_status, "field 'status'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.intro_email, "field 'email'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.intro_phone, "field 'phone'", TextView.class);
    target.comName = Utils.findRequiredViewAsType(source, R.id.intro_comname, "field 'comName'", TextView.class);
    target.role = Utils.findOptionalViewAsType(source, R.id.intro_role, "field 'role'", TextView.class);
    target.statusPlus = Utils.findRequiredViewAsType(source, R.id.status_plus, "field 'statusPlus'", ImageView.class);
    target.statusCount = Utils.findRequiredViewAsType(source, R.id.status_count, "field 'statusCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserIntroDialog target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIcon = null;
    target.userName = null;
    target.introSector = null;
    target.userJob = null;
    target.status = null;
    target.email = null;
    target.phone = null;
    target.comName = null;
    target.role = null;
    target.statusPlus = null;
    target.statusCount = null;
  }
}
