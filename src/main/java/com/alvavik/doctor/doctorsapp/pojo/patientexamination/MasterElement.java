package com.alvavik.doctor.doctorsapp.pojo.patientexamination;

import java.util.List;

/**
 * A group of the examination form. MasterElementType 1 is the past-illness history, 2 the
 * examination.
 */
public class MasterElement {
    private Integer MasterElementID;
    private Integer MasterElementType;
    private List<SubElement> subElements;

    public Integer getMasterElementType() {
        return MasterElementType;
    }

    public List<SubElement> getSubElements() {
        return subElements;
    }
}
