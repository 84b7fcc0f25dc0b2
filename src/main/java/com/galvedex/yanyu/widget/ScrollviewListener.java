/*
 * Callback given a scroll view with its new and previous scroll offsets.
 */
package com.galvedex.yanyu.widget;

public interface ScrollviewListener {

	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
