package able.mail.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Serial implements Serializable {

    /**
     * Filled from the JSON key isSuccess, not from a key named serialNum.
     */
    @SerializedName("isSuccess")
    private String serialNum;

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getSerialNum() {
        return serialNum;
    }
}
