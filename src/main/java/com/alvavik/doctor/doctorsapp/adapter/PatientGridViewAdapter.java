package com.alvavik.doctor.doctorsapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.pojo.patientexamination.AyurvedaModule;

import java.util.List;

/**
 * Checkbox grid of one sub-element's examination modules. A tick is kept on the module itself
 * (setCheck), so the fragment that owns the list reads the doctor's choice from it when saving.
 */
public class PatientGridViewAdapter extends RecyclerView.Adapter<PatientGridViewAdapter.ViewHolder> {
    List<AyurvedaModule> mAlSub;
    Activity mActivity;

    public PatientGridViewAdapter(Activity mActivity, List<AyurvedaModule> mAlSub) {
        this.mActivity = mActivity;
        this.mAlSub = mAlSub;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gridview_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AyurvedaModule mAyurvedaModel = mAlSub.get(position);
        // The old row's listener goes first, so setting the state below does not change a module.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        holder.mCheckBox.setText(mAyurvedaModel.getModule());
        holder.mCheckBox.setChecked(mAyurvedaModel.getCheck() != null && mAyurvedaModel.getCheck());
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAyurvedaModel.setCheck(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAlSub.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox mCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.cb_name);
        }
    }
}
