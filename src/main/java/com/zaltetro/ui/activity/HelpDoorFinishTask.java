/*
 * Runnable that closes the given HelpViewpagerDoor activity by calling finish when it runs.
 */
package com.zaltetro.ui.activity;

class HelpDoorFinishTask implements Runnable {
	final HelpViewpagerDoor door;
	
	HelpDoorFinishTask(HelpViewpagerDoor helpViewpagerDoor) {
		this.door = helpViewpagerDoor;
	}

    public void run() {
        door.finish();
    }
}
