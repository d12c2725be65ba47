/*
 * Callback through which CartAdapter reports the product id of a row whose cancel icon was tapped.
 */
package com.school.vignanschools.Products;

public interface CartRemoveListener {
    void removeItem(String productId);
}
