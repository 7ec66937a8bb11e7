/*
 * Holds one of the patient's stored examination rows. ExaminationRowsTask fills every field
 * through its setter from one JSON object of the reply, and only ModuleID can be read back. That
 * getter is how the form learns which modules are already ticked.
 */
package com.alvavik.doctor.doctorsapp.pojo;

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

    public void setPatExaminationID(String patExaminationID) {
        PatExaminationID = patExaminationID;
    }

    public void setPatientID(String patientID) {
        PatientID = patientID;
    }

    public void setComplaintID(String complaintID) {
        ComplaintID = complaintID;
    }

    /**
     * This is the sole getter; the other fields are written but never read through this class.
     */
    public String getModuleID() {
        return ModuleID;
    }

    public void setModuleID(String moduleID) {
        ModuleID = moduleID;
    }

    public void setSpecialistID(String specialistID) {
        SpecialistID = specialistID;
    }

    public void setMasterElementTypeID(String masterElementTypeID) {
        MasterElementTypeID = masterElementTypeID;
    }
}
