/*
 * Saves and reads app state in separate SharedPreferences files, one per topic, all opened in
 * private mode. Each save method writes one named file under fixed keys. A matching getter reads
 * that same file and those keys back, either as a single value or as an array whose slot positions
 * are fixed. Absent keys come back as "", 0, 0L or false, so a getter called before its save
 * returns defaults rather than null. Some saves use commit, which writes synchronously, and others
 * use apply, which updates memory at once and writes to disk later.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesStore {

	/**
	 * Every method resolves its preferences file through this context on each call, so the class
	 * holds no SharedPreferences instance and no other state.
	 */
	Context context;

	public PreferencesStore(Context ctx) {
		this.context = ctx;
	}

	// SAVE TEACHER DATA
	public void saveTeacherDetails(String institutename, String institutecode,
								   String designantion, String userName, String institutebanner,
								   String instituteprofile, String sex) {

		// Getting this file again by the same name returns the same shared instance, so these
		// values replace any earlier teacher details under the same keys.
		SharedPreferences sp = context.getSharedPreferences("TeacherDetails",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("institutename", institutename);
		editor.putString("institutecode", institutecode);
		editor.putString("designantion", designantion);
		editor.putString("userName", userName);
		editor.putString("institutebanner", institutebanner);
		editor.putString("instituteprofile", instituteprofile);
		// Sex is stored under upper-case "SEX", unlike the lower-case "sex" key of StudentDetails;
		// getTeacherDetails reads it back with the same upper-case key.
		editor.putString("SEX", sex);
		// apply makes the new values visible to getters in this process at once, while the disk
		// write finishes in the background.
		editor.apply();
	}

	// SAVE CHECK LOGIN DETAIL
	public void saveLoginCheck(String username, String password) {

		SharedPreferences sp = context.getSharedPreferences("Check_login",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Overwrites any earlier pair in Check_login; getLoginCheck returns the values as
		// [username, password].
		editor.putString("username", username);
		editor.putString("password", password);
		editor.apply();

	}

	// SAVE SCREEN CHECK DATA
	public void saveScreenCheck(String weektitle, String screenlock) {

		SharedPreferences sp = context.getSharedPreferences("Check_Screen",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("weektitle", weektitle);
		editor.putString("screenlock", screenlock);
		// commit blocks until the file is written and returns whether it succeeded; that result is
		// discarded here.
		editor.commit();

	}

	// SAVE SESSION ID IN PREFERENCES
	public void saveSessionId(String sid, String cid) {

		SharedPreferences sp = context.getSharedPreferences("SessionID_detail",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("Session_ID", sid);
		editor.putString("cookie_id", cid);

		// getSessionId returns the values in this order: index 0 is the session id and index 1 is
		// the cookie id.
		editor.apply();
	}

	/**
	 * Three keys differ from their parameter names: expense is stored as "totalexpense", income as
	 * "totalincome" and perDayIncome as "perdayincome". getDashboardData returns all fifteen
	 * values in this parameter order.
	 */
	public void saveDashboardData(int clientID, int branchID, int totalTeacher,
								  int teacherPresent, int teacherAbsent, int teacherLeave,
								  int totalStudent, int studentPresent, int studentAbsent,
								  int studentLeave, int totalSMS, int maxSMS, int expense,
								  int income, int perDayIncome) {
		SharedPreferences sp = context.getSharedPreferences("DashBoardData",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("clientID", clientID);
		editor.putInt("branchID", branchID);
		editor.putInt("totalTeacher", totalTeacher);
		editor.putInt("teacherPresent", teacherPresent);
		editor.putInt("teacherAbsent", teacherAbsent);
		editor.putInt("teacherLeave", teacherLeave);
		editor.putInt("totalStudent", totalStudent);
		editor.putInt("studentPresent", studentPresent);
		editor.putInt("studentAbsent", studentAbsent);
		editor.putInt("studentLeave", studentLeave);
		editor.putInt("totalSMS", totalSMS);
		editor.putInt("maxSMS", maxSMS);
		editor.putInt("totalexpense", expense);
		editor.putInt("totalincome", income);
		editor.putInt("perdayincome", perDayIncome);
		// commit writes the dashboard values synchronously, so the call blocks the calling thread
		// until the disk write finishes.
		editor.commit();
	}

	public void saveSlideStatus(String status) {
		SharedPreferences sp = context.getSharedPreferences("SlideDisplay",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("status", status);
		editor.apply();
	}

	// GET ADMIN DETAILS FROM PREF.
	public String[] getAdminDetails() {
		SharedPreferences sp = context.getSharedPreferences("AdminDetails",
				Context.MODE_PRIVATE);

		// Slots follow saveAdminDetails parameter order: name, code, banner, profile; any missing
		// entry is "".
		String[] k = new String[4];

		k[0] = sp.getString("institutename", "");
		k[1] = sp.getString("institutecode", "");
		k[2] = sp.getString("institutebanner", "");
		k[3] = sp.getString("instituteprofile", "");
		return k;
	}

	// GET APP DATA DETAINS FROM PREF
	public String[] getAppData() {
		SharedPreferences sp = context.getSharedPreferences("AppData",
				Context.MODE_PRIVATE);

		// Index order: 0 userID, 1 userType, 2 userRole, 3 branchID, 4 clientID, 5 apiKey, 6
		// theme, 7 schoolName, 8 layout, 9 schoolLogo, 10 noticeActivity, 11 screenSize, 12
		// noticeDisplaying, 13 to 18 the fab and arc layout values.
		String[] k = new String[19];

		k[0] = sp.getString("userID", "");
		k[1] = sp.getString("userType", "");
		k[2] = sp.getString("userRole", "");
		k[3] = sp.getString("branchID", "");
		k[4] = sp.getString("clientID", "");
		k[5] = sp.getString("apiKey", "");
		k[6] = sp.getString("imstheme", "");
		k[7] = sp.getString("schoolName", "");
		k[8] = sp.getString("layout", "");
		k[9] = sp.getString("schoolLogo", "");
		k[10] = sp.getString("noticeActivity", "");
		k[11] = sp.getString("screenSize", "");
		// The stored boolean is concatenated into the text "true" or "false"; when nothing was
		// saved, this slot reads "false" rather than "".
		k[12] = sp.getBoolean("noticeDisplaying", false) + "";
		k[13] = sp.getString("fabDimens", "");
		k[14] = sp.getString("subfabDimens", "");
		k[15] = sp.getString("radious", "");
		k[16] = sp.getString("startAngle", "");
		k[17] = sp.getString("endAngle", "");
		k[18] = sp.getString("marginBottom", "");
		return k;
	}

	// GET APP RATER TIME
	public Long[] getAppRaterTime() {
		SharedPreferences sp = context.getSharedPreferences("AppRaterTime",
				Context.MODE_PRIVATE);

		// Boxed Long slots receive values that default to 0L, so a zero first-launch time or
		// launch count also means the value was never saved.
		Long[] k = new Long[3];

		k[0] = sp.getLong("date_firstLaunch", 0L);
		k[1] = sp.getLong("launch_count", 0L);
		k[2] = sp.getLong("status", 0L);

		return k;
	}

	// GET DASHBOARD DATA
	public int[] getDashboardData() {
		SharedPreferences sp = context.getSharedPreferences("DashBoardData",
				Context.MODE_PRIVATE);

		// Slots match saveDashboardData parameter order; for example, k[12] is expense, k[13] is
		// income and k[14] is per-day income. Missing values read as 0.
		int[] k = new int[15];

		k[0] = sp.getInt("clientID", 0);
		k[1] = sp.getInt("branchID", 0);
		k[2] = sp.getInt("totalTeacher", 0);
		k[3] = sp.getInt("teacherPresent", 0);
		k[4] = sp.getInt("teacherAbsent", 0);
		k[5] = sp.getInt("teacherLeave", 0);
		k[6] = sp.getInt("totalStudent", 0);
		k[7] = sp.getInt("studentPresent", 0);
		k[8] = sp.getInt("studentAbsent", 0);
		k[9] = sp.getInt("studentLeave", 0);
		k[10] = sp.getInt("totalSMS", 0);
		k[11] = sp.getInt("maxSMS", 0);
		k[12] = sp.getInt("totalexpense", 0);
		k[13] = sp.getInt("totalincome", 0);
		k[14] = sp.getInt("perdayincome", 0);

		return k;
	}

	// get Slide Status
	public String getSlideStatus() {
		SharedPreferences sp = context.getSharedPreferences("SlideDisplay",
				Context.MODE_PRIVATE);
		// Returns "" when saveSlideStatus has never run.
		return sp.getString("status", "");
	}

	// get Current Feature ID
	public int getFeatureId() {
		SharedPreferences sp = context.getSharedPreferences("FeaturesID",
				Context.MODE_PRIVATE);
		// A missing value reads as 0, so a feature ID of 0 that was saved cannot be told apart
		// from one that was never saved.
		return sp.getInt("featureID", 0);
	}

	// get School Logo Detail
	public String[] getSchoolLogoDetail() {
		SharedPreferences sp = context.getSharedPreferences("SchoolLogoDetail",
				Context.MODE_PRIVATE);

		// Slot 4 holds the short name, which only this file stores; slots 0 to 3 use the same key
		// names as AdminDetails but are read from a separate file.
		String[] k = new String[5];

		k[0] = sp.getString("institutename", "");
		k[1] = sp.getString("institutecode", "");
		k[2] = sp.getString("institutebanner", "");
		k[3] = sp.getString("instituteprofile", "");
		k[4] = sp.getString("instituteShortName", "");
		return k;
	}

	// get session id
	public String[] getSessionId() {
		SharedPreferences sp = context.getSharedPreferences("SessionID_detail",
				Context.MODE_PRIVATE);

		// Index 0 is the session id and index 1 is the cookie id, each "" if never saved.
		String[] k = new String[2];

		k[0] = sp.getString("Session_ID", "");
		k[1] = sp.getString("cookie_id", "");

		return k;

	}

	// GET STUDENT DATA FROM PREF
	public String[] getStudentDetails() {
		SharedPreferences sp = context.getSharedPreferences("StudentDetails",
				Context.MODE_PRIVATE);

		// Slots follow saveStudentDetails parameter order, so k[8] is the birthday and k[11] is
		// the student's name stored under "firstName".
		String[] k = new String[12];

		k[0] = sp.getString("institutename", "");
		k[1] = sp.getString("institutecode", "");
		k[2] = sp.getString("classId", "");
		k[3] = sp.getString("className", "");
		k[4] = sp.getString("userName", "");
		k[5] = sp.getString("sex", "");
		k[6] = sp.getString("institutebanner", "");
		k[7] = sp.getString("instituteprofile", "");
		k[8] = sp.getString("birthday", "");
		k[9] = sp.getString("fatherName", "");
		k[10] = sp.getString("motherName", "");
		k[11] = sp.getString("firstName", "");
		return k;
	}

	// GET TEACHER DATA
	public String[] getTeacherDetails() {
		SharedPreferences sp = context.getSharedPreferences("TeacherDetails",
				Context.MODE_PRIVATE);

		// The order differs from saveTeacherDetails parameters: banner and profile come at k[2]
		// and k[3], and userName, designation and sex at k[4] to k[6].
		String[] k = new String[7];

		k[0] = sp.getString("institutename", "");
		k[1] = sp.getString("institutecode", "");
		k[2] = sp.getString("institutebanner", "");
		k[3] = sp.getString("instituteprofile", "");
		k[4] = sp.getString("userName", "");
		k[5] = sp.getString("designantion", "");
		k[6] = sp.getString("SEX", "");

		return k;

	}

	// get Token Save
	public String[] getTokenDevice() {
		SharedPreferences sp = context.getSharedPreferences("TokenDevice",
				Context.MODE_PRIVATE);

		// Index 0 is the token and index 1 the tokenUpload value, both stored as strings.
		String[] k = new String[2];

		k[0] = sp.getString("Token", "");
		k[1] = sp.getString("tokenUpload", "");

		return k;
	}

	// GET LOGIN DATA
	public String[] getLoginDetails() {
		SharedPreferences sp = context.getSharedPreferences("LoginDetails",
				Context.MODE_PRIVATE);

		// The order differs from saveLoginDetails parameters: k[0] is name, k[9] email, k[10]
		// password and k[11] userType, so callers must use these slots, not the save order.
		String[] k = new String[14];
		k[0] = sp.getString("name", "");
		k[1] = sp.getString("imgPath", "");
		k[2] = sp.getString("userID", "");
		k[3] = sp.getString("apikey", "");
		k[4] = sp.getString("theme", "");
		k[5] = sp.getString("website", "");
		k[6] = sp.getString("backupwebsite", "");
		k[7] = sp.getString("clientID", "");
		k[8] = sp.getString("userRole", "");
		k[9] = sp.getString("Email", "");
		k[10] = sp.getString("Password", "");
		k[11] = sp.getString("userType", "");
		k[12] = sp.getString("branchID", "");
		k[13] = sp.getString("phone", "");
		return k;
	}

	// GET LOGIN USER TYPE
	public String getLoginUserType() {
		SharedPreferences sp = context.getSharedPreferences("LoginDetails",
				Context.MODE_PRIVATE);
		// Reads the same key as getLoginDetails()[11] without filling the whole array.
		return sp.getString("userType", "");
	}

	// GET LOGIN STORED DETAIL
	public String[] getLoginCheck() {
		SharedPreferences sp = context.getSharedPreferences("Check_login",
				Context.MODE_PRIVATE);

		// Returns [username, password] as stored by saveLoginCheck, each "" when absent.
		String[] k = new String[2];

		k[0] = sp.getString("username", "");
		k[1] = sp.getString("password", "");
		return k;
	}

	/*
	 * GET CHECK SCREEN LOCK AND TITLE
	 */
	public String[] getScreenCheck() {
		SharedPreferences sp = context.getSharedPreferences("Check_Screen",
				Context.MODE_PRIVATE);
		// Index 0 is the week title and index 1 the screen-lock value.
		String[] k = new String[2];

		k[0] = sp.getString("weektitle", "");
		k[1] = sp.getString("screenlock", "");

		return k;
	}

	/*
	 * GET CHECK DATA OF SPLASH, LOGIN BACKGROUND AND BANNERS
	 */
	public String[] getCheckData() {
		SharedPreferences sp = context.getSharedPreferences("Checkdata",
				Context.MODE_PRIVATE);
		// Index 0 is the splash image and index 1 the login background; banners one to four fill
		// slots 2 to 5.
		String[] k = new String[6];

		k[0] = sp.getString("splashscrren", "");
		k[1] = sp.getString("loginbg", "");
		k[2] = sp.getString("bannerone", "");
		k[3] = sp.getString("bannertwo", "");
		k[4] = sp.getString("bannerthree", "");
		k[5] = sp.getString("bannerfour", "");

		return k;
	}

	// SAVE ADMIN DETAILS IN PREF
	public void saveAdminDetails(String institutename, String institutecode,
								 String institutebanner, String instituteprofile) {

		// Writes the four keys that getAdminDetails reads, in the same order.
		SharedPreferences sp = context.getSharedPreferences("AdminDetails",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("institutename", institutename);
		editor.putString("institutecode", institutecode);
		editor.putString("institutebanner", institutebanner);
		editor.putString("instituteprofile", instituteprofile);
		editor.apply();
	}

	// SAVE APP DATA IN PREF
	public void saveAppData(String userID, String userType, String userRole,
							String branchId, String clientId, String apiKey, String theme,
							String schoolName, String layout, String schoolLogo,
							String noticeActivity, String screenSize, boolean noticeDisplaying,
							String fabDiemens, String subfabdimens, String radious,
							String startAngle, String endAngle, String marginBottom) {

		// Theme is stored under "imstheme", which getAppData returns at slot 6. The fabDiemens and
		// subfabdimens arguments land under "fabDimens" and "subfabDimens".
		SharedPreferences sp = context.getSharedPreferences("AppData",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userID", userID);
		editor.putString("userType", userType);
		editor.putString("userRole", userRole);
		editor.putString("branchID", branchId);
		editor.putString("clientID", clientId);
		editor.putString("apiKey", apiKey);
		editor.putString("imstheme", theme);
		editor.putString("schoolName", schoolName);
		editor.putString("layout", layout);
		editor.putString("schoolLogo", schoolLogo);
		editor.putString("noticeActivity", noticeActivity);
		editor.putString("screenSize", screenSize);
		// The only boolean in AppData; getAppData converts it to text when it reads it back.
		editor.putBoolean("noticeDisplaying", noticeDisplaying);
		editor.putString("fabDimens", fabDiemens);
		editor.putString("subfabDimens", subfabdimens);
		editor.putString("radious", radious);
		editor.putString("startAngle", startAngle);
		editor.putString("endAngle", endAngle);
		editor.putString("marginBottom", marginBottom);
		// commit writes all nineteen values before returning, so a getAppData call right after
		// this sees them on disk as well as in memory.
		editor.commit();
	}

	// SAVE APP RATER TIME
	public void saveAppRaterTime(Long data, Long launch_count, long c) {

		SharedPreferences sp = context.getSharedPreferences("AppRaterTime",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// data and launch_count are boxed Longs and are unboxed by putLong, so passing null for
		// either throws NullPointerException.
		editor.putLong("date_firstLaunch", data);
		editor.putLong("launch_count", launch_count);
		editor.putLong("status", c);
		editor.apply();
	}

	// SAVE LOGIN DATA IN PREF
	public void saveLoginDetails(String email, String pwd, String userType,
								 String name, String imgPath, String userID, String apiKey,
								 String website, String backupWebsite, String theme, String clientId,
								 String userRole, String branchId, String phone) {

		// Stores fourteen login fields, email and password included, in LoginDetails;
		// getLoginDetails and getLoginUserType read them.
		SharedPreferences sp = context.getSharedPreferences("LoginDetails",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("Email", email);
		editor.putString("Password", pwd);
		editor.putString("userType", userType);
		editor.putString("name", name);
		editor.putString("imgPath", imgPath);
		editor.putString("userID", userID);
		editor.putString("apikey", apiKey);
		editor.putString("website", website);
		editor.putString("backupwebsite", backupWebsite);
		editor.putString("theme", theme);
		editor.putString("clientID", clientId);
		editor.putString("userRole", userRole);
		editor.putString("branchID", branchId);
		editor.putString("phone", phone);
		editor.apply();
	}

	// SAVE TOKEN IN PREF
	public void saveTokenDevice(String token, String tokenUpload) {
		SharedPreferences sp = context.getSharedPreferences("TokenDevice",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// getTokenDevice returns these values as [token, tokenUpload].
		editor.putString("Token", token);
		editor.putString("tokenUpload", tokenUpload);
		editor.apply();
	}

	// SAVE FEATURE ID
	public void saveFeatureId(int fid) {
		SharedPreferences sp = context.getSharedPreferences("FeaturesID",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("featureID", fid);
		// commit makes the feature ID durable before returning; getFeatureId reads it back, or 0
		// if it was never saved.
		editor.commit();
	}

	// SAVE SCHOOL LOGO DETAIL
	public void saveSchoolLogoDetail(String institutename,
									 String institutecode, String institutebanner,
									 String instituteprofile, String instituteShortName) {

		// Kept apart from AdminDetails, so saving here leaves getAdminDetails unchanged even
		// though the key names overlap.
		SharedPreferences sp = context.getSharedPreferences(
				"SchoolLogoDetail", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("institutename", institutename);
		editor.putString("institutecode", institutecode);
		editor.putString("institutebanner", institutebanner);
		editor.putString("instituteprofile", instituteprofile);
		editor.putString("instituteShortName", instituteShortName);
		editor.apply();
	}

	// SAVE STUDENT DATA
	public void saveStudentDetails(String institutename, String institutecode,
								   String classId, String className, String userName, String sex,
								   String institutebanner, String instituteprofile, String bday,
								   String fathername, String mathername, String stdname) {

		// stdname is stored under "firstName", bday under "birthday" and mathername under
		// "motherName"; getStudentDetails reads them at slots 11, 8 and 10.
		SharedPreferences sp = context.getSharedPreferences("StudentDetails",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("institutename", institutename);
		editor.putString("institutecode", institutecode);
		editor.putString("classId", classId);
		editor.putString("className", className);
		editor.putString("userName", userName);
		editor.putString("sex", sex);
		editor.putString("institutebanner", institutebanner);
		editor.putString("instituteprofile", instituteprofile);
		editor.putString("birthday", bday);
		editor.putString("fatherName", fathername);
		editor.putString("motherName", mathername);
		editor.putString("firstName", stdname);
		editor.apply();
	}
}
