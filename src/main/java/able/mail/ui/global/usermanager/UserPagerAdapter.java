/*
 * Supplies the pages of the user picker: page 0 is a UserFragment built from the input text and
 * the mode, and page 1 is a GroupFragment. Both receive the same UserSelect, so picks from either
 * page reach one listener. In single-user mode only one page is reported, so the group page never
 * appears.
 */
package able.mail.ui.global.usermanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class UserPagerAdapter extends FragmentPagerAdapter {
    private String input;
    private boolean isSingleUser;
    private UserSelect userSelect;

    UserPagerAdapter(FragmentManager fm, UserSelect userSelect, String input, boolean isSingleUser) {
        super(fm);
        this.userSelect = userSelect;
        this.input = input;
        this.isSingleUser = isSingleUser;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                UserFragment userFragment = UserFragment.newInstance(input, isSingleUser);
                userFragment.setUserSelect(userSelect);
                return userFragment;
            case 1:
                GroupFragment groupFragment = GroupFragment.newInstance();
                groupFragment.setUserSelect(userSelect);
                return groupFragment;
            default:
                // Positions past getCount are not requested.
                return null;
        }
    }

    @Override
    public int getCount() {
        return isSingleUser ? 1 : 2;
    }
}
