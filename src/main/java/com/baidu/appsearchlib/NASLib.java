/*
 * Reads tracking parameters from an Activity's launch Uri, keeps them as a query string in static
 * state, and reports client actions as HTTP GET requests to a fixed collection URL. onclient
 * gathers the required keys (all must be present), the optional keys (blank when absent) and every
 * other parameter (packed into one encoded c_params value), then creates or reuses the single
 * instance and calls onClientBoot. Boot sends an appstart report and starts a watcher thread that
 * polls once per second. When the app leaves the foreground, the watcher sends an exitoncall
 * report and clears the instance, context and thread, so the next onclient starts over.
 */
package com.baidu.appsearchlib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class NASLib {

	private static final String		DEFAULT_ENCODING		= "UTF-8";
	/**
	 * Single shared instance; the watcher thread sets it back to null when it ends, so getInstance
	 * then builds a new one.
	 */
	private volatile static NASLib	instance;
	private Context					context;
	/**
	 * Value of NASHelper.getTime() at boot; 0 means no session is active, and onClientExit resets
	 * it to 0.
	 */
	private long					lastCallTime			= 0;
	/**
	 * Query string appended to every report; static, so it outlives the instance and is rebuilt on
	 * each successful onclient.
	 */
	private static String			sRelpurl;
	/**
	 * Launch timestamp from ts_appsearch, or 0 when it is missing or not a number; 0 forces the
	 * appstart duration to 0.
	 */
	private static long				ts_time;
	private ActivityManager			activityManager;
	private String					packageName;
	private Thread					checkThread;
	private static final long		ONE_SECOND				= 1000L;

	/**
	 * Double-checked locking on a volatile field. Only the first Activity is kept as context;
	 * later calls return the same instance until the watcher clears it.
	 */
	private static final NASLib getInstance( final Activity activity )
	{
		if ( instance == null ) {
			synchronized ( NASLib.class ) {
				if ( instance == null ) {
					instance = new NASLib( activity );
				}
			}
		}
		return instance;
	}

	private NASLib( final Activity context )
	{
		this.context = context;
	}

	public static void onclient( final Activity activity )
	{
		if ( activity == null || activity.getIntent() == null || activity.getIntent().getData() == null )
			return;

		onclient( activity.getIntent().getData(), activity );
	}

	/**
	 * Does nothing, and starts no watcher, when any required key is missing. In that case
	 * buildQueryString gets null or an empty map and returns null.
	 */
	public static void onclient( final Uri uri, final Activity context )
	{
		if ( context == null || uri == null )
			return;
		sRelpurl =
				buildQueryString( getParamsfromUrlbykeys( uri.toString(), Arrays.asList( NASInfo.KBAIDUKEYS ) ) );
		if ( sRelpurl == null || sRelpurl.equals( "" ) ) {
			return;
		}
		try {
			String ts_time_str = getParamfromUrlbykey( uri.toString(), "ts_appsearch" );
			// A 13-digit value is cut to its first 10 digits, e.g. 1234567890123 becomes
			// 1234567890; other lengths are parsed as they are.
			if ( ts_time_str != null && ts_time_str.length() == 13 ) {
				ts_time_str = ts_time_str.substring( 0, 10 );
			}
			ts_time = ts_time_str == null ? 0 : Long.valueOf( ts_time_str ).longValue();
		}
		catch ( NumberFormatException e ) {
			ts_time = 0;
		}

		String outpar =
				buildQueryString( getOpoParamsfromUrlbykeys( uri.toString(), Arrays.asList( NASInfo.KBAIDUOPOKEYS ) ) );
		if ( outpar != null ) {
			sRelpurl += "&" + outpar;
		}

		// Every parameter whose name is in neither key list goes into c_params; a Uri with no such
		// parameter leaves outpar null and adds nothing.
		outpar =
				buildQueryString( getParamsfromUrlWithoutkeys( uri.toString(),
						stringArrayMerge( NASInfo.KBAIDUKEYS, NASInfo.KBAIDUOPOKEYS ) ) );
		if ( outpar != null ) {
			try {
				// buildQueryString has already encoded names and values, so two decodes undo that
				// plus any encoding already in the Uri. One encode then makes the whole string a
				// single value, e.g. a=b&c=d becomes a%3Db%26c%3Dd. A malformed % escape throws
				// IllegalArgumentException, which skips c_params, but boot still runs.
				outpar = URLEncoder.encode( URLDecoder.decode( URLDecoder.decode( outpar, DEFAULT_ENCODING ),
						DEFAULT_ENCODING ), DEFAULT_ENCODING );
				sRelpurl += "&c_params=" + outpar;
				// This local string is separate from the static ts_time field, which keeps the
				// value parsed above.
				String ts_time = getParamfromUrlbykey( uri.toString(), "ts_appsearch" );
				if ( ts_time != null && ts_time.length() == 13 )
					sRelpurl = replaceParamfromUrlbykey( sRelpurl, "ts_appsearch", ts_time.substring( 0, 10 ) );
			}
			catch ( UnsupportedEncodingException e ) {
			}
			catch ( IllegalArgumentException e ) {
			}
		}

		getInstance( context ).onClientBoot();
	}

	private void onClientBoot()
	{
		lastCallTime = NASHelper.getTime();
		// Multiplying by 0 when ts_time is 0 reports duration 0 rather than the raw clock value.
		recordClientAction( context, "action_name=appstart&duration=%d", ( NASHelper.getTime() - ts_time )
				* ( ts_time == 0 ? 0 : 1 ) );
		checkOnForeground();
	}

	private void onAlive()
	{
		if ( lastCallTime >= 1 ) {
			recordClientAction( context, "action_name=aliveoncall&duration=%d", NASHelper.getTime() - lastCallTime );
		}
	}

	private void onClientExit()
	{
		// Puts the boot time into ts_appsearch, then reports the time since boot.
		// replaceParamfromUrlbykey returns null when sRelpurl has no ts_appsearch.
		sRelpurl = replaceParamfromUrlbykey( sRelpurl, "ts_appsearch", lastCallTime + "" );
		recordClientAction( context, "action_name=exitoncall&duration=%d", NASHelper.getTime() - lastCallTime );
		lastCallTime = 0;
	}

	private void checkOnForeground()
	{
		activityManager = ( ActivityManager )context.getSystemService( Context.ACTIVITY_SERVICE );
		packageName = context.getPackageName();
		// Only one watcher runs per instance; the thread sets checkThread back to null when it
		// exits.
		if ( checkThread == null ) {
			checkThread = new Thread() {
				@Override
				public void run()
				{
					try {
						while ( true ) {
							Thread.sleep( ONE_SECOND );
							if ( !isAppOnForeground() ) {
								break;
							}
						}
						// The loop ends only when the app is no longer foreground; the exit report
						// is sent before context is cleared, because recordClientAction ignores a
						// null context.
						onClientExit();
						context = null;
						instance = null;
						checkThread = null;
					}
					catch ( Exception e ) {
						// An interrupt or any other failure clears the same state without sending
						// the exit report.
						context = null;
						instance = null;
						checkThread = null;
					}
				}
			};
			checkThread.start();
		}
	}

	private boolean isAppOnForeground()
	{
		// Returns a list of application processes that are running on the
		// device
		List< ActivityManager.RunningAppProcessInfo > appProcesses = activityManager.getRunningAppProcesses();
		// A null process list counts as background, so it ends the watcher.
		if ( appProcesses == null )
			return false;

		for ( ActivityManager.RunningAppProcessInfo appProcess : appProcesses ) {
			// The name of the process that this object is associated with.
			if ( appProcess.processName.equals( packageName )
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND )
				return true;
		}
		return false;
	}

	private void recordClientAction( final Context context, final String format, final Object... params )
	{
		// Reports are dropped once the watcher has cleared the context.
		if ( context == null )
			return;
		final String action = String.format( format, params );

		// Example: for appstart with duration 0 this appends
		// &c_actiontype=c_clientaction&action_name=appstart&duration=0 to the base URL.
		recordAction( context, "&%s=%s&%s", "c_actiontype", "c_clientaction", action );
	}

	private void recordAction( final Context context, final String format, final Object... param )
	{
		final String action = String.format( format, param );
		reportWithString( action );
	}

	private void reportWithString( final String param )
	{
		final String time_str = NASHelper.getTime() + "";
		final String openudid_str = encode( NASHelper.getDeviceId( context ) );
		// Fixed base parameters; values that come from the device are URL-encoded, and the
		// constant values are inserted as they stand.
		String baseString =
				String.format( "%s?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s",
						"http://nsclick.baidu.com/v.gif", "pid", "201", "pj", "appsearchsdk", "c_version",
						encode( NASHelper.getCurrentVersion( context ) ), "t", time_str, "c_device_type",
						encode( NASHelper.getPlatformCode() ), "c_openudid", openudid_str, "c_os_version",
						encode( NASHelper.getOSVersion() ), "module_name", "c_appsearch", "c_sdkversion", "2.0.0.0",
						"os_type", "android", "c_package", encode( NASHelper.getSelfPackageName( context ) ) );
		baseString += param;
		// The stored launch parameters always come last, after the action text.
		baseString += "&" + sRelpurl;
		Log.i( "DemoLog", "baseString : " + baseString );
		reportWithUrl( baseString );
	}

	private static String encode( final String input )
	{
		// Returns an empty string if UTF-8 encoding is reported unsupported.
		String output = "";
		try {
			output = URLEncoder.encode( input, "utf-8" );
		}
		catch ( final UnsupportedEncodingException e ) {
			e.printStackTrace();
		}
		return output;
	}

	private void reportWithUrl( final String url )
	{
		// Each report runs on its own new thread. The response is ignored and all exceptions are
		// only printed, so no caller sees a failure.
		new Thread() {
			@Override
			public void run()
			{
				try {
					final HttpGet httpGet = new HttpGet( url );
					final HttpClient client = new DefaultHttpClient();
					client.execute( httpGet );
				}
				catch ( final ClientProtocolException e ) {
					e.printStackTrace();
				}
				catch ( final IOException e ) {
					e.printStackTrace();
				}
				catch ( final Exception e ) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Returns null for a null or empty map, or for any null key. A null value gives "name=". Order
	 * follows the map's iteration, so a HashMap gives no fixed order. Example: {a: "x y"} becomes
	 * a=x+y.
	 */
	private static String buildQueryString( final Map< String, String > params )
	{
		if ( params == null || params.size() == 0 )
			return null;
		try {
			final Iterator< Map.Entry< String, String >> it = params.entrySet().iterator();
			final StringBuilder result = new StringBuilder( params.size() * 8 );

			while ( it.hasNext() ) {
				final Map.Entry< String, String > entry = it.next();
				final String name = entry.getKey();
				if ( name == null ) {
					return null;
				}
				result.append( URLEncoder.encode( name, DEFAULT_ENCODING ) );
				result.append( "=" );
				final Object value = entry.getValue();
				result.append( value == null ? "" : URLEncoder.encode( value.toString(), DEFAULT_ENCODING ) );
				if ( it.hasNext() ) {
					result.append( "&" );
				}
			}
			return result.toString();
		}
		catch ( final UnsupportedEncodingException e ) {
			throw new UnsupportedOperationException( e );
		}
	}

	private static final Map< String, String > getParamsfromUrlbykeys( final String url,
			final List< String > listkeys )
	{
		Map< String, String > result = new HashMap< String, String >();
		String tmp = null;
		for ( String key : listkeys ) {
			tmp = getParamfromUrlbykey( url, key );
			if ( tmp == null ) {
				// All-or-nothing: one missing key makes the whole result null. Values are taken
				// raw, without URL-decoding.
				return null;
			}
			else {
				result.put( key, tmp );
			}
		}
		return result;
	}

	private static final Map< String, String > getOpoParamsfromUrlbykeys( final String url,
			final List< String > listkeys )
	{
		Map< String, String > result = new HashMap< String, String >();
		String tmp = null;
		for ( String key : listkeys ) {
			tmp = getParamfromUrlbykey( url, key );
			if ( tmp == null ) {
				// Absent optional keys are still sent, with empty values.
				tmp = "";
			}
			result.put( key, tmp );
		}
		return result;
	}

	private static Map< String, String > getParamsfromUrlWithoutkeys( String url, List< String > exceptList )
	{
		Map< String, String > params = new HashMap< String, String >();
		String[] sps = url.split( "\\?" );
		// Returns an empty map unless the Uri has exactly one "?".
		if ( sps.length != 2 ) {
			return params;
		}
		sps = sps[ 1 ].split( "&" );
		for ( String tempStr : sps ) {
			String[] queryPairs = tempStr.split( "=" );
			// Pairs without "=" or with an empty value are dropped. For k=a=b only "a" is kept,
			// and a repeated key keeps its last value.
			if ( queryPairs.length >= 2 && !exceptList.contains( queryPairs[ 0 ] ) ) {
				params.put( queryPairs[ 0 ], queryPairs[ 1 ] );
			}
		}

		return params;
	}

	private static final List< String > getListfromUrlbykeys( final String url, final List< String > listkeys )
	{
		List< String > result = new ArrayList< String >();
		for ( String key : listkeys ) {
			result.add( getParamfromUrlbykey( url, key ) );
		}
		return result;
	}

	private static final String getParamfromUrlbykey( final String url, final String param )
	{
		// The key goes into the regex unescaped and must follow start, "&" or "?"; group 2 is the
		// raw value up to the next "&", e.g. m in x?k=1&m=2 gives "2".
		Pattern pattern = Pattern.compile( "(^|&|\\?)" + param + "=([^&]*)(&|$)" );
		Matcher matcher = pattern.matcher( url );
		if ( !matcher.find() ) {
			return null;
		}
		else {
			return matcher.group( 2 );
		}
	}

	private static final String replaceParamfromUrlbykey( final String url, final String param, final String value )
	{
		Pattern pattern;
		Matcher matcher;

		pattern = Pattern.compile( "(^|&|\\?)" + param + "=([^&]*)(&|$)" );
		matcher = pattern.matcher( url );
		if ( !matcher.find() ) {
			return null;
		}
		else {
			// The first match only supplies the old value; String.replace then changes every
			// literal occurrence of key=oldvalue, e.g. ts_appsearch=1234567890123 becomes
			// ts_appsearch=1234567890.
			String orgin_value = param + "=" + matcher.group( 2 );
			String replace = param + "=" + value;
			return url.replace( orgin_value, replace );
		}
	}

	/**
	 * Concatenates the arrays in order, keeping duplicates.
	 */
	private static List< String > stringArrayMerge( final String[]... params )
	{
		List< String > all = new ArrayList< String >();
		for ( final String[] strArray : params ) {
			all.addAll( Arrays.asList( strArray ) );
		}
		return all;
	}

}
