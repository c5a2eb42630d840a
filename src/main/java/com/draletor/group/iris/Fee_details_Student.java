/*
 * Shows an accounts summary: today's collection and expense, cash and bank handover (daily and
 * monthly), monthly collection and expense, and revenue. onCreate builds a non-cancelable progress
 * dialog, applies screenshot blocking from AppConfig.secureScreen, binds the views and wires two
 * buttons. The report button opens MainActivity with a "url" extra, and the back button closes the
 * screen. loadAccountDetails then shows the dialog and POSTs the AppConfig client, branch and user
 * ids. Either the response or the error listener dismisses the dialog, and a successful response
 * fills each text view with a rupee amount, or "-" when the amount is zero.
 */
package com.draletor.group.iris;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.dashboard.AppConfig;

public class Fee_details_Student extends AppCompatActivity {
    /**
     * Created with setCancelable(false), so the user cannot close it; only the two listeners in
     * loadAccountDetails dismiss it.
     */
    private ProgressDialog progressDialog;
    TextView todayCollectionText, todayExpenseText, handoverCashText, handoverBankText, monthlyCollectionText,
    monthlyExpenseText, revenueText, handoverMonthlyBankText, handoverMonthlyCashText;
    ImageView btnViewReport;
    ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_details__student);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        // Screenshot protection setting
        if(AppConfig.secureScreen.equals("true")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        btnViewReport = (ImageView)findViewById(R.id.btnViewReport);
        backButton = (ImageButton)findViewById(R.id.backbtn);
        todayCollectionText = (TextView)findViewById(R.id.txtTodaycollection);
        todayExpenseText = (TextView)findViewById(R.id.txttodayexpense);
        handoverCashText = (TextView)findViewById(R.id.txthandovercase);
        handoverBankText = (TextView)findViewById(R.id.txthandowerbank);
        monthlyCollectionText = (TextView)findViewById(R.id.txtmonthlycollection);
        monthlyExpenseText = (TextView)findViewById(R.id.txtmonthlyexpenxe);
        handoverMonthlyBankText = (TextView)findViewById(R.id.txthandovermonhlybank);
        handoverMonthlyCashText = (TextView)findViewById(R.id.txthandovermonhlycase);
        revenueText = (TextView)findViewById(R.id.txtrevenu);

        btnViewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity receives the relative path "dayfeereport/account" in the "url"
                // extra rather than a full address.
                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                intent.putExtra("url","dayfeereport/account");
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadAccountDetails();
    }

    /**
     * Must run after the views and progressDialog are assigned in onCreate, because the listeners
     * write to those fields.
     */
    public void  loadAccountDetails() {
        progressDialog.show();
        String url = AppConfig.baseUrl + "dashboarddata/userapi";
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        parseResponse(response);
                    }

                    public void parseResponse(String response) {
                        Log.e("Account details", response);
                        // Dismissed before parsing, so the dialog closes even when the JSON turns
                        // out to be malformed.
                        progressDialog.dismiss();

                        try {
                            // All nine getInt calls run before any text is set. A missing key, or
                            // a value that is not numeric, throws before the first setText,
                            // leaving every field at its layout default.
                            JSONObject rootObject = new JSONObject(response);
                            int totalExpense = rootObject.getInt("totalexpense");
                            int totalIncome = rootObject.getInt("totalIncome");
                            int todayIncome = rootObject.getInt("perdayincome");
                            int todayExpense = rootObject.getInt("perdayexpense");
                            int cashHandover = rootObject.getInt("handover_cash");
                            int monthlyHandoverCash = rootObject.getInt("handover_monthly_cash");
                            int bankHandover = rootObject.getInt("handover_bank");
                            int monthlyHandoverBank = rootObject.getInt("handover_monthly_bank");
                            int revenue = rootObject.getInt("revenue");

                            //set data
                            if(String.valueOf(revenue).equals("0")){
                                revenueText.setText("-");
                            }else {
                                revenueText.setText("₹ "+revenue);
                            }
                            if(String.valueOf(todayExpense).equals("0")){
                                todayExpenseText.setText("-");
                            }else {

                                todayExpenseText.setText("₹ " + todayExpense);
                            }
                            if(String.valueOf(todayIncome).equals("0")){
                                todayCollectionText.setText("-");
                            }else {
                                todayCollectionText.setText("₹ "+todayIncome);
                            }
                            if(String.valueOf(cashHandover).equals("0")){
                                handoverCashText.setText("-");
                            }else {
                                handoverCashText.setText("₹ " + cashHandover);
                            }
                            if(String.valueOf(bankHandover).equals("0")){
                                handoverBankText.setText("-");
                            }else {
                                handoverBankText.setText("₹ " + bankHandover);
                            }
                            if(String.valueOf(monthlyHandoverBank).equals("0")){
                                handoverMonthlyBankText.setText("-");
                            }else {
                                handoverMonthlyBankText.setText("₹ " + monthlyHandoverBank);
                            }
                            if(String.valueOf(monthlyHandoverCash).equals("0")){
                                handoverMonthlyCashText.setText("-");
                            }else {
                                handoverMonthlyCashText.setText("₹ " + monthlyHandoverCash);
                            }
                            // The "totalexpense" and "totalIncome" keys fill the monthly expense
                            // and monthly collection views.
                            if(String.valueOf(totalExpense).equals("0")){
                                monthlyExpenseText.setText("-");
                            }else {
                                monthlyExpenseText.setText("₹ " + totalExpense);
                            }
                            if(String.valueOf(totalIncome).equals("0")){
                                monthlyCollectionText.setText("-");
                            }else {
                                monthlyCollectionText.setText("₹ " + totalIncome);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }


                    }
                }, new Response.ErrorListener() {
            // Only the dialog is closed on a network error. No message is shown, and the fields
            // keep their layout defaults.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map getParams() {
                Map params = new HashMap();
                // datatype "accountsreport" is sent with the three ids. The ids are read from
                // AppConfig at send time, not when the request is built.
                params.put("clientID", AppConfig.clientId);
                params.put("branchID",AppConfig.branchId);

                params.put("userID", AppConfig.userId);
                params.put("datatype", "accountsreport");

                return params;
            }

            {
                // With this policy the timeout grows to 10, 20 and 40 seconds across three
                // attempts. The policy set below, with one retry, replaces it.
                int socketTimeout = 10000;// 10 seconds
                setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 2, 1.0f));
            }
        };
        // Two attempts in all: the first times out at 10 s and the retry at 20 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        Volley.newRequestQueue(this).add(stringRequest);

    }

}
