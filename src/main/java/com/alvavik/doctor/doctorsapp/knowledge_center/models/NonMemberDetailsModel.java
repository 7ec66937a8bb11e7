/*
 * Holds a specialist's picture, ID and name as strings, set by the constructor or setters and
 * returned unchanged; the no-argument form leaves all three null.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.models;

public class NonMemberDetailsModel {

    String SpecialistProfilePic, SpecialistID, SpecialistName;

    public NonMemberDetailsModel() {
    }

    /**
     * Arguments go picture, ID, name; all three are strings, so a swapped order still compiles.
     */
    public NonMemberDetailsModel(String specialistProfilePic, String specialistID, String specialistName) {
        SpecialistProfilePic = specialistProfilePic;
        SpecialistID = specialistID;
        SpecialistName = specialistName;
    }

    public String getSpecialistProfilePic() {
        return SpecialistProfilePic;
    }

    public void setSpecialistProfilePic(String specialistProfilePic) {
        SpecialistProfilePic = specialistProfilePic;
    }

    public String getSpecialistID() {
        return SpecialistID;
    }

    public void setSpecialistID(String specialistID) {
        SpecialistID = specialistID;
    }

    public String getSpecialistName() {
        return SpecialistName;
    }

    public void setSpecialistName(String specialistName) {
        SpecialistName = specialistName;
    }
}
