package able.mail.model;

import com.google.gson.annotations.SerializedName;

/**
 * A Cc or Bcc receiver: id and name only.
 */
public class UserSimple {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
