/*
 * Shows a patient's recorded history for the selected complaint: free-text history fields,
 * complaint tags, and a three-column grid of treatment modules in which the patient's stored
 * modules are ticked. Creating the view starts a module catalogue request. When that request
 * completes, whatever its reply, it builds a request body from the complaint and patient ids held
 * in Configuration and starts the history request. The history reply fills the text fields, the
 * tags and the host activity's date and name labels, and collects the patient's module rows. It
 * then marks the matching catalogue modules and hands them, the edit texts and the hidden update
 * button to PatientHistoryAdapter. The two tasks share state through masterElements, mAlSub,
 * jsonObjSend and the static Configuration.mAlDuplicatePatient list of ticked ids.
 */
package com.alvavik.doctor.doctorsapp.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.appointments.DoctorPatientHistoryActivity;
import com.alvavik.doctor.doctorsapp.adapter.PatientHistoryAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The history task casts getActivity() to DoctorPatientHistoryActivity, so any other host makes
 * that cast throw inside the reply handler, where the catch ends the rest of that reply's parsing.
 */
public class PatientDetailsFragment extends Fragment {

    RecyclerView mRvPatient;
    /**
     * Holds the rows from the second array of the history reply; each carries a module id as text,
     * which the finally block parses to match catalogue modules.
     */
    ArrayList<GetPatientPojo> mAlSub = new ArrayList<>();

