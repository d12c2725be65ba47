/*
 * Lists the product categories of the student's school in a grid and shows a live cart count in
 * the action bar. onCreate reads the school and student ids from the first row of the local
 * SchoolParent table, then, when a network is present, posts the school id. loadCategories turns
 * each category into a ProductItem and binds a ProductAdapter in mode 2. The cart item's title is
 * fetched from the server whenever the menu is created, onRestart forces that again, and tapping
 * the item opens CartActivity.
 */
package com.school.vignanschools.Products;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.NetworkChecker;
import com.school.vignanschools.R;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoriesPage extends BaseActivity {

    GridView categoriesGrid;
    ProductAdapter categoryAdapter;
    /**
     * Created in onCreate before the request is sent, then appended to by loadCategories.
     */
    ArrayList<ProductItem> categories;
    ArrayList<ProductCategory> productCategories = new ArrayList<>();
    String mute_flag = "";
    String login_flag = "";
    SQLiteDatabase database;
    private static String db_path = "";
    private static String db_name = "SchoolParent";
    String db_file;
    String student_name = "";
    String email = "";
    String studentId;
    String schoolId;

    /**
     * Any status other than "success", or a reply that is not JSON, leaves the grid empty without
     * a message; a null or empty reply asks the user to retry.
     */
    private void loadCategories(JSONObject object, String apiUrl) {
        new JsonPostTask(this, object, apiUrl, new ResponseListener() {
            @Override
            public void onResponse(String result) {
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("product_categories");

                            if (jsonArray.length() == 0) {
                                // The adapter is null on a first load, so it is refreshed only if
                                // an earlier load already bound one.
                                if (categoryAdapter != null) {
                                    categoryAdapter.notifyDataSetChanged();
                                }
                                AlertDialog alertDialog = new AlertDialog.Builder(CategoriesPage.this).create();
                                alertDialog.setMessage("Products Not Available");
                                alertDialog.setButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                // Because it cannot be cancelled, only "Okay" closes it, and that
                                // also closes the page.
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject category = jsonArray.getJSONObject(i);
                                    ProductItem item = new ProductItem();
                                    // The category id is stored in the product id slot; sku,
                                    // rating and category id are left blank for category entries.
                                    item.setProductId(category.getString("id"));
                                    item.setTitle(category.getString("category_name"));
                                    item.setSku("");
                                    // The image path is the school id followed by the image name
                                    // under the schools upload folder, as for the cart images.
                                    item.setImageUrl(getString(R.string.Image_url) + schoolId + "/" + category.getString("image"));
                                    item.setRating("");
                                    item.setCategoryId("");
                                    categories.add(item);
                                }
                                // Nothing in this class adds to productCategories.
                                categoryAdapter = new ProductAdapter(CategoriesPage.this, categories, productCategories, 2);
                                categoriesGrid.setAdapter(categoryAdapter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CategoriesPage.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_page);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("CATEGORIES");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // This reads the same first row of the local table as the cart screen; if it fails,
        // schoolId stays null and is still sent.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                db_path = this.getApplicationInfo().dataDir + "/databases/";
            } else
                db_path = this.getFilesDir().getParentFile().getPath() + "/databases/";
            db_file = db_path + db_name;
            database = SQLiteDatabase.openOrCreateDatabase(db_file, null);
            Cursor cursor = database.rawQuery("select uemail,student_name,mute,ulogin,school_id,student_id from SchoolParent", null);
            cursor.moveToFirst();
            email = cursor.getString(cursor.getColumnIndex("uemail"));
            student_name = cursor.getString(cursor.getColumnIndex("student_name"));
            mute_flag = cursor.getString(cursor.getColumnIndex("mute"));
            login_flag = cursor.getString(cursor.getColumnIndex("ulogin"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        categories = new ArrayList<>();
        // The grid must be found before loadCategories runs, because its response sets the adapter
        // on it.
        categoriesGrid = findViewById(R.id.fees_list);

        // Connectivity is checked only once, before sending; without a connection, no request is
        // made and only a toast is shown.
        boolean isInternetPresent = new NetworkChecker(this).isConnected();
        if (isInternetPresent) {
            try {
                JSONObject object = new JSONObject();
                object.put("school_id", schoolId);
                String apiUrl = appConfig.getBaseUrl() + "getproductcategories.php";
                loadCategories(object, apiUrl);
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(CategoriesPage.this, "Please Check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cart, menu);
        final MenuItem badge = menu.findItem(R.id.badge);
        // The cart action shows how many items the cart holds.
        try {
            JSONObject object = new JSONObject();
            object.put("school_id", schoolId);
            object.put("student_id", studentId);
            // The reply's cart_products length sets the title, so three products show "CART (3)"
            // and a reply without that key shows "CART (0)".
            post("getCartProducts.php", object, reply ->
                    badge.setTitle("CART (" + (reply.has("cart_products") ? reply.getJSONArray("cart_products").length() : 0) + ")"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the products or the cart: the count may have changed.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This page stays open under the cart, so pressing back returns here, and onRestart then
        // refreshes the count.
        if (id == R.id.badge) {
            startActivity(new Intent(CategoriesPage.this, CartActivity.class));
        }
        // The Up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
