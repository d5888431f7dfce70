/*
 * Binds MainActivity's fifteen view fields by id: toolbar, drawer, list, empty state, navigation
 * view, user labels and search controls. It also sends floating action button clicks to
 * onClickFab. fab is the only view given a listener here, so it alone is also saved in
 * fabClickTarget for unbind. The search buttons are bound as fields only, with no click handling
 * attached by this class.
 */
package able.mail.ui.activity;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept because unbind nulls target.fab before it detaches the listener, so unbind needs its own
   * reference.
   */
  private View fabClickTarget;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Delegates with the decor view as the search root. The activity must have set its content
    // view already, or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClickFab'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabClickTarget = view;
    // Debounced, so repeated taps arriving before the previous click has been handled on the main
    // thread reach onClickFab only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickFab(clicked);
      }
    });
    // The user icon and the three user text views are looked up from the same root as the rest, so
    // they must already be in the view tree under source when this runs.
    target.imvUserIcon = Utils.findRequiredViewAsType(source, R.id.user_icon_imv, "field 'imvUserIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'tvUserName'", TextView.class);
    target.tvUserApp = Utils.findRequiredViewAsType(source, R.id.user_app_tv, "field 'tvUserApp'", TextView.class);
    target.tvUserMail = Utils.findRequiredViewAsType(source, R.id.user_mail_tv, "field 'tvUserMail'", TextView.class);
    target.searchtext = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchtext'", TextView.class);
    target.linearL = Utils.findRequiredViewAsType(source, R.id.linearL, "field 'linearL'", LinearLayout.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.buttonSearch, "field 'btnSearch'", Button.class);
    target.btnNo = Utils.findRequiredViewAsType(source, R.id.buttonNo, "field 'btnNo'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding twice throws. The target is cleared first, so the check still holds if a later
    // step fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.drawer = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.emptyText = null;
    target.navigationView = null;
    target.fab = null;
    target.imvUserIcon = null;
    target.tvUserName = null;
    target.tvUserApp = null;
    target.tvUserMail = null;
    target.searchtext = null;
    target.linearL = null;
    target.btnSearch = null;
    target.btnNo = null;

    // Detaching the listener drops the anonymous listener's reference to the activity before the
    // saved view is released.
    fabClickTarget.setOnClickListener(null);
    fabClickTarget = null;
  }
}
