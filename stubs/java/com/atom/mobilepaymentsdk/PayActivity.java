// Stand-in for the Atom mobile payment SDK's PayActivity (a proprietary gateway, not on Maven Central), written
// from the app's callers. It is a billing service that takes no payment: it always answers unpaid, a failed
// transaction (f_code "F") in the responseKeyArray/responseValueArray extras the callers read.
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fCode = "F";
        Intent in = getIntent();
        String[] keys = {"f_code", "mer_txn", "mmp_txn", "amt", "prod", "date", "bank_txn", "ipg_txn_id",
                "bank_name", "desc", "discriminator", "udf9", "surcharge", "CardNumber", "clientcode",
                "merchant_id", "auth_code", "signature", "udf1", "udf2", "udf3", "udf4", "udf5", "udf6"};
        String[] values = {fCode, in.getStringExtra("txnid"), "", in.getStringExtra("amt"),
                in.getStringExtra("prodid"), in.getStringExtra("date"), "", "", "",
                "Transaction failed", in.getStringExtra("discriminator"),
                in.getStringExtra("optionalUdf9"), "0", "", in.getStringExtra("clientcode"),
                in.getStringExtra("merchantId"), "", "", "", "", "", "", "", ""};
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                values[i] = "";
            }
        }
        setResult(RESULT_CANCELED, new Intent()
                .putExtra("status", fCode)
                .putExtra("responseKeyArray", keys)
                .putExtra("responseValueArray", values));
        finish();
    }
}
