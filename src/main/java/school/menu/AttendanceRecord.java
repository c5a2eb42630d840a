package school.menu;

import java.util.ArrayList;

/**
 * One day in the attendance calendar (fetch_attendance reply): an attendance mark, a holiday or an
 * event, told apart by type. date is the full "yyyy-MM-dd" date the calendar cells are keyed by;
 * status ("1" present, "2" absent, "H" leave) is set only for attendance, title only for holidays
 * and events.
 */
public class AttendanceRecord {

    /**
     * All records of the month shown, of every type. Shared and static.
     */
    public static ArrayList<AttendanceRecord> records = new ArrayList<>();

    public String title;
    public String status;
    public String type;
    public String date;

    /**
     * day, month and year are the parts of date as the reply gives them, and remark is always
     * empty; none of them is kept.
     */
    public AttendanceRecord(String title, String day, String month, String year, String status, String remark, String type, String date) {
        this.title = title;
        this.status = status;
        this.type = type;
        this.date = date;
    }
}
