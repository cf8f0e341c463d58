/*
 * A Runnable that passes a DisplayControlJson's serialized text, with the given key, to
 * ExpandUtil.saveTextToFile. A null control makes run do nothing.
 */
package com.pelrofen.displaycontrol;

class DisplayControlSaveTask implements Runnable {

	DisplayControlSaveTask(final DisplayControlJson control, final String key) {
		this.control = control;
		this.key = key;
	}

	@Override
	public void run() {
		if (null != control) {
			ExpandUtil.saveTextToFile(key, control.getJsonString());
		}
	}

	private final DisplayControlJson control;
	private final String key;
}
