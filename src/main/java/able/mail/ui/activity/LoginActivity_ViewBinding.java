/*
 * Assigns LoginActivity's twelve view fields by looking up their ids under a source view, and
 * releases them on unbind. No listeners are attached here, so unbinding only nulls fields. A
 * missing or wrongly typed view fails during construction with a message naming the field. The
 * class holds the activity only until unbind.
 */
package able.mail.ui.activity;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andreabaccega.widget.FormEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the activity's decor view as the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.viewGroup, "field 'viewGroup'", RelativeLayout.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.uName, "field 'mNameView'", FormEditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", FormEditText.class);
    target.mSignInButton = Utils.findRequiredViewAsType(source, R.id.signinButton, "field 'mSignInButton'", Button.class);
    target.mAbout = Utils.findRequiredViewAsType(source, R.id.aboutApp, "field 'mAbout'", TextView.class);
    target.mDomain = Utils.findRequiredViewAsType(source, R.id.domainSettings, "field 'mDomain'", TextView.class);
    target.mIntro = Utils.findRequiredViewAsType(source, R.id.introcontainer, "field 'mIntro'", RelativeLayout.class);
    target.mLoginFormView = Utils.findRequiredViewAsType(source, R.id.login_form, "field 'mLoginFormView'", LinearLayout.class);
    target.imvAppLogo = Utils.findRequiredViewAsType(source, R.id.app_logo_imv, "field 'imvAppLogo'", ImageView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.app_name_tv, "field 'tvAppName'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgress'", ProgressBar.class);
    target.AuthContainer = Utils.findRequiredViewAsType(source, R.id.AuthContainer, "field 'AuthContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against a second unbind. The target reference is cleared before the fields, so any
    // repeat call sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewGroup = null;
    target.mNameView = null;
    target.mPasswordView = null;
    target.mSignInButton = null;
    target.mAbout = null;
    target.mDomain = null;
    target.mIntro = null;
    target.mLoginFormView = null;
    target.imvAppLogo = null;
    target.tvAppName = null;
    target.mProgress = null;
    target.AuthContainer = null;
  }
}
