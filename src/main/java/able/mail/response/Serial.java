/*
 * Single-field response holder: Gson fills isSuccess as a String, so a missing key leaves it null.
 */
package able.mail.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Serial implements Serializable {

    @SerializedName("isSuccess")
    private String isSuccess;

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getIsSuccess() {
        return isSuccess;
    }
}
