/*
 * Connects a MoreFragment to the views of its layout and later disconnects it. The constructor
 * looks up each required view under the given root, stores it in the fragment's field, and gives
 * four views debounced click listeners: three recipient views forward to onClickUsers and the
 * expand row forwards to onClickExpand. The clickable views are also kept in this object's own
 * fields so that unbind can remove their listeners after clearing the fragment's fields. Each
 * binding can be released only once.
 */
package able.mail.ui.fragment;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.apmem.tools.layouts.FlowLayout;

public class MoreFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks a released binding, which is what
   * makes a second unbind throw.
   */
  private MoreFragment target;

  /**
   * Each of these four fields holds one view that got a click listener, so unbind can detach it
   * even though the fragment's own fields are nulled first.
   */
  private View view2131296686;

  private View view2131296684;

  private View view2131296669;

  private View view2131296404;

  @UiThread
  public MoreFragment_ViewBinding(final MoreFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up untyped, cast for the fragment field, kept
    // for unbind, then given its listener.
    View view;
    target.llViewGroup = Utils.findRequiredViewAsType(source, R.id.viewGroup, "field 'llViewGroup'", LinearLayout.class);
    target.mailSubject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mailSubject'", TextView.class);
    target.imgSenderIcon = Utils.findRequiredViewAsType(source, R.id.imgSenderIcon, "field 'imgSenderIcon'", ImageView.class);
    target.senderName = Utils.findRequiredViewAsType(source, R.id.txtSenderName, "field 'senderName'", TextView.class);
    target.mailDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mailDate'", TextView.class);
    target.recieverContainer = Utils.findRequiredViewAsType(source, R.id.recieverContainer, "field 'recieverContainer'", LinearLayout.class);
    target.senderContainer = Utils.findRequiredViewAsType(source, R.id.senderContainer, "field 'senderContainer'", LinearLayout.class);
    target.toContainer = Utils.findRequiredViewAsType(source, R.id.toContainer, "field 'toContainer'", LinearLayout.class);
    target.ccContainer = Utils.findRequiredViewAsType(source, R.id.ccContainer, "field 'ccContainer'", LinearLayout.class);
    // The description names both the field and the handler, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.txtCcUsers, "field 'ccUsers' and method 'onClickUsers'");
    target.ccUsers = Utils.castView(view, R.id.txtCcUsers, "field 'ccUsers'", TextView.class);
    view2131296686 = view;
    // The debouncing listener drops a click that arrives while an earlier click on a bound view is
    // still being handled, so rapid taps call onClickUsers once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUsers(p0);
      }
    });
    target.bccContainer = Utils.findRequiredViewAsType(source, R.id.bccContainer, "field 'bccContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.txtBccUsers, "field 'bccUsers' and method 'onClickUsers'");
    target.bccUsers = Utils.castView(view, R.id.txtBccUsers, "field 'bccUsers'", TextView.class);
    view2131296684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUsers(p0);
      }
    });
    target.webContainer = Utils.findRequiredViewAsType(source, R.id.webContainer, "field 'webContainer'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.systemView = Utils.findRequiredViewAsType(source, R.id.systemView, "field 'systemView'", LinearLayout.class);
    target.fileRecylerView = Utils.findRequiredViewAsType(source, R.id.fileRecylerView, "field 'fileRecylerView'", RecyclerView.class);
    target.expand = Utils.findRequiredViewAsType(source, R.id.expand, "field 'expand'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.moreRoot, "field 'scrollView'", ScrollView.class);
    // To, Cc and Bcc views all share onClickUsers; the handler receives the tapped view and can
    // tell them apart by it.
    view = Utils.findRequiredView(source, R.id.toEmails, "field 'toEmails' and method 'onClickUsers'");
    target.toEmails = Utils.castView(view, R.id.toEmails, "field 'toEmails'", FlowLayout.class);
    view2131296669 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUsers(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.expandLine, "field 'expandLine' and method 'onClickExpand'");
    target.expandLine = Utils.castView(view, R.id.expandLine, "field 'expandLine'", LinearLayout.class);
    view2131296404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickExpand(p0);
      }
    });
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreFragment target = this.target;
    // After the first call target is null, so any later call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these means the fragment no longer refers to views from this layout.
    target.llViewGroup = null;
    target.mailSubject = null;
    target.imgSenderIcon = null;
    target.senderName = null;
    target.mailDate = null;
    target.recieverContainer = null;
    target.senderContainer = null;
    target.toContainer = null;
    target.ccContainer = null;
    target.ccUsers = null;
    target.bccContainer = null;
    target.bccUsers = null;
    target.webContainer = null;
    target.webView = null;
    target.systemView = null;
    target.fileRecylerView = null;
    target.expand = null;
    target.scrollView = null;
    target.toEmails = null;
    target.expandLine = null;
    target.mProgress = null;

    // Removing each listener drops the anonymous listener that holds a reference back to the
    // fragment.
    view2131296686.setOnClickListener(null);
    view2131296686 = null;
    view2131296684.setOnClickListener(null);
    view2131296684 = null;
    view2131296669.setOnClickListener(null);
    view2131296669 = null;
    view2131296404.setOnClickListener(null);
    view2131296404 = null;
  }
}
