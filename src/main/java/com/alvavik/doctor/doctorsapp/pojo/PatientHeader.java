/*
 * Wraps a single header title string; the only constructor requires it, and the setter can replace
 * it later.
 */
package com.alvavik.doctor.doctorsapp.pojo;

public class PatientHeader {

        String Headertitle;

    public String getHeadertitle() {
        return Headertitle;
    }

    public void setHeadertitle(String headertitle) {
        Headertitle = headertitle;
    }

    public PatientHeader(String Headertitle) {
        this.Headertitle = Headertitle;
    }
}
