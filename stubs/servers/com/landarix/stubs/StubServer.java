/*
 * Stand-in for the outside servers the program calls: the weather feed at www.google.com,
 * Twitter's API at api.twitter.com and the crash report collector at reports.example.
 * stubs/hosts points those names at this machine; this one server answers them all on
 * port 80 of the loopback address, each path handled by its stand-in beside this file.
 */
package com.landarix.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StubServer {
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once for this process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        WeatherStub.register(server);
        TwitterStub.register(server);
        ReportStub.register(server);
        server.start();
    }
}
