/*
 * Carries one appointment's details as strings, filled by the eight-argument constructor, the
 * single TimeList constructor, or the setters. Most getters turn a null field into a single space,
 * so callers get no null. getTimeList, getOtherReason and getSelectedTime instead return the
 * stored value as it is, null included. No field is checked or converted; times and the time list
 * stay raw strings.
 */
package com.alvavik.doctor.doctorsapp.pojo;

public class Appointment {
    private String FirstName,LastName,Reason,Id,PatientId,AppointmentType,AppointmentFromTime,AppointmentToTime,OtherReason,TimeList,selectedTime;

    public String getTimeList() {
        return TimeList;
    }

    public void setTimeList(String TimeList) {
        this.TimeList = TimeList;
    }

    /**
     * Sets every field except FirstName, LastName and OtherReason, which stay null until their
     * setters run. Their getters then give a space, or null for OtherReason.
     */
    public Appointment(String Id, String patientId, String appointmentType, String reason, String AppointmentFromTime, String  AppointmentToTime, String TimeList, String selectedTime) {
        this.Id = Id;
        this.PatientId = patientId;
        this.AppointmentType = appointmentType;
        this.Reason = reason;
        this.AppointmentFromTime = AppointmentFromTime;
        this.AppointmentToTime = AppointmentToTime;
        this.TimeList = TimeList;
        this.selectedTime = selectedTime;
    }

    /**
     * Only TimeList is set, so getters such as getReason return a single space and getSelectedTime
     * returns null.
     */
    public Appointment(String TimeList)
    {
        this.TimeList = TimeList;
    }

    public Appointment() {

    }

    public String getAppointmentFromTime() {
        // Null becomes one space, not an empty string, so a null AppointmentFromTime is returned
        // as a string of length 1.
        return AppointmentFromTime == null? " " :  AppointmentFromTime ;
    }

    public void setAppointmentFromTime(String AppointmentFromTime) {
        this.AppointmentFromTime = AppointmentFromTime;
    }

    public String getOtherReason() {
        return OtherReason;
    }

    public void setOtherReason(String OtherReason) {
        this.OtherReason = OtherReason;
    }

    public String getFirstName() {
        return FirstName == null? " " :  FirstName ;
    }

    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    public String getAppointmentType() {
        return AppointmentType == null? " " :  AppointmentType ;
    }

    public void setAppointmentType(String AppointmentType) {
        this.AppointmentType = AppointmentType;
    }

    public String getIdd() {
        return Id == null? " " :  Id ;
    }

    /**
     * The this. prefix is needed because the parameter has the field's name; without it the
     * parameter would be assigned to itself.
     */
    public void setIdd(String Id) {
        this.Id = Id;
    }

    public String getLastName() {
        return LastName == null? " " :  LastName ;
    }

    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    public String getPatientId() {
        return PatientId == null? " " :  PatientId ;
    }

    public void setPatientId(String PatientId) {
        this.PatientId = PatientId;
    }

    public String getReason() {
        return Reason == null? " " :  Reason ;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public String getAppointmentToTime() {
        return AppointmentToTime == null? " " :  AppointmentToTime ;
    }

    public void setAppointmentToTime(String AppointmentToTime) {
        this.AppointmentToTime = AppointmentToTime;
    }

    public String getSelectedTime() {
        return selectedTime;
    }

    public void setSelectedTime(String selectedTime){
        this.selectedTime = selectedTime;
    }
}
