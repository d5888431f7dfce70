/*
 * Feeds a view pager one MoreFragment page per Mail in mailList, and hands each page the mailbox
 * and token given at construction. getCount and getItem read the list directly. getItemPosition
 * maps an existing page back to its mail's current index. So after setMailList swaps the list, a
 * pager refresh keeps the pages whose mail is still present and drops the rest.
 */
package able.mail.ui.adapter;

import able.mail.model.Mail;
import able.mail.ui.fragment.MoreFragment;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "FragmentStatPgrAdapter";
    private FragmentManager mFragmentManager;
    private List<Mail> mailList = new ArrayList<>();
    private String mailBox;
    private String token;

    public MyFragmentStatePagerAdapter(FragmentManager fragmentManager, List<Mail> mailList, String mailBox, String token) {
        super(fragmentManager);
        this.mFragmentManager = fragmentManager;
        this.mailList = mailList;
        this.mailBox = mailBox;
        this.token = token;
    }


    public void setMailList(List<Mail> mailList) {
        this.mailList = mailList;
    }

    @Override
    public int getCount() {
        return mailList.size();
    }

    @Override
    public MoreFragment getItem(int position) {
        // A new fragment is built on each call, and position must lie in 0 to getCount()-1 or the
        // list throws.
        return MoreFragment.newInstance(mailList.get(position), mailBox, token);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        mFragmentManager.getFragments();
        // The cast holds because getItem only ever creates MoreFragment pages.
        MoreFragment moreFragment = (MoreFragment) object;
        Mail mail = moreFragment.getMailItem();
        // indexOf matches by Mail.equals. For example, a mail moved from index 3 to 1 reports 1,
        // and a mail no longer in the list reports POSITION_NONE so the pager removes its page.
        if (mailList.indexOf(mail) >= 0) {
            return mailList.indexOf(mail);
        } else {
            return POSITION_NONE;
        }

    }
}
