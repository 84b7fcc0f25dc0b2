// Stand-in for the Easemob chat SDK (a chat server): result of a call that returns a value.
package com.easemob;

public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int code, String message);
}
