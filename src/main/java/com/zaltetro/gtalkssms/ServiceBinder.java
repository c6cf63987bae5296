/*
 * Binder returned from onBind; it holds the service for bound clients.
 */
package com.zaltetro.gtalkssms;

import android.os.Binder;

public class ServiceBinder extends Binder {
	
	final MainService service;
	
	public ServiceBinder(final MainService service) {
		this.service = service;
	}

}
