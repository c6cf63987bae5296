// Outside code (map SDK, not on Maven Central): replacement holding only the members this project calls.
package com.amap.api.mapview.util;

public class AuthException extends Exception
{
	public AuthException(String errorMessage)
	{
		super(errorMessage);
	}

	public String getErrorMessage()
	{
		return getMessage();
	}
}
