package able.mail.model;

import com.google.gson.annotations.SerializedName;

/**
 * A server mail group shown in the drawer, with its mail and new mail counts.
 */
public class Group {

    @SerializedName("groupId")
    private int groupId;

    @SerializedName("groupName")
    private String groupName;

    @SerializedName("groupCnt")
    private int groupCnt;

    @SerializedName("groupNewCnt")
    private int groupNewCnt;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupCnt() {
        return groupCnt;
    }

    public int getGroupNewCnt() {
        return groupNewCnt;
    }
}
