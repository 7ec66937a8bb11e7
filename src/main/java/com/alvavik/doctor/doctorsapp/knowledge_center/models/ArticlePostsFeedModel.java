/*
 * Holds one article in a posts feed: text fields, presence and state flags, numeric IDs and
 * counts, and separate lists of image and video entries. Values come either from the
 * sixteen-argument constructor or from the no-argument constructor followed by setters, and every
 * getter returns the stored value as is. The class does no checking and derives nothing, so flags
 * and counts stay whatever was last set.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.models;

import java.util.ArrayList;

public class ArticlePostsFeedModel {

    /**
     * All text fields, including the category ID and the upload date-time, are kept as strings
     * with no parsing; they are null until set.
     */
    String ArticleCategoryID, ArticleAuthor, ArticleTopic, ArticleDescription, ArticleTags, ArticleUploadedDateTime;
    /**
     * Booleans default to false, so a model built with no arguments reports no video, no image,
     * inactive and not liked.
     */
    boolean IsVideoPresent, IsImagePresent, IsActive, IsLiked;
    /**
     * Ints default to 0; ArticleID and the liked flag have the same types as the two values a
     * LikePost callback carries.
     */
    int ArticleID, ArticleClubID, ArticleVideoViewCount, ArticleLikeCount;

    /**
     * Stored and returned as the same list objects, so changes made through a getter's result show
     * in the model; both are null until set.
     */
    ArrayList<ArticleImageModel> objImgArray;
    ArrayList<ArticleVideoModel> objVideoArray;

    public ArticlePostsFeedModel() {
    }

    public String getArticleCategoryID() {
        return ArticleCategoryID;
    }

    public void setArticleCategoryID(String articleCategoryID) {
        ArticleCategoryID = articleCategoryID;
    }

    public String getArticleAuthor() {
        return ArticleAuthor;
    }

    public void setArticleAuthor(String articleAuthor) {
        ArticleAuthor = articleAuthor;
    }

    public String getArticleTopic() {
        return ArticleTopic;
    }

    public void setArticleTopic(String articleTopic) {
        ArticleTopic = articleTopic;
    }

    public String getArticleDescription() {
        return ArticleDescription;
    }

    public void setArticleDescription(String articleDescription) {
        ArticleDescription = articleDescription;
    }

    public String getArticleTags() {
        return ArticleTags;
    }

    public void setArticleTags(String articleTags) {
        ArticleTags = articleTags;
    }

    public String getArticleUploadedDateTime() {
        return ArticleUploadedDateTime;
    }

    public void setArticleUploadedDateTime(String articleUploadedDateTime) {
        ArticleUploadedDateTime = articleUploadedDateTime;
    }

    /**
     * Read from its own field, not from objVideoArray, so the flag and the list can disagree
     * unless callers keep them in step; the same holds for the image flag.
     */
    public boolean isVideoPresent() {
        return IsVideoPresent;
    }

    public void setVideoPresent(boolean videoPresent) {
        IsVideoPresent = videoPresent;
    }

    public boolean isImagePresent() {
        return IsImagePresent;
    }

    public void setImagePresent(boolean imagePresent) {
        IsImagePresent = imagePresent;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    /**
     * Changing the liked flag leaves ArticleLikeCount alone; callers must update the count
     * themselves.
     */
    public void setLiked(boolean liked) {
        IsLiked = liked;
    }

    public int getArticleID() {
        return ArticleID;
    }

    public void setArticleID(int articleID) {
        ArticleID = articleID;
    }

    public int getArticleClubID() {
        return ArticleClubID;
    }

    public void setArticleClubID(int articleClubID) {
        ArticleClubID = articleClubID;
    }

    public int getArticleVideoViewCount() {
        return ArticleVideoViewCount;
    }

    public void setArticleVideoViewCount(int articleVideoViewCount) {
        ArticleVideoViewCount = articleVideoViewCount;
    }

    public int getArticleLikeCount() {
        return ArticleLikeCount;
    }

    public void setArticleLikeCount(int articleLikeCount) {
        ArticleLikeCount = articleLikeCount;
    }

    /**
     * Argument order is not field order: six strings, then the image and video lists, then four
     * booleans, then four ints, so adjacent same-typed arguments such as articleID and
     * articleClubID are easy to swap unnoticed.
     */
    public ArticlePostsFeedModel(String articleCategoryID, String articleAuthor, String articleTopic, String articleDescription, String articleTags, String articleUploadedDateTime, ArrayList<ArticleImageModel> objImgArray, ArrayList<ArticleVideoModel> objVideoArray, boolean isVideoPresent, boolean isImagePresent, boolean isActive, boolean isLiked, int articleID, int articleClubID, int articleVideoViewCount, int articleLikeCount) {
        ArticleCategoryID = articleCategoryID;
        ArticleAuthor = articleAuthor;
        ArticleTopic = articleTopic;
        ArticleDescription = articleDescription;
        ArticleTags = articleTags;
        ArticleUploadedDateTime = articleUploadedDateTime;
        this.objImgArray = objImgArray;
        this.objVideoArray = objVideoArray;
        IsVideoPresent = isVideoPresent;
        IsImagePresent = isImagePresent;
        IsActive = isActive;
        IsLiked = isLiked;
        ArticleID = articleID;
        ArticleClubID = articleClubID;
        ArticleVideoViewCount = articleVideoViewCount;
        ArticleLikeCount = articleLikeCount;
    }

    public ArrayList<ArticleImageModel> getObjImgArray() {
        return objImgArray;
    }

    public void setObjImgArray(ArrayList<ArticleImageModel> objImgArray) {
        this.objImgArray = objImgArray;
    }

    public ArrayList<ArticleVideoModel> getObjVideoArray() {
        return objVideoArray;
    }

    public void setObjVideoArray(ArrayList<ArticleVideoModel> objVideoArray) {
        this.objVideoArray = objVideoArray;
    }
}
