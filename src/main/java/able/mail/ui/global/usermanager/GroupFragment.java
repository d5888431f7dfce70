/*
 * Shows the server's user groups as cards in a two-column grid. onCreateView binds the views and
 * builds a GroupsAdapter over the fragment's list and the UserSelect given earlier, then calls
 * getData. getData replaces that list with the response and switches between the grid and the
 * empty text. setUserSelect must run before the view is created, because the adapter takes the
 * value only when it is built. GridSpacingItemDecoration spaces the cells.
 */
package able.mail.ui.global.usermanager;

import able.mail.App;
import able.mail.R;
import able.mail.response.MainRes;
import able.mail.rest.ApiInterface;
import able.mail.util.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupFragment extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    TextView emptyView;

    private GroupsAdapter groupsAdapter;
    /**
     * Starts empty so the adapter has a list before the first response arrives; onResponse later
     * swaps in the server's list by reference and hands it to the adapter.
     */
    private List<GroupItem> groupItems = new ArrayList<>();
    /**
     * Read once, when onCreateView builds the adapter; a later setUserSelect does not reach an
     * adapter that already exists.
     */
    UserSelect userSelect;
    private ApiInterface apiService;
    private Context context;

    public GroupFragment() {
    }

    public void setUserSelect(UserSelect userSelect) {
        this.userSelect = userSelect;
    }

    /**
     * The arguments bundle is empty; nothing reads it back.
     */
    public static GroupFragment newInstance() {
        GroupFragment fragment = new GroupFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usermanager_group, container, false);
        // Fills recyclerView and emptyView, so it must come before any use of them below.
        ButterKnife.bind(this, view);

        apiService = App.getApiInterface();
        context = getContext();

        groupsAdapter = new GroupsAdapter(context, groupItems, userSelect);
        GridLayoutManager groupLayout = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(groupLayout);
        // The span count of 2 must match the GridLayoutManager above, or the column arithmetic in
        // the decoration no longer lines up with the real columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(3), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(groupsAdapter);

        // Runs on every view creation, so returning to the fragment fetches the groups again.
        getData();

        return view;
    }

    private void getData() {
        // Without a network connection it only shows a toast; there is no retry and the views keep
        // their current state.
        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.retry_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        Call<MainRes<List<GroupItem>>> call = apiService.groups();
        call.enqueue(new Callback<MainRes<List<GroupItem>>>() {
            @Override
            public void onResponse(Call<MainRes<List<GroupItem>>> call, Response<MainRes<List<GroupItem>>> response) {
                MainRes<List<GroupItem>> result = response.body();
                // A server-reported error shows its message and leaves the list and visibility as
                // they were.
                if (result.isError()) {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                groupItems = result.getResponseData();
                groupsAdapter.setGroupList(groupItems);
                // A null list still reaches the adapter, which then counts zero items, but neither
                // view's visibility is changed.
                if (groupItems != null) {
                    if (groupItems.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MainRes<List<GroupItem>>> call, Throwable t) {
                // A transport failure is only logged; the screen is not updated.
                t.printStackTrace();
            }
        });
    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        // Scales by the display density and rounds, e.g. 3dp at density 2.0 gives 6px and at 1.5
        // gives 4.5, rounded to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Gives each cell offsets that make every gap between columns equal to spacing while each
     * column loses the same total width.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // The column index comes from the adapter position, so the offsets stay correct when
            // children are laid out out of order.
            int column = position % spanCount;

            if (includeEdge) {
                // With edges, spacing 6 and two columns: column 0 gets left 6 and right 3, column
                // 1 gets left 3 and right 6, so the gap in the middle is 3+3=6 and both outer
                // edges are 6.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top margin; the bottom margin on every row separates
                // the rows and closes the last one.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, spacing 6 and two columns: column 0 gets left 0 and right 3,
                // column 1 gets left 3 and right 0; rows after the first get a top margin instead.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
