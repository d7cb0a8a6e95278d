package com.baidu.location.util;

/**
 * Where the location server is and where its files are cached. Both are null until set.
 */
public class ServerConfig {

    private static String cacheDir = null; //缓存文件所在目录
    private static String requestUrl = null; //定位服务请求地址

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static void setRequestUrl(String url) {
        requestUrl = url;
    }

    public static String getRequestUrl() {
        return requestUrl;
    }
}
