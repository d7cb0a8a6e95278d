// Stand-in for the Baidu map SDK's GeoCodeResult (not served): a geocoding answer; the stand-in
// has no geocoding service, so it never holds an address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    private String address;

    public String getAddress() {
        return address;
    }
}
