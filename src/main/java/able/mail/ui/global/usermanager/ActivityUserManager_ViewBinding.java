/*
 * Binds the four @BindView fields of ActivityUserManager to their views and clears them on unbind.
 * The one-argument constructor searches the window's decor view, and each lookup goes through
 * findRequiredViewAsType, which throws with the field's name when the view is absent or of the
 * wrong type.
 */
package able.mail.ui.global.usermanager;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityUserManager_ViewBinding implements Unbinder {
  private ActivityUserManager target;

  @UiThread
  public ActivityUserManager_ViewBinding(ActivityUserManager target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityUserManager_ViewBinding(ActivityUserManager target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityUserManager target = this.target;
    // A second unbind throws, since the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.container = null;
  }
}
