/*
 * Carries one cart entry between screens and into CartAdapter, which reads name, size, price,
 * quantity and image URL for display and the product id for removal.
 */
package com.school.vignanschools.Products;

import java.io.Serializable;

/**
 * Serializable so cart items can travel in an Intent or Bundle. Price, size and quantity are
 * strings displayed as given. cartItemId and attributeId have setters only.
 */
public class CartItem implements Serializable {

    private String name, price, size, quantity;
    private String productId,attributeId;
    private String imageUrl;


    /**
     * A boxed Long, so it stays null until setCartItemId is called.
     */
    private Long cartItemId;

    public String getSize() { return size; }

    public String getPrice() {
        return price;
    }

    /**
     * This id is the value CartAdapter hands to CartRemoveListener.removeItem.
     */
    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    /**
     * CartAdapter puts the returned string straight into a TextView, so it is shown exactly as
     * stored.
     */
    public String getQuantity() {
        return quantity;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public void setCartItemId(Long cartItemId) {
        this.cartItemId = cartItemId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
