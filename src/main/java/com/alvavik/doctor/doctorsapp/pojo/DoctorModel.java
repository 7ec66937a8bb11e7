package com.alvavik.doctor.doctorsapp.pojo;

/**
 * A specialist who can be brought into a running call (one row of DoctorsListAdapter), read with
 * Gson from the specialists list.
 */
public class DoctorModel {
    private int SpecialistID;
    private String Name;
    private String SpecializationName;
    private String Qualification;
    private String Address;
    private String Zipcode;
    private boolean IsLoggedIn;
    private String DocCharge;
    private String DoctorImage;

    public int getSpecialistID() {
        return SpecialistID;
    }

    public String getName() {
        return Name;
    }

    public String getSpecializationName() {
        return SpecializationName;
    }

    public String getQualification() {
        return Qualification;
    }

    public String getAddress() {
        return Address;
    }

    public String getZipcode() {
        return Zipcode;
    }

    public boolean getIsLoggedIn() {
        return IsLoggedIn;
    }

    /** Never null: the list shows no charge line for "". */
    public String getDocCharge() {
        return DocCharge == null ? "" : DocCharge;
    }

    public String getDoctorImage() {
        return DoctorImage;
    }
}
