package com.galvedex.yanyu;

public final class BuildConfig {
	public final static boolean	DEBUG	= true;
}
