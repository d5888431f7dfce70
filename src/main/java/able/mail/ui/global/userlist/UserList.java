package able.mail.ui.global.userlist;

import able.mail.model.User;

import java.io.Serializable;

/**
 * A recipient with its type: 0 To, 1 Cc, 2 Bcc.
 */
public class UserList extends User implements Serializable {
    private int type;

    public UserList(User user, int type) {
        super(user);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
