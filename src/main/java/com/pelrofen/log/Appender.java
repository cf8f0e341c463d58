/*
 * Base for log outputs. append either writes an event at once or, when a worker thread exists,
 * queues it for that thread, which takes events in order and calls write. A positive buffer size
 * in the constructor starts the worker, and start also starts one if none exists. stop drops
 * queued events and wakes the worker so that it exits.
 */
package com.pelrofen.log;

import java.util.LinkedList;

public abstract class Appender implements Runnable {

	public Appender(LogConfig config) {
		this(config, 0);
	}

	public Appender(LogConfig config, int bufferSize) {
		super();
		this.config = config;

		if (bufferSize > 0) {
			this.bufferSize = bufferSize;

			worker = new Thread(this, "Appender");
			worker.setPriority(3);
			worker.start();
		}
	}

	public abstract void write(LogEvent event);

	LogConfig config;

	int bufferSize = 0;

	LinkedList<LogEvent> queue = new LinkedList<LogEvent>();

	Thread worker;

	boolean running = true;

	protected boolean isLoggable(Level level) {
		return config.getLevel().isEnabledFor(level);

	}

	public void start(LogConfig config) {

		if (worker == null) {

			running = true;
			worker = new Thread(this, "Appender");
			worker.setPriority(3);
			worker.start();
		}

	}

	public void append(LogEvent event) {
		if (worker == null) {
			write(event);
		} else {
			synchronized (queue) {
				queue.add(event);
				queue.notify();
			}
		}
	}

	public void stop() {

		if (worker != null) {
			running = false;

			synchronized (queue) {
				queue.clear();
				queue.notify();
			}

			worker = null;
		}
	}

	@Override
	public void run() {

		try {
			while (running) {
				LogEvent event = null;

				synchronized (queue) {

					// running is re-checked while the queue is empty, so that stop, which clears
					// and notifies, ends the thread instead of leaving it waiting.
					while (queue.size() < 1) {
						if (!running) {
							return;
						}
						queue.wait();
					}

					event = queue.removeFirst();
				}

				if (event != null) {
					write(event);
				}

			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

}
