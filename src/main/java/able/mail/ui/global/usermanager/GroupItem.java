/*
 * Holds one contact group as Gson fills it from JSON keys, plus a selected flag that no key sets,
 * so it is false on every parsed item.
 */
package able.mail.ui.global.usermanager;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A contact group from the groups call. selected is list state only.
 */
public class GroupItem {
    @SerializedName("name")
    private String name;

    /**
     * A group sent without a users key leaves this null.
     */
    @SerializedName("users")
    private List<UserItem> userItems;

    /**
     * Read from its own key, not counted from userItems.
     */
    @SerializedName("userCount")
    private int userCount;

    private boolean selected;

    public String getName() {
        return name;
    }

    public List<UserItem> getUserItems() {
        return userItems;
    }

    public int getUserCount() {
        return userCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
