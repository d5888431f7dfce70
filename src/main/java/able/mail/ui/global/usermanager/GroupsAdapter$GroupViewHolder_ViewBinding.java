/*
 * Connects the five views of one group card to the fields of a GroupsAdapter.GroupViewHolder, and
 * clears them again on unbind. The constructor looks up each view by id in the inflated card and
 * fails with the quoted field name if a view is missing or of the wrong type.
 */
package able.mail.ui.global.usermanager;

import able.mail.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GroupsAdapter$GroupViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and set to null by unbind; null means the bindings have been
     * released.
     */
    private GroupsAdapter.GroupViewHolder target;

    @UiThread
    public GroupsAdapter$GroupViewHolder_ViewBinding(GroupsAdapter.GroupViewHolder target, View source) {
        this.target = target;

        target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.groupIcon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.userCount = Utils.findRequiredViewAsType(source, R.id.userCount, "field 'userCount'", TextView.class);
        target.isSelected = Utils.findRequiredViewAsType(source, R.id.isSelected, "field 'isSelected'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupsAdapter.GroupViewHolder target = this.target;
        // unbind works only once; a second call finds target already null and throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The holder reference is dropped before its fields are cleared.
        this.target = null;

        target.cardView = null;
        target.icon = null;
        target.name = null;
        target.userCount = null;
        target.isSelected = null;
    }
}
