package able.mail.model;

import com.google.gson.annotations.SerializedName;

/**
 * A plain address receiver that is not a user.
 */
public class Email {

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
