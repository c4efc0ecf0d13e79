/*
 * Stand-in for the crash report collector behind PostMortemReportExceptionHandler's address,
 * http://reports.example/debug_report_processor.php (stubs/hosts points the name here).
 * It takes the posted form field "report", keeps it in REPORTS and writes it to a file of its
 * own under target/reports/ in the project directory, where a run can read it.
 */
package com.landarix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReportStub {
    /** Where each report is written, one file a report. */
    public static final File DIR = new File("target/reports");

    /** Reports taken, in order. */
    public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());

    private ReportStub() {
    }

    static void register(HttpServer server) {
        server.createContext("/debug_report_processor.php", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String report = StubServer.readForm(exchange).get("report");
                if (!"POST".equals(exchange.getRequestMethod()) || report == null) {
                    StubServer.answer(exchange, 400, "text/plain", "no report");
                    return;
                }
                REPORTS.add(report);
                DIR.mkdirs();
                File file = File.createTempFile("report-", ".txt", DIR);
                Files.write(file.toPath(), report.getBytes(StandardCharsets.UTF_8));
                StubServer.answer(exchange, 200, "text/plain", "Report saved as " + file.getName());
            }
        });
    }
}
