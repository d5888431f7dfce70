package able.mail.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user as the server lists it. UserItem and UserList extend it, so it travels in intents.
 */
public class User implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    @SerializedName("app")
    private String app;

    @SerializedName("email")
    private String email;

    public User(int id, String name, String icon, String app, String email) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.app = app;
        this.email = email;
    }

    public User(User user) {
        this(user.id, user.name, user.icon, user.app, user.email);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
