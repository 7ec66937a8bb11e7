/*
 * Holds a file name and its file data as strings, and getJSONObject turns them into a JSONObject
 * with keys FileName and FileData. The fields can be set through the constructor or the setters,
 * in any order, before serializing.
 */
package com.alvavik.doctor.doctorsapp.models;

import org.json.JSONException;
import org.json.JSONObject;

public class PrescriptionUploadModel {

     String FileName;
     String FileData;

    public PrescriptionUploadModel() {
    }

    public PrescriptionUploadModel(String fileName, String fileData) {
        this.FileName = fileName;
        this.FileData = fileData;
    }


    public String getFileName() {
        return FileName;
    }

    /**
     * Builds a new object on each call. If a field is null, its key is left out, because
     * org.json's put removes the mapping for a null value.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("FileName",FileName);
            jsonObject.put("FileData",FileData);
        }
        catch (JSONException e){

        }
        return jsonObject;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFileData() {
        return FileData;
    }

    public void setFileData(String fileData) {
        FileData = fileData;
    }


}
