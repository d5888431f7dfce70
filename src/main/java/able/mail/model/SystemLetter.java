package able.mail.model;

import com.google.gson.annotations.SerializedName;

/**
 * One part of a letter: a system mail has several key/value pairs, any other mail one HTML value.
 */
public class SystemLetter {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
