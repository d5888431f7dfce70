/*
 * Hosts the mail list screen: once a login activity returns OK, it wires the toolbar, navigation
 * drawer and a sectioned RecyclerView, then loads mail pages for the chosen box (inbox, system,
 * sent, draft or a server group) through ApiInterface. Paging and grouping state (mPage, hasNext,
 * section, unixDate, starCount) lives in fields that resetValues clears before each fresh load.
 * mailList is shared with the adapter and the detail pager fragment. Row taps, long presses and
 * swipe menus start an ActionMode whose menu drives star, read, move, delete, restore and reply
 * calls, and each of these updates the adapter locally. A download-complete receiver opens
 * finished downloads from the public Downloads folder.
 */
package able.mail.ui.activity;

import able.mail.App;
import able.mail.R;
import able.mail.model.Counter;
import able.mail.model.Group;
import able.mail.model.Mail;
import able.mail.model.User;
import able.mail.model.UserMail;
import able.mail.response.CountRes;
import able.mail.response.LoginRes;
import able.mail.response.MailsRes;
import able.mail.response.MainRes;
import able.mail.rest.ApiInterface;
import able.mail.ui.adapter.MailItemAdapter;
import able.mail.ui.adapter.MailSectionAdapter;
import able.mail.ui.adapter.MyFragmentStatePagerAdapter;
import able.mail.ui.dialog.ConfirmDialog;
import able.mail.ui.dialog.DialogContextMain;
import able.mail.ui.fragment.MoreFragment;
import able.mail.ui.fragment.StatePagerAdapterFragment;
import able.mail.util.Utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for the drawer, the toolbar navigation button, pull-to-refresh, adapter row
 * events, the detail pager's page changes and MoreFragment's receiver updates, so all of those
 * components call back into the state kept in this class.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        MailItemAdapter.MessageAdapterListener,
        StatePagerAdapterFragment.ViewPagerListener,
        MoreFragment.OnCallbackReceived {

    /**
     * Request codes for startActivityForResult. onActivityResult reacts to REQUEST_LOGIN by
     * initializing on OK and finishing otherwise, and to REQUEST_MORE by finishing unless the
     * result is OK.
     */
    private static final int REQUEST_LOGIN = 0;
    private static final int REQUEST_MORE = 1;
    private static final int REQUEST_SENT = 2;

    /**
     * Container for the search bar; openSearch shows it and its cancel button hides it again.
     */
    @BindView(R.id.linearL)
    LinearLayout linearL;
    @BindView(R.id.search_text)
    TextView searchtext;
    @BindView(R.id.buttonSearch)
    Button btnSearch;
    @BindView(R.id.buttonNo)
    Button btnNo;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.emptyView)
    LinearLayout emptyView;
    @BindView(R.id.emptyText)
    TextView emptyText;

    @BindView(R.id.user_icon_imv)
    ImageView imvUserIcon;
    @BindView(R.id.user_mail_tv)
    TextView tvUserMail;
    @BindView(R.id.user_name_tv)
    TextView tvUserName;
    @BindView(R.id.user_app_tv)
    TextView tvUserApp;

    private Context context;
    private ApiInterface apiService;
    /**
     * Read from the "access" preferences in onCreate and handed to the detail pager fragment.
     * applyToken works from a separate TOKEN value stored in LOGIN_SESSION.
     */
    private String token;
    /**
     * Parsed from the USER_INFO JSON in applyNavigationBar; it supplies the work mail passed to
     * MailSentActivity from the fab and the reply actions.
     */
    public LoginRes userInfo;
    /**
     * Static, so it outlives this activity instance; onClick reads its title to restore the
     * toolbar title after a search is cleared.
     */
    private static MenuItem navSelectedItem = null;
    private Menu menuNavigation;
    private MailSectionAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Toast mToastToShow;
    public ActionModeCallback actionModeCallback;
    /**
     * Null whenever no action mode is active. onDestroyActionMode sets it back to null, and
     * callers test for null to decide whether to start a new mode.
     */
    public ActionMode actionMode;
    /**
     * Static handle used by the onComplete receiver to query finished downloads.
     */
    public static DownloadManager manager;
    /**
     * These badge views live inside the drawer menu items' action views and are looked up by
     * applyNavigationBar before setCounts writes to them.
     */
    private Button countInboxNew;
    private Button countSystemNew;
    private TextView countInbox;
    private TextView countSystem;
    private TextView countSent;
    private TextView countDraft;
    private Button moonInbox;
    private Button moonSystem;
    /**
     * Display density taken in applyMainObj; the badge code uses it to convert dp sizes and
     * margins to pixels.
     */
    private float density;
    private boolean isMore = false;
    /**
     * Running section number for the sticky headers. It increments each time a mail's unixDate
     * differs from the previous mail's, carries across pages, and is cleared by resetValues.
     */
    private int section = 0;
    private int groupId = 0;
    /**
     * Zero-based page index sent to getMails; the scroll listener or pageSelect increases it only
     * when hasNext is true.
     */
    private int mPage = 0;
    /**
     * Number of loaded mails with isStarred 4 (pinned). It is counted only while pages load, and
     * the pin checks cap it at 3.
     */
    private int starCount;
    /**
     * Current search term. A non-empty value means the list shows search results, and the toolbar
     * navigation button then clears the search instead of opening the drawer.
     */
    private String search = "";
    /**
     * Box name sent to the server. It is also the key into toolbarIconMap and the value switched
     * on in updateOptionsMenu.
     */
    private String mailBox = "inbox";
    /**
     * Date key of the last mail seen while sectioning; an empty value means the next mail starts
     * the first section.
     */
    private String unixDate = "";
    private boolean hasNext = false;
    /**
     * True when the action mode was started by opening a mail in the pager rather than by
     * selecting rows. It changes both the visible menu items and what onDestroyActionMode undoes.
     */
    private boolean isMoreAction = false;

    /**
     * Loaded mails in display order. getIds, readMails and the reply actions use adapter positions
     * as indexes into this list, so it must stay in the same order as the adapter.
     */
    public List<Mail> mailList = new ArrayList<>();
    /**
     * Receiver text and list reported by MoreFragment through Update; they are passed on with the
     * forward and reply intents.
     */
    private String receiversTxt = "";
    private List<UserMail> receivers = new ArrayList<>();

    /**
     * Maps each mailBox value to a drawable name, which getIdentifier resolves to set the toolbar
     * navigation icon.
     */
    private static final Map<String, String> toolbarIconMap = createMap();

    private static Map<String, String> createMap() {
        Map<String, String> myMap = new HashMap<>();
        myMap.put("inbox", "ic_header_inbox");
        myMap.put("system", "ic_header_system");
        myMap.put("sent", "ic_header_send");
        myMap.put("draft", "ic_header_drafts");
        myMap.put("group", "ic_header_group");
        return myMap;
    }


    /**
     * Adapter of the open detail pager, captured in pageSelect so that new pages and deletions can
     * push the updated mailList to it; resetValues drops it.
     */
    private MyFragmentStatePagerAdapter myFragmentStatePagerAdapter;

    /**
     * Registers the download receiver, then launches LoginActivity. The rest of the UI is built
     * only in onActivityResult, once login returns RESULT_OK.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        startSignIn();
        // startActivityForResult returns at once, so this read runs before login finishes. It sees
        // the current "access" value, or "DefaultName" if none is stored.
        SharedPreferences prefs = getSharedPreferences("access", MODE_PRIVATE);
        token = prefs.getString("access", "DefaultName");
    }

    /**
     * Unregisters the receiver registered in onCreate so that it does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onComplete);
    }

    /**
     * Order matters here. applyMainObj creates apiService and the swipe layout, applyNavigationBar
     * finds the badge views, and applyRecyclerView creates mAdapter; the inbox selection and
     * applyCounts below use all of these.
     */
    private void initializeView() {

        applyMainObj();
        applyNavigationBar();
        applyToken();
        applyRecyclerView();

        // Selecting inbox in code runs the same reset-and-load path as a drawer tap, and that path
        // issues the first getMails request.
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_inbox));

        applyCounts();
    }

    /**
     * Opens the compose screen in normal mode, passing the user's work mail and the current box.
     */
    @OnClick(R.id.fab)
    public void onClickFab(View view) {

        Intent sentActivity = new Intent(context, MailSentActivity.class);
        sentActivity.putExtra("WORK_MAIL", this.userInfo.getWorkMail());
        sentActivity.putExtra("mailBox", mailBox);
        sentActivity.putExtra("sentType", "normal");
        startActivityForResult(sentActivity, REQUEST_SENT);
    }

    /**
     * Handles the toolbar navigation icon, which has two roles: leaving search mode, or toggling
     * the drawer.
     */
    @SuppressLint("RtlHardcoded")
    @Override
    public void onClick(View v) {

        // While a search is active, the icon clears it, restores the box icon and the title of
        // navSelectedItem, re-enables pull-to-refresh and reloads the unfiltered list from page 0.
        if (search.length() > 0) {
            toolbar.setNavigationIcon(getResources().getIdentifier(toolbarIconMap.get(mailBox), "drawable", getPackageName()));
            search = "";
            mSwipeRefreshLayout.setEnabled(true);
            toolbar.setTitle(Utils.setToolbarFont((String.valueOf(navSelectedItem.getTitle()))));
            onRefresh();
        } else {
            if (drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.closeDrawer(Gravity.LEFT);
            } else {
                // The counts are fetched again each time the drawer opens, so the badges reflect
                // the server at that moment.
                applyCounts();
                drawer.openDrawer(Gravity.LEFT);
            }
        }
    }

    /**
     * Starts over from page 0. It hides the paging spinner row, clears paging state and rows, and
     * requests the current box with the current search term.
     */
    @Override
    public void onRefresh() {
        if (mAdapter.progressViewHolder != null) {
            mAdapter.progressViewHolder.hide();
        }
        resetValues();
        clearAdapter();
        // A new decoration drops the old list's cached headers, as the drawer and pin paths do.
        recyclerView.removeItemDecoration(headersDecor);
        headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        recyclerView.addItemDecoration(headersDecor);
        requestShow(mailBox);
    }

    /**
     * Back first closes an open drawer; the default handling runs only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.menu_star, menu);
    }

    /**
     * Closing the star context menu also ends any selection action mode.
     */
    @Override
    public void onContextMenuClosed(@NonNull Menu menu) {
        super.onContextMenuClosed(menu);
        if (actionMode != null) actionMode.finish();
    }

    /**
     * Only the pin entry is checked here. It is refused when the selection plus the mails already
     * pinned exceeds 3; for example, 2 selected with starCount 2 gives 4. The other known entries
     * are accepted without further work in this method, and unknown ids return false.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.normal:
            case R.id.flag:
            case R.id.star:
            case R.id.fire:
                break;
            case R.id.pin:
                if ((mAdapter.getSelectedItemCount() + starCount) > 3) {
                    Toast.makeText(getApplicationContext(), R.string.error_star_count, Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:
                openSearch();
                return true;
            default:
                return false;
        }
    }

    /**
     * Shows the search bar and binds its buttons again on each call. Searching stores the text in
     * search and reloads through onRefresh; cancelling only hides the bar and keeps any previous
     * term.
     */
    private void openSearch() {
        linearL.setVisibility(View.VISIBLE);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                search = searchtext.getText().toString();
                onRefresh();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                linearL.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Logout asks for confirmation first. Every other entry resets paging, swaps in a fresh header
     * decoration, sets mailBox and reloads.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_logout) {

            ConfirmDialog cd = new ConfirmDialog(MainActivity.this, "Та захидлын програмаас гарах гэж байна! Үнэхээр гарах уу?");
            cd.show();

            // Runs right after the dialog is shown. With the drawer open, this only closes the
            // drawer and leaves the dialog visible.
            onBackPressed();

            Button btnYes = cd.getYesButton();

            if (btnYes != null) {
                // On confirm, the list is emptied and the stored login session is cleared: the
                // credential keys are removed and LOGOUT is set true. LoginActivity is then
                // started under REQUEST_LOGIN, so a successful login runs initializeView again.
                btnYes.setOnClickListener(v -> {

                    resetValues();
                    clearAdapter();

                    recyclerView.removeItemDecoration(headersDecor);
                    headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);

                    recyclerView.setAdapter(mAdapter);
                    recyclerView.addItemDecoration(headersDecor);
                    recyclerView.getRecycledViewPool().clear();

                    SharedPreferences spref = getSharedPreferences("LOGIN_SESSION", Context.MODE_PRIVATE);
                    spref.edit().putBoolean("AUTHSUCCESS", false).apply();
                    spref.edit().putBoolean("AUTHCODE", false).apply();
                    spref.edit().remove("USER_NAME").apply();
                    spref.edit().remove("USER_PASS").apply();
                    spref.edit().remove("LOGIN_ID").apply();
                    spref.edit().putBoolean("LOGOUT", true).apply();

                    cd.dismiss();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, REQUEST_LOGIN);
                });
            }

            return true;
        } else {

            // The reset happens before the box changes, so the new box starts at page 0 with empty
            // sectioning and pin counts.
            resetValues();
            clearAdapter();

            recyclerView.removeItemDecoration(headersDecor);
            headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);

            recyclerView.setAdapter(mAdapter);
            recyclerView.addItemDecoration(headersDecor);

            navSelectedItem = item;
            // This local holds the item's menu group. this.groupId below stores the item id
            // instead, which applyGroups set to the server group id.
            int groupId = item.getGroupId();

            toolbar.setTitle(Utils.setToolbarFont((String.valueOf(item.getTitle()))));

            // Group entries are added at runtime by applyGroups, so they are marked checkable
            // here. For them, mailBox becomes "group" and the switch below falls to its default
            // case.
            if (groupId == R.id.nav_group) {
                item.setCheckable(true);
                item.setChecked(true);
                mailBox = "group";
                this.groupId = item.getItemId();
            }

            switch (id) {
                case R.id.nav_inbox:
                    mailBox = "inbox";
                    break;
                case R.id.nav_system:
                    mailBox = "system";
                    break;
                case R.id.nav_sent:
                    mailBox = "sent";
                    break;
                case R.id.nav_drafts:
                    mailBox = "draft";
                    break;
                default:
                    break;
            }

            toolbar.setNavigationIcon(getResources().getIdentifier(toolbarIconMap.get(mailBox), "drawable", getPackageName()));

            requestShow(mailBox);

            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
    }

    /**
     * Swipe menu actions act on the swiped row alone. They pass a null ActionMode, so a successful
     * server reply has no mode to finish.
     */
    @Override
    public void onSwipeMenuClicked(int menuId, int position) {
        List<Integer> indexes = new ArrayList<>();
        indexes.add(position);

        switch (menuId) {
            case R.id.action_delete:
                deleteMails(null, indexes);
                break;
            case R.id.action_imp:
                // The dialog receives the row's current isStarred value together with the single
                // index.
                DialogContextMain cd = new DialogContextMain(MainActivity.this, indexes, mAdapter.getItem(indexes.get(0)).getIsStarred());
                cd.setItemClickListener(dialogItemClick);
                cd.show();
                break;
            case R.id.action_read:
                readMails(null, indexes);
                break;
            case R.id.action_group:
                moveMails(null, indexes);
                break;
        }
    }

    @Override
    public void onIconImportantClicked(View view, int position) {
    }

    /**
     * Maps the chosen entry to a star level (normal 0, star 1, flag 2, fire 3, pin 4) and sends
     * that level for all of the given indexes.
     */
    private DialogContextMain.DialogItemClick dialogItemClick = new DialogContextMain.DialogItemClick() {

        @Override
        public void itemClicked(View view, List<Integer> indexes) {

            int star;

            switch (view.getId()) {

                case R.id.pin:
                    // Pinning is capped at 3 loaded mails. At exactly 3, the repeating showToast
                    // warning runs; otherwise a selection that would go past 3 is refused, for
                    // example starCount 1 plus 3 selected gives 4.
                    if (starCount == 3) {
                        showToast();
                        return;
                    } else if ((indexes.size() + starCount) > 3) {
                        Toast.makeText(getApplicationContext(),
                                R.string.error_star_count, Toast.LENGTH_LONG).show();
                        return;
                    }
                    star = 4;
                    break;
                case R.id.fire:
                    star = 3;
                    break;
                case R.id.flag:
                    star = 2;
                    break;
                case R.id.star:
                    star = 1;
                    break;
                case R.id.normal:
                    star = 0;
                    break;
                default:
                    return;
            }

            // The old level is taken from the first selected mail only; starMails uses it to
            // decide whether a full reload is needed.
            starMails(star, mAdapter.getItem(indexes.get(0)).getIsStarred(), indexes);
        }
    };

    /**
     * Tapping the row icon starts multi-select without touching isMoreAction, then toggles that
     * row.
     */
    @Override
    public void onIconClicked(int position) {

        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }

        toggleSelection(position);
    }

    /**
     * If rows are already selected, a tap extends the selection; otherwise it opens the mail in a
     * detail pager fragment at that position.
     */
    @Override
    public void onMessageRowClicked(int position) {

        if (mAdapter.getSelectedItemCount() > 0) {
            enableActionMode(position);
        } else {
            // The action mode starts in detail mode before the fragment is shown, so its menu
            // reflects the opened mail.
            enableActionModeMore(position);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_frame, StatePagerAdapterFragment.newInstance(position, mailList, mailBox, this, token));
            // The transaction goes on the back stack so that onBackPressed, which
            // onDestroyActionMode also calls, can remove the pager.
            transaction.addToBackStack(null);

            transaction.commit();

            // While the pager is shown, the compose button is hidden and the drawer is locked
            // closed; onDestroyActionMode restores both.
            fab.setVisibility(View.GONE);
            isMore = true;
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void onRowLongClicked(int position) {
        enableActionMode(position);
    }

    /**
     * Called as the pager changes page. The action mode's selection follows the visible mail, and
     * reaching the last loaded mail fetches the next page when the server reported more.
     */
    @Override
    public void pageSelect(int position, MyFragmentStatePagerAdapter myFragmentStatePagerAdapter) {
        this.myFragmentStatePagerAdapter = myFragmentStatePagerAdapter;
        toggleSelectionMore(position);

        // For example, with 20 mails loaded, showing position 19 while hasNext is true requests
        // page mPage+1. requestShow then pushes the longer list to this pager adapter, because
        // mPage is no longer 0.
        if (position == (mailList.size() - 1)) {

            if (hasNext) {
                mPage++;
                if (mAdapter.progressViewHolder != null) {
                    mAdapter.progressViewHolder.show();
                }
                requestShow(mailBox);
            } else {
                mAdapter.progressViewHolder.hide();
            }
        }
    }

    /**
     * Receives the receiver text and list from MoreFragment and keeps them for the forward and
     * reply intents.
     */
    @Override
    public void Update(String receiversTxt, List<UserMail> receivers) {
        this.receiversTxt = receiversTxt;
        this.receivers = receivers;
    }

    /**
     * Passes the notify flag from the launching intent on to LoginActivity; the result arrives in
     * onActivityResult under REQUEST_LOGIN.
     */
    private void startSignIn() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("notify", getIntent().getBooleanExtra("notify", false));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * Creates the objects the rest of the screen relies on. It must run before anything that calls
     * apiService, reads context or uses mSwipeRefreshLayout.
     */
    private void applyMainObj() {

        apiService = App.getApiInterface();
        context = getApplicationContext();

        actionModeCallback = new ActionModeCallback();

        navSelectedItem = navigationView.getMenu().findItem(R.id.nav_inbox);

        toolbar.setTitle(Utils.setToolbarFont((String.valueOf(navSelectedItem.getTitle()))));
        toolbar.setNavigationIcon(getResources().getIdentifier(toolbarIconMap.get(mailBox), "drawable", getPackageName()));
        setSupportActionBar(toolbar);
        // Routes the navigation icon to onClick, which either toggles the drawer or leaves search
        // mode.
        toolbar.setNavigationOnClickListener(this);

        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        density = metrics.density;

        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Fills the drawer header from the USER_INFO JSON and caches the badge views from each fixed
     * box's menu action view for use by setCounts.
     */
    private void applyNavigationBar() {

        navigationView.setNavigationItemSelectedListener(this);

        SharedPreferences spref = getSharedPreferences("LOGIN_SESSION", Context.MODE_PRIVATE);
        String userInfoStr = spref.getString("USER_INFO", "");
        Gson gson = new Gson();
        userInfo = gson.fromJson(userInfoStr, LoginRes.class);

        tvUserName.setText(userInfo.getUserName());
        tvUserApp.setText(userInfo.getApp());

        // The work mail row is hidden when the stored value is empty.
        if (userInfo.getWorkMail().length() > 0) {
            tvUserMail.setText(userInfo.getWorkMail());
            tvUserMail.setVisibility(View.VISIBLE);
        } else {
            tvUserMail.setVisibility(View.GONE);
        }

        User user = new User(0, userInfo.getUserName(), userInfo.getUserIcon(), userInfo.getApp(), "");

        Utils.setImage(getApplicationContext(), user, imvUserIcon, false);

        menuNavigation = navigationView.getMenu();

        // The action views are found by id inside the menu item layouts. Inbox and system also
        // have a new-count badge and a moon view; sent and draft have only a total.
        FrameLayout actionView = (FrameLayout) menuNavigation.findItem(R.id.nav_inbox).getActionView();
        countInbox = actionView.findViewById(R.id.countInbox);
        countInboxNew = actionView.findViewById(R.id.countInboxNew);
        moonInbox = actionView.findViewById(R.id.moonInbox);

        actionView = (FrameLayout) menuNavigation.findItem(R.id.nav_system).getActionView();
        countSystem = actionView.findViewById(R.id.countSystem);
        countSystemNew = actionView.findViewById(R.id.countSystemNew);
        moonSystem = actionView.findViewById(R.id.moonSystem);

        actionView = (FrameLayout) menuNavigation.findItem(R.id.nav_sent).getActionView();
        countSent = actionView.findViewById(R.id.countSent);

        actionView = (FrameLayout) menuNavigation.findItem(R.id.nav_drafts).getActionView();
        countDraft = actionView.findViewById(R.id.countDraft);
    }

    /**
     * Marks the session as not logged out. When a TOKEN is stored in LOGIN_SESSION, it sends that
     * token through setToken; an error reply shows as a toast and a failure is only printed.
     */
    private void applyToken() {

        SharedPreferences sharedPrefs = getApplicationContext().getSharedPreferences("LOGIN_SESSION", Context.MODE_PRIVATE);
        sharedPrefs.edit().putBoolean("LOGOUT", false).apply();
        String token = sharedPrefs.getString("TOKEN", null);

        if (!TextUtils.isEmpty(token)) {

            apiService.setToken(token).enqueue(new Callback<MainRes>() {
                @Override
                public void onResponse(@NonNull Call<MainRes> call, @NonNull Response<MainRes> response) {
                    MainRes res = response.body();
                    if (res.isError()) {
                        Toast.makeText(getApplicationContext(), res.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<MainRes> call, @NonNull Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Fetches counts and groups in one call. On success it updates the fixed-box badges and
     * rebuilds the group entries; exceptions inside the reply handling are caught and printed,
     * leaving the earlier badges.
     */
    private void applyCounts() {

        try {
            apiService.getCountInfo().enqueue(new Callback<MainRes<CountRes>>() {
                @Override
                public void onResponse(@NonNull Call<MainRes<CountRes>> call, @NonNull Response<MainRes<CountRes>> response) {
                    MainRes<CountRes> res = response.body();

                    if (res.isError()) {
                        Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            CountRes responseData = res.getResponseData();
                            if (responseData != null) {
                                setCounts(responseData.getCounter());
                                applyGroups(responseData.getGroups());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(@NonNull Call<MainRes<CountRes>> call, @NonNull Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used for long presses and for taps during a selection. A newly started mode is plain
     * multi-select with isMoreAction false, and then the row is toggled.
     */
    private void enableActionMode(int position) {

        if (actionMode == null) {
            isMoreAction = false;
            actionMode = startSupportActionMode(actionModeCallback);
        }

        toggleSelection(position);
    }

    /**
     * isMoreAction is set before toggleSelectionMore calls updateOptionsMenu, so menu items 5 to 7
     * stay visible for the opened mail.
     */
    private void enableActionModeMore(int position) {

        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
            isMoreAction = true;
        }

        toggleSelectionMore(position);
    }

    /**
     * Keeps exactly one selected row, the mail shown in the pager, and sets the read icon from its
     * isNew value. If actionMode is null, the NullPointerException from getMenu is caught and
     * printed after the adapter selection has already changed.
     */
    private void toggleSelectionMore(int position) {

        try {
            mAdapter.clearSelections();
            mAdapter.toggleSelection(position);

            updateOptionsMenu(actionMode.getMenu(), mailList.get(position).getIsNew() == 0);
            actionMode.invalidate();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggles one row and keeps the mode in step. Zero selected rows end the mode; otherwise the
     * title shows the count and the read icon follows the first selected mail.
     */
    private void toggleSelection(int position) {

        mAdapter.toggleSelection(position);
        int count = mAdapter.getSelectedItemCount();

        if (actionMode != null) {
            if (count == 0) {
                actionMode.finish();
            } else {
                updateOptionsMenu(actionMode.getMenu(), mailList.get(mAdapter.getSelectedItems().get(0)).getIsNew() == 0);
                actionMode.setTitle(String.valueOf(count));
                actionMode.invalidate();
            }
        }
    }

    /**
     * Loads page mPage of the given box, filtered by the encoded search term and groupId, and
     * appends it to mailList. The spinner is turned on first, and CustomScrollListener skips
     * paging while it spins.
     */
    private void requestShow(String mailBox) {

        if (Utils.isNetworkAvailable(this)) {

            mSwipeRefreshLayout.setRefreshing(true);
            Log.i("DAta_Group", mPage + "---" + groupId + "---" + mailBox);
            apiService.getMails(mailBox, Utils.encodeUTF(search), mPage, groupId).enqueue(new Callback<MainRes<MailsRes>>() {
                @Override
                public void onResponse(@NonNull Call<MainRes<MailsRes>> call, @NonNull Response<MainRes<MailsRes>> response) {

                    MainRes<MailsRes> res = response.body();
                    if (res.isError()) {
                        Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else {

                        try {
                            MailsRes responseData = res.getResponseData();
                            // The hasNext value from this reply decides whether scrolling or
                            // paging the pager to the end asks for mPage+1.
                            hasNext = responseData.isHasNext();

                            List<Mail> tempList = responseData.getMails();

                            for (int i = 0; i < tempList.size(); i++) {

                                Mail mail = tempList.get(i);

                                // Sections group consecutive mails with the same unixDate, and the
                                // last mail before a new date hides its divider. For example,
                                // dates A, A, B on page 0 give sections 0, 0, 1 and mark the
                                // second A. unixDate and section carry over between pages, so if
                                // page 1 starts with C, the last mail already loaded is the one
                                // marked.
                                if (unixDate.equals("")) {
                                    unixDate = mail.getUnixDate();
                                }

                                if (!mail.getUnixDate().equals(unixDate)) {
                                    unixDate = mail.getUnixDate();
                                    if (i > 0) {
                                        tempList.get(i - 1).setHideDivider(true);
                                    } else if (mPage > 0 && mailList.size() > 0) {
                                        mailList.get(mailList.size() - 1).setHideDivider(true);
                                    }

                                    section++;
                                }

                                // Pinned mails are counted only here, which is why a pin change
                                // triggers a full reload in starMails.
                                if (mail.getIsStarred() == 4) {
                                    starCount++;
                                }

                                mail.setSection(section);
                                mail.setMailBox(MainActivity.this.mailBox);

                                if (mailBox.equals("system")) {
                                    mail.setSystemType(mail.getSystemType());
                                }
                            }

                            mailList.addAll(tempList);
                            mAdapter.notifyDataSetChanged();

                            // Only later pages are pushed to an open pager. A page-0 load follows
                            // resetValues, which has already dropped the pager adapter.
                            if (myFragmentStatePagerAdapter != null && mPage != 0) {
                                myFragmentStatePagerAdapter.setMailList(mailList);
                                myFragmentStatePagerAdapter.notifyDataSetChanged();
                            }

                            // An empty result swaps in the empty view, with a different message
                            // when a search is active.
                            if (mailList.size() == 0) {
                                emptyText.setText(search.length() > 0 ? "Хайлт илэрсэнгүй" : "Хоосон байна!");
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                            if (mSwipeRefreshLayout.isRefreshing()) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }

                            // When the activity was launched from a notification, the mail with
                            // the mailId extra is opened once it appears in the loaded list. The
                            // notify extra is then cleared, even if the mail was not found, so
                            // later loads do not try again.
                            Intent intent = getIntent();
                            if (intent.getBooleanExtra("notify", false)) {
                                int id = intent.getIntExtra("mailId", 0);
                                int pos = -1;

                                for (Mail mail : mailList) {
                                    if (id == mail.getId()) {
                                        pos = mailList.indexOf(mail);
                                        break;
                                    }
                                }

                                if (pos >= 0) {
                                    onMessageRowClicked(pos);
                                }
                                intent.putExtra("notify", false);
                            }
                        } catch (NullPointerException nx) {
                            nx.printStackTrace();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<MainRes<MailsRes>> call, @NonNull Throwable t) {
                    t.printStackTrace();

                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else {
            // With no network, no request is made; a toast asks the user to retry and the spinner
            // is stopped.
            Toast.makeText(context, R.string.retry_internet_connection, Toast.LENGTH_SHORT).show();
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Sets the read item's icon from the flag (true shows toolbar_unread_icon) and hides items by
     * their position in menu_action_mode, so reordering that menu changes which actions each box
     * hides.
     */
    private void updateOptionsMenu(Menu menu, boolean isNew) {

        menu.findItem(R.id.action_read)
                .setIcon(isNew ? R.mipmap.toolbar_unread_icon : R.mipmap.toolbar_read_icon);
            // Outside detail mode, items 5 to 7 are hidden.
            if (!isMoreAction) {
                menu.getItem(5).setVisible(false);
                menu.getItem(6).setVisible(false);
                menu.getItem(7).setVisible(false);
            }

        // This method only hides items and never makes an item visible again.
        switch (mailBox) {
            case "inbox":
                menu.getItem(4).setVisible(false);
                break;
            case "system":
                menu.getItem(0).setVisible(false);
                menu.getItem(1).setVisible(false);
                menu.getItem(4).setVisible(false);
                menu.getItem(5).setVisible(false);
                break;
            // draft has no break, so it also hides everything sent hides: items 0, 1, 2, 4, 5 and
            // 6 in all.
            case "draft":
                menu.getItem(5).setVisible(false);
                menu.getItem(6).setVisible(false);
            case "sent":
                menu.getItem(0).setVisible(false);
                menu.getItem(1).setVisible(false);
                menu.getItem(2).setVisible(false);
                menu.getItem(4).setVisible(false);
                break;
            case "group":
                break;
        }
    }

    /**
     * Latest group list from applyCounts; moveMails builds its choices from it and expects it to
     * have been loaded.
     */
    private List<Group> groups;

    /**
     * Removes every item in the nav_group menu group before adding them back, so repeated
     * applyCounts calls replace the entries rather than duplicate them. Each item's id is the
     * server group id, which onNavigationItemSelected stores in this.groupId and getMails sends.
     */
    private void applyGroups(List<Group> groups) {
        this.groups = groups;

        menuNavigation.removeGroup(R.id.nav_group);

        for (Group group : groups) {

            int id = group.getGroupId();
            menuNavigation.add(R.id.nav_group, id,
                    0, group.getGroupName()).setIcon(R.drawable.ic_nav_group);

            menuNavigation.findItem(id).setActionView(R.layout.menu_custom_group);

            setGroupNew(group.getGroupNewCnt(), group.getGroupCnt(), id);
        }
    }

    /**
     * Replaced on every reload path; the previous decoration is removed before the new one is
     * added so that decorations do not stack on the list.
     */
    private StickyRecyclerHeadersDecoration headersDecor;

    /**
     * Creates the adapter over mailList, attaches the layout manager, header decoration and paging
     * scroll listener, and registers the list for the star context menu. It ends with an empty
     * list and paging reset.
     */
    private void applyRecyclerView() {

        mAdapter = new MailSectionAdapter(this, mailList, this);
        recyclerView.removeItemDecoration(headersDecor);
        headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(headersDecor);
        recyclerView.addOnScrollListener(new CustomScrollListener());

        registerForContextMenu(recyclerView);
        resetValues();
        clearAdapter();
    }

    private void initSwipe() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                MailItemAdapter.MailViewHolder holder = (MailItemAdapter.MailViewHolder) viewHolder;

                if (mAdapter.getSelectedItemCount() > 0) {
                    holder.sml.setSwipeListener(null);
                }
            }
        };
        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView);
    }

    /**
     * A failed or cancelled login finishes this activity, and a successful one builds the screen.
     * A non-OK result from a compose screen opened under REQUEST_MORE also finishes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_LOGIN:
                if (RESULT_OK == resultCode) {
                    initializeView();
                } else {
                    finish();
                }
                break;
            case REQUEST_MORE:
                if (RESULT_OK != resultCode) {
                    finish();
                }
                break;
        }
    }

    /**
     * Returns paging, sectioning and pin counting to their starting values and forgets the pager
     * adapter. Callers pair it with clearAdapter before loading page 0.
     */
    private void resetValues() {
        hasNext = false;
        mPage = 0;
        section = 0;
        starCount = 0;
        unixDate = "";
        myFragmentStatePagerAdapter = null;
    }

    /**
     * The size is read before clearing so that notifyItemRangeRemoved reports the rows that
     * existed.
     */
    private void clearAdapter() {

        int size = this.mailList.size();
        this.mailList.clear();
        mAdapter.clearCount();
        mAdapter.clearData();
        mAdapter.notifyItemRangeRemoved(0, size);
    }

    /**
     * Sends the new star level for the selected ids. On success it updates the rows locally; when
     * a pin is set or removed, it also reloads from page 0 so that starCount is recounted.
     */
    private void starMails(int star, int oldStar, List<Integer> indexList) {

        String ids = getIds(indexList);

        apiService.star(ids, star).enqueue(new Callback<MainRes>() {
            @Override
            public void onResponse(@NonNull Call<MainRes> call, @NonNull Response<MainRes> response) {
                MainRes res = response.body();
                if (res.isError()) {
                    Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                } else {

                    mAdapter.resetAnimationIndex();

                    for (int i = indexList.size() - 1; i >= 0; i--) {
                        mAdapter.setImp(indexList.get(i), star);
                    }

                    if (star == 4 || oldStar == 4) {

                        resetValues();
                        clearAdapter();

                        recyclerView.removeItemDecoration(headersDecor);
                        headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);

                        recyclerView.setAdapter(mAdapter);
                        recyclerView.addItemDecoration(headersDecor);

                        requestShow(mailBox);
                    }

                    // Finishing the mode runs onDestroyActionMode, which clears the selection.
                    if (actionMode != null) actionMode.finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<MainRes> call, @NonNull Throwable t) {
                t.printStackTrace();
                mAdapter.resetAnimationIndex();
            }
        });
    }

    /**
     * Shows a dialog listing the groups from the last applyCounts, with each row's view id set to
     * its group id. Choosing a group sends a move request and removes the rows locally right away,
     * without waiting for the reply.
     */
    private void moveMails(final ActionMode mode, final List<Integer> selectedItemPositions) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        dialog.setContentView(R.layout.dialog_group);
        LinearLayout myGroup = dialog.findViewById(R.id.groupContainer);
        LinearLayout emptyGroup = dialog.findViewById(R.id.emptyGroup);
        ScrollView groupView = dialog.findViewById(R.id.groupView);

        // With no groups, the empty message is shown in place of the list.
        if (groups.size() == 0) {
            emptyGroup.setVisibility(View.VISIBLE);
            groupView.setVisibility(View.GONE);
        } else {
            for (Group group : groups) {

                emptyGroup.setVisibility(View.GONE);
                groupView.setVisibility(View.VISIBLE);

                String groupName = group.getGroupName();

                TextView tv = new TextView(this);
                ImageView iv = new ImageView(this);
                tv.setText(groupName);
                iv.setImageResource(R.drawable.ic_nav_group);
                tv.setTextColor(ContextCompat.getColor(this, R.color.workTextGray));

                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setBackgroundResource(R.color.white);
                ll.setId(group.getGroupId());

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 16.0f);

                LinearLayout innerLl = new LinearLayout(this);
                innerLl.setOrientation(LinearLayout.HORIZONTAL);

                innerLl.addView(iv, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                innerLl.addView(tv, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                ll.addView(innerLl, lp);
                ll.setPadding(0, 10, 0, 10);

                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tv.setPadding(40, 0, 0, 0);
                iv.setPadding(0, 0, 0, 0);

                myGroup.addView(ll);

                ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The row's view id carries the group id set with setId above.
                        int groupId = v.getId();
                        String ids = getIds(selectedItemPositions);

                        apiService.move(ids, groupId).enqueue(new Callback<MainRes>() {
                            @Override
                            public void onResponse(@NonNull Call<MainRes> call, @NonNull Response<MainRes> response) {
                                MainRes res = response.body();

                                if (res.isError()) {
                                    Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    mAdapter.resetAnimationIndex();
                                    if (mode != null) mode.finish();
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<MainRes> call, @NonNull Throwable t) {
                                t.printStackTrace();
                                mAdapter.resetAnimationIndex();
                                if (actionMode != null) actionMode.finish();
                            }
                        });

                        // Positions are removed from last to first. When they are ascending, each
                        // removal leaves the positions still to be removed unchanged, whereas
                        // removing 1 before 3 would shift 3 to 2.
                        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                            mAdapter.removeData(selectedItemPositions.get(i));
                        }

                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
            }
        }

        Button noBtn = dialog.findViewById(R.id.no);
        noBtn.setText("Болих");
        dialog.show();

        noBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Toggles read state for the selection based on the first selected mail: isNew 1 sends 0, and
     * any other value sends 1. The same value is applied to every selected row locally before the
     * reply arrives; an empty selection throws at the first get and is caught.
     */
    private void readMails(final ActionMode mode, final List<Integer> selectedItemPositions) {

        try {
            Mail mail = mailList.get(selectedItemPositions.get(0));
            int isNew = mail.getIsNew();
            String ids = getIds(selectedItemPositions);

            apiService.read(ids, (isNew == 1 ? 0 : 1), mailBox).enqueue(new Callback<MainRes>() {
                @Override
                public void onResponse(@NonNull Call<MainRes> call, @NonNull Response<MainRes> response) {
                    MainRes res = response.body();
                    if (res.isError()) {
                        Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        mAdapter.resetAnimationIndex();
                        if (mode != null) mode.finish();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<MainRes> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    mAdapter.resetAnimationIndex();
                    if (actionMode != null) actionMode.finish();
                }
            });

            for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                mAdapter.readData(selectedItemPositions.get(i), (isNew == 1 ? 0 : 1));
            }

            mAdapter.notifyDataSetChanged();
        } catch (IndexOutOfBoundsException iobe) {
            iobe.printStackTrace();
        }
    }

    /**
     * Deletion runs only after the confirm button is pressed. The rows are then dropped locally at
     * once, and an open pager receives the shortened mailList.
     */
    private void deleteMails(final ActionMode mode, final List<Integer> selectedItemPositions) {

        final ConfirmDialog cd = new ConfirmDialog(this,
                "Та сонгогдсон захидлыг устгах гэж байна! Үнэхээр устгах уу?");
        cd.show();

        Button btnYes = cd.getYesButton();

        if (btnYes != null) {
            btnYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String ids = getIds(selectedItemPositions);
                    apiService.delete(ids, mailBox).enqueue(new Callback<MainRes>() {
                        @Override
                        public void onResponse(@NonNull Call<MainRes> call, @NonNull Response<MainRes> response) {
                            MainRes res = response.body();
                            if (res.isError()) {
                                Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                mAdapter.resetAnimationIndex();
                                if (mode != null) mode.finish();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<MainRes> call, @NonNull Throwable t) {
                            t.printStackTrace();
                            mAdapter.resetAnimationIndex();
                            if (actionMode != null) actionMode.finish();
                        }
                    });

                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        mAdapter.removeData(selectedItemPositions.get(i));
                    }

                    if (myFragmentStatePagerAdapter != null) {
                        myFragmentStatePagerAdapter.setMailList(mailList);
                        myFragmentStatePagerAdapter.notifyDataSetChanged();
                    }

                    mAdapter.notifyDataSetChanged();
                    cd.dismiss();
                }
            });
        }
    }

    /**
     * Works like deleteMails, but reads the current adapter selection when confirm is pressed
     * instead of taking positions from the caller, and sends only ids.
     */
    private void restoreMails(final ActionMode mode) {

        final ConfirmDialog cd = new ConfirmDialog(this,
                "Та сонгогдсон захидлыг хуучин байрлалд нь үнэхээр сэргээх үү ?");
        cd.show();

        Button btnYes = cd.getYesButton();

        if (btnYes != null) {
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    cd.dismiss();

                    List<Integer> indexes = mAdapter.getSelectedItems();
                    String ids = getIds(indexes);

                    apiService.restore(ids).enqueue(new Callback<MainRes>() {
                        @Override
                        public void onResponse(@NonNull Call<MainRes> call, @NonNull Response<MainRes> response) {
                            MainRes res = response.body();

                            if (res.isError()) {
                                Toast.makeText(context, res.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                mAdapter.resetAnimationIndex();
                                if (mode != null) mode.finish();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<MainRes> call, @NonNull Throwable t) {
                            t.printStackTrace();
                            mAdapter.resetAnimationIndex();
                            if (actionMode != null) actionMode.finish();
                        }
                    });

                    for (int i = indexes.size() - 1; i >= 0; i--) {
                        mAdapter.removeData(indexes.get(i));
                    }

                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Writes the four totals, then the inbox and system new counts decide whether each of those
     * rows shows its total or a new-count badge.
     */
    private void setCounts(Counter counter) throws NumberFormatException {

        countInbox.setText(String.valueOf(counter.getInCount()));
        countSystem.setText(String.valueOf(counter.getSystemCount()));
        countSent.setText(String.valueOf(counter.getSentCount()));
        countDraft.setText(String.valueOf(counter.getDraftCount()));

        setInboxNew(counter.getNewInCnt());
        setSystemNew(counter.getNewSysCnt());
    }

    /**
     * With no new mail, only the total shows. Otherwise the total is hidden and the badge plus
     * moonInbox appear: counts above 20 read "20+" in a 38dp-wide badge with moonInbox 35dp in
     * from the left, and smaller counts use 28dp and 25dp.
     */
    @SuppressLint("SetTextI18n")
    private void setInboxNew(int newCount) throws NumberFormatException {

        if (newCount == 0) {
            countInbox.setVisibility(View.VISIBLE);
            countInboxNew.setVisibility(View.GONE);
            moonInbox.setVisibility(View.GONE);
        } else {
            countInbox.setVisibility(View.GONE);
            countInboxNew.setVisibility(View.VISIBLE);
            moonInbox.setVisibility(View.VISIBLE);

            if (newCount > 20) {

                countInboxNew.setText("20+");
                countInboxNew.setLayoutParams(new FrameLayout.LayoutParams((int) (38 * density), (int) (28 * density), Gravity.CENTER_VERTICAL));

                // For example, with density 3.0 the moon view is 24 px square with a 105 px left
                // margin.
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams((int) density * 8, (int) density * 8);
                layoutParams.setMargins(((int) density * 35), ((int) density * 4), 0, ((int) density * 10));
                moonInbox.setLayoutParams(layoutParams);
            } else {

                countInboxNew.setText(String.valueOf(newCount));
                countInboxNew.setLayoutParams(new FrameLayout.LayoutParams((int) (28 * density), (int) (28 * density), Gravity.CENTER_VERTICAL));

                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams((int) density * 8, (int) density * 8);
                layoutParams.setMargins(((int) density * 25), ((int) density * 4), 0, ((int) density * 10));
                moonInbox.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Applies the same badge rules as setInboxNew to the system row.
     */
    private void setSystemNew(int newCount) throws NumberFormatException {

        if (newCount == 0) {
            countSystem.setVisibility(View.VISIBLE);
            countSystemNew.setVisibility(View.GONE);
            moonSystem.setVisibility(View.GONE);
        } else {
            countSystem.setVisibility(View.GONE);
            countSystemNew.setVisibility(View.VISIBLE);
            moonSystem.setVisibility(View.VISIBLE);

            if (newCount > 20) {

                countSystemNew.setText("20+");
                countSystemNew.setLayoutParams(new FrameLayout.LayoutParams((int) (38 * density), (int) (28 * density), Gravity.CENTER_VERTICAL));

                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams((int) density * 8, (int) density * 8);
                layoutParams.setMargins(((int) density * 35), ((int) density * 4), 0, ((int) density * 10));
                moonSystem.setLayoutParams(layoutParams);
            } else {

                countSystemNew.setText(String.valueOf(newCount));
                countSystemNew.setLayoutParams(new FrameLayout.LayoutParams((int) (28 * density), (int) (28 * density), Gravity.CENTER_VERTICAL));

                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams((int) density * 8, (int) density * 8);
                layoutParams.setMargins(((int) density * 25), ((int) density * 4), 0, ((int) density * 10));
                moonSystem.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Applies the same badge rules to one group entry, looking its views up in the action view
     * that applyGroups attached. The total text is set whether or not there are new mails.
     */
    private void setGroupNew(int newCount, int allCount, int id) throws NumberFormatException {

        FrameLayout actionView = (FrameLayout) menuNavigation.findItem(id).getActionView();
        Button countNew = actionView.findViewById(R.id.countGroupNew);
        TextView count = actionView.findViewById(R.id.countGroup);
        Button moon = actionView.findViewById(R.id.moonGroup);

        count.setText(String.valueOf(allCount));
        if (newCount == 0) {
            count.setVisibility(View.VISIBLE);
            countNew.setVisibility(View.GONE);
            moon.setVisibility(View.GONE);
        } else {
            count.setVisibility(View.GONE);
            countNew.setVisibility(View.VISIBLE);
            moon.setVisibility(View.VISIBLE);

            if (newCount > 20) {

                countNew.setText("20+");
                countNew.setLayoutParams(new FrameLayout.LayoutParams((int) (38 * density), (int) (28 * density), Gravity.CENTER_VERTICAL));

                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams((int) density * 8, (int) density * 8);
                layoutParams.setMargins(((int) density * 35), ((int) density * 4), 0, ((int) density * 10));
                moon.setLayoutParams(layoutParams);
            } else {

                countNew.setText(String.valueOf(newCount));
                countNew.setLayoutParams(new FrameLayout.LayoutParams((int) (28 * density), (int) (28 * density), Gravity.CENTER_VERTICAL));

                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams((int) density * 8, (int) density * 8);
                layoutParams.setMargins(((int) density * 25), ((int) density * 4), 0, ((int) density * 10));
                moon.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Turns adapter positions into a comma-separated id string through mailList. Positions [0, 2]
     * with ids 15 and 42 build "15,42,", and the trailing comma is cut to give "15,42"; no
     * positions give "".
     */
    private String getIds(List<Integer> indices) {

        StringBuilder convert = new StringBuilder();
        for (int i = 0; i < indices.size(); i++) {
            convert.append(mailList.get(indices.get(i)).getId());
            convert.append(",");
        }

        return convert.length() > 1 ? convert.substring(0, convert.length() - 1) : "";
    }

    /**
     * Shows a toast and shows it again on each 1000 ms tick of a 9500 ms timer, keeping the
     * warning up for about 9.5 seconds before it is cancelled.
     */
    public void showToast() {

        mToastToShow = Toast.makeText(this, R.string.error_star_count_plus, Toast.LENGTH_LONG);
        CountDownTimer countDownTimer = new CountDownTimer(9500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mToastToShow.show();
            }

            @Override
            public void onFinish() {
                mToastToShow.cancel();
            }
        };

        mToastToShow.show();
        countDownTimer.start();
    }

    /**
     * Loads the next page when the last adapter item becomes fully visible, the spinner is idle
     * and the last reply had hasNext set.
     */
    private class CustomScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisibleItemIndex = mLayoutManager.findLastCompletelyVisibleItemPosition();

            // The isRefreshing check stops a second request while the call from requestShow is
            // still in flight.
            if (lastVisibleItemIndex == mAdapter.getItemCount() - 1 && !mSwipeRefreshLayout.isRefreshing()) {
                if (mAdapter.getItemCount() > 1) {
                    mAdapter.progressViewHolder.hide();
                } else {
                    mAdapter.progressViewHolder.hide();
                }
                if (hasNext) {
                    mPage++;

                    if (mAdapter.progressViewHolder != null) {
                        mAdapter.progressViewHolder.hide();
                    }

                    requestShow(mailBox);
                } else {
                    mAdapter.progressViewHolder.hide();
                }
            }
        }
    }

    /**
     * Looks up the finished download by its id in DownloadManager and, if it succeeded, opens it
     * by its title. The cursor is closed whether or not a row was found.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));

            Cursor c = manager.query(q);
            if (c.moveToFirst()) {

                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                    openFile(title);
                }
            }

            c.close();
        }
    };

    /**
     * Opens the file in the public Downloads folder named by the download title, creating the
     * folder first if it is missing. Above API 23 it passes a FileProvider URI with the package
     * name plus ".provider" as authority, and otherwise a file URI; the MIME type comes from the
     * extension.
     */
    private void openFile(String fileName) {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(directory + "/" + fileName);

        boolean success = true;
        if (!directory.exists()) {
            success = directory.mkdirs();
        }
        if (success) {

            Uri path = null;
            if (Build.VERSION.SDK_INT > 23) {
                path = FileProvider.getUriForFile(context, context.getApplicationContext()
                        .getPackageName() + ".provider", file);
            } else {
                path = Uri.fromFile(file);
            }

            String pathString = path.toString();
            String extension = Utils.fileExt(pathString);
            MimeTypeMap map = MimeTypeMap.getSingleton();
            String type = map.getMimeTypeFromExtension(extension);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, type);
            // NEW_TASK lets the viewer start in its own task, and the grant lets it read the
            // content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no installed app can view the type, a toast is shown instead.
                Toast.makeText(getApplicationContext(), "Нээх боломжгүй файл", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Drives the selection toolbar. Pull-to-refresh is off while a mode is active and the status
     * bar takes the action-mode color; ending the mode undoes both and, in detail mode, also
     * closes the pager.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        /**
         * Captured in onPrepareActionMode and used again in onDestroyActionMode to restore the
         * status bar color.
         */
        Window window;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
            mSwipeRefreshLayout.setEnabled(false);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(ContextCompat.getColor(context, R.color.color_action_mode));
            }

            // Returning false reports that this method left the menu unchanged; item visibility is
            // set separately by updateOptionsMenu.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            Intent intent = new Intent(context, MailSentActivity.class);
            List<Integer> indexes = mAdapter.getSelectedItems();

            switch (item.getItemId()) {
                case R.id.action_delete:
                    deleteMails(mode, indexes);
                    break;
                case R.id.action_restore:
                    restoreMails(mode);
                    break;
                case R.id.menu_important:
                    DialogContextMain cd = new DialogContextMain(MainActivity.this, indexes, mAdapter.getItem(indexes.get(0)).getIsStarred());
                    cd.setItemClickListener(dialogItemClick);
                    cd.show();
                    break;
                case R.id.action_read:
                    readMails(mode, indexes);
                    break;
                case R.id.action_groupby:
                    moveMails(mode, indexes);
                    break;
                // Forward, reply and reply-all act on the first selected mail and open
                // MailSentActivity under REQUEST_MORE, so a non-OK result from that screen
                // finishes this activity.
                case R.id.action_forward:
                    intent.putExtra("sentType", "forward");
                    intent.putExtra("mail", mailList.get(mAdapter.getSelectedItems().get(0)));
                    intent.putExtra("mailBox", mailBox);
                    intent.putExtra("receiversTxt", receiversTxt);
                    intent.putExtra("WORK_MAIL", userInfo.getWorkMail());
                    startActivityForResult(intent, REQUEST_MORE);
                    break;
                case R.id.action_replay:
                    intent.putExtra("sentType", "replay");
                    intent.putExtra("mail", mailList.get(mAdapter.getSelectedItems().get(0)));
                    intent.putExtra("position", mAdapter.getSelectedItems().get(0));
                    intent.putExtra("receiversTxt", receiversTxt);
                    intent.putExtra("mailBox", mailBox);
                    intent.putExtra("WORK_MAIL", userInfo.getWorkMail());
                    startActivityForResult(intent, REQUEST_MORE);
                    break;
                case R.id.action_replay_all:
                    intent.putExtra("sentType", "replayAll");
                    intent.putExtra("mail", mailList.get(mAdapter.getSelectedItems().get(0)));
                    intent.putExtra("position", mAdapter.getSelectedItems().get(0));
                    intent.putExtra("receiversTxt", receiversTxt);
                    // The cast requires the stored receivers list to be Serializable at runtime.
                    intent.putExtra("receivers", (Serializable) receivers);
                    intent.putExtra("mailBox", mailBox);
                    intent.putExtra("WORK_MAIL", userInfo.getWorkMail());
                    startActivityForResult(intent, REQUEST_MORE);
                    break;
                default:
                    return false;
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            }

            // In detail mode, ending the mode also leaves the pager: the compose button and drawer
            // come back, onBackPressed pops the fragment, and each selected row gets
            // readData(index, 0) locally.
            if (MainActivity.this.isMoreAction) {
                isMore = true;
                fab.setVisibility(View.VISIBLE);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                onBackPressed();
                getFragmentManager().popBackStack();

                for (int index : mAdapter.getSelectedItems()) {

                    try {
                        mAdapter.readData(index, 0);
                    } catch (IndexOutOfBoundsException iobe) {
                        System.out.println(iobe.getMessage());
                    }
                }

                mAdapter.notifyDataSetChanged();
            }

            // Selections are cleared only after the detail-mode loop, because that loop reads
            // them.
            mAdapter.clearSelections();
            mSwipeRefreshLayout.setEnabled(true);
            // Resetting actionMode to null lets the next tap start a fresh mode, and isMoreAction
            // returns to multi-select.
            actionMode = null;
            isMoreAction = false;

            // The animation index reset is posted to the view's message queue instead of running
            // inside this callback.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.resetAnimationIndex();
                }
            });
        }
    }
}
