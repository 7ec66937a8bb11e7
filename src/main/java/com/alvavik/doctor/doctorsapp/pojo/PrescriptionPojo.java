/*
 * Holds one prescription line: medicine name, strength, dosage, remarks, prescription and
 * diagnostics text, tied to a complaint ID and an int id. The two constructors fill the same
 * fields except id, and each field has a setter. upcomingDate is set by neither constructor, so it
 * stays null until setUpcomingDate runs.
 */
package com.alvavik.doctor.doctorsapp.pojo;

public class PrescriptionPojo {

    int id;
    String complaintId;
    String remarks;
    String medicienName;
    String strength;
    String dosage;

    String prescription;
    String diagnostics;

    public String getUpcomingDate() {
        return upcomingDate;
    }

    public void setUpcomingDate(String upcomingDate) {
        this.upcomingDate = upcomingDate;
    }

    /**
     * Declared below its accessors, which Java allows; the order of field declarations has no
     * effect on behavior.
     */
    String upcomingDate;
    public PrescriptionPojo()
    {

    }

    /**
     * Arguments come as medicine name, strength, dosage, then remarks, while the fields are
     * declared with remarks first. Callers must follow this parameter order, not the field order:
     * swapping two String arguments compiles but stores them in the wrong fields.
     */
    public PrescriptionPojo(int id, String complaintId, String medicienName, String strength, String dosage, String remarks, String prescription,String diagnostics) {
        this.id = id;
        this.complaintId = complaintId;
        this.remarks = remarks;
        this.medicienName = medicienName;
        this.strength = strength;
        this.dosage = dosage;
        this.prescription = prescription;
        this.diagnostics = diagnostics;
    }

    /**
     * Leaves id at the int default 0, so getID returns 0 until setID is called.
     */
    public PrescriptionPojo(String complaintId, String medicienName, String strength, String dosage, String remarks, String prescription,String diagnostics) {
        this.complaintId = complaintId;
        this.remarks = remarks;
        this.medicienName = medicienName;
        this.strength = strength;
        this.dosage = dosage;
        this.prescription = prescription;
        this.diagnostics = diagnostics;
    }


    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }


    public String getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public String getMedicienName() {
        return medicienName;
    }

    public void setMedicienName(String medicienName) {
        this.medicienName = medicienName;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setStrength(String strength){
        this.strength = strength;
    }
    public String getStrength(){
     return   strength ;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPrescription() {
        return prescription;
    }

    public void setPrescription(String prescription) {
        this.prescription = prescription;
    }

    public String getDiagnostics() {
        return diagnostics;
    }

    public void setDiagnostics(String diagnostics) {
        this.diagnostics = diagnostics;
    }
}
