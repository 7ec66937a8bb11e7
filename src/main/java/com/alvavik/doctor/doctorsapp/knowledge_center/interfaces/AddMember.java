/*
 * Callback interface whose single method passes one specialist ID string.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.interfaces;

public interface AddMember {
    void onAddMember(String specialistID);
}
