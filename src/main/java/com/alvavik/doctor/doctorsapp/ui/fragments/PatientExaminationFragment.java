/*
 * Loads the examination form and the patient's saved answers in two chained background calls, then
 * binds them to a sectioned RecyclerView. The Update button sends the ticked module ids back.
 * Control runs from onCreateView to ExaminationModulesTask, then ExaminationRowsTask, then the
 * adapter. The button stays hidden until that last step has shown at least one examination group.
 * The tasks share the fields masterElements, mAlSub and pd. Patient and complaint come from
 * Configuration's static fields, read each time a request is built.
 */
package com.alvavik.doctor.doctorsapp.ui.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.adapter.PatientExaminationDetailAdapter;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.pojo.GetPatientPojo;
import com.alvavik.doctor.doctorsapp.pojo.patientexamination.AyurvedaModule;
import com.alvavik.doctor.doctorsapp.pojo.patientexamination.MasterElement;
import com.alvavik.doctor.doctorsapp.pojo.patientexamination.PatientExaminationData;
import com.alvavik.doctor.doctorsapp.pojo.patientexamination.SubElement;
import com.alvavik.doctor.doctorsapp.webservices.AyurvedhaDataService;
import com.alvavik.doctor.doctorsapp.webservices.RippleView;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The examination of the selected patient for the selected complaint: the examination modules
 * (master elements of type 2: Ashtasthana Pareekshana, Prakrithi, Dosha, Aama) as checkbox grids,
 * ticked from the patient's stored rows. Update saves the ticked modules. Twin of
 * PatientDetailsFragment, which does the same for the history (type 1).
 */
public class PatientExaminationFragment extends Fragment {

