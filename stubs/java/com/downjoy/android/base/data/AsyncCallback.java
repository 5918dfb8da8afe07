/*
 * Stand-in for the Downjoy base library's callback type (outside code that can't be had here).
 */
package com.downjoy.android.base.data;

public interface AsyncCallback<T> {
	void onSuccess(T result);

	void onFailure(Throwable e);
}
