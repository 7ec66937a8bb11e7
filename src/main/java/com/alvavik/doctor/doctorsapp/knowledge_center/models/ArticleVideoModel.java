/*
 * Holds one article video as a name string and a URL string, set by the two-argument constructor
 * or the setters and returned unchanged by the getters; ArticlePostsFeedModel keeps a list of
 * these.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.models;

public class ArticleVideoModel {

    String ArticleVideoName, ArticleVideoURL;

    public ArticleVideoModel() {
    }

    public String getArticleVideoName() {
        return ArticleVideoName;
    }

    public void setArticleVideoName(String articleVideoName) {
        ArticleVideoName = articleVideoName;
    }

    public String getArticleVideoURL() {
        return ArticleVideoURL;
    }

    public void setArticleVideoURL(String articleVideoURL) {
        ArticleVideoURL = articleVideoURL;
    }

    public ArticleVideoModel(String articleVideoName, String articleVideoURL) {
        ArticleVideoName = articleVideoName;
        ArticleVideoURL = articleVideoURL;
    }
}
