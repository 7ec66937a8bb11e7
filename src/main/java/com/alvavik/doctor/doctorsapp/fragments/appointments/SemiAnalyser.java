/*
 * Shows one patient's semi-analyser lab results: it inflates the results layout, binds a value
 * view and a paired label view for each test, and then fetches the values in the background. The
 * request is built from three selections held in static Configuration fields and sent through
 * WebServiceLogin with the operation name "GetSemiAnalyzer". When the response arrives, the inner
 * task reads the first object of the returned JSON array and, for each test, either writes the
 * value or hides the value and label views together. The task writes into view fields that
 * onCreateView binds, so those bindings must happen before the task is started, which is why the
 * lookups come first.
 */
package com.alvavik.doctor.doctorsapp.fragments.appointments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.config.Configuration;
import com.alvavik.doctor.doctorsapp.webservices.WebServiceLogin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Fragment whose whole state is the bound views and the request object; nothing is saved across
 * configuration changes, so each new view inflation re-binds the views and sends the request
 * again.
 */
public class SemiAnalyser extends Fragment {

    /**
     * Value views, one per test, each paired by name with an S-prefixed view from the next
     * declaration. SGOT and SGPT are value views despite their leading S; their partners are SSGOT
     * and SSGPT. Adding a test means adding a field here, its partner below, two lookups and one
     * more block in onPostExecute.
     */
    TextView Glucose,HbA1c,GlycosylatedHemoglobin,Cholesterol,Tryglycerides,DirectHDLCholesterol,DirectLDLCholesterol,CKNAC,CKMB,LDH,UreaBerthelot,UreaGLDH,Creatinine,UricAcid,MicroProteins,BilirubinTD,SGOT,SGPT,AlkalinePhosphatase,TotalProtein,Albumin,
            Sodium,Pottasium,Calcium,Amylase,Hemoglobin,ADA,Lipase,CystatinC,Homocysteine,Phosphorus,Magnesium,Chloride,Cholinesterase,AcidPhosphatase,
            GammaGT,G6PDH,TurbilatexASO,TurbilatexCRP,TurbilatexRF,TurbilatexMicroalbuminUrea,Iron,TIBC;

    /**
     * Label partners of the value views above. They are only ever hidden, never given text, so
     * their visible text comes from the layout.
     */
    TextView SGlucose,SHbA1c,SGlycosylatedHemoglobin,SCholesterol,STryglycerides,SDirectHDLCholesterol,SDirectLDLCholesterol,SCKNAC,SCKMB,SLDH,SUreaBerthelot,SUreaGLDH,SCreatinine,SUricAcid,SMicroProteins,SBilirubinTD,SSGOT,SSGPT,SAlkalinePhosphatase,STotalProtein,SAlbumin,
            SSodium,SPottasium,SCalcium,SAmylase,SHemoglobin,SADA,SLipase,SCystatinC,SHomocysteine,SPhosphorus,SMagnesium,SChloride,SCholinesterase,SAcidPhosphatase,
            SGammaGT,SG6PDH,STurbilatexASO,STurbilatexCRP,STurbilatexRF,STurbilatexMicroalbuminUrea,SIron,STIBC;

    /**
     * Request body, created once per fragment instance. Because onCreateView puts the same three
     * keys each time, inflating the view again overwrites those keys instead of adding new ones.
     */
    JSONObject jsonObjSend=new JSONObject();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself;
        // passing the container still lets the layout's root parameters apply.
        View view =  inflater.inflate(R.layout.fragment_semi_analyser, container, false);

