/*
 * Feeds a RecyclerView with mail rows plus one trailing footer that holds a progress bar.
 * getItemCount is the list size plus one, and the last position always gets the footer type. Each
 * mail row is filled through MailViewHolder.setData, which applies read styling, icons, click
 * listeners, the avatar flip for selection and, for inbox mail, the swipe menus. Selection lives
 * in selectedItems keyed by position; animationItemsIndex and the static currentSelectedIndex
 * decide which rows flip on the next bind. Open swipe menus are tracked on each Mail and in
 * swipedPosition/swipedHolder, so opening one row's menu closes another's.
 */
package able.mail.ui.adapter;

import able.mail.R;
import able.mail.model.Mail;
import able.mail.model.User;
import able.mail.ui.other.FlipAnimator;
import able.mail.util.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.tubb.smrv.SwipeMenuLayout;
import com.tubb.smrv.listener.SwipeSwitchListener;

import java.util.ArrayList;
import java.util.List;

public class MailItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so it is shared by every adapter instance. A value of -1 means no row is waiting to
     * flip. toggleSelection sets it, and the bind that plays the flip clears it.
     */
    private static int currentSelectedIndex = -1;
    /**
     * Holds the most recently created footer holder; each new footer holder replaces it.
     */
    public ProgressViewHolder progressViewHolder;
    private Context context;
    private MessageAdapterListener listener;
    /**
     * Keys are adapter positions. Deselecting deletes the key, so size() equals the number of
     * selected rows.
     */
    private SparseBooleanArray selectedItems;
    private List<Mail> mailList;
    /**
     * Positions toggled into selection. clearSelections leaves them in place, so the next full
     * rebind can flip those rows back. resetAnimationIndex empties it.
     */
    private SparseBooleanArray animationItemsIndex;
    private boolean reverseAllAnimations = false;
    private Vibrator vibrator;
    private Typeface fontLight;
    /**
     * Indexed by Mail.getIsStarred(), so that value must lie between 0 and 4. Index 0 is the plain
     * icon.
     */
    private int[] drawableStar = {R.drawable.ic_imp_normal, R.drawable.ic_imp_star_menu,
            R.drawable.ic_imp_flag_menu, R.drawable.ic_imp_fire_menu, R.drawable.ic_imp_pin_menu};
    /**
     * -1 means no row is recorded with an open swipe menu. Otherwise it is the mail index whose
     * menu was opened last.
     */
    private int swipedPosition = -1;
    private MailViewHolder swipedHolder;
    private final int VIEW_ITEM = 0;
    private final int VIEW_PROG = 1;

    /**
     * The list reference is stored as given, so removeData and clearData also change the caller's
     * list. The light font is loaded from assets once and shared by all rows.
     */
    MailItemAdapter(Context context, List<Mail> list, MessageAdapterListener listener) {
        this.context = context;
        this.mailList = list;
        this.listener = listener;
        selectedItems = new SparseBooleanArray();
        animationItemsIndex = new SparseBooleanArray();
        fontLight = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With an empty list the count is 1, so position 0
        // is the footer.
        if (position == getItemCount() - 1) {
            return VIEW_PROG;
        } else {
            return VIEW_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_ITEM:
                return new MailViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail, parent, false));
            case VIEW_PROG:
                progressViewHolder = new ProgressViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_list_footer, parent, false));
                return progressViewHolder;
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer rows only get an indeterminate progress bar; whether the footer shows is left to
        // ProgressViewHolder.show and hide.
        if (getItemViewType(position) == VIEW_ITEM) {
            ((MailViewHolder) holder).setData(position);
        } else {
            (((ProgressViewHolder) holder).progressBar).setIndeterminate(true);
        }
    }

    /**
     * Listeners are replaced on every bind and capture the position of that bind. A row that moves
     * without being rebound keeps reporting its old index.
     */
    private void applyClickEvents(MailViewHolder holder, final int position) {
        holder.imgProfile.setOnClickListener(view -> listener.onIconClicked(position));
        holder.iconBack.setOnClickListener(view -> listener.onIconClicked(position));
        holder.iconImp.setOnClickListener(view -> listener.onIconImportantClicked(view, position));
        holder.message_container.setOnClickListener(view -> listener.onMessageRowClicked(position));
        holder.message_container.setOnLongClickListener(view -> {
            // vibrator is set in the MailViewHolder constructor, so it exists once any mail row
            // has been created. The row vibrates for 70 ms.
            vibrator.vibrate(70);
            listener.onRowLongClicked(position);
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            return true;
        });
    }

    /**
     * Only isNew == 1 counts as unread and gets bold text with the timestamp color. Every other
     * value gets the regular light face and the gray timestamp.
     */
    private void applyReadStatus(MailViewHolder holder, int isNew) {
        if (isNew == 1) {
            holder.from.setTypeface(fontLight, Typeface.BOLD);
            holder.subject.setTypeface(fontLight, Typeface.BOLD);
            holder.message.setTypeface(fontLight, Typeface.BOLD);
            holder.timestamp.setTypeface(fontLight, Typeface.BOLD);
            holder.timestamp.setTextColor(ContextCompat.getColor(context, R.color.timestamp));
        } else {
            holder.from.setTypeface(fontLight);
            holder.subject.setTypeface(fontLight);
            holder.message.setTypeface(fontLight);
            holder.timestamp.setTypeface(fontLight);
            holder.timestamp.setTextColor(ContextCompat.getColor(context, R.color.able_gray));
        }
    }

    /**
     * A null type hides the icon. The literal string "null" falls back to the mipmap named
     * sys_mail. Any other value is looked up by name, so "x" resolves to the mipmap sys_x.
     */
    private void applySystemIcon(ImageView iconSystem, String systemType) {
        if (systemType == null) {
            iconSystem.setVisibility(View.GONE);
        } else {
            iconSystem.setVisibility(View.VISIBLE);
            iconSystem.setImageResource(systemType.equals("null") ? context.getResources().getIdentifier("sys_" + "mail", "mipmap", context.getPackageName()) :
                    context.getResources().getIdentifier("sys_" + systemType, "mipmap", context.getPackageName()));
        }
    }

    /**
     * A selected row shows the back icon and an unselected row the front icon. A flip is played
     * only for the row just toggled (currentSelectedIndex) or, after clearSelections, for rows
     * still in animationItemsIndex. The index is then reset so the flip runs once.
     */
    private void applyIconAnimation(MailViewHolder holder, int position) {
        if (selectedItems.get(position, false)) {
            holder.iconFront.setVisibility(View.GONE);
            // A recycled view may still carry a Y rotation, so it is zeroed before the icon is
            // shown.
            resetIconYAxis(holder.iconBack);
            holder.iconBack.setVisibility(View.VISIBLE);
            holder.iconBack.setAlpha(1);
            if (currentSelectedIndex == position) {
                FlipAnimator.flipView(context, holder.iconBack, holder.iconFront, true);
                resetCurrentIndex();
            }
        } else {
            holder.iconBack.setVisibility(View.GONE);
            resetIconYAxis(holder.iconFront);
            holder.iconFront.setVisibility(View.VISIBLE);
            holder.iconFront.setAlpha(1);
            if ((reverseAllAnimations && animationItemsIndex.get(position, false)) || currentSelectedIndex == position) {
                FlipAnimator.flipView(context, holder.iconBack, holder.iconFront, false);
                resetCurrentIndex();
            }
        }
    }

    /**
     * Sets up the swipe menus for one inbox row from its Mail's open flags. A listener keeps those
     * flags and the single tracked open row up to date.
     */
    private void initSwipeListener(MailViewHolder holder, Mail mail, int position) {
        // The read button shows the mail's current read state.
        holder.actionRead.setImageResource(mail.getIsNew() == 1 ? R.mipmap.toolbar_read_icon
                : R.mipmap.toolbar_unread_icon);
        // Swiping is disabled while any row is selected, so selection mode and swipe menus never
        // overlap.
        if (getSelectedItemCount() > 0) {
            holder.sml.setSwipeEnable(false);
            holder.sml.setSwipeListener(null);
        } else {
            holder.sml.setSwipeEnable(true);
            holder.sml.setSwipeListener(new SwipeSwitchListener() {
                @Override
                public void beginMenuClosed(SwipeMenuLayout view) {
                    mail.setBeginMenuOpen(false);
                }

                @Override
                public void beginMenuOpened(SwipeMenuLayout view) {
                    mail.setBeginMenuOpen(true);
                    // If another row was recorded as open and is still inside the list, its menu
                    // is closed; that row's Mail flags decide which side. For example, row 2 has
                    // its end menu open and row 5's begin menu opens: row 2's end menu closes and
                    // swipedPosition becomes 5.
                    if (swipedPosition < mailList.size() && swipedPosition != position && swipedPosition != -1) {
                        if (mailList.get(swipedPosition).isBeginMenuOpen()) {
                            swipedHolder.sml.smoothCloseBeginMenu();
                            mailList.get(swipedPosition).setBeginMenuOpen(false);
                        } else {
                            swipedHolder.sml.smoothCloseEndMenu();
                            mailList.get(swipedPosition).setEndMenuOpen(false);
                        }
                    }
                    // This row becomes the tracked open row, so the next menu opened elsewhere
                    // closes this one.
                    swipedPosition = position;
                    swipedHolder = holder;
                }

                @Override
                public void endMenuClosed(SwipeMenuLayout view) {
                    mail.setEndMenuOpen(false);
                }

                @Override
                public void endMenuOpened(SwipeMenuLayout view) {
                    mail.setEndMenuOpen(true);
                    // Same handling as for the begin menu, triggered by the end menu opening.
                    if (swipedPosition < mailList.size() && swipedPosition != position && swipedPosition != -1) {
                        if (mailList.get(swipedPosition).isBeginMenuOpen()) {
                            swipedHolder.sml.smoothCloseBeginMenu();
                            mailList.get(swipedPosition).setBeginMenuOpen(false);
                        } else {
                            swipedHolder.sml.smoothCloseEndMenu();
                            mailList.get(swipedPosition).setEndMenuOpen(false);
                        }
                    }
                    swipedPosition = position;
                    swipedHolder = holder;
                }
            });
            // A recycled row whose Mail still says a menu is open takes over tracking again.
            if (mail.isBeginMenuOpen() || mail.isEndMenuOpen()) {
                swipedPosition = position;
                swipedHolder = holder;
            }
            // The recycled layout may show another mail's menu, so it is closed before the menus
            // are set from this mail's flags.
            if (holder.sml.isMenuOpen()) {
                holder.sml.smoothCloseBeginMenu();
            }
            // The begin flag wins: if it is set the begin menu opens and the end flag is not
            // consulted.
            if (mail.isBeginMenuOpen()) {
                holder.sml.smoothOpenBeginMenu();
            } else {
                holder.sml.smoothCloseBeginMenu();
                if (mail.isEndMenuOpen()) {
                    holder.sml.smoothOpenEndMenu();
                } else {
                    holder.sml.smoothCloseEndMenu();
                }
            }
        }
    }

    private void resetIconYAxis(View view) {
        if (view.getRotationY() != 0) {
            view.setRotationY(0);
        }
    }

    /**
     * Ends the reverse-flip pass started by clearSelections and forgets which rows were selected.
     */
    public void resetAnimationIndex() {
        reverseAllAnimations = false;
        animationItemsIndex.clear();
    }

    private void resetCurrentIndex() {
        currentSelectedIndex = -1;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer.
        return mailList.size() + 1;
    }

    /**
     * Only valid below mailList.size(). The footer position has no Mail and fails with
     * IndexOutOfBoundsException.
     */
    public Mail getItem(int position) {
        return mailList.get(position);
    }

    /**
     * Marks pos as the row to animate and flips its selected state. notifyItemChanged then rebinds
     * only that row, which plays the flip.
     */
    public void toggleSelection(int pos) {
        currentSelectedIndex = pos;
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
            animationItemsIndex.delete(pos);
        } else {
            selectedItems.put(pos, true);
            animationItemsIndex.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * animationItemsIndex is kept so the full rebind flips every previously selected row back to
     * its front icon.
     */
    public void clearSelections() {
        reverseAllAnimations = true;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Positions come out in ascending order, since SparseBooleanArray keeps its keys sorted.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * No change notification is sent, and selection keys are not shifted to the new positions.
     */
    public void removeData(int position) {
        mailList.remove(position);
        resetCurrentIndex();
    }

    /**
     * An index outside the list is ignored. No rebind is requested.
     */
    public void readData(int index, int isNew) {
        if (index < mailList.size()) {
            mailList.get(index).setIsNew(isNew);
        }
    }

    /**
     * isImp becomes the index into drawableStar on the next bind, so it must be between 0 and 4.
     */
    public void setImp(int index, int isImp) {
        mailList.get(index).setIsStarred(isImp);
        notifyDataSetChanged();
    }

    public void clearData() {
        mailList.clear();
        notifyDataSetChanged();
    }

    /**
     * Callbacks for row clicks and swipe menu actions
     */
    public interface MessageAdapterListener {
        void onIconClicked(int position);

        void onIconImportantClicked(View view, int position);

        void onMessageRowClicked(int position);

        void onRowLongClicked(int position);

        void onSwipeMenuClicked(int id, int index);
    }

    /**
     * Row holder for one mail. Its views are bound through ButterKnife, and the four swipe menu
     * buttons are routed to onClick.
     */
    public class MailViewHolder extends RecyclerView.ViewHolder implements
            View.OnLongClickListener, View.OnClickListener {
        @BindView(R.id.from)
        TextView from;
        @BindView(R.id.txt_primary)
        TextView subject;
        @BindView(R.id.txt_secondary)
        TextView message;
        @BindView(R.id.timestamp)
        TextView timestamp;
        @BindView(R.id.icon_back)
        RelativeLayout iconBack;
        @BindView(R.id.icon_front)
        RelativeLayout iconFront;
        @BindView(R.id.icon_imp)
        ImageView iconImp;
        @BindView(R.id.icon_profile)
        ImageView imgProfile;
        @BindView(R.id.message_container)
        LinearLayout message_container;
        @BindView(R.id.icon_attach)
        ImageView iconAttach;
        @BindView(R.id.icon_system)
        ImageView iconSystem;
        @BindView(R.id.icon_via_mobile)
        ImageView iconMobile;
        @BindView(R.id.sml)
        public SwipeHorizontalMenuLayout sml;
        @BindView(R.id.action_read)
        ImageButton actionRead;
        @BindView(R.id.action_group)
        ImageButton actionGroup;
        @BindView(R.id.action_imp)
        ImageButton actionImp;
        @BindView(R.id.action_delete)
        ImageButton actionDelete;
        @BindView(R.id.divider_view)
        View viewDivider;
        @BindView(R.id.container_subject)
        RelativeLayout subjectContainer;
        /**
         * The Mail from the last setData call, which onClick reads for the read button state.
         */
        Mail mail;

        MailViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Each new holder reassigns the adapter's shared vibrator used by the long-press
            // handler.
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            actionRead.setOnClickListener(this);
            actionGroup.setOnClickListener(this);
            actionImp.setOnClickListener(this);
            actionDelete.setOnClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            listener.onRowLongClicked(getAdapterPosition());
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            return true;
        }

        /**
         * Fills every view of the row from mailList at index. It then hands off to the adapter
         * helpers for styling, icons, listeners, selection flip and swipe setup.
         */
        void setData(final int index) {
            mail = mailList.get(index);
            from.setText(mail.getSender().getName());
            subject.setText(mail.getSubject());
            // An empty body shows a fixed placeholder text instead of a blank line.
            message.setText(mail.getLetter().length() > 0 ? mail.getLetter() : "[Хоосон]");
            timestamp.setText(mail.getDate());
            iconMobile.setVisibility(mail.getIsViaMobile() == 1 ? View.VISIBLE : View.GONE);
            iconAttach.setVisibility(mail.isAttach() ? View.VISIBLE : View.GONE);
            // The importance icon is shown only for the inbox and group boxes.
            if (mail.getMailBox().equals("inbox") || mail.getMailBox().equals("group")) {
                iconImp.setVisibility(View.VISIBLE);
                iconImp.setImageResource(drawableStar[mail.getIsStarred()]);
            } else {
                iconImp.setVisibility(View.GONE);
            }
            if (mail.isHideDivider()) {
                viewDivider.setVisibility(View.GONE);
            } else {
                viewDivider.setVisibility(View.VISIBLE);
            }
            // The row's activated state mirrors its selection.
            itemView.setActivated(selectedItems.get(index, false));
            applyReadStatus(this, mail.getIsNew());
            // A User with id 0 and empty extra strings is built from the sender's name and icon
            // just to load the avatar.
            Utils.setImage(context, new User(0, mail.getSender().getName(), mail.getSender().getIcon(), "", ""), imgProfile, false);
            applySystemIcon(iconSystem, mail.getSystemType());
            applyClickEvents(this, index);
            applyIconAnimation(this, index);
            // Only inbox rows can swipe. Other boxes have swiping turned off and their listener
            // removed.
            if (mail.getMailBox().equals("inbox")) {
                initSwipeListener(this, mail, index);
            } else {
                sml.setSwipeEnable(false);
                sml.setSwipeListener(null);
            }
        }

        /**
         * Handles the four swipe menu buttons. The reported index is swipedPosition, the row last
         * recorded as opened, not this holder's own position.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.action_read) {
                // The icon switches at once to the opposite of the mail's current read state,
                // before the listener reacts.
                actionRead.setImageResource(mail.getIsNew() == 1 ? R.mipmap.toolbar_unread_icon : R.mipmap.toolbar_read_icon);
            }
            listener.onSwipeMenuClicked(view.getId(), swipedPosition);
        }
    }

    /**
     * Footer holder. It starts hidden, and show and hide toggle the whole footer view.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        View view;
        public ProgressBar progressBar;

        ProgressViewHolder(View view) {
            super(view);
            this.view = view;
            progressBar = view.findViewById(R.id.progressBar);
            hide();
        }

        public void show() {
            view.setVisibility(View.VISIBLE);
        }

        public void hide() {
            view.setVisibility(View.GONE);
        }
    }
}
