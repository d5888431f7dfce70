/*
 * Lists recipients in a RecyclerView, one row per UserList entry with avatar, name and an icon for
 * the recipient type. Each bound row gets two handlers on the name: a tap opens MailSentActivity
 * with that user as the only receiver, and a long press copies the name to the clipboard and shows
 * a toast. Rows are bound by position through the holder's setData, which reads the adapter's list
 * and context.
 */
package able.mail.ui.global.userlist;

import able.mail.R;
import able.mail.model.UserMail;
import able.mail.ui.activity.MailSentActivity;
import able.mail.util.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<UserList> users = new ArrayList<>();
    /**
     * Indexed by getType, so a type outside 0 to 3 throws ArrayIndexOutOfBoundsException when its
     * row is bound.
     */
    private int[] icons = {R.drawable.ic_send_to, R.drawable.ic_send_cc, R.drawable.ic_send_bcc, R.drawable.ic_send_to,};

    public UserListAdapter(Context context, List<UserList> users) {
        this.context = context;
        // Keeps the caller's list itself; getItemCount and setData read it directly.
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserListVh(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_userlist_user, parent, false));
    }

    /**
     * Every holder comes from onCreateViewHolder, so the cast to UserListVh always holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((UserListVh) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    class UserListVh extends RecyclerView.ViewHolder{
        @BindView(R.id.user_con_ll) LinearLayout llUserCon;
        @BindView(R.id.ic_user_imv) ImageView imvIcUser;
        @BindView(R.id.ic_type_imv) ImageView imvIcType;
        @BindView(R.id.user_name_tv) TextView tvUserName;

        /**
         * The row's current user, set in setData and read later by the click handlers, so a
         * recycled holder acts on the user it was last bound to.
         */
        private UserList user;

        public UserListVh(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Runs on every bind, so each time the listeners replace the previous ones rather than
         * adding to them.
         */
        private void setData(int position) {
            user = users.get(position);
            Utils.setImage(context, user, imvIcUser, false, 24, false);
            tvUserName.setText(user.getName());

            imvIcType.setImageResource(icons[user.getType()]);

            tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A one-element list, so the tapped user becomes the only receiver.
                    List<UserMail> receivers = new ArrayList<>();

                    UserMail receiver = new UserMail(
                            user.getId()
                            , user.getName()
                            , user.getIcon(), false
                    );
                    receivers.add(receiver);

                    Intent intent = new Intent(context, MailSentActivity.class);
                    // The receivers list is written as a Serializable extra, so the UserMail
                    // objects in it must be serializable too.
                    intent.putExtra("sentType" , "justReplay");
                    intent.putExtra( "receivers", (Serializable) receivers );
                    context.startActivity( intent );

                }
            });

            tvUserName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The first argument is only the clip's label; the copied content is the name
                    // as shown.
                    ClipData clip = ClipData.newPlainText("Хуулж авлаа", tvUserName.getText());

                    // getSystemService may return null, and then nothing is copied but the toast
                    // still shows.
                    if(clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }

                    Toast.makeText(context, "Хуулж авлаа", Toast.LENGTH_SHORT).show();

                    // consume the long press so the click handler does not also open the compose screen
                    return true;
                }
            });

        }
    }
}
