/*
 * Shows doctors from a DoctorModel list in a RecyclerView. Each row gets name, specialization,
 * qualification, address, online icon, charge and a round profile picture. Tapping a row's book
 * button builds a JSON request. The request combines the doctor's ID, the patient, appointment and
 * complaint selections held in Configuration's static fields, and the session and token stored in
 * the "LoginPrefs" preferences. Asynvideo sends this request off the UI thread. On success it
 * writes the returned session and token back to the same preferences, then calls
 * OpenTokConfig.LoadData.
 */
package com.alvavik.doctor.doctorsapp.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.config.OpenTokConfig;
import com.alvavik.doctor.doctorsapp.customlibs.CircleTransform;
import com.alvavik.doctor.doctorsapp.pojo.DoctorModel;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorsListAdapter extends RecyclerView.Adapter<DoctorsListAdapter.MyViewHolder> {
    Context context;
    /**
     * ChangeClickedStatus sets this flag back to false after a delay.
     */
    Boolean isClicked = false;

    ArrayList<DoctorModel> doctorslist;
    /**
     * Dismissed as soon as a booking request starts, in Asynvideo.onPreExecute.
     */
    Dialog rateDialog;

    public DoctorsListAdapter(Context context, ArrayList<DoctorModel> doctorslist,Dialog rateDialog) {
        this.context = context;
        this.doctorslist = doctorslist;
        this.rateDialog = rateDialog;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the view itself, while the parent still
        // supplies its layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.doctors_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView doctorsList, category, qualification, docName,location,doctorCharge;
        LinearLayout bookBtn,aboutBtn;
        public ImageView profileImg,onlineStatus;

        public MyViewHolder(View view) {
            super(view);
            category = (TextView)view.findViewById(R.id.doctor_category);
            qualification = (TextView)view.findViewById(R.id.doctor_qualification);
            docName = (TextView)view.findViewById(R.id.doctor_name);
            bookBtn = (LinearLayout)view.findViewById(R.id.book_btn);
             aboutBtn = (LinearLayout)view.findViewById(R.id.about_btn);
            profileImg = (ImageView)view.findViewById(R.id.profileImage);
            location = (TextView)view.findViewById(R.id.location);
            onlineStatus = (ImageView) view.findViewById(R.id.online_status);
            doctorCharge = (TextView)view.findViewById(R.id.doctor_charge);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The position is final, so the click listener below keeps a reference to this exact
        // doctor.
        final DoctorModel doctor = doctorslist.get(position);
        // Only these four labels are null-checked; onlineStatus, doctorCharge, bookBtn and
        // aboutBtn are used directly, so the layout must contain them.
        if(holder.category != null) {
            holder.category.setText(doctor.getSpecializationName());
        }

        if(holder.qualification != null) {
            holder.qualification.setText(doctor.getQualification());
        }

        if(holder.docName != null) {
            holder.docName.setText(doctor.getName());
        }

        if(holder.location != null) {
            holder.location.setText(doctor.getAddress()+" "+doctor.getZipcode());
        }

        if(doctor.getIsLoggedIn() == true){
            holder.onlineStatus.setImageResource(R.drawable.icon_online);
        }else{
            holder.onlineStatus.setImageResource(R.drawable.icon_offline);
        }

        // The charge label is written only when the charge text is non-empty; otherwise the view
        // is not touched.
        if(!doctor.getDocCharge().isEmpty()){
            holder.doctorCharge.setText("Consultation Charge : "+doctor.getDocCharge());
        }

        // Storing the doctor as a view tag lets any listener get the doctor back through getTag.
        holder.bookBtn.setTag(doctor);
        holder.aboutBtn.setTag(doctor);

        // Picasso loads the image asynchronously, shows the placeholder until it arrives, and
        // crops the result with CircleTransform.
        Picasso.with(context)
                .load(doctor.getDoctorImage())
                .transform(new CircleTransform())
                .placeholder(R.drawable.ic_rounded_profile)
                .into(holder.profileImg);

        holder.bookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The flag is set before the request is built or sent.
                    Configuration.isIncoming = true;

                    JSONObject value = new JSONObject();
                    // doctorid is sent as a string, while Patientid and AppointmentID are parsed
                    // to integers. Those two Configuration fields must hold decimal integer text.
                    // ComplaintID is sent as stored.
                    value.put("doctorid", String.valueOf(doctor.getSpecialistID()));
                    value.put("Patientid", Integer.parseInt(Configuration.Selected_patient_id));
                    value.put("AppointmentID", Integer.parseInt(Configuration.Selected_appointment_id));
                    value.put("ComplaintID", Configuration.Selected_complaint_id);

                    SharedPreferences loginsharedpreferences = context.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                    // Missing keys fall back to an empty string, so the request is still sent
                    // without a stored session.
                    value.put("sessionID", loginsharedpreferences.getString("sessionID", ""));
                    value.put("tokenID", loginsharedpreferences.getString("tokenID", ""));

                    System.out.println(" " + value.toString());

                    // The JSON text is the single parameter and becomes params[0] in
                    // doInBackground.
                    new Asynvideo().execute(value.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return doctorslist.size();
    }

    public void ChangeClickedStatus() {
        // A no-argument Handler binds to the calling thread's Looper, so this must be called on a
        // thread that has one. The reset runs about 300 ms later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isClicked = false;
            }
        }, 300);
    }

    /**
     * Runs the booking call in three steps. It first closes the rate dialog and shows a progress
     * dialog. It then posts the JSON to the "specialist_multicall" service off the UI thread. Back
     * on the UI thread, it stores the returned session details and loads the call configuration.
     */
    private class Asynvideo extends AsyncTask<String, Void, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            rateDialog.dismiss();
            pd = new ProgressDialog(context);
            pd.setMessage("Please Wait...");
            // The dialog cannot be cancelled, so the doctor has to wait until onPostExecute closes
            // it.
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String str = WebServiceLogin.WebserviceAuthenticateUser(params[0], "specialist_multicall");
                System.out.println("" + str);
                return str;
            } catch (Exception e) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                e.printStackTrace();
            }
            // A null result makes the JSONObject constructor in onPostExecute throw. That lands in
            // its catch, so nothing is stored and a toast tells the doctor.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // The dialog is closed first, so it goes away whether parsing succeeds or fails.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }


                JSONObject responseObject = new JSONObject(result);
                // getString throws if either key is missing. Control then jumps to the catch
                // before any preference is written.
                String session_id = responseObject.getString("Sessionid");
                String token_id = responseObject.getString("TokenId");

                SharedPreferences sharedPreferences = context.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("sessionID", session_id);
                editor.putString("tokenID", token_id);
                // The push keys save the current patient, complaint and appointment selection next
                // to the new session and token.
                editor.putString("pushPatientName", Configuration.Selected_appointment_patient_name);
                editor.putString("pushComplaintID", Configuration.Selected_complaint_id);
                editor.putString("pushPatientId", Configuration.Selected_patient_id);
                editor.putString("pushAppointmentID", Configuration.Selected_appointment_id);
                // commit writes synchronously, so the values are stored before LoadData runs on
                // the next line.
                editor.commit();

                OpenTokConfig.LoadData(context);
            } catch (Exception e) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                e.printStackTrace();
                // onPostExecute runs on the UI thread, so the toast can be shown directly from
                // here.
                Toast.makeText(context, "Error in connecting to Server. Try after sometime", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
