/*
 * Hosts a ViewPager that pages through a list of mails and reports each selected page, with the
 * pager's adapter, to a listener. newInstance stores the start position, mail list, mailbox and
 * token both in fields and in the arguments Bundle. onCreate reloads them from the Bundle, and
 * onCreateView builds a MyFragmentStatePagerAdapter from them with the child fragment manager. The
 * page-change listener forwards onPageSelected to the ViewPagerListener that onAttach takes from
 * the host context.
 */
package able.mail.ui.fragment;

import able.mail.R;
import able.mail.model.Mail;
import able.mail.ui.adapter.MyFragmentStatePagerAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class StatePagerAdapterFragment extends Fragment{

    private ViewPager mViewPager;
    private MyFragmentStatePagerAdapter mPagerAdapter;
    private ArrayList<Mail> mailList = new ArrayList<>();
    private String mailBox;
    private String token;
    private int selectedPosition = 0;
    private ViewPagerListener listener;

    /**
     * The mails list must really be an ArrayList, since it is cast to one; any other List type
     * throws ClassCastException.
     */
    public static StatePagerAdapterFragment newInstance(int position, List<Mail> mails, String mailBox, ViewPagerListener listener, String token){
      StatePagerAdapterFragment fragment = new StatePagerAdapterFragment();
      fragment.selectedPosition = position;
      fragment.mailList = (ArrayList<Mail>) mails;
      fragment.listener = listener;
      fragment.mailBox = mailBox;
      fragment.token = token;
      // The same values in a Bundle come back in onCreate when the system recreates the fragment.
      Bundle args = new Bundle();
      args.putInt("position", position);
      args.putSerializable("mails", fragment.mailList);
      args.putString("mailBox", mailBox);
      args.putString("token", token);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is the listener, also when the system recreates the fragment.
        listener = (ViewPagerListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built through newInstance, so a
        // fragment constructed directly throws here.
        selectedPosition = getArguments().getInt("position");
        mailList = (ArrayList<Mail>) getArguments().getSerializable("mails");
        mailBox = getArguments().getString("mailBox");
        token = getArguments().getString("token");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_sample, container, false);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mPagerAdapter  = new MyFragmentStatePagerAdapter(getChildFragmentManager(), mailList, mailBox, token);

        mViewPager = rootView.findViewById(R.id.viewpager);
        mViewPager.setAdapter(mPagerAdapter);
        // The listener is added after the starting page is set, so that page is reported once, by
        // the posted call below.
        mViewPager.setCurrentItem(selectedPosition, true);
        mViewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // Posting defers the call until the pager has been attached and laid out, so the host
        // hears about the starting page after the view exists.
        mViewPager.post(() -> {
                viewPagerPageChangeListener.onPageSelected(selectedPosition);
        });

        return rootView;
    }

    /**
     * Created with the fragment, it reads listener and mPagerAdapter only when called, so it sees
     * the values set in onAttach and onCreateView.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // A NullPointerException from the call, such as when listener is still null, is
            // printed and swallowed, so paging carries on.
            try {
                listener.pageSelect(position, mPagerAdapter);
            } catch (NullPointerException e){
                e.printStackTrace();
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * The hosting activity must implement this, since onAttach casts the context to it.
     */
    public interface ViewPagerListener{
        void pageSelect(int position, MyFragmentStatePagerAdapter adapter);
    }
}
