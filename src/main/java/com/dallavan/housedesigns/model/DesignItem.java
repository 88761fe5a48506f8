/*
 * Holds one design as the grid and detail screen use it: its database id, category, decrypted
 * image name and favorite flag. It is Serializable so it can travel in a Bundle, and only the
 * favorite flag can change after construction.
 */
package com.dallavan.housedesigns.model;

import java.io.Serializable;

public class DesignItem implements Serializable {
    int id;
    int categoryId;
    String imageName;
    boolean favorited;

    public DesignItem() {
    }

    /**
     * Callers pass the decrypted image name, not a full address.
     */
    public DesignItem(int id, int categoryId, String imageName, boolean favorited) {
        this.id = id;
        this.categoryId = categoryId;
        this.imageName = imageName;
        this.favorited = favorited;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }
}
