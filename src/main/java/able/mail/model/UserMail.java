package able.mail.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A sender or receiver of a mail, with whether that receiver has read it.
 */
public class UserMail implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    @SerializedName("isRead")
    private boolean isRead;

    public UserMail(int id, String name, String icon, boolean isRead) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.isRead = isRead;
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

    public boolean getIsRead() {
        return isRead;
    }
}
