/*
 * Gives each thread its own date-only SimpleDateFormat, because one instance must not be shared
 * across threads.
 */
package com.zaltetro.util;

import java.text.SimpleDateFormat;

class DateOnlyFormat extends ThreadLocal<SimpleDateFormat> {
	
	@Override
	protected SimpleDateFormat initialValue() {
	    return createFormat();
	}

	protected SimpleDateFormat createFormat() {
	
		return new SimpleDateFormat("yyyy-MM-dd");
	}
}
