/*
 * Writes enabled events to a .log file in the configured directory, one per line with CRLF
 * endings. configure appends to the newest existing log file. When that file exceeds the maximum
 * size, it instead deletes the oldest files and opens a new timestamped one, optionally wrapping
 * the stream in gzip. write and the closing part of stop both synchronize on the appender, so
 * closing cannot interleave with a write.
 */
package com.pelrofen.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

public class FileAppender extends Appender {
	String filePath;
	OutputStream outputStream = null;
	boolean immediateFlush = false;
	byte[] newLine = { '\r', '\n' };

	public String getFilePath() {
		return filePath;
	}

	public FileAppender(LogConfig config, int bufferSize) {
		super(config, bufferSize);
		configure(config);
	}

	OutputStream openNewFile(File dir) throws FileNotFoundException {

		// Names like log-yyyy-MM-dd_HH-mm-ss.log have fixed-width fields, so sorting them by name
		// also sorts them by creation time.
		String dateStr = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
				.format(new Date());
		String fileName = "log-" + dateStr + ".log";

		File logFilePath = new File(dir, fileName);
		filePath = logFilePath.getAbsolutePath();
		return new FileOutputStream(logFilePath);

	}

	@Override
	public synchronized void write(LogEvent event) {

		if (isLoggable(event.level)) {
			// A NullPointerException from a missing stream is caught below; this covers writes
			// while no file is open, for example after configure failed to create the directory.
			try {
				outputStream.write(event.format(config).getBytes());
				outputStream.write(newLine);
				if (immediateFlush) {
					outputStream.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

	}

	void configure(LogConfig config) {
		String currentLogDir = config.getLogDir();
		try {
			File dirFile = new File(currentLogDir);

			if (!dirFile.exists()) {
				boolean mkrst = dirFile.mkdirs();
				if (!mkrst) {
					// Returning here leaves outputStream unset and immediateFlush unchanged.
					return;
				}
			}
			final LogConfig finalConfig = config;
			String[] logFiles = dirFile.list(new LogFileFilter(this));

			if (logFiles == null || logFiles.length < 1) {
				outputStream = openNewFile(dirFile);
			} else {

				final int maxCount = logFiles.length;
				Arrays.sort(logFiles, new LogFileNameComparator(this));

				String currFileName = logFiles[maxCount - 1];

				File lastLogFile = new File(dirFile, currFileName);
				if (lastLogFile.length() > finalConfig.getMaxFileSize()) {
					// drop the oldest files before starting a new one
					for (int i = maxCount; i >= finalConfig.getMaxFileCount(); i--) {
						// With 5 files and a maximum count of 3, i runs 5, 4, 3 and removes
						// indices 0, 1 and 2, leaving two files beside the new one. With fewer
						// files than the maximum, nothing is deleted.
						File removeFile = new File(dirFile, logFiles[maxCount
								- i]);
						removeFile.delete();
					}
					outputStream = openNewFile(dirFile);
				} else {
					outputStream = new FileOutputStream(lastLogFile, true);
					filePath = lastLogFile.getAbsolutePath();
				}

			}

			if (finalConfig.isGzipEnabled()) {
				outputStream = new GZIPOutputStream(outputStream);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		immediateFlush = config.isImmediateFlush();
	}

	@Override
	public void start(LogConfig config) {
		super.start(config);
		configure(config);
	}

	@Override
	public void stop() {
		super.stop();
		synchronized (this) {
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
				outputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
