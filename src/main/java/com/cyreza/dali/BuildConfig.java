package com.cyreza.dali;

public final class BuildConfig {
	public static final boolean DEBUG = Boolean.parseBoolean("true");
}
