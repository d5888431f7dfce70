package able.mail.response;

import com.google.gson.annotations.SerializedName;

/**
 * Every server answer: an error flag with its message, or the data asked for.
 */
public class MainRes<T> {

    @SerializedName("error")
    private boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("responseData")
    private T responseData;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public T getResponseData() {
        return responseData;
    }
}
