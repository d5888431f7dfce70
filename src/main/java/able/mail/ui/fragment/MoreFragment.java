/*
 * Shows one mail's details in a fragment. Each time the fragment becomes visible it fetches the
 * sender, receivers, CC/BCC, body and attachments from the server, builds avatars and address rows
 * into the bound layouts, and hands a receiver summary back to the host through
 * OnCallbackReceived. The body is shown as HTML in a WebView, or as key/value text rows for the
 * "system" mailbox. Taps on attachments in FileAdapter go either to a Retrofit download written
 * into the public Downloads folder or to the system DownloadManager, and the file is then opened
 * with an ACTION_VIEW intent. fetchData also stores the API used by downloadFile, so a fetch must
 * have started before an attachment is downloaded that way.
 */
package able.mail.ui.fragment;

import able.mail.App;
import able.mail.R;
import able.mail.model.Attach;
import able.mail.model.Email;
import able.mail.model.Mail;
import able.mail.model.SystemLetter;
import able.mail.model.User;
import able.mail.model.UserMail;
import able.mail.model.UserSimple;
import able.mail.response.MainRes;
import able.mail.response.MoreRes;
import able.mail.rest.ApiInterface;
import able.mail.ui.adapter.FileAdapter;
import able.mail.ui.global.userlist.UserList;
import able.mail.ui.global.userlist.UserListActivity;
import able.mail.ui.listener.AdapterClickListener;
import able.mail.util.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.apmem.tools.layouts.FlowLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements AdapterClickListener so FileAdapter can report taps on attachment rows by position;
 * the position indexes the files list.
 */
public class MoreFragment extends Fragment implements AdapterClickListener {

    private static final String TAG = "MoreFragment-->";
    /**
     * Request code sent with the storage permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_FILE = 0;

    /**
     * Layout parameters built once in initializeView and shared by every view that fetchData's
     * callback creates, so they must exist before the first response is handled.
     */
    LinearLayout.LayoutParams footerParams,keyParams,footer,Containerparams;
    FrameLayout.LayoutParams strokeParam,moreParams, innerParam;
    LayoutInflater layoutInflater1;
    private SharedPreferences shared;

