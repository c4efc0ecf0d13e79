package com.landarix.stubs;

// SKELETON: to be written for real.
import com.sun.net.httpserver.HttpServer;

public final class WeatherStub {
    static void register(HttpServer server) {
    }
}
