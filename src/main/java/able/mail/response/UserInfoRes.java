package able.mail.response;

import able.mail.model.Like;

import com.google.gson.annotations.SerializedName;

/**
 * A user's profile for the profile dialog.
 */
public class UserInfoRes {

    @SerializedName("sysName")
    private String sysName;

    @SerializedName("appName")
    private String appName;

    @SerializedName("depName")
    private String depName;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("comName")
    private String comName;

    @SerializedName("role")
    private String role;

    @SerializedName("like")
    private Like like;

    public String getSysName() {
        return sysName;
    }

    public String getAppName() {
        return appName;
    }

    public String getDepName() {
        return depName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getComName() {
        return comName;
    }

    public String getRole() {
        return role;
    }

    public Like getLike() {
        return like;
    }
}
