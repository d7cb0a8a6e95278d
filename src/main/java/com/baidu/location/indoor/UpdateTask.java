package com.baidu.location.indoor;

import java.util.TimerTask;

/**
 * Timer task that runs processSample, catching exceptions because an uncaught one would end the
 * Timer's thread and all later runs.
 */
class UpdateTask extends TimerTask {
    final OrientationTracker owner;

    UpdateTask(OrientationTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            this.owner.processSample();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
