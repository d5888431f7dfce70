/*
 * Shows each group as a card with its name, up to three member names and the number of remaining
 * members, plus a checkbox for its selection. A tap flips the group's selected flag and passes its
 * members to UserSelect to select or deselect. Each bind resets the icon to the plain group
 * drawable and starts a background task that fetches up to three member avatars through Glide.
 * When three arrive and the holder still shows the same position, overlay joins them into one
 * round image. setGroupList swaps the list and redraws every card; a null list counts as zero
 * items.
 */
package able.mail.ui.global.usermanager;

import able.mail.R;
import able.mail.util.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.GroupViewHolder> {
    /**
     * Held by reference and may be null; getItemCount reports 0 in that case.
     */
    private List<GroupItem> groupList;
    private Context context;
    private UserSelect userSelect;

    public GroupsAdapter(Context context, List<GroupItem> groupList, UserSelect userSelect) {
        this.context = context;
        this.groupList = groupList;
        this.userSelect = userSelect;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_usermanager_group, parent, false));
    }

    public void setGroupList(List<GroupItem> groupList) {
        // The caller's list is kept as is, and notifyDataSetChanged rebinds every visible card.
        this.groupList = groupList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        if (groupList != null)
            return groupList.size();
        else
            return 0;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardView)
        CardView cardView;
        @BindView(R.id.groupIcon)
        ImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.userCount)
        TextView userCount;
        @BindView(R.id.isSelected)
        ImageView isSelected;

        GroupViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @SuppressLint("StaticFieldLeak")
        private void setData(int position) {
            // Called from onBindViewHolder with the position being bound; the holder reads the
            // adapter's current list.
            GroupItem groupItem = groupList.get(position);

            name.setText(groupItem.getName());

            final List<UserItem> userItems = groupItem.getUserItems();
            StringBuilder usersName = new StringBuilder();

            // Show up to three member names, then the count of the rest
            for (int i = 0; i < userItems.size(); i++) {
                usersName.append(i == 0 ? userItems.get(i).getName() : ", " + userItems.get(i).getName());
                if (i == 2) break;
            }
            // The suffix uses the group's reported user count, not the list size: with members A,
            // B, C, D and a count of 5 the text is "A, B, C, +2"; a count of 3 or less adds
            // nothing.
            usersName.append(groupItem.getUserCount() - 3 > 0 ? ", +" + (groupItem.getUserCount() - 3) : "");

            userCount.setText(usersName.toString());
            // A recycled card first shows this group's own selection and the plain group icon.
            isSelected.setImageResource(groupItem.isSelected() ? R.drawable.ic_checkbox_selected : R.drawable.ic_checkbox_deselected);
            icon.setImageResource(R.drawable.ic_nav_group);

            // A new listener replaces the old one on every bind, so a recycled card always acts on
            // the group it now shows.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection lives on the GroupItem, so it survives recycling and setData
                    // shows it again on the next bind.
                    if (groupItem.isSelected()) {
                        groupItem.setSelected(false);
                        userSelect.deselectUserGroup(userItems);
                        isSelected.setImageResource(R.drawable.ic_checkbox_deselected);
                    } else {
                        groupItem.setSelected(true);
                        isSelected.setImageResource(R.drawable.ic_checkbox_selected);
                        userSelect.selectUserGroup(userItems);
                    }
                }
            });

            new AsyncTask<Void, Void, ArrayList<Bitmap>>() {
                @Override
                protected ArrayList<Bitmap> doInBackground(Void... voids) {
                    ArrayList<Bitmap> bitmaps = new ArrayList<>();

                    for (int i = 0; i < userItems.size(); i++) {
                        // Only icon paths longer than 15 characters are fetched; shorter ones are
                        // skipped and use none of the three slots.
                        if (userItems.get(i).getIcon().length() > 15) {
                            try {
                                // get() blocks this background thread until Glide finishes a
                                // 100x100 circle-cropped bitmap loaded from the base URL plus the
                                // icon path; a failed load is logged and skipped, so later members
                                // can still fill the slots.
                                bitmaps.add(Glide.with(context)
                                        .asBitmap()
                                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                        .load(Utils.getUrl(context) + userItems.get(i).getIcon())
                                        .into(100, 100)
                                        .get());
                            } catch (InterruptedException | ExecutionException e) {
                                e.printStackTrace();
                            }
                        }

                        // Stops after three avatars, since only three are drawn.
                        if (bitmaps.size() == 3)
                            break;
                    }

                    return bitmaps;
                }

                @Override
                protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
                    // With fewer than three avatars, or once the card shows another group, the icon
                    // view is left unchanged.
                    if (bitmaps.size() == 3 && getAdapterPosition() == position) {
                        // The composite is drawn with the first avatar's width, which the 100x100
                        // request sets.
                        Bitmap combine = overlay(bitmaps);
                        icon.setImageBitmap(Utils.getRoundBitmap(combine));

                    }
                }
            }.execute();
        }
    }

    // Combines three avatars: a slice of the first on the left, the other two stacked on the right
    private static Bitmap overlay(ArrayList<Bitmap> bitmaps) {
        // The canvas is a square as wide as the first avatar; with size 100 the right-hand tiles
        // are 50x50, placed at (50,0) and (50,50).
        int size = bitmaps.get(0).getWidth();
        Bitmap bmOverlay = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();

        // The first avatar's slice goes at the origin and covers the left half of the canvas.
        canvas.drawBitmap(getHalf(bitmaps.get(0)), 0f, 0f, paint);

        Bitmap bitmap2 = bitmaps.get(1);
        bitmap2 = Bitmap.createScaledBitmap(bitmap2, size / 2, size / 2, false);
        canvas.drawBitmap(bitmap2, (size / 2), 0f, paint);

        bitmap2 = bitmaps.get(2);
        bitmap2 = Bitmap.createScaledBitmap(bitmap2, size / 2, size / 2, false);

        canvas.drawBitmap(bitmap2, (size / 2), (size / 2), paint);

        return bmOverlay;
    }

    private static Bitmap getHalf(Bitmap source) {
        // Crops a column that starts a third of the way in and is half as wide as the image, over
        // its full height: for width 100 that is x from 33 to 83.
        return Bitmap.createBitmap(source, source.getWidth() / 3, 0, source.getWidth() / 2, source.getHeight());
    }
}
