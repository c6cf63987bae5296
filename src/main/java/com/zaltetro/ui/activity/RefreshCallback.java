/*
 * One-method callback; implementers put their refresh work in refresh().
 */
package com.zaltetro.ui.activity;

public interface RefreshCallback{
	
	/** 
     * 刷新操作接口 
     */  
    public abstract void refresh();  
}
