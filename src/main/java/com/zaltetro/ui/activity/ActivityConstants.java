/*
 * An empty final class that declares no constants, fields or methods.
 */
package com.zaltetro.ui.activity;

public final class ActivityConstants {
	
}
