package com.alvavik.doctor.doctorsapp.knowledge_center.models;

/**
 * A category chip: article categories from GetKnowledgeCenterData (Gson, keys CategoryID and
 * CategoryName) or the fixed club tabs of ClubsListActivity. The selected flag is kept on the
 * client only.
 */
public class CategoryModel {

    int CategoryID;
    String CategoryName;
    transient boolean selected;

    public CategoryModel(int categoryID, String categoryName) {
        CategoryID = categoryID;
        CategoryName = categoryName;
    }

    public int getCategoryID() {
        return CategoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
