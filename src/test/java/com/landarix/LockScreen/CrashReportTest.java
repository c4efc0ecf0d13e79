/*
 * Checks that a crash is both reported and passed on. phoneHandler records whatever reaches the
 * default handler that is set before the application is created; then a worker thread throws an
 * exception that has a cause. The test finds the report holding the message in ReportStub.REPORTS
 * and checks each of its sections. It then checks that a file in ReportStub.DIR holds the same
 * text, and that the earlier handler received that same exception exactly once.
 */
package com.landarix.LockScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.landarix.stubs.ReportStub;
import com.landarix.stubs.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An uncaught exception is reported to the collector, then reaches the previous handler. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    /** What the phone's own handler (the one before GotoApplication's) was given. */
    private static final List<Throwable> previous = new ArrayList<Throwable>();

    @BeforeClass
    public static void phoneHandler() throws Exception {
        // Runs before the application is created, so GotoApplication finds this as the default.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                previous.add(e);
            }
        });
        // Started once for the whole class, before any test throws.
        StubServer.start();
    }

    @Test
    public void crashOnAnAppThreadIsReportedThenPassedOn() throws Exception {
        // The message is what picks this report out of REPORTS, and the ArithmeticException cause
        // is what fills the Cause section checked below.
        final IllegalStateException crash = new IllegalStateException("panel out of range",
                new ArithmeticException("divide by zero"));
        Thread worker = new Thread(new Runnable() {
            public void run() {
                throw crash;
            }
        });
        worker.start();
        // join returns only after the thread has died, and the uncaught handlers run before that,
        // so the report and the list are complete here.
        worker.join();

        String report = null;
        for (String r : ReportStub.REPORTS) {
            if (r.contains("panel out of range")) {
                report = r;
            }
        }
        assertNotNull(report);
        assertTrue(report.startsWith("com.landarix.LockScreen generated the following exception:\n"
                + "java.lang.IllegalStateException: panel out of range\n"));
        assertTrue(report.contains("--------- Stack trace ---------\n1.\tcom.landarix.LockScreen.CrashReportTest"));
        assertTrue(report.contains("----------- Cause -----------\njava.lang.ArithmeticException: divide by zero\n\n1.\t"));
        assertTrue(report.contains("-------- Environment --------\nTime\t= "));
        assertTrue(report.contains("App\t= com.landarix.LockScreen, version 1.0 (build 1)\n"));
        assertTrue(report.endsWith("END REPORT."));

        boolean saved = false;
        // One file in the directory matching the report exactly is enough; other files there do
        // not matter.
        for (File file : ReportStub.DIR.listFiles()) {
            saved |= report.equals(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(saved);

        // One entry proves the exception was passed on exactly once, and assertSame proves it is
        // the original object, not a wrapper.
        assertEquals(1, previous.size());
        assertSame(crash, previous.get(0));
    }
}
