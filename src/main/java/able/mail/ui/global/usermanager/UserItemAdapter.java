/*
 * Shows the user list in a RecyclerView, one row per UserItem, with a check mark that mirrors the
 * item's selected flag. Tapping either the row or the name toggles that flag and reports the
 * change through UserSelect. In single-user mode the adapter remembers the selected position and
 * the holder showing it, so picking a different row unticks and reports the previous one. The
 * adapter keeps the caller's list and changes flags on its items, so the caller sees every
 * selection change.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

class UserItemAdapter extends RecyclerView.Adapter<UserItemAdapter.UserViewHolder> {
    private boolean isSingleUser;
    private List<UserItem> userItems;
    private Context context;
    private UserSelect userSelect;
    /**
     * -1 means no row is selected. The deselect branches reset it in both modes, but it is read
     * only in single-user mode.
     */
    private int selectedPosition = -1;
    /**
     * Holder last seen showing the selected row; its check mark is cleared when another row is
     * picked.
     */
    private UserViewHolder selectedHolder;

    UserItemAdapter(Context context, List<UserItem> userItems, UserSelect userSelect, boolean isSingleUser) {
        this.context = context;
        this.userItems = userItems;
        this.userSelect = userSelect;
        this.isSingleUser = isSingleUser;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_usermanager_user, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        // Passing the holder lets the click handlers record it as the selected holder.
        holder.setData(position, holder);
    }

    @Override
    public int getItemCount() {
        return userItems.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.userIcon)
        ImageView userIcon;
        @BindView(R.id.userName)
        CheckedTextView userName;
        @BindView(R.id.suggestIcon)
        ImageView suggestIcon;
        @BindView(R.id.header)
        TextView header;
        @BindView(R.id.userRow)
        LinearLayout userRow;

        UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setData(int position, final RecyclerView.ViewHolder holder) {
            final UserItem userItem = userItems.get(position);

            String headerTxt = " ";
            // Row 0 shows the suggestion icon instead of a header. Other rows show the header,
            // which is filled only when the item is flagged as a header and its name is longer
            // than two characters. For the name "abCde" the header is "C", the third character;
            // otherwise it stays a single space.
            if (position == 0) {
                suggestIcon.setVisibility(View.VISIBLE);
                header.setVisibility(View.GONE);
            } else {
                suggestIcon.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                if (userItem.isHeader() && userItem.getName().length() > 2) {
                    headerTxt = userItem.getName().substring(2, 3);
                }
            }
            header.setText(headerTxt);
            userName.setChecked(userItem.isSelected());

            userName.setText(userItem.getName());
            // Rebinding a selected item restores the record of the selected row, so a row scrolled
            // back into view is still found when another row is picked.
            if (isSingleUser && userItem.isSelected()) {
                selectedPosition = position;
                selectedHolder = this;
            }

            if (userItem.isSelected()) {
                userName.setChecked(true);
            } else {
                userName.setChecked(false);
            }

            // Deselecting clears selectedPosition in either mode. In single-user mode, selecting
            // first unticks the old row: with row 3 selected, tapping row 5 reports 5 as selected,
            // then reports 3 as deselected, clears its flag and check mark, and stores 5.
            userRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userItem.isSelected()) {
                        userSelect.deselectedUser(userItem);
                        userItem.setSelected(false);
                        userName.setChecked(false);
                        selectedPosition = -1;
                    } else {
                        userSelect.selectedUser(userItem);
                        userItem.setSelected(true);
                        userName.setChecked(true);

                        if (isSingleUser) {
                            if (selectedPosition != position && selectedPosition != -1) {
                                userSelect.deselectedUser(userItems.get(selectedPosition));
                                userItems.get(selectedPosition).setSelected(false);
                                selectedHolder.userName.setChecked(false);
                            }
                            selectedPosition = position;
                            selectedHolder = (UserViewHolder) holder;
                        }
                    }
                }
            });

            // Same toggle as the row listener, but it decides from the view's checked state
            // instead of the item flag; the code above keeps the two equal.
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckedTextView checkedTextView = (CheckedTextView) v;
                    if (checkedTextView.isChecked()) {
                        userSelect.deselectedUser(userItem);
                        userItem.setSelected(false);
                        userName.setChecked(false);
                        selectedPosition = -1;
                    } else {
                        userSelect.selectedUser(userItem);
                        userItem.setSelected(true);
                        userName.setChecked(true);
                        if (isSingleUser) {
                            if (selectedPosition != position && selectedPosition != -1) {
                                userSelect.deselectedUser(userItems.get(selectedPosition));
                                userItems.get(selectedPosition).setSelected(false);
                                selectedHolder.userName.setChecked(false);

                            }
                            selectedPosition = position;
                            selectedHolder = (UserViewHolder) holder;
                        }

                    }
                }
            });

            // Loads the user's picture into the row icon through the app's image helper.
            Utils.setImage(context, userItem, userIcon, false, 24, false);
        }
    }
}
