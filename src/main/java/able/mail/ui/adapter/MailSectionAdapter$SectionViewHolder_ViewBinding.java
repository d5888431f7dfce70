/*
 * Binds the section header holder's one text field to the section_text view and nulls it on
 * unbind. A second unbind throws IllegalStateException.
 */
package able.mail.ui.adapter;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MailSectionAdapter$SectionViewHolder_ViewBinding implements Unbinder {
  private MailSectionAdapter.SectionViewHolder target;

  @UiThread
  public MailSectionAdapter$SectionViewHolder_ViewBinding(
      MailSectionAdapter.SectionViewHolder target, View source) {
    this.target = target;

    // Fails if the header layout has no section_text view or it is not a TextView.
    target.section_text = Utils.findRequiredViewAsType(source, R.id.section_text, "field 'section_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailSectionAdapter.SectionViewHolder target = this.target;
    // The stored target is cleared first, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.section_text = null;
  }
}