        // Every lookup must succeed before the task is executed below. An id missing from the
        // layout leaves its field null, and the first use in onPostExecute then throws inside the
        // try, so later rows are never filled.
        Glucose=(TextView)view.findViewById(R.id.semi_glucose);
        HbA1c=(TextView)view.findViewById(R.id.semi_hba1c);
        GlycosylatedHemoglobin=(TextView)view.findViewById(R.id.semi_glycosylatedhemoglobin);
        Cholesterol=(TextView)view.findViewById(R.id.semi_cholesterol);
        Tryglycerides=(TextView)view.findViewById(R.id.semi_tryglycerides);
        DirectHDLCholesterol=(TextView)view.findViewById(R.id.semi_directhdlcholesterol);
        // The id is referenced exactly as written here and for the matching label below; renaming
        // it means renaming it in the layout resource too.
        DirectLDLCholesterol=(TextView)view.findViewById(R.id.semi_directldlholestercol);
        CKNAC=(TextView)view.findViewById(R.id.semi_cknac);
        CKMB=(TextView)view.findViewById(R.id.semi_ckmb);
        LDH=(TextView)view.findViewById(R.id.semi_ldh);
        UreaBerthelot=(TextView)view.findViewById(R.id.semi_ureaberthelot);
        UreaGLDH=(TextView)view.findViewById(R.id.semi_ureagldh);
        Creatinine=(TextView)view.findViewById(R.id.semi_creatinine);
        UricAcid=(TextView)view.findViewById(R.id.semi_uricacid);
        MicroProteins=(TextView)view.findViewById(R.id.semi_microproteins);
        BilirubinTD=(TextView)view.findViewById(R.id.semi_bilirubintd);
        SGOT=(TextView)view.findViewById(R.id.semi_sgot);
        SGPT=(TextView)view.findViewById(R.id.semi_sgpt);
        AlkalinePhosphatase=(TextView)view.findViewById(R.id.semi_alkalinephosphatase);
        TotalProtein=(TextView)view.findViewById(R.id.semi_totalprotein);
        Albumin=(TextView)view.findViewById(R.id.semi_albumin);

        // Second group of value views; it is handled exactly like the first group, with no
        // difference in behaviour.
        Sodium=(TextView)view.findViewById(R.id.semi_sodium);
        Pottasium=(TextView)view.findViewById(R.id.semi_pottasium);
        Calcium=(TextView)view.findViewById(R.id.semi_calcium);
        Amylase=(TextView)view.findViewById(R.id.semi_amylase);
        Hemoglobin=(TextView)view.findViewById(R.id.semi_hemoglobin);
        ADA=(TextView)view.findViewById(R.id.semi_ada);
        Lipase=(TextView)view.findViewById(R.id.semi_lipase);
        CystatinC=(TextView)view.findViewById(R.id.semi_cystatinc);
        Homocysteine=(TextView)view.findViewById(R.id.semi_homocysteine);
        Phosphorus=(TextView)view.findViewById(R.id.semi_phosphorus);
        Magnesium=(TextView)view.findViewById(R.id.semi_magnesium);
        Chloride=(TextView)view.findViewById(R.id.semi_chloride);
        Cholinesterase=(TextView)view.findViewById(R.id.semi_cholinesterase);
        AcidPhosphatase=(TextView)view.findViewById(R.id.semi_acidphosphatase);
        GammaGT=(TextView)view.findViewById(R.id.semi_gammagt);
        G6PDH=(TextView)view.findViewById(R.id.semi_g6pdh);
        TurbilatexASO=(TextView)view.findViewById(R.id.semi_turbilatexaso);
        TurbilatexCRP=(TextView)view.findViewById(R.id.semi_turbilatexcrp);
        TurbilatexRF=(TextView)view.findViewById(R.id.semi_turbilatexrf);
        TurbilatexMicroalbuminUrea=(TextView)view.findViewById(R.id.semi_turbilatexmicroalbuminurea);
        Iron=(TextView)view.findViewById(R.id.semi_iron);
        TIBC=(TextView)view.findViewById(R.id.semi_tibc);

        // Label lookups use the s_ id prefix, while the value lookups above use semi_; each pair
        // must share the same suffix to stay matched.
        SGlucose=(TextView)view.findViewById(R.id.s_glucose);
        SHbA1c=(TextView)view.findViewById(R.id.s_hba1c);
        SGlycosylatedHemoglobin=(TextView)view.findViewById(R.id.s_glycosylatedhemoglobin);
        SCholesterol=(TextView)view.findViewById(R.id.s_cholesterol);
        STryglycerides=(TextView)view.findViewById(R.id.s_tryglycerides);
        SDirectHDLCholesterol=(TextView)view.findViewById(R.id.s_directhdlcholesterol);
        SDirectLDLCholesterol=(TextView)view.findViewById(R.id.s_directldlholestercol);
        SCKNAC=(TextView)view.findViewById(R.id.s_cknac);
        SCKMB=(TextView)view.findViewById(R.id.s_ckmb);
        SLDH=(TextView)view.findViewById(R.id.s_ldh);
        SUreaBerthelot=(TextView)view.findViewById(R.id.s_ureaberthelot);
        SUreaGLDH=(TextView)view.findViewById(R.id.s_ureagldh);
        SCreatinine=(TextView)view.findViewById(R.id.s_creatinine);
        SUricAcid=(TextView)view.findViewById(R.id.s_uricacid);
        SMicroProteins=(TextView)view.findViewById(R.id.s_microproteins);
        SBilirubinTD=(TextView)view.findViewById(R.id.s_bilirubintd);
        SSGOT=(TextView)view.findViewById(R.id.s_sgot);
        SSGPT=(TextView)view.findViewById(R.id.s_sgpt);
        SAlkalinePhosphatase=(TextView)view.findViewById(R.id.s_alkalinephosphatase);
        STotalProtein=(TextView)view.findViewById(R.id.s_totalprotein);
        SAlbumin=(TextView)view.findViewById(R.id.s_albumin);

