/*
 * Callback that MembersListAdapter invokes with a member's specialist ID before deleting the row.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.interfaces;

public interface RemoveMember {
    void onRemove(String specialistID);
}
