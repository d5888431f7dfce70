/*
 * Shows a user's profile card. The constructor binds the views, draws the user's image, and
 * requests the user's details, which fill the text fields, like count and like state when they
 * arrive. Tapping the plus/minus image flips the like flag and icon at once, then sends a like
 * request. The answer either moves the count, or on an error or failure flips the flag and icon
 * back. liked, statusId and task are shared by the click handler and both callbacks.
 */
package able.mail.ui.dialog;

import able.mail.App;
import able.mail.R;
import able.mail.model.Like;
import able.mail.model.User;
import able.mail.response.MainRes;
import able.mail.response.UserInfoRes;
import able.mail.rest.ApiInterface;
import able.mail.util.Utils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserIntroDialog extends Dialog {
    @BindView(R.id.intro_userIntroIcon)
    ImageView userIcon;
    @BindView(R.id.intro_username)
    TextView userName;
    @BindView(R.id.intro_sector)
    TextView introSector;
    @BindView(R.id.intro_userjob)
    TextView userJob;
    @BindView(R.id.intro_status)
    TextView status;
    @BindView(R.id.intro_email)
    TextView email;
    @BindView(R.id.intro_phone)
    TextView phone;
    @BindView(R.id.intro_comname)
    TextView comName;
    @Nullable
    @BindView(R.id.intro_role)
    TextView role;
    @BindView(R.id.status_count)
    TextView statusCount;
    @BindView(R.id.status_plus)
    ImageView statusPlus;

    /**
     * Takes the server's value once userInfo answers. It is flipped on each tap before the request
     * is sent, and flipped back if the request fails.
     */
    private boolean liked = false;
    /**
     * Stays 0 until userInfo answers; a tap before then sends nothing.
     */
    private int statusId = 0;
    /**
     * The action string sent with the like request, set by the click handler from liked just
     * before each request.
     */
    private String task = "";

    private ApiInterface apiService;

    public UserIntroDialog(Context context, User user) {
        super(context, R.style.theme_userintro_dialog);
        setContentView(R.layout.dialog_user_intro);
        apiService = App.getApiInterface();

        // Binding has to come before the listener setup and getUserInfo, which both use the bound
        // views.
        ButterKnife.bind(this, this);

        statusPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (statusId == 0) return;
                // The flag, the action to send and the icon change together before the request, so
                // the icon updates at once, and giveLike's callbacks revert it when needed.
                if (liked) {
                    liked = false;
                    task = "like";
                    statusPlus.setImageResource(R.mipmap.userintro_minus_left);
                } else {
                    liked = true;
                    task = "unlike";
                    statusPlus.setImageResource(R.mipmap.userintro_plus_left);
                }
                giveLike();
            }
        });
        getUserInfo(userIcon, user);
    }


    /**
     * Sends task for statusId. On success it shows the server message and moves the shown count by
     * one. On an error response it shows the message and undoes the tap's flag and icon change.
     */
    private void giveLike() {
        apiService.like(task, statusId).enqueue(new Callback<MainRes>() {
            @Override
            public void onResponse(Call<MainRes> call, Response<MainRes> response) {
                try {
                    MainRes res = response.body();
                    if (res.isError()) {
                        Toast.makeText(getContext(),
                                res.getMessage(), Toast.LENGTH_SHORT).show();
                        liked = !liked;
                        statusPlus.setImageResource(liked ? R.mipmap.userintro_plus_left : R.mipmap.userintro_minus_left);
                        return;
                    }

                    Toast.makeText(getContext(),
                            response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    // The count is read back from the text view and moved by one according to the
                    // new flag. For example, 5 with liked now true shows 4, and with liked false
                    // shows 6.
                    if (liked) statusCount.setText(String.valueOf(Integer.valueOf(statusCount.getText().toString()) - 1));
                    else       statusCount.setText(String.valueOf(Integer.valueOf(statusCount.getText().toString()) + 1));
                } catch (NullPointerException e) {
                    // A missing body or message ends up here and is handled like a network
                    // failure, which reverts the tap.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<MainRes> call, Throwable t) {
                // The count stays, and the flag and icon go back to what they were before the tap.
                t.printStackTrace();
                liked = !liked;
                statusPlus.setImageResource(liked ? R.mipmap.userintro_plus_left : R.mipmap.userintro_minus_left);
            }
        });
    }

    /**
     * Draws the user's image from the local User at once, then fills the rest from the server
     * asynchronously. The icon is made non-clickable here.
     */
    private void getUserInfo(ImageView userIcon, User user) {
        Utils.setImage(getContext(), user, userIcon, false);
        userIcon.setClickable(false);

        apiService.userInfo(user.getId()).enqueue(new Callback<MainRes<UserInfoRes>>() {

            @Override
            public void onResponse(Call<MainRes<UserInfoRes>> call, Response<MainRes<UserInfoRes>> response) {
                try {
                    MainRes<UserInfoRes> res = response.body();
                    if (res.isError()) {
                        Toast.makeText(
                                getContext(), res.getMessage(),
                                Toast.LENGTH_SHORT).show();
                        // Returning here skips the icon update below, and statusId stays 0, so
                        // taps keep doing nothing.
                        return;
                    }
                    UserInfoRes responseData = res.getResponseData();
                    userName.setText(responseData.getSysName());
                    userJob.setText(responseData.getAppName());
                    introSector.setText(responseData.getDepName());
                    email.setText(responseData.getEmail());
                    phone.setText(responseData.getPhone());
                    comName.setText(responseData.getComName());
                    // An empty role is replaced with a fixed placeholder text.
                    role.setText(responseData.getRole().length() > 0 ? responseData.getRole() : "Мэдээлэл оруулагдаагүй байна!");

                    Like like = responseData.getLike();
                    statusCount.setText(String.valueOf(like.getPlus()));
                    liked = like.isLike();
                    // Setting a non-zero statusId here is what lets taps on the plus image send
                    // requests.
                    statusId = like.getId();
                    status.setText(like.getStatus());
                } catch (NullPointerException e) {
                    // A missing body, response data or like object stops the filling part-way
                    // through. onFailure only logs it, and the icon below is still set from
                    // whatever liked holds at that point.
                    onFailure(call, e);
                }
                // Reached after success or a caught NullPointerException, but not after the error
                // return above.
                if(liked){
                    statusPlus.setImageResource(R.mipmap.userintro_plus_left);
                }
                else {
                    statusPlus.setImageResource(R.mipmap.userintro_minus_left);
                }
            }

            @Override
            public void onFailure(Call<MainRes<UserInfoRes>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
