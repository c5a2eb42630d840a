package school.menu;

import java.util.ArrayList;

/**
 * One linked account that can be signed into from the account switcher: its shown name, class and
 * photo, and the credentials its Login button signs in with.
 */
public class AccountItem {

    /**
     * The linked accounts shown by the switcher. Shared and static.
     */
    public static ArrayList<AccountItem> itemList = new ArrayList<>();

    public String name;
    public String className;
    public String photoUrl;
    public String email;
    public String password;

    public AccountItem(String name, String className, String photoUrl, String email, String password) {
        this.name = name;
        this.className = className;
        this.photoUrl = photoUrl;
        this.email = email;
        this.password = password;
    }
}
