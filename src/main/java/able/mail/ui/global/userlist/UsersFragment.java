package able.mail.ui.global.userlist;

import able.mail.R;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * One recipient tab: the users kept in the arguments, or the empty view when there are none.
 */
public class UsersFragment extends Fragment {
    private static final String ARG_USERS = "users";

    @BindView(R.id.user_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_user_ll)
    LinearLayout mEmptyUserLl;

    public static UsersFragment newInstance(List<UserList> users) {
        UsersFragment fragment = new UsersFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_USERS, new ArrayList<>(users));
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users, container, false);
        ButterKnife.bind(this, view);

        List<UserList> users = (List<UserList>) getArguments().getSerializable(ARG_USERS);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts the compose screen with this context, so it must be the activity.
        mRecyclerView.setAdapter(new UserListAdapter(getActivity(), users));
        mRecyclerView.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
        mEmptyUserLl.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }
}
