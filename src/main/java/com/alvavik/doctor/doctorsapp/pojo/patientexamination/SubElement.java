package com.alvavik.doctor.doctorsapp.pojo.patientexamination;

import java.util.List;

/**
 * A sub-group of a master element; getAyurvedaModules returns the backing list, which callers
 * change in place.
 */
public class SubElement {
    private Integer SubElementID;
    private List<AyurvedaModule> ayurvedaModules;

    public List<AyurvedaModule> getAyurvedaModules() {
        return ayurvedaModules;
    }
}
