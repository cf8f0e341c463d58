/*
 * Writes each event whose level is enabled to standard output, with begin and end banners. Its
 * constructor starts no worker, so writes happen on the caller's thread.
 */
package com.pelrofen.log;

public class ConsoleAppender extends Appender {
	LogConfig config2;

	public ConsoleAppender(LogConfig config) {
		super(config);
		config2 = config;
		System.out.println("==========Begin of Log=========");
	}

	@Override
	public synchronized void write(LogEvent event) {
		if (isLoggable(event.level)) {
			System.out.println(event.format(config2));
		}
	}

	@Override
	public void stop() {
		System.out.println("==========End of Log=========");
	}

}
