/*
 * Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (the real client needs Google's servers
 * and a configured FirebaseApp): the id and token of this install.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
