/*
 * Loads a student's fee data for an academic year and lets the parent pay it through a payment SDK
 * activity. onCreate reads the school and student ids from the local SQLite database, and the year
 * spinner then triggers loadFeeDetails, which fills three tabbed views (one-time, monthly full
 * payment, and monthly and termwise lists) along with gatewayDetails. Pay actions go through
 * initiatePayment or onPayClicked, which build a pre-request; submitPreRequest posts it and, on
 * success, opens either SubPayActivity or the gateway. onActivityResult forwards the gateway's
 * result to submitPaymentUpdate, which reloads the screen when the server accepts it.
 * selectedFeeIds and selectedAmounts must be set before a payment starts, because the result step
 * sends them again.
 */
package com.school.vignanschools.FeeModuleNew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.atom.mobilepaymentsdk.PayActivity;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity behind the fee screen; it also receives row Pay clicks from every FeeListAdapter it
 * creates, because loadFeeDetails registers this instance as the adapter listener.
 */
public class FeeActivity_new extends BaseActivity implements  FeeListAdapter.OnPayClickListener {

    /**
     * gatewayAvailable becomes "Yes" or "No" in loadFeeDetails and is copied into each FeeItem;
     * muteValue and userLogin are only filled from the local database row.
     */
    String gatewayAvailable="", muteValue = "",userLogin="",studentName="";
    /**
     * userEmail prefixes the merchant transaction id, and transactionId is taken from a successful
     * pre-request response and sent back with the payment update.
     */
    String userEmail="", transactionId="";
    ListView feesListView, termwiseListView;
    TextView balanceView, mobileUsageHeadView, totalAmountValueView, monthlyBalanceView, onetimeTab, termwiseTab, monthlyTab, monthlyFeeHeadView, totalMonthlyView;
    LinearLayout mobileUsageLayout, monthlyFeeLayout;
    /**
     * schoolId and studentId come from the local database in onCreate; the two DtsId fields come
     * from the fee response, and mobileFeeDtsId decides in submitPreRequest which payment screen
     * opens.
     */
    String schoolId,studentId,monthlyFeeDtsId,mobileFeeDtsId;
    String merchantTxnId="";
    /**
     * monthlyBalance holds the raw "balance" value of the monthly full-payment block and is sent
     * as the amounts list for that payment; selectedFeeDtsIds is assigned only in onPayClicked.
     */
    String monthlyBalance,selectedFeeDtsIds="";
    /**
     * Stays null until a fee response carries a gateway_details object; every payment builder
     * reads product_id and login from it inside a try block, so with null nothing is sent and only
     * a stack trace is printed.
     */
    JSONObject gatewayDetails=null;
    TextView totalAmountView;

    /**
     * Serves as both the database file name and the table name in the query in onCreate.
     */
    private static String tableName = "SchoolParent";
    private static String dbDirectory = "";
    String databasePath;
    SQLiteDatabase database;
    /**
     * Set only when the payment update comes back empty; the timer then dismisses the blocking
     * dialog after three minutes.
     */
    CountDownTimer paymentTimer;
    int paymentState=0;
    ProgressDialog progressDialog;

    Spinner yearSpinner;
    /**
     * Created empty so that the tab click handler and the "no data" check can call length() before
     * any response arrives.
     */
    JSONObject mobileUsageJson = new JSONObject(), monthlyFeeJson = new JSONObject();
    Button mobilePayButton, monthlyPayButton;
    FeeListAdapter feeAdapter;
    ArrayList<String> yearIds,yearLabels;
    /**
     * feeDetails backs the monthly tab list and termwiseDetails backs the termwise list; each
     * entry is one fee head with its rows as child FeeItems.
     */
    ArrayList<FeeItem> feeDetails, termwiseDetails;
    double payAmount=0;

    /**
     * Ids and amounts of the fee being paid, joined to comma strings by stripping the list
     * brackets and spaces, e.g. ["12","34"] prints "[12, 34]" and becomes "12,34";
     * onActivityResult sends them again, so they must still describe the current payment when the
     * gateway returns.
     */
    ArrayList<String> selectedFeeIds = new ArrayList<>();
    ArrayList<String> selectedAmounts = new ArrayList<>();

