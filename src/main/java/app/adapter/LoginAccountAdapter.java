/*
 * Lists saved accounts in a RecyclerView and logs in with the account whose button is tapped. A
 * tap copies that row's email and password into shared fields, then requestUserTypes posts them to
 * learn how many admin, teacher and student accounts match. showUserTypeDialog either logs in at
 * once when only one type exists or shows a picker. loginUser posts the chosen type, stores the
 * returned profile in PreferencesStore and static AppConfig fields, switches AppConfig.baseUrl to
 * the returned site and starts the matching home activity; when online, loginWithSession then
 * fetches and saves session ids. Each request runs asynchronously on a newly created Volley queue.
 */
package app.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.draletor.group.iris.Admin_HomeActivity;
import com.draletor.group.iris.R;
import com.draletor.group.iris.Student_HomeActivity;
import com.draletor.group.iris.Teacher_HomeActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.dashboard.AppConfig;
import app.storage.PreferencesStore;
import com.bumptech.glide.Glide;
import school.menu.AccountItem;
import app.util.ActivityUtils;

public class LoginAccountAdapter extends RecyclerView.Adapter<LoginAccountAdapter.AccountViewHolder> {

 Context context;
 ArrayList<AccountItem> items;
 LayoutInflater inflater;

 /**
  * Used only by requestUserTypes: shown when the type lookup starts and dismissed in both its
  * success and error listeners. setCancelable(false) in the constructor keeps the user from
  * closing it in between.
  */
 private final ProgressDialog progressDialog;
 private String loginUrl;
 /**
  * Holds the type chosen in showUserTypeDialog, "admin", "teacher" or "student", which is handed
  * to loginUser; loginUser sends its own parameter of the same name.
  */
 private String userType="";

 /**
  * Used for the birthday in loginUser: the API sends yyyy-MM-dd and the student details store dd
  * MMM yyyy, so 2010-03-05 becomes 05 Mar 2010 in an English locale.
  */
 DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
 DateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy");

 /**
  * Credentials of the last tapped row. They are set in the click listener and read by
  * requestUserTypes' getParams only when Volley sends the request, so a second tap before sending
  * replaces them.
  */
 String email, password;
 /**
  * The current user-type picker, replaced on each showUserTypeDialog call.
  */
 Dialog dialog;
 PreferencesStore session;

 String pendingText="";

 /**
  * When set, the offline message appears as an indefinite Snackbar in this layout; otherwise it
  * appears as a Toast.
  */
 private FrameLayout containerLayout;

 public class AccountViewHolder extends RecyclerView.ViewHolder{

  ImageView photo;

  TextView name,className;
  Button loginButton;

  /**
   * Looks up the row's views once, so binding only sets text, the image and the click listener.
   */
  public AccountViewHolder(View itemView) {
   super(itemView);

   photo=(ImageView)itemView.findViewById(R.id.imgprofile);

   name=(TextView)itemView.findViewById(R.id.txtName);
   className=(TextView)itemView.findViewById(R.id.txtclass);

   loginButton=(Button) itemView.findViewById(R.id.btnLogin);
  }
 }

 public LoginAccountAdapter(Context context,ArrayList<AccountItem> items){

  this.context=context;
  this.items=items;
  this.inflater=LayoutInflater.from(context);
  progressDialog = new ProgressDialog(context);
  progressDialog.setCancelable(false);
 }

 @Override
 public AccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

