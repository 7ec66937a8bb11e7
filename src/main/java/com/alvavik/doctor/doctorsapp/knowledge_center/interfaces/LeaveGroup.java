/*
 * Callback interface whose single method, onLeave, passes a ClubDetailsModel.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.interfaces;

import com.alvavik.doctor.doctorsapp.knowledge_center.models.ClubDetailsModel;

public interface LeaveGroup {
    void onLeave(ClubDetailsModel club);
}
