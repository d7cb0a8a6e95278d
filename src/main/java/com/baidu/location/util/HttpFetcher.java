/*
 * Performs one GET request for a NetworkRequest on its own thread and retries up to the owner's
 * retryCount times. run takes the target URL from ServerConfig and calls owner.onStart and then
 * owner.reset. On the first 200 response it reads the whole body, stores it as owner.response and
 * calls owner.onFinish(true). If no attempt succeeds, it increments the shared static failure
 * counter, clears the response and calls onFinish(false); a success resets that counter to zero.
 */
package com.baidu.location.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpFetcher extends Thread {

    final NetworkRequest owner;

    HttpFetcher(NetworkRequest owner){
        super();
        this.owner=owner;
    }

    @Override
    public void run() {

            // The URL is read at the start of each run, so a change in ServerConfig applies to the
            // next request.
            owner.url=ServerConfig.getRequestUrl();

            owner.onStart(owner);

            owner.reset();

            //重连指定次数
            InputStream is;
            ByteArrayOutputStream baos;
            HttpURLConnection conn=null;

            boolean success=false;

            // The counter itself records the outcome: a break leaves it above zero, while using up
            // every attempt leaves it at zero. A retryCount of zero or less skips the loop and is
            // treated as a failure.
            int retry=owner.retryCount;
            for(;retry>0;retry--){
                success=false;
                is=null;
                baos=null;
                try{
                    URL url=new URL(owner.url);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(NetworkConfig.timeout);
                    conn.setReadTimeout(NetworkConfig.timeout);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=utf-8");
                    conn.setRequestProperty("Accept-Charset", "UTF-8");
                    // Opens the connection and sends the request; a non-200 code falls through to
                    // the next attempt without calling onFinish.
                    int responseCode=conn.getResponseCode();
                    if(responseCode==HttpURLConnection.HTTP_OK){
                        is=conn.getInputStream();
                        baos=new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024];
                        int readed=0;
                        while((readed=is.read(buffer))!=-1){
                            baos.write(buffer,0,readed);
                        }
                        is.close();
                        baos.close();

                        // The body is buffered in full and decoded as UTF-8, whatever charset the
                        // response headers name.
                        owner.response=new String(baos.toByteArray(),"utf-8");
                        owner.onFinish(true);
                        conn.disconnect();

                        success=true;

                        //请求成功，退出循环
                        break;
                    }
                    conn.disconnect();
                }catch(Exception e){
                    Log.d(NetworkConfig.tag,"NetworkCommunicationException!");
                }finally {
                    // Runs after a success break as well as after a failure, releasing the
                    // connection and both streams.
                    if(conn!=null) conn.disconnect();
                    if(is!=null) try {
                        is.close();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(baos!=null) try {
                        baos.close();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(success) break;
            }

            //更新失败计数
            if(retry<=0){
                //指定次数内请求都失败了
                NetworkRequest.failureCount++;
                owner.response=null;
                owner.onFinish(false);
            }else{
                NetworkRequest.failureCount=0;
            }
    }
}