  // Inflated against the parent with attachToRoot false, so the parent's layout params apply while
  // RecyclerView attaches the view itself.
  View view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shibling,viewGroup,false);

  AccountViewHolder holder=new AccountViewHolder(view);

  return holder;
 }

 @Override
 public void onBindViewHolder(AccountViewHolder holder, int i) {

  bindAccountItem(holder,i);
 }

 /**
  * Fills the row from items at position and loads the photo URL asynchronously with Glide. The
  * click listener captures this bind's position, so a tap reads whichever item sits at that index
  * when it happens.
  */
 public void bindAccountItem(AccountViewHolder holder, final int position){

  holder.name.setText(items.get(position).name);
  holder.className.setText(items.get(position).className);

  Glide.with(context).load(items.get(position).photoUrl).into(holder.photo);

  if(items.size()==0){

   Toast.makeText(context, "dbhh", Toast.LENGTH_LONG).show();
  }

  holder.loginButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {

    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

    // Nothing is sent while offline, because isNetworkAvailable shows the message itself. Email
    // and password must be assigned before requestUserTypes, because its request params read these
    // fields.
    if(isNetworkAvailable()) {

     email = items.get(position).email;
     password = items.get(position).password;
     requestUserTypes();
    }
   }
  });

 }

 @Override
 public int getItemCount() {
  return items.size();
 }

 /**
  * Returns true only when an active network reports connected. getActiveNetworkInfo returns null
  * when there is no network, which falls through to the offline message and false.
  */
 private boolean isNetworkAvailable() {
  ConnectivityManager connectivityManager
          = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
  if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
   return true;
  }
  if (containerLayout != null) {
   Snackbar.make(containerLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE).show();
  } else {
   Toast.makeText(context, "No internet connection!", Toast.LENGTH_LONG).show();
  }
  return false;
 }

 /**
  * Posts to baseUrl/directlogin/userapi/{userId}/{type} with no body and stores the returned
  * session_id and cookie_id. It is called from loginUser after baseUrl has been switched, so it
  * targets the institute site. A missing key throws JSONException, which is caught and logged, and
  * the stored session stays unchanged; a network error only shows a Toast.
  */
 private void loginWithSession(final String userId,final String type){

  String url= AppConfig.baseUrl+ "directlogin/userapi/"+userId+"/"+type;

  StringRequest request=new StringRequest(Request.Method.POST,url,new Response.Listener() {
   @Override
   public void onResponse(Object response) {

    handleResponse((String)response);
   }

   public void handleResponse(String response)
   {

    try{

     PreferencesStore sessionStore=new PreferencesStore(context);
     JSONObject object=new JSONObject(response);
     String session_id=object.getString("session_id");
     String cookie_id=object.getString("cookie_id");
     sessionStore.saveSessionId(session_id,cookie_id);

    }catch (Exception e){

     e.printStackTrace();
    }
   }
  }, new Response.ErrorListener() {
   @Override
   public void onErrorResponse(VolleyError error) {

    Log.e("login activity",error.toString());

    Toast.makeText(context,"Your internet is slow or not connected!!",Toast.LENGTH_LONG).show();
   }
  }
  ){
   {

    // Instance initializer of the anonymous request: it runs at construction and sets a 10 s
    // timeout with 2 retries, the only policy this request gets.
    int socketTimeout = 10000;
    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    setRetryPolicy(policy);
   }
  };

  Volley.newRequestQueue(context).add(request);
 }

 /**
  * Posts the shared email and password to baseUrl/search_type/userapi. It expects an error field
  * plus admin, teacher and student objects, each with a total count. The counts reach
  * showUserTypeDialog only when error equals "false" in any case; any other value, or a missing
  * key, just ends with the progress dialog dismissed.
  */
 private void requestUserTypes(){

  progressDialog.setMessage("Loading...");
  progressDialog.show();

  loginUrl= AppConfig.baseUrl+ "search_type/userapi";
  Log.e("login_url",loginUrl);
  Request request=new StringRequest(Request.Method.POST,loginUrl,new Response.Listener() {
   @Override
   public void onResponse(Object response) {
    handleResponse((String)response);
   }

   public void handleResponse(String response)
   {
    Log.e("response",response);

    // Dismissed before parsing, so a malformed response cannot leave the non-cancelable dialog on
    // screen.
    progressDialog.dismiss();

    try{

     JSONObject object=new JSONObject(response);
     String error=object.getString("error");

     if(error.equalsIgnoreCase("false")){

      JSONObject jsonObject=object.getJSONObject("admin");
      int adminCount=jsonObject.getInt("total");

      JSONObject teacherObject=object.getJSONObject("teacher");
      int teacherCount=teacherObject.getInt("total");

      JSONObject studentObject=object.getJSONObject("student");
      int studentCount=studentObject.getInt("total");

      showUserTypeDialog(adminCount,teacherCount,studentCount,email,password);
     }

    }catch (Exception e){

     e.printStackTrace();
    }
   }
  }, new Response.ErrorListener() {
   @Override
   public void onErrorResponse(VolleyError error) {

    progressDialog.dismiss();

    Log.e("login activity",error.toString());

    Toast.makeText(context,"Your internet is slow or not connected!!",Toast.LENGTH_LONG).show();

   }
  }
  ){


   // Volley sends these as form fields in the POST body.
   @Override
   protected Map<String, String> getParams() {

    Map<String,String> params=new HashMap<String, String>();
    params.put("email",email);
    params.put("password",password);

    return params;
   }

   {

    int socketTimeout = 10000;
    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    setRetryPolicy(policy);
   }
  };

  // Replaces the policy set by the initializer above, so this request actually uses a 10 s timeout
  // with 1 retry.
  request.setRetryPolicy(new DefaultRetryPolicy(10000,
          1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

  Volley.newRequestQueue(context).add(request);
 }

 /**
  * Picks the user type from the three counts. A single nonzero count logs in with that type at
  * once; two or three nonzero counts show the picker with the absent types' buttons hidden; all
  * zero does nothing. For example, admin=0, teacher=2, student=1 hides the admin button and shows
  * the dialog.
  */
 private void showUserTypeDialog(int admin,int teacher,int student,final String email, final String password){

  dialog = new Dialog(context);
  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  dialog.setContentView(R.layout.layout_usertype);
  dialog.setCancelable(false);
  dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

  WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
  layoutParams.copyFrom(dialog.getWindow().getAttributes());
  layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
  layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
  dialog.getWindow().setAttributes(layoutParams);

  LinearLayout buttonAdmin= (LinearLayout) dialog.findViewById(R.id.btnAdmin);
  LinearLayout buttonTeacher= (LinearLayout) dialog.findViewById(R.id.btnTeacher);
  LinearLayout buttonStudent= (LinearLayout) dialog.findViewById(R.id.btnStudent);

  // With all counts zero the dialog was never shown, so dismiss has no visible effect and no login
  // follows.
  if(admin==0 && teacher==0 && student==0){

   dialog.dismiss();
  }else if(admin==0 && teacher==0 && student>0){

   // Only a student account: clear any stored session before logging in
   AppConfig.userType="";
   AppConfig.userId="";
   AppConfig.clientId="";

   PreferencesStore session;
   session=new PreferencesStore(context);

   AppConfig.deleteDeviceToken(context);

   session.saveLoginDetails("","","","","", "", "", "", "", "", "", "","","");
   session.saveAppData("", "", "", "", "", "", "", "", "", "", "", "", false, "", "", "", "", "", "");
   session.saveSchoolLogoDetail("","","","","");
   session.saveDashboardData(0,0,0,0,0,0,0,0,0,0,0,0,0,0,0);
   Log.e("logout","Logout");


   userType="student";

   // The student path is the only single-type path that clears stored data first; the teacher and
   // admin paths call loginUser directly.
   loginUser(email, password, userType, context.getPackageName());
   dialog.dismiss();


  }else if(admin==0 && teacher>0 && student==0){

   userType="teacher";

   loginUser(email, password, userType, context.getPackageName());
   dialog.dismiss();
  }else if(admin==0 &&  teacher>0 && student>0){

   buttonAdmin.setVisibility(View.GONE);


   dialog.show();

  }else if(admin>0 && teacher==0 && student==0){


   userType="admin";
   loginUser(email, password, userType, context.getPackageName());
   dialog.dismiss();
  }else if(admin>0 &&  teacher==0 &&  student>0){

   buttonTeacher.setVisibility(View.GONE);
   dialog.show();

  }else if(admin>0 && teacher>0 && student==0){

   buttonStudent.setVisibility(View.GONE);

   dialog.show();

  }else if(admin>0 &&  teacher>0 &&  student>0){

   dialog.show();
  }

  // Listeners are attached in every branch, but a button can only be tapped when the dialog was
  // shown. Each one logs in with its type and closes the picker.
  buttonAdmin.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {

    userType="admin";

    loginUser(email, password, userType, context.getPackageName());
    dialog.dismiss();
   }
  });

  buttonTeacher.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {

    userType="teacher";

    loginUser(email, password, userType, context.getPackageName());
    dialog.dismiss();
   }
  });

  buttonStudent.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {

    userType="student";

    loginUser(email, password, userType, context.getPackageName());
    dialog.dismiss();
   }
  });

  // Pressing Back, on key-up, closes the picker without logging in; returning false leaves the
  // event unconsumed.
  dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

   @Override
   public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK   && event.getAction() == KeyEvent.ACTION_UP) {
     dialog.dismiss();
    }
    return false;
   }
  });
 }

 /**
  * Posts email, password, userType and packageName to baseUrl/login/userapi. When error is
  * anything but "true", it reads the profile, updates AppConfig and PreferencesStore, registers
  * the device, then branches on the layout field to open the admin, teacher or student home. A
  * missing key throws inside the try and is logged. The flow stops at that point, so fields
  * already saved stay saved and no home activity starts. Network errors are only logged.
  */
 public void loginUser(final String email, final String password, final String userType, final String packageName){

  String url= AppConfig.baseUrl+ "login/userapi";

  Request request=new StringRequest(Request.Method.POST,url,new Response.Listener() {
   @Override
   public void onResponse(Object response) {

    handleResponse((String)response);

   }

   public void handleResponse(String response)
   {
    Log.e("getLogin","login response received");

    try{

     JSONObject object=new JSONObject(response);
     String error = object.getString("error");
     // Only the literal "true" counts as failure here, unlike requestUserTypes, which requires
     // "false"; a missing error key throws instead.
     if(!error.equals("true")) {
      Log.e("Line 174s shibling","login accepted");
      String apiKey = object.getString("apiKey");

       String theme = object.getString("theme");
       String website=object.getString("website");
       String backUpSite=object.getString("backupsite");

      JSONObject userObject = object.getJSONObject("user");

      String schoolName=userObject.getString("institutename");
      String schoolCode=userObject.getString("institutecode");
      String schoolLogo=userObject.getString("institutebanner");
      String schoolShortName=userObject.getString("instituteshortname");
      String schoolLongName=userObject.getString("instituteprofile");

       String clientID = userObject.getString("clientID");

      String notice = userObject.getString("notice");

      String userID = userObject.getString("userID");

      String auth = userObject.getString("auth");

      String imgPath = userObject.getString("userImage");

      String firstname = userObject.getString("firstName");
      String lastname = userObject.getString("lastName");

      String usertype = userObject.getString("userType");

      String layout = userObject.getString("layout");

      String branchID = userObject.getString("branchID");
      String userEmail = userObject.getString("email");
      String phone = userObject.getString("phone");

      String userRole = userObject.getString("userRole");

      AppConfig.clientId = clientID;
      AppConfig.userId = userID;
      AppConfig.apiKey = apiKey;
       AppConfig.domainName = theme;
       AppConfig.instituteProfile=schoolLongName;

      AppConfig.instituteName=schoolName;

      // From here on, every request built from AppConfig.baseUrl, including loginWithSession
      // below, goes to the returned website plus a slash.
      AppConfig.baseUrl = website + "/";

      AppConfig.userRole = userRole;
      AppConfig.branchId = branchID;


      AppConfig.instituteName=schoolName;

      AppConfig.baseUrl = website + "/";

      AppConfig.userRole = userRole;
      AppConfig.branchId = branchID;

      session=new PreferencesStore(context);
      // The password is stored as an empty string; the credentials reach the home activity only as
      // Intent extras.
      session.saveLoginDetails(userEmail, "", usertype, firstname+" "+lastname, imgPath, userID, apiKey,website,backUpSite, theme, AppConfig.clientId, userRole, branchID, phone);
      session.saveSchoolLogoDetail(schoolName,schoolCode,schoolLogo,schoolLongName,schoolShortName);
      // Uses the requested userType parameter, not the usertype the server returned.
      AppConfig.registerDevice(context, userType);

      // The home screen follows the server's layout value, not the requested type; a layout other
      // than these three starts no activity.
      if (layout.equals("administrator")) {

       // The session fetch is asynchronous, so the home activity starts before the session ids are
       // saved.
       if(isNetworkAvailable()) {
        loginWithSession(userID, "admin");
       }
       AppConfig.userType="admin";

       session.saveAdminDetails(schoolName,schoolCode,schoolLogo,schoolLongName);
       Intent i = new Intent(context, Admin_HomeActivity.class);
       i.putExtra("imgpath", imgPath);
       i.putExtra("username", firstname + " " + lastname);
       i.putExtra("email", email);
       i.putExtra("password", password);
       context.startActivity(i);

      } else if (layout.equals("instructor")) {

       if(isNetworkAvailable()) {
        loginWithSession(userID, "teacher");
       }
       AppConfig.userType="teacher";

       // Teacher-only keys are read after the common fields are saved, so a missing one keeps
       // those fields saved and opens no activity.
       String teacherDesignation=userObject.getString("designation");
       String teacherUsername=userObject.getString("username");
       String gendar=userObject.getString("sex");
       session.saveTeacherDetails(schoolName,schoolCode,teacherDesignation,teacherUsername,schoolLogo,schoolLongName,gendar);
       Intent i = new Intent(context, Teacher_HomeActivity.class);
       i.putExtra("imgpath", imgPath);
       i.putExtra("username", firstname + " " + lastname);
       // The teacher's username, not the login email, is passed under the email key.
       i.putExtra("email", teacherUsername);
       i.putExtra("password", password);
       context.startActivity(i);
      } else if (layout.equals("student")) {

       if(isNetworkAvailable()) {
        loginWithSession(userID, "student");
       }
       AppConfig.userType="student";

       String classID = userObject.getString("class_id");
       String className = userObject.getString("class_name");
       String username = userObject.getString("username");
       String gen = userObject.getString("sex");
       String dob=userObject.getString("birthday");
       String fatherName =userObject.getString("father_name");
       String motherName =userObject.getString("mother_name");

       String sectionId=userObject.getString("section_id");

       AppConfig.sectionId=sectionId;

       AppConfig.classId=classID;
       Date stDate = null;
       String startDate= "";


       // An empty birthday keeps startDate empty. A non-empty value in another format makes parse
       // throw ParseException, which is caught below, so no student home opens.
       if (!dob.isEmpty()) {
        stDate = apiDateFormat.parse(dob);

        startDate = displayDateFormat.format(stDate);

       }
       session.saveStudentDetails(schoolName, schoolCode, classID, className, username, gen, schoolLogo, schoolLongName,startDate,fatherName,motherName,firstname);
       Intent i = new Intent(context, Student_HomeActivity.class);
       i.putExtra("imgpath", imgPath);
       i.putExtra("username", firstname + " " + lastname);
       i.putExtra("email", username);
       i.putExtra("password", password);
       i.putExtra("firstName", firstname);
       context.startActivity(i);
      }
      // Runs after whichever home activity was started, and also when the layout matched none.
      ActivityUtils.clearBackStack();
     }
    }catch (Exception e){

     e.printStackTrace();
    }
   }
  }, new Response.ErrorListener() {
   @Override
   public void onErrorResponse(VolleyError error) {

    Log.e("login activity",error.toString());
   }
  }
  ){

   // Carries the chosen type and the app's package name alongside the credentials.
   protected Map<String, String> getParams() {

    Map<String,String> params=new HashMap<String, String>();
    params.put("email",email);
    params.put("password",password);
    params.put("userType",userType);
    params.put("packageName", packageName);

    return params;
   }

   {

    int socketTimeout = 10000;
    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    setRetryPolicy(policy);
   }
  };

  // As in requestUserTypes, this overrides the initializer's policy, giving a 10 s timeout with 1
  // retry.
  request.setRetryPolicy(new DefaultRetryPolicy(10000,
          1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

  Volley.newRequestQueue(context).add(request);
 }

}
