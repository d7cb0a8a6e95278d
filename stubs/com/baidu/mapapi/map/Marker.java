// Stand-in for the Baidu map SDK's Marker (not served): an overlay holding the position, icon,
// title and display options it was added with.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    String title;
    int zIndex;
    boolean visible;
    boolean perspective;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
