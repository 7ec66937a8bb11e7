package com.alvavik.doctor.doctorsapp.knowledge_center.models;

/**
 * One media tile of an article: an image or a video link with the article it belongs to.
 */
public class MediaModel {

    String link, name;
    int articleID;
    boolean isVideo;

    public MediaModel(String link, String name, int articleID, boolean isVideo) {
        this.link = link;
        this.name = name;
        this.articleID = articleID;
        this.isVideo = isVideo;
    }

    public String getLink() {
        return link;
    }

    public int getArticleID() {
        return articleID;
    }

    public boolean isVideo() {
        return isVideo;
    }
}
