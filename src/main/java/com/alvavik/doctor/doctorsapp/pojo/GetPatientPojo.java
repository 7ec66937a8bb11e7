package com.alvavik.doctor.doctorsapp.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored examination row of the patient (GetPatientHxDetails reply [1]): a module the
 * patient has ticked for a complaint.
 */
public class GetPatientPojo {
    private String PatExaminationID;
    private String PatientID;
    private String ComplaintID;
    private String ModuleID;
    private String SpecialistID;
    private String MasterElementTypeID;

    /** One row of the reply, as the history and the examination tabs both read it. */
    public static GetPatientPojo fromRow(JSONObject row) throws JSONException {
        GetPatientPojo pojo = new GetPatientPojo();
        pojo.PatExaminationID = row.getString("PatExaminationID");
        pojo.PatientID = row.getString("PatientID");
        pojo.ComplaintID = row.getString("ComplaintID");
        pojo.ModuleID = row.getString("ModuleID");
        pojo.SpecialistID = row.getString("SpecialistID");
        pojo.MasterElementTypeID = row.getString("MasterElementTypeID");
        return pojo;
    }

    public String getModuleID() {
        return ModuleID;
    }
}
