/*
 * TextView that shows forum HTML with images and links, plus a copy popup on a long hold. The HTML
 * setters parse and set the text, then parseLinkText swaps each URL span matching the forum host
 * pattern for a MyURLSpan, whose click opens a thread, a post lookup or a user page in the app, or
 * else the browser. dispatchTouchEvent schedules the longPress runnable after a touch down and
 * cancels it on release or on a larger move. setText, onMeasure and setGravity retry with plain
 * text on ArrayIndexOutOfBoundsException.
 */
package com.galvedex.yanyu.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.ui.ThreadDetailActivity;
import com.galvedex.yanyu.util.ClipUtil;
import com.galvedex.yanyu.util.DesityUtils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.postpage.PostPageVariables;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class ExtendedTextView extends TextView {

	private static final String TAG = "ExtendedTextView";
	/**
	 * When true, onTouchEvent reports the event as handled only if linkHit was set while the
	 * superclass handled it.
	 */
	boolean dontConsumeNonUrlClicks = true;
	boolean linkHit;
	private static final boolean DEBUG = true;
	/**
	 * Used as a regular expression and searched for anywhere in a URL; the dot matches any
	 * character.
	 */
	private static final String regEx = "forum.example";
	private static final int LONG_TIME = 500;
	private int mTouchX;
	private int mTouchY;
	private GestureDetector gd;
	public OnLongLongPress olp;
	private int longX;
	private int longY;
	/**
	 * Movement in pixels, on either axis, that cancels a pending long press.
	 */
	private static final int DISTANCE = 10;
	private PopupWindow pw;
	private int tipX;
	private int tipY;
	
	private PostChange postChange;
	/**
	 * Links to this thread id call postChange instead of starting a new activity; defaults to "0".
	 */
	private String tid = "0";
	private boolean isScroll = false;
	
	public ExtendedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ExtendedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Context context;
	
	/**
	 * Only this constructor stores the context and runs init; views built through the other two
	 * keep olp null until setLongLongPress is called.
	 */
	public ExtendedTextView(Context context){
		super(context);
		this.context = context;
		init();
	}
	
	private void init(){
		gd = new GestureDetector(context, new MyGesture());
		olp = new OnLongLongPress() {
			@Override
			public void onLongLongPress() {
				pop(tipX, tipY);
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.setBackground(null);
		} else {
			this.setBackgroundDrawable(new BitmapDrawable());
		}
	}
	
	public void setIsScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}
	
	/**
	 * Builds the copy popup once and reuses it; tapping it copies the whole text of this view to
	 * the clipboard and dismisses it.
	 */
	private void pop(int x, int y){
		if(pw == null){
			int padding = DesityUtils.dip2px(context, 15);
			TextView tv = new TextView(context);
			tv.setBackgroundResource(R.drawable.pop);
			tv.setText("复制");
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setPadding(padding, padding, padding, padding);
			tv.setGravity(Gravity.CENTER);
			
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipUtil.setText(context, ExtendedTextView.this.getText().toString());
					pw.dismiss();
				}
			});
			
			pw = new PopupWindow(tv, -2, -2);
			pw.setFocusable(true);
			pw.setOutsideTouchable(true);
			pw.setBackgroundDrawable(new BitmapDrawable());
		}
		
		if(!pw.isShowing()){
			int[] location = new int[2];
			getLocationInWindow(location);
			int distance = DesityUtils.dip2px(context, 70);
			Log.v("pop", x+" "+y+" "+this.getLeft()+" "+this.getTop()+" "+location[0]+" "+location[1]);
		}
	}
	
	public boolean onTouchEvent(MotionEvent event){
		mTouchX = (int) event.getX();
        mTouchY = (int) event.getY();
        // Cleared before the superclass handles the event, so the returned value reflects only
        // this event.
        linkHit = false;
        super.onTouchEvent(event);
		boolean res = dontConsumeNonUrlClicks ? linkHit : false;
		return res;
	}
	
	public boolean dispatchTouchEvent(MotionEvent event){
		// The superclass runs first; returning true always claims the whole gesture, whatever the
		// superclass decided.
		super.dispatchTouchEvent(event);
		
		int x = (int) event.getX();
		int y = (int) event.getY();
		tipX = (int) event.getRawX();
		tipY = (int) event.getRawY();
		int action = event.getAction();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new touch clears the list's flip flag, which longPress checks when it fires, and
			// closes any open popup.
			PullToRefreshListView.isFlip = false;
			if(pw != null && pw.isShowing()){
				pw.dismiss();
			}
			longX = x;
			longY = y;
			Log.v("event", "down");
			removeCallbacks(longPress);
			postDelayed(longPress, LONG_TIME);
			break;
		case MotionEvent.ACTION_UP:
			Log.v("event", "up");
			removeCallbacks(longPress);
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down position: moving from (100, 100) to (105, 112) exceeds 10 on
			// y and cancels; moving to (108, 106) keeps it pending.
			if (Math.abs(x - longX) > DISTANCE || Math.abs(y - longY) > DISTANCE) {
				removeCallbacks(longPress);
				Log.v("event", "move");
			}
			break;

		default:
			break;
		}
		return true;
	}
	
	private Runnable longPress = new Runnable() {
        public void run() {
            // Skipped if the list has started flipping since the touch down or no handler is set.
            if(olp != null && !PullToRefreshListView.isFlip){
            	olp.onLongLongPress();
            }
        }
    };
	private class MyGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public void onLongPress(MotionEvent e) {
			Log.v("long press", "long press");
		}
	}
	
	public void setLongLongPress(OnLongLongPress olp){
		this.olp = olp;
	}
	
	public interface OnLongLongPress{
		void onLongLongPress();
	}

	public void setLinkeAndImageText(String txt){
		try {
			// Images load through HtmlImageGetter with bg_imageloader as a placeholder; an
			// OutOfMemoryError here is logged and swallowed.
			Spanned span = Html.fromHtml(txt, new HtmlImageGetter(getContext(), this, getResources().getDrawable(R.drawable.bg_imageloader)), null);
			setText(span);
			setMovementMethod(LocalLinkMovementMethod.getInstance_2());
			parseLinkText(span);
		} catch(java.lang.OutOfMemoryError e){ 
			Log.e("--ExtendedTextView---", "----OutOfMemoryError error occured-----");
			e.printStackTrace();
		}
	}

	public void setLinkText(String linktxt){
		Spanned span = Html.fromHtml(linktxt);
		setText(span);
		setMovementMethod(LinkMovementMethod.getInstance());
		parseLinkText(span);
	}

	/**
	 * Rewraps only URLs whose address contains the forum host so they open in the app; other URLs
	 * keep their plain span. All character styles except images and URLs are stripped first.
	 */
	public void parseLinkText(Spanned spanhtml) {
		CharSequence text = this.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) this.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// Spans of the passed HTML are looked up over the length of the current text; with
			// null, only the view's own spans are used.
			URLSpan[] htmlurls = spanhtml != null ? spanhtml.getSpans(0, end,
					URLSpan.class) : new URLSpan[] {};
			if (urls.length == 0 && htmlurls.length == 0) {
				return;
			}

			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// 去掉其他的加粗以及颜色处理
			CharacterStyle cs[] = style.getSpans(0, end, CharacterStyle.class);
			for (CharacterStyle ch : cs) {
				if (ch instanceof ImageSpan || ch instanceof URLSpan) {
					continue;
				}
				style.removeSpan(ch);
			}

			// Each forum link keeps its range but is clicked through MyURLSpan; if setSpan throws,
			// the old span is already removed, so that range loses its link.
			for (URLSpan url : urls) {
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(url.getURL());
				boolean result = m.find();
				if (result) {
					style.removeSpan(url);
					MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
					try {
						style.setSpan(myURLSpan, sp.getSpanStart(url),
								sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Same rewrite for spans of the passed HTML, placing the new span at that text's
			// positions.
			for (URLSpan url : htmlurls) {
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(url.getURL());
				boolean result = m.find();
				if (result) {
					style.removeSpan(url);
					MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
					try {
						style.setSpan(myURLSpan, spanhtml.getSpanStart(url),
								spanhtml.getSpanEnd(url),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			setText(style);
		}
	}

	public void parseLinkText(){
		parseLinkText(null);
	}

	private class MyURLSpan extends ClickableSpan {
		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			String url = formatURL(mUrl);
			Log.d(TAG, "onclick:" + url);
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			boolean openBrowser = true;
			String tid = "0";
			int page = 1;
			String pid = "0";
			// Only hosts containing the forum name are routed in the app; other hosts open in the
			// browser and tid, page and pid go unused.
			if(host.toLowerCase().contains("forum.example")){
				// Static thread URL: thread-123-2-1.html gives tid "123" and page 2, and pid stays
				// "0"; a page number too large for int keeps 1.
				if(url.matches("^.*?thread-\\d+-\\d+-\\d+\\.html.*?$")){
					String[] details = url.replaceAll("^.*?thread-(\\d+)-(\\d+)-(\\d+)\\.html.*?$", "$1|$2|$3").split("\\|");
					if(details != null && details.length == 3){
						openBrowser = false;
						tid = details[0];
						try{
							page = Integer.valueOf(details[1]);
						} catch (Exception e){
							
						}
					}
				} else if("redirect".equalsIgnoreCase(uri.getQueryParameter("mod")) && "findpost".equalsIgnoreCase(uri.getQueryParameter("goto"))){
					// Asks the server which page holds ptid and pid, and opens the thread there
					// once the request succeeds; this method returns at once.
					HttpRequest.getPostPage(getContext(), "正在获取帖子数据，请稍候...", uri.getQueryParameter("ptid"), uri.getQueryParameter("pid"), new AbstractHttpRequestCallBack<CDFanerVO>(getContext()) {
						@Override
						public void onSuccess(CDFanerVO cdfaner) {
							CDFanerVO<PostPageVariables> cd = cdfaner;
							startThreadDetailActivity(uri.getQueryParameter("ptid"), cd.getVariables().getPage(), uri.getQueryParameter("pid"));
						}
					});
					return;
				} else if ("viewthread".equalsIgnoreCase(uri.getQueryParameter("mod"))) {
					openBrowser = false;
					// tid is null if the query lacks it; a missing or non-numeric page keeps 1.
					tid = uri.getQueryParameter("tid");
					try{
						page = Integer.valueOf(uri.getQueryParameter("page"));
					} catch (Exception e){
						
					}
					// Without #pid in the URL, pid keeps its default of "0".
					int pidIndex = url.indexOf("#pid");
					if (pidIndex >= 0) {
						// Takes everything after "#pid", so "...#pid456" gives "456".
						pid = url.substring(pidIndex + 4);
					}
				} else if("space".equalsIgnoreCase(uri.getQueryParameter("mod"))){
					// is_mine is true only when logged in and the uid equals the logged-in
					// member's uid, ignoring case.
					String uid = uri.getQueryParameter("uid");
					
					Intent intent = new Intent(getContext(), PersonalPageActivity.class);
					intent.putExtra("uid", uid);
					String myUid = null;
					if (CDFanerApplication.isLogin()) {
						@SuppressWarnings("unchecked")
						CDFanerVO<LoginVariables> loginInfo =  (CDFanerVO<LoginVariables>) ((CDFanerApplication) getContext()
								.getApplicationContext()).getLoginInfo();
						if (loginInfo != null && loginInfo.getVariables() != null) {
							myUid = loginInfo.getVariables().getMemberUid();
						}
					}
					// A missing uid query parameter counts as not mine.
					intent.putExtra("is_mine",  uid != null && uid.equalsIgnoreCase(myUid));
					getContext().startActivity(intent);
					return;
				}
			}

			if(openBrowser){
				Intent viewer = new Intent(Intent.ACTION_VIEW);
				viewer.setData(uri);
				getContext().startActivity(viewer);
			} else {
				startThreadDetailActivity(tid, page, pid);
			}
			
		}

		private void startThreadDetailActivity(String tid, int page, String pid){
			// Same thread as setTid gave: postChange, which must have been set, only changes page
			// and post; otherwise a new ThreadDetailActivity starts.
			if (ExtendedTextView.this.tid.equals(tid)) {
				postChange.changePost(page, pid);
			} else {
				// intent跳转
				Intent intent = new Intent(getContext(), ThreadDetailActivity.class);
				intent.putExtra("tid", tid);
				intent.putExtra("pid", pid);
				intent.putExtra("page", page);
				getContext().startActivity(intent);
			}
		}
		
	}

	/**
	 * On ArrayIndexOutOfBoundsException the text is reset to its plain string, dropping all spans,
	 * and measuring is tried once more.
	 */
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (ArrayIndexOutOfBoundsException e) {
			setText(getText().toString());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
	public void setGravity(int gravity) {
		try {
			super.setGravity(gravity);
		} catch (ArrayIndexOutOfBoundsException e) {
			setText(getText().toString());
			super.setGravity(gravity);
		}
	}
	
	
	/**
	 * Falls back to the plain string of the text, dropping its spans, if the superclass throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		try {
			super.setText(text, type);
		} catch (ArrayIndexOutOfBoundsException e) {
			setText(text.toString());
		}
	}
	
	// Turns a link without scheme into an absolute http URL
	private static final String formatURL(String path){
		if(!path.startsWith("http://") && !path.startsWith("https://")){
			if(path.startsWith("www.forum.example") || path.startsWith("yy.forum.example") || path.startsWith("bbs.forum.example") || path.startsWith("bang.forum.example")){
				path = "http://" + path;
			} else if(path.startsWith("/")){
				path = "http://bang.forum.example" + path;
			} else if(path.matches("^thread-\\d+-\\d+-\\d+\\.html.*$") || path.matches("^forum\\.php.*$")){
				path = "http://bang.forum.example/" + path;
			} else {
				path = "http://" + path;
			}
		}
		return path;
	}
	
	/**
	 * Lets the screen for the current thread jump to another page and post without opening a new
	 * activity.
	 */
	public interface PostChange {
		public void changePost(int page, String pid);
	}

	public void setTid(String tid) {
		this.tid = tid;
	}
	
	public void setPostChange(PostChange postChange) {
		this.postChange= postChange;
	}
}
