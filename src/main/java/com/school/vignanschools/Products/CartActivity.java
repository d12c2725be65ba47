/*
 * Shows the signed-in student's server-side cart with its total, and drives a payment through the
 * payment SDK's PayActivity. onCreate reads the student, school and email from the first row of
 * the local SchoolParent table, then posts them to fetch the cart. loadCart fills the shown items,
 * the parallel id, amount and quantity lists, and the running total that later payment requests
 * read. Paying first asks the server for a transaction (requestTransaction), then launches
 * PayActivity with gateway details kept in shared preferences. onActivityResult forwards the
 * gateway's reply through submitPayment, and clearCart removes one product or all of them before
 * reopening a screen.
 */
package com.school.vignanschools.Products;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.config.ApiUrls;
import com.school.vignanschools.network.JsonPostTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends BaseActivity implements CartRemoveListener {

    RecyclerView cartRecycler;
    TextView totalAmountText, totalText;
    Button payButton;
    SQLiteDatabase database;
    String mute_flag;
    String login_flag;
    /**
     * Static, so it is shared by every instance; onCreate sets it to the app's databases folder
     * each time before it is used.
     */
    private static String db_path = "";
    private static String db_name = "SchoolParent";
    String db_file;
    String email;
    /**
     * Assigned only in the pay button handler; submitPayment clears it, which happens only after a
     * payment started from that handler.
     */
    SharedPreferences gatewayPrefs;
    String studentName;
    String studentId;
    String schoolId;
    /**
     * Server transaction id saved by requestTransaction and sent back with the gateway reply in
     * onActivityResult.
     */
    String transactionId;
    CartItem currentItem;
    ArrayList<CartItem> cartItems = new ArrayList<>();
    /**
     * Items handed to CartAdapter; loadCart appends to it and never empties it.
     */
    private ArrayList<CartItem> temp = new ArrayList<>();
    CartAdapter cartAdapter;
    /**
     * Set to this activity in onCreate and passed to the adapter, so a row's remove action reaches
     * removeItem.
     */
    CartRemoveListener cartListener;
    /**
     * These four lists run in parallel, one entry per cart product in server order; the payment
     * requests join them into comma-separated strings.
     */
    ArrayList<String> productIds = new ArrayList<>();
    ArrayList<String> attributeIds = new ArrayList<>();
    ArrayList<String> amounts = new ArrayList<>();
    ArrayList<String> quantities = new ArrayList<>();
    /**
     * Sum of the integer amounts from loadCart; it is sent as "amt" and shown in totalAmountText.
     */
    int totalAmount = 0;

    // type "2" reloads the cart, type "1" returns to the categories page
    private void clearCart(JSONObject object, String apiUrl, final String type) {
        // The request runs asynchronously and this listener handles its response. A status other
        // than "success", or a reply that is not JSON, does nothing visible. Restarting
        // CartActivity for type "2" gives a fresh instance whose onCreate loads the cart again, so
        // the lists and total start from empty instead of adding to the old ones.
        new JsonPostTask(this, object, apiUrl, new ResponseListener() {
            @Override
            public void onResponse(String result) {
                // A null or empty result means no usable response came back, so the user is asked
                // to retry.
                if (result != null && !result.equals("")) {
                    Log.e("clearCartResult", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        Log.d("clearCartResult_status", status);
                        if (status.equals("success")) {
                            if (type.equals("2")) {
                                finish();
                                startActivity(new Intent(getApplicationContext(), CartActivity.class));
                            } else if (type.equals("1")) {
                                finish();
                                startActivity(new Intent(getApplicationContext(), CategoriesPage.class));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CartActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Called by cart rows through CartRemoveListener. Including product_id limits the server call
     * to that one product, and type "2" then rebuilds this screen.
     */
    @Override
    public void removeItem(String productId) {
        try {
            JSONObject object = new JSONObject();
            object.put("school_id", schoolId);
            object.put("student_id", studentId);
            object.put("product_id", productId);
            String apiUrl = appConfig.getBaseUrl() + "clearCartProducts.php";
            clearCart(object, apiUrl, "2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to temp, the parallel lists and totalAmount without resetting them, so it is meant
     * to run once per activity instance. For example, amounts "250" and "100" give totalAmount
     * 350, shown as "350". A reply with no "cart_products" key is treated as an empty cart, and
     * any status other than "success" leaves the screen blank.
     */
    private void loadCart(JSONObject object, String apiUrl) {
        new JsonPostTask(this, object, apiUrl, new ResponseListener() {
            @Override
            public void onResponse(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            if (jsonObject.has("cart_products")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("cart_products");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject cartProduct = jsonArray.getJSONObject(i);
                                    // A new CartItem on each pass keeps list entries distinct,
                                    // even though the field holding it is reused.
                                    currentItem = new CartItem();
                                    currentItem.setCartItemId(cartProduct.getLong("id"));
                                    currentItem.setSize(cartProduct.getString("attribute"));
                                    currentItem.setAttributeId(cartProduct.getString("product_attribute_id"));
                                    attributeIds.add(cartProduct.getString("product_attribute_id"));
                                    currentItem.setProductId(cartProduct.getString("product_id"));
                                    productIds.add(cartProduct.getString("product_id"));
                                    currentItem.setName(cartProduct.getString("product_name"));
                                    String amount = cartProduct.getString("amount");
                                    amounts.add(amount);
                                    currentItem.setPrice(amount);
                                    // parseInt accepts only whole numbers: an amount such as
                                    // "99.50" throws, and the catch below then skips binding the
                                    // adapter, so nothing is listed.
                                    totalAmount = totalAmount + Integer.parseInt(amount);
                                    // The image URL is the Image_url resource string, the
                                    // product's school_id, a slash, and its image name.
                                    currentItem.setImageUrl(getResources().getString(R.string.Image_url) + cartProduct.getString("school_id") + "/" + cartProduct.getString("image"));
                                    currentItem.setQuantity(cartProduct.getString("quantity"));
                                    quantities.add(cartProduct.getString("quantity"));
                                    temp.add(currentItem);
                                }
                                totalAmountText.setText(String.valueOf(totalAmount));
                                // The adapter gets cartListener so that its rows can call
                                // removeItem.
                                cartAdapter = new CartAdapter(CartActivity.this, temp, cartListener);
                                cartAdapter.notifyDataSetChanged();
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                                cartRecycler.setAdapter(cartAdapter);
                                cartRecycler.setLayoutManager(layoutManager);
                            } else {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(CartActivity.this);
                                alertDialog.setMessage("Your Cart is Empty");
                                alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Closing the screen on "Okay" returns the user to
                                        // whatever opened the cart.
                                        finish();
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CartActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Only the request body goes to the server. Amount, date and gateway credentials pass through
     * untouched to launchPayment once the server answers. Status "1" means a transaction was
     * created: transaction_id is kept for onActivityResult, and mer_txn becomes the gateway's
     * txnid. Any other status does nothing.
     */
    private void requestTransaction(final JSONObject object, String apiUrl, final String amount, final String date, final String productId, final String loginId, final String password, final String accountNumber, final String requestHashKey, final String responseHashKey) {
        new JsonPostTask(this, object, apiUrl, new ResponseListener() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if (status.equals("1")) {
                        transactionId = jsonObject.getString("transaction_id");
                        String txnId = jsonObject.getString("mer_txn");
                        launchPayment(amount, date, txnId, "", "", productId, loginId, password, accountNumber, requestHashKey, responseHashKey);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }


    /**
     * requestTransaction passes empty strings for mobile number and email. The same login id fills
     * both merchantId and loginid, and the request code 1 is what onActivityResult checks.
     */
    private void launchPayment(String amount, String date, String txnId, String mobileNumber, String emailId, String productId, String loginId, String password, String accountNumber, String requestHashKey, String responseHashKey) {
        Intent mIntent = new Intent(this, PayActivity.class);
        mIntent.putExtra("merchantId", loginId);
        mIntent.putExtra("txnscamt", "0");
        mIntent.putExtra("loginid", loginId);
        mIntent.putExtra("password", password);
        mIntent.putExtra("prodid", productId);
        mIntent.putExtra("txncurr", "INR");
        mIntent.putExtra("clientcode", "001");
        mIntent.putExtra("custacc", accountNumber);
        mIntent.putExtra("amt", amount);
        mIntent.putExtra("txnid", txnId);
        mIntent.putExtra("date", date);
        mIntent.putExtra("customerEmailID", emailId);
        mIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
        mIntent.putExtra("customerMobileNo", mobileNumber);
        // The user's email and the student name travel in the two optional user-defined fields.
        mIntent.putExtra("optionalUdf9", email);
        mIntent.putExtra("optionalUdf10", studentName);
        mIntent.putExtra("discriminator", "All");
        mIntent.putExtra("signature_request", requestHashKey);
        mIntent.putExtra("signature_response", responseHashKey);
        startActivityForResult(mIntent, 1);
    }


    /**
     * The gateway reply arrives as two arrays indexed together: keys and values. Each pair is
     * copied into the JSON body, and the school, student, transaction id and product data are
     * added before it is posted through submitPayment. Without both arrays, nothing is sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                data.getStringExtra("status");
                String fCodeKey = "f_code";
                String fCode = "";
                String[] resKey = data.getStringArrayExtra("responseKeyArray");
                String[] resValue = data.getStringArrayExtra("responseValueArray");
                if (resKey != null && resValue != null) {
                    JSONObject object = new JSONObject();
                    for (int i = 0; i < resKey.length; i++) {

                        if (resKey[i].equals(fCodeKey)) {
                            fCode = resValue[i];
                        }
                        try {
                            object.put(resKey[i], resValue[i]);
                            Log.e("dtaaar", resKey[i] + " resValue : " + resValue[i] + "kkkkk   " + fCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        object.put("school_id", schoolId);
                        object.put("student_id", studentId);
                        object.put("transaction_id", transactionId);
                        // Quantity is sent here as a fixed "1", while the request on pay click
                        // sends the per-item quantities.
                        object.put("quantity", "1");
                        // List toString gives "[12, 15]" for ids 12 and 15; removing brackets and
                        // spaces leaves "12,15".
                        object.put("product_id", productIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
                        object.put("amounts", amounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                        String apiUrl = appConfig.getBaseUrl() + ApiUrls.FeatureUrls.orderPaymentResponse;
                        submitPayment(object, apiUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The views must be found before loadCart runs, because its response writes to totalAmountText
     * and cartRecycler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("CART");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        cartRecycler = findViewById(R.id.cart_recycle);
        totalAmountText = findViewById(R.id.total_amount_tv);
        totalText = findViewById(R.id.total_tv);
        payButton = findViewById(R.id.pay_now);
        cartListener = this;
        try {
            // From API 17 the data directory comes from ApplicationInfo; older versions take the
            // parent of the files directory. Both point to the same app databases folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                db_path = this.getApplicationInfo().dataDir + "/databases/";
            } else
                db_path = this.getFilesDir().getParentFile().getPath() + "/databases/";
            db_file = db_path + db_name;
            // Only the first row is read. If the query or the row fails, the catch leaves the ids
            // null, and the cart request below is still sent with them.
            database = SQLiteDatabase.openOrCreateDatabase(db_file, null);
            Cursor cursor = database.rawQuery("select uemail,student_name,mute,ulogin,school_id,student_id from SchoolParent", null);
            cursor.moveToFirst();
            email = cursor.getString(cursor.getColumnIndex("uemail"));
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            mute_flag = cursor.getString(cursor.getColumnIndex("mute"));
            login_flag = cursor.getString(cursor.getColumnIndex("ulogin"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject object = new JSONObject();
            object.put("school_id", schoolId);
            object.put("student_id", studentId);
            String apiUrl = appConfig.getBaseUrl() + "getCartProducts.php";
            loadCart(object, apiUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gateway details are a JSON string saved under "gateway_details"; if that is
                // absent, parsing "" throws JSONException, the catch absorbs it, and the click
                // does nothing.
                gatewayPrefs = getSharedPreferences("gateway_details", MODE_PRIVATE);
                try {
                    JSONObject detailsObject = new JSONObject(gatewayPrefs.getString("gateway_details", ""));
                    Date date = new Date();
                    // Both formats use the same instant: a readable date sent to the server and
                    // the gateway, and a 14-digit yyyyMMddHHmmss stamp appended to the email to
                    // form mer_txn.
                    SimpleDateFormat postFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    String currentDay = postFormatter.format(date);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String merTxnStamp = dateFormat.format(date);
                    JSONObject object = new JSONObject();
                    object.put("clientcode", detailsObject.getString("client_code"));
                    object.put("date", currentDay);
                    object.put("surcharge", "NO");
                    object.put("CardNumber", "");
                    object.put("prod", detailsObject.getString("product_id"));
                    object.put("mmp_txn", "");
                    object.put("signature", "");
                    object.put("udf5", "");
                    // Concatenating with "" turns the int total into the string the server
                    // expects.
                    object.put("amt", totalAmount + "");
                    object.put("udf6", "");
                    object.put("udf3", "");
                    object.put("merchant_id", detailsObject.getString("login"));
                    object.put("udf4", "");
                    object.put("udf1", "");
                    object.put("udf2", "");
                    object.put("auth_code", "");
                    object.put("discriminator", "All");
                    object.put("mer_txn", email + merTxnStamp);
                    object.put("bank_txn", "");
                    object.put("udf9", "");
                    object.put("ipg_txn_id", "");
                    object.put("bank_name", "");
                    object.put("desc", "");
                    object.put("f_code", "");
                    object.put("school_id", schoolId);
                    object.put("student_id", studentId);
                    // Only the brackets are removed, so quantities "2" and "1" become "2, 1" with
                    // the space kept.
                    object.put("quantity", quantities.toString().replace("[", "").replace("]", ""));
                    object.put("amounts", amounts.toString().replace("[", "").replace("]", ""));
                    object.put("product_id", productIds.toString().replace("[", "").replace("]", ""));
                    object.put("attribute_id", attributeIds.toString().replace("[", "").replace("]", ""));
                    String apiUrl = appConfig.getBaseUrl() + ApiUrls.FeatureUrls.orderPaymentRequest;
                    // The gateway details are passed separately because launchPayment needs them
                    // after the transaction response arrives.
                    requestTransaction(object, apiUrl, String.valueOf(totalAmount), currentDay, detailsObject.getString("product_id"), detailsObject.getString("login"), detailsObject.getString("password"), detailsObject.getString("account_number"), detailsObject.getString("request_hash_key"), detailsObject.getString("response_hash_key"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds the clear-cart action to the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.clear_cart_menu, menu);
        menu.findItem(R.id.clear_cart);
        return true;
    }

    /**
     * Clearing asks for confirmation first. The dialog cannot be cancelled, so the user must
     * choose YES or NO. YES posts without a product_id to clear every product, and type "1" then
     * opens the categories page. Both branches still fall through to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.clear_cart) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage("Do you want to Clear The Cart ??");
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("school_id", schoolId);
                        object.put("student_id", studentId);
                        String apiUrl = appConfig.getBaseUrl() + "clearCartProducts.php";
                        clearCart(object, apiUrl, "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            alertDialog.show();
        }
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A numeric status of 1 means the server recorded the payment. The saved gateway details are
     * then wiped, so a later pay click fails to parse until they are saved again, and the whole
     * cart is cleared before the categories page opens. Any other status reopens this activity
     * with its own intent, which reloads the cart. A reply that is not JSON, or has no status, is
     * ignored.
     */
    public void submitPayment(JSONObject object, String apiUrl) {
        new JsonPostTask(this, object, apiUrl, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            Toast.makeText(CartActivity.this, "Payment made successfully", Toast.LENGTH_SHORT).show();
                            gatewayPrefs.edit().clear().apply();
                            try {
                                JSONObject object = new JSONObject();
                                object.put("school_id", schoolId);
                                object.put("student_id", studentId);
                                String apiUrl = appConfig.getBaseUrl() + "clearCartProducts.php";
                                clearCart(object, apiUrl, "1");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Starting the same intent before finishing, without animation, makes
                            // the reload appear to happen in place.
                            startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            finish();
                            Toast.makeText(CartActivity.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }).execute();
    }

}
