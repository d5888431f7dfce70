/*
 * Response holder parsed by Gson with four fields, all kept as Strings even where they hold
 * counts, times or flags, so callers compare text rather than numbers or booleans. Its setters and
 * getters do nothing else.
 */
package able.mail.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckCode implements Serializable{

    /**
     * The key spelling isAvaliableCode must match the JSON exactly; changing it in the annotation
     * would stop Gson from filling the field.
     */
    @SerializedName("isAvaliableCode")
    private String isAvaliableCode;

    @SerializedName("isExecutionCnt")
    private String isExecutionCnt;

    @SerializedName("isExecutionTime")
    private String isExecutionTime;

    @SerializedName("isSuccess")
    private String isSuccess;

    public void setIsAvaliableCode(String isAvaliableCode) {
        this.isAvaliableCode = isAvaliableCode;
    }

    public String getIsAvaliableCode() {
        return isAvaliableCode;
    }

    public void setIsExecutionCnt(String isExecutionCnt) {
        this.isExecutionCnt = isExecutionCnt;
    }

    public String getIsExecutionCnt() {
        return isExecutionCnt;
    }

    public void setIsExecutionTime(String isExecutionTime) {
        this.isExecutionTime = isExecutionTime;
    }

    public String getIsExecutionTime() {
        return isExecutionTime;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

}
