/*
 * Looks up bus lines, their stations and transit routes through the Baidu map search SDK, on two
 * pages of a ViewFlipper. On the first page a keyword goes to a city POI search. The bus or subway
 * line uids it finds are kept in uids, and the first one is sent on to a bus line search that
 * fills the station timeline list. On the second page the from and to texts go to a transit route
 * search: a plain result is printed as numbered steps with line names in red, while an ambiguous
 * one opens a dialog whose picks are written back into the fields and searched again. Every search
 * shows one shared progress dialog that its result callback dismisses, and flag records which page
 * is shown.
 */
package com.galvedex.yanyu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.SuggestAddrInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity handles its own button clicks; the three search clients are created with the
 * fields, and initView attaches the anonymous listener fields below, where all search results
 * arrive.
 */
public class BusSearchActivity extends Activity implements View.OnClickListener {

	/**
	 * Fallback city for all searches when no located city is stored in preferences.
	 */
	private static final String CITY = "郑州";

	/**
	 * Indicator under the two tab labels; updateUi slides it by its own width when the page
	 * changes.
	 */
	private View animation;
	private View up;
	private View down;
	/**
	 * Holds the station list and direction buttons; shown when a line search finds a line, hidden
	 * whenever the line text is edited or a new search starts.
	 */
	private View container;
	private View search;
	private View getline;
	private View searchline;
	private View getstation;

	private EditText which;
	private EditText from;
	private EditText to;

	private TextView stationresult;
	private TextView lineresult;
	private TextView hasconfirm;
	private TextView toconfirm;
	private View btnBack;
	
	private View location;
	
	ProgressDialog pd;

	private PoiSearch psearch = PoiSearch.newInstance();
	private RoutePlanSearch rsearch = RoutePlanSearch.newInstance();
	private BusLineSearch bsearch = BusLineSearch.newInstance();

	private ListView busstation;
	private BusListAdapter busadapter;
	private ViewFlipper vf;
	/**
	 * City passed to all three searches; onCreate replaces the default with the stored "loc_c"
	 * value.
	 */
	private String city = CITY;
	private int flag = 0; // 0查询站点，1乘车方案

	/**
	 * Uids of the bus or subway lines from the latest POI search, in result order; the up and down
	 * buttons read entries 0 and 1. Assigned only in the POI callback.
	 */
	private List<String> uids;
	private InputMethodManager imm;

	private SharedPreferences shared;

	/**
	 * Inflater shared with the dialogs, created by the first dialog and reused after that.
	 */
	private LayoutInflater lif;

