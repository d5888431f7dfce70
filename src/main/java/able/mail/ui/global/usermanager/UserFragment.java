/*
 * Lists the server's users in pages and lets the user search them or type a full e-mail address to
 * add directly. Typed text is stripped of whitespace; a valid address shows the add button, while
 * any other text clears the list and fetches page 0 of the matching users. Scrolling asks for
 * further pages only after an unfiltered response said more exist. The item list and adapter are
 * static and are replaced on each view creation, so selectMerge and deselectMerge can mark users
 * from other code once onCreateView has run. Each response builds items, flags section headers
 * where the third name character changes, and reapplies ActivityUserManager.selectedUsers.
 */
package able.mail.ui.global.usermanager;

import able.mail.App;
import able.mail.R;
import able.mail.model.User;
import able.mail.response.MainRes;
import able.mail.response.UserRes;
import able.mail.rest.ApiInterface;
import able.mail.util.Utils;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserFragment extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.searchTxt)
    EditText searchTxt;
    @BindView(R.id.addMail)
    ImageView addMail;
    @BindView(R.id.searching)
    ProgressBar searching;
    @BindView(R.id.searchClear)
    ImageView searchClear;
    @BindView(R.id.emptyView)
    TextView emptyView;

    private static final String ARG_INPUT = "input";
    private static final String ARG_ISSINGLE = "isSingleUser";

    /**
     * Shared by every instance and by the static merge methods; onCreateView replaces it, so the
     * merges act on the most recently created view's list.
     */
    public static List<UserItem> userItems = new ArrayList<>();
    /**
     * Built in onCreateView; the static merges call it without a check, so they need a created
     * view.
     */
    public static UserItemAdapter userItemAdapter;
    /**
     * Static although set through an instance method; the adapter reads it only when onCreateView
     * builds it.
     */
    static UserSelect userSelect;
    /**
     * The whitespace-free query; an empty value fetches the unfiltered, paged listing.
     */
    private String search = "";
    private int page = 0;
    /**
     * Only an unfiltered response can set it to true, so scrolling never loads more search
     * results.
     */
    private boolean hasNext = false;
    private boolean isSingleUser = false;

    private ApiInterface apiService;
    private Context context;

    public UserFragment() {

    }

    public void setUserSelect(UserSelect userSelect) {
        this.userSelect = userSelect;
    }

    public static UserFragment newInstance(String input, boolean isSingleUser) {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INPUT, input);
        args.putBoolean(ARG_ISSINGLE, isSingleUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_INPUT);
            isSingleUser = getArguments().getBoolean(ARG_ISSINGLE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usermanager_user, container, false);
        ButterKnife.bind(this, view);

        apiService = App.getApiInterface();
        context = getContext();

        // A fresh list is made before the adapter is built, so the adapter and the static field
        // hold the same list object.
        userItems = new ArrayList<>();

        searchTxt.setImeActionLabel(getString(R.string.action_search), EditorInfo.IME_ACTION_SEARCH);
        searchTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key clears the list, shows the spinner and reloads page 0;
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clearItems();
                    addMail.setVisibility(View.GONE);
                    searchClear.setVisibility(View.VISIBLE);
                    searching.setVisibility(View.VISIBLE);

                    getData(0);
                    return true;
                }
                return false;
            }
        });

        userItemAdapter = new UserItemAdapter(context, userItems, userSelect, isSingleUser);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayout = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setAdapter(userItemAdapter);

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayout) {
            @Override
            public void onLoadMore(int p, int totalItemsCount) {
                // The page number comes from the scroll listener; nothing is fetched unless the
                // last response allowed paging.
                if (hasNext)
                    getData(p);
            }
        });

        // The first load uses page 0 with an empty query, that is, the unfiltered listing.
        getData(page);

        return view;
    }

    /**
     * Compares every selected user with every listed one by id, so the cost is the product of the
     * two sizes; it only sets flags and never clears any.
     */
    public static void selectMerge(List<UserItem> selected) {
        for (UserItem select : selected) {
            for (UserItem user : userItems) {
                if (select.getId() == user.getId())
                    user.setSelected(true);
            }
        }
        userItemAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors selectMerge: users with matching ids become unselected and the rest are left
     * unchanged.
     */
    public static void deselectMerge(List<UserItem> deselected) {
        for (UserItem deselect : deselected) {
            for (UserItem user : userItems) {
                if (deselect.getId() == user.getId())
                    user.setSelected(false);
            }
        }
        userItemAdapter.notifyDataSetChanged();
    }

    @OnTextChanged(R.id.searchTxt)
    public void searchUser(CharSequence text) {
        search = String.valueOf(text);
        // Removes every whitespace run, so "jo hn" becomes "john" both for the e-mail check and
        // for the query.
        search = search.replaceAll("\\s+", "");

        // A complete e-mail address can be added directly instead of searched
        if (Utils.isEmailValid(search)) {
            // A valid address sends no request; the list is emptied and only the add button is
            // shown.
            clearItems();
            addMail.setVisibility(View.VISIBLE);
            searchClear.setVisibility(View.GONE);
            searching.setVisibility(View.GONE);
        } else {
            addMail.setVisibility(View.GONE);
            searchClear.setVisibility(View.VISIBLE);
            searching.setVisibility(View.VISIBLE);
            clearItems();
            addMail.setVisibility(View.GONE);
            searchClear.setVisibility(View.VISIBLE);
            searching.setVisibility(View.VISIBLE);

            // Each text change sends a new page-0 request, including when the text becomes empty,
            // which brings back the unfiltered listing.
            getData(0);
        }
    }

    @OnClick(R.id.addMail)
    public void addMails(View view) {
        // The typed address goes into a new User built with 0 and three empty strings, and is
        // handed to UserSelect as a selected user.
        UserItem user = new UserItem(new User(0, search, "", "", ""));
        userSelect.selectedUser(user);

        addMail.setVisibility(View.GONE);
        searchClear.setVisibility(View.VISIBLE);
        searching.setVisibility(View.VISIBLE);
        search = "";
        // Setting the text reloads page 0 through searchUser.
        searchTxt.setText(search);
    }

    @OnClick(R.id.searchClear)
    public void searchClear(View view) {
        search = "";
        searchTxt.setText(search);
    }

    private void clearItems() {
        // Empties the shared list in place; because the adapter holds the same object, the redraw
        // shows no rows.
        userItems.clear();
        userItemAdapter.notifyDataSetChanged();
    }

    private void getData(int p) {
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.retry_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        // The spinner replaces the clear button only while there is a query.
        if (search.length() > 0) {
            searching.setVisibility(View.VISIBLE);
            searchClear.setVisibility(View.GONE);
        }

        // The query is encoded with Utils.encodeUTF before it is sent along with the page number.
        Call<MainRes<UserRes>> call = apiService.users(p, Utils.encodeUTF(search));
        call.enqueue(new Callback<MainRes<UserRes>>() {
            @Override
            public void onResponse(Call<MainRes<UserRes>> call, Response<MainRes<UserRes>> response) {
                MainRes<UserRes> result = response.body();
                // On a server error the list is left as it was and the spinner gives way to the
                // clear button again.
                if (result.isError()) {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                    if (searching.getVisibility() == View.VISIBLE) {
                        searching.setVisibility(View.GONE);
                        searchClear.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                UserRes userRes = result.getResponseData();
                if (userRes != null) {
                    // Paging only applies when not searching
                    hasNext = search.length() <= 0 ? userRes.isHasNext() : false;
                    if (search.length() > 0) {
                        // Search results replace the list, while unfiltered pages are appended
                        // after earlier ones.
                        userItems.clear();
                    }
                    // index goes on from the last user shown, so a page that starts with the same
                    // letter continues its section.
                    String index = "";
                    String last = userItems.isEmpty() ? "" : userItems.get(userItems.size() - 1).getName();
                    if (last.length() > 2) index = last.substring(2, 3);
                    // Carried from one item to the next: an item that is already selected when
                    // built skips the check below and keeps the previous item's flag and index.
                    Boolean isHeader = false;

                    List<User> users = userRes.getUsers();
                    // Mark an item as a header when its index letter differs from the previous one
                    for (User user : users) {
                        UserItem userItem = new UserItem(user);
                        if (!userItem.isSelected()) {
                            String mIndex = "";
                            if (userItem.getName().length() > 2) {
                                mIndex = userItem.getName().substring(2, 3);
                            }

                            // With index "a", names whose third characters are a, a, b get header
                            // flags false, false, true; with an empty list the first name longer
                            // than two characters always starts a header.
                            if (!TextUtils.equals(index, mIndex)) {
                                isHeader = true;
                                index = mIndex;
                            } else {
                                isHeader = false;
                            }
                        }

                        userItem.setHeader(isHeader);
                        userItems.add(userItem);
                    }

                    userItemAdapter.notifyDataSetChanged();
                    // Marks listed users that are in ActivityUserManager.selectedUsers, after the
                    // new items have been added.
                    selectMerge(ActivityUserManager.selectedUsers);

                    // Visibility depends only on this response's users, so an empty later page
                    // hides the list even when earlier rows exist.
                    if (users.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    if (searching.getVisibility() == View.VISIBLE) {
                        searching.setVisibility(View.GONE);
                        searchClear.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MainRes<UserRes>> call, Throwable t) {
                // A failed request is logged and the clear button comes back; the list is kept.
                t.printStackTrace();

                if (searching.getVisibility() == View.VISIBLE) {
                    searching.setVisibility(View.GONE);
                    searchClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
