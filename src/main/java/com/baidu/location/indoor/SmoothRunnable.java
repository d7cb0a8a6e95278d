package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

/**
 * Runs on the LocationSmoother's Handler every 450 ms. Each run adds predict's correction to the
 * smoothed position, reports a copy of the last fix with the smoothed coordinates when allowed,
 * and posts itself again.
 */
class SmoothRunnable implements Runnable {
    final LocationSmoother owner;

    SmoothRunnable(LocationSmoother owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LocationSmoother.Vec2D position = this.owner.predict(this.owner.smoothedPos);
        if (position != null && this.owner.listener != null) {
            // The smoothed position advances even when no report follows.
            this.owner.smoothedPos = this.owner.smoothedPos.add(position);
            long now = System.currentTimeMillis();
            boolean tooFast = now - this.owner.lastFixTime <= this.owner.minIntervalMs;
            // A correction with both components non-zero but under the threshold is skipped, as is
            // any run within minIntervalMs of the last report.
            if (!position.isWithin(LocationSmoother.POS_RESET_THRESHOLD) && !tooFast) {
                BDLocation loc = new BDLocation(this.owner.lastLocation);
                loc.setLatitude(this.owner.smoothedPos.latitude);
                loc.setLongitude(this.owner.smoothedPos.longitude);
                this.owner.listener.onLocation(loc);
                this.owner.lastFixTime = now;
            }
        }
        // Re-posted unconditionally, so the loop ends only when stop removes the callbacks.
        this.owner.handler.postDelayed(this.owner.updateTask, LocationSmoother.SMOOTHING_INTERVAL_MS);
    }
}
