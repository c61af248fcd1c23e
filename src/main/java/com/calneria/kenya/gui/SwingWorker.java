package com.calneria.kenya.gui;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own once start() is called, then finished() on the event
 * dispatch thread, so long work does not freeze the windows.
 */
abstract class SwingWorker {

	private Object value;

	/**
	 * The work done off the event thread; its result is kept for get().
	 */
	public abstract Object construct();

	/**
	 * Called on the event dispatch thread after construct() has returned.
	 */
	public void finished() {
	}

	/**
	 * The result of construct(), or null while it runs.
	 */
	public synchronized Object get() {
		return value;
	}

	public void start() {
		Thread t = new Thread(() -> {
			Object result = construct();
			synchronized (SwingWorker.this) {
				value = result;
			}
			SwingUtilities.invokeLater(SwingWorker.this::finished);
		});
		t.start();
	}
}
