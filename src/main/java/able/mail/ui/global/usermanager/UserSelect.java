/*
 * Callback the picker pages use to report users and groups being selected or deselected.
 */
package able.mail.ui.global.usermanager;

import java.util.List;

public interface UserSelect {
    void selectUserGroup(List<UserItem> userItemList);
    void deselectUserGroup(List<UserItem> userItemList);
    void selectedUser(UserItem userItem);
    void deselectedUser(UserItem userItem);
    void selectUserOpen();
}
