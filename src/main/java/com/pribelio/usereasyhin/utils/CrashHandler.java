/*
 * Process-wide crash hook, kept as a lazily created singleton. install saves the current default
 * uncaught exception handler and then puts this instance in its place. On a crash,
 * uncaughtException records the stack trace text through ReportManager's crash rate reporter and
 * passes the same thread and throwable on to the saved handler.
 */
package com.pribelio.usereasyhin.utils;

import com.pribelio.common.report.ReportManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;
	private static CrashHandler instance;
	
	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		synchronized (CrashHandler.class) {
			if (instance == null) {
				instance = new CrashHandler();
			}
			return instance;
		}
	}
	
	public void install() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// A failure while recording is caught, so the saved handler still receives the crash.
		try {
			saveCrashLog(throwable);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		throwable.printStackTrace();
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		}
	}
	
	private void saveCrashLog(Throwable throwable) throws IOException {
		String errorMessage = getErrorInfoFromException(throwable);
        ReportManager.getCrashRateReporter().recordCrash(errorMessage);
	}
	
	/**
	 * Renders the full stack trace, causes included, to a string; if that fails, the fixed
	 * fallback text is returned.
	 */
	private static String getErrorInfoFromException(Throwable ex) {
        String str;
        StringWriter sw = null;
        PrintWriter pw = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            str = sw.toString();
        } catch (Exception e) {
            return "bad getErrorInfoFromException";
        } finally {
            if(pw != null) {
                try {
                    pw.close();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }
}
