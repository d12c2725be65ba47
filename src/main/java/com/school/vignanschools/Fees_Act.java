/*
 * Shows a student's fees for a chosen academic year and runs a payment through the PayActivity
 * gateway screen. onCreate reads the school and student ids from the local SchoolParent table and
 * then asks for academic years. Once the spinner is filled, each selection calls fetchFeeDetails,
 * and FeeDetailsRunnable turns the reply into feeItems and an adapter. A payment tap calls
 * startPayment, which hands a request to submitTransaction; on success that opens PayActivity.
 * onActivityResult then sends the gateway's reply through confirmTransaction. Fields such as
 * discountAmounts, feeDtsIds, amountList, transactionId and lastTxnId carry one payment across
 * these steps.
 */
package com.school.vignanschools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.atom.mobilepaymentsdk.PayActivity;
import com.school.vignanschools.activities.Collections;
import com.school.vignanschools.activities.FeeReceiptActivity;
import com.school.vignanschools.adapter.FeeAdapter;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.model.FeeDueItem;
import com.school.vignanschools.network.JsonPostTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fees_Act extends BaseActivity  implements FeeAdapter.PaymentListener{
    Spinner yearSpinner;

    /**
     * The database file is named after its table and sits in the app's databases directory, which
     * onCreate works out.
     */
    private static String databaseDir = "", tableName = "SchoolParent";
    /**
     * Rows shown in the list. The list is created in onCreate before any fee request is sent, then
     * cleared and refilled by FeeDetailsRunnable.
     */
    ArrayList<FeeDueItem> feeItems;
    LinearLayout loader;
    ListView feesList;
    FeeAdapter feeAdapter;
    SharedPreferences prefs;
    SQLiteDatabase database;
    /**
     * studentId and schoolId come from the first SchoolParent row and go into every request. They
     * stay null if that read fails.
     */
    String databaseFile,studentId,schoolId,muteStatus="",userLogin="",studentName="",parentEmail="",transactionId="",
            selectedFeeId = "",lastTxnId,gatewayAvailable="",discountAmounts;
    /**
     * This is set only by a fee reply that carries a gateway object. The payment steps read its
     * login, password, product_id, account_number and hash-key entries.
     */
    JSONObject gatewayDetails=null;
    Button payNowButton;
    /**
     * Parallel lists: the label at an index is shown in the spinner, and the id at the same index
     * is sent as academic_year.
     */
    ArrayList<String> academicYearLabels,academicYearIds;

    /**
     * Reset to zero by each successful fee reply.
     */
    double totalDue = 0.d;

    /**
     * Hold the fee ids and amounts of the payment in progress. startPayment puts exactly one of
     * each, and onActivityResult sends them again with the gateway reply.
     */
    ArrayList<String> feeDtsIds = new ArrayList<>();
    ArrayList<String> amountList = new ArrayList<>();

    /**
     * Merchant transaction ids sent to the gateway but not yet confirmed. They are mirrored in the
     * "mer_txns" preference as List.toString text such as "[x1, x2]".
     */
    List<String> pendingTxnIds = new ArrayList<>();

    /**
     * Stays 0 until a mode-"1" fee reply is processed. While it is 0, spinner picks send mode "1",
     * which allows FeeDetailsRunnable's automatic year switch.
     */
    int selectionMode = 0;
    /**
     * Posts the school id to the academic-years service. On success it fills the spinner and
     * attaches the listener that drives every later fee load.
     */
    private void loadAcademicYears(JSONObject reqInfo, String loginUrl)
    {
        JsonPostTask jsonPostTask = new JsonPostTask(this, reqInfo, loginUrl,new ResponseListener() {
            @Override
            public void onResponse(String message) {
                Log.e("fee_details",message);
                // A null or empty reply only shows a retry message and leaves the spinner without
                // an adapter.
                if(message!=null&& !message.equals("")) {

                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            JSONArray yearsArray = jsonObject.getJSONArray("academicYears");
                            // The lists are cleared first so a repeated success does not duplicate
                            // the two years.
                            academicYearIds.clear();
                            academicYearLabels.clear();
                            // The offered years are fixed; the server list is read but not shown
                            academicYearLabels.add("2020-2021");
                            academicYearIds.add("7");
                            academicYearLabels.add("2021-2022");
                            academicYearIds.add("8");
                            for(int i=0;i<yearsArray.length();i++)
                            {
                                JSONObject obj = yearsArray.getJSONObject(i);
                            }

                            ArrayAdapter<String> academicAdapter = new ArrayAdapter<String>(Fees_Act.this, android.R.layout.simple_dropdown_item_1line, academicYearLabels);
                            yearSpinner.setAdapter(academicAdapter);

                            // A Spinner reports its initial selection once laid out, so attaching
                            // this listener starts the first fee load for position 0, which is
                            // year "7".
                            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                    // i is the spinner position and indexes academicYearIds in the
                                    // order the ids were added above.
                                    if(selectionMode == 0)
                                    {
                                        NetworkChecker checker = new NetworkChecker(Fees_Act.this);
                                        if(checker.isConnected()) {
                                            try {
                                                JSONObject reqInfo = new JSONObject();
                                                reqInfo.put("school_id", schoolId);
                                                reqInfo.put("student_id", studentId);
                                                reqInfo.put("academic_year", academicYearIds.get(i));
                                                fetchFeeDetails(reqInfo, appConfig.getBaseUrl() + "get-fee-details.php",academicYearIds.get(i),"1");
                                            } catch (Exception e) {
                                                Log.e("Exception", e.toString());
                                            }
                                        }
                                        else
                                        {
                                            Toast.makeText(Fees_Act.this,"Your not connected to internet",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    else
                                    {
                                        NetworkChecker checker = new NetworkChecker(Fees_Act.this);
                                        if(checker.isConnected()) {
                                            try {
                                                JSONObject reqInfo = new JSONObject();
                                                reqInfo.put("school_id", schoolId);
                                                reqInfo.put("student_id", studentId);
                                                reqInfo.put("academic_year", academicYearIds.get(i));
                                                // Same request as above, but with mode "2", so
                                                // FeeDetailsRunnable neither switches years nor
                                                // changes selectionMode.
                                                fetchFeeDetails(reqInfo, appConfig.getBaseUrl() + "get-fee-details.php",academicYearIds.get(i),"2");
                                            } catch (Exception e) {
                                                Log.e("Exception", e.toString());
                                            }
                                        }
                                        else
                                        {
                                            Toast.makeText(Fees_Act.this,"Your not connected to internet",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                        } else {

                            // Any status other than success is shown as its own text.
                            Toast.makeText(Fees_Act.this, "" + status, Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast.makeText(Fees_Act.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        jsonPostTask.execute();
    }
    /**
     * Shows the loader, which FeeDetailsRunnable hides again, and posts the request. Its
     * FeeResponseHandler carries this year and mode to the reply; the URL is used exactly as
     * given.
     */
    final void fetchFeeDetails(JSONObject reqInfo,String loginUrl,String academicYear,String mode/* "1" - first load, "2" - later loads*/)
    {
        loader.setVisibility(View.VISIBLE);

        JsonPostTask jsonPostTask = new JsonPostTask(this, reqInfo, loginUrl,new FeeResponseHandler(this, mode, academicYear));
        jsonPostTask.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_);

        yearSpinner = findViewById(R.id.academic_year);

        loader = findViewById(R.id.shimmerFrame);
        // Opens a separate fee screen and does not use this activity's payment fields.
        payNowButton = findViewById(R.id.paynow);
        // Opens the one-time, monthly and term-wise fees, which are paid on their own screen.
        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Fees_Act.this, com.school.vignanschools.FeeModuleNew.FeeActivity_new.class));
            }
        });


        academicYearIds = new ArrayList<>();
        academicYearLabels = new ArrayList<>();
        // This is the same preference file that submitTransaction and confirmTransaction write
        // "mer_txns" into. "[x1, x2]" splits into "x1" and " x2", which are then trimmed; an empty
        // stored value gives one blank piece, which is skipped.
        prefs = getSharedPreferences("Users", MODE_PRIVATE);
        // Ids still pending from earlier runs (stored as "[a, b]") are kept, not overwritten.
        for (String id : prefs.getString("mer_txns", "").replace("[", "").replace("]", "").split(","))
            if (!id.trim().equals("")) pendingTxnIds.add(id.trim());
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("VIEW FEE");
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
        ab.setDisplayUseLogoEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        // With home-as-up enabled, the arrow arrives as android.R.id.home in
        // onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);
        try
        {
            // Below API 17 the data directory is taken as the parent of the files directory.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            }
            else databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            databaseFile = databaseDir + tableName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            Cursor cursor;
            // Only the first row is read. With no rows, moveToFirst fails, getString throws, and
            // the catch leaves all the ids at their earlier values.
            cursor = database.rawQuery("select uemail,student_name,mute,ulogin,school_id,student_id from SchoolParent",null);
            cursor.moveToFirst();

            parentEmail = cursor.getString(cursor.getColumnIndex("uemail"));

            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            muteStatus = cursor.getString(cursor.getColumnIndex("mute"));
            userLogin = cursor.getString(cursor.getColumnIndex("ulogin"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // feeItems must exist before any fee reply arrives, because the runnable clears it and
        // adds to it.
        feeItems = new ArrayList<>();

        NetworkChecker checker = new NetworkChecker(this);
        if(checker.isConnected()) {
            try {
                JSONObject reqInfo = new JSONObject();
                // org.json drops a key whose value is null, so a failed database read sends no
                // school_id at all.
                reqInfo.put("school_id", schoolId);
                loadAcademicYears(reqInfo, appConfig.getBaseUrl() + "get-academic-years.php");
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        }
        else
        {
            Toast.makeText(this,"Your not connected to internet",Toast.LENGTH_SHORT).show();
        }
        // feesList is read only in the fee reply's runnable, which sets the adapter on it.
        feesList = findViewById(R.id.fees_list);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.fee_history, menu);
        // The item uses a custom action view, so taps go to this listener rather than to
        // onOptionsItemSelected.
        LinearLayout layoutNotify = (LinearLayout) menu.findItem(R.id.fee_history).getActionView();
        layoutNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Fees_Act.this, Collections.class));
            }
        });
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow set in onCreate acts like Back; the call still falls through to the
            // superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts paying one fee. It resets the payment fields to this fee and builds the request that
     * submitTransaction posts; a successful reply opens PayActivity.
     */
    @Override
    public void startPayment(int position,String amount,String name,String phone,String email,String feeDtsId,String discounts) {
        feeDtsIds.clear();
        amountList.clear();

        selectedFeeId = feeDtsId;
        discountAmounts = discounts;

        feeDtsIds.add(feeDtsId);
        amountList.add(amount);
        // A non-integer amount throws here, outside the try below. A padded value such as "0500"
        // is sent as "500".
        int amountValue = Integer.parseInt(amount);
        NetworkChecker checker = new NetworkChecker(this);
        if(checker.isConnected()) {
            try {
                Date now = new Date();
                // Gives 14 digits, e.g. 14:05:09 is written as 140509.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String timestamp = sdf.format(now);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String dateText = sdf2.format(now);
                JSONObject reqInfo = new JSONObject();
                reqInfo.put("date", dateText);
                reqInfo.put("surcharge", "NO");
                reqInfo.put("CardNumber", "");
                // gatewayDetails is null until a fee reply brings gateway details. Until then this
                // line throws, and the catch only prints the trace, so no request is sent.
                reqInfo.put("prod", gatewayDetails.getString("product_id"));
                reqInfo.put("clientcode", "001");
                reqInfo.put("mmp_txn", "");
                reqInfo.put("signature", "");
                reqInfo.put("udf5", "");
                reqInfo.put("amt", "" + amountValue);
                reqInfo.put("udf6", "");
                reqInfo.put("udf3", "");
                reqInfo.put("merchant_id", gatewayDetails.getString("login"));
                reqInfo.put("udf4", "");
                reqInfo.put("udf1", "");
                reqInfo.put("udf2", "");
                reqInfo.put("auth_code", "");
                reqInfo.put("discriminator", "All");
                // The email followed by the 14-digit timestamp. The id later given to PayActivity
                // is the mer_txn that the server returns.
                reqInfo.put("mer_txn", parentEmail + timestamp);
                reqInfo.put("bank_txn", "");
                reqInfo.put("udf9", "");
                reqInfo.put("ipg_txn_id", "");
                reqInfo.put("bank_name", "");
                reqInfo.put("desc", "");
                reqInfo.put("f_code", "");
                reqInfo.put("school_id", schoolId);
                reqInfo.put("student_id", studentId);
                // List.toString gives "[101, 102]", and stripping brackets and spaces leaves
                // "101,102". Since startPayment adds one entry, this is just the single id.
                reqInfo.put("fee_dts_id", feeDtsIds.toString().replace("[","").replace("]","").replace(" ",""));
                reqInfo.put("amounts", amountList.toString().replace("[","").replace("]","").replace(" ",""));
                // The discounts text is passed through exactly as the adapter gave it.
                reqInfo.put("discount_amounts", discountAmounts);
                // The same dd/MM/yyyy HH:mm:ss text as "date" goes on to the payment screen.
                submitTransaction(reqInfo, appConfig.getBaseUrl() + ApiUrls.paymentRequestService,amount,sdf2.format(now));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
            Toast.makeText(Fees_Act.this, "Please check your internet connectivity !", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code that launchPayment uses for PayActivity.
        if(requestCode == 1) {
            if (data != null) {
                String status = data.getStringExtra("status");

                // Parallel arrays whose keys and values are paired by index into
                // feeTransactionData.
                String resKeyArray[] = data.getStringArrayExtra("responseKeyArray");
                String resValueArray[] = data.getStringArrayExtra("responseValueArray");

                if(resKeyArray != null && resValueArray != null)
                {
                    String f_code = "";
                    JSONObject feeTransactionData = new JSONObject();
                    for(int i=0;i<resKeyArray.length;i++)
                    {
                        if(resKeyArray[i].equals("f_code"))
                        {
                            f_code = resValueArray[i];
                        }
                        try {


                            feeTransactionData.put(resKeyArray[i], resValueArray[i]);

                            Log.e("dtaaar",resKeyArray[i] + " resValue : "+resValueArray[i] + f_code);
                        }
                        catch (Exception e)
                        {e.printStackTrace();}
                    }
                    try
                    {
                        // This app's ids are added after the gateway fields, and put replaces any
                        // gateway entry with the same name. transaction_id is the server id saved
                        // by submitTransaction.
                        feeTransactionData.put("school_id", schoolId);
                        feeTransactionData.put("student_id", studentId);
                        feeTransactionData.put("discount_amounts", discountAmounts);
                        feeTransactionData.put("transaction_id", transactionId);
                        // Rebuilt from the lists that startPayment filled, so they must still
                        // describe the payment that launched PayActivity.
                        feeTransactionData.put("fee_dts_id", feeDtsIds.toString().replace("[","").replace("]","").replace(" ",""));
                        feeTransactionData.put("amounts", amountList.toString().replace("[","").replace("]","").replace(" ",""));
                        confirmTransaction(feeTransactionData, appConfig.getBaseUrl() + ApiUrls.paymentResponseService);
                    }
                    catch (Exception e)
                    {

                        e.printStackTrace();
                    }
                }


            }
        }
    }

    /**
     * Posts the payment request. On status 1 it opens PayActivity with the transaction details the
     * server returns and records the merchant id as pending.
     */
    public void submitTransaction(JSONObject reqInfo, String loginUrl,String amount,String date)
    {
        JsonPostTask jsonPostTask = new JsonPostTask(this, reqInfo, loginUrl,new ResponseListener() {
            @Override
            public void onResponse(String message) {
                Log.e("Transaction_Sending",reqInfo.toString());
                Log.e("Transaction_Response",message);
                // A reply of "" shows a retry message. Any status other than 1 does nothing
                // visible.
                if(!message.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            // Kept for onActivityResult, which sends it back as transaction_id.
                            transactionId = jsonObject.getString("transaction_id");
                            String merTxn = jsonObject.getString("mer_txn");
                            String phone = jsonObject.getString("residence_phone");
                            String email = jsonObject.getString("parent_email");

                            launchPayment(amount,date, merTxn,phone,email);
                            // lastTxnId names the id that confirmTransaction will remove. The
                            // whole list is saved so the id survives a restart and is reloaded in
                            // onCreate.
                            lastTxnId = merTxn;
                            pendingTxnIds.add(merTxn);
                            prefs.edit().putString("mer_txns",pendingTxnIds.toString()).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(Fees_Act.this,"Please try again",Toast.LENGTH_SHORT).show();
                }
            }
        });
        jsonPostTask.execute();
    }
    /**
     * Posts the gateway result along with this app's ids. Either outcome drops lastTxnId from the
     * pending list; success then opens the receipt, and failure reopens this screen.
     */
    public void confirmTransaction(JSONObject requestBody, String url)
    {
        JsonPostTask jsonPostTask = new JsonPostTask(this, requestBody, url,new ResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("SucessResponse",result);
                try {

                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    if (status == 1) {
                        // remove drops only the first matching id. An empty list is stored as ""
                        // rather than "[]".
                        pendingTxnIds.remove(lastTxnId);
                        if(pendingTxnIds.size()==0)
                            prefs.edit().putString("mer_txns","").apply();
                        else
                            prefs.edit().putString("mer_txns",pendingTxnIds.toString()).apply();
                        // A reply without invoice_id throws here after the pending id was already
                        // removed, so neither screen change happens.
                        String invoiceId = object.getString("invoice_id");
                        finish();
                        startActivity(new Intent(getApplicationContext(),FeeReceiptActivity.class).putExtra("invoice_id",invoiceId));
                    }
                    else
                    {
                        pendingTxnIds.remove(lastTxnId);
                        if(pendingTxnIds.size()==0)
                            prefs.edit().putString("mer_txns","").apply();
                        else
                            prefs.edit().putString("mer_txns",pendingTxnIds.toString()).apply();
                        // Restarting with the same intent reloads the academic years and fees from
                        // scratch, with no animation for the swap.
                        Intent intent = getIntent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        startActivity(intent);
                        finish();
                        Toast.makeText(Fees_Act.this,"Transaction failed / Cancelled by You",Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        jsonPostTask.execute();
    }

    /**
     * Fills PayActivity's extras from gatewayDetails and the server's transaction values, then
     * waits for the result under request code 1. A missing gateway key throws JSONException, and
     * nothing is started.
     */
    private void launchPayment(String amount, String date, String mer_txn, String phone, String email)
    {
        try {
            Intent paymentIntent = new Intent(this, PayActivity.class);
            paymentIntent.putExtra("merchantId",gatewayDetails.getString("login"));
            paymentIntent.putExtra("txnscamt","0");
            paymentIntent.putExtra("loginid",gatewayDetails.getString("login"));
            paymentIntent.putExtra("password",gatewayDetails.getString("password"));
            paymentIntent.putExtra("prodid", gatewayDetails.getString("product_id"));
            paymentIntent.putExtra("txncurr","INR");
            paymentIntent.putExtra("clientcode","007");
            paymentIntent.putExtra("custacc",gatewayDetails.getString("account_number"));
            // amt is the amount text as the adapter gave it, not the integer form sent in the
            // payment request.
            paymentIntent.putExtra("amt",amount);
            // txnid is the server's mer_txn, which is also the id that pendingTxnIds records.
            paymentIntent.putExtra("txnid",mer_txn);
            paymentIntent.putExtra("date",date);
            paymentIntent.putExtra("customerEmailID",email);
            paymentIntent.putExtra("ru","https://payment.atomtech.in/mobilesdk/param");
            paymentIntent.putExtra("customerMobileNo",phone);
            paymentIntent.putExtra("optionalUdf9",parentEmail);
            paymentIntent.putExtra("optionalUdf10",studentName);
            paymentIntent.putExtra("discriminator","All");
            // Both hash keys come from the gateway object of the most recent fee reply that had
            // one.
            paymentIntent.putExtra("signature_request",gatewayDetails.getString("request_hash_key"));
            paymentIntent.putExtra("signature_response",gatewayDetails.getString("response_hash_key"));
            startActivityForResult(paymentIntent, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
