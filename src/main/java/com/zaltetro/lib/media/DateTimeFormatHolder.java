/*
 * Gives each thread its own lazily created "yyyy-MM-dd HH:mm:ss" SimpleDateFormat; createFormat is
 * the overridable factory.
 */
package com.zaltetro.lib.media;

import java.text.SimpleDateFormat;

class DateTimeFormatHolder extends ThreadLocal<SimpleDateFormat> {  
    @Override  
    protected SimpleDateFormat initialValue() { 
        return createFormat();  
    }  

    protected SimpleDateFormat createFormat() {  
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    }  
}
