package com.draletor.group.iris;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.draletor.group.iris.forms.AddTeacher;

import app.adapter.SearchAdapter;
import school.menu.MenuItem;

/**
 * The admin home's module dialogs. Each show...Menu() lists the MenuItem.adminMenu entries of one
 * group; a tap opens the entry's path in MainActivity, as the teacher's and student's dialogs do.
 * The path and label are picked as SearchActivity picks them, less its caption-only case:
 * alternatePath (labelled with the section alone), else link (labelled with the title, "in" its
 * section). The "teacher_add" entry opens the AddTeacher form instead.
 */
public class DashboardMenus {

    Activity activity;

    public DashboardMenus(Activity activity) {
        this.activity = activity;
    }

    public void showImportantDateMenu() {
        showGroupMenu("Important Date");
    }

    public void showClassManagementMenu() {
        showGroupMenu("Class &amp; Subject");
    }

    public void showStudentManagementMenu() {
        showGroupMenu("Student Managment");
    }

    public void showTeacherManagementMenu() {
        showGroupMenu("Teacher/Staff Managment");
    }

    public void showStudyMaterialMenu() {
        showGroupMenu("Assignment/Study Material");
    }

    public void showExamMenu() {
        showGroupMenu("Examination");
    }

    public void showTestMenu() {
        showGroupMenu("Online Examination");
    }

    public void showAccountingMenu() {
        showGroupMenu("Accounts");
    }

    public void showPayrollManagementMenu() {
        showGroupMenu("Payroll");
    }

    public void showDepartmentMenu() {
        showGroupMenu("Department");
    }

    public void showLibraryMenu() {
        showGroupMenu("Library");
    }

    public void showTransportManagementMenu() {
        showGroupMenu("Transport");
    }

    public void showHostelMenu() {
        showGroupMenu("Hostel");
    }

    public void showNoticeboardMenu() {
        showGroupMenu("Notice &amp; SMS");
    }

    public void showMessageMenu() {
        showGroupMenu("Message Box");
    }

    public void showCounsellorMenu() {
        showGroupMenu("Counsellor Managment");
    }

    public void showUserMenu() {
        showGroupMenu("User Managment");
    }

    public void showBranchMenu() {
        showGroupMenu("Branch Managment");
    }

    public void showVisitorMenu() {
        showGroupMenu("Visitor Managment");
    }

    /**
     * Shows one dialog with the entries of the given groups, in adminMenu order, titled with the
     * first group's name.
     */
    private void showGroupMenu(String... groups) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.layout_dashboard_menu);
        dialog.setCancelable(true);

        List<String> groupNames = Arrays.asList(groups);
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> sections = new ArrayList<>();
        final ArrayList<String> paths = new ArrayList<>();
        for (Object entry : MenuItem.adminMenu) {
            MenuItem item = (MenuItem) entry;
            if (!groupNames.contains(item.group)) {
                continue;
            }
            if (!item.alternatePath.isEmpty()) {
                names.add(item.section);
                sections.add("");
                paths.add(item.alternatePath);
            } else if (!item.link.isEmpty()) {
                names.add(item.title);
                sections.add(item.section);
                paths.add(item.link);
            }
        }

        TextView title = (TextView) dialog.findViewById(R.id.txttitle);
        title.setText(Html.fromHtml(groups[0]));
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setAdapter(new SearchAdapter(activity, names, sections));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add-teacher entry has its own form screen; every other path is a portal page.
                Intent intent = new Intent(activity.getApplicationContext(),
                        paths.get(position).startsWith("teacher_add/") ? AddTeacher.class : MainActivity.class);
                intent.putExtra("url", paths.get(position));
                activity.startActivity(intent);
            }
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
