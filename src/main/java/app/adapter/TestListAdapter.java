/*
 * Shows tests in a RecyclerView, each with a title, an optional subject, the school name and a
 * thumbnail, and opens a detail dialog on tap. The dialog hides fields whose values are the text
 * "null" or "0". Its start button opens the test URL in the in-app LivewebView, or, for
 * non-internal types, in an external app via ACTION_VIEW. The source string given to the
 * constructor decides whether school names are shown.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draletor.group.iris.LivewebView;
import com.draletor.group.iris.R;

import java.util.ArrayList;

import app.dashboard.AppConfig;
import com.bumptech.glide.Glide;
import school.menu.TestItem;

public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.TestViewHolder> {

    Context context;
    ArrayList<TestItem> tests;
    LayoutInflater inflater;
    /**
     * Read in each holder's constructor: "test", in any case, hides the school label on every row.
     */
    String source;


    public TestListAdapter(Context context,ArrayList<TestItem> tests,String source){
        this.context=context;
        this.tests=tests;
        this.source=source;
        this.inflater=LayoutInflater.from(context);
    }


    public class TestViewHolder extends RecyclerView.ViewHolder{

        ImageView thumbnail;
        TextView title,school,subject;

        public TestViewHolder(View itemView) {
            super(itemView);

            thumbnail=(ImageView)itemView.findViewById(R.id.imgTest);
            title=(TextView)itemView.findViewById(R.id.txtTitle);
            subject=(TextView)itemView.findViewById(R.id.txtsubject);
            school=(TextView)itemView.findViewById(R.id.txtSchoolName);


            if(source.equalsIgnoreCase("test"))
                school.setVisibility(View.GONE);
        }
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_test_quiz_item,parent,false);
        TestViewHolder holder=new TestViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(TestViewHolder holder, int position) {

        bindTestItem(holder,position);

    }

    public void bindTestItem(TestViewHolder holder,final int position){

        holder.title.setText(tests.get(position).title);
        // Set even when hidden for the "test" source, wrapped in parentheses, e.g. "(Central
        // High)".
        holder.school.setText("("+tests.get(position).schoolName+")");

        // An absent subject arrives as the text "null". Visibility is reset both ways because
        // recycled holders keep the previous row's state.
        if(tests.get(position).subject.equalsIgnoreCase("null")){

            holder.subject.setVisibility(View.GONE);
        }else{
            holder.subject.setVisibility(View.VISIBLE);
        }
        holder.subject.setText(tests.get(position).subject);

        // Relative paths are served from the admin folder of the institute's site
        String imagePath=tests.get(position).imagePath;
        String imageUrl;
        // A path containing this storage host fragment is already a full URL. Any other path is
        // appended to baseUrl/admin/, so uploads/a.png becomes baseUrl + admin/uploads/a.png.
        if (imagePath.contains("s3.amazonaws")) {

            imageUrl = tests.get(position).imagePath;
        }else {

            imageUrl = AppConfig.baseUrl+"admin/"+ tests.get(position).imagePath;
        }


        // Glide loads asynchronously and shows the test icon drawable if the load fails.
        Glide.with(context)
                .load(imageUrl)
                .error(R.drawable.testing_24dp)
                .into(holder.thumbnail);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTestDialog(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return tests.size();
    }


    /**
     * Builds a full-width, title-less dialog for the test at position and fills its labels, each
     * with a heading and the value on the next line.
     */
    private void showTestDialog(final int position){

        final Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layoutexamtext);
        WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height= WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        TextView txtTitle= (TextView) dialog.findViewById(R.id.txtTestTitle);
        TextView txtammount= (TextView) dialog.findViewById(R.id.txtammount);
        TextView txtSubject= (TextView) dialog.findViewById(R.id.txtSubject);
        TextView txtHours= (TextView) dialog.findViewById(R.id.txtHours);
        TextView txtStartTime= (TextView) dialog.findViewById(R.id.txtStarttime);
        TextView txtEndTime= (TextView) dialog.findViewById(R.id.txtEndtime);
        TextView txtTotalQuestion= (TextView) dialog.findViewById(R.id.txtTotalQuestion);

        Button btnStartTest= (Button) dialog.findViewById(R.id.btnStartTest);
        Button btnBack= (Button) dialog.findViewById(R.id.backbtn);
        View firstView=dialog.findViewById(R.id.firstView);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The top section is hidden only when there is neither a subject nor a price.
        if(tests.get(position).subject.equalsIgnoreCase("null") && tests.get(position).price.equalsIgnoreCase("0")){

            firstView.setVisibility(View.GONE);
        }

        txtTitle.setText(tests.get(position).title);

        if(tests.get(position).subject.equalsIgnoreCase("null")){

            txtSubject.setVisibility(View.GONE);
        }
        // The text is set even when the view was hidden above; hiding only changes visibility.
        txtSubject.setText(tests.get(position).subject+""+tests.get(position).subjectCode+"\n ");

        if(tests.get(position).price.equalsIgnoreCase("0")){

            txtammount.setVisibility(View.GONE);
        }
        txtHours.setText("Duration \n "+tests.get(position).duration+" Min");

        txtEndTime.setText("End Time \n "+tests.get(position).endTime);
        txtStartTime.setText("Start Time \n "+tests.get(position).startTime);

        // Counts and prices are compared as strings, so only the exact text "0" hides the row.
        if(tests.get(position).questionCount.equalsIgnoreCase("0")){

            txtTotalQuestion.setVisibility(View.GONE);
        }

        txtTotalQuestion.setText("Total Question \n "+tests.get(position).questionCount);
        txtammount.setText("Price \n"+ tests.get(position).price+" \n");


        btnStartTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Internal tests open in LivewebView with the URL as the "url" extra, and the
                // dialog closes. Any other type goes to whichever app handles the URL and leaves
                // the dialog open behind it.
                if(tests.get(position).type.equalsIgnoreCase("internal")){

                    Intent intent=new Intent(context, LivewebView.class);
                    intent.putExtra("url",tests.get(position).url);
                    context.startActivity(intent);
                    dialog.dismiss();
                }else{

                    Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(tests.get(position).url));
                    context.startActivity(intent);
                }
            }
        });

        dialog.show();
    }
}