    /**
     * Handles a Pay click from a list row by recording a single selection and building the same
     * pre-request as initiatePayment, with the amount taken from the row instead of a view.
     */
    @Override
    public void onPayClicked(int position, String amount,String balances, String term,String gatewayAvailable,String feeDtsIds,String payFeeDtsIds) {
        selectedFeeIds.clear();
        selectedAmounts.clear();
        // The single list entry is the row's id string as given, so the joined value equals
        // payFeeDtsIds with any spaces removed.
        selectedFeeDtsIds=payFeeDtsIds;
        selectedFeeIds.add(payFeeDtsIds);
        selectedAmounts.add(balances);
        // amount must be a whole-number string, because this parse runs before the try block;
        // stored as a double, 1500 later prints as "1500.0" in the amt field.
        payAmount=Integer.parseInt(amount);

        if (new NetworkChecker(FeeActivity_new.this).isConnected() ){
            try {
                Date date = new Date();
                String dateFormat="yyyyMMddHHmmss";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                // A 14-digit yyyyMMddHHmmss stamp; appended to userEmail it forms mer_txn, so two
                // requests from one user in the same second get the same value.
                String merchTxnId  =simpleDateFormat.format(date);
                // The same Date is formatted a second time for the request's date field and the
                // gateway's date extra, so both stamps match.
                dateFormat="dd/MM/yyyy HH:mm:ss";
                simpleDateFormat=new SimpleDateFormat(dateFormat);
                String dateNow=simpleDateFormat.format(date);

                JSONObject jsObject1=new JSONObject();
                jsObject1.put("date",dateNow);
                jsObject1.put("surcharge","NO");
                jsObject1.put("CardNumber","");
                // Reading gateway_details here means a screen loaded without gateway data stops in
                // the catch block below.
                jsObject1.put("prod",gatewayDetails.getString("product_id"));
                jsObject1.put("clientcode","001");
                jsObject1.put("mmp_txn","");
                jsObject1.put("signature","");
                jsObject1.put("udf5","");
                // Concatenating the double gives a decimal string such as "1500.0", while the
                // original amount string is what goes on to the gateway.
                jsObject1.put("amt",""+payAmount);
                jsObject1.put("udf6","");
                jsObject1.put("udf3","");
                jsObject1.put("merchant_id",gatewayDetails.getString("login"));
                jsObject1.put("udf4","");
                jsObject1.put("udf1","");
                jsObject1.put("udf2","");
                jsObject1.put("auth_code","");
                jsObject1.put("discriminator","All");
                jsObject1.put("mer_txn",userEmail+merchTxnId);
                jsObject1.put("bank_txn","");
                jsObject1.put("udf9","");
                jsObject1.put("ipg_txn_id","");
                jsObject1.put("bank_name","");
                jsObject1.put("desc","");
                jsObject1.put("f_code","");
                jsObject1.put("school_id",schoolId);
                jsObject1.put("student_id",studentId);
                // Built from the lists filled at the top of this method; onActivityResult rebuilds
                // the same two strings from the same lists.
                jsObject1.put("fee_dts_id",selectedFeeIds.toString().replace("[","").replace("]","").replace(" ",""));
                jsObject1.put("amounts",selectedAmounts.toString().replace("[","").replace("]","").replace(" ",""));
                Log.e("updatedPaymentRequest",jsObject1.toString());
                String svc = appConfig.getBaseUrl()+ ApiUrls.paymentRequestService;
                // Passes the row's amount string and dateNow on, so the gateway is launched with
                // the exact amount and date used in this request.
                submitPreRequest(jsObject1,amount,dateNow,svc);



            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(FeeActivity_new.this, "Please check your internet connectivity !", Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * Receives the payment SDK result; request code 1 is the one used by launchPaymentGateway,
     * while SubPayActivity is started without a result and never reaches this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 1) {
            if(data != null){
                data.getStringExtra("status");
                // The SDK returns its fields as two parallel arrays; entry i of the key array
                // pairs with entry i of the value array.
                String str[]=data.getStringArrayExtra("responseKeyArray");
                String str1[]=data.getStringArrayExtra("responseValueArray");
                if(str != null && str1 != null){
                    String f_code="";
                    JSONObject json=new JSONObject();
                    // Every key and value pair is copied into the update body as is, so the server
                    // receives all gateway fields, not only f_code.
                    for(int i=0;i<str.length;i++){
                        if(str[i].equals("f_code")){
                            f_code=str1[i];
                        }
                        try {
                            json.put(str[i],str1[i]);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // Adds the ids that tie the gateway result to the pre-request: transactionId
                    // from submitPreRequest and the same fee ids and amounts that were sent before
                    // the gateway opened.
                    try {
                        json.put("school_id",schoolId);
                        json.put("student_id",studentId);
                        json.put("transaction_id",transactionId);
                        json.put("fee_dts_id",selectedFeeIds.toString().replace("[","").replace("]","").replace(" ",""));
                        json.put("amounts",selectedAmounts.toString().replace("[","").replace("]","").replace(" ",""));
                        submitPaymentUpdate(json,appConfig.getBaseUrl()+ ApiUrls.paymentResponseService);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Posts the school, student and year query and rebuilds all three tabs from the reply; it sets
     * gatewayDetails, gatewayAvailable and the DtsId fields that the payment paths read later.
     */
    private void loadFeeDetails(JSONObject jsObject1, String svc) {
        JsonPostTask jt = new JsonPostTask(FeeActivity_new.this, jsObject1, svc, new ResponseListener() {

            @Override
            public void onResponse(String response) {

                // A null or empty reply shows the retry toast below, while a reply whose status is
                // not "success" changes nothing on screen.
                if(response != null && !response.equals("")){
                    try {
                        JSONObject job=new JSONObject(response);



                        if(job.getString("status").equals("success")){
                            // Resets the row amount so that no value from an earlier payment is
                            // carried into a reload.
                            payAmount=0;
                            if(job.has("MobileAppUsage")){
                                mobileUsageJson=job.getJSONObject("MobileAppUsage");
                                // An empty MobileAppUsage object hides the one-time block; a
                                // missing key leaves the block and mobileUsageJson as they were
                                // before this load.
                                if(mobileUsageJson.length()==0){
                                    mobileUsageLayout.setVisibility(View.GONE);

                                }else{
                                    mobileUsageLayout.setVisibility(View.VISIBLE);
                                    // total_fee and balance are read as ints and shown as their
                                    // string form, so fractional values are not displayed.
                                    String totalFee=String.valueOf(mobileUsageJson.getInt("total_fee"));

                                    mobileFeeDtsId=mobileUsageJson.getString("fee_dts_id");

                                    totalAmountValueView.setText(totalFee);
                                    String balance=String.valueOf(mobileUsageJson.getInt("balance"));

                                    // The button label is the state that the click handler in
                                    // onCreate tests: "PAY NOW" starts a payment and "PAID" only
                                    // shows a toast.
                                    if(!balance.equals("0")){
                                        mobilePayButton.setText("PAY NOW");
                                    }else{
                                        mobilePayButton.setText("PAID");
                                        mobilePayButton.setBackgroundColor(Color.parseColor("#ffc300"));
                                    }

                                    // Converts term_date from yyyy-MM-dd to dd/MM/yyyy for the
                                    // header; if parsing fails, the header keeps its old text but
                                    // the balance is still shown.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date date = simpleDateFormat.parse(mobileUsageJson.getString("term_date"));

                                        simpleDateFormat.applyPattern("dd/MM/yyyy");
                                        String termDate = simpleDateFormat.format(date);

                                        mobileUsageHeadView.setText(mobileUsageJson.getString("fee_head")+" - ("+termDate+") ");

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }


                                    balanceView.setText(balance);
                                }
                            }

                            // Monthly full-payment block: total_fee and total_balance are shown
                            // only when present, and balance is kept as a string because it is
                            // sent later as the amounts list.
                            if(job.has("MonthlyFeeFullPayment")){
                                monthlyFeeJson=job.getJSONObject("MonthlyFeeFullPayment");
                                if(monthlyFeeJson.length() == 0 ){
                                    monthlyFeeLayout.setVisibility(View.GONE);
                                }
                                else {
                                    monthlyFeeLayout.setVisibility(View.VISIBLE);
                                    monthlyFeeDtsId=monthlyFeeJson.getString("fee_dts_id");
                                    if(monthlyFeeJson.has("total_fee")) {
                                        String monthlyTotal=String.valueOf(monthlyFeeJson.getInt("total_fee"));
                                        totalMonthlyView.setText(monthlyTotal);
                                    }

                                    if(monthlyFeeJson.has("total_balance")) {
                                        String totalBalance=String.valueOf(monthlyFeeJson.getInt("total_balance"));
                                        monthlyBalanceView.setText(totalBalance);
                                    }

                                    if(monthlyFeeJson.has("balance")){
                                        monthlyBalance=monthlyFeeJson.getString("balance");
                                    }


                                    monthlyFeeHeadView.setText(monthlyFeeJson.getString("fee_head")+" Full Payment");



                                    // total_balance is read again here without a has() check, and
                                    // the button offers payment only when it is above zero.
                                    if(monthlyFeeJson.getInt("total_balance")>0) {
                                        monthlyPayButton.setText("PAY NOW");
                                    }else{
                                        monthlyPayButton.setText("PAID");
                                        monthlyPayButton.setBackgroundColor(Color.parseColor("#ffc300"));
                                    }
                                }

                            }

                            // The server sends the literal false when no gateway is set up, and
                            // get() then returns Boolean false; any other value is read as an
                            // object holding the gateway credentials.
                            if(job.get("gateway_details").equals(false)){
                                gatewayAvailable="No";
                            }else {
                                gatewayAvailable="Yes";
                                gatewayDetails=job.getJSONObject("gateway_details");
                            }

                            // Clears the monthly list and any earlier selection before rebuilding;
                            // the adapter is only notified when the new data is empty, since
                            // otherwise a new adapter is created below.
                            feeDetails.clear();
                            selectedFeeIds.clear();
                            selectedAmounts.clear();
                            JSONObject feeHeadsJson=job.getJSONObject("feeDetails");
                            if(feeHeadsJson.length()==0){
                                if(feeAdapter!=null) {
                                    feeAdapter.notifyDataSetChanged();
                                }
                            }
                            else if(feeHeadsJson.length() != 0) {
                                // Each key is a fee head whose array lists that head's
                                // instalments; one parent FeeItem per head holds the rows as
                                // children together with their joined ids and balances.
                                Iterator<?> keys = feeHeadsJson.keys();
                                while (keys.hasNext()) {
                                    String key = (String) keys.next();
                                    FeeItem item = new FeeItem();
                                    item.setGatewayAvailable(gatewayAvailable);
                                    item.setFeeHead(key);
                                    JSONArray jsonArray = feeHeadsJson.getJSONArray(key);
                                    ArrayList<FeeItem> feeItems=new ArrayList<>();

                                    ArrayList<String> ids=new ArrayList<>();
                                    ArrayList<String> aBalances=new ArrayList<>();
                                    int tBalance=0;
                                    int aBalance=0;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        FeeItem feeItem=new FeeItem();
                                        feeItem.setFeeDtsId(jsonObject.getString("fee_dts_id"));
                                        feeItem.setFeeHead(jsonObject.getString("fee_head"));
                                        feeItem.setTermDate(jsonObject.getString("term_date"));
                                        feeItem.setTotalFee(jsonObject.getString("total_fee"));

                                        // Both sums add "balance", so the parent's total fee and
                                        // total balance get the same number; e.g. balances 500, 0
                                        // and 250 give 750 for both.
                                        tBalance=tBalance+jsonObject.getInt("balance");
                                        aBalance=aBalance+jsonObject.getInt("balance");

                                        feeItem.setBalance(jsonObject.getString("balance"));

                                        ids.add(jsonObject.getString("fee_dts_id"));
                                        aBalances.add(jsonObject.getString("balance"));
                                        feeItems.add(feeItem);
                                    }

                                    // Status "1" marks a head whose balances add up to zero and
                                    // "2" any other head; in the example above 750 gives "2".
                                    if(tBalance==0){

                                        item.setStatus("1");
                                    }else {
                                        item.setStatus("2");
                                    }

                                    // Joined like the selection lists, e.g. ids [11, 12] become
                                    // "11,12" and balances [500, 0] become "500,0", which the
                                    // adapter can hand back to onPayClicked.
                                    item.setFeeDtsIds(ids.toString().replace("[", "").replace("]", "").replace(" ", ""));
                                    item.setBalances(aBalances.toString().replace("[", "").replace("]", "").replace(" ", ""));

                                    item.setTotalBalance(""+tBalance);
                                    item.setTotalFee(""+aBalance);

                                    item.setFeeItems(feeItems);

                                    feeDetails.add(item);

                                }
                                // A new adapter is created on each load and given this activity as
                                // listener, so a Pay tap on any row lands in onPayClicked.
                                feeAdapter=new FeeListAdapter(FeeActivity_new.this,feeDetails);
                                feeAdapter.setListener(FeeActivity_new.this);
                                feesListView.setAdapter(feeAdapter);

                            }

                            // Same grouping as the monthly list, except that child rows take their
                            // title from term_name instead of fee_head.
                            JSONObject termwiseFeesJson=job.getJSONObject("termwiseFeeDetails");
                            if(termwiseFeesJson.length() != 0) {
                                Iterator<?> keys = termwiseFeesJson.keys();
                                while (keys.hasNext()) {
                                    String key = (String) keys.next();
                                    FeeItem item = new FeeItem();
                                    item.setGatewayAvailable(gatewayAvailable);
                                    item.setFeeHead(key);
                                    JSONArray jsonArray = termwiseFeesJson.getJSONArray(key);
                                    ArrayList<FeeItem> feeItems=new ArrayList<>();

                                    ArrayList<String> ids=new ArrayList<>();
                                    ArrayList<String> aBalances=new ArrayList<>();
                                    int tBalance=0;
                                    int aBalance=0;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        FeeItem feeItem=new FeeItem();
                                        feeItem.setFeeDtsId(jsonObject.getString("fee_dts_id"));
                                        feeItem.setFeeHead(jsonObject.getString("term_name"));
                                        feeItem.setTermDate(jsonObject.getString("term_date"));
                                        feeItem.setTotalFee(jsonObject.getString("total_fee"));

                                        tBalance=tBalance+jsonObject.getInt("balance");
                                        aBalance=aBalance+jsonObject.getInt("balance");

                                        feeItem.setBalance(jsonObject.getString("balance"));

                                        ids.add(jsonObject.getString("fee_dts_id"));
                                        aBalances.add(jsonObject.getString("balance"));
                                        feeItems.add(feeItem);
                                    }

                                    if(tBalance==0){

                                        item.setStatus("1");
                                    }else {
                                        item.setStatus("2");
                                    }

                                    item.setFeeDtsIds(ids.toString().replace("[", "").replace("]", "").replace(" ", ""));
                                    item.setBalances(aBalances.toString().replace("[", "").replace("]", "").replace(" ", ""));

                                    item.setTotalBalance(""+tBalance);
                                    item.setTotalFee(""+aBalance);

                                    item.setFeeItems(feeItems);

                                    termwiseDetails.add(item);

                                }
                                // Overwrites feeAdapter, so the field refers to the termwise
                                // adapter after a load that had termwise data.
                                feeAdapter=new FeeListAdapter(FeeActivity_new.this,termwiseDetails);
                                feeAdapter.setListener(FeeActivity_new.this);
                                termwiseListView.setAdapter(feeAdapter);


                            }

                            // The toast appears only when all four sections are empty; the two
                            // single blocks may still hold data from an earlier load if their keys
                            // were missing.
                            if(mobileUsageJson.length() == 0 &&monthlyFeeJson.length() == 0 && termwiseFeesJson.length() == 0 && feeHeadsJson.length() == 0){
                                Toast.makeText(FeeActivity_new.this, "Fee Data Not Available", Toast.LENGTH_SHORT).show();
                            }



                        }




                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(FeeActivity_new.this, "Please Retry", Toast.LENGTH_SHORT).show();

                }

            }
        });
        jt.execute();
    }

    /**
     * Builds the pre-request for the one-time or monthly block; feeType "2" sends the given
     * amounts string as the per-fee amounts, and any other type sends totalFee as the only amount.
     */
    private void initiatePayment(String totalFee,String feeId, final String feeType, final String amounts) {
        if (new NetworkChecker(FeeActivity_new.this).isConnected() ){
            try {
                Date date = new Date();
                String dateFormat="yyyyMMddHHmmss";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                // Same 14-digit stamp scheme as in onPayClicked, so mer_txn is userEmail followed
                // by yyyyMMddHHmmss.
                String merchTxnId  =simpleDateFormat.format(date);
                dateFormat="dd/MM/yyyy HH:mm:ss";
                simpleDateFormat=new SimpleDateFormat(dateFormat);
                String dateNow=simpleDateFormat.format(date);

                JSONObject jsObject1=new JSONObject();
                jsObject1.put("date",dateNow);
                jsObject1.put("surcharge","NO");
                jsObject1.put("CardNumber","");
                jsObject1.put("prod",gatewayDetails.getString("product_id"));
                jsObject1.put("clientcode","001");
                jsObject1.put("mmp_txn","");
                jsObject1.put("signature","");
                jsObject1.put("udf5","");
                // totalFee is the text of a balance view, so the amount sent is whatever the last
                // load displayed.
                jsObject1.put("amt",totalFee);
                jsObject1.put("udf6","");
                jsObject1.put("udf3","");
                jsObject1.put("merchant_id",gatewayDetails.getString("login"));
                jsObject1.put("udf4","");
                jsObject1.put("udf1","");
                jsObject1.put("udf2","");
                jsObject1.put("auth_code","");
                jsObject1.put("discriminator","All");
                jsObject1.put("mer_txn",userEmail+merchTxnId);
                jsObject1.put("bank_txn","");
                jsObject1.put("udf9","");
                jsObject1.put("ipg_txn_id","");
                jsObject1.put("bank_name","");
                jsObject1.put("desc","");
                jsObject1.put("f_code","");
                jsObject1.put("school_id",schoolId);
                jsObject1.put("student_id",studentId);
                jsObject1.put("fee_dts_id",feeId);

                // Only the bracket and space markers are removed, e.g. "[100, 200]" becomes
                // "100,200"; a plain value such as "300" passes through unchanged.
                if(feeType.equals("2")) {
                    jsObject1.put("amounts",amounts.replace("[", "").replace("]", "").replace(" ", ""));
                }else{
                    jsObject1.put("amounts",totalFee);
                }

                String svc = appConfig.getBaseUrl()+ ApiUrls.paymentRequestService;
                // Forwards totalFee and dateNow so that the gateway later receives the same amount
                // and timestamp as this request.
                submitPreRequest(jsObject1,totalFee,dateNow,svc);



            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(FeeActivity_new.this, "Please check your internet connectivity !", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Starts the payment SDK activity with the merchant credentials and signing keys from
     * gatewayDetails, plus the amount, the server-issued merchant transaction id and the request
     * date.
     */
    public void launchPaymentGateway(String totalPaidAmount, String merchantTxnId, String dateString){
        try {

            Intent intentMainApp = new Intent(FeeActivity_new.this, PayActivity.class);

            intentMainApp.putExtra("merchantId", gatewayDetails.getString("login"));
            intentMainApp.putExtra("txnscamt", "0");
            intentMainApp.putExtra("loginid", gatewayDetails.getString("login"));
            intentMainApp.putExtra("password", gatewayDetails.getString("password"));
            intentMainApp.putExtra("prodid", gatewayDetails.getString("product_id"));
            intentMainApp.putExtra("txncurr", "INR");
            intentMainApp.putExtra("clientcode", "007");

            intentMainApp.putExtra("custacc", gatewayDetails.getString("account_number"));
            intentMainApp.putExtra("amt", totalPaidAmount);
            intentMainApp.putExtra("txnid", merchantTxnId);
            intentMainApp.putExtra("date", dateString);
            intentMainApp.putExtra("customerEmailID", "");
            intentMainApp.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");

            intentMainApp.putExtra("customerMobileNo", "");
            // The two optional fields carry the parent's email and the student's name for matching
            // on the gateway side.
            intentMainApp.putExtra("optionalUdf9", userEmail);
            intentMainApp.putExtra("optionalUdf10", studentName);

            intentMainApp.putExtra("discriminator","All");
            intentMainApp.putExtra("signature_request", gatewayDetails.getString("request_hash_key"));
            intentMainApp.putExtra("signature_response", gatewayDetails.getString("response_hash_key"));


            // Request code 1 is what onActivityResult checks before it reads the result arrays.
            startActivityForResult(intentMainApp, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the pre-request; on status 1 it stores the server's transaction_id and mer_txn and
     * then opens the payment screen that matches the fee being paid.
     */
    public void submitPreRequest(JSONObject jsonObject,String totalAmount,String dateString,String svc){
        JsonPostTask jt = new JsonPostTask(FeeActivity_new.this, jsonObject, svc, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // The reply is logged before any check, and an empty reply shows the retry toast;
                // any status other than 1 opens nothing.
                Log.e("preSubmit",response);

                if(!response.equals("")){
                    try {
                        JSONObject job=new JSONObject(response);
                        if(job.getInt("status")==1){
                            // The gateway is then given the server's mer_txn instead of the
                            // locally built one, so both sides refer to the same transaction.
                            transactionId=job.getString("transaction_id");
                            merchantTxnId=job.getString("mer_txn");
                            // The one-time (app usage) fee is paid on its own screen, which posts the result.
                            if(jsonObject.getString("fee_dts_id").equals(mobileFeeDtsId)){
                                // SubPayActivity gets the full gateway object as a JSON string
                                // along with all the ids it needs, because this path never returns
                                // here through onActivityResult.
                                startActivity(new Intent(FeeActivity_new.this, SubPayActivity.class).putExtra("gateway_details", gatewayDetails.toString())
                                        .putExtra("amount", totalAmount).putExtra("school_id", schoolId).putExtra("student_id", studentId)
                                        .putExtra("student_name", studentName).putExtra("userEmail", userEmail).putExtra("mer_txn", merchantTxnId)
                                        .putExtra("transaction_id", transactionId).putExtra("datetime", dateString).putExtra("feeID", mobileFeeDtsId));
                            }else
                            launchPaymentGateway(totalAmount,merchantTxnId,dateString);

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(FeeActivity_new.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        jt.execute();
    }

    /**
     * Posts the gateway result; on status 1 the activity restarts itself so the fee lists reload
     * from the server, and otherwise the server's message is shown.
     */
    public void submitPaymentUpdate(JSONObject jsonObject,String svc){
        JsonPostTask jt = new JsonPostTask(FeeActivity_new.this, jsonObject, svc, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("updatedPaymentResponse",response);
                if(!response.equals("")){
                    try {
                        JSONObject job=new JSONObject(response);
                        Toast toast;
                        if(job.getInt("status")==1){
                            // Starts a fresh copy of this activity with the same intent, so the
                            // same school, student and year are queried again, and the old copy is
                            // finished.
                            startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            finish();
                            toast= Toast.makeText(FeeActivity_new.this, "Payment made successfully", Toast.LENGTH_SHORT);
                        }else{
                            toast=Toast.makeText(FeeActivity_new.this, ""+job.getString("message"), Toast.LENGTH_SHORT);
                        }
                        toast.show();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    // An empty reply blocks the screen with a dialog that cannot be dismissed by
                    // the user; the timer runs 180000 ms in 1000 ms ticks, which is three minutes,
                    // and then dismisses it.
                    paymentState=2;
                    progressDialog=new ProgressDialog(FeeActivity_new.this);
                    progressDialog.setTitle("Please Wait!");

                    progressDialog.setCancelable(false);

                    progressDialog.show();
                    paymentTimer=new CountDownTimer(180000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            progressDialog.dismiss();
                        }
                    }.start();
                }
            }
        });
        jt.execute();
    }

    /**
     * Binds the views, sets up the tab and pay handlers, reads the parent's row from the local
     * database, and fills the year spinner whose selection triggers the first fee load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_new);
        yearSpinner =findViewById(R.id.academic_year);
        totalAmountView=findViewById(R.id.total_amount);
        feesListView=findViewById(R.id.fees_list);
        termwiseListView=findViewById(R.id.fees_term_list);
        balanceView=findViewById(R.id.tvBalanceValue);
        totalAmountValueView=findViewById(R.id.tvTotalAmountValue);
        mobileUsageHeadView=findViewById(R.id.tvMobileAppUsage);
        monthlyBalanceView=findViewById(R.id.tvMonthlyBalanceValue);
        onetimeTab=findViewById(R.id.tvOnetime);
        mobilePayButton=findViewById(R.id.MobilePay);
        monthlyPayButton=findViewById(R.id.MonthlyFeePay);
        termwiseTab=findViewById(R.id.tvTermwise);
        monthlyTab=findViewById(R.id.tvMonthly);
        mobileUsageLayout=findViewById(R.id.layMobileAppUsage);
        monthlyFeeLayout=findViewById(R.id.layMonthlyFee);
        monthlyFeeHeadView=findViewById(R.id.tvMonthlyFeeHead);
        totalMonthlyView=findViewById(R.id.tvTotalMonthlyValue);

        // No listener is attached yet at this point, so the default one-time tab look comes from
        // the two colour calls that follow.
        onetimeTab.callOnClick();
        onetimeTab.setBackgroundColor(getResources().getColor(R.color.feeBt_color));
        onetimeTab.setTextColor(getResources().getColor(R.color.white));
        // One-time tab: hides both lists; the second if/else decides the final state, so the
        // app-usage block ends up visible in every case and the monthly block only when
        // monthlyFeeJson has entries.
        onetimeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                if(mobileUsageJson.length() == 0 ){
                    mobileUsageLayout.setVisibility(View.GONE);
                    monthlyFeeLayout.setVisibility(View.GONE);
                }else {
                    mobileUsageLayout.setVisibility(View.VISIBLE);
                    monthlyFeeLayout.setVisibility(View.VISIBLE);
                }


                if(monthlyFeeJson.length()==0) {
                    mobileUsageLayout.setVisibility(View.VISIBLE);
                    monthlyFeeLayout.setVisibility(View.GONE);
                }else {
                    mobileUsageLayout.setVisibility(View.VISIBLE);
                    monthlyFeeLayout.setVisibility(View.VISIBLE);
                }

                feesListView.setVisibility(View.GONE);
                termwiseListView.setVisibility(View.GONE);

                onetimeTab.setBackgroundColor(getResources().getColor(R.color.feeBt_color));
                onetimeTab.setTextColor(getResources().getColor(R.color.white));
                monthlyTab.setBackgroundColor(getResources().getColor(R.color.white));
                monthlyTab.setTextColor(getResources().getColor(R.color.ab_bg));
                termwiseTab.setBackgroundColor(getResources().getColor(R.color.white));
                termwiseTab.setTextColor(getResources().getColor(R.color.ab_bg));



            }
        });
        // Monthly tab: shows only the fee-head list backed by feeDetails and highlights this tab.
        monthlyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mobileUsageLayout.setVisibility(View.GONE);
                monthlyFeeLayout.setVisibility(View.GONE);

                feesListView.setVisibility(View.VISIBLE);
                termwiseListView.setVisibility(View.GONE);
                monthlyTab.setBackgroundColor(getResources().getColor(R.color.feeBt_color));
                monthlyTab.setTextColor(getResources().getColor(R.color.white));
                onetimeTab.setBackgroundColor(getResources().getColor(R.color.white));
                onetimeTab.setTextColor(getResources().getColor(R.color.ab_bg));
                termwiseTab.setBackgroundColor(getResources().getColor(R.color.white));
                termwiseTab.setTextColor(getResources().getColor(R.color.ab_bg));



            }
        });

        // Termwise tab: shows only the list backed by termwiseDetails and highlights this tab.
        termwiseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                mobileUsageLayout.setVisibility(View.GONE);
                monthlyFeeLayout.setVisibility(View.GONE);


                feesListView.setVisibility(View.GONE);
                termwiseListView.setVisibility(View.VISIBLE);
                termwiseTab.setBackgroundColor(getResources().getColor(R.color.feeBt_color));
                termwiseTab.setTextColor(getResources().getColor(R.color.white));
                onetimeTab.setBackgroundColor(getResources().getColor(R.color.white));
                onetimeTab.setTextColor(getResources().getColor(R.color.ab_bg));
                monthlyTab.setBackgroundColor(getResources().getColor(R.color.white));
                monthlyTab.setTextColor(getResources().getColor(R.color.ab_bg));


            }
        });



        yearIds=new ArrayList<>();
        yearLabels=new ArrayList<>();

        androidx.appcompat.app.ActionBar toolbar = getSupportActionBar();

        toolbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg)));
        toolbar.setTitle("VIEW FEE");
        toolbar.setDisplayShowHomeEnabled(true);
        toolbar.setDisplayShowTitleEnabled(true);
        toolbar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        toolbar.setDisplayUseLogoEnabled(true);
        toolbar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        toolbar.setDisplayHomeAsUpEnabled(true);

        try {

            // The database folder is taken from the app's data directory, built from the files
            // directory's parent on API levels below 17, and the file is named after the table.
            dbDirectory = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? getApplicationInfo().dataDir + "/databases/" : getFilesDir().getParentFile().getPath() + "/databases/";
            databasePath = dbDirectory + tableName;

            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Only the first row is used; if the table is empty, the getString calls throw, the
            // catch prints the error, and the ids stay null so later requests send null ids.
            Cursor c = database.rawQuery("select uemail,student_name,mute,ulogin,school_id,student_id from SchoolParent", null);
            c.moveToFirst();

            userEmail = c.getString(c.getColumnIndex("uemail"));
            studentName=c.getString(c.getColumnIndex("student_name"));
            muteValue = c.getString(c.getColumnIndex("mute"));
            userLogin = c.getString(c.getColumnIndex("ulogin"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            schoolId = c.getString(c.getColumnIndex("school_id"));

            c.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The action depends on the label set in loadFeeDetails; any other label, such as the
        // default text before data loads, does nothing.
        mobilePayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mobilePayButton.getText().toString().equals("PAY NOW"))
                {
                    // Pays the displayed balance of the app-usage fee as feeType "1", so the
                    // amounts field equals that balance.
                    initiatePayment(balanceView.getText().toString(),mobileFeeDtsId,"1","");
                    selectedFeeIds.clear();
                    selectedAmounts.clear();
                    // Recorded so that onActivityResult can send the same id and amount with the
                    // gateway result.
                    selectedFeeIds.add(mobileFeeDtsId);
                    selectedAmounts.add(balanceView.getText().toString());

                }else if(mobilePayButton.getText().toString().equals("PAID")){
                    Toast.makeText(FeeActivity_new.this, "The Payment Already Made", Toast.LENGTH_SHORT).show();

                }
            }
        });
        monthlyPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(monthlyPayButton.getText().toString().equals("PAY NOW"))
                {

                    // feeType "2" sends monthlyBalance as the per-fee amounts, while the total
                    // shown in the balance view is the charge amount.
                    initiatePayment(monthlyBalanceView.getText().toString(),monthlyFeeDtsId,"2",monthlyBalance);
                    selectedFeeIds.clear();
                    selectedAmounts.clear();
                    selectedFeeIds.add(monthlyFeeDtsId);
                    selectedAmounts.add(monthlyBalance);



                }else if(monthlyPayButton.getText().toString().equals("PAID")){
                    Toast.makeText(FeeActivity_new.this, "The Payment Already Made", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Created before the spinner listener is attached, because loadFeeDetails clears and fills
        // these lists.
        feeDetails=new ArrayList<>();
        termwiseDetails=new ArrayList<>();

        yearIds.clear();
        yearLabels.clear();
        // The spinner has a single entry whose id is sent as academic_year, and yearIds and
        // yearLabels must stay the same length, since the position indexes both.
        yearLabels.add("2020-2021");
        yearIds.add("7");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,yearLabels);
        yearSpinner.setAdapter(adapter);
        // Android reports the initial selection once the spinner is laid out, so the first fee
        // load happens without user action.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {


                if (new NetworkChecker(FeeActivity_new.this).isConnected() ){
                    try{
                        JSONObject jsObject = new JSONObject();
                        jsObject.put("school_id", schoolId);
                        jsObject.put("student_id", studentId);
                        // The id at the same position as the chosen label is sent as
                        // academic_year.
                        jsObject.put("academic_year", yearIds.get(position));

                        String svc=appConfig.getBaseUrl()+ApiUrls.FeatureUrls.customFeeDetails;
                        loadFeeDetails(jsObject,svc);

                    }catch (Exception e){

                        Log.e("Exception",e.toString());
                    }
                }else{
                    Toast.makeText(FeeActivity_new.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



    }

    /**
     * The history entry uses a custom action view, which takes its own clicks, so the listener is
     * attached to that view instead of being handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fee_history, menu);
        MenuItem item = menu.findItem(R.id.fee_history);
        LinearLayout actionView = (LinearLayout) item.getActionView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the collections screen; nothing is passed, so that screen finds its data
                // without extras from this activity.
                startActivity(new Intent(FeeActivity_new.this,Collections_new.class));
            }
        });

        return true;
    }

    // Navigates back when the action bar's home button is pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }



}
