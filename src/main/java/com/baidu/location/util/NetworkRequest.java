package com.baidu.location.util;

/**
 * One GET request to the location server. execute() runs it on a new HttpFetcher thread, which
 * takes url from ServerConfig, lets onStart finish it, tries up to retryCount times and reports
 * through onFinish.
 */
public abstract class NetworkRequest {

    // 连续失败的次数，所有请求共用；HttpFetcher 负责维护
    public static int failureCount = 0;

    public String url = null;
    public String response = null; //成功时的应答内容，失败时为null
    public int retryCount = 3; //每次执行最多请求的次数

    /**
     * Called on the fetcher thread before the first attempt, with url already taken from
     * ServerConfig, so the request can add its own parameters to it.
     */
    public abstract void onStart(NetworkRequest request);

    /**
     * Called on the fetcher thread: true with response holding the body, or false with response
     * null after every attempt has failed.
     */
    public abstract void onFinish(boolean success);

    //清除上一次执行留下的应答
    void reset() {
        this.response = null;
    }

    public void execute() {
        new HttpFetcher(this).start();
    }
}
