package com.landarix.stubs;

// SKELETON: to be written for real.
import com.sun.net.httpserver.HttpServer;

public final class ReportStub {
    static void register(HttpServer server) {
    }
}
