// Stand-in for the iFlytek speech SDK (a service): a piece of dictated text, which this stand-in never makes.
package com.iflytek.cloud.speech;

public class RecognizerResult {
	public String getResultString() {
		return null;
	}
}
