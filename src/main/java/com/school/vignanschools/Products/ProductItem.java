/*
 * Plain product record built through setters. ProductAdapter reads its title for the cell, its
 * image URL for Glide, and its product id for addToCart and for the next screen.
 */
package com.school.vignanschools.Products;

public class ProductItem {

    private String title, imageUrl;
    /**
     * categoryId, brand, sku and rating have setters but no getters here.
     */
    private String productId, categoryId, brand, sku, rating;

    /**
     * Every field stays null until its setter is called.
     */
    public ProductItem() {

    }


    public String getProductId() {
        return productId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRating(String rating){
        this.rating = rating;
    }
}
