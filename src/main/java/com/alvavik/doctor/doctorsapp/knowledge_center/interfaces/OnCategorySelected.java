/*
 * Callback interface whose single method passes one int category ID.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.interfaces;

public interface OnCategorySelected {
    void onSelected(int categoryID);
}
