/*
 * Lists the products of one category in a grid and lets each one be added to the cart. onCreate
 * takes the school and student from currentStudent and the category from the Cat_id extra. When a
 * network is present it calls loadProducts, which stores the reply's gateway_details object in its
 * own preferences file and builds one ProductItem per product. The grid's adapter calls back into
 * addToCart, which posts the product with quantity 1, and the cart menu item opens CartActivity.
 */
package com.school.vignanschools.Products;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.school.vignanschools.config.ApiUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The products of one category (extra "Cat_id") in a grid: a product's button opens its page, its
 * add item puts it in the cart. The reply's gateway details are kept for paying the cart.
 */
public class OrderManagement_Act extends BaseActivity implements ProductAdapter.ProductClickListener {
    GridView productsGrid;
    ProductAdapter productAdapter;
    ArrayList<ProductItem> products = new ArrayList<>();
    String studentId, schoolId, categoryId;

    /**
     * Runs the categoryProducts request. The adapter is built only inside the callback, so the
     * grid stays empty until the reply is handled.
     */
    private void loadProducts(JSONObject object) {
        post(ApiUrls.FeatureUrls.categoryProducts, object, jsonObject -> {
            // The stored gateway_details entry is overwritten on every load, so the latest reply's
            // details are the ones kept.
            getSharedPreferences("gateway_details", MODE_PRIVATE).edit()
                    .putString("gateway_details", jsonObject.getJSONObject("gateway_details").toString()).apply();
            JSONArray jsonArray = jsonObject.getJSONArray("products");
            // An empty product array only raises a toast. The loop and the adapter setup below
            // still run, leaving an empty grid.
            if (jsonArray.length() == 0) {
                Toast.makeText(OrderManagement_Act.this, "Products Not Available", Toast.LENGTH_SHORT).show();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject product = jsonArray.getJSONObject(i);
                ProductItem item = new ProductItem();
                item.setProductId(product.getString("id"));
                // Name and price share one title string. For example, name Pen and amount 20 give
                // "Pen", then a new line, then "₹ 20".
                item.setTitle(product.getString("product_name") + "\n₹ " + product.getString("amount"));
                // The image URL is the Image_url resource, then the school id, a slash and the
                // file name.
                item.setImageUrl(getString(R.string.Image_url) + schoolId + "/" + product.getString("image"));
                products.add(item);
            }
            productAdapter = new ProductAdapter(OrderManagement_Act.this, products, new ArrayList<ProductCategory>(), 1);
            // schoolId is assigned after construction but before the adapter is attached to the
            // grid.
            productAdapter.schoolId = schoolId;
            // Registering this activity as the listener routes the adapter's add action to
            // addToCart below.
            productAdapter.setListener(OrderManagement_Act.this);
            productsGrid.setAdapter(productAdapter);
        });
    }

    @Override
    public void addToCart(String productId) {
        try {
            JSONObject object = new JSONObject();
            object.put("school_id", schoolId);
            object.put("student_id", studentId);
            object.put("product_id", productId);
            // Each add sends quantity "1" as a string. The toast is shown from the reply callback,
            // not at the moment of the tap.
            object.put("quantity", "1");
            post(ApiUrls.FeatureUrls.addCartProduct, object, reply -> Toast.makeText(this, "Added to cart", Toast.LENGTH_SHORT).show());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_page);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("PRODUCTS");
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        String[] ids = currentStudent(this);
        schoolId = ids[0];
        studentId = ids[1];
        categoryId = getIntent().getStringExtra("Cat_id");
        productsGrid = findViewById(R.id.fees_list);

        // Without a connection only a toast is shown, and no request is made.
        if (new NetworkChecker(this).isConnected()) {
            try {
                JSONObject object = new JSONObject();
                object.put("school_id", schoolId);
                object.put("category_id", categoryId);
                loadProducts(object);
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(this, "Please Check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.badge) {
            startActivity(new Intent(this, CartActivity.class));
        }
        // Up navigation acts like the Back button. Both checks fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
