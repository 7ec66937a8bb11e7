/*
 * Holds one article image as a name string and a URL string, filled by the two-argument
 * constructor or the setters and returned unchanged by the getters; ArticlePostsFeedModel keeps a
 * list of these.
 */
package com.alvavik.doctor.doctorsapp.knowledge_center.models;

public class ArticleImageModel {

    String ArticleImageName, ArticleImageURL;

    public ArticleImageModel() {
    }

    public String getArticleImageName() {
        return ArticleImageName;
    }

    public void setArticleImageName(String articleImageName) {
        ArticleImageName = articleImageName;
    }

    public String getArticleImageURL() {
        return ArticleImageURL;
    }

    public void setArticleImageURL(String articleImageURL) {
        ArticleImageURL = articleImageURL;
    }

    public ArticleImageModel(String articleImageName, String articleImageURL) {
        ArticleImageName = articleImageName;
        ArticleImageURL = articleImageURL;
    }

}
