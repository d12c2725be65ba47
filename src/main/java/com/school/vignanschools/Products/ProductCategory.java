/*
 * Serializable record of a category's title, image URL, code, type, parent id, slug and count, all
 * kept as strings. It declares setters only, so no getter in this class reads the values back.
 */
package com.school.vignanschools.Products;

import java.io.Serializable;

public class ProductCategory implements Serializable {

    private String title, imageUrl;
    private String code, type, parentId, slug, count;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSlug(String slug){ this.slug = slug;}

    public void setParentId(String parentId){ this.parentId = parentId;}

    public void setCount(String count) {
        this.count = count;
    }
}
