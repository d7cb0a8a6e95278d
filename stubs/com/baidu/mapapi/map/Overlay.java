// Stand-in for the Baidu map SDK's Overlay (not served): something the stand-in BaiduMap keeps in
// its overlay list until it is removed or the map is cleared.
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap map;

    Overlay() {
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
