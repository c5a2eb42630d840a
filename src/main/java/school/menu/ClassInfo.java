package school.menu;

import java.util.ArrayList;

/**
 * One row of a picker list: a class, subject, lesson, topic or teacher. name is the text the list
 * shows; each constructor sets the id of its own kind and leaves the other ids null.
 */
public class ClassInfo {

    /**
     * The picker lists, shared and static. Their screens put a "Select ..." placeholder at index 0
     * so that list index equals spinner position.
     */
    public static ArrayList<ClassInfo> classes = new ArrayList<>();
    public static ArrayList<ClassInfo> subjects = new ArrayList<>();
    public static ArrayList<ClassInfo> lessons = new ArrayList<>();
    public static ArrayList<ClassInfo> topics = new ArrayList<>();

    public String name;
    public String classId;
    public String subjectId;
    public String lessonId;
    public String topicId;
    public String teacherId;
    /**
     * Whether the topic is already covered by the saved lesson plan.
     */
    public boolean checked;

    /**
     * A class. The branch id and numeric class name are not kept.
     */
    public ClassInfo(String classId, String branchId, String name, String numericName) {
        this.classId = classId;
        this.name = name;
    }

    /**
     * A subject.
     */
    public ClassInfo(String subjectId, String name) {
        this.subjectId = subjectId;
        this.name = name;
    }

    /**
     * A lesson of a subject; its title is the shown name. The author's user id and the
     * description are not kept.
     */
    public ClassInfo(String lessonId, String userId, String subjectId, String classId, String title, String description) {
        this.lessonId = lessonId;
        this.subjectId = subjectId;
        this.classId = classId;
        this.name = title;
    }

    /**
     * A topic of a lesson.
     */
    public ClassInfo(String topicId, String name, boolean checked) {
        this.topicId = topicId;
        this.name = name;
        this.checked = checked;
    }

    /**
     * A teacher. source names the screen that listed the teacher and is not kept.
     */
    public ClassInfo(String teacherId, String name, String source) {
        this.teacherId = teacherId;
        this.name = name;
    }
}