        SSodium=(TextView)view.findViewById(R.id.s_sodium);
        SPottasium=(TextView)view.findViewById(R.id.s_pottasium);
        SCalcium=(TextView)view.findViewById(R.id.s_calcium);
        SAmylase=(TextView)view.findViewById(R.id.s_amylase);
        SHemoglobin=(TextView)view.findViewById(R.id.s_hemoglobin);
        SADA=(TextView)view.findViewById(R.id.s_ada);
        SLipase=(TextView)view.findViewById(R.id.s_lipase);
        SCystatinC=(TextView)view.findViewById(R.id.s_cystatinc);
        SHomocysteine=(TextView)view.findViewById(R.id.s_homocysteine);
        SPhosphorus=(TextView)view.findViewById(R.id.s_phosphorus);
        SMagnesium=(TextView)view.findViewById(R.id.s_magnesium);
        SChloride=(TextView)view.findViewById(R.id.s_chloride);
        SCholinesterase=(TextView)view.findViewById(R.id.s_cholinesterase);
        SAcidPhosphatase=(TextView)view.findViewById(R.id.s_acidphosphatase);
        SGammaGT=(TextView)view.findViewById(R.id.s_gammagt);
        SG6PDH=(TextView)view.findViewById(R.id.s_g6pdh);
        STurbilatexASO=(TextView)view.findViewById(R.id.s_turbilatexaso);
        STurbilatexCRP=(TextView)view.findViewById(R.id.s_turbilatexcrp);
        STurbilatexRF=(TextView)view.findViewById(R.id.s_turbilatexrf);
        STurbilatexMicroalbuminUrea=(TextView)view.findViewById(R.id.s_turbilatexmicroalbuminurea);
        SIron=(TextView)view.findViewById(R.id.s_iron);
        STIBC=(TextView)view.findViewById(R.id.s_tibc);

