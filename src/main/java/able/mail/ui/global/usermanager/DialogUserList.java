/*
 * Dialog that lists the current selection in a RecyclerView, with a counter label, a close button
 * and an update button. The constructor binds the views, then gives UserListAdapter the list and a
 * SetCount callback that keeps the label current. The update button passes
 * UserListAdapter.deselectedUsers to the activity's UserSelect, which removes those users, then
 * dismisses.
 */
package able.mail.ui.global.usermanager;

import able.mail.R;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

public class DialogUserList extends Dialog {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.selectedCount)
    TextView selectedCount;
    @BindView(R.id.updateBtn)
    Button updateBtn;
    @BindView(R.id.closeBtn)
    Button closeBtn;

    private UserSelect userSelect;

    public DialogUserList(Context context, List<UserItem> selectedUsers, UserSelect userSelect) {
        super(context, R.style.theme_user_list_dialog);
        setContentView(R.layout.dialog_user_list);
        // Binding must follow setContentView, since the views are looked up in the dialog's
        // content.
        ButterKnife.bind(this, DialogUserList.this);

        this.userSelect = userSelect;

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Window window = getWindow();
        if (window != null) {
            window.getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(displayMetrics);
        }

        // The adapter sets the starting count with setCount and reports each toggle with addCount.
        // Example: setCount(4) then addCount(false) shows 3, and that first toggle makes the
        // update button visible.
        SetCount setCount = new SetCount() {
            int count = 0;

            @Override
            public void setCount(int count) {
                this.count = count;
                selectedCount.setText("Сонгогдсон (" + count + ")");
            }

            @Override
            public void addCount(boolean isAdd) {
                count += isAdd ? 1 : -1;
                updateBtn.setVisibility(View.VISIBLE);
                selectedCount.setText("Сонгогдсон (" + count + ")");
            }
        };

        UserListAdapter userListAdapter = new UserListAdapter(context, selectedUsers, setCount);
        recyclerView.setAdapter(userListAdapter);
    }

    @OnClick(R.id.closeBtn)
    public void onClose() {
        dismiss();
    }

    @OnClick(R.id.updateBtn)
    public void onUpdate() {
        // Unlike onClose, this passes the users unmarked in the adapter to deselectUserGroup
        // before dismissing.
        userSelect.deselectUserGroup(UserListAdapter.deselectedUsers);
        dismiss();
    }

    public interface SetCount {
        void setCount(int count);
        void addCount(boolean isAdd);
    }
}
