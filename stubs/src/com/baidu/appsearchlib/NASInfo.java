// Stand-in for the Baidu app-search SDK's key lists, which NASLib needs; the real key names are unknown, so none is given and NASLib reports nothing.
package com.baidu.appsearchlib;

final class NASInfo {
	static final String[] KBAIDUKEYS = {};
	static final String[] KBAIDUOPOKEYS = {};
}
