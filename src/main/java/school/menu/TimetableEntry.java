package school.menu;

import java.util.ArrayList;

/**
 * One period of the class routine (class_routine reply). Start and end times are "h:mm"; amPm is
 * "AM" or "PM" for the end time.
 */
public class TimetableEntry {

    /**
     * The whole week's routine, filled by DashboardLoader and read by the day pages, which pick
     * their own day out of it.
     */
    public static ArrayList<TimetableEntry> entries = new ArrayList<>();

    public String id;
    public String classId;
    public String subjectId;
    public String startTime;
    public String endTime;
    public String day;
    public String period;
    public String subject;
    public String className;
    public String teacherName;
    public String amPm;
    public String time;

    public TimetableEntry(String id, String classId, String subjectId, String startTime, String endTime, String day, String period, String subject, String className, String teacherName, String amPm, String time) {
        this.id = id;
        this.classId = classId;
        this.subjectId = subjectId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.day = day;
        this.period = period;
        this.subject = subject;
        this.className = className;
        this.teacherName = teacherName;
        this.amPm = amPm;
        this.time = time;
    }
}
