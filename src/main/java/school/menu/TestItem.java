package school.menu;

import java.util.ArrayList;

/**
 * One online test or quiz from the testpaper reply. type is the reply's urlType: "internal" opens
 * url in the app, anything else in the browser. imagePath is an S3 URL or a path under the site's
 * admin folder.
 */
public class TestItem {

    /**
     * The open quizzes and the student's own tests. Shared and static.
     */
    public static ArrayList<TestItem> quizzes = new ArrayList<>();
    public static ArrayList<TestItem> myTests = new ArrayList<>();

    public String title;
    public String url;
    public String imagePath;
    public String startTime;
    public String endTime;
    public String schoolName;
    public String subject;
    public String price;
    public String duration;
    public String subjectCode;
    public String questionCount;
    public String type;

    /**
     * Takes the reply's fields in its order (title, login_code, coverImage, start_date, end_date,
     * institutename, subject, testtype, testID, amount, examDuration, class, questiontotal,
     * urlType). The test's login link is its url and its class is shown after the subject. The
     * test type and id are not kept.
     */
    public TestItem(String title, String url, String imagePath, String startTime, String endTime, String schoolName, String subject, String testType, String testId, String price, String duration, String subjectCode, String questionCount, String type) {
        this.title = title;
        this.url = url;
        this.imagePath = imagePath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.schoolName = schoolName;
        this.subject = subject;
        this.price = price;
        this.duration = duration;
        this.subjectCode = subjectCode;
        this.questionCount = questionCount;
        this.type = type;
    }
}
