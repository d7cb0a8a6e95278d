/*
 * Runs HttpFetcher synchronously against a local JDK HttpServer. The server fails a set number of
 * times with status 500 before answering 200 with a fixed UTF-8 body. Every hit is logged as
 * method and URI, so the tests can count attempts and check the URL the fetcher really used. The
 * static NetworkRequest.failureCount is reset before each test and read afterwards: a success
 * zeroes it and each failed run adds one.
 */
package com.baidu.location.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

// Robolectric for android.util.Log, which the fetcher writes when a connection fails.
@RunWith(RobolectricTestRunner.class)
public class HttpFetcherTest {

    private HttpServer server;
    private final List<String> hits = new ArrayList<String>();
    /**
     * Counts down once per hit; the server answers 500 while the value was still positive.
     */
    private int failuresBeforeOk;

    /** Adds a parameter in onStart; run() fetches on the calling thread. */
    static class Request extends NetworkRequest {
        /**
         * Stays null until onFinish runs, so null shows that no outcome was reported.
         */
        Boolean success;

        @Override
        public void onStart(NetworkRequest request) {
            request.url = request.url + "?op=scan";
        }

        @Override
        public void onFinish(boolean success) {
            this.success = success;
        }

        Request run(int retryCount) {
            this.retryCount = retryCount;
            new HttpFetcher(this).run();
            return this;
        }
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the request URL is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/loc", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The handler runs on the server's thread while the test thread reads the list.
                synchronized (hits) {
                    hits.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                }
                byte[] body = "定位成功".getBytes("UTF-8");
                // This is a post-decrement. With 2, the first two hits see 2 and 1 and get 500;
                // the third sees 0 and gets 200.
                int status = failuresBeforeOk-- > 0 ? 500 : 200;
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        ServerConfig.setRequestUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/loc");
        NetworkRequest.failureCount = 0;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getsTheBodyAfterRetries() throws Exception {
        failuresBeforeOk = 2;
        NetworkRequest.failureCount = 5;
        Request request = new Request();
        // This URL never shows in the log, because the hit goes to the configured /loc address.
        request.url = "http://unused.invalid/";
        request.run(3);
        assertEquals(Boolean.TRUE, request.success);
        assertEquals("定位成功", request.response);
        // Two 500s and then one 200, all within the three tries.
        assertEquals(3, hits.size());
        assertEquals("GET /loc?op=scan", hits.get(2));
        assertEquals(0, NetworkRequest.failureCount);
    }

    @Test
    public void failedRunsCountInARow() throws Exception {
        failuresBeforeOk = 100;
        Request request = new Request().run(2);
        assertEquals(Boolean.FALSE, request.success);
        assertNull(request.response);
        assertEquals(2, hits.size());
        assertEquals(1, NetworkRequest.failureCount);

        // no attempt at all is a failure too
        assertFalse(new Request().run(0).success);
        assertEquals(2, hits.size());
        assertEquals(2, NetworkRequest.failureCount);

        // a refused connection is retried and fails like a bad status
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        ServerConfig.setRequestUrl("http://127.0.0.1:" + port + "/loc");
        assertFalse(new Request().run(2).success);
        assertEquals(3, NetworkRequest.failureCount);
    }
}
