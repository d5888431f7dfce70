package able.mail.response;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user. isConfirm "0" means the device needs no code; the mobile and mail texts
 * label the choices a code can be sent to. It is kept as JSON under USER_INFO.
 */
public class LoginRes {

    @SerializedName("userName")
    private String userName;

    @SerializedName("userId")
    private int userId;

    @SerializedName("companyId")
    private int companyId;

    @SerializedName("apiKey")
    private String apiKey;

    @SerializedName("accessToken")
    private String accessToken;

    @SerializedName("isConfirm")
    private String isConfirm;

    @SerializedName("userIcon")
    private String userIcon;

    @SerializedName("app")
    private String app;

    @SerializedName("workMail")
    private String workMail;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("mobileOther")
    private String mobileOther;

    @SerializedName("personalMail")
    private String personalMail;

    @SerializedName("mobileTxt1")
    private String mobileTxt1;

    @SerializedName("mobileTxt2")
    private String mobileTxt2;

    @SerializedName("personalTxt")
    private String personalTxt;

    public String getUserName() {
        return userName;
    }

    public int getUserId() {
        return userId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getIsConfirm() {
        return isConfirm;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getApp() {
        return app;
    }

    public String getWorkMail() {
        return workMail;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileOther() {
        return mobileOther;
    }

    public String getPersonalMail() {
        return personalMail;
    }

    public String getMobileTxt1() {
        return mobileTxt1;
    }

    public String getMobileTxt2() {
        return mobileTxt2;
    }

    public String getPersonalTxt() {
        return personalTxt;
    }
}
