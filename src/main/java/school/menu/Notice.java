package school.menu;

import java.util.ArrayList;

/**
 * One notice or homework row as the notice replies give it (allnotice, latestnoticetest). The
 * download, video-link and submission paths are kept as downloadUrl, playUrl and replyUrl; each is
 * empty when the notice has no such action.
 */
public class Notice {

    /**
     * The notices of the homework and notice screens. Shared and static, so each load clears it
     * before adding.
     */
    public static ArrayList<Notice> noticeList = new ArrayList<>();

    public String title;
    public String message;
    public String noticeFor;
    public String branchName;
    public String by;
    public String startDate;
    public String downloadUrl;
    public String playUrl;
    public String replyUrl;

    /**
     * Takes the reply's fields in its order. The notice id, image, notice type and insert date are
     * not kept: no screen shows them.
     */
    public Notice(String noticeId, String title, String message, String image, String noticeFor, String noticeType, String branchName, String by, String startDate, String insertDate, String downloadUrl, String playUrl, String replyUrl) {
        this.title = title;
        this.message = message;
        this.noticeFor = noticeFor;
        this.branchName = branchName;
        this.by = by;
        this.startDate = startDate;
        this.downloadUrl = downloadUrl;
        this.playUrl = playUrl;
        this.replyUrl = replyUrl;
    }
}
