package school.menu;

/**
 * One read-only row of a lesson-plan list, laid out like a notice: title, message, branch, type,
 * audience, class and author.
 */
public class LessonPlanItem {

    public String title;
    public String message;
    public String branchName;
    public String type;
    public String noticeFor;
    public String className;
    public String by;
}
