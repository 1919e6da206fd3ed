package com.selmelio.CrashingReport;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * App crash handler, installed as the default uncaught-exception handler. It logs a crash report
 * (screen, device, stack trace) under its tag, reports it to Crashlytics and then hands the
 * exception to the handler that was the default before the app's first one, so the process ends
 * as it would have without it.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final String tag;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionHandler(Context context) {
        // The tag defaults to the context's simple class name, e.g. "HomePage" for a HomePage
        // screen.
        this(context, context.getClass().getSimpleName());
    }

    public ExceptionHandler(Context context, String tag) {
        this.tag = tag;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Several screens install a new handler unconditionally; chain to the original one only.
        this.previous = current instanceof ExceptionHandler ? ((ExceptionHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        // The report is logged first, so the trace reaches logcat even if the Crashlytics call
        // throws.
        Log.e(tag, "CAUSE OF ERROR (thread " + thread.getName() + ")\n" + stackTrace
                + "\nDEVICE: " + Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        Crashlytics.logException(exception);
        // This is null when no default handler existed at construction; then nothing runs after
        // the report.
        if (previous != null) {
            previous.uncaughtException(thread, exception);
        }
    }
}
