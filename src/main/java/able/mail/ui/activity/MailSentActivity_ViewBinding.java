/*
 * Wires MailSentActivity's compose screen: it looks up fifteen views by id, assigns them to the
 * activity's fields and routes user actions to the activity's handler methods. Clicks on the three
 * recipient fields go to onClickUsers, clicks on the three add icons go to onClickAdd, and the
 * expand icon goes to onClickExpand. Every text change in the subject goes to onChangedDesc. Each
 * view that gets a listener is also kept in a private field, so unbind can detach the listener
 * after it has nulled the activity's fields.
 */
package able.mail.ui.activity;

import able.mail.R;
import able.mail.ui.other.PredicateLayout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andreabaccega.widget.FormEditText;

public class MailSentActivity_ViewBinding implements Unbinder {
  private MailSentActivity target;

  /**
   * Views that carry listeners installed by this binding. They are kept apart from the activity's
   * fields because unbind nulls those first and still needs these references to remove the
   * listeners.
   */
  private View sentUsersClickTarget;
  private View addUsersClickTarget;
  private View addccUsersClickTarget;
  private View addbccUsersClickTarget;
  private View ccUsersClickTarget;
  private View bccUsersClickTarget;
  private View subjectView;
  private TextWatcher subjectTextWatcher;
  private View expandClickTarget;

  @UiThread
  public MailSentActivity_ViewBinding(MailSentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MailSentActivity_ViewBinding(final MailSentActivity target, View source) {
    this.target = target;

    // Reused for every view that gets a listener: it is looked up once as a plain View, cast for
    // the activity's field, then given the listener.
    View view;
    target.viewGroup = Utils.findRequiredViewAsType(source, R.id.viewGroup, "field 'viewGroup'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.sentUsersView, "field 'sentUsersView' and method 'onClickUsers'");
    target.sentUsersView = Utils.castView(view, R.id.sentUsersView, "field 'sentUsersView'", FormEditText.class);
    sentUsersClickTarget = view;
    // DebouncingOnClickListener ignores further clicks until the previous one has been handled on
    // the main thread, so a fast double tap reaches onClickUsers once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickUsers(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.addUsers, "field 'addUsers' and method 'onClickAdd'");
    target.addUsers = Utils.castView(view, R.id.addUsers, "field 'addUsers'", ImageView.class);
    addUsersClickTarget = view;
    // The three add icons share onClickAdd. The handler receives the clicked view, so it must tell
    // addUsers, addccUsers and addbccUsers apart by that argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickAdd(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.addccUsers, "field 'addccUsers' and method 'onClickAdd'");
    target.addccUsers = Utils.castView(view, R.id.addccUsers, "field 'addccUsers'", ImageView.class);
    addccUsersClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickAdd(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.addbccUsers, "field 'addbccUsers' and method 'onClickAdd'");
    target.addbccUsers = Utils.castView(view, R.id.addbccUsers, "field 'addbccUsers'", ImageView.class);
    addbccUsersClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickAdd(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ccUsersView, "field 'ccUsersView' and method 'onClickUsers'");
    target.ccUsersView = Utils.castView(view, R.id.ccUsersView, "field 'ccUsersView'", FormEditText.class);
    ccUsersClickTarget = view;
    // Same handler as sentUsersView. ccUsersView and bccUsersView reach onClickUsers with
    // themselves as the argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickUsers(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bccUsersView, "field 'bccUsersView' and method 'onClickUsers'");
    target.bccUsersView = Utils.castView(view, R.id.bccUsersView, "field 'bccUsersView'", FormEditText.class);
    bccUsersClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickUsers(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.subject, "field 'mSubject' and method 'onChangedDesc'");
    target.mSubject = Utils.castView(view, R.id.subject, "field 'mSubject'", FormEditText.class);
    subjectView = view;
    // Only onTextChanged forwards to the activity, passing the whole current text, and the before
    // and after callbacks stay empty. Each edit of the subject therefore calls onChangedDesc once
    // with the full subject.
    subjectTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onChangedDesc(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(subjectTextWatcher);
    // mLetter, ccandbcc and selectedFile get no listeners, so unbind only nulls them.
    target.mLetter = Utils.findRequiredViewAsType(source, R.id.letter, "field 'mLetter'", EditText.class);
    view = Utils.findRequiredView(source, R.id.expand, "field 'expand' and method 'onClickExpand'");
    target.expand = Utils.castView(view, R.id.expand, "field 'expand'", ImageView.class);
    expandClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickExpand(clicked);
      }
    });
    target.ccandbcc = Utils.findRequiredViewAsType(source, R.id.ccandbcc, "field 'ccandbcc'", LinearLayout.class);
    target.selectedFile = Utils.findRequiredViewAsType(source, R.id.selectedFile, "field 'selectedFile'", PredicateLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailSentActivity target = this.target;
    // A second unbind throws, because the target reference is cleared before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewGroup = null;
    target.toolbar = null;
    target.mContainer = null;
    target.mProgress = null;
    target.sentUsersView = null;
    target.addUsers = null;
    target.addccUsers = null;
    target.addbccUsers = null;
    target.ccUsersView = null;
    target.bccUsersView = null;
    target.mSubject = null;
    target.mLetter = null;
    target.expand = null;
    target.ccandbcc = null;
    target.selectedFile = null;

    // Listeners are removed through the saved views because the activity's fields were nulled just
    // above. Removing them drops the anonymous listeners' references to the activity.
    sentUsersClickTarget.setOnClickListener(null);
    sentUsersClickTarget = null;
    addUsersClickTarget.setOnClickListener(null);
    addUsersClickTarget = null;
    addccUsersClickTarget.setOnClickListener(null);
    addccUsersClickTarget = null;
    addbccUsersClickTarget.setOnClickListener(null);
    addbccUsersClickTarget = null;
    ccUsersClickTarget.setOnClickListener(null);
    ccUsersClickTarget = null;
    bccUsersClickTarget.setOnClickListener(null);
    bccUsersClickTarget = null;
    ((TextView) subjectView).removeTextChangedListener(subjectTextWatcher);
    subjectTextWatcher = null;
    subjectView = null;
    expandClickTarget.setOnClickListener(null);
    expandClickTarget = null;
  }
}
