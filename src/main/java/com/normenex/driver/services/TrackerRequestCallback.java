/*
 * Carries the values from one reportStatus call through to its server response. On success it
 * writes a status line with the round-trip seconds, point age, elapsed seconds and screen state,
 * and queues any pending requests returned; on failure it writes only the time. It edits the
 * tracker's shared notificationBuilder, so the text of the latest response replaces the earlier
 * hourglass line.
 */
package com.normenex.driver.services;

import com.normenex.driver.activities.VRequests;
import com.normenex.driver.callback.DefaultResultCallback;
import com.normenex.driver.model.PendingRequestsResponse;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

class TrackerRequestCallback extends DefaultResultCallback<PendingRequestsResponse> {

    final STracker tracker;
    final Date requestTime;
    final long lastLocationAge;
    final long elapsedSeconds;
    final String screenState;

    TrackerRequestCallback(STracker tracker, Date requestTime, long lastLocationAge, long elapsedSeconds, String screenState) {
        this.tracker = tracker;
        this.requestTime = requestTime;
        this.lastLocationAge = lastLocationAge;
        this.elapsedSeconds = elapsedSeconds;
        this.screenState = screenState;
    }

    @Override
    public void onSuccess(PendingRequestsResponse result) {

        Date responseTime = new Date();
        // Round trip in whole seconds from when reportStatus built the request, e.g. sent at
        // 12:00:00.200 and answered at 12:00:03.900 gives 3.
        long requestSeconds = TimeUnit.MILLISECONDS.toSeconds(responseTime.getTime() - requestTime.getTime());

        if (result.success) {
            String status = DateFormat.getTimeInstance().format(responseTime);
            tracker.notificationBuilder.b("\u2705 " + status + " - " + requestSeconds + " - " + lastLocationAge + " - " + elapsedSeconds + " - " + screenState);
            // A null or empty list queues nothing.
            if (result.pendingRequests != null && !result.pendingRequests.isEmpty()) {
                VRequests.enqueueRequests(tracker.context, result.pendingRequests);
            }
        } else {
            String status = DateFormat.getTimeInstance().format(responseTime);
            tracker.notificationBuilder.b("\u2757 " + status);
        }

        // Same id 111 as the foreground notification, so this replaces it rather than adding one.
        // Once the service is stopped its notification is gone, and is not posted again.
        if (STracker.running) {
            tracker.notificationManager.notify(111, tracker.notificationBuilder.a());
        }

    }

}
