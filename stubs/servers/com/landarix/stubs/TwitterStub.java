package com.landarix.stubs;

// SKELETON: to be written for real.
import com.sun.net.httpserver.HttpServer;

public final class TwitterStub {
    static void register(HttpServer server) {
    }
}
