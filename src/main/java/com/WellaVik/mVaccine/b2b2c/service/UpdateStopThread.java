/*
 * On its own thread, asks the service to stop, then calls release and finishUpdate in that order.
 */
package com.WellaVik.mVaccine.b2b2c.service;

final class UpdateStopThread extends java.lang.Thread {
	final UpdateService service;

	UpdateStopThread(UpdateService service){
		this.service = service;
	}

	@Override
	public void run() {
		service.stopSelf();
		service.release();
		service.finishUpdate();
	}
}
