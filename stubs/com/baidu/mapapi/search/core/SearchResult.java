// Stand-in for the Baidu map SDK's SearchResult (not served): the error code a search answers
// with.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error;
}
