package able.mail.response;

import able.mail.model.Counter;
import able.mail.model.Group;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Box counts and the user's mail groups, shown in the drawer.
 */
public class CountRes {

    @SerializedName("counter")
    private Counter counter;

    @SerializedName("groups")
    private List<Group> groups;

    public Counter getCounter() {
        return counter;
    }

    public List<Group> getGroups() {
        return groups;
    }
}
