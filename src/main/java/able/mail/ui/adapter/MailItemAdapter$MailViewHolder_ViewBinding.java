/*
 * Binds every view field of a mail row holder to the child with the matching resource id inside
 * the row view, and clears those fields again on unbind. The constructor fills the fields. unbind
 * may then run once, and a second call throws IllegalStateException.
 */
package able.mail.ui.adapter;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tubb.smrv.SwipeHorizontalMenuLayout;

public class MailItemAdapter$MailViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It is kept so unbind can clear the same object, and it is set to null
   * once unbind has run.
   */
  private MailItemAdapter.MailViewHolder target;

  @UiThread
  public MailItemAdapter$MailViewHolder_ViewBinding(MailItemAdapter.MailViewHolder target,
      View view) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from the row or the view has another class.
    // The quoted field name is used only in that error message.
    target.message_container = Utils.findRequiredViewAsType(view, R.id.message_container, "field 'message_container'", LinearLayout.class);
    target.from = Utils.findRequiredViewAsType(view, R.id.from, "field 'from'", TextView.class);
    // Field names and ids differ here: subject reads the txt_primary view and message reads
    // txt_secondary.
    target.subject = Utils.findRequiredViewAsType(view, R.id.txt_primary, "field 'subject'", TextView.class);
    target.message = Utils.findRequiredViewAsType(view, R.id.txt_secondary, "field 'message'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(view, R.id.timestamp, "field 'timestamp'", TextView.class);
    target.iconBack = Utils.findRequiredViewAsType(view, R.id.icon_back, "field 'iconBack'", RelativeLayout.class);
    target.iconFront = Utils.findRequiredViewAsType(view, R.id.icon_front, "field 'iconFront'", RelativeLayout.class);
    target.iconImp = Utils.findRequiredViewAsType(view, R.id.icon_imp, "field 'iconImp'", ImageView.class);
    target.imgProfile = Utils.findRequiredViewAsType(view, R.id.icon_profile, "field 'imgProfile'", ImageView.class);
    target.iconAttach = Utils.findRequiredViewAsType(view, R.id.icon_attach, "field 'iconAttach'", ImageView.class);
    target.iconSystem = Utils.findRequiredViewAsType(view, R.id.icon_system, "field 'iconSystem'", ImageView.class);
    target.iconMobile = Utils.findRequiredViewAsType(view, R.id.icon_via_mobile, "field 'iconMobile'", ImageView.class);
    target.sml = Utils.findRequiredViewAsType(view, R.id.sml, "field 'sml'", SwipeHorizontalMenuLayout.class);
    target.actionRead = Utils.findRequiredViewAsType(view, R.id.action_read, "field 'actionRead'", ImageButton.class);
    target.actionGroup = Utils.findRequiredViewAsType(view, R.id.action_group, "field 'actionGroup'", ImageButton.class);
    target.actionImp = Utils.findRequiredViewAsType(view, R.id.action_imp, "field 'actionImp'", ImageButton.class);
    target.actionDelete = Utils.findRequiredViewAsType(view, R.id.action_delete, "field 'actionDelete'", ImageButton.class);
    // The divider is looked up without a type check because the field is a plain View.
    target.viewDivider = Utils.findRequiredView(view, R.id.divider_view, "field 'viewDivider'");
    target.subjectContainer = Utils.findRequiredViewAsType(view, R.id.container_subject, "field 'subjectContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailItemAdapter.MailViewHolder target = this.target;
    // Reading and nulling the stored target before touching the fields makes any later call fail
    // at this check instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder no longer references any view of the row, so its fields must not be
    // used until it is bound again.
    target.message_container = null;
    target.from = null;
    target.subject = null;
    target.message = null;
    target.timestamp = null;
    target.iconBack = null;
    target.iconFront = null;
    target.iconImp = null;
    target.imgProfile = null;
    target.iconAttach = null;
    target.iconSystem = null;
    target.iconMobile = null;
    target.sml = null;
    target.actionRead = null;
    target.actionGroup = null;
    target.actionImp = null;
    target.actionDelete = null;
    target.viewDivider = null;
    target.subjectContainer = null;
  }
}
