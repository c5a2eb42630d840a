package school.menu;

/**
 * One choice of the add-teacher dropdowns (department, designation, staff role, user type). name
 * is the shown text; each constructor also sets the value its dropdown sends.
 */
public class SpinnerItem {

    public String name;
    public String departmentId;
    public String designation;
    public String staffRole;
    public String userTypeKey;

    /**
     * A staff role, sent as shown.
     */
    public SpinnerItem(String staffRole) {
        this.name = staffRole;
        this.staffRole = staffRole;
    }

    /**
     * A user type, shown by its name and sent as its key.
     */
    public SpinnerItem(String name, String userTypeKey) {
        this.name = name;
        this.userTypeKey = userTypeKey;
    }

    /**
     * A department. kind is always "department".
     */
    public SpinnerItem(String departmentId, String name, String kind) {
        this.departmentId = departmentId;
        this.name = name;
    }

    /**
     * A designation of a department, sent as its id. kind is always "designation".
     */
    public SpinnerItem(String departmentId, String designationId, String name, String kind) {
        this.departmentId = departmentId;
        this.designation = designationId;
        this.name = name;
    }
}
