/*
 * Holds a message text together with a remote flag and a user name, each with a getter and a
 * setter.
 */
package com.alvavik.doctor.doctorsapp.pojo;

public class SignalMessage {

    private String mMessageText;
    private Boolean remote;
    private String userName;
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Sets remote to false and leaves userName null until setUserName runs.
     */
    public SignalMessage(String messageText) {
        mMessageText = messageText;
        remote = false;
    }

    /**
     * remote is a Boolean object, so passing null stores null and isRemote then returns null;
     * unboxing that into a boolean throws NullPointerException.
     */
    public SignalMessage(String messageText, Boolean remote,String userName) {
        mMessageText = messageText;
        this.remote = remote;
        this.userName = userName;
    }

    public String getMessageText() {
        return mMessageText;
    }

    public void setMessageText(String message) {
        mMessageText = message;
    }

    public Boolean isRemote() {
        return remote;
    }

    public void setRemote(Boolean remoteFlag) {this.remote = remoteFlag;}
}
