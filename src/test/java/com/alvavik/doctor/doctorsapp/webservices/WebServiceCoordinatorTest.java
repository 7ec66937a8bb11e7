/*
 * Checks that WebServiceCoordinator reports the failure of each archive request to its listener's
 * error callback: one start and one stop, so two errors in all.
 */
package com.alvavik.doctor.doctorsapp.webservices;

import static com.alvavik.doctor.doctorsapp.BackendTestSupport.waitFor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebServiceCoordinatorTest {

    @Test
    public void archiveRequestsAreSentAndTheirFailuresReachTheListener() {
        // Only errors are collected; nothing else the listener receives is checked.
        List<Exception> errors = new ArrayList<>();
        WebServiceCoordinator coordinator = new WebServiceCoordinator(RuntimeEnvironment.getApplication(),
                new WebServiceCoordinator.Listener() {
                    @Override
                    public void onSessionConnectionDataReady(String apiKey, String sessionId, String token) {
                    }

                    @Override
                    public void onWebServiceCoordinatorError(Exception error) {
                        errors.add(error);
                    }
                });
        // the archive server is not reachable here, so each request ends in an error for the listener
        coordinator.startArchive("session-1");
        coordinator.stopArchive("archive-1");
        // Exactly two errors are expected, one for each request; waitFor runs the main looper in
        // 20 ms steps and fails the test after 15 seconds.
        waitFor(() -> errors.size() == 2);
    }
}