    RecyclerView mRvExamination;
    RippleView mRvUpdate;
    /**
     * Gets refilled on each rows load and passed to the adapter, which ticks the grid from it.
     */
    ArrayList<GetPatientPojo> mAlSub = new ArrayList<>();
    /**
     * Keeps only type 2 groups. The Update handler reads the check flags on these same objects, so
     * what it sends is their state at the moment of the tap.
     */
    ArrayList<MasterElement> masterElements = new ArrayList<>();
    private SectionedRecyclerViewAdapter sectionedAdapter;
    /**
     * This object is reused across loads; put overwrites the two keys, so it never grows.
     */
    JSONObject jsonObjSend = new JSONObject();
    ProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.fragment_patient_examination, container, false);
        mRvExamination = inflate.findViewById(R.id.rv_examination);
        mRvExamination.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvUpdate = inflate.findViewById(R.id.rv_update);
        // The button stays hidden until a load has shown groups, so an empty form can't be saved.
        mRvUpdate.setVisibility(View.GONE);
        mRvUpdate.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    // Collects every ticked ModuleID over all groups. For example, modules 5
                    // (ticked), 6 (unticked) and 7 (never set) give [5].
                    JSONArray modules = new JSONArray();
                    for (MasterElement master : masterElements) {
                        for (SubElement sub : master.getSubElements()) {
                            for (AyurvedaModule module : sub.getAyurvedaModules()) {
                                if (module.getCheck() != null && module.getCheck()) {
                                    modules.put(module.getModuleID());
                                }
                            }
                        }
                    }
                    JSONObject request = new JSONObject();
                    // Example body: {"PatientID":…,"ComplaintID":…,"Examination":[5,9]}. An empty
                    // array is sent when nothing is ticked.
                    request.put("PatientID", Configuration.Selected_patient_id);
                    request.put("ComplaintID", Configuration.Selected_complaint_id);
                    request.put("Examination", modules);
                    new PatientExaminationUpdate().execute(request.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The modules load first; their task then loads the patient's stored rows.
        new ExaminationModulesTask().execute();
        return inflate;
    }

    /**
     * Loads every Ayurveda module and keeps the examination master elements, then chains into
     * the patient's stored rows.
     */
    public class ExaminationModulesTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // With no parameter the reply holds the modules of every type; the filter below keeps
            // the examination ones.
            return AyurvedhaDataService.WebservicePrimitive(null, "GetAllAyurvedaModules");
        }

        @Override
        public void onPostExecute(String result) {
            // As in the twin, no modules means nothing to show, so the rows are not asked for.
            if (result == null)
                return;
            try {
                PatientExaminationData data = new Gson().fromJson(result, PatientExaminationData.class);
                // A fresh list is made so that an earlier load's groups are not kept twice. If
                // fromJson throws first, the earlier list stays in place.
                masterElements = new ArrayList<>();
                for (MasterElement master : data.getMasterElements()) {
                    // A group with a null type is skipped, as is type 1, which is history. Types
                    // [1, 2, 2] keep two groups.
                    if (master.getMasterElementType() != null && master.getMasterElementType() == 2) {
                        masterElements.add(master);
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                // This runs in finally, so the rows are asked for even when parsing failed, and
                // the grids then show whatever masterElements holds.
                try {
                    jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
                    jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
                    new ExaminationRowsTask().execute(jsonObjSend.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the patient's history reply (GetPatientHxDetails) and takes its examination rows,
     * index 1, then shows the grids.
     */
    public class ExaminationRowsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The reply is a JSON array; this fragment reads only element 1.
            return WebServiceLogin.WebserviceAuthenticateUser(params[0], "GetPatientHxDetails");
        }

        @Override
        public void onPostExecute(String result) {
            // The fragment outlives its view in the pager, so rows of an earlier load are dropped.
            mAlSub.clear();
            try {
                // "[]" means no stored rows: the grids show with nothing ticked.
                if (!result.equalsIgnoreCase("[]")) {
                    // Elements other than index 1 are ignored. A reply with fewer than two
                    // elements throws here, and the catch below handles it.
                    JSONArray rows = new JSONArray(result).getJSONArray(1);
                    for (int k = 0; k < rows.length(); k++) {
                        JSONObject lableObj = rows.getJSONObject(k);
                        GetPatientPojo pojoSub = new GetPatientPojo();
                        // getString throws when a key is missing, so rows parsed before a bad one
                        // stay in mAlSub and the rest are dropped. A numeric ModuleID such as 5
                        // comes back as "5".
                        pojoSub.setPatExaminationID(lableObj.getString("PatExaminationID"));
                        pojoSub.setPatientID(lableObj.getString("PatientID"));
                        pojoSub.setComplaintID(lableObj.getString("ComplaintID"));
                        pojoSub.setModuleID(lableObj.getString("ModuleID"));
                        pojoSub.setSpecialistID(lableObj.getString("SpecialistID"));
                        pojoSub.setMasterElementTypeID(lableObj.getString("MasterElementTypeID"));
                        mAlSub.add(pojoSub);
                    }
                }
            } catch (Exception exp) {
                // "Error occurred" or a bad reply: the grids still show, unticked.
                exp.printStackTrace();
            } finally {
                // Each load builds a new adapter, so the whole grid is replaced rather than
                // merged.
                sectionedAdapter = new SectionedRecyclerViewAdapter();
                // A single section holds all groups together with the stored rows used for
                // ticking.
                sectionedAdapter.addSection(new PatientExaminationDetailAdapter(getActivity(), masterElements, mAlSub));
                mRvExamination.setAdapter(sectionedAdapter);
                if (!masterElements.isEmpty()) {
                    mRvUpdate.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sends the ticked examination modules through SavePatExamDetails and toasts the first
     * reply object's "Message".
     */
    public class PatientExaminationUpdate extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            // The dialog is kept in a field so that onPostExecute can close it. Because it can't
            // be cancelled, it blocks a second tap while a save runs.
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return WebServiceLogin.WebserviceAuthenticateUserUpDatePatient(params[0], "SavePatExamDetails");
        }

        @Override
        public void onPostExecute(String result) {
            // The dialog is closed before parsing, so it goes away on failure too.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // A reply such as [{"Message":"Saved"}] toasts "Saved". A null reply, a non-array
                // or a missing key falls to the short error toast.
                JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
                Toast.makeText(getActivity(), jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Error in connecting to Server. Try after sometime", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
