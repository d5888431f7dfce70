/*
 * Shows recipient lists in tabs, one tab per list passed in the launching intent. onCreate binds
 * the views, makes the toolbar a back button, reads the list of lists, gives the pager an adapter
 * that makes one UsersFragment per list, and links the tab bar to the pager. setupTab then
 * replaces each tab's view with an icon and the list's size and records a title per tab, which the
 * tab-selection listener copies into the toolbar. Each list's type, taken from its first entry,
 * picks both the icon and the title, so both lookups share the indexes 0, 1 and 2.
 */
package able.mail.ui.global.userlist;

import able.mail.R;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends AppCompatActivity  {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.title_tv) TextView tvTitle;
    @BindView(R.id.tabs) TabLayout tabLayout;
    @BindView(R.id.viewpager) ViewPager viewPager;
    /**
     * Replaced in onCreate by the intent extra; each inner list holds the users shown in one tab.
     */
    List<List<UserList>> listCollection = new ArrayList<>();
    List<UserList> allUserList = new ArrayList<>();
    /**
     * Indexed by a list's type, in the same order as tabTitle.
     */
    List<Integer> tabIcons = new ArrayList<>();
    List<String> tabTitles = new ArrayList<>();
    int countTab;

        /**
         * Toolbar titles indexed by type, in the order To, Cc, Bcc.
         */
        String[] tabTitle = {"Үндсэн хүлээн авагчид (To)", "Бусад хүлээн авагчид (Cc)", "Нууцлагдсан бусад хүлээн авагчид (Bcc)"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_list);

        ButterKnife.bind(this);

        tabIcons.add(R.drawable.ic_send_to_white);
        tabIcons.add(R.drawable.ic_send_cc_white);
        tabIcons.add(R.drawable.ic_send_bcc_white);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The extra must be present; without it the size call below throws NullPointerException.
        listCollection = (List) getIntent().getSerializableExtra("listCollection");
        countTab = listCollection.size();

        // The adapter must be set before setupWithViewPager, which creates one tab per page from
        // it.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Reads tabTitles, so this relies on setupTab having recorded a title for every
                // position.
                tvTitle.setText(tabTitles.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Runs after setupWithViewPager because it fetches the tabs that call created; before that
        // getTabAt returns null and the custom views would be skipped.
        setupTab();
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        // Assumes at least one list, since tabTitles.get(0) throws on an empty collection. The
        // title is set directly because selecting a tab that is already selected may not reach
        // onTabSelected.
        tvTitle.setText(tabTitles.get(0));
        firstTab.select();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void setupTab(){
        int i = 0;
        for (List<UserList> ul :listCollection) {

            LinearLayout customTab  = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            // Each list must be non-empty, since the first entry's type decides the icon and
            // title; an empty list throws here.
            int type = ul.get(0).getType();
            TextView title_tv = customTab.findViewById(R.id.title_tv);
            ImageView ic_imv = customTab.findViewById(R.id.ic_imv);
            ic_imv.setImageResource(tabIcons.get(type));

            // The tab shows the list's size, so a Cc list of 3 users shows 3 beside the Cc icon.
            title_tv.setText(String.valueOf(ul.size()));
            ic_imv.setVisibility(View.VISIBLE);

            // Titles and tabs both follow list order, so with To and Bcc lists only the Bcc view
            // and title go to tab 1.
            tabTitles.add(i, tabTitle[type]);

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(customTab);
            }
            i++;
        }

    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is stored for the position,
            // and then makes a new UsersFragment from that position's list.
            return UsersFragment.newInstance(listCollection.get(position));
        }

        @Override
        public int getCount() {
            // The page count, and so the tab count, equals the number of lists, matching
            // setupTab's loop.
            return listCollection.size();
        }

        public void addFrag(Fragment fragment) {
            mFragmentList.add(fragment);
        }


    }
}
