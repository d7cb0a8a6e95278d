// Stand-in for the Baidu map SDK's MapStatusUpdate (not served): a change to the stand-in map's
// status, either a whole new status or a new centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    private final MapStatus status;
    private final LatLng target;

    MapStatusUpdate(MapStatus status, LatLng target) {
        this.status = status;
        this.target = target;
    }

    // The status the map has after this change; fields the change leaves unset keep their
    // current values.
    MapStatus applyTo(MapStatus current) {
        LatLng newTarget = current.target;
        float newZoom = current.zoom;
        if (status != null) {
            if (status.target != null) {
                newTarget = status.target;
            }
            if (!Float.isNaN(status.zoom)) {
                newZoom = status.zoom;
            }
        }
        if (target != null) {
            newTarget = target;
        }
        return new MapStatus(newTarget, newZoom);
    }
}
