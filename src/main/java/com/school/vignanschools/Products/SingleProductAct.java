/*
 * Shows one product and adds a chosen size of it to the cart. onCreate reads the product and
 * school ids from the extras, takes the student id from currentStudent, and posts a productDetails
 * request whose reply showProduct renders. showProduct fills attributeIds and the spinner's labels
 * in the same loop, so a spinner position indexes the matching attribute id. addToCart sends that
 * id with quantity 1.
 */
package com.school.vignanschools.Products;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.school.vignanschools.BaseActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.config.ApiUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** One product (extras "product_id", "school_id"): picture, name, description, sizes with prices; add to cart. */
public class SingleProductAct extends BaseActivity {
    ImageView productImage;
    TextView nameView, descriptionView;
    Spinner sizeSpinner;
    String productId, schoolId, studentId;
    ArrayList<String> attributeIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_product);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        getSupportActionBar().setTitle("PRODUCT");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        productImage = findViewById(R.id.product_image);
        nameView = findViewById(R.id.product_name);
        descriptionView = findViewById(R.id.product_description);
        sizeSpinner = findViewById(R.id.product_size);
        productId = getIntent().getStringExtra("product_id");
        schoolId = getIntent().getStringExtra("school_id");
        // Only the student id is taken from currentStudent; the school id comes from the intent.
        studentId = currentStudent(this)[1];
        try {
            JSONObject object = new JSONObject();
            object.put("school_id", schoolId);
            object.put("product_id", productId);
            // The add button is wired right after this request is sent, so it can be tapped before
            // the reply arrives. In that case addToCart returns early, because attributeIds is
            // still empty.
            post(ApiUrls.FeatureUrls.productDetails, object, this::showProduct);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.add_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });
    }

    private void showProduct(JSONObject jsonObject) throws Exception {
        JSONObject product = jsonObject.getJSONObject("product");
        nameView.setText(product.getString("product_name"));
        descriptionView.setText(product.getString("description"));
        // Glide shows the background drawable until the product image loads.
        Glide.with(this).load(getString(R.string.Image_url) + schoolId + "/" + product.getString("image")).placeholder(R.drawable.background).into(productImage);
        ArrayList<String> sizes = new ArrayList<>();
        JSONArray attributes = product.getJSONArray("attributes");
        // Both lists are filled in one pass, so index i means the same attribute in the spinner
        // and in attributeIds. For example, sizes S and M take positions 0 and 1, which map to the
        // first and second product_attribute_id.
        for (int i = 0; i < attributes.length(); i++) {
            attributeIds.add(attributes.getJSONObject(i).getString("product_attribute_id"));
            // Each label joins the attribute and its amount with two spaces, for example "M  ₹
            // 300".
            sizes.add(attributes.getJSONObject(i).getString("attribute") + "  ₹ " + attributes.getJSONObject(i).getString("amount"));
        }
        sizeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, sizes));
    }

    private void addToCart() {
        // With no attributes there is nothing to choose, so the tap does nothing.
        if (attributeIds.isEmpty()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("school_id", schoolId);
            object.put("student_id", studentId);
            object.put("product_id", productId);
            // The selected spinner position indexes attributeIds directly, which relies on the
            // parallel order built in showProduct.
            object.put("product_attribute_id", attributeIds.get(sizeSpinner.getSelectedItemPosition()));
            object.put("quantity", "1");
            post(ApiUrls.FeatureUrls.addCartProduct, object, reply -> Toast.makeText(this, "Added to cart", Toast.LENGTH_SHORT).show());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation acts like the Back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
