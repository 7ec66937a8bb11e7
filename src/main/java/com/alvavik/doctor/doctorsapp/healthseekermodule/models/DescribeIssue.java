package com.alvavik.doctor.doctorsapp.healthseekermodule.models;

/**
 * One problem the patient described in the health-seeker form (a row of GetPatientProblemsAll),
 * read with Gson.
 */
public class DescribeIssue {
    private int ProblemID;
    private int ComplaintID;
    private String Problem;
    private String Since;
    private String Severity;
    private String Description;

    public String getProblem() {
        return Problem;
    }

    public String getSince() {
        return Since;
    }

    public String getSeverity() {
        return Severity;
    }

    public String getDescription() {
        return Description;
    }
}
