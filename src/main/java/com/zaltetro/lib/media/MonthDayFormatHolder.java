/*
 * Gives each thread its own "MM-dd" SimpleDateFormat, which ChatUtils uses to compare days and to
 * label older messages.
 */
package com.zaltetro.lib.media;

import java.text.SimpleDateFormat;

class MonthDayFormatHolder extends ThreadLocal<SimpleDateFormat> {  
    @Override  
    protected SimpleDateFormat initialValue() {  
        return createFormat();  
    }  

    protected SimpleDateFormat createFormat() { 
    		return new SimpleDateFormat("MM-dd");  
    }  
}
