package com.normenex.driver.services;

/**
 * Reschedules after each report, so timeTracking seconds count from the end of reportStatus. With
 * a timeTracking of 0 it reports once.
 */
class TrackerRunnable implements Runnable {

    final STracker tracker;

    TrackerRunnable(STracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.reportStatus();
        if (tracker.settings.timeTracking > 0) {
            tracker.handler.postDelayed(tracker.trackingTask, tracker.settings.timeTracking * 1000L);
        }
    }

}
