/*
 * Shows category names as selectable chips. A tap reports the category ID through
 * OnCategorySelected, clears the selected flag on every model, sets it on the tapped model and
 * redraws all rows. After any tap exactly one category is marked. Each bind paints the background
 * from the model's flag.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.knowledge_center.interfaces.OnCategorySelected;
import com.alvavik.doctor.doctorsapp.knowledge_center.models.CategoryModel;

import java.util.ArrayList;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {
    private static final String TAG = "CategoriesAdapter";
    /**
     * Held by reference; the selection lives only in the selected flags of these models.
     */
    ArrayList<CategoryModel> items;
    Context mContext;
    /**
     * May be null; taps then still move the highlight without reporting anything.
     */
    OnCategorySelected onCategorySelected;

    public CategoriesAdapter(ArrayList<CategoryModel> items, Context context, OnCategorySelected onCategorySelected) {
        this.items = items;
        this.mContext = context;
        this.onCategorySelected = onCategorySelected;
    }

    @NonNull
    @Override
    public CategoriesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kc_categories, parent, false);
        return new CategoriesAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoriesAdapter.ViewHolder holder, final int position) {
        final CategoryModel categoryModel = items.get(position);

        holder.categoryName.setText(categoryModel.getCategoryName());

        holder.categoryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires before the flags change, so a listener that reads the list
                // still sees the previous selection.
                if(onCategorySelected !=null)
                    onCategorySelected.onSelected(categoryModel.getCategoryID());

                // Clearing every flag first keeps the selection to one item: a tap on the third of
                // four clears all four and then sets only the third.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelected(false);
                }
                categoryModel.setSelected(true);
                // A full redraw is needed because the row that loses its highlight can be anywhere
                // in the list.
                notifyDataSetChanged();
            }
        });


        // Both branches set a background, so a recycled row never keeps another category's
        // highlight.
        if(categoryModel.isSelected()){
            holder.categoryName.setBackground(mContext.getResources().getDrawable(R.drawable.ic_round_text_bg_selected));
        } else {
            holder.categoryName.setBackground(mContext.getResources().getDrawable(R.drawable.ic_round_text_bg));
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;

        public ViewHolder(View view) {
            super(view);
            categoryName = view.findViewById(R.id.categoryName);

        }
    }
}
