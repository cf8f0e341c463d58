/*
 * Sends enabled events to the Android log by looking up the error, warn, info and debug methods of
 * android.util.Log through reflection, so a missing class is caught as an exception. Output
 * happens only when all four lookups succeeded.
 */
package com.pelrofen.log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LogcatAppender extends Appender {

	public LogcatAppender(LogConfig config) {
		super(config);
		try {

			Class<?> logClass = Class.forName("android.util.Log");
			errorMethod = logClass.getDeclaredMethod("e", new Class[] {
					String.class, String.class, Throwable.class });
			warnMethod = logClass.getDeclaredMethod("w", new Class[] {
					String.class, String.class, Throwable.class });
			infoMethod = logClass.getDeclaredMethod("i", new Class[] {
					String.class, String.class, Throwable.class });
			debugMethod = logClass.getDeclaredMethod("d", new Class[] {
					String.class, String.class, Throwable.class });
			// Reached only if every lookup succeeded; any failure leaves available false, and
			// write then does nothing.
			available = true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	Method errorMethod;
	Method warnMethod;
	Method infoMethod;
	Method debugMethod;

	boolean available = false;

	@Override
	public synchronized void write(LogEvent event) {
		if (!available)
			return;
		Level level = event.level;
		if (isLoggable(level)) {
			try {
				// Each level maps to its matching method. OFF passes the threshold check but
				// matches no branch, so it is dropped.
				if (level.equals(Level.ERROR)) {
					// The static methods are invoked with a null target, and a null throwable is
					// passed through as is.
					errorMethod.invoke(null, event.tag, event.message,
							event.throwable);
				} else if (level.equals(Level.WARN)) {
					warnMethod.invoke(null, event.tag, event.message,
							event.throwable);
				} else if (level.equals(Level.INFO)) {
					infoMethod.invoke(null, event.tag, event.message,
							event.throwable);
				} else if (level.equals(Level.DEBUG)) {
					debugMethod.invoke(null, event.tag, event.message,
							event.throwable);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void stop() {
	}

}
