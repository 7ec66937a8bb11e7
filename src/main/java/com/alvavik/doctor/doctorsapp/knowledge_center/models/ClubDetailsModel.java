/*
 * Holds one club's IDs, creator, name, description, type strings and two profile-image strings.
 * Implementing Serializable lets a whole instance be put in an Intent or Bundle extra, and the
 * JoinGroup and LeaveGroup callbacks pass it whole.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.models;

import java.io.Serializable;

public class ClubDetailsModel implements Serializable {

    /**
     * Both ints are 0 when built with the no-argument constructor.
     */
    int ClubID, ClubCreatedUserID;
    /**
     * ClubCreatedUserName is the only field the eight-argument constructor skips, so it stays null
     * unless setClubCreatedUserName is called.
     */
    String ClubCreatedUserName, ClubName, ClubDescription, ClubType, ClubMemberType, ClubProfileImgName, ClubProfileImg;

    /**
     * Arguments follow the field order apart from the creator name; clubType and clubMemberType
     * are adjacent strings and easy to swap.
     */
    public ClubDetailsModel(int clubID, int clubCreatedUserID, String clubName, String clubDescription, String clubType, String clubMemberType, String clubProfileImgName, String clubProfileImg) {
        ClubID = clubID;
        ClubCreatedUserID = clubCreatedUserID;
        ClubName = clubName;
        ClubDescription = clubDescription;
        ClubType = clubType;
        ClubMemberType = clubMemberType;
        ClubProfileImgName = clubProfileImgName;
        ClubProfileImg = clubProfileImg;
    }

    public String getClubCreatedUserName() {
        return ClubCreatedUserName;
    }

    public void setClubCreatedUserName(String clubCreatedUserName) {
        ClubCreatedUserName = clubCreatedUserName;
    }

    /**
     * Leaves every string null and both ints 0 until setters run.
     */
    public ClubDetailsModel() {
    }

    public int getClubID() {
        return ClubID;
    }

    public void setClubID(int clubID) {
        ClubID = clubID;
    }

    public int getClubCreatedUserID() {
        return ClubCreatedUserID;
    }

    public void setClubCreatedUserID(int clubCreatedUserID) {
        ClubCreatedUserID = clubCreatedUserID;
    }

    public String getClubName() {
        return ClubName;
    }

    public void setClubName(String clubName) {
        ClubName = clubName;
    }

    public String getClubDescription() {
        return ClubDescription;
    }

    public void setClubDescription(String clubDescription) {
        ClubDescription = clubDescription;
    }

    public String getClubType() {
        return ClubType;
    }

    public void setClubType(String clubType) {
        ClubType = clubType;
    }

    public String getClubMemberType() {
        return ClubMemberType;
    }

    public void setClubMemberType(String clubMemberType) {
        ClubMemberType = clubMemberType;
    }

    public String getClubProfileImgName() {
        return ClubProfileImgName;
    }

    public void setClubProfileImgName(String clubProfileImgName) {
        ClubProfileImgName = clubProfileImgName;
    }

    /**
     * Returns the ClubProfileImg string, which is set apart from ClubProfileImgName; nothing here
     * derives one from the other.
     */
    public String getClubProfileImg() {
        return ClubProfileImg;
    }

    public void setClubProfileImg(String clubProfileImg) {
        ClubProfileImg = clubProfileImg;
    }
}
