/*
 * Applies one fee-details reply to the activity held by the handler. It hides the loader, parses
 * the JSON, records whether a payment gateway exists, rebuilds the fee rows and sets a new list
 * adapter. It runs after the delay set by FeeResponseHandler and reads that handler's mode and
 * academic year. On a first load (mode "1") it may send a second request for year "8" with mode
 * "2", and that reply comes back through this same class.
 */
package com.school.vignanschools;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.school.vignanschools.adapter.FeeAdapter;
import com.school.vignanschools.model.FeeDueItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one reply text and the handler that supplies the activity, mode and year;
 * FeeResponseHandler creates one instance per reply.
 */
class FeeDetailsRunnable implements Runnable {
    final FeeResponseHandler handler;
    final String responseBody;

    FeeDetailsRunnable(FeeResponseHandler handler, String responseBody) {
        this.handler = handler;
        this.responseBody = responseBody;
    }

    @Override
    public void run() {
        // The loader is hidden before parsing, so it goes away even when the reply is malformed or
        // its status is not success.
        handler.activity.loader.setVisibility(View.GONE);

        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            String status = jsonObject.getString("status");
            // Any other status leaves the list, the gateway fields and feeItems as they were.
            if (status.equals("success")) {
                handler.activity.totalDue = 0.d;
                JSONArray feeArray = jsonObject.getJSONArray("feeDetails");

                // No fees on the first load: switch to the 2021-2022 year
                if(feeArray.isNull(0) && handler.mode.equals("1"))
                {
                    // org.json treats an index past the end as null, so an empty array passes the
                    // test above. The mode is set before the spinner moves, so its selection
                    // listener, if called, sends mode "2".
                    handler.activity.selectionMode = 1;
                    NetworkChecker checker = new NetworkChecker(handler.activity);
                    if(checker.isConnected()) {
                        try {
                            JSONObject reqInfo = new JSONObject();
                            reqInfo.put("school_id", handler.activity.schoolId);
                            reqInfo.put("student_id", handler.activity.studentId);
                            handler.activity.yearSpinner.setSelection(1);
                            reqInfo.put("academic_year", "8");
                            // Mode "2" on the follow-up request keeps its reply from starting
                            // another switch. Both switches in this class require mode "1".
                            handler.activity.fetchFeeDetails(reqInfo, handler.activity.appConfig.getBaseUrl() + "get-fee-details.php","8","2");
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                        }
                    }
                    else
                    {
                        Toast.makeText(handler.activity,"Your not connected to internet",Toast.LENGTH_SHORT).show();
                    }
                }

                // The current reply is still processed from here, even after a follow-up request
                // was sent. A literal false means there is no gateway. Any other value must be a
                // JSON object, or getJSONObject throws and the outer catch drops the rest of the
                // reply before the lists are touched.
                if(jsonObject.get("gateway_details").equals(false))
                    handler.activity.gatewayAvailable = "No";
                else
                {
                    handler.activity.gatewayAvailable = "Yes";
                    handler.activity.gatewayDetails = jsonObject.getJSONObject("gateway_details");
                }
                // The lists are cleared on every success, so rows from a previous year never mix
                // with this reply's rows.
                handler.activity.feeItems.clear();
                handler.activity.feeDtsIds.clear();
                handler.activity.amountList.clear();
                if(feeArray.length() == 0)
                {
                    // No new adapter is built for an empty reply. An adapter left from an earlier
                    // load is told its data changed after the clear.
                    if(handler.activity.feeAdapter!=null)
                        handler.activity.feeAdapter.notifyDataSetChanged();
                    // Both known years show the same toast, and any other year id shows nothing.
                    if(handler.academicYear.equals("8"))
                    {
                        Toast.makeText(handler.activity, "No Data Found!", Toast.LENGTH_SHORT).show();
                    }
                    else if(handler.academicYear.equals("7"))
                    {
                        Toast.makeText(handler.activity, "No Data Found!", Toast.LENGTH_SHORT).show();

                    }
                }
                else {


                    // Sum of the raw balances before discount. It is used only for the year-switch
                    // test below.
                    int totalBalance = 0;
                    for (int i = 0; i < feeArray.length(); i++) {
                        JSONObject obj = feeArray.getJSONObject(i);
                        FeeDueItem item = new FeeDueItem();
                        item.setFeeDtsId(obj.getString("fee_dts_id"));
                        item.setFeeName(obj.getString("fee_head") + "/ " + obj.getString("term_name"));
                        item.setTermDate(obj.getString("term_date"));
                        item.setGatewayAvailable(handler.activity.gatewayAvailable);
                        item.setTotalFee(obj.getString("total_fee"));
                        totalBalance += obj.getInt("balance");
                        // Status "1" marks a zero balance and "2" marks anything else, including
                        // negative balances.
                        if (obj.getInt("balance") == 0)
                            item.setStatus("1");
                        else
                            item.setStatus("2");
                        // Integer arithmetic truncates the discount. Balance 999 at 5 percent
                        // gives 4995/100 = 49 off, so payDue is 950; balance 1250 at 10 percent
                        // gives 125 off and 1125 due.
                        int payDue = obj.getInt("balance") - (obj.getInt("balance") * obj.getInt("discount") / 100);
                        item.setDiscountAmount(obj.getInt("balance") * obj.getInt("discount") / 100 + "");
                        item.setPayDue(payDue + "");
                        item.setDiscount(obj.getInt("discount") + "");
                        // The balance is kept as the server's text, with no discount applied.
                        item.setBalance(obj.getString("balance"));
                        handler.activity.feeItems.add(item);
                    }
                    if(handler.mode.equals("1")) {
                        // Any processed mode-"1" reply marks the first load as done, so later
                        // spinner picks send mode "2" and never switch years.
                        handler.activity.selectionMode = 1;
                        // Nothing left to pay for 2020-2021: switch to 2021-2022
                        if(totalBalance <= 0 && handler.academicYear.equals("7"))
                        {
                            try {
                                JSONObject reqInfo = new JSONObject();
                                reqInfo.put("school_id", handler.activity.schoolId);
                                reqInfo.put("student_id", handler.activity.studentId);
                                reqInfo.put("academic_year", "8");
                                handler.activity.yearSpinner.setSelection(1);
                                handler.activity.fetchFeeDetails(reqInfo, handler.activity.appConfig.getBaseUrl() + "get-fee-details.php", "8", "2");
                            } catch (Exception e) {
                                Log.e("Exception", e.toString());
                            }
                        }
                    }
                    // A fresh adapter is built for each non-empty reply. The activity is its
                    // payment listener, so the adapter's payment calls reach
                    // Fees_Act.startPayment.
                    handler.activity.feeAdapter = new FeeAdapter(handler.activity, handler.activity.feeItems);
                    handler.activity.feeAdapter.setPaymentListener(handler.activity);
                    handler.activity.feesList.setAdapter(handler.activity.feeAdapter);
                }
            }
        }
        catch (Exception e)
        {
            // A missing key or a non-numeric field ends processing here. Items added before the
            // failure stay in feeItems, but no new adapter is set.
            e.printStackTrace();
        }
    }
}
