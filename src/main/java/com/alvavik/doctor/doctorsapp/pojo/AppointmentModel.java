/*
 * Holds one appointment record in package-private fields, filled through setters after the
 * implicit no-argument constructor. Unlike Appointment, no getter substitutes a default: unset
 * String fields and isLoggedIn come back null, and unset ints come back 0. AppointmentDate,
 * AppointmentTime and timeinAMPM are separate strings, and nothing keeps them in step, so a caller
 * must set each one.
 */
package com.alvavik.doctor.doctorsapp.pojo;

public class AppointmentModel {

     /**
      * An int field left unset reads as 0, which cannot be told apart from a real ID of 0.
      */
     int AppointmentID;
     int PatientID;
     int KioskID;
     String Name;
     String PatientEmail;
     String ContactNo;
     String AppointmentDate;
     String AppointmentTime;
     String Consultationmode;
     String HospitalName;
     String timeinAMPM;
     /**
      * apptStatus is a plain int with no range check; any value set is returned unchanged.
      */
     int apptStatus;
        /**
         * This is a Boolean object, not a boolean, so it starts as null. Unboxing getLoggedIn's
         * result into a boolean before setLoggedIn has run throws NullPointerException.
         */
        Boolean isLoggedIn;
    String FollowupDate;

    public int getAppointmentID() {
        return AppointmentID;
    }

    /**
     * No this. is needed here because the parameter name differs from the field name in case.
     */
    public void setAppointmentID(int appointmentID) {
        AppointmentID = appointmentID;
    }

    public int getApptStatus() {
        return apptStatus;
    }

    public void setApptStatus(int apptStatus) {
        this.apptStatus = apptStatus;
    }

    public int getPatientID() {
        return PatientID;
    }

    public void setPatientID(int patientID) {
        PatientID = patientID;
    }

    public int getKioskID() {
        return KioskID;
    }

    public void setKioskID(int kioskID) {
        KioskID = kioskID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPatientEmail() {
        return PatientEmail;
    }

    public void setPatientEmail(String patientEmail) {
        PatientEmail = patientEmail;
    }

    public String getContactNo() {
        return ContactNo;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    public String getAppointmentDate() {
        return AppointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        AppointmentDate = appointmentDate;
    }

    public String getAppointmentTime() {
        return AppointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        AppointmentTime = appointmentTime;
    }

    public String getConsultationmode() {
        return Consultationmode;
    }

    public void setConsultationmode(String consultationmode) {
        Consultationmode = consultationmode;
    }

    public String getHospitalName() {
        return HospitalName;
    }

    public void setHospitalName(String hospitalName) {
        HospitalName = hospitalName;
    }

    public String getTimeinAMPM() {
        return timeinAMPM;
    }

    public void setTimeinAMPM(String timeinAMPM) {
        this.timeinAMPM = timeinAMPM;
    }

    public Boolean getLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(Boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    public void setFollowupDate(String followupDate) {
        FollowupDate = followupDate;
    }

    public String getFollowupDate() {
        return FollowupDate;
    }
}
