package school.menu;

import java.util.ArrayList;

/**
 * One support contact of the student home screen: the department's label, its icon source and the
 * number the dialer opens. The home screen passes the department's contact name as imageUrl, so a
 * department with no named contact shows no icon.
 */
public class ContactItem {

    /**
     * The support contacts in their fixed order. Shared and static.
     */
    public static ArrayList<ContactItem> contacts = new ArrayList<>();

    public String name;
    public String imageUrl;
    public String mobile;

    public ContactItem(String name, String imageUrl, String mobile) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.mobile = mobile;
    }
}
