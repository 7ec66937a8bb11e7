package com.alvavik.doctor.doctorsapp.knowledge_center.interfaces;

/**
 * Callback carrying the article ID and the liked state after a change.
 */
public interface LikePost {
    void onLiked(int articleID, boolean isLiked);
}
