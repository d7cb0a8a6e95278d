// Stand-in for the Baidu map SDK's OverlayOptions (not served): a description from which the
// stand-in BaiduMap makes an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