    /**
     * The host activity, cast in onAttach; it stays null when the host does not implement
     * OnCallbackReceived.
     */
    OnCallbackReceived mCallback;
    private static String[] PERMISSIONS_FILE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Target folder for Retrofit downloads; writeResponseBodyToDisk refuses any file name whose
     * canonical path leads out of it.
     */
    private static final String FILE_ENVIRONMENT = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/";
    /**
     * Created only when a fifth user is added to the sender row; it shows how many avatars are
     * hidden.
     */
    TextView countRecievers;
    @BindView(R.id.expandLine)
    LinearLayout expandLine;
    @BindView(R.id.senderContainer)
    LinearLayout senderContainer;
    @BindView(R.id.txtSenderName)
    TextView senderName;
    @BindView(R.id.subject)
    TextView mailSubject;
    @BindView(R.id.date)
    TextView mailDate;
    @BindView(R.id.imgSenderIcon)
    ImageView imgSenderIcon;
    @BindView(R.id.toEmails)
    FlowLayout toEmails;
    @BindView(R.id.systemView)
    LinearLayout systemView;
    @BindView(R.id.viewGroup)
    LinearLayout llViewGroup;
    @BindView(R.id.recieverContainer)
    LinearLayout recieverContainer;
    @BindView(R.id.expand)
    ImageView expand;
    @BindView(R.id.ccContainer)
    LinearLayout ccContainer;
    @BindView(R.id.txtCcUsers)
    TextView ccUsers;
    @BindView(R.id.bccContainer)
    LinearLayout bccContainer;
    @BindView(R.id.txtBccUsers)
    TextView bccUsers;
    @BindView(R.id.toContainer)
    LinearLayout toContainer;
    @BindView(R.id.progress_bar)
    ProgressBar mProgress;
    @BindView(R.id.moreRoot)
    ScrollView scrollView;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.fileRecylerView)
    RecyclerView fileRecylerView;
    @BindView(R.id.webContainer)
    LinearLayout webContainer;

    /**
     * Tracks whether recieverContainer is shown; it starts true, so the first tap collapses the
     * container.
     */
    private boolean isExpanded = true;
    private Context context;
    private FileAdapter fileAdapter;
    private ApiInterface apiTomCat;
    private String mailBox,token;
    /**
     * Attachments shown by fileAdapter; the server's list replaces it on each fetch, and the click
     * callbacks index it by adapter position.
     */
    private List<Attach> files = new ArrayList<>();
    public Mail mail;
    /**
     * Receiver groups passed to UserListActivity. The first list (users and external addresses,
     * tagged 0) is always added; the CC list (tagged 1) and BCC list (tagged 2) are added only
     * when non-empty.
     */
    List<List<UserList>> listCollection = new ArrayList<>();
    UserMail sender;

    /**
     * The arguments are stored in fields and, so that a fragment the system recreates gets them
     * back in onCreate, in a Bundle. token must be set before onCreateView, since the file adapter
     * receives it there.
     */
    public static MoreFragment newInstance(Mail mail,String mailBox,String token){
        MoreFragment moreFragment = new MoreFragment();
        moreFragment.mail = mail;
        moreFragment.mailBox=mailBox;
        moreFragment.token=token;
        Bundle args = new Bundle();
        args.putSerializable("mail", mail);
        args.putString("mailBox", mailBox);
        args.putString("token", token);
        moreFragment.setArguments(args);
        return moreFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is read without a null check, so the fragment must be created through
        // newInstance or given the same Bundle keys.
        mail = (Mail) getArguments().getSerializable("mail");
        mailBox = getArguments().getString("mailBox");
        token = getArguments().getString("token");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_mail_more, container, false);
        ButterKnife.bind(this,view);
        // Starts with the spinner showing and the content hidden; both of fetchData's callbacks
        // swap them back.
        mProgress.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        initializeView();
        return view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A failed cast is only printed and leaves mCallback null, and fetchData's callback needs
        // it.
        try {
            mCallback = (OnCallbackReceived) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after ButterKnife.bind, because it configures bound views. It must also run before
     * any response arrives, because fetchData's callback uses the layout params it builds.
     */
    private void initializeView() {
        context = getContext();
        shared = context.getSharedPreferences("LOGIN_SESSION", Context.MODE_PRIVATE);
        applyRecyclerView();
        /*set scroll to top*/
        int pixels = (int) getResources().getDisplayMetrics().density;
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // Posted so the scroll runs after layout, once the content height is known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        /*-----------draw table--------------*/
        innerParam = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Key and value rows of the system-mailbox view get a 5 px top margin.
        keyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        keyParams.setMargins(0,5,0,0);
        /*--------reciever collection-------------*/
        Containerparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Containerparams.setMargins(0,0,10,0);
        // pixels is the display density cast to an int, so on a density of 3.0 the 40 becomes 120
        // px, and on 2.75 it becomes 80 px.
        strokeParam = new FrameLayout.LayoutParams(40*pixels,40*pixels);
        /*---------reciever container----------*/
        layoutInflater1 =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shared by each avatar picture, the more-bubble background and the count text, so all of
        // them are the same square size.
        footerParams = new LinearLayout.LayoutParams(40*pixels,40*pixels);
        footerParams.gravity=Gravity.CENTER;
        /*---------read icon-----------*/
        footer= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footer.gravity=Gravity.CENTER;
        // The negative 7 px top margin pulls the read mark up against the avatar above it.
        footer.setMargins(0,-7,0,0);
        /*----------more layout-----------*/
        moreParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        moreParams.gravity=Gravity.CENTER;
    }
    private void applyRecyclerView() {
        fileRecylerView.setHasFixedSize(true);
        fileRecylerView.setLayoutManager(new LinearLayoutManager(context));
        fileRecylerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with the empty files list and the token; fetchData later swaps in the
        // server's list through setmFiles.
        fileAdapter= new FileAdapter(context,files,this,token);
        fileRecylerView.setAdapter(fileAdapter);
        fileAdapter.notifyDataSetChanged();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches again every time the fragment turns visible, so the response handler clears its
        // containers before rebuilding them, to avoid duplicate views.
        if(isVisibleToUser)
            fetchData();
    }

    @OnClick(R.id.expand)
    public void onClickExpand(View view){
        // Swaps the icon and the visibility of recieverContainer together, so the icon always
        // matches the current state.
        if (isExpanded == false) {
            isExpanded = true;
            expand.setImageResource(R.mipmap.compose_collapse_icon);
            recieverContainer.setVisibility(View.VISIBLE);
        } else {
            isExpanded = false;
            expand.setImageResource(R.mipmap.compose_expand_icon);
            recieverContainer.setVisibility(View.GONE);
        }
    }
    @OnClick({R.id.toEmails,R.id.txtCcUsers,R.id.txtBccUsers})
    public void onClickUsers(View view){
        // bundleData stays 0 if the id matches none of the cases. Because the activity starts
        // UserListActivity with request code 3, the result goes to the activity and not to this
        // fragment.
        int bundleData=0;
        switch (view.getId()){
            case R.id.toEmails:
                bundleData=1;
                break;
            case R.id.txtCcUsers:
                bundleData=2;
                break;
            case R.id.txtBccUsers:
                bundleData=3;
                break;
        }
        Intent intent = new Intent(getContext(), UserListActivity.class);
        intent.putExtra("listCollection", (Serializable) listCollection);
        intent.putExtra("tabPos",bundleData);
        Activity activity = getActivity();
        if (activity != null)
            activity.startActivityForResult(intent,3);
    }

    /*--- fetch mail details from server ----*/
    private void fetchData(){
        ApiInterface apiInterface = App.getApiInterface();
        apiTomCat=App.getApiTomCat();
        // Asks for the mail by its id, its sender's id and the mailbox name; every view below is
        // filled only from this response.
        apiInterface.more(mail.getId(),mail.getSender().getId(),mailBox).enqueue(new Callback<MainRes<MoreRes>>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<MainRes<MoreRes>> call, Response<MainRes<MoreRes>> response) {
                // A null body or a missing field throws NullPointerException; the catch passes it
                // to onFailure, which still hides the spinner.
                try {
                    MainRes<MoreRes> res = response.body();
                    if(res.isError()) {
                        Toast.makeText(getContext(), res.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MoreRes data = res.getResponseData();
                    // Cleared because this callback runs again on every change to visible.
                    senderContainer.removeAllViews();
                    toEmails.removeAllViews();
                    listCollection.clear();
                    /*hidden reciever container views*/
                    final List<LinearLayout> hiddenViews = new ArrayList<>();
                    sender =data.getSender();
                    // Blank strings fill the User fields that the avatar does not need.
                    Utils.setImage(context,new User(sender.getId(),sender.getName(),sender.getIcon(),"",""),imgSenderIcon,false);
                    senderName.setText(sender.getName());
                    mailSubject.setText(data.getSubject());
                    mailDate.setText(data.getDate());
                    // Collects one summary string: each user name with a leading space, then each
                    // external name and address. It is handed to the host through Update.
                    StringBuilder receiverCollection = new StringBuilder();
                    List<UserMail> userMails = data.getReceivers();
                    List<UserList> userLists = new ArrayList<>();
                    int count=0;
                    int readUser=0;
                    for(UserMail user : data.getUsers()){
                        userLists.add(new UserList(new User(user.getId(),user.getName(),user.getIcon(),"",""),0));
                        // Remembered so the read check below can compare this user with the
                        // logged-in user.
                        readUser=user.getId();
                        receiverCollection.append(" ");
                        receiverCollection.append(user.getName());
                        count++;


                        // Each avatar is a frame holding the picture with a stroke ring drawn over
                        // it. The frame sits inside a vertical column that may also hold the read
                        // mark.
                        FrameLayout frameLayout = new FrameLayout(context);
                        frameLayout.setLayoutParams(innerParam);

                        ImageView imageView = new ImageView(context);
                        imageView.setLayoutParams(strokeParam);
                        imageView.setImageResource(R.drawable.shape_inner_stroke);

                        LinearLayout imageContainer = new LinearLayout(context);
                        imageContainer.setOrientation(LinearLayout.VERTICAL);
                        imageContainer.setPadding(2,2,2,2);
                        imageContainer.setLayoutParams(Containerparams);

                        ImageView footer = new ImageView(context);
                        ImageView header = new ImageView(context);

                        header.setLayoutParams(footerParams);
                        footer.setLayoutParams(MoreFragment.this.footer);
                        frameLayout.addView(header);
                        frameLayout.addView(imageView);
                        Utils.setImage(context,new User(user.getId(),user.getName(),user.getIcon(),"",""),header,false);
                        footer.setBackgroundResource(R.mipmap.mail_more_read);
                        imageContainer.addView(frameLayout);
                        // The read mark is shown when the server marks the user as read, or when
                        // the user is the logged-in one, whose id is stored under USER_ID (0 when
                        // absent).
                        if(user.getIsRead()||shared.getInt("USER_ID",0)==readUser)
                            imageContainer.addView(footer);

                        // On the fifth user, the more bubble is added to senderContainer before
                        // that user's column. With 7 users, four avatars show, then the bubble,
                        // then three hidden columns, so the bubble reads "+3".
                        if(count==5){
                            final FrameLayout moreLayout = new FrameLayout(context);
                            moreLayout.setForeground(ContextCompat.getDrawable(context,R.drawable.selector_dark));
                            moreLayout.setPadding(2,2,2,2);
                            moreLayout.setLayoutParams(moreParams);
                            ImageView moreBack = new ImageView(context);
                            moreBack.setImageResource(R.mipmap.mail_more_round);
                            moreBack.setLayoutParams(footerParams);

                            countRecievers = new TextView(context);
                            countRecievers.setGravity(Gravity.CENTER);
                            countRecievers.setLayoutParams(footerParams);
                            countRecievers.setTextSize(20);
                            countRecievers.setTextColor(ContextCompat.getColor(context,R.color.white));
                            moreLayout.addView(moreBack);
                            moreLayout.addView(countRecievers);
                            senderContainer.addView(moreLayout);
                            // Opens the user list on tab 1 with the same groups that onClickUsers
                            // sends.
                            moreLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), UserListActivity.class);
                                    intent.putExtra("listCollection", (Serializable) listCollection);
                                    intent.putExtra("tabPos",1);
                                    Activity activity = getActivity();
                                    if (activity != null)
                                        activity.startActivityForResult(intent,3);

                                }
                            });
                        }
                        // Hides the fifth user onward, which matches the bubble added at count 5;
                        // the hidden columns are counted for its label.
                        if(count>4){
                            hiddenViews.add(imageContainer);
                            imageContainer.setVisibility(View.GONE);
                        }
                        senderContainer.addView(imageContainer);
                    }
                    // An external address enters the user list with id 0 and the address as its
                    // name. In toEmails it shows as the name followed by the address in blue
                    // inside angle brackets.
                    for(Email to : data.getEmails()){
                        userLists.add(new UserList(new User(0,to.getEmail(),"","",""),0));
                        TextView email = new TextView(context);
                        TextView emailText = new TextView(context);
                        email.setText(to.getName()+" ");
                        email.setTextSize(16);
                        emailText.setText("<"+to.getEmail()+">");
                        emailText.setTextColor(ContextCompat.getColor(context,R.color.blue_text));
                        emailText.setTextSize(16);
                        receiverCollection.append(to.getName());
                        receiverCollection.append(" ");
                        receiverCollection.append(to.getEmail());
                        toEmails.addView(email);
                        toEmails.addView(emailText);
                    }
                    // The first group is added even when empty, so listCollection always holds at
                    // least one list after a response.
                    listCollection.add(userLists);
                    userLists = new ArrayList<>();
                    StringBuilder receivers = new StringBuilder();
                    for(UserSimple cc : data.getCc()){
                        userLists.add(new UserList(new User(cc.getId(),cc.getName(),"","",""),1));
                        receivers.append(cc.getName());
                        receivers.append(" ");
                    }
                    // Only non-empty groups are added, so the index of the BCC group depends on
                    // whether there were CC users.
                    if(userLists.size()>0)
                        listCollection.add(userLists);
                    ccUsers.setText(receivers.toString());

                    userLists = new ArrayList<>();
                    receivers = new StringBuilder();
                    for(UserSimple bcc : data.getBcc()){
                        userLists.add(new UserList(new User(bcc.getId(),bcc.getName(),"","",""),2));
                        receivers.append(bcc.getName());
                        receivers.append(" ");
                    }
                    if(userLists.size()>0)
                        listCollection.add(userLists);
                    bccUsers.setText(receivers.toString());

                    // Any mailbox except "system" shows the first letter's value as HTML in the
                    // WebView, so the letter list must hold at least one entry here.
                    if(!mailBox.equals("system")) {
                        webContainer.setVisibility(View.VISIBLE);
                        systemView.setVisibility(View.GONE);
                        SystemLetter systemLetter = data.getLetter().get(0);
                        StringBuilder changedImage = new StringBuilder(systemLetter.getValue());
                        int index = 0;
                        /*replace every max-width value with 100%*/
                        while (index != -1) {
                            // index++ moves the search past the previous match, and the loop ends
                            // when indexOf returns -1. For "max-width: 600px;" the text between
                            // the colon and the semicolon is replaced, giving "max-width:100%;".
                            index++;
                            index = changedImage.indexOf("max-width:", index);
                            if (index > 0) {
                                int count2 = 0;
                                // "max-width:" is 10 characters, so the value replaced starts right
                                // after the colon, with any space before it.
                                int startIndex = index + 10;
                                // If no semicolon follows a match, nothing is replaced for it.
                                for (int i = startIndex; i < changedImage.length(); i++) {
                                    if (changedImage.charAt(i) == ';') {
                                        changedImage.replace(startIndex, startIndex + count2, "100%");
                                        break;
                                    }
                                    count2++;
                                }
                            }
                        }
                        webView.loadDataWithBaseURL(null, changedImage.toString(), "text/html", "utf-8", null);
                    }
                    else {
                        webContainer.setVisibility(View.GONE);
                        systemView.setVisibility(View.VISIBLE);
                        // Cleared because rows are appended on every fetch.
                        systemView.removeAllViews();
                        // Each letter becomes a dotted separator, then a blue key line, then a
                        // black value line.
                        for (SystemLetter letter : data.getLetter()) {

                            TextView keys = new TextView(context);
                            keys.setTextColor(ContextCompat.getColor(context,R.color.blue_text));
                            keys.setTextSize(16);
                            keys.setLayoutParams(keyParams);

                            keys.setText(letter.getKey());
                            TextView values = new TextView(context);
                            values.setTextColor(ContextCompat.getColor(context,R.color.black_text));
                            values.setTextSize(15);
                            values.setLayoutParams(keyParams);

                            values.setText(letter.getValue());
                            View dottedline = layoutInflater1.inflate(R.layout.dotted_line, null);
                            systemView.addView(dottedline);
                            systemView.addView(keys);
                            systemView.addView(values);
                        }
                    }
                    // files and the adapter now point at the same new list, which the click
                    // callbacks index by the position the adapter reports.
                    files=data.getFiles();
                    fileAdapter.setmFiles(files);
                    // The host receives the summary string and the server's receivers list;
                    // mCallback must be set by onAttach.
                    mCallback.Update(receiverCollection.toString(),userMails);
                    // Each address section is shown only when it has content, and hidden
                    // otherwise.
                    if(toEmails.getChildCount()>0)
                        toContainer.setVisibility(View.VISIBLE);
                    else
                        toContainer.setVisibility(View.GONE);
                    if(ccUsers.length()>0)
                        ccContainer.setVisibility(View.VISIBLE);
                    else
                        ccContainer.setVisibility(View.GONE);
                    if(bccUsers.length()>0)
                        bccContainer.setVisibility(View.VISIBLE);
                    else
                        bccContainer.setVisibility(View.GONE);
                    // hiddenViews is non-empty only once count has reached 5, so countRecievers
                    // exists whenever it is set here.
                    if(hiddenViews.size()>0)
                        countRecievers.setText("+"+hiddenViews.size());
                    mProgress.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                } catch (NullPointerException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<MainRes<MoreRes>> call, Throwable t) {
                // Also reached from the NullPointerException catch. It only logs, then shows
                // whatever content was already filled, with no message to the user.
                t.printStackTrace();
                mProgress.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Implemented by the host activity to get the receiver summary and the receivers list after
     * each successful fetch.
     */
    public interface OnCallbackReceived {
        public void Update(String receivers,List<UserMail> userMails);
    }

    public Mail getMailItem() {
        return mail;
    }

    /**
     * Changes only the field; the argument Bundle keeps the original mail, and onCreate reloads
     * from it when it runs.
     */
    public void setMailItem(Mail mail) {
        this.mail = mail;
    }

    /*permission*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only logs the outcome; no download resumes, so the user must tap the attachment again
        // once permission is granted.
        if (requestCode == REQUEST_FILE) {
            // Received permission result for file permission.
            Log.i(TAG, "Received response for FILE permission request.");

            // Check if the only required permission has been granted
            if ((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Log.i(TAG, "FILE permission has now been granted. Showing preview.");
            } else {
                Log.i(TAG, "FILE permission was NOT granted.");

            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Requests the storage read and write permissions.
     * If an additional rationale should be displayed, the user has to launch the request from
     * a SnackBar that includes additional information.
     */
    private void requestFilePermission() {
        // Permission has not been granted and must be requested.
        Log.i(TAG, "FILE permission has NOT been granted. Requesting permission.");

        // When either permission warrants a rationale, the request waits until the user taps the
        // action of an indefinite Snackbar anchored to llViewGroup; otherwise it is made at once.
        // Without an activity, nothing is requested.
        Activity appCompatActivity = getActivity();
        if (appCompatActivity != null) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(appCompatActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(appCompatActivity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check the "Don't ask again" checkbox.
                Log.i(TAG, "Displaying FILE permission rationale to provide additional context.");

                final Activity finalAppCompatActivity = appCompatActivity;
                Snackbar.make(llViewGroup, "download permission",
                        Snackbar.LENGTH_INDEFINITE).setAction("ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request the permission
                        ActivityCompat.requestPermissions(finalAppCompatActivity, PERMISSIONS_FILE,
                                REQUEST_FILE);
                    }
                }).show();
            } else {

                // File permissions have not been granted yet. Request them directly.
                ActivityCompat.requestPermissions(appCompatActivity, PERMISSIONS_FILE, REQUEST_FILE);
            }
        }
    }

    /**
     * Returns true only when the whole body has been copied and flushed. A name that resolves
     * outside the folder, for example "../x", fails the prefix check and returns false before any
     * file is opened.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String fileName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File futureStudioIconFile = new File(FILE_ENVIRONMENT + fileName);
            String baseFolder = new File(FILE_ENVIRONMENT).getCanonicalPath() + File.separator;
            if (!futureStudioIconFile.getCanonicalPath().startsWith(baseFolder)) {
                return false;
            }

            try {
                // Copies in 4096-byte chunks. contentLength is only logged, and it is -1 when the
                // server sends no length.
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Log.d("Hello", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows a progress notification, writes the body into Downloads, opens the file if it exists,
     * and replaces the progress notification with a completion one that opens the file when
     * tapped.
     */
    private void downloadFile(final Attach file) {
        final String fileName = file.getName();
        // apiTomCat is set only in fetchData. The login id and user id come from LOGIN_SESSION,
        // with "" and 0 when absent.
        Call<ResponseBody> call = apiTomCat.downlodFile(file.getDb(),file.getName(),shared.getString("LOGIN_ID",""),file.getMsgId(),shared.getInt("USER_ID",0));

        // The attachment name serves as the notification channel id.
        Notification notification=new NotificationCompat.Builder(context,file.getName())
                .setContentTitle(file.getName())
                .setContentText("downloading")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            // The progress and completion notifications share id 0, so cancel(0) and the later
            // notify(0) replace each other.
            mNotificationManager.notify(0, notification);
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        Log.d(TAG, "server contacted and has file");
                        // writtenToDisk is only logged; the file is opened whenever it exists,
                        // even if this write failed part way.
                        boolean writtenToDisk = writeResponseBodyToDisk(response.body(), file.getName());
                        File downloadsFolder = Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        File myFile = new File(downloadsFolder + "/" + fileName);
                        Uri photoURI;
                        if (Build.VERSION.SDK_INT > 23)
                            photoURI = FileProvider.getUriForFile(context,
                                    context.getApplicationContext()
                                            .getPackageName() + ".provider", myFile);
                        else
                            photoURI = Uri.fromFile(myFile);

                        if (myFile.exists()) {
                            openFile(fileName);
                        }

                        String fileUrl = photoURI.toString();
                        MimeTypeMap myMime = MimeTypeMap.getSingleton();

                        final Intent newIntent = new Intent(Intent.ACTION_VIEW);
                        newIntent.setDataAndType(photoURI, myMime.getMimeTypeFromExtension(Utils.fileExt(fileUrl)));
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        if (mNotificationManager != null) {
                            mNotificationManager.cancel(0);
                        }
                        // Tapping the completion notification starts the same ACTION_VIEW intent,
                        // with read permission granted on the URI.
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, newIntent, 0);
                        Notification doneNotification=new NotificationCompat.Builder(context,"")
                                .setContentTitle(myFile.getName())
                                .setContentText("download completed")
                                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                                .setContentIntent(contentIntent)
                                .build();
                        doneNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                        NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (systemService != null) {
                            systemService.notify(0, doneNotification);
                        }
                        Log.d(TAG, "file download was a success? " + writtenToDisk);
                    } else {
                        if (mNotificationManager != null) {
                            mNotificationManager.cancel(0);
                        }
                        Log.d(TAG, "server contact failed");
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure clears the progress notification and asks the user to retry.
                if (mNotificationManager != null) {
                    mNotificationManager.cancel(0);
                }
                Toast.makeText(context, R.string.retry_internet_connection, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Used for attachments without a message id. If a copy is already in Downloads it is opened;
     * otherwise the system DownloadManager fetches it into Downloads and posts its own completion
     * notification. A downloaded file is not opened automatically; a later tap finds it and opens
     * it.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private void downloadSystemFile(Attach file) {
        String filePath = file.getFilePath();
        String fileName = file.getName();
        Log.i("FileName",file.getName());
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" +
                file.getName());
        if (folder.exists()) {
            openFile(file.getName());
        } else {
            // Without both storage permissions, the download is skipped and the permissions are
            // requested.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The path is escaped but for its slashes, for example "a b.pdf" becomes "a%20b.pdf".
                final String url = Utils.getUrl(context) + Uri.encode(filePath, "/");
                // Also covers spaces in the base from Utils.getUrl, which Uri.encode did not
                // touch.
                String trimmedUrl = url.replaceAll(" ", "%20");
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(trimmedUrl));
                request.setDescription(fileName);
                request.setTitle(fileName);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // Enqueued without keeping the returned id, so nothing here follows the download's
                // progress.
                downloadManager.enqueue(request);
            } else {
                requestFilePermission();
            }
        }
    }
    private void openFile(String fileName) {
        File downloadsFolder = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File myFile = new File(downloadsFolder + "/" + fileName);
        boolean success = true;
        // Creates the Downloads folder when it is missing; if that fails, nothing is opened.
        if (!downloadsFolder.exists()) {
            success = downloadsFolder.mkdirs();
        }
        if (success) {
            Uri photoURI;
            if (Build.VERSION.SDK_INT > 23)
                photoURI = FileProvider.getUriForFile(context,
                        context.getApplicationContext()
                                .getPackageName() + ".provider", myFile);
            else
                photoURI = Uri.fromFile(myFile);

            String fileUrl = photoURI.toString();
            String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));

            MimeTypeMap myMime = MimeTypeMap.getSingleton();

            // Read permission is granted so the viewer app can open the FileProvider URI.
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            newIntent.setAction(Intent.ACTION_VIEW);
            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String mimeTypeNew = myMime.getMimeTypeFromExtension(Utils.fileExt(fileUrl));

            newIntent.setDataAndType(photoURI, mimeTypeNew);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.setDataAndType(photoURI, mimeTypeNew);
            // If no viewer can be started, for example because no app handles the MIME type, the
            // exception is caught and a short Toast is shown.
            try {
                startActivityForResult(newIntent, 1);
            } catch (Exception e) {
                Toast.makeText(context, "Нээх боломжгүй файл", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onContainerClicked(int pos) {
        // Message ids longer than one character go through the server download in downloadFile. An
        // empty or one-character id, such as "", takes the DownloadManager path.
        Attach f = files.get(pos);
        if(f.getMsgId().length()>1){
            downloadFile(f);
        }
        else{
            downloadSystemFile(f);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onSpecialClicked(int pos) {
        // Routes the same way as onContainerClicked, so both tap targets on a row download the
        // file.
        Attach file = files.get(pos);
        if(file.getMsgId().length()>1){
            downloadFile(file);
        }
        else{
            downloadSystemFile(file);
        }
    }

    /**
     * Long clicks on attachments are ignored.
     */
    @Override
    public void onContainerLongClicked(int pos) {

    }

    @Override
    public void onSpecialLongClicked(int pos) {

    }
}
