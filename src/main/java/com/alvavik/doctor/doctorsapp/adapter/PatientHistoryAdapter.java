/*
 * Shows each AyurvedaModule as a checkbox row and keeps the IDs of ticked modules in the shared
 * Configuration.mAlDuplicatePatient list. Binding any row makes the update RippleView visible and
 * sets its click handler. That handler builds a JSON request from the selected patient and
 * complaint IDs, the history EditTexts passed to the constructor and the ID list, then runs
 * PatientHistoryUpdate. The task shows a blocking progress dialog, sends the request to the
 * "SavePatExamDetails" service off the main thread, and toasts the first response object's
 * Message. The ID list changes here only on checkbox changes, so modules that arrive already
 * ticked are sent only if the list already holds their IDs.
 */
package com.alvavik.doctor.doctorsapp.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.pojo.patientexamination.AyurvedaModule;
import com.alvavik.doctor.doctorsapp.webservices.RippleView;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientHistoryAdapter extends RecyclerView.Adapter<PatientHistoryAdapter.ViewHolder> {
    /**
     * The caller's list itself is held, so the check flags the listener writes are seen wherever
     * that list is used.
     */
    List<AyurvedaModule> mAlSub;
    Activity mActivity;
    EditText
            mEdtIllness,
            mEdtTreatMent,
            mEdtFamilyHistory,
            mEdtDiet,
            mEdtBowel,
            mEdtAppetite,
            mEdtBladder,
            mEdtSleep,
            mEdtAddiction,
            mEdtMenstruval,
            mEdtExercise;

    /**
     * Kept in a field so that doInBackground and onPostExecute can dismiss the dialog that
     * onPreExecute shows.
     */
    ProgressDialog pd;
    /**
     * Each bind registers a new listener on this control, so the last bound row's listener is the
     * one that runs. Every registration reads only fields and Configuration state, so it does not
     * matter which row set it.
     */
    RippleView mRvUpdate;

    public PatientHistoryAdapter(Activity mActivity, List<AyurvedaModule> mAlSub, RippleView mBtnUpdate, EditText mEdtIllness, EditText mEdtTreatMent, EditText mEdtFamilyHistory, EditText mEdtDiet,
                                 EditText mEdtBowel, EditText mEdtAppetite, EditText mEdtBladder, EditText mEdtSleep, EditText mEdtAddiction,
                                 EditText mEdtExercise, EditText mEdtMenstruval) {
        try {

            this.mAlSub = mAlSub;
            this.mActivity = mActivity;
            this.mEdtIllness = mEdtIllness;
            this.mEdtTreatMent = mEdtTreatMent;
            this.mEdtFamilyHistory = mEdtFamilyHistory;
            this.mEdtDiet = mEdtDiet;
            this.mEdtBowel = mEdtBowel;
            this.mEdtAppetite = mEdtAppetite;
            this.mEdtBladder = mEdtBladder;
            this.mEdtSleep = mEdtSleep;
            this.mRvUpdate = mBtnUpdate;
            this.mEdtAddiction = mEdtAddiction;
            this.mEdtExercise = mEdtExercise;
            this.mEdtMenstruval = mEdtMenstruval;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gridview_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Runs on every bind, so the control shows once any row is bound; with an empty list it
        // stays as the caller left it.
        mRvUpdate.setVisibility(View.VISIBLE);
        try {
            AyurvedaModule mAyurvedaModel = mAlSub.get(position);
            // The old row's listener goes first, so setting the state below does not change the
            // selected IDs.
            holder.mCheckBox.setOnCheckedChangeListener(null);
            // The null check stops a Boolean unboxing exception for modules never ticked or
            // unticked; such modules show unchecked.
            if (mAyurvedaModel.getCheck() != null && mAyurvedaModel.getCheck()) {
                holder.mCheckBox.setChecked(true);
                holder.mCheckBox.setText(mAyurvedaModel.getModule());
            } else {
                holder.mCheckBox.setChecked(false);
                holder.mCheckBox.setText(mAyurvedaModel.getModule());
            }

            holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // position is the one captured at bind time for this holder; a rebind
                        // installs a new listener with the new position.
                        AyurvedaModule mAyur = mAlSub.get(position);
                        // Rules for the shared list: an ID that is not present is added and the
                        // module flag is set, whatever isChecked is. An ID that is present is
                        // removed on uncheck, and the flag cleared. Checking an ID that is already
                        // present changes nothing.
                        Integer selectedId = getSelectedItemById(mAyur.getModuleID());
                        if (selectedId != null) {
                            if (!isChecked) {
                                // selectedId is an Integer, so this calls List.remove(Object) and
                                // removes that value, not the element at index selectedId.
                                Configuration.mAlDuplicatePatient.remove(selectedId);
                                mAyur.setCheck(false);
                            }
                        } else {
                            mAyur.setCheck(isChecked);
                            Configuration.mAlDuplicatePatient.add(mAyur.getModuleID());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The EditTexts are read when the control is tapped, not at bind time, so the latest
            // typed text is sent.
            mRvUpdate.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {


                    try {
                        JSONObject request = new JSONObject();
                        // Patient and complaint come from the shared Configuration state, not from
                        // this adapter.
                        request.put("PatientID", Configuration.Selected_patient_id);
                        request.put("ComplaintID", Configuration.Selected_complaint_id);
                        request.put("HxOfPresentIllness", mEdtIllness.getText().toString());
                        request.put("TreatmentHx", mEdtTreatMent.getText().toString());
                        request.put("Diet", mEdtDiet.getText().toString());
                        request.put("FamilysocialHx", mEdtFamilyHistory.getText().toString());
                        request.put("Bowel", mEdtBowel.getText().toString());
                        request.put("Bladder", mEdtBladder.getText().toString());
                        request.put("Sleep", mEdtSleep.getText().toString());
                        request.put("Addiction", mEdtAddiction.getText().toString());
                        request.put("Appetite", mEdtAppetite.getText().toString());
                        request.put("Menstrual", mEdtMenstruval.getText().toString());
                        request.put("Excerise", mEdtExercise.getText().toString());
                        // The Integer IDs become a JSON array; a list holding 3 and 7 sends
                        // "HxofPastIllness":[3,7].
                        request.put("HxofPastIllness", new JSONArray(Configuration.mAlDuplicatePatient));
                        System.out.println(request.toString());

                        // An AsyncTask instance can run only once, so each tap creates a new task
                        // with the request string as its only parameter.
                        new PatientHistoryUpdate().execute(request.toString());
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the shared list linearly and returns the stored element equal to pId by
     * Integer.equals, or null. With the list holding 3 and 7, pId 7 returns 7 and pId 5 returns
     * null. Any exception thrown during the scan is printed and also gives null, which the caller
     * treats as absent.
     */
    Integer getSelectedItemById(Integer pId) {
        try {
            for (int i = 0; i < Configuration.mAlDuplicatePatient.size(); i++) {
                if (Configuration.mAlDuplicatePatient.get(i).equals(pId)) {
                    return Configuration.mAlDuplicatePatient.get(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // One checkbox row per module.
        return mAlSub.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox mCheckBox;
        TextView mTxtSub;

        public ViewHolder(View itemView) {
            super(itemView);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.cb_name);
        }
    }

    /**
     * Runs once per tap: a dialog before the call, the web request on a worker thread, then a
     * toast with the service's answer on the main thread.
     */
    public class PatientHistoryUpdate extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // Cancellable false and indeterminate, so the dialog stays until the task
                // dismisses it after the call.
                pd = new ProgressDialog(mActivity);
                pd.setMessage("Please Wait...");
                pd.setCancelable(false);
                pd.setIndeterminate(true);
                pd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // The first parameter is the JSON request string. If the call throws, result stays
                // null.
                result = WebServiceLogin.WebserviceAuthenticateUserUpDatePatient(params[0], "SavePatExamDetails");
            } catch (Exception e) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }
            return result;
        }


        public void onPostExecute(String result) {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // A null result means the call failed or gave nothing; the dialog is already
                // closed and no toast is shown.
                if (result == null) {
                    return;
                }
                // The response is parsed as a JSON array whose first object carries "Message". A
                // parse failure or a missing key goes to the catch, which only closes the dialog.
                JSONArray mJsonArray = new JSONArray(result);
                JSONObject jsonObject = mJsonArray.getJSONObject(0);
                Toast.makeText(mActivity, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                System.out.print("Rani exception in asynctask");
            }
        }
    }
}
