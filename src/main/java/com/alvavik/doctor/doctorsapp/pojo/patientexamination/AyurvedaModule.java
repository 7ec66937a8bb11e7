/*
 * Holds one module checkbox read with Gson from the GetAllAyurvedaModules reply. Only the module
 * id, its name and the master element's name can be read, and only the check flag is written after
 * loading.
 */
package com.alvavik.doctor.doctorsapp.pojo.patientexamination;

/**
 * One checkbox of the examination form. check is set on the client only.
 */
public class AyurvedaModule {
    private Integer ModuleID;
    private String Module;
    private Integer SubElementID;
    private Integer MasterElementID;
    private String SubElement;
    private String MasterElement;
    private Integer MasterElementType;
    /**
     * Boolean rather than boolean, so it stays null until set. The examination fragment counts
     * null as unticked.
     */
    private Boolean check;

    public AyurvedaModule() {
    }

    public Integer getModuleID() {
        return ModuleID;
    }

    public void setModuleID(Integer moduleID) {
        ModuleID = moduleID;
    }

    public String getModule() {
        return Module;
    }

    public void setModule(String module) {
        Module = module;
    }

    public String getMasterElement() {
        return MasterElement;
    }

    public Boolean getCheck() {
        return check;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }
}
