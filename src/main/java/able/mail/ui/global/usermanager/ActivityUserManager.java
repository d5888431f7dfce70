/*
 * Lets the user pick mail recipients for one address field and returns them to the caller.
 * onCreate reads the field key, the single-user flag and the current selection from the launching
 * Intent. It then builds a white indefinite Snackbar holding a strip of avatars, and hands the
 * UserSelect callback mUserSelect to the pager adapter and to DialogUserList. The callback keeps
 * the static selectedUsers list and the strip in step, so child i of usersContainer is the avatar
 * of element i. From seven users on, only the last five avatars show and the moreUsers badge
 * counts the rest.
 */
package able.mail.ui.global.usermanager;

import able.mail.R;
import able.mail.util.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityUserManager extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.container)
    LinearLayout container;

    /**
     * Indefinite Snackbar that hosts the custom avatar strip; it is shown when the first avatar is
     * added and nothing in this class dismisses it.
     */
    public Snackbar snackbar;
    View snackView;
    /**
     * Row of avatar FrameLayouts, one per selected user, each given the user's id as its view id
     * so findViewById can hide or reveal it later.
     */
    LinearLayout usersContainer;
    /**
     * Layout params shared by every avatar, built in createSnackbar from the screen density, so
     * createSnackbar must run before any callback draws an avatar.
     */
    FrameLayout.LayoutParams innerParam;
    FrameLayout.LayoutParams strokeParam;
    LinearLayout.LayoutParams userIconParams;
    Snackbar.SnackbarLayout layout;
    FrameLayout moreUsers;
    TextView countUsers;
    ImageView addUsers;

    /**
     * Application context, used to create the avatar views and load their images.
     */
    private Context context = null;
    private float mDensity;
    /**
     * Size of selectedUsers after the latest add or removal, read by the visibility rules in the
     * callback.
     */
    private int size = 0;
    /**
     * Address field key from the INPUT extra; it chooses the toolbar title and is sent back with
     * the result.
     */
    private String input = "";

    private boolean isSingleUser = false;
    /**
     * Values expected in the INPUT extra, mapped to title strings by getTitle.
     */
    private static final String SENT_USERS = "only";
    private static final String CC_USERS   = "cc";
    private static final String BCC_USERS  = "bcc";

    /**
     * Current selection, static so DialogUserList and the callbacks work on one list; onCreate
     * replaces it with the list passed in the Intent.
     */
    public static List<UserItem> selectedUsers = new ArrayList<>();
    /**
     * One icon per tab, indexed by tab position, so setupTabIcons needs the adapter to supply at
     * most two pages.
     */
    private final int[] tabIcons = {
            R.drawable.ic_single_user,
            R.drawable.ic_group_user
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manager);
        ButterKnife.bind(this);

        context = getApplicationContext();
        // At density 2.625 a 35-unit avatar is 91 px.
        mDensity = getResources().getDisplayMetrics().density;
        selectedUsers = new ArrayList<>();

        Intent data = getIntent();
        input = data.getStringExtra("INPUT");
        isSingleUser = data.getBooleanExtra("isSingleUser", false);

        toolbar.setTitle(Utils.setToolbarFont(getTitle(input)));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must pass SELECTEDUSERS, because selectUserOpen calls size() on this list at
        // the end of onCreate.
        selectedUsers = (ArrayList<UserItem>) data.getSerializableExtra("SELECTEDUSERS");
        // Runs before the adapter is built and before selectUserOpen, since both paths draw into
        // usersContainer with the views and params made here.
        createSnackbar();
        // Pages report each pick through mUserSelect, which updates the list and the avatar strip
        // together.
        UserPagerAdapter adapter = new UserPagerAdapter(getSupportFragmentManager(), mUserSelect, input, isSingleUser);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side alive, so with two tabs both pages stay loaded while the
        // user switches between them.
        viewPager.setOffscreenPageLimit(1);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        tabLayout.getTabAt(0).select();
        // Comes after setupWithViewPager, because that call creates the tabs from the adapter's
        // pages.
        setupTabIcons();

        // Draws avatars for the users passed in; selectedUser only draws users added after this
        // point.
        mUserSelect.selectUserOpen();
    }

    private void createSnackbar() {
        snackbar = Snackbar.make(container, "", Snackbar.LENGTH_INDEFINITE);
        layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.setBackgroundColor(Color.WHITE);
        TextView tv = layout.findViewById(R.id.snackbar_text);
        // The default message is hidden so only the custom view added below is seen.
        tv.setVisibility(View.INVISIBLE);
        snackView = getLayoutInflater().inflate(R.layout.custom_usermanager_snackbar,null);
        usersContainer = snackView.findViewById(R.id.usersContainer);
        moreUsers = snackView.findViewById(R.id.moreUsers);
        countUsers = snackView.findViewById(R.id.countUsers);
        addUsers = snackView.findViewById(R.id.addUsers);

        // Sends the selection and the field key back with RESULT_OK and closes.
        addUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra("SELECTEDUSERS", (Serializable) selectedUsers);
                data.putExtra("INPUT", input);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // Tapping the strip opens the full list, where users can be unmarked; its update button
        // calls back into deselectUserGroup.
        usersContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUserList dialog = new DialogUserList(ActivityUserManager.this, selectedUsers, mUserSelect);
                dialog.show();
            }
        });

        // Index 0 places the custom view before the Snackbar's own children.
        layout.addView(snackView, 0);

        innerParam   = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A 5 dp gap follows each avatar; icon and stroke share one 35 dp square, and the stroke,
        // added second, is drawn over the icon.
        innerParam.setMargins(0,0,(int) (5 * mDensity),0);
        strokeParam  = new FrameLayout.LayoutParams((int) (35 * mDensity),(int) (35 * mDensity));
        userIconParams = new LinearLayout.LayoutParams((int) (35 * mDensity),(int) (35 * mDensity));
        userIconParams.gravity = Gravity.CENTER;
    }

    private void setupTabIcons() {
        ColorStateList csl;
        // The theme-aware getColorStateList overload exists only from API 23; older devices use
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            csl = getResources().getColorStateList
                    (R.color.tab_icon, getTheme());
        }
        else {
            csl = getResources().getColorStateList
                    (R.color.tab_icon);
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setIcon(tabIcons[i]);
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            Drawable icon = tabLayout.getTabAt(i).getIcon();
            if (icon != null) {
                // The icons are tinted from one color state list, so each tab's color follows its
                // own state.
                DrawableCompat.setTintList(DrawableCompat.wrap(icon), csl);
            }
        }
    }

    private String getTitle(String key){
        // Any key other than the three constants gives a null title.
        Map<String, String> titles = new HashMap<>();
        titles.put(SENT_USERS, getResources().getString(R.string.sent_users));
        titles.put(CC_USERS, getResources().getString(R.string.cc_users));
        titles.put(BCC_USERS, getResources().getString(R.string.bcc_users));
        return titles.get(key);
    }

    /**
     * Callback shared by the pages and DialogUserList; each method changes selectedUsers and the
     * avatar strip in the same step.
     */
    UserSelect mUserSelect = new UserSelect() {
        @Override
        public void selectUserOpen() {
            int count = selectedUsers.size();
            int i = 0;
            // Hides the first size - 5 avatars when there are 7 or more. Example: 9 users give
            // hideCount 4, so avatars 0 to 3 are gone, 4 to 8 show, and the badge reads +4.
            int hideCount = selectedUsers.size() >= 7 ? selectedUsers.size() - 5 : 0;
            while(i<selectedUsers.size()){

                UserItem userItem = selectedUsers.get(i);

                FrameLayout mUser = new FrameLayout(context);
                mUser.setId(userItem.getId());
                mUser.setLayoutParams(innerParam);
                mUser.setPadding(0, 0, 0, 0);

                ImageView mUserIcon = new ImageView(context);
                mUserIcon.setLayoutParams(userIconParams);

                ImageView mUserStroke = new ImageView(context);
                mUserStroke.setLayoutParams(strokeParam);
                mUserStroke.setImageResource(R.drawable.shape_inner_stroke);

                Utils.setImage(context, userItem,mUserIcon,false);

                mUser.addView(mUserIcon);
                mUser.addView(mUserStroke);
                usersContainer.addView(mUser);

                // The Snackbar appears with the first avatar, so an empty selection shows nothing.
                if(i==0) snackbar.show();
                // The badge appears at the seventh avatar, the first count at which hiding starts.
                if(i==6) {
                    moreUsers.setVisibility(View.VISIBLE);
                    countUsers.setText("+"+ (count-5));
                }

                if(hideCount>0) {
                    mUser.setVisibility(View.GONE);
                    hideCount--;
                }
                i++;
            }
        }

        @Override
        public void selectedUser(UserItem userItem) {
            // A user with a nonzero id is a duplicate when any entry has the same id; one with id
            // 0 is a duplicate when any entry has the same name. A duplicate leaves everything
            // unchanged.
            for (int i=0; i<selectedUsers.size(); i++) {
                if(userItem.getId()!=0) {
                    if (userItem.getId() == selectedUsers.get(i).getId()) {
                        return;
                    }
                }
                else if(userItem.getName().equals(selectedUsers.get(i).getName())){
                    return;
                }
            }

            selectedUsers.add(userItem);
            size = selectedUsers.size();

            FrameLayout mUser = new FrameLayout(context);
            // The view id is the user id, so the visibility rules can find this avatar with
            // findViewById.
            mUser.setId(userItem.getId());
            mUser.setLayoutParams(innerParam);
            mUser.setPadding(0,0,0,0);

            ImageView mUserIcon = new ImageView(context);
            mUserIcon.setLayoutParams(userIconParams);

            ImageView mUserStroke = new ImageView(context);
            mUserStroke.setLayoutParams(strokeParam);
            mUserStroke.setImageResource(R.drawable.shape_inner_stroke);

            Utils.setImage(context, userItem,mUserIcon, false);

            mUser.addView(mUserIcon);
            mUser.addView(mUserStroke);

            usersContainer.addView(mUser);
            if(size ==1) snackbar.show();

            // Going from 6 to 7 hides avatars 0 and 1, leaving the last five visible with a +2
            // badge.
            if(size ==7) {
                findViewById(selectedUsers.get(0).getId()).setVisibility(View.GONE);
                findViewById(selectedUsers.get(1).getId()).setVisibility(View.GONE);
                moreUsers.setVisibility(View.VISIBLE);
                countUsers.setText("+2");
            }
            // Each further add hides one more from the front. Example: at size 8 index 2 is
            // hidden, so 0 to 2 are gone, 3 to 7 show and the badge reads +3.
            if(size >7) {
                findViewById(selectedUsers.get(size -6).getId()).setVisibility(View.GONE);
                countUsers.setText("+" + (size -5));
            }
        }

        @Override
        public void selectUserGroup(List<UserItem> userItems) {
            int hideCount =0;

            // Entries sharing an id with a group member lose their view and their list entry
            // first, so the group is added again without duplicates.
            for (UserItem item : userItems){
                for (int i=0; i<selectedUsers.size(); i++) {
                    if (item.getId() == selectedUsers.get(i).getId()) {
                        usersContainer.removeView(findViewById(selectedUsers.get(i).getId()));
                        selectedUsers.remove(i);
                    }
                }
            }

            // Final size after the merge. When it reaches 7, count - 5 avatars in total are
            // hidden: existing ones first, then the first new ones, while hideCount is still positive.
            int count = selectedUsers.size() + userItems.size();

            if(count >= 7){
                hideCount = count -5;
                // Example: 3 existing plus a group of 6 gives count 9 and hideCount 4. The 3 existing
                // avatars are hidden, hideCount drops to 1, and the first new avatar is hidden too.
                for (UserItem item : selectedUsers) {
                    if (hideCount == 0) break;
                    hideCount--;
                    findViewById(item.getId()).setVisibility(View.GONE);
                }
            }

            // New avatars are appended in group order; the badge shows the final hidden count, and
            // any hideCount left over hides the first new avatars.
            for (UserItem item : userItems) {
                selectedUsers.add(item);
                size = selectedUsers.size();

                FrameLayout mUser = new FrameLayout(context);
                mUser.setId(item.getId());
                mUser.setLayoutParams(innerParam);
                mUser.setPadding(0, 0, 0, 0);

                ImageView mUserIcon = new ImageView(context);
                mUserIcon.setLayoutParams(userIconParams);

                ImageView mUserStroke = new ImageView(context);
                mUserStroke.setLayoutParams(strokeParam);
                mUserStroke.setImageResource(R.drawable.shape_inner_stroke);

                Utils.setImage(context, item, mUserIcon, false);

                mUser.addView(mUserIcon);
                mUser.addView(mUserStroke);
                usersContainer.addView(mUser);
                if (size == 1) snackbar.show();

                if (size >= 7) {
                    moreUsers.setVisibility(View.VISIBLE);
                    countUsers.setText("+" + (count - 5));
                }

                if (hideCount > 0) {
                    mUser.setVisibility(View.GONE);
                    hideCount--;
                }
            }
            // Hands the merged list to UserFragment.
            UserFragment.selectMerge(selectedUsers);
        }

        @Override
        public void deselectedUser(UserItem userItem) {
            // Removing child i together with entry i relies on the strip and the list being in the
            // same order.
            for (int i=0; i<selectedUsers.size(); i++) {
                // As in selectedUser, an address with id 0 is told apart by its name.
                if (userItem.getId() == selectedUsers.get(i).getId() && (userItem.getId() != 0 || userItem.getName().equals(selectedUsers.get(i).getName()))) {
                    usersContainer.removeViewAt(i);
                    selectedUsers.remove(i);
                }
            }

            size = selectedUsers.size();

            if(size == 0) selectedUsers = new ArrayList<>();
            // Dropping from 7 to 6 undoes the hiding: the badge goes and avatars 0 and 1 show
            // again.
            if(size == 6 ) {
                moreUsers.setVisibility(View.GONE);
                findViewById(selectedUsers.get(0).getId()).setVisibility(View.VISIBLE);
                findViewById(selectedUsers.get(1).getId()).setVisibility(View.VISIBLE);
            }
            // Above six, the nearest hidden avatar comes back. Example: from 8 to 7, index 2 shows
            // again, so 2 to 6 are visible and the badge reads +2.
            if(size > 6){
                findViewById(selectedUsers.get(size -5).getId()).setVisibility(View.VISIBLE);
                countUsers.setText("+" + (size -5));
            }
        }

        @Override
        public void deselectUserGroup(List<UserItem> userItems) {
            // Each member must match on both id and name, and the visibility rules run after every
            // member, so the strip steps down one user at a time.
            for (UserItem item : userItems){
                for (int i=0; i<selectedUsers.size(); i++) {
                    if (item.getId() == selectedUsers.get(i).getId() && item.getName().equals(selectedUsers.get(i).getName())) {
                        usersContainer.removeViewAt(i);
                        selectedUsers.remove(i);
                    }
                }

                size = selectedUsers.size();

                if(size == 0) selectedUsers = new ArrayList<>();
                if(size == 6 ) {
                    moreUsers.setVisibility(View.GONE);
                    findViewById(selectedUsers.get(0).getId()).setVisibility(View.VISIBLE);
                    findViewById(selectedUsers.get(1).getId()).setVisibility(View.VISIBLE);
                }
                if(size > 6){
                    findViewById(selectedUsers.get(size -5).getId()).setVisibility(View.VISIBLE);
                    countUsers.setText("+" + (size -5));
                }

            }
            // Tells UserFragment which users left the selection.
            UserFragment.deselectMerge(userItems);
        }
    };
}
