package com.alvavik.doctor.doctorsapp.knowledge_center.interfaces;

/**
 * Callback carrying an int ID and the liked state after a change.
 */
public interface LikePost {
    void onLiked(int CategoryID, boolean isLiked);
}
