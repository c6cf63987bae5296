package com.zaltetro.util;

import java.text.SimpleDateFormat;

class DateOnlyFormat extends ThreadLocal {
	
	@Override
	protected Object initialValue() {
	    return createFormat();
	}

	protected SimpleDateFormat createFormat() {
	
		SimpleDateFormat format = null;
		format = new SimpleDateFormat("yyyy-MM-dd");
		return format;
	}
}
