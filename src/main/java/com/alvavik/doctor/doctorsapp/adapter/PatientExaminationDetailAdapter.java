package com.alvavik.doctor.doctorsapp.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.pojo.GetPatientPojo;
import com.alvavik.doctor.doctorsapp.pojo.patientexamination.AyurvedaModule;
import com.alvavik.doctor.doctorsapp.pojo.patientexamination.MasterElement;
import com.alvavik.doctor.doctorsapp.pojo.patientexamination.SubElement;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;

/**
 * Section whose every item row is inflated from R.layout.patient_tiem and gets one three-column
 * checkbox grid per sub-element appended to its root layout.
 */
public class PatientExaminationDetailAdapter extends Section {

  private final ArrayList<MasterElement> masterElements;
  Activity mActivity;
  EditText mEdtPatientExam;
  PatientGridViewAdapter mAdapter;
  RecyclerView mRecyclerView;
  Button mBtnUpdate;
  ArrayList<GetPatientPojo> SelectedPatient;

  public PatientExaminationDetailAdapter(Activity mActivity, final ArrayList<MasterElement> masterElements, ArrayList<GetPatientPojo> SelectedPatient) {
    super(SectionParameters.builder()
        .itemResourceId(R.layout.patient_tiem)
        .build());

    this.masterElements = masterElements;
    this.mActivity = mActivity;
    this.SelectedPatient = SelectedPatient;
  }

  @Override
  public int getContentItemsTotal() {
    // One content item per master element in the list passed in.
    return masterElements.size();
  }

  @Override
  public RecyclerView.ViewHolder getItemViewHolder(final View view) {
    // return a custom instance of ViewHolder for the items of this section
    return new ItemViewHolder(view);
  }

  @Override
  public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    final ItemViewHolder itemHolder = (ItemViewHolder) holder;
    MasterElement mMasterElement = masterElements.get(position);
    try {
      // The row's title is the master element's name, which each of its modules carries.
      itemHolder.mTxtHeader.setText(mMasterElement.getSubElements().get(0).getAyurvedaModules().get(0).getMasterElement());
      // A rebound row drops the grids of its last bind; the header stays.
      itemHolder.mLlRoot.removeViews(1, itemHolder.mLlRoot.getChildCount() - 1);

      for (int i = 0; i < mMasterElement.getSubElements().size(); i++) {
        SubElement mSubElement = mMasterElement.getSubElements().get(i);
        mRecyclerView = new RecyclerView(mActivity);

        for (int j = 0; j < mSubElement.getAyurvedaModules().size(); j++) {
          AyurvedaModule mAyurvedaModule = mSubElement.getAyurvedaModules().get(j);
          for (int k = 0; k < SelectedPatient.size(); k++) {
            if (SelectedPatient.get(k) != null) {
              GetPatientPojo mGetPatientPojo = SelectedPatient.get(k);
              if (mGetPatientPojo.getModuleID() != null && mAyurvedaModule.getModuleID() != null) {
                // The patient's module ID is trimmed and parsed, so " 12 " matches module 12. A
                // non-numeric ID throws NumberFormatException, which ends the whole bind.
                // Only a module not yet ticked or unticked takes the stored tick, so a rebind keeps
                // the doctor's change.
                if (mAyurvedaModule.getModuleID() == Integer.parseInt(mGetPatientPojo.getModuleID().trim())
                    && mAyurvedaModule.getCheck() == null) {
                  // The tick is set on the sub-element's own module, with all its fields, so the
                  // change is seen by the caller's masterElements and by the grid adapter built
                  // from that list below.
                  mAyurvedaModule.setCheck(true);
                }
              }
            }
          }
        }
        mAdapter = new PatientGridViewAdapter(mActivity, mSubElement.getAyurvedaModules());
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mActivity, 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        itemHolder.mLlRoot.addView(mRecyclerView);
      }


    } catch (NumberFormatException e) {
      // Grids added before the bad ID stay in the row. The remaining sub-elements get no grid.
      e.printStackTrace();
    }
  }

  class ItemViewHolder extends RecyclerView.ViewHolder {

    View rootView;
    LinearLayout mLlRoot;
    TextView mTxtHeader;

    ItemViewHolder(final View view) {
      super(view);

      rootView = view;
      mLlRoot = (LinearLayout) view.findViewById(R.id.ll_root);
      mTxtHeader = (TextView) view.findViewById(R.id.txt_header);
    }
  }
}
