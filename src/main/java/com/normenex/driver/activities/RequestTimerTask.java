/*
 * Runs the one-second countdown for the VRequests queue. Each run decrements every pending
 * request's timeLeft, drops those below zero, shows the new head or finishes the screen, and then
 * reposts itself.
 */
package com.normenex.driver.activities;

import com.normenex.driver.model.RideRequest;

import java.util.ArrayList;
import java.util.List;

class RequestTimerTask implements Runnable {
    final VRequests activity;

    RequestTimerTask(VRequests activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (VRequests.pendingRequests.size() > 0) {
            List<RideRequest> items = new ArrayList<>();
            for (RideRequest request : VRequests.pendingRequests) {
                request.timeLeft--;
                // e.g. timeLeft 1 becomes 0 on one tick and stays; on the next it becomes -1 and
                // is dropped.
                if (request.timeLeft < 0) {
                    items.add(request);
                }
            }
            // Removal runs in a second loop because removing inside the first foreach would throw
            // ConcurrentModificationException.
            for (RideRequest request : items) {
                VRequests.pendingRequests.remove(request);
            }
            if (VRequests.pendingRequests.size() > 0) {
                activity.showRequest(VRequests.pendingRequests.get(0));
            } else {
                activity.finish();
            }
        } else {
            activity.finish();
        }
        // Reposts even after finish(); the chain ends when VRequests.onDestroy removes tickTask.
        activity.handler.postDelayed(activity.tickTask, 1000);
    }
}
