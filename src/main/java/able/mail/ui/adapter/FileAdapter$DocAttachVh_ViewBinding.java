/*
 * Connects a DocAttachVh holder's five view fields to the views with matching ids inside an
 * inflated row, and later sets those fields back to null. The constructor fills the fields. unbind
 * must be called at most once per binding.
 */
package able.mail.ui.adapter;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FileAdapter$DocAttachVh_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind. After that it is null, which marks this binding as
   * cleared.
   */
  private FileAdapter.DocAttachVh target;

  @UiThread
  public FileAdapter$DocAttachVh_ViewBinding(FileAdapter.DocAttachVh target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class. The quoted
    // text names the field in the error raised when the view is absent or of the wrong type.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.container_ll, "field 'llContainer'", LinearLayout.class);
    target.imvAttach = Utils.findRequiredViewAsType(source, R.id.attach_imv, "field 'imvAttach'", ImageView.class);
    target.tvFileExt = Utils.findRequiredViewAsType(source, R.id.file_ext_tv, "field 'tvFileExt'", TextView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.file_name_tv, "field 'tvFileName'", TextView.class);
    target.imvFileDownload = Utils.findRequiredViewAsType(source, R.id.file_download_imv, "field 'imvFileDownload'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileAdapter.DocAttachVh target = this.target;
    // A second unbind call reaches this check and throws, so unbinding twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views.
    target.llContainer = null;
    target.imvAttach = null;
    target.tvFileExt = null;
    target.tvFileName = null;
    target.imvFileDownload = null;
  }
}