    PatientHistoryAdapter mAdapter;
    TagGroup symptomsTags;
    EditText mEdtIllness, mEdtTreatMent, mEdtFamilyHistory, mEdtDiet, mEdtBowel, mEdtAppetite, mEdtBladder, mEdtSleep, mEdtAddiction, mEdtExercise, mEdtMenstruval;
    RippleView mRvUpdate;
    private SectionedRecyclerViewAdapter sectionedAdapter;
    /**
     * The request body for the history call is reused, and put overwrites ComplaintID and
     * PatientID on each call, so it only ever holds those two keys.
     */
    JSONObject jsonObjSend = new JSONObject();
    /**
     * Filled from the module service; it stays empty if that call or its parse fails, and then no
     * adapter is built.
     */
    ArrayList<MasterElement> masterElements = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.fragment_patient_details, container, false);
        sectionedAdapter = new SectionedRecyclerViewAdapter();
        mRvPatient = inflate.findViewById(R.id.rv_patient);
        // Starts as a one-column list and becomes a three-column grid only when the history reply
        // finds a catalogue to show.
        mRvPatient.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvPatient.setHasFixedSize(true);
        mRvPatient.setVisibility(View.VISIBLE);
        symptomsTags = (TagGroup) inflate.findViewById(R.id.symptoms);

        mEdtIllness = inflate.findViewById(R.id.histor_of_illness);
        mEdtTreatMent = inflate.findViewById(R.id.treatment_history);
        mEdtFamilyHistory = inflate.findViewById(R.id.family_social_occupational);
        mEdtDiet = inflate.findViewById(R.id.diet);
        mEdtBowel = inflate.findViewById(R.id.bowel);
        mEdtAppetite = inflate.findViewById(R.id.appetite);
        mEdtBladder = inflate.findViewById(R.id.bladder);
        mEdtSleep = inflate.findViewById(R.id.sleep);
        mEdtAddiction = inflate.findViewById(R.id.addiction);
        mEdtExercise = inflate.findViewById(R.id.excercise);
        mEdtMenstruval = inflate.findViewById(R.id.menstrual);
        mRvUpdate = inflate.findViewById(R.id.rv_update);
        // Hidden here; the button is passed to PatientHistoryAdapter together with the edit texts.
        mRvUpdate.setVisibility(View.GONE);
        if (Configuration.Selected_complaint != null && !Configuration.Selected_complaint.equalsIgnoreCase("")) {

            // The split takes commas and the spaces around them, so "fever , cough,cold" gives the
            // three tags fever, cough and cold. These tags are replaced if the history reply has a
            // non-empty PresentComplaint.
            List<String> symptoms = Arrays.asList(Configuration.Selected_complaint.split("\\s*,\\s*"));
            symptomsTags.setTags(symptoms);

        }
        try {
            // Only the catalogue task starts here. It starts the history task itself when it
            // completes, so masterElements is set before the history reply is matched against it.
            new PatientExaminationTask().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return inflate;
    }

    /**
     * Loads the stored history for the request body in params[0] and lays it out. It depends on
     * PatientExaminationTask having already set masterElements, since the modules to tick come
     * from there.
     */
    public class PationExaminationTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // Any failure leaves response null, and onPostExecute treats that as nothing to
                // show.
                response = WebServiceLogin.WebserviceAuthenticateUser(params[0], "GetPatientHxDetails");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {

            // This return comes before the try, so on a null reply the finally block does not run
            // and no module grid is built.
            if (result == null)
                return;
            // The fragment outlives its view in the pager, so rows of an earlier load are dropped.
            mAlSub.clear();

            try {
                // An empty string or "[]" skips parsing but still reaches the finally block, so
                // the grid is built with nothing ticked.
                if (result.equalsIgnoreCase("") || result.equalsIgnoreCase("[]")) {

                } else {
                    if (result == null)
                        return;
                    else {

                        // The reply is an array of three arrays: index 0 holds the free-text
                        // history, 1 the stored module rows, and 2 the complaint and its creation
                        // time. getJSONArray throws if an index is missing, and that drops the
                        // rest of the parse.
                        JSONArray reply = new JSONArray(result);
                        JSONArray labelObject = reply.getJSONArray(0);
                        if (labelObject.length() > 0) {
                            // Only the first history object is read. getString throws on a missing
                            // key, which ends parsing at that field. Text equal to "null" in any
                            // case leaves the field as it was instead of showing that word.
                            JSONObject lableObj = labelObject.getJSONObject(0);
                            if (lableObj.getString("HxOfPresentIllness") != null) {
                                if (!lableObj.getString("HxOfPresentIllness").equalsIgnoreCase("null")) {
                                    mEdtIllness.setText(lableObj.getString("HxOfPresentIllness"));
                                }
                            }
                            if (lableObj.getString("TreatmentHx") != null) {
                                if (!lableObj.getString("TreatmentHx").equalsIgnoreCase("null")) {
                                    mEdtTreatMent.setText(lableObj.getString("TreatmentHx"));
                                }
                            }

                            if (lableObj.getString("FamilysocialHx") != null) {
                                if (!lableObj.getString("FamilysocialHx").equalsIgnoreCase("null")) {
                                    mEdtFamilyHistory.setText(lableObj.getString("FamilysocialHx"));
                                }
                            }
                            if (lableObj.getString("Diet") != null) {
                                if (!lableObj.getString("Diet").equalsIgnoreCase("null")) {
                                    mEdtDiet.setText(lableObj.getString("Diet"));
                                }
                            }
                            if (lableObj.getString("Bowel") != null) {
                                if (!lableObj.getString("Bowel").equalsIgnoreCase("null")) {
                                    mEdtBowel.setText(lableObj.getString("Bowel"));
                                }
                            }
                            if (lableObj.getString("Appetite") != null) {
                                if (!lableObj.getString("Appetite").equalsIgnoreCase("null")) {
                                    mEdtAppetite.setText(lableObj.getString("Appetite"));
                                }
                            }
                            if (lableObj.getString("Bladder") != null) {
                                if (!lableObj.getString("Bladder").equalsIgnoreCase("null")) {
                                    mEdtBladder.setText(lableObj.getString("Bladder"));
                                }
                            }
                            if (lableObj.getString("Sleep") != null) {
                                if (!lableObj.getString("Sleep").equalsIgnoreCase("null")) {
                                    mEdtSleep.setText(lableObj.getString("Sleep"));
                                }
                            }
                            if (lableObj.getString("Addiction") != null) {
                                if (!lableObj.getString("Addiction").equalsIgnoreCase("null")) {
                                    mEdtAddiction.setText(lableObj.getString("Addiction"));
                                }
                            }
                            if (lableObj.getString("Exercise") != null) {
                                if (!lableObj.getString("Exercise").equalsIgnoreCase("null")) {
                                    mEdtExercise.setText(lableObj.getString("Exercise"));
                                }
                            }
                            if (lableObj.getString("Menstrual") != null) {
                                if (!lableObj.getString("Menstrual").equalsIgnoreCase("null")) {
                                    mEdtMenstruval.setText(lableObj.getString("Menstrual"));
                                }
                            }


                        }
                        // Each row becomes a GetPatientPojo; of its values, only ModuleID is used
                        // later in this class.
                        JSONArray subObject = reply.getJSONArray(1);
                        if (subObject != null && subObject.length() > 0) {

                            for (int k = 0; k < subObject.length(); k++) {
                                JSONObject lableObj = subObject.getJSONObject(k);
                                GetPatientPojo pojoSub = new GetPatientPojo();
                                pojoSub.setPatExaminationID(lableObj.getString("PatExaminationID"));
                                pojoSub.setPatientID(lableObj.getString("PatientID"));
                                pojoSub.setComplaintID(lableObj.getString("ComplaintID"));
                                pojoSub.setModuleID(lableObj.getString("ModuleID"));
                                pojoSub.setSpecialistID(lableObj.getString("SpecialistID"));
                                pojoSub.setMasterElementTypeID(lableObj.getString("MasterElementTypeID"));
                                mAlSub.add(pojoSub);
                            }
                        }

                        // Every object in this array is applied in turn, so the last one with a
                        // non-empty value decides the tags, the date label and the name label.
                        JSONArray sysobject = reply.getJSONArray(2);
                        for (int k = 0; k < sysobject.length(); k++) {
                            JSONObject lableObj = sysobject.getJSONObject(k);
                            if (lableObj.getString("PresentComplaint") != null) {
                                if (!lableObj.getString("PresentComplaint").equalsIgnoreCase("")) {
                                    List<String> symptoms = Arrays.asList(lableObj.getString("PresentComplaint").split("\\s*,\\s*"));
                                    symptomsTags.setTags(symptoms);
                                }
                            }
                            if (lableObj.getString("CreatedDate") != null) {
                                if (!lableObj.getString("CreatedDate").equalsIgnoreCase("")) {
                                    String string = lableObj.getString("CreatedDate");

                                    // Reads a value shaped like yyyy-MM-dd'T'HH:mm:ss and rewrites
                                    // it day first on a 12-hour clock with an AM/PM marker. Any
                                    // other shape makes parse throw, which ends the whole parse.
                                    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    Date newDate = spf.parse(string);
                                    spf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
                                    // The activity's date label is written only when
                                    // Configuration.Selected_date is null or empty, so a date
                                    // selected earlier is kept.
                                    if (Configuration.Selected_date != null && !Configuration.Selected_date.equalsIgnoreCase("")) {

                                    } else {
                                        DoctorPatientHistoryActivity act = (DoctorPatientHistoryActivity) getActivity();
                                        act.mTxtDate.setText(spf.format(newDate));

                                    }
                                }
                            }
                            if (lableObj.getString("PresentComplaint") != null) {
                                if (!lableObj.getString("PresentComplaint").equalsIgnoreCase("")) {
                                    DoctorPatientHistoryActivity act = (DoctorPatientHistoryActivity) getActivity();
                                    // The activity's mTxtName label gets the raw complaint text,
                                    // commas included.
                                    act.mTxtName.setText(lableObj.getString("PresentComplaint"));
                                }
                            }
                        }
                    }
                }

            } catch (Exception exp) {
                // Every parse failure lands here, and the fields set before it keep their values.
                // The finally block still builds the grid.
                System.out.print("Mira exception in asynctask");
            } finally {
                try {
                    // Only index 0 is handled. The first sub element of the first master element
                    // supplies the module list, and the other elements are passed over.
                    // The ticks of this patient's complaint start from its stored modules only.
                    Configuration.mAlDuplicatePatient.clear();
                    for (int move = 0; move < masterElements.size(); move++) {
                        if (move == 0) {
                            // Since move is 0 here, this reads the first sub element. It needs at
                            // least one master element with at least one sub element.
                            SubElement subElement = masterElements.get(0).getSubElements().get(move);
                            // Replace modules already recorded for the patient with checked copies
                            for (int modlPos = 0; modlPos < subElement.getAyurvedaModules().size(); modlPos++) {
                                // childObj is read before the inner loop, so later rows still
                                // compare against the original module. For example, module 7
                                // matches both a row with ModuleID " 7" and one with "7", because
                                // the row id is trimmed before parsing, and 7 is then added to the
                                // ticked list twice.
                                AyurvedaModule childObj = subElement.getAyurvedaModules().get(modlPos);
                                for (int k = 0; k < mAlSub.size(); k++) {
                                    if (mAlSub.get(k) != null) {
                                        GetPatientPojo patientRow = mAlSub.get(k);
                                        if (patientRow.getModuleID() != null && childObj.getModuleID() != null) {
                                            if (childObj.getModuleID().intValue() == Integer.parseInt(patientRow.getModuleID().trim())) {
                                                // The copy gets the check flag, the module id and
                                                // name; the id joins the ticked list that Update sends.
                                                AyurvedaModule mod = new AyurvedaModule();
                                                mod.setCheck(true);
                                                mod.setModuleID(childObj.getModuleID());
                                                Configuration.mAlDuplicatePatient.add(childObj.getModuleID());
                                                mod.setModule(childObj.getModule());
                                                // Setting the entry in the sub element's own list
                                                // changes the catalogue held in masterElements, so
                                                // the adapter below sees the checked copies.
                                                subElement.getAyurvedaModules().set(modlPos, mod);
                                            }
                                        }
                                    }
                                }
                            }
                            // The adapter shares this module list, the update button and all
                            // eleven edit texts filled above.
                            mAdapter = new PatientHistoryAdapter(getActivity(), subElement.getAyurvedaModules(), mRvUpdate
                                    , mEdtIllness, mEdtTreatMent, mEdtFamilyHistory, mEdtDiet, mEdtBowel, mEdtAppetite,
                                    mEdtBladder, mEdtSleep, mEdtAddiction, mEdtExercise, mEdtMenstruval);
                            GridLayoutManager manage = new GridLayoutManager(getActivity(), 3);
                            mRvPatient.setLayoutManager(manage);
                        }

                    }
                    // mAdapter stays null when no catalogue arrived, which leaves the list empty
                    // and in its linear layout.
                    if (mAdapter != null) {
                        mRvPatient.setAdapter(mAdapter);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the module catalogue without any input and, once that completes, starts the history
     * task.
     */
    public class PatientExaminationTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                // A failure leaves response null, which is handled by the no-catalogue branch
                // below.
                response = AyurvedhaDataService.WebservicePrimitive(null, "GetAllAyurvedaModules");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;

        }

        @Override
        public void onPostExecute(String result) {

            // A null reply still chains into the history task, with no modules to show.
            if (result == null) {
                try {
                    jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
                    jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
                    new PationExaminationTask().execute(jsonObjSend.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                Gson gson = new Gson();
                // Gson maps the reply onto PatientExaminationData. If the reply has no master
                // element list, the ArrayList copy throws a NullPointerException and
                // masterElements keeps its earlier value.
                PatientExaminationData data = gson.fromJson(result, PatientExaminationData.class);
                masterElements = new ArrayList<>(data.getMasterElements());
            } catch (Exception exp) {
                System.out.print("Mira exception in asynctask");
            } finally {
                // Because the history task is started in this finally block, it also runs after a
                // parse failure, so the text fields and tags still load without a module grid.
                try {
                    jsonObjSend.put("ComplaintID", Configuration.Selected_complaint_id);
                    jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
                    new PationExaminationTask().execute(jsonObjSend.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
