/*
 * Holds one club member's details, all as strings including the club ID, set by the six-argument
 * constructor or by setters. MembersListAdapter reads the name, picture and specialist ID from it.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.models;

public class MemberDetailsModel {

    String ClubID, MemeberType, MemberName, MemberProfilePic, SpecialistID, MemberStatus;

    public MemberDetailsModel(String clubID, String memeberType, String memberName, String memberProfilePic, String specialistID, String memberStatus) {
        ClubID = clubID;
        MemeberType = memeberType;
        MemberName = memberName;
        MemberProfilePic = memberProfilePic;
        SpecialistID = specialistID;
        MemberStatus = memberStatus;
    }

    public MemberDetailsModel() {
    }

    public String getClubID() {
        return ClubID;
    }

    public void setClubID(String clubID) {
        ClubID = clubID;
    }

    public String getMemeberType() {
        return MemeberType;
    }

    public void setMemeberType(String memeberType) {
        MemeberType = memeberType;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    /**
     * A null or empty picture makes MembersListAdapter show the default profile image and skip the
     * picture dialog.
     */
    public String getMemberProfilePic() {
        return MemberProfilePic;
    }

    public void setMemberProfilePic(String memberProfilePic) {
        MemberProfilePic = memberProfilePic;
    }

    /**
     * A null value hides the remove icon in MembersListAdapter; a non-null value is what it passes
     * to RemoveMember.
     */
    public String getSpecialistID() {
        return SpecialistID;
    }

    public void setSpecialistID(String specialistID) {
        SpecialistID = specialistID;
    }

    public String getMemberStatus() {
        return MemberStatus;
    }

    public void setMemberStatus(String memberStatus) {
        MemberStatus = memberStatus;
    }
}