        try
        {
            // The three identifiers are read from static Configuration fields at view-creation
            // time, so whatever patient and complaint were last selected elsewhere decide which
            // results are requested.
            jsonObjSend.put("PatientID", Configuration.Selected_patient_id);
            jsonObjSend.put("PatientName", Configuration.Selected_appointment_patient_name);
            jsonObjSend.put("ComplaintID",Configuration.Selected_complaint_id);
            // Prints the full serialized request to standard output before the request is sent.
            System.out.println("appointmentlist info json object:  " + jsonObjSend.toString());
            // A fresh task is created on every call because an AsyncTask instance can be executed
            // only once; reusing one would throw.
            SemiAnalyserTask taskobj=new SemiAnalyserTask();
            // The serialized JSON string becomes arg0[0] in doInBackground, which runs off the
            // main thread; onPostExecute later runs on the main thread, where touching views is
            // allowed.
            taskobj.execute(jsonObjSend.toString());
        }
        catch(JSONException je)
        {
            // If building the request fails, no task is started and the returned view keeps the
            // layout's default text for every row.
            je.printStackTrace();
        }
        // Returns at once; the results fill in later, whenever the background call finishes.
        return view;
    }

    /**
     * Declared as a non-static inner class so that its callbacks can reach the fragment's view
     * fields and getContext() directly.
     */
    public class SemiAnalyserTask extends AsyncTask<String, Void, String> {

        /**
         * Takes no arguments; the only input is the JSON string passed to execute.
         */
        public SemiAnalyserTask()
        {}

        /**
         * Only delegates to the superclass; nothing is shown or prepared before the call.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Stays null if the web-service call throws, and onPostExecute treats null the same as
            // "No Records".
            String resp=null;
            try
            {
                // Passes the JSON request and the operation name to the shared web-service helper,
                // which returns the raw response text that onPostExecute then interprets.
                resp = WebServiceLogin.WebserviceAuthenticateUser(arg0[0], "GetSemiAnalyzer");
            }catch(Exception e)
            {
                // Only a fixed message is printed; the exception itself is discarded and null is
                // returned.
                System.out.print("Alex exception in asynctask");
            }
            return resp;
        }

        @Override
        public void onPostExecute(String res) {
            // A failed call (null) or a "No Records" reply leaves the screen as inflated: every
            // row stays visible with its layout text and no message is shown.
            if(res == null || res.equals("No Records"))
            {
            }
            else if (res.equals("")) {
                // An exactly empty response shows a short toast instead. A response of only
                // whitespace is not equal to "", so it goes on to parsing, fails there and is
                // caught below.
                Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
            } else {
                try
                {

                    // The response must be a JSON array; only element 0 is used and any further
                    // elements are ignored. An empty array makes getJSONObject(0) throw, which the
                    // catch at the end absorbs before any row is changed.
                    JSONArray jsonarray = new JSONArray(res);
                    JSONObject jsonObject = jsonarray.getJSONObject(0);

                    // Each value is shown in its row; rows with an empty value are hidden together with their label.
                    if(!jsonObject.getString("Glucose").isEmpty())
                    {
                        // getString throws when the key is absent, and values are taken as
                        // strings. For example, with {"Glucose":"110","HbA1c":""}, Glucose shows
                        // 110, both HbA1c views are hidden, and then the missing
                        // "GlycosylatedHemoglobin" key throws, so every later row keeps its layout
                        // text.
                        Glucose.setText(jsonObject.getString("Glucose"));
                    } else {
                        // GONE removes the view from layout rather than leaving a blank gap.
                        // Because the views are inflated fresh in each onCreateView, rows hidden
                        // here are visible again on the next inflation until a new response hides
                        // them.
                        Glucose.setVisibility(View.GONE);
                        SGlucose.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("HbA1c").isEmpty())
                    {
                        HbA1c.setText(jsonObject.getString("HbA1c"));
                    } else {
                        HbA1c.setVisibility(View.GONE);
                        SHbA1c.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("GlycosylatedHemoglobin").isEmpty())
                    {
                        GlycosylatedHemoglobin.setText(jsonObject.getString("GlycosylatedHemoglobin"));
                    } else {
                        GlycosylatedHemoglobin.setVisibility(View.GONE);
                        SGlycosylatedHemoglobin.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("Cholesterol").isEmpty())
                    {
                        Cholesterol.setText(jsonObject.getString("Cholesterol"));
                    } else {
                        Cholesterol.setVisibility(View.GONE);
                        SCholesterol.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("Tryglycerides").isEmpty())
                    {
                        Tryglycerides.setText(jsonObject.getString("Tryglycerides"));
                    } else {
                        Tryglycerides.setVisibility(View.GONE);
                        STryglycerides.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("DirectHDLCholesterol").isEmpty())
                    {
                        DirectHDLCholesterol.setText(jsonObject.getString("DirectHDLCholesterol"));
                    } else {
                        DirectHDLCholesterol.setVisibility(View.GONE);
                        SDirectHDLCholesterol.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("DirectLDLCholesterol").isEmpty())
                    {
                        DirectLDLCholesterol.setText(jsonObject.getString("DirectLDLCholesterol"));
                    } else {
                        DirectLDLCholesterol.setVisibility(View.GONE);
                        SDirectLDLCholesterol.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("CKNAC").isEmpty())
                    {
                        CKNAC.setText(jsonObject.getString("CKNAC"));
                    } else {
                        CKNAC.setVisibility(View.GONE);
                        SCKNAC.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("CKMB").isEmpty())
                    {
                        CKMB.setText(jsonObject.getString("CKMB"));
                    } else {
                        CKMB.setVisibility(View.GONE);
                        SCKMB.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("LDH").isEmpty())
                    {
                        LDH.setText(jsonObject.getString("LDH"));
                    } else {
                        LDH.setVisibility(View.GONE);
                        SLDH.setVisibility(View.GONE);
                    }if(!jsonObject.getString("UreaBerthelot").isEmpty())
                    {
                        // Starts on the same source line as the closing brace of the LDH block but
                        // is an independent check; each test is decided on its own, and no else
                        // links consecutive tests.
                        UreaBerthelot.setText(jsonObject.getString("UreaBerthelot"));
                    } else {
                        UreaBerthelot.setVisibility(View.GONE);
                        SUreaBerthelot.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("UreaGLDH").isEmpty())
                    {
                        UreaGLDH.setText(jsonObject.getString("UreaGLDH"));
                    } else {
                        UreaGLDH.setVisibility(View.GONE);
                        SUreaGLDH.setVisibility(View.GONE);
                    }if(!jsonObject.getString("Creatinine").isEmpty())
                    {
                        Creatinine.setText(jsonObject.getString("Creatinine"));
                    } else {
                        Creatinine.setVisibility(View.GONE);
                        SCreatinine.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("UricAcid").isEmpty())
                    {
                        UricAcid.setText(jsonObject.getString("UricAcid"));
                    } else {
                        UricAcid.setVisibility(View.GONE);
                        SUricAcid.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("MicroProteins").isEmpty())
                    {
                        MicroProteins.setText(jsonObject.getString("MicroProteins"));
                    } else {
                        MicroProteins.setVisibility(View.GONE);
                        SMicroProteins.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("BilirubinTD").isEmpty())
                    {
                        BilirubinTD.setText(jsonObject.getString("BilirubinTD"));
                    } else {
                        BilirubinTD.setVisibility(View.GONE);
                        SBilirubinTD.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("SGOT").isEmpty())
                    {
                        // Here the value view is SGOT and its hidden partner is SSGOT; keep that
                        // pairing if either name changes.
                        SGOT.setText(jsonObject.getString("SGOT"));
                    } else {
                        SGOT.setVisibility(View.GONE);
                        SSGOT.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("SGPT").isEmpty())
                    {
                        // Same pairing rule as above: the value goes to SGPT, and SSGPT is its
                        // label.
                        SGPT.setText(jsonObject.getString("SGPT"));
                    } else {
                        SGPT.setVisibility(View.GONE);
                        SSGPT.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("AlkalinePhosphatase").isEmpty())
                    {
                        AlkalinePhosphatase.setText(jsonObject.getString("AlkalinePhosphatase"));
                    } else {
                        AlkalinePhosphatase.setVisibility(View.GONE);
                        SAlkalinePhosphatase.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("TotalProtein").isEmpty())
                    {
                        TotalProtein.setText(jsonObject.getString("TotalProtein"));
                    } else {
                        TotalProtein.setVisibility(View.GONE);
                        STotalProtein.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("Albumin").isEmpty())
                    {
                        Albumin.setText(jsonObject.getString("Albumin"));
                    } else {
                        Albumin.setVisibility(View.GONE);
                        SAlbumin.setVisibility(View.GONE);
                    }
                    // The second group of tests starts here; the rows follow the same rule, and
                    // the order of the checks only matters when a key is missing and stops the
                    // rest.
                    if(!jsonObject.getString("Sodium").isEmpty())
                    {
                        Sodium.setText(jsonObject.getString("Sodium"));
                    } else {
                        Sodium.setVisibility(View.GONE);
                        SSodium.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("Pottasium").isEmpty())
                    {
                        Pottasium.setText(jsonObject.getString("Pottasium"));
                    } else {
                        Pottasium.setVisibility(View.GONE);
                        SPottasium.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("Calcium").isEmpty())
                    {
                        Calcium.setText(jsonObject.getString("Calcium"));
                    } else {
                        Calcium.setVisibility(View.GONE);
                        SCalcium.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("Amylase").isEmpty())
                    {
                        Amylase.setText(jsonObject.getString("Amylase"));
                    } else {
                        Amylase.setVisibility(View.GONE);
                        SAmylase.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("Hemoglobin").isEmpty())
                    {
                        Hemoglobin.setText(jsonObject.getString("Hemoglobin"));
                    } else {
                        Hemoglobin.setVisibility(View.GONE);
                        SHemoglobin.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("ADA").isEmpty())
                    {
                        ADA.setText(jsonObject.getString("ADA"));
                    } else {
                        ADA.setVisibility(View.GONE);
                        SADA.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("Lipase").isEmpty())
                    {
                        Lipase.setText(jsonObject.getString("Lipase"));
                    } else {
                        Lipase.setVisibility(View.GONE);
                        SLipase.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("CystatinC").isEmpty())
                    {
                        CystatinC.setText(jsonObject.getString("CystatinC"));
                    } else {
                        CystatinC.setVisibility(View.GONE);
                        SCystatinC.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("Homocysteine").isEmpty())
                    {
                        Homocysteine.setText(jsonObject.getString("Homocysteine"));
                    } else {
                        Homocysteine.setVisibility(View.GONE);
                        SHomocysteine.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("Phosphorus").isEmpty())
                    {
                        Phosphorus.setText(jsonObject.getString("Phosphorus"));
                    } else {
                        Phosphorus.setVisibility(View.GONE);
                        SPhosphorus.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("Magnesium").isEmpty())
                    {
                        Magnesium.setText(jsonObject.getString("Magnesium"));
                    } else {
                        Magnesium.setVisibility(View.GONE);
                        SMagnesium.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("Chloride").isEmpty())
                    {
                        Chloride.setText(jsonObject.getString("Chloride"));
                    } else {
                        Chloride.setVisibility(View.GONE);
                        SChloride.setVisibility(View.GONE);
                    }
                    // Indentation changes in the next few blocks, but the braces still close each
                    // block before the next check, so the behaviour matches the other rows.
                    if(!jsonObject.getString("Cholinesterase").isEmpty())
                {
                    Cholinesterase.setText(jsonObject.getString("Cholinesterase"));
                } else {
                    Cholinesterase.setVisibility(View.GONE);
                    SCholinesterase.setVisibility(View.GONE);
                }
                    if(!jsonObject.getString("AcidPhosphatase").isEmpty())
                {
                    AcidPhosphatase.setText(jsonObject.getString("AcidPhosphatase"));
                } else {
                    AcidPhosphatase.setVisibility(View.GONE);
                    SAcidPhosphatase.setVisibility(View.GONE);
                }
                    if(!jsonObject.getString("GammaGT").isEmpty())
                    {
                        GammaGT.setText(jsonObject.getString("GammaGT"));
                    } else {
                        GammaGT.setVisibility(View.GONE);
                        SGammaGT.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("G6PDH").isEmpty())
                    {
                        G6PDH.setText(jsonObject.getString("G6PDH"));
                    } else {
                        G6PDH.setVisibility(View.GONE);
                        SG6PDH.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("TurbilatexASO").isEmpty())
                {
                    TurbilatexASO.setText(jsonObject.getString("TurbilatexASO"));
                } else {
                    TurbilatexASO.setVisibility(View.GONE);
                    STurbilatexASO.setVisibility(View.GONE);
                }
                    if(!jsonObject.getString("TurbilatexCRP").isEmpty())
                    {
                        TurbilatexCRP.setText(jsonObject.getString("TurbilatexCRP"));
                    } else {
                        TurbilatexCRP.setVisibility(View.GONE);
                        STurbilatexCRP.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("TurbilatexRF").isEmpty())
                    {
                        TurbilatexRF.setText(jsonObject.getString("TurbilatexRF"));
                    } else {
                        TurbilatexRF.setVisibility(View.GONE);
                        STurbilatexRF.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("TurbilatexMicroalbuminUrea").isEmpty())
                    {
                        TurbilatexMicroalbuminUrea.setText(jsonObject.getString("TurbilatexMicroalbuminUrea"));
                    } else {
                        TurbilatexMicroalbuminUrea.setVisibility(View.GONE);
                        STurbilatexMicroalbuminUrea.setVisibility(View.GONE);
                    }
                    if(!jsonObject.getString("Iron").isEmpty())
                {
                    Iron.setText(jsonObject.getString("Iron"));
                } else {
                    Iron.setVisibility(View.GONE);
                    SIron.setVisibility(View.GONE);
                }
                    // Last row: only if every earlier key was present does processing reach this
                    // point, so TIBC is the row most affected by any missing key above it.
                    if(!jsonObject.getString("TIBC").isEmpty())
                    {
                        TIBC.setText(jsonObject.getString("TIBC"));
                    } else {
                        TIBC.setVisibility(View.GONE);
                        STIBC.setVisibility(View.GONE);
                    }

                }catch(Exception e)
                {
                    // Catches parse failures and missing keys alike. Rows handled before the
                    // failure keep their new text or hidden state, and the remaining rows keep
                    // their layout defaults.
                    System.out.println("Alex, exception in table semi analyser"+e);
                }

            }
        }

    }
    }
