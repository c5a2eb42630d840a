package school.menu;

import java.util.ArrayList;

/**
 * One titled link of the download and video lists.
 */
public class VideoItem {

    /**
     * The items of the list on screen. Shared and static.
     */
    public static ArrayList<VideoItem> items = new ArrayList<>();

    public String title;
    public String url;

    public VideoItem(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
