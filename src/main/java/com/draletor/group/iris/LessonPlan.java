/*
 * Builds and saves a lesson plan through a chain of pickers: the class list loads at start,
 * picking a class fetches its subjects, picking a subject fetches its lessons, and picking a
 * lesson fetches its topics, which are shown as checkboxes. fetchData is the one POST helper for
 * these lookups, and its type string chooses both the extra form field sent and the branch that
 * parses the reply. The selected ids, the ticked topic ids and the static ClassInfo lists are
 * shared by the spinner listeners, the reply parsers and the save request. When the intent carries
 * an "index", a saved plan from ViewLessonPlan.lessonPlans is shown read-only, and its topics are
 * fetched so the saved ones appear ticked.
 */
package com.draletor.group.iris;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.SimpleTextAdapter;
import app.dashboard.AppConfig;
import app.dashboard.DashboardLoader;
import school.menu.ClassInfo;

/**
 * Registers itself as the click listener for the date fields and the buttons, and onClick tells
 * them apart by view id.
 */
public class LessonPlan extends AppCompatActivity implements View.OnClickListener{
    EditText startDateField,endDateField;
    Spinner classSpinner,subjectSpinner,lessonSpinner;
    LinearLayout topicLayout,teacherLayout,classLayout,subjectLayout,chapterLayout;
    EditText noHolidaysField,noPeriodsField,amountTaughtField,amountTaughtOralField,assignmentField;
    EditText notesField,remarksField,classEdit,subjectEdit,lessonEdit;
    /**
     * An empty id means nothing has been picked yet, and the save handler refuses to send while
     * any of the three is empty.
     */
    String classId="",subjectId="",lessonId="";
    /**
     * Reused for each spinner: every setup method assigns a new adapter here, so it only refers to
     * the most recently built list.
     */
    SimpleTextAdapter listAdapter;
    DatePickerDialog datePickerDialog;
    DashboardLoader appInitializer;
    ProgressDialog loadingDialog;
    /**
     * The form values are copied here when Save is pressed, and the save request's getParams reads
     * them when Volley sends it. The counts default to "0" until then.
     */
    String startDateText="",endDateText="",holidaysNo="0",periodsNo="0",amountTaughtText="",oralWrittenText="";
    String assignmentText="",teacherNotes="",remarksText="",topicsCsv;
    Button saveButton,homeButton;
    ImageButton backButton;
    ArrayList spareList=new ArrayList();
    TextView titleText;
    /**
     * Holds the topicId strings of the ticked boxes, in the order they were ticked. It is cleared
     * whenever the subject or lesson changes, so ids from another lesson are never sent.
     */
    ArrayList checkedTopicIds=new ArrayList();
    Spinner teacherSpinner;
    String teacherId="";
    /**
     * Index 0 holds the "Select Teacher" placeholder once the teacher reply is parsed, and the
     * spinner listener relies on that.
     */
    ArrayList teacherList=new ArrayList();
    /**
     * Called again after every subject reply, so the spinner is rebuilt around the refreshed
     * ClassInfo.subjects list.
     */
    private void setupSubjectSpinner(){
        listAdapter=new SimpleTextAdapter(LessonPlan.this, ClassInfo.subjects);
        subjectSpinner.setAdapter(listAdapter);
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select Subject" placeholder that the subject branch adds
                // first, so it sets no id and starts no fetch.
                if(position>0) {
                    subjectId = ClassInfo.subjects.get(position).subjectId;

                    // Sends subjectId as "subject_id". The reply refills ClassInfo.lessons and
                    // rebuilds the lesson spinner.
                    fetchData("lesson","get_subject_lesson");

                }

                // Runs on every selection, the placeholder included, so the lesson, checkboxes and
                // ticked ids from an earlier subject never stay on screen or in the saved plan.
                lessonId="";
                topicLayout.removeAllViews();
                topicLayout.setVisibility(View.GONE);
                checkedTopicIds.clear();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
    /**
     * Picking the placeholder at position 0 leaves teacherId as it was.
     */
    private void setupTeacherSpinner(){
        listAdapter=new SimpleTextAdapter(LessonPlan.this, teacherList);
        teacherSpinner.setAdapter(listAdapter);
        teacherSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position>0) {
                    teacherId=((ClassInfo)teacherList.get(position)).teacherId;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Must run after setContentView, because every lookup here searches the inflated layout.
     */
    private void bindViews(){
        startDateField=(EditText)findViewById(R.id.txtStartDate);
        endDateField=(EditText)findViewById(R.id.txtEndDate);
        classSpinner=(Spinner)findViewById(R.id.spinnerClassID);
        subjectSpinner=(Spinner)findViewById(R.id.spinnerSubject);
        lessonSpinner=(Spinner)findViewById(R.id.spinnerLesson);
        topicLayout=(LinearLayout)findViewById(R.id.topicLayout);
        noHolidaysField=(EditText)findViewById(R.id.txtNoHolidays);
        noPeriodsField=(EditText)findViewById(R.id.txtNoPeriods);
        amountTaughtField=(EditText)findViewById(R.id.txtAmtTaught);
        amountTaughtOralField=(EditText)findViewById(R.id.txtAmtTaughtOralWork);
        assignmentField=(EditText)findViewById(R.id.txtAssignment);
        notesField=(EditText)findViewById(R.id.txtNotes);
        remarksField=(EditText)findViewById(R.id.txtRemarks);
        saveButton=(Button)findViewById(R.id.btnSave);
        backButton=(ImageButton)findViewById(R.id.backbtn);
        titleText=(TextView)findViewById(R.id.txttitle);
        homeButton=(Button)findViewById(R.id.btnHome);
        teacherLayout=(LinearLayout)findViewById(R.id.teacherLayout);
        teacherSpinner=(Spinner)findViewById(R.id.spinnerteacherID);
        classEdit=(EditText)findViewById(R.id.txtClass);
        subjectEdit=(EditText)findViewById(R.id.txtSubject);
        lessonEdit=(EditText)findViewById(R.id.txtAddLesson);
        classLayout=(LinearLayout)findViewById(R.id.classLayout);
        subjectLayout=(LinearLayout)findViewById(R.id.subjectLayout);
        chapterLayout=(LinearLayout)findViewById(R.id.chapterlayout);
        startDateField.setOnClickListener(this);
        endDateField.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }
    /**
     * Called once, after the class reply has been appended to ClassInfo.classes, whose index 0 is
     * the placeholder seeded in onCreate.
     */
    private void setupClassSpinner(){
        listAdapter=new SimpleTextAdapter(LessonPlan.this, ClassInfo.classes);
        classSpinner.setAdapter(listAdapter);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The subject and lesson picked under another class are dropped with it.
                subjectId="";
                lessonId="";
                if(position>0) {
                    classId = ClassInfo.classes.get(position).classId;

                    // getParams reads classId when the request is sent and posts it as "classID".
                    fetchData("subject","get_class_subject");

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }



    /**
     * Opens on today's date and writes the chosen day back as day-month-year, with each part
     * padded to two digits.
     */
    private void showDatePicker(final EditText target){
        final Calendar calendar=Calendar.getInstance();
        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH);
        int day=calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog=new DatePickerDialog(LessonPlan.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Example: dayOfMonth 5 and the zero-based month 2 give "05" and "03", so the
                // field shows "05-03-" followed by the year.
                String dayText=dayOfMonth+"";
                if(dayText.length()==1){
                    dayText="0"+dayText;
                }
                String monthText=(month+1)+"";
                if(monthText.length()==1){
                    monthText="0"+monthText;
                }
                   target.setText(dayText+"-"+monthText+"-"+year);
            }
        },year,month,day);

        datePickerDialog.show();
        // The minimum is set to one second before now, so days before today cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

    }
    /**
     * Posts to baseUrl + requestType + "/userapi". The reply is parsed in the listener, and the
     * branch used depends on type, not on requestType. The error listener does nothing, so a
     * failed lookup leaves the pickers as they were.
     */
    private void fetchData(final String type, final String requestType){
        String url= AppConfig.baseUrl+requestType+"/userapi";
        StringRequest request=new StringRequest(Request.Method.POST,
                url,new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                parseResponse((String)response);



            }
            public void parseResponse(String response){
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    // Appends without clearing, because onCreate has already cleared the list and
                    // seeded its placeholder.
                    if(type.equals("class")){
                        JSONArray classList=jsonObject.getJSONArray("class");
                        for(int i=0;i<classList.length();i++){
                            JSONObject listItem=classList.getJSONObject(i);
                            String classId=listItem.getString("class_id");
                            String branchId=listItem.getString("branchID");
                            String className=listItem.getString("name");
                            String classNumber=listItem.getString("name_numeric");
                            ClassInfo.classes.add(new ClassInfo(classId,branchId,className,classNumber));
                        }
                        setupClassSpinner();


                    }
                    if(type.equals("subject")){
                        // Cleared and reseeded so the placeholder stays at index 0, which the
                        // subject listener's position>0 test expects.
                        ClassInfo.subjects.clear();
                        ClassInfo.subjects.add(new ClassInfo("","Select Subject"));

                        JSONArray subjectList=jsonObject.getJSONArray("subject");
                        for(int i=0;i<subjectList.length();i++){
                            JSONObject listItem=subjectList.getJSONObject(i);
                            String subjectId=listItem.getString("subject_id");
                            String subjectName=listItem.getString("name");

                            ClassInfo.subjects.add(new ClassInfo(subjectId,subjectName));
                        }
                        setupSubjectSpinner();

                    }
                    if(type.equals("lesson")){

                        ClassInfo.lessons.clear();
                        // The placeholder carries "Select Lesson" in the title slot, which the
                        // lesson spinner shows.
                        ClassInfo.lessons.add(new ClassInfo("","","","","Select Lesson",""));
                        JSONArray lessonList=jsonObject.getJSONArray("lesson");
                        for(int i=0;i<lessonList.length();i++){
                            JSONObject listItem=lessonList.getJSONObject(i);
                            String lessonId=listItem.getString("curriculumID");
                            String userId=listItem.getString("userID");
                            String subjectId=listItem.getString("subjectID");
                            String classId=listItem.getString("classID");
                            String lessonTitle=listItem.getString("title");
                            String description=listItem.getString("description");

                            ClassInfo.lessons.add(new ClassInfo(lessonId,userId,subjectId,classId,lessonTitle,description));
                        }
                        setupLessonSpinner();

                    }
                    // When the reply's "error" is "false", a saved plan for this lesson exists.
                    // Its topic list, dates and teacher are then loaded into the form.
                    if(type.equals("topic")){
                        ClassInfo.topics.clear();
                        String topicIds="";
                        if(jsonObject.getString("error").equalsIgnoreCase("false")){

                               JSONObject listItem=jsonObject.getJSONObject("completetopic");
                               topicIds=listItem.getString("topic");
                               String startDate=listItem.getString("start_date");
                               String endDate=listItem.getString("end_date");
                               // server dates are year-month-day, the fields show day-month-year
                               String changeStart[]=startDate.split("-");
                               String changeEnd[]= endDate.split("-");
                               startDateField.setText(changeStart[2]+"-"+changeStart[1]+"-"+changeStart[0]);
                               endDateField.setText(changeEnd[2]+"-"+changeEnd[1]+"-"+changeEnd[0]);
                               teacherId=listItem.getString("teacher_id");
                               int position=findTeacherPosition(teacherId);
                               teacherSpinner.setSelection(position);


                        }

                        // Every topic is listed, and a topic is ticked only when a saved plan
                        // exists and its id is in that plan's list. The loop index i becomes the
                        // checkbox id and matches the topic's position in ClassInfo.topics.
                        JSONArray topicList=jsonObject.getJSONArray("topic");
                        for(int i=0;i<topicList.length();i++){
                            JSONObject listItem=topicList.getJSONObject(i);
                            String topicId=listItem.getString("topicID");
                            String topicName=listItem.getString("topic");
                            boolean checked=false;
                            if(jsonObject.getString("error").equalsIgnoreCase("false")){
                                checked=isTopicChecked(topicIds,topicId);

                            }
                            ClassInfo.topics.add(new ClassInfo(topicId,topicName,checked));

                            addTopicCheckBox(topicName,i);
                        }
                        // The layout stays hidden when the lesson has no topics.
                        if(ClassInfo.topics.size()>0){
                            topicLayout.setVisibility(View.VISIBLE);
                        }


                    }
                    if(type.equals("teacher")){
                        teacherList.clear();
                        // The placeholder sits at index 0, so the positions in teacherList line up
                        // with the spinner's positions.
                        teacherList.add(new ClassInfo("","Select Teacher","timetable"));
                        JSONArray teachersList=jsonObject.getJSONArray("teacher_list");
                        for(int i=0;i<teachersList.length();i++){
                            JSONObject listItem=teachersList.getJSONObject(i);

                            String teacherName=listItem.getString("name");
                            String teacherId=listItem.getString("teacher_id");


                           teacherList.add(new ClassInfo(teacherId,teacherName,"lessonplan"));

                        }
                        setupTeacherSpinner();

                    }

                }catch (Exception e){e.printStackTrace();}

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map getParams() {
                Map body=new HashMap();
                body.put("userID",AppConfig.userId);
                body.put("userType",AppConfig.userType);
                body.put("clientID",AppConfig.clientId);
                body.put("branchID",AppConfig.branchId);
                if(type.equals("subject")){
                    body.put("classID",classId);
                }
                if(type.equals("lesson")){
                    body.put("subject_id", subjectId);
                }
                if(type.equals("topic")){
                    body.put("curriculumID",lessonId);
                }
                body.put("return","true");

                return body;
            }

            {

                // Allows 10 seconds per attempt and up to 2 retries, so a slow server may receive
                // the same POST more than once.
                setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            }
        };
        // Each call creates its own request queue.
        Volley.newRequestQueue(LessonPlan.this).add(request);

    }
    /**
     * Linear search that returns the index of the first entry with this teacherId, or -1 when no
     * entry has it.
     */
    private int findTeacherPosition(String teacherId){
        for(int i=0;i<teacherList.size();i++){
            if(((ClassInfo)teacherList.get(i)).teacherId.equals(teacherId)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilt after every lesson reply, around the refreshed ClassInfo.lessons list.
     */
    private void setupLessonSpinner(){
        listAdapter=new SimpleTextAdapter(LessonPlan.this, ClassInfo.lessons);
        lessonSpinner.setAdapter(listAdapter);
        lessonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(position>0){
                    lessonId=ClassInfo.lessons.get(position).lessonId;
                    fetchData("topic","get_subject_topic");

                }

                // These clears run right after the topic request is queued. Its reply comes later
                // on the main thread, so the checkboxes it builds are not removed by them.
                topicLayout.removeAllViews();
                topicLayout.setVisibility(View.GONE);
                checkedTopicIds.clear();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * The topic list is sent with a trailing comma: ids 4 and 9 become "4,9,". A reply with "error"
     * "true" shows its message; any other successful HTTP response shows the success dialog, and OK
     * closes the screen.
     */
    private void saveLessonPlan(){
        loadingDialog.show();
        // Reset before joining, so pressing Save again does not append to the previous list.
        topicsCsv="";
        for(int i=0;i<checkedTopicIds.size();i++){
            topicsCsv=topicsCsv+(String)checkedTopicIds.get(i)+",";
        }
        String url=AppConfig.baseUrl+"lesson/userapi";
        StringRequest request=new StringRequest(Request.Method.POST,
                url,new Response.Listener() {
            @Override
            public void onResponse(Object response) {
             parseResponse((String)response);

            }
            public void parseResponse(String response){
                // Dismissed before parsing, so the spinner closes on the failure path and the
                // success path alike.
                loadingDialog.dismiss();

                Log.e("respnse",response);
                try{
                    // A reply whose "error" is "true" names what was not stored; the form stays.
                    JSONObject reply=new JSONObject(response);
                    if(reply.getString("error").equalsIgnoreCase("true")){
                        Toast.makeText(LessonPlan.this,reply.getString("message"),Toast.LENGTH_LONG).show();
                        return;
                    }
                }catch (Exception e){e.printStackTrace();}

                AlertDialog.Builder builder=new AlertDialog.Builder(LessonPlan.this);
                builder.setTitle("Greenfield Academy");
                // Not cancelable, so OK is the only way out, and OK finishes the activity.
                builder.setCancelable(false);
                builder.setMessage("Lesson plan successfully added");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.create().show();

            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the spinner is closed, so the filled form stays for another try.
                loadingDialog.dismiss();

            }
        }){
            @Override
            protected Map getParams() {
                Map body=new HashMap();
                body.put("userID",AppConfig.userId);
                body.put("userType",AppConfig.userType);
                body.put("clientID",AppConfig.clientId);
                body.put("branchID",AppConfig.branchId);
                body.put("subject_id",subjectId);
                body.put("class_id",classId);
                body.put("curriculumID",lessonId);
                body.put("lessonID",lessonId);
                body.put("teacher_id",teacherId);
                body.put("start_date",startDateText);
                body.put("end_date",endDateText);
                body.put("topic",topicsCsv);
                body.put("holidaysno",holidaysNo);
                body.put("periodsno",periodsNo);
                body.put("amounttaught",amountTaughtText);
                body.put("oralwritten",oralWrittenText);
                body.put("assignment",assignmentText);
                body.put("teachernotes",teacherNotes);
                body.put("remarks",remarksText);
                body.put("return","false");
                body.put("updateid","0");

                return body;
            }

            {

                setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            }
        };
        Volley.newRequestQueue(LessonPlan.this).add(request);




    }
    /**
     * Non-focusable fields take no typing. The two date fields are also made non-clickable, so
     * their pickers cannot open.
     */
    private void disableEditing(){
        startDateField.setFocusable(false);
        endDateField.setFocusable(false);
        noHolidaysField.setFocusable(false);
        noPeriodsField.setFocusable(false);
        amountTaughtField.setFocusable(false);
        amountTaughtOralField.setFocusable(false);
        assignmentField.setFocusable(false);
        notesField.setFocusable(false);
        remarksField.setFocusable(false);
        startDateField.setClickable(false);
        endDateField.setClickable(false);

    }
    /**
     * i must be the topic's index in ClassInfo.topics, because the checkbox id is used to look the
     * topic up again on each click.
     */
    private void addTopicCheckBox(String topic,final int i){

        final CheckBox checkBox=new CheckBox(LessonPlan.this);

        checkBox.setText(topic);
        // the view id is the topic's index in ClassInfo.topics
        checkBox.setId(i);
        // A topic from a saved plan is added to checkedTopicIds at once, so saving without
        // touching it still sends that topic.
        if (ClassInfo.topics.get(i).checked){
            checkBox.setChecked(true);
            checkedTopicIds.add(ClassInfo.topics.get(checkBox.getId()).topicId);

            Log.e("id",checkBox.getId()+" tpoicid "+ClassInfo.topics.get(checkBox.getId()).topicId+" checkbox "+checkBox.isChecked()+" index "+i);
        }



        topicLayout.addView(checkBox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // By the time a CheckBox's click listener runs, its state has already been
                // toggled, so isChecked gives the new state.
                if(checkBox.isChecked()){
                    checkedTopicIds.add(ClassInfo.topics.get(checkBox.getId()).topicId);
                }
                else{
                    String topicId=ClassInfo.topics.get(checkBox.getId()).topicId;

                   Log.e("size",checkedTopicIds.size()+" index "+topicId);
                    Log.e("id",checkBox.getId()+" tpoicid "+ClassInfo.topics.get(checkBox.getId()).topicId+" checkbox "+checkBox.isChecked());

                    // remove(Object) drops the first equal string, which undoes the single add
                    // made when the box was ticked.
                    checkedTopicIds.remove(topicId);

                }

            }
        });
            // read-only view of a saved plan: topics cannot be toggled
            if(!classLayout.isShown()){
                checkBox.setClickable(false);
            }

    }

    /**
     * Looks for an exact match in a comma-separated list, so a trailing comma adds no empty entry.
     * Example: with "4,9,", id "9" is true and id "19" is false.
     */
    private boolean isTopicChecked(String idCsv,String id){

        String ids[]=idCsv.split(",");
        for(int i=0;i<ids.length;i++){
            if(ids[i].equals(id)){
               return true;
            }
        }

        return false;


    }
    /**
     * index points into ViewLessonPlan.lessonPlans. Save is hidden, and the class, subject and
     * lesson are shown as text rather than spinners. Setting lessonId before fetchData matters,
     * because the topic request posts it as "curriculumID".
     */
    private void populateFromRecord(int index){
        saveButton.setVisibility(View.GONE);

        startDateField.setText(ViewLessonPlan.lessonPlans.get(index).startDate);
        endDateField.setText(ViewLessonPlan.lessonPlans.get(index).endDate);
        noHolidaysField.setText(ViewLessonPlan.lessonPlans.get(index).holidays);
        noPeriodsField.setText(ViewLessonPlan.lessonPlans.get(index).periods);
        amountTaughtField.setText(ViewLessonPlan.lessonPlans.get(index).amountTaught);
        amountTaughtOralField.setText(ViewLessonPlan.lessonPlans.get(index).oralWritten);
        assignmentField.setText(ViewLessonPlan.lessonPlans.get(index).assignment);
        notesField.setText(ViewLessonPlan.lessonPlans.get(index).notes);
        remarksField.setText(ViewLessonPlan.lessonPlans.get(index).remarks);
        classEdit.setVisibility(View.VISIBLE);
        subjectEdit.setVisibility(View.VISIBLE);
        lessonEdit.setVisibility(View.VISIBLE);
        classEdit.setText(ViewLessonPlan.lessonPlans.get(index).className);
        subjectEdit.setText(ViewLessonPlan.lessonPlans.get(index).subjectName);
        lessonEdit.setText(ViewLessonPlan.lessonPlans.get(index).lessonTitle);
        lessonId=ViewLessonPlan.lessonPlans.get(index).lessonId;
        fetchData("topic","get_subject_topic");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backbtn:
                finish();
            break;
            case R.id.btnHome:
                Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                intent.putExtra("url","");
                startActivity(intent);


            break;
            case R.id.btnSave:
                // Every field is copied before validation, so a failed check leaves the snapshot
                // filled but sends nothing.
                startDateText=startDateField.getText().toString();
                endDateText=endDateField.getText().toString();
                holidaysNo=noHolidaysField.getText().toString();
                periodsNo=noPeriodsField.getText().toString();
                amountTaughtText=amountTaughtField.getText().toString();
                oralWrittenText=amountTaughtOralField.getText().toString();
                assignmentText=assignmentField.getText().toString();
                teacherNotes=notesField.getText().toString();
                remarksText=remarksField.getText().toString();
                // The checks run in form order, and the first one that fails shows its message and
                // stops the save.
                if(startDateText.isEmpty()){
                    startDateField.setError("Enter Start Date");
                    return;
                }
                if(endDateText.isEmpty()){
                    endDateField.setError("Enter End Date");
                    return;
                }
                if(classId.isEmpty()){
                    Toast.makeText(LessonPlan.this,"Plz Select Class",Toast.LENGTH_LONG).show();
                    return;
                }
                if(subjectId.isEmpty()){
                    Toast.makeText(LessonPlan.this,"Plz Select Subject",Toast.LENGTH_LONG).show();
                    return;
                }
                if(lessonId.isEmpty()){
                    Toast.makeText(LessonPlan.this,"Plz Select Lesson/Chapter ",Toast.LENGTH_LONG).show();
                    return;

                }


                // Reached only with both dates and all three ids filled. teacherId is not checked.
                saveLessonPlan();

            break;
            case R.id.txtStartDate:
                showDatePicker(startDateField);
            break;
            case R.id.txtEndDate:
                showDatePicker(endDateField);
            break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_plan);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bindViews();
        // FLAG_SECURE keeps the window out of screenshots and off displays that are not secure.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        appInitializer=new DashboardLoader();
        appInitializer.restoreSession(LessonPlan.this);
        loadingDialog=new ProgressDialog(LessonPlan.this);
        loadingDialog.setMessage("Loading..");
        loadingDialog.setCancelable(false);
        Intent intent=getIntent();
        // -1 is the default when no index is passed, and it means a new plan.
        int index=intent.getIntExtra("index",-1);
        // an index means a saved plan is opened for viewing only
        if(index>-1){

            // The extra is read again with a default of 0. This branch only runs when it is
            // present, so the value is the same index.
            populateFromRecord(intent.getIntExtra("index",0));
           // These layouts are hidden after populateFromRecord has queued the topic fetch. That is
           // still before the reply, so addTopicCheckBox sees classLayout hidden.
           classLayout.setVisibility(View.GONE);
            subjectLayout.setVisibility(View.GONE);
            chapterLayout.setVisibility(View.GONE);
            disableEditing();
        }
        else{
            // The class reply only appends, so the list is emptied and given its placeholder here
            // first.
            ClassInfo.classes.clear();
            ClassInfo.classes.add(new ClassInfo("", "", "Select Class", ""));
            fetchData("class","lesson");
            // Only users who are not teachers pick a teacher. A teacher's plan is filed under
            // their own userId.
            if(!AppConfig.userType.equals("teacher")){
                teacherLayout.setVisibility(View.VISIBLE);
                fetchData("teacher","getall_teacherlist");

            }
            else if(AppConfig.userType.equals("teacher")){
                teacherId=AppConfig.userId;
            }


        }




    }

    /**
     * The ClassInfo lists are static, so they are emptied when the screen is destroyed and are not
     * shared with the next instance. A screen that only stops keeps them for its return.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ClassInfo.classes.clear();
        ClassInfo.subjects.clear();
        ClassInfo.topics.clear();
        ClassInfo.lessons.clear();
        teacherList.clear();


    }
}
