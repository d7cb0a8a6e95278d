/*
 * Two shared constants for network requests: the timeout and log tag.
 */
package com.baidu.location.util;

public class NetworkConfig {

    public static final int timeout = 12000; //连接和读取超时，毫秒

    public static final String tag = "LocationNetwork"; //日志标签
}
