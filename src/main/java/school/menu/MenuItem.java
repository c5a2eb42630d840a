/*
 * Defines a menu entry as six public strings and fills three static lists of entries, one each for
 * admin, teacher and student, in a static initializer that runs once when the class is
 * initialized, so the lists are complete before any other code can read them. Where an entry keeps
 * its path depends on its depth: caption for group-only entries, alternatePath for entries with a
 * group and section, and link for entries with a title. Two student entries without a section use
 * alternatePath, and one Accounts entry sets both alternatePath and link. List order is the order
 * of the add calls.
 */
package school.menu;

import java.util.ArrayList;

/**
 * Does nothing besides store constructor arguments; every field is public and mutable, so any code
 * holding an entry, including one taken from the shared static lists, can change it for every
 * other reader.
 */
public class MenuItem {

	    /**
	     * Entries with the same group are added one after another, so a group's entries are
	     * contiguous in list order, except the teacher's "Assignment/ study Materials" entries,
	     * which "Assignment/ Copy Correction" splits. Group names carry "&amp;" already written as
	     * an HTML entity, so escaping them again on output would show the entity text.
	     */
	    public String group;
	    /**
	     * Second menu level; empty on the group-only entries and on the two student entries that
	     * keep their path in alternatePath.
	     */
	    public String section;
	    /**
	     * Third menu level; non-empty only on entries that also carry a path in link, such as "Add
	     * Subject" with "subjectadd/subject".
	     */
	    public String title;
	    /**
	     * Holds the path for entries that have a group but no section, e.g. "View Profile" with
	     * "teacherreport/teacher"; empty on every other entry.
	     */
	    public String caption;
	    /**
	     * Holds the path for entries with a section but no title, and also for the student "Apply
	     * for Leave" and "Change Password" entries, which have neither; code that reads only link
	     * or caption gets an empty string for these.
	     */
	    public String alternatePath;
	    /**
	     * Holds the path for titled entries; on "Create Dimand Slip" it is set alongside
	     * alternatePath, with a different path in each field.
	     */
	    public String link;

	    /**
	     * Stores its six arguments unchanged and in parameter order, with no checks. Since every
	     * parameter is a String, putting a path in the wrong position still compiles and just
	     * moves it to another field, so the argument position alone decides how the entry is read.
	     */
	    public MenuItem(String group, String section, String title, String caption, String alternatePath, String link){
	        this.group=group;
	        this.section=section;
	        this.title=title;
	        this.caption=caption;
	        this.alternatePath=alternatePath;
	        this.link=link;
	    }

	    /**
	     * Declared without an element type, so reads yield Object and need a cast to MenuItem. The
	     * field is public, static and not final: any code can add, remove or replace the whole
	     * list, and every caller shares that one instance.
	     */
	    public static ArrayList adminMenu = new ArrayList<>();
	    /**
	     * Teacher entries repeat some admin groups and paths, for example "Notice &amp; SMS" with
	     * "viewnoticeboard/noticeboard", but each add builds a new MenuItem, so changing an entry
	     * in one list leaves the other list untouched.
	     */
	    public static ArrayList teacherMenu = new ArrayList<>();
	    /**
	     * Nine of the twenty student entries are group-only with the path in caption, and two more
	     * keep it in alternatePath with no section.
	     */
	    public static ArrayList studentMenu = new ArrayList<>();

