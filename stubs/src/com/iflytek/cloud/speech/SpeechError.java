// Stand-in for the iFlytek speech SDK (a service): an error.
package com.iflytek.cloud.speech;

public class SpeechError {
	private final int code;
	private final String description;

	SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getErrorDescription() {
		return description;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "（错误码：" + code + "）" : description;
	}

	/** what the stand-in answers: the service can't be had here */
	static SpeechError unavailable() {
		return new SpeechError(-1, "语音服务不可用");
	}
}
