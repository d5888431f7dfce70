package able.mail.response;

import able.mail.model.User;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of users, and whether another page follows.
 */
public class UserRes {

    @SerializedName("hasNext")
    private boolean hasNext;

    @SerializedName("users")
    private List<User> users;

    public boolean isHasNext() {
        return hasNext;
    }

    public List<User> getUsers() {
        return users;
    }
}
