/*
 * Holds one category row from the server list: its id, its display name and its image, each kept
 * as the string the answer gave.
 */
package com.melvinex.videosongstatus.bean;

public class CategoryItem {

    private String id, category_name, image;

    public CategoryItem(String id, String category_name, String image) {
        this.id = id;
        this.category_name = category_name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getImage() {
        return image;
    }
}
