/*
 * Worker started after logout that first initializes ExpandUtil with the task's activity and then
 * refreshes its expand modules, in that order.
 */
package com.pelrofen.tsapp;

import com.pelrofen.displaycontrol.ExpandUtil;

class LogoutThread extends Thread {
	final LogoutAccountTask owner;

	LogoutThread(LogoutAccountTask ownerTask, String name) {
		super(name);
		this.owner = ownerTask;
	}

	public void run() {
		ExpandUtil.init(owner.activity);
		ExpandUtil.refreshExpandModules(owner.activity);
	}
}
