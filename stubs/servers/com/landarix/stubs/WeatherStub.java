/*
 * Stand-in for the weather feed at http://www.google.com/ig/api that WeatherUpdateTask reads.
 * It answers GET /ig/api?weather=,,,LAT,LON (integer microdegrees) with the feed's XML
 * (xml_api_reply / weather / current_conditions with condition and temp_c), taking the weather
 * of the area that holds the position from stubs/weather.txt. A position in no listed area gets
 * the feed's problem_cause answer; a request without a position gets 400.
 */
package com.landarix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class WeatherStub implements HttpHandler {
    /** The data file, relative to the project directory the tests and runs start in. */
    private static final Path DATA = Paths.get("stubs", "weather.txt");

    private WeatherStub() {
    }

    static void register(HttpServer server) {
        server.createContext("/ig/api", new WeatherStub());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        double[] position = position(exchange.getRequestURI().getRawQuery());
        // A place name such as weather=Paris, which the feed took, gets 400 here.
        if (!"GET".equals(exchange.getRequestMethod()) || position == null) {
            StubServer.answer(exchange, 400, "text/xml", "bad request\n");
            return;
        }

        String current = "<problem_cause data=\"\"/>";
        for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // south west north east temp_c condition (the condition may hold spaces, or be left out)
            String[] f = line.split("\\s+", 6);
            double south = Double.parseDouble(f[0]);
            double west = Double.parseDouble(f[1]);
            double north = Double.parseDouble(f[2]);
            double east = Double.parseDouble(f[3]);
            if (position[0] >= south && position[0] <= north
                    && position[1] >= west && position[1] <= east) {
                // Only condition and temp_c are given; the feed also held temp_f, humidity, icon,
                // wind_condition and forecasts.
                current = "<current_conditions><condition"
                        + (f.length > 5 ? " data=\"" + f[5] + "\"" : "") + "/>"
                        + "<temp_c data=\"" + f[4] + "\"/></current_conditions>";
                break;
            }
        }
        StubServer.answer(exchange, 200, "text/xml", "<?xml version=\"1.0\"?><xml_api_reply version=\"1\">"
                + "<weather module_id=\"0\" tab_id=\"0\">" + current + "</weather></xml_api_reply>");
    }

    /** The position {lat, lon} in degrees from weather=,,,LAT,LON, or null without one. */
    private static double[] position(String query) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith("weather=")) {
                String[] parts = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8)
                        .split(",", -1);
                try {
                    return new double[] { Integer.parseInt(parts[3].trim()) / 1E6,
                            Integer.parseInt(parts[4].trim()) / 1E6 };
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
