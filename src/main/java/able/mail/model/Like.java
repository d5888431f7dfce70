package able.mail.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's status with its like count. isLike is true while the signed-in user may still like it,
 * so the profile dialog offers "like" then, and "unlike" after.
 */
public class Like {

    @SerializedName("id")
    private int id;

    @SerializedName("plus")
    private int plus;

    @SerializedName("isLike")
    private boolean isLike;

    @SerializedName("status")
    private String status;

    public int getId() {
        return id;
    }

    public int getPlus() {
        return plus;
    }

    public boolean isLike() {
        return isLike;
    }

    public String getStatus() {
        return status;
    }
}