	// 定位地址名称
	private String address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bussearch);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		shared = getSharedPreferences("CDFanerApplication", 0);
		city = shared.getString("loc_c", CITY);
		getAddress();
	}

	/**
	 * Prefills the start field with the stored location address, cutting the first occurrence of
	 * the stored province so only the rest remains; for province P and address P-City-Road the
	 * field gets -City-Road. Nothing changes when no address is stored. replaceFirst reads the
	 * province as a regular expression.
	 */
	private void getAddress() {
		address=null;
		if(!(shared.getString("loc_address", "").equals(""))){
			String p=shared.getString("loc_p", "河南省");
			address=shared.getString("loc_address", "");
			from.setText(address.replaceFirst(p, ""));
		}
	}

	/**
	 * Binds views and wires click and search listeners; the station adapter starts empty and is
	 * filled later by processBusResult.
	 */
	private void initView() {
		busstation = (ListView) findViewById(R.id.busstations);
		location=findViewById(R.id.location);
		search = findViewById(R.id.search);
		container = findViewById(R.id.container);
		up = findViewById(R.id.up);
		down = findViewById(R.id.down);
		searchline = findViewById(R.id.searchline);
		getstation = findViewById(R.id.getstation);
		getline = findViewById(R.id.getline);
		which = (EditText) findViewById(R.id.which);
		from = (EditText) findViewById(R.id.from);
		to = (EditText) findViewById(R.id.to);
		stationresult = (TextView) findViewById(R.id.stationresult);
		lineresult = (TextView) findViewById(R.id.lineresult);
		vf = (ViewFlipper) findViewById(R.id.flipper);
		animation = findViewById(R.id.animation);
		hasconfirm = (TextView) findViewById(R.id.hasconfirm);
		toconfirm = (TextView) findViewById(R.id.toconfirm);
		btnBack = findViewById(R.id.btn_back);
		hasconfirm.setOnClickListener(this);
		toconfirm.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		search.setOnClickListener(this);
		searchline.setOnClickListener(this);
		psearch.setOnGetPoiSearchResultListener(poiListener);
		bsearch.setOnGetBusLineSearchResultListener(getBusListener);
		rsearch.setOnGetRoutePlanResultListener(getRouteListener);
		up.setOnClickListener(this);
		down.setOnClickListener(this);
		location.setOnClickListener(this);
		busadapter = new BusListAdapter(BusSearchActivity.this);
		busstation.setAdapter(busadapter);
		// Any edit to the line text hides the old station list, so it is not shown beside a line
		// name it no longer matches.
		which.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				container.setVisibility(View.GONE);
			}
		});

		// Focus and keyboard are requested after a 100 ms delay posted on the field itself, so the
		// line field is ready for typing when the screen opens.
		which.postDelayed(new Runnable() {
			public void run() {
				which.requestFocus();
				imm.showSoftInput(which, 0);
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.toconfirm:
			if (flag != 0) {
				updateUi();
			}
			break;
		case R.id.hasconfirm:
			if (flag != 1) {
				updateUi();
			}
			break;
		case R.id.search:
			searchBusUid();
			break;
		// up and down swap the selected background and load the first or second stored line uid.
		case R.id.up:
			down.setBackgroundResource(R.drawable.btnbg);
			up.setBackgroundResource(R.drawable.btnbgsel);
			getBusUD(true);
			break;
		case R.id.down:
			down.setBackgroundResource(R.drawable.btnbgsel);
			up.setBackgroundResource(R.drawable.btnbg);
			getBusUD(false);
			break;
		case R.id.location:
			getAddress();
			break;
		case R.id.searchline:
			getLine();
			break;
		}
	}

	/**
	 * Picks uids entry 0 when ud is true and entry 1 otherwise, then shows the progress dialog and
	 * starts a bus line search; if that entry is absent nothing happens and no dialog appears.
	 */
	private void getBusUD(boolean ud) {
		if (ud) {
			if (uids.size() != 0 && !uids.get(0).equals("")
					&& uids.get(0) != null) {
				tip(true);
				getBus(uids.get(0));
			}
		} else {
			if (uids.size() > 1 && !uids.get(1).equals("")
					&& uids.get(1) != null) {
				tip(true);
				getBus(uids.get(1));
			}
		}
	}

	/**
	 * Starts the POI search for the typed line text in the current city; results go to
	 * poiListener, which collects the line uids. Empty text only shows a toast.
	 */
	private void searchBusUid() {
		String whichbus = which.getText().toString();
		if (!whichbus.equals(null) && !whichbus.equals("")) {
			container.setVisibility(View.GONE);
			tip(true);
			psearch.searchInCity((new PoiCitySearchOption()).city(city)
					.keyword(whichbus));
		} else {
			Utils.showToast(this, "请输入查询线路");
		}
	}

	/**
	 * Asks for one line's stations by uid; the result goes to getBusListener. poiListener calls it
	 * right after closing the progress dialog, without showing it again.
	 */
	private void getBus(String uid) {
		Log.v("uid", uid);
		bsearch.searchBusLine(new BusLineSearchOption().city(city).uid(uid));
	}

	/**
	 * Both nodes carry an empty city name and only the place text; the search city comes from the
	 * option. Start is checked first, so with both fields empty only the start toast shows.
	 * Results go to getRouteListener.
	 */
	private void getLine() {
		String f = from.getText().toString();
		if (!f.equals(null) && !f.equals("")) {
			String t = to.getText().toString();
			if (!t.equals(null) && !t.equals("")) {
				tip(true);
				PlanNode stNode = PlanNode.withCityNameAndPlaceName("", f);
				PlanNode enNode = PlanNode.withCityNameAndPlaceName("", t);
				rsearch.transitSearch(new TransitRoutePlanOption().from(stNode)
						.city(city).to(enNode));
			} else {
				Utils.showToast(this, "请输入终点");
			}
		} else {
			Utils.showToast(this, "请输入起点");
		}
	}

	/**
	 * Toggles the page based on flag. From 0 it slides the indicator from 0 to its width,
	 * highlights hasconfirm, shows flipper child 1 and sets flag to 1. From 1 it does the reverse.
	 */
	private void updateUi() {
		Animation slide = null;
		if (flag == 0) {
			slide = new TranslateAnimation(0, animation.getWidth(), 0, 0);
			hasconfirm.setTextColor(getResources().getColor(R.color.btnbg));
			toconfirm.setTextColor(Color.parseColor("#cccccc"));
			vf.setDisplayedChild(1);
			flag = 1;
			imm.showSoftInput(from, InputMethodManager.SHOW_IMPLICIT);
		} else if (flag == 1) {
			slide = new TranslateAnimation(animation.getWidth(), 0, 0, 0);
			toconfirm.setTextColor(getResources().getColor(R.color.btnbg));
			hasconfirm.setTextColor(Color.parseColor("#cccccc"));
			vf.setDisplayedChild(0);
			flag = 0;
			// On return to the station page the keyboard stays hidden while a station list is
			// showing and opens on the line field otherwise.
			if (container.getVisibility() == View.VISIBLE) {
				imm.hideSoftInputFromWindow(which.getWindowToken(), 0);
			} else {
				imm.showSoftInput(which, InputMethodManager.SHOW_IMPLICIT);
			}
		}
		// fillAfter keeps the indicator where the 100 ms slide ends instead of snapping back.
		slide.setDuration(100);
		slide.setFillAfter(true);
		animation.startAnimation(slide);
	}

	/**
	 * Rebuilds uids from scratch on every result, keeping only bus and subway line entries in the
	 * order returned. The first such entry shows the station area with up selected and starts its
	 * bus line search at once. A result with no line entries, or an error, shows a toast and
	 * leaves uids empty.
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiResult(PoiResult result) {
			tip(false);
			boolean first = true;
			uids = new ArrayList<String>();
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				for (PoiInfo poi : result.getAllPoi()) {
					if (poi.type == PoiInfo.POITYPE.BUS_LINE
							|| poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
						String uid = poi.uid;
						uids.add(uid);
						if (first) {
							container.setVisibility(View.VISIBLE);
							down.setBackgroundResource(R.drawable.btnbg);
							up.setBackgroundResource(R.drawable.btnbgsel);
							getBus(uid);
							first = false;
						}
					}
				}
				if (uids.size() == 0) {
					Utils.showToast(BusSearchActivity.this, "查询不到相关线路");
				}
			} else {
				Utils.showToast(BusSearchActivity.this, "查询不到相关线路");
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {

		}
	};

	/**
	 * Only transit results are handled; the walking callback just closes the progress dialog, and
	 * driving does nothing.
	 */
	OnGetRoutePlanResultListener getRouteListener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			tip(false);
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
			tip(false);
			// An ambiguous address returns suggestions instead of routes, so the user is asked to
			// choose; a null or failed result writes a message into the route text.
			if (result != null
					&& result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				SuggestAddrInfo sai = result.getSuggestAddrInfo();
				processAMBIGUOUS(sai);
			} else if (result != null
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					List<TransitRouteLine> rls = result.getRouteLines();
					processHC(rls);
				}
			} else {
				Log.v("error", "s");
				lineresult.setText("查询不到换乘方案");
			}
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {

		}
	};

	/**
	 * A non-null bus line result fills the station list; a null one only shows a toast.
	 */
	OnGetBusLineSearchResultListener getBusListener = new OnGetBusLineSearchResultListener() {

		@Override
		public void onGetBusLineResult(BusLineResult result) {
			tip(false);
			if (result != null) {
				processBusResult(result);
			} else {
				Utils.showToast(BusSearchActivity.this, "查询不到相关线路");
			}
		}
	};

	/**
	 * Station names for the timeline list; setStations replaces the list, and notifyDataSetChanged
	 * must follow for the ListView to redraw.
	 */
	private class BusListAdapter extends BaseAdapter {

		private java.util.List<String> stations;

		private Context context;

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public java.util.List<String> getStations() {
			return stations;
		}

		public void setStations(java.util.List<String> stations) {
			this.stations = stations;
		}

		public BusListAdapter(Context context) {
			stations = new ArrayList<String>();
			this.context = context;
		}

		public BusListAdapter(Context context, List<String> stations) {
			this.context = context;
			this.stations = stations;
		}

		@Override
		public int getCount() {
			return stations.size();
		}

		@Override
		public Object getItem(int position) {
			return stations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BusSearchActivity.this)
						.inflate(R.layout.timeline, null);
				holder.station = (TextView) convertView
						.findViewById(R.id.station);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Log.v("position", position + " ");

			holder.station.setText(getItem(position).toString());

			// With one station, position 0 is also the last; the first branch wins, so last stays
			// visible.
			if (position == 0) {
				convertView.findViewById(R.id.above).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.last).setVisibility(View.VISIBLE);
			} else if (position == getCount() - 1) {
				convertView.findViewById(R.id.last).setVisibility(View.INVISIBLE);
			} else {
				convertView.findViewById(R.id.above).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.last).setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView station;
		}
	}

	/**
	 * Copies each station title in order into a new list and hands it to the adapter, then hides
	 * the keyboard so the list can be seen. A result without stations leaves the old list and
	 * keyboard as they are.
	 */
	private void processBusResult(BusLineResult result) {
		List<BusLineResult.BusStation> stations = result.getStations();
		List<String> station = new ArrayList<String>();
		if (stations != null) {
			for (int i = 0, size = stations.size(); i < size; i++) {
				station.add(stations.get(i).getTitle());
			}
			busadapter.setStations(station);
			busadapter.notifyDataSetChanged();
			imm.hideSoftInputFromWindow(which.getWindowToken(), 0);
		}
	}

	/**
	 * Matches a line name: optional Latin letters, then digits, then the 路 character. In a step
	 * such as 乘坐K5路 the match covers K5路.
	 */
	private Pattern p = Pattern.compile("[A-Za-z]*\\d+路");

	/**
	 * Builds one text block: a header, then for each route a plan heading numbered from 1 and its
	 * steps numbered from 0 with their instructions. Every line name the pattern finds is then
	 * colored red, and the text replaces lineresult.
	 */
	private void processHC(List<TransitRouteLine> rls) {
		StringBuilder sb = new StringBuilder("乘车方案：\n");
		for (int i = 0; i < rls.size(); i++) {
			sb.append("\n方案" + (i + 1) + "\n");
			List<TransitRouteLine.TransitStep> steps = rls.get(i).getAllStep();
			for (int j = 0; j < steps.size(); j++) {
				sb.append(j + "、" + steps.get(j).getInstructions() + "\n");
			}
		}
		int position[] = getPostion(sb.toString());
		SpannableStringBuilder ss = new SpannableStringBuilder(sb.toString());
		// position holds start and end pairs, so i advances by two; [5,8,20,24] gives one span
		// over 5 to 8 and one over 20 to 24.
		for (int i = 0; i < position.length - 1; i++, i++) {
			Log.v("i", position[i] + " " + position[i + 1]);
			ss.setSpan(new ForegroundColorSpan(Color.RED), position[i],
					position[i+1], Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		lineresult.setText(ss);
	}

	/**
	 * Returns the start and end index of every pattern match, flattened as start0, end0, start1,
	 * end1. No match gives an empty array, so no spans are set.
	 */
	private int[] getPostion(String temp) {
		List<Integer> result = new ArrayList<Integer>();
		Matcher m = p.matcher(temp);
		while (m.find()) {
			result.add(m.start());
			result.add(m.end());
		}
		int position[] = new int[result.size()];
		for (int i = 0; i < position.length; i++) {
			position[i] = result.get(i);
		}
		return position;
	}

	/**
	 * Turns suggested start and end places into name and address strings joined by a newline, the
	 * form MyAdapter splits again. Suggestions without an address are dropped. A null suggestion
	 * list counts as empty, and the dialog hides the list for an empty side.
	 */
	private void processAMBIGUOUS(SuggestAddrInfo sai) {

		List<String> starts = new ArrayList<String>();
		List<String> ends = new ArrayList<String>();

		List<PoiInfo> start = new ArrayList<PoiInfo>();
		List<PoiInfo> end = new ArrayList<PoiInfo>();

		if (sai.getSuggestStartNode() != null) {
			start = sai.getSuggestStartNode();
		}
		if (sai.getSuggestEndNode() != null) {
			end = sai.getSuggestEndNode();
		}

		for (int i = 0; i < start.size(); i++) {
			String add = start.get(i).name + "\n" + start.get(i).address;
			if (add != null && add != ""
					&& start.get(i).address != null
					&& !start.get(i).address.equals("")) {
				starts.add(add);
			}
		}

		for (int i = 0; i < end.size(); i++) {
			String add = end.get(i).name + "\n" + end.get(i).address;
			if (add != null && add != "" && end.get(i).address != null
					&& !end.get(i).address.equals("")) {
				ends.add(add);
			}
		}

		Dialog dialog = new MyDialog(this, starts, ends);

		dialog.show();
	}

	/**
	 * Writes the picked names into the fields and runs the transit search again; a null pick
	 * leaves that field as typed. The new search can again be ambiguous and open another dialog.
	 */
	private void getResult(String start, String end) {
		Log.v("start end", start + "  " + end);
		if (start != null) {
			from.setText(start);
		}
		if (end != null) {
			to.setText(end);
		}
		getLine();
	}

	/**
	 * Bottom-styled dialog with a list of start and a list of end suggestions, each under a header
	 * row. The picked texts are held in selstart and selend until submit.
	 */
	private class MyDialog extends Dialog {

		private ListView startl;
		private ListView endl;
		private View submit;

		private List<String> start;
		private List<String> end;

		private boolean first = false;
		private String selstart;
		private String selend;
		private Context context;

		public List<String> getStart() {
			return start;
		}

		public void setStart(List<String> start) {
			this.start = start;
		}

		public List<String> getEnd() {
			return end;
		}

		public void setEnd(List<String> end) {
			this.end = end;
		}

		public MyDialog(Context context) {
			super(context);
			this.context = context;
		}

		public MyDialog(Context context, List<String> start, List<String> end) {
			super(context, R.style.MyDialogStyleBottom);
			this.context = context;
			this.start = start;
			this.end = end;
			if (lif == null) {
				lif = LayoutInflater.from(context);
			}
			// The layout is built in the constructor, so the lists and submit button are wired
			// before show is called.
			ViewGroup root = (ViewGroup) lif.inflate(R.layout.selectline, null);
			startl = (ListView) root.findViewById(R.id.startl);
			endl = (ListView) root.findViewById(R.id.endl);
			submit = root.findViewById(R.id.submit);
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					submit();
				}
			});
			// Empty start suggestions hide the list, and submit then does not ask for a start
			// pick.
			if (start == null || start.size() == 0) {
				startl.setVisibility(View.GONE);
			} else {
				View headcon = lif.inflate(R.layout.head, null);
				((TextView) headcon.findViewById(R.id.head)).setText("选择起点");
				startl.addHeaderView(headcon);
				startl.setAdapter(new MyAdapter(start));
				startl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the header row added above, so only real rows select.
						// Every visible row is reset to white and the tapped one turned grey. Only
						// the name is kept, since busname holds the text before the newline.
						if (position != 0) {
							TextView tv = (TextView) view
									.findViewById(R.id.busname);
							for (int i = 0; i < parent.getChildCount(); i++) {
								parent.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
							}
							view.setBackgroundColor(Color.parseColor("#cccccc"));
							selstart = tv.getText().toString();
						}
					}
				});
			}
			if (endl == null || end.size() == 0) {
				endl.setVisibility(View.GONE);
			} else {
				View headcon = lif.inflate(R.layout.head, null);
				((TextView) headcon.findViewById(R.id.head)).setText("选择终点");
				endl.addHeaderView(headcon);
				endl.setAdapter(new MyAdapter(end));
				endl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same selection as in the start list, storing the end name.
						if (position != 0) {
							TextView tv = (TextView) view
									.findViewById(R.id.busname);
							for (int i = 0; i < parent.getChildCount(); i++) {
								parent.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
							}
							view.setBackgroundColor(Color.parseColor("#cccccc"));
							selend = tv.getText().toString();
							Log.v("sleend",selend);
						}
					}
				});
			}
			setContentView(root);
			setWH();
		}

		/**
		 * Sizes the window to 80% of the screen in each direction; a 1080 by 1920 screen gives 864
		 * by 1536. The display metrics come from the activity's window manager.
		 */
		private void setWH() {
			WindowManager manager = getWindowManager();
			Window window = getWindow();
			Display display = manager.getDefaultDisplay();
			WindowManager.LayoutParams p = window.getAttributes();
			DisplayMetrics out = new DisplayMetrics();
			display.getMetrics(out);
			p.height = (int) (out.heightPixels * 0.8);
			p.width = (int) (out.widthPixels * 0.8);
			window.setAttributes(p);
		}

		/**
		 * A pick is required only for a side that had suggestions. When both sides pass, the
		 * dialog closes and getResult gets the picks, null for a side without suggestions.
		 */
		private void submit() {

			if (start != null
					&& start.size() != 0
					&& (selstart == null || selstart
							.equals(""))) {
				Utils.showToast(context, "请选择起点");
			} else if (end != null
					&& end.size() != 0
					&& (selend == null || selend
							.equals(""))) {
				Utils.showToast(context, "请选择终点");
			} else {
				dismiss();
				getResult(selstart, selend);
			}
		}

	}

	/**
	 * Shows the name and address strings built in processAMBIGUOUS as two text lines per row.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<String> data;

		public List<String> getData() {
			return data;
		}

		public void setData(List<String> data) {
			this.data = data;
		}

		public MyAdapter() {
		}

		public MyAdapter(List<String> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BusSearchActivity.this)
						.inflate(R.layout.lineitem, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.busname);
				holder.line = (TextView) convertView
						.findViewById(R.id.busline);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each bound row starts white, so a recycled row does not carry the grey mark from an
			// earlier selection.
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			// An entry without a newline yields one part, and only the name is set.
			String s[] = getItem(position).toString().split("\\n");
			holder.name.setText(s[0]);
			if (s.length == 2) {
				holder.line.setText(s[1]);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView line;
		}
	}

	/**
	 * One progress dialog is created lazily and reused; each search shows it, and its callback
	 * dismisses it.
	 */
	private void tip(boolean show) {
		if (pd == null) {
			pd = new ProgressDialog(this);
		}
		if (show) {
			pd.show();
		} else {
			pd.dismiss();
		}
	}

}
