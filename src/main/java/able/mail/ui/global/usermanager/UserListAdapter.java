/*
 * Lists users in a dialog with every row ticked by default and records the ones the user unticks
 * in deselectedUsers. Each tick change is passed to the SetCount callback, and every bind reports
 * the current number of ticked rows.
 */
package able.mail.ui.global.usermanager;

import able.mail.R;
import able.mail.util.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserListVH> {
    private List<UserItem> userItems;
    /**
     * Static, so it can be read outside the adapter. Each new adapter replaces it with an empty
     * list, dropping the previous adapter's unticked users.
     */
    public static List<UserItem> deselectedUsers;
    DialogUserList.SetCount setCount;
    Context context;

    public UserListAdapter(Context context, List<UserItem> userItems, DialogUserList.SetCount setCount) {
        this.context = context;
        this.userItems = userItems;
        this.setCount = setCount;
        deselectedUsers = new ArrayList<>();
    }

    @Override
    public UserListVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserListVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_usermanagerdialog_user, parent, false));
    }

    @Override
    public void onBindViewHolder(UserListVH holder, int position) {
        final UserItem userItem = userItems.get(position);
        // For 10 users with 3 unticked this gives 7. The count is sent again on every bind,
        // including while scrolling.
        int count = userItems.size() - deselectedUsers.size();
        // Reports the number of rows still checked.
        setCount.setCount(count);
        Utils.setImage(context, userItem, holder.userIcon, false, 18, false);
        holder.userName.setText(userItem.getName());
        // A row is checked unless it was unticked here.
        holder.userName.setChecked(!deselectedUsers.contains(userItem));

        // Unticking adds the user to the list and reports false; ticking reports true and removes
        // the user. contains and remove match users by equals.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckedTextView checkedTextView = (CheckedTextView) v;
                if (checkedTextView.isChecked()) {
                    deselectedUsers.add(userItem);
                    setCount.addCount(false);
                    checkedTextView.setChecked(false);
                } else {
                    setCount.addCount(true);
                    deselectedUsers.remove(userItem);
                    checkedTextView.setChecked(true);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return userItems.size();
    }

    /**
     * Row holder whose two view fields ButterKnife fills from item_usermanagerdialog_user.
     */
    class UserListVH extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        ImageView userIcon;
        @BindView(R.id.userName)
        CheckedTextView userName;

        UserListVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
