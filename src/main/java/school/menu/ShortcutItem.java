package school.menu;

import java.util.ArrayList;

/**
 * One home-screen shortcut from the shortcutmenu reply. urlType "internal" opens url inside the
 * app; any other value opens it in the browser. imageUrl is an S3 URL or a path under the site's
 * admin folder.
 */
public class ShortcutItem {

    /**
     * The shortcuts of the signed-in home screen, in the reply's order. Shared and static.
     */
    public static ArrayList<ShortcutItem> shortcutItems = new ArrayList<>();

    public String label;
    public String imageUrl;
    public String url;
    public String urlType;

    public ShortcutItem(String label, String imageUrl, String url, String urlType) {
        this.label = label;
        this.imageUrl = imageUrl;
        this.url = url;
        this.urlType = urlType;
    }
}
