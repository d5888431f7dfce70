/*
 * A User copied into a list row that also records whether the row is ticked, which starts false,
 * and whether the row shows a header label.
 */
package able.mail.ui.global.usermanager;

import able.mail.model.User;

import java.io.Serializable;

public class UserItem extends User implements Serializable {
    private boolean isSelected = false;
    private boolean isHeader;

    public UserItem(User user) {
        super(user);
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
