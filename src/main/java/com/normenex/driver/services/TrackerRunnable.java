package com.normenex.driver.services;

/**
 * Reschedules after each report, so timeTracking seconds count from the end of reportStatus.
 */
class TrackerRunnable implements Runnable {

    final STracker tracker;

    TrackerRunnable(STracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.reportStatus();
        tracker.handler.postDelayed(tracker.trackingTask, tracker.settings.timeTracking * 1000L);
    }

}
