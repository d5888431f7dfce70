/*
 * Connects a UserFragment to its inflated layout. The constructor looks up each required view by
 * id, casts it, stores it in the fragment's fields, and wires the search box, add button and clear
 * button to fragment methods. unbind reverses this by clearing the fragment's fields and detaching
 * the listeners, and it can run only once per binding.
 */
package able.mail.ui.global.usermanager;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private UserFragment target;

  /**
   * The view and the watcher are kept so that unbind can remove the exact watcher instance it
   * added.
   */
  private View searchTxtView;
  private TextWatcher searchTxtWatcher;
  private View addMailView;
  private View searchClearView;

  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the layout has no view with this id; the message names the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.searchTxt, "field 'searchTxt' and method 'searchUser'");
    target.searchTxt = Utils.castView(view, R.id.searchTxt, "field 'searchTxt'", EditText.class);
    searchTxtView = view;
    // Every text change, whether typed or set in code, reaches searchUser with the full current
    // text; the before and after callbacks do nothing.
    searchTxtWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.searchUser(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTxtWatcher);
    view = Utils.findRequiredView(source, R.id.addMail, "field 'addMail' and method 'addMails'");
    target.addMail = Utils.castView(view, R.id.addMail, "field 'addMail'", ImageView.class);
    addMailView = view;
    // The debouncing listener drops a click repeated before the first has been handled, so a
    // double tap runs addMails once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMails(p0);
      }
    });
    target.searching = Utils.findRequiredViewAsType(source, R.id.searching, "field 'searching'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.searchClear, "field 'searchClear' and method 'searchClear'");
    target.searchClear = Utils.castView(view, R.id.searchClear, "field 'searchClear'", ImageView.class);
    searchClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchClear(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTxt = null;
    target.addMail = null;
    target.searching = null;
    target.searchClear = null;
    target.recyclerView = null;
    target.emptyView = null;

    ((TextView) searchTxtView).removeTextChangedListener(searchTxtWatcher);
    searchTxtWatcher = null;
    searchTxtView = null;
    addMailView.setOnClickListener(null);
    addMailView = null;
    searchClearView.setOnClickListener(null);
    searchClearView = null;
  }
}
