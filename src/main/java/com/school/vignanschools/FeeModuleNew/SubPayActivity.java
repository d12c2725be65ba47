/*
 * Runs one payment through an external payment SDK activity and reports the result to the server.
 * onCreate reads gateway settings (a JSON string) and payment details from the Intent extras, then
 * launches PayActivity right away with request code 1. When that activity returns,
 * onActivityResult pairs the returned key and value arrays into a JSON object, adds school,
 * student, transaction and fee ids and the amount, and posts it to the payment-response endpoint.
 * The post's callback shows a toast and closes the screen. onRestart closes the screen whenever it
 * starts again after being stopped.
 */
package com.school.vignanschools.FeeModuleNew;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.atom.mobilepaymentsdk.PayActivity;
import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SubPayActivity extends BaseActivity {
    String amount;
    String dateTime;
    String feeId;
    JSONObject gatewayDetails;
    String merchantTxnId;
    String schoolId;
    String studentId;
    String studentName;
    String transactionId;
    String userEmail;

    /**
     * Fills the launch intent mostly from gatewayDetails: "login" serves as both merchant id and
     * login id, and the password, product id, account number and the request and response hash
     * keys come from it too. A missing field throws JSONException, which is printed, and no
     * activity starts.
     */
    private void startPayment(String payAmount, String txnDate, String txnId) {
        try {
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("merchantId", this.gatewayDetails.getString("login"));
            // txnscamt, currency and client code are fixed values rather than gateway settings.
            intent.putExtra("txnscamt", "0");
            intent.putExtra("loginid", this.gatewayDetails.getString("login"));
            intent.putExtra("password", this.gatewayDetails.getString("password"));
            intent.putExtra("prodid", this.gatewayDetails.getString("product_id"));
            intent.putExtra("txncurr", "INR");
            intent.putExtra("clientcode", "007");
            intent.putExtra("custacc", this.gatewayDetails.getString("account_number"));
            intent.putExtra("amt", payAmount);
            intent.putExtra("txnid", txnId);
            intent.putExtra("date", txnDate);
            intent.putExtra("customerEmailID", "");
            intent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
            intent.putExtra("customerMobileNo", "");
            // The user's email and the student's name travel in optional fields 9 and 10, while
            // the customer email and mobile fields are sent empty.
            intent.putExtra("optionalUdf9", this.userEmail);
            intent.putExtra("optionalUdf10", this.studentName);
            intent.putExtra("discriminator", "All");
            intent.putExtra("signature_request", this.gatewayDetails.getString("request_hash_key"));
            intent.putExtra("signature_response", this.gatewayDetails.getString("response_hash_key"));
            // Request code 1 is the only code onActivityResult handles.
            startActivityForResult(intent, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_pay);
        Intent intent = getIntent();
        try {
            // The JSON is parsed first, so if parsing fails the remaining extras are never read.
            this.gatewayDetails = new JSONObject(intent.getStringExtra("gateway_details"));
            this.amount = intent.getStringExtra("amount");
            this.schoolId = intent.getStringExtra("school_id");
            this.studentId = intent.getStringExtra("student_id");
            this.studentName = intent.getStringExtra("student_name");
            this.userEmail = intent.getStringExtra("userEmail");
            this.merchantTxnId = intent.getStringExtra("mer_txn");
            this.transactionId = intent.getStringExtra("transaction_id");
            this.dateTime = intent.getStringExtra("datetime");
            this.feeId = intent.getStringExtra("feeID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // merchantTxnId is sent to the gateway as the transaction id, while transactionId is kept
        // for the server update.
        startPayment(this.amount, this.dateTime, this.merchantTxnId);
    }

    /**
     * Ends the screen on any return from the stopped state rather than showing it again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    public void sendPaymentUpdate(JSONObject jsonObject, String url) {
        new JsonPostTask(this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String result) {
                Log.e("Payment_update", result);
                // Whatever body the server returns, the user sees "Data Updated" and the screen
                // closes.
                Toast.makeText(SubPayActivity.this, "Data Updated", Toast.LENGTH_SHORT).show();
                SubPayActivity.this.finish();
            }
        }).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 is handled; a null intent or missing arrays means nothing is sent to
        // the server.
        if (requestCode == 1) {
            String result = "";
            if (intent != null) {
                intent.getStringExtra("status");
                String[] keysAry = intent.getStringArrayExtra("responseKeyArray");
                String[] valuesAry = intent.getStringArrayExtra("responseValueArray");
                if (!(keysAry == null || valuesAry == null)) {
                    JSONObject jsonObject = new JSONObject();
                    // Keys and values are paired by index: keys ["f_code","amt"] with values
                    // ["Ok","100"] give {"f_code":"Ok","amt":"100"} and set result to "Ok".
                    for (int i = 0; i < keysAry.length; i++) {
                        if (keysAry[i].equals("f_code")) {
                            // result keeps the f_code value and is used only in the log line
                            // below.
                            result = valuesAry[i];
                        }
                        try {
                            jsonObject.put(keysAry[i], valuesAry[i]);

                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(keysAry[i]);
                            stringBuilder.append(" resValue : ");
                            stringBuilder.append(valuesAry[i]);
                            stringBuilder.append("kkkkk   ");
                            stringBuilder.append(result);
                            Log.e("dtaaar", stringBuilder.toString());
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    // These fields are put after the gateway's, so if the gateway returned the
                    // same key, such as "school_id", JSONObject.put replaces its value with this
                    // one.
                    try {
                        jsonObject.put("school_id", this.schoolId);
                        jsonObject.put("student_id", this.studentId);
                        jsonObject.put("transaction_id", this.transactionId);
                        Log.e("transaction_id_sending", this.transactionId);
                        jsonObject.put("fee_dts_id", this.feeId);
                        jsonObject.put("amounts", this.amount);
                        // The target URL is the configured base URL plus the payment-response path
                        // from ApiUrls.
                        sendPaymentUpdate(jsonObject, this.appConfig.getBaseUrl() + ApiUrls.paymentResponseService);
                    } catch (Exception exception2) {
                        exception2.printStackTrace();
                    }
                }
            }
        }
    }
}