	    static {
	    	
	    	//MenuItem 1
	    	adminMenu.add(new MenuItem("Class &amp; Subject","Subject Info","Add Subject","","","subjectadd/subject"));
	    	// Within adminMenu, entries that share a section, such as "Subject Info", are also
	    	// added one after another; the one exception is the "Fee Overdue" section under
	    	// Accounts.
	    	adminMenu.add(new MenuItem("Class &amp; Subject","Subject Info","View Subject","","","viewsubject/subject"));
	    	adminMenu.add(new MenuItem("Class &amp; Subject","Class Info","Add Class","","","classadd/classes"));
	    	adminMenu.add(new MenuItem("Class &amp; Subject","Class Info","View Class","","","viewclass/classes"));
	    	adminMenu.add(new MenuItem("Class &amp; Subject","Class Info","Promote Class","","","upgradeclass/classes"));
	    	adminMenu.add(new MenuItem("Class &amp; Subject","Class Routine","Add Class Routine","","","addclassroutine/classes"));
	    	adminMenu.add(new MenuItem("Class &amp; Subject","Class Routine","View Class Routine","","","viewclassroutine/classes"));
	    	// Unlike the seven titled entries above it in this group, this section has no title
	    	// and keeps its path in alternatePath, so one group can hold both shapes.
	    	adminMenu.add(new MenuItem("Class &amp; Subject","Lesson Plan","","","lesson/subject",""));
	    	
	    	//MenuItem 2
	    	adminMenu.add(new MenuItem("Student Managment","Student Info","Add Student","","","student_add/student"));
	    	adminMenu.add(new MenuItem("Student Managment","Student Info","View Students","","","viewstudent/student"));
	    	adminMenu.add(new MenuItem("Student Managment","Student Info","Admit Bulk Student","","","studentbulkadd/student"));
	    	adminMenu.add(new MenuItem("Student Managment","Student Info","Student Id Card","","","icard/student"));
		    adminMenu.add(new MenuItem("Student Managment","Student Attendance","View Attendance","","","viewstudentattendance/attendance"));
		    adminMenu.add(new MenuItem("Student Managment","Student Attendance","Take Attendance","","","takestudentattendance/attendance"));
	    	adminMenu.add(new MenuItem("Student Managment","Student Registration","Registration Student","","","enquiryresult/registration"));
	    	
	        //MenuItem 3
	    	adminMenu.add(new MenuItem("Teacher/Staff Managment","Teacher/Staff Info","Add Teacher/Staff","","","teacher_add/teacher"));
	    	// Shares the "viewteacher/teacher" prefix with the next entry; only the last segment,
	    	// "instructor" or "staff", tells the two paths apart.
	    	adminMenu.add(new MenuItem("Teacher/Staff Managment","Teacher/Staff Info","View Teacher","","","viewteacher/teacher/instructor"));
	    	adminMenu.add(new MenuItem("Teacher/Staff Managment","Teacher/Staff Info","View Staff","","","viewteacher/teacher/staff"));
	    	adminMenu.add(new MenuItem("Teacher/Staff Managment","Teacher/Staff Attendance","View Attendance","","","viewteacherattendance/attendance"));
	    	adminMenu.add(new MenuItem("Teacher/Staff Managment","Teacher/Staff Attendance","Take Attendance","","","taketeacherattendance/attendance"));
	    	
		    //MenuItem 4
	        adminMenu.add(new MenuItem("Assignment/Study Material","Home Work","","","homework/assignment/",""));
	        // Paths are stored exactly as written and are not built from group or section. Some,
	        // like the home work path above, end with "/" and others don't, so code that appends
	        // segments sees both forms.
	        adminMenu.add(new MenuItem("Assignment/Study Material","Live Class","","","liveclasses/subject",""));
	        
	        //MenuItem 5
	        adminMenu.add(new MenuItem("Examination","Exam Schedule","Add Exam Schedule","","","addexamschedule/exam"));
	        adminMenu.add(new MenuItem("Examination","Exam Schedule","View Exam Schedule","","","viewexamschedule/exam"));
	        adminMenu.add(new MenuItem("Examination","Exam Schedule","Exam Categry","","","examcategory/exam"));
	        adminMenu.add(new MenuItem("Examination","Exam Schedule","Exam Grade","","","examgrade/exam"));
	        adminMenu.add(new MenuItem("Examination","Marksheet","View Marksheet","","","viewmarks/exam"));
	        adminMenu.add(new MenuItem("Examination","Marksheet","Group Marksheet","","","examgroup/exam"));
	        
	        //MenuItem 6
	        adminMenu.add(new MenuItem("Online Examination","Add Online Exam","","","createtest/test",""));
	        adminMenu.add(new MenuItem("Online Examination","View Online Exam","","","viewtest/test",""));
	        adminMenu.add(new MenuItem("Online Examination","View Online Exam Result","","","viewresult/test",""));
	        
	        //MenuItem 7
	        adminMenu.add(new MenuItem("Certificate","Transfer Certificate","","","transfercertificate/exam",""));
	        
	        //MenuItem 8
	        adminMenu.add(new MenuItem("Accounts","Student Fee Payment","Collect Fees","","","studentfee/account"));
	        adminMenu.add(new MenuItem("Accounts","Student Fee Payment","Collection List","","","feelist/account"));
	        adminMenu.add(new MenuItem("Accounts","Student Fee Payment","Fee Overdue","","","feeoverdue/account"));
	        // The only entry in the three lists that sets both alternatePath and link:
	        // "demandslip/account" in the fifth argument and "generateslip/account" in the sixth,
	        // the same link that "Genrate Dimandslip" at the end of this group uses.
	        adminMenu.add(new MenuItem("Accounts","Fee Overdue","Create Dimand Slip","","demandslip/account","generateslip/account"));
	        adminMenu.add(new MenuItem("Accounts","Report Managment","Online Fees Report","","","onlinepayment/report"));
	        adminMenu.add(new MenuItem("Accounts","Report Managment","Transport Report","","","transportreport/transport"));
	        adminMenu.add(new MenuItem("Accounts","Report Managment","Yearly Report","","","feesreport/account"));
	        adminMenu.add(new MenuItem("Accounts","Report Managment","Monthly Report","","","monthlyreport/account"));
	        adminMenu.add(new MenuItem("Accounts","Report Managment","Daily Report","","","expense/account/")); 
	        adminMenu.add(new MenuItem("Accounts","Account Setting","Fee Headings","","","feescategory/account"));
	        adminMenu.add(new MenuItem("Accounts","Account Setting","Fee Structure","","","classfeescategory/account"));
	        adminMenu.add(new MenuItem("Accounts","Account Setting","Expense Category","","","expensecategory/account"));
	        adminMenu.add(new MenuItem("Accounts","Institute Expense","Day Book","","","daybook/account"));
	        // Points to the same "expensecategory/account" path as the "Expense Category" entry
	        // under "Account Setting", so one path appears under two sections of this group.
	        adminMenu.add(new MenuItem("Accounts","Institute Expense","Expense Categry","","","expensecategory/account"));
	        adminMenu.add(new MenuItem("Accounts","Institute Expense","Case Book ","","","cashbook/account"));
	        // Returns to the "Fee Overdue" section after "Institute Expense", so that section's
	        // two entries are not adjacent; grouping by runs of equal section would show "Fee
	        // Overdue" twice. The title "Fee Overdue" in "Student Fee Payment" is a separate
	        // match, in the title field.
	        adminMenu.add(new MenuItem("Accounts","Fee Overdue","Genrate Dimandslip","","","generateslip/account"));
	        
	        //MenuItem 9
	        adminMenu.add(new MenuItem("Department","Add Department","","","add_department/department",""));
	        adminMenu.add(new MenuItem("Department","Department List","","","viewdepartment/department",""));
	        
	        //MenuItem 10
	        adminMenu.add(new MenuItem("Payroll","Manage Salary Details","","","manage_salary_details/payroll",""));
	        adminMenu.add(new MenuItem("Payroll","Employee salary list","","","employee_salary_list/payroll",""));
	        adminMenu.add(new MenuItem("Payroll","Make Payment","","","make_payment/payroll",""));
	        adminMenu.add(new MenuItem("Payroll","Genrate pay Slip","","","generate_payslip/payroll",""));
	        // Section names repeat across groups: "Report Managment" is also used under Accounts,
	        // so a section needs its group to be told apart. Here the titled entries follow four
	        // untitled sections, mixing both shapes in one group.
	        adminMenu.add(new MenuItem("Payroll","Report Managment","Bank Report","","","bank_report/payroll"));
	        adminMenu.add(new MenuItem("Payroll","Report Managment","PF Report","","","pf_report/payroll"));
	         
	        //MenuItem 11
	        adminMenu.add(new MenuItem("Library","Add Book","","","addbook/library",""));
	        adminMenu.add(new MenuItem("Library","View Book","","","viewbook/library",""));
	        adminMenu.add(new MenuItem("Library","Issue Book","","","issuebook/library",""));
	        adminMenu.add(new MenuItem("Library","Search Staff Issued Book","","","issuedbook/library",""));
	        adminMenu.add(new MenuItem("Library","Issued / Return Book","","","issuedreturn/library",""));
	        
	        //MenuItem 12
	        adminMenu.add(new MenuItem("Transport","Transport Info","Add Transport","","","transportadd/transport"));
	        adminMenu.add(new MenuItem("Transport","Transport Info","View Transport","","","viewtransport/transport"));
	        adminMenu.add(new MenuItem("Transport","Transport Info","Track Vehicle","","","trackvehicle/transport"));
	        adminMenu.add(new MenuItem("Transport","Driver Info","Add Driver","","","driveradd/driver"));
	        adminMenu.add(new MenuItem("Transport","Driver Info","View Driver","","","viewdrivers/driver"));
	   
	        //MenuItem 13
	        adminMenu.add(new MenuItem("Hostel","Add Hostel","","","hosteladd/hostel",""));
	        adminMenu.add(new MenuItem("Hostel","View Hostel","","","viewhostel/hostel",""));
	        
	        //MenuItem 14
	        adminMenu.add(new MenuItem("Payment Mode","Pay Invoice","","","pay_with_instamojo/payment",""));
	        adminMenu.add(new MenuItem("Payment Mode","Payment History","","","payment_history/payment",""));
	        
	        //MenuItem 15
	        adminMenu.add(new MenuItem("Notice &amp; SMS","View Notices","","","viewnoticeboard/noticeboard",""));
	        adminMenu.add(new MenuItem("Notice &amp; SMS","Add Notice","","","noticeadd/noticeboard",""));
	        
	        //MenuItem 16
	        adminMenu.add(new MenuItem("Message Box","Send SMS","","","sendsms/message",""));
	        adminMenu.add(new MenuItem("Message Box","Send Voice Call","","","voicemessage/message",""));
	        adminMenu.add(new MenuItem("Message Box","Live Chat","","","livechat/message",""));
	        adminMenu.add(new MenuItem("Message Box","Compose","","","compose/message",""));
	        adminMenu.add(new MenuItem("Message Box","Inbox","","","inbox/message",""));
	        adminMenu.add(new MenuItem("Message Box","Outbox","","","outbox/message",""));
	        
	        //MenuItem 17
	        adminMenu.add(new MenuItem("Counsellor Managment","Add Lead","","","adddata/leadmgt",""));
	        adminMenu.add(new MenuItem("Counsellor Managment","View Leads","","","viewdata/leadmgt",""));
	        adminMenu.add(new MenuItem("Counsellor Managment","Admit Bulk Leads","","","bulkadd/leadmgt",""));
	        adminMenu.add(new MenuItem("Counsellor Managment","Lead Type","","","leadtype/leadmgt/1/",""));
	        
	        //MenuItem 18
	        adminMenu.add(new MenuItem("Branch Managment","Add Branch","","","addbranch/branch",""));
	        
	        //MenuItem 19
	        adminMenu.add(new MenuItem("Branch Managment","View Branch","","","viewbranch/branch",""));
	        
	        //MenuItem 20
	        adminMenu.add(new MenuItem("User Managment","Add User","","","addnewuser/users",""));
	        adminMenu.add(new MenuItem("User Managment","View User","","","viewnewuser/users",""));
	        adminMenu.add(new MenuItem("User Managment","Activity Report","","","activityreport/users",""));
	        
	        //MenuItem 21
	        adminMenu.add(new MenuItem("Visitor Managment","Add Visitor","","","visitor_add/visitor",""));
	        adminMenu.add(new MenuItem("Visitor Managment","View Visitor","","","viewvisitor/visitor",""));
	        
	        //MenuItem 22
	        adminMenu.add(new MenuItem("Holiday Managment","","","viewholiday/holiday","",""));
	        
	        //MenuItem 23
	        adminMenu.add(new MenuItem("Gallery Managment","","","addimagesdata/gallery","",""));
	        
	        //MenuItem 24
	        adminMenu.add(new MenuItem("Settings","Permission Settings","","","viewmodules/permission",""));
	        adminMenu.add(new MenuItem("Settings","SMS Settings","","","smssetting/setting",""));
	        adminMenu.add(new MenuItem("Settings","Profile Settings","","","profile/setting",""));
	        adminMenu.add(new MenuItem("Settings","System Settings","","","systemsetting/setting",""));
	        adminMenu.add(new MenuItem("Settings","Document Settings","","","documentsetting/setting",""));
	        // The path ends in "session", while the other Settings paths end in "setting" or
	        // "permission"; the last path segment does not follow from the group.
	        adminMenu.add(new MenuItem("Settings","Device Setting","","","biodevices/session",""));
	        
	        //MenuItem 25
	        adminMenu.add(new MenuItem("Important Date","Add Program","","","addprograms/noticeboard",""));
	        // The same group recurs in teacherMenu with three of these four entries and in
	        // studentMenu with two.
	        adminMenu.add(new MenuItem("Important Date","View Program","","","programs/noticeboard",""));
	        adminMenu.add(new MenuItem("Important Date","Event Gallery","","","Viewgallery/gallery",""));
	        adminMenu.add(new MenuItem("Important Date","Monthly Calendor","","","monthlycalendar/holiday",""));
 
	        //MenuItem 26
	        teacherMenu.add(new MenuItem("View Profile","","","teacherreport/teacher","",""));
	        
	        //MenuItem 27
	        teacherMenu.add(new MenuItem("Students Record","Student List","","","studentinformation/instructor",""));
	        // Uses the same path as the admin "Take Attendance" entry, but here it sits in
	        // alternatePath as an untitled section, while the admin entry keeps it in link; the
	        // same path can be in a different field depending on the list.
	        teacherMenu.add(new MenuItem("Students Record","Take Attendance","","","takestudentattendance/attendance",""));
	        teacherMenu.add(new MenuItem("Students Record","View Attendance","","","viewstudentattendance/attendance",""));
	      	        
	        //MenuItem 28
	        teacherMenu.add(new MenuItem("View Subject","","","viewsubject/subject","",""));
	        
	        //MenuItem 29
	        teacherMenu.add(new MenuItem("Lesson Plan","Add Lesson Plan","","","lesson/subject",""));
	        teacherMenu.add(new MenuItem("Lesson Plan","View Lesson Plan","","","lesson/subject",""));
	        
	        //MenuItem 30
	        teacherMenu.add(new MenuItem("Assignment/ study Materials","Add Study Material","","","addstudymaterial/assignment",""));
	        teacherMenu.add(new MenuItem("Assignment/ study Materials","Home Work","","","homework/assignment/",""));	
	        
	        //MenuItem 31
	        teacherMenu.add(new MenuItem("Assignment/ Copy Correction","Copy Correction","","","correctionreport/assignment",""));
	        
	        //MenuItem 32
	        teacherMenu.add(new MenuItem("Assignment/ study Materials","Video Tutorial","","","videotutorial/subject",""));
	        
	        //MenuItem 33
	        teacherMenu.add(new MenuItem("Assignment/ study Materials","Live Class","","","liveclasses/subject",""));
	        
	        //MenuItem 34
	        
            teacherMenu.add(new MenuItem("Teacher List","","","teacherlist/instructor","",""));         
            teacherMenu.add(new MenuItem("Time Table","","","classroutine/instructor","",""));  
	        
            //MenuItem 35
            teacherMenu.add(new MenuItem("Examination","Exam Schedule","View Exam Schedule","","","viewexamschedule/exam"));
            teacherMenu.add(new MenuItem("Examination","Marksheet","Genrate Marksheet","","","entermarks/exam"));
            
            //MenuItem 36
            teacherMenu.add(new MenuItem("Online Examination","Add Online Examination","","","createtest/test",""));
            teacherMenu.add(new MenuItem("Online Examination","View Online Examination","","","viewtest/test",""));
            
            //MenuItem 37
            teacherMenu.add(new MenuItem("Library","View Book","","","viewbook/library",""));
            // "returnbook/library" is also the student "Return Book" path, which is held there in
            // caption as a group-only entry.
            teacherMenu.add(new MenuItem("Library","Return Book","","","returnbook/library",""));
	        
            //MenuItem 38
            teacherMenu.add(new MenuItem("Transport Managment","","","transport/instructor","",""));
	        
            //MenuItem 39
            teacherMenu.add(new MenuItem("Notice &amp; SMS","View Notices","","","viewnoticeboard/noticeboard",""));
	        
            //MenuItem 40
            teacherMenu.add(new MenuItem("Holiday","","","viewholiday/holiday","","")); 
          
            //MenuItem 41
            teacherMenu.add(new MenuItem("Important Date","View Program","","","programs/noticeboard",""));
            teacherMenu.add(new MenuItem("Important Date","Event Gallery","","","Viewgallery/gallery",""));
            teacherMenu.add(new MenuItem("Important Date","Monthly Calendor","","","monthlycalendar/holiday",""));
            
            //MenuItem 42
            studentMenu.add(new MenuItem("My Profile","","","communication/noticeboard/","",""));
        	
            //MenuItem 43
            studentMenu.add(new MenuItem("View Assignment","Home Work","","","homework/assignment/",""));
            // Ends in "/", while the teacher "Video Tutorial" entry writes "videotutorial/subject"
            // without it; comparing raw path strings treats the two as different.
            studentMenu.add(new MenuItem("View Assignment","Video Tutorial","","","videotutorial/subject/",""));
            studentMenu.add(new MenuItem("View Assignment","Study Material","","","studymaterial/subject",""));
            // Shares "correctionreport/assignment" with the teacher "Copy Correction" entry, but
            // here it is placed in the "View Assignment" group rather than in a group of its own.
            studentMenu.add(new MenuItem("View Assignment","Copy Correction","","","correctionreport/assignment",""));
            
            //MenuItem 44
            studentMenu.add(new MenuItem("Live Class","","","liveclasses/subject","",""));
                        
            //MenuItem 45
            studentMenu.add(new MenuItem("Time Table","","","classroutine/student","",""));
            
            //MenuItem 46
            studentMenu.add(new MenuItem("Exam Schedule","","","viewexamschedule/exam/","",""));
            
            //MenuItem 47
            studentMenu.add(new MenuItem("Online Examination","My Exam","","","mytest/test",""));
            studentMenu.add(new MenuItem("Online Examination","Online Exam Result","","","viewresult/student",""));
            
            //MenuItem 48
            studentMenu.add(new MenuItem("Fees History","","","studentpaymenthistory/account","",""));
            
            //MenuItem 49
            studentMenu.add(new MenuItem("Pay Online","","","studentonlinepayment/account","",""));
            
            //MenuItem 50
            studentMenu.add(new MenuItem("library Books","","","viewbook/library","",""));
            
            //MenuItem 51
            studentMenu.add(new MenuItem("Return Book","","","returnbook/library","",""));
            
            //MenuItem 52
            studentMenu.add(new MenuItem("Apply for Leave","","","","studentapplyleave/attendance",""));
            
            //MenuItem 53
            studentMenu.add(new MenuItem("Change Password","","","","profile/student/",""));
            
            //MenuItem 54
            studentMenu.add(new MenuItem("Notice &amp; SMS","View Notices","","","noticeboard/student",""));
            
            //MenuItem 55
            studentMenu.add(new MenuItem("Monthly Calender","","","monthlycalendar/holiday","",""));
            
            //MenuItem 56
            studentMenu.add(new MenuItem("Important Date","View Program","","","programs/noticeboard",""));
            // Last add call; after the static block ends, no code in this class changes any of the
            // three lists again.
            studentMenu.add(new MenuItem("Important Date","Event Gallery","","","Viewgallery/gallery",""));
           
	        
	    }
	}
