package com.alvavik.doctor.doctorsapp.pojo.patientexamination;

import java.util.List;

/**
 * Root of the GetAllAyurvedaModules reply: "success" and the "masterElements".
 */
public class PatientExaminationData {
    private Boolean success;
    private List<MasterElement> masterElements;

    public List<MasterElement> getMasterElements() {
        return masterElements;
    }
}
