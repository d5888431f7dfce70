package able.mail.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class sendAuthCode implements Serializable{

    /**
     * Filled from the JSON key isSuccess, not from a key named authCode.
     */
    @SerializedName("isSuccess")
      private String authCode;

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
