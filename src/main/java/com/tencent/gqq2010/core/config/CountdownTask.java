/*
 * Timer task that counts its runs under the manager's lock and, on the 31st, calls onTimeout and
 * cancels itself.
 */
package com.tencent.gqq2010.core.config;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	int ticks;
	final	ConfigManager manager;
	CountdownTask(ConfigManager _manager) {
		ticks=0;
		manager = _manager;
	}
	
	@Override
	public void run() {
		synchronized(manager.lock) {
			ticks++;
			if(ticks>30) {
		    	 manager.onTimeout();
		    	 this.cancel();
			}
		}
	}
}
