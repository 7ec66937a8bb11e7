/*
 * Binds cart rows kept as maps and edits those maps in place, so the host's list reflects every
 * change. onBindViewHolder sets the name, price and count, then attaches listeners that write back
 * to the row's map. The check box writes isEnabled, the minus and plus buttons write MedicineCount
 * as a string, and Remove deletes the row, notifies the view and calls isCartEmpty. Values are
 * read with toString, so each row needs non-null Medicinename, MedicineCount and isEnabled.
 */
package com.alvavik.doctor.doctorsapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.customlibs.callback.CheckIfCartEmpty;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cart of BuyMedicineFragment, over its own list of rows (keys Medicinename, amount, SKUNumber, isEnabled,
 * MedicineCount). The check box selects a row for the order, the stepper changes its count (at least 1) and
 * Remove deletes it, then tells the host through CheckIfCartEmpty.
 */
public class MedicineAdapter extends RecyclerView.Adapter<MedicineAdapter.ViewHolder> {
    /**
     * The caller's own list, held by reference, so removals here also shrink the host's list.
     */
    ArrayList<HashMap<String, Object>> items;
    Context mContext;
    CheckIfCartEmpty checkIfCartEmpty;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, amount, count, minus, plus, remove;
        CheckBox selected;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.txt_medicine_name);
            amount = v.findViewById(R.id.txt_medicine_amount);
            count = v.findViewById(R.id.txt_medicine_count);
            minus = v.findViewById(R.id.txt_minus);
            plus = v.findViewById(R.id.txt_plus);
            remove = v.findViewById(R.id.txt_remove);
            selected = v.findViewById(R.id.chk_medicine);
        }
    }

    public MedicineAdapter(ArrayList<HashMap<String, Object>> items, Context context, CheckIfCartEmpty checkIfCartEmpty) {
        this.items = items;
        this.mContext = context;
        this.checkIfCartEmpty = checkIfCartEmpty;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_medicine, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HashMap<String, Object> map = items.get(position);
        holder.name.setText(map.get("Medicinename").toString());
        holder.amount.setText("Rs " + map.get("amount"));
        holder.count.setText(map.get("MedicineCount").toString());
        // Detached before setChecked, because a recycled holder still carries the listener for its
        // previous row and would otherwise write that row's map.
        holder.selected.setOnCheckedChangeListener(null);
        // Works whether isEnabled holds the String "true" or a Boolean, since both print as true;
        // the listener below always stores a Boolean.
        holder.selected.setChecked(map.get("isEnabled").toString().equalsIgnoreCase("true"));
        holder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                map.put("isEnabled", isChecked);
            }
        });
        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is parsed from the map at click time; a non-numeric value throws
                // NumberFormatException.
                int count = Integer.parseInt(map.get("MedicineCount").toString());
                // Keeps the count at 1 or more; at 1 the minus button does nothing.
                if (count > 1) {
                    // Stored back as a String, for example "3" becomes "2", matching how the count
                    // is read.
                    map.put("MedicineCount", "" + (count - 1));
                    holder.count.setText(map.get("MedicineCount").toString());
                }
            }
        });
        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = Integer.parseInt(map.get("MedicineCount").toString());
                // There is no upper bound; each click adds one.
                map.put("MedicineCount", "" + (count + 1));
                holder.count.setText(map.get("MedicineCount").toString());
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position at click time rather than the bound position, because earlier
                // removals shift rows without rebinding them; NO_POSITION during a pending layout
                // is ignored.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    items.remove(index);
                    // Only the removal is notified, so the other rows keep their old bound
                    // positions, which is why the click reads getAdapterPosition.
                    notifyItemRemoved(index);
                    // Called after every removal; the host decides whether the cart is now empty.
                    checkIfCartEmpty.isCartEmpty();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
