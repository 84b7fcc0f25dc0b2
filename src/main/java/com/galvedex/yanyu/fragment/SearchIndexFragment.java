/*
 * Builds a plaza screen with four hot keyword labels, a sliding ad gallery with a dot position
 * bar, a category grid, a list of posts with pictures, a board list, and shortcut tiles that open
 * other screens. initView wires the views and click handlers. If CacheHelper holds cached
 * search-index JSON, initView converts it into plazaInfo and draws it at once with
 * setFirstLoad(true). onResume requests plazaIndex only while plazaInfo is still null, and
 * pull-to-refresh requests it again. Each successful response replaces plazaInfo, and setFirstLoad
 * rebuilds every section from it, so plazaInfo is the one piece of state that all sections are
 * drawn from.
 */
package com.galvedex.yanyu.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.adapter.BottomBoardAdapter;
import com.galvedex.yanyu.adapter.SearchIndexTopPagerAdapter;
import com.galvedex.yanyu.enumall.AvatarSizeEnum;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.ui.HdDetailActivity;
import com.galvedex.yanyu.ui.HdListActivity;
import com.galvedex.yanyu.ui.LoginActivity;
import com.galvedex.yanyu.ui.LoginTipActivity;
import com.galvedex.yanyu.ui.MakerActivity;
import com.galvedex.yanyu.ui.MipcaActivityCapture;
import com.galvedex.yanyu.ui.PersonalPageActivity;
import com.galvedex.yanyu.ui.SearchActivity;
import com.galvedex.yanyu.ui.SearchResultActivity;
import com.galvedex.yanyu.ui.ShakeActivity;
import com.galvedex.yanyu.ui.ThreadDetailActivity;
import com.galvedex.yanyu.ui.ThreadListActivity;
import com.galvedex.yanyu.ui.WebConvenient;
import com.galvedex.yanyu.ui.WebViewActivity;
import com.galvedex.yanyu.util.CacheHelper;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.plaza.Plaza;
import com.galvedex.yanyu.vo.plaza.PlazaVariables;
import com.galvedex.yanyu.widget.ChildViewPager;
import com.galvedex.yanyu.widget.ChildViewPager.OnSingleTouchListener;
import com.galvedex.yanyu.widget.CircularImageView;
import com.galvedex.yanyu.widget.ExpandGridView;
import com.galvedex.yanyu.widget.PullToRefreshLinearLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchIndexFragment extends Fragment implements OnClickListener {
    private Context mContext;
    /**
     * Created once in initView when still null. hidePd dismisses it and sets it back to null, so
     * later hidePd calls do nothing.
     */
    private ProgressDialog pd = null;// 加载

    private static final String TAG = SearchIndexFragment.class.getSimpleName();
    private static final boolean DEBUG = true;

    /**
     * Filled by ViewUtils.inject in onCreateView, so it is only usable after inject has run;
     * initView depends on that order.
     */
    @ViewInject(R.id.search_line)
    private RelativeLayout search_line;

    /**
     * tv1 to tv4 show the first four hot keywords. A label is only set when the keyword list has a
     * non-null entry at its index.
     */
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    /**
     * Its pages come from imageAdapter's ad list, and the selected page index is used as an index
     * into points.
     */
    private ChildViewPager hdGallery;
    private ImageButton btnSearch;
    private LinearLayout bottom;
    private RelativeLayout jokeWrap;
    private RelativeLayout yyy_wrap;
    private RelativeLayout convenientWrap;
    private RelativeLayout markWrap;
    private RelativeLayout hdWrap;
    private SearchIndexTopPagerAdapter imageAdapter;
    private LinearLayout hdPositionBar;
    /**
     * Holds one dot per ad and is rebuilt by setFirstLoad. onPageSelected reads its length, so it
     * has to exist before the gallery reports a page change.
     */
    private ImageView[] points;
    private CatAdapter catAdatper;
    private ExpandGridView catGridview;
    private ListView board;
    private BottomBoardAdapter boardAdapter;
    private View nodata;
    /**
     * Loaded from the index_cat string array; its length is the grid's item count. Grid position p
     * indexes both this array and fids, and CatAdapter indexes catLogo with the same position, so
     * both of those arrays need at least as many entries as this one.
     */
    String[] catName;
    /**
     * Forum ids sent next to the category names; fids[8] is also used by the joke tile with its
     * own fixed board name.
     */
    String[] fids = new String[]{"593", "53", "117", "528", "780", "1006", "1323", "1205", "759"};
    private View more;
    private View loading;
    private LayoutInflater inflate;
    private TextView getMore;

    /**
     * Reset to 1 on pull-to-refresh and passed to plazaIndex as the page to load.
     */
    private int page = 1;
    private boolean hasMore = false;
    private PullToRefreshLinearLayout pullToRefreshLinearLayout;
    private ScrollView scrollView;
    /**
     * Latest parsed plaza response, from the cache or the network. Null means nothing has been
     * loaded yet, and that is what makes onResume fetch.
     */
    private CDFanerVO<PlazaVariables> plazaInfo;
    /**
     * Raw cached JSON text read once in initView.
     */
    private String cacheStr;


    private View scan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_search_index, container,
                false);
        // Injection has to run before initView, because initView sets a listener on the injected
        // search_line.
        ViewUtils.inject(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Runs once per created view. It looks up and wires every section, creates the empty adapters
     * that setFirstLoad fills later, and renders cached data if there is any.
     */
    private void initView(View view) {
        mContext = getActivity();
        // Keeps an existing dialog rather than creating a second one.
        if (pd == null) {
            pd = new ProgressDialog(mContext, AlertDialog.THEME_HOLO_LIGHT);// 加载
        }

        inflate = LayoutInflater.from(mContext);
        // The footer views more, loading and nodata are inflated with no parent and start
        // detached; GetMoreCallBack removes them from bottom before appending rows.
        more = inflate.inflate(R.layout.more, null);
        getMore = (TextView) more.findViewById(R.id.getmore);
        loading = inflate.inflate(R.layout.loading, null);
        catName = getResources().getStringArray(R.array.index_cat);
        catGridview = (ExpandGridView) view.findViewById(R.id.cat_gridview);
        catAdatper = new CatAdapter();
        board = (ListView) view.findViewById(R.id.board);
        boardAdapter = new BottomBoardAdapter(getActivity());
        board.setAdapter(boardAdapter);
        nodata = inflate.inflate(R.layout.nodata, null);
        catGridview.setAdapter(catAdatper);
        // The tapped position p selects both the board name and the forum id; for example, p = 2
        // sends catName[2] with fid "117".
        catGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int p, long arg3) {
                Intent t = new Intent(mContext, ThreadListActivity.class);
                t.putExtra("board_name", catName[p]);
                t.putExtra("fid", fids[p]);
                startActivity(t);
            }

        });
        bottom = (LinearLayout) view.findViewById(R.id.bottom);
        pullToRefreshLinearLayout = (PullToRefreshLinearLayout) view.findViewById(R.id.main_pull_refresh_view);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);

        hdGallery = (ChildViewPager) view.findViewById(R.id.hd_gallery);
        hdPositionBar = (LinearLayout) view.findViewById(R.id.hd_position_bar);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        tv4 = (TextView) view.findViewById(R.id.tv4);
        // Shows the first dot drawable on the selected page's dot and the second drawable on every
        // other dot. For example, position 1 of three ads gives points[1] the first drawable and
        // points[0] and points[2] the second.
        hdGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int len = points.length;
                for (int i = 0; i < len; i++) {
                    if (position == i) {
                        ImageLoader.getInstance().displayImage("drawable://2130837817", points[i]);
                    } else {
                        ImageLoader.getInstance().displayImage("drawable://2130837818", points[i]);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        // A single tap on a gallery page opens its ad. A URL starting with "http" opens in
        // WebViewActivity. Otherwise special "4" opens HdDetailActivity, and any other special
        // value, including "0" or null, opens ThreadDetailActivity.
        hdGallery.setOnSingleTouchListener(new OnSingleTouchListener() {

            @Override
            public void onSingleTouch(int position) {
                MobclickAgent.onEvent(getActivity(), "Plaza", "点击幻灯");
                // position indexes the ad list that setFirstLoad gave the adapter, so it lines up
                // with the pages shown.
                final Plaza plaza = imageAdapter.getPlazaAd().get(position);
                if (plaza.getUrl().startsWith("http")) {
                    Intent t = new Intent(getActivity(), WebViewActivity.class);
                    t.putExtra("url", plaza.getUrl());
                    t.putExtra("title", plaza.getTitle());
                    startActivity(t);
                } else {
                    Intent intent;
                    if ("0".equals(plaza.getSpecial())) {
                        intent = new Intent(getActivity(), ThreadDetailActivity.class);
                    } else if ("4".equals(plaza.getSpecial())) {
                        intent = new Intent(getActivity(), HdDetailActivity.class);
                    } else {
                        intent = new Intent(getActivity(), ThreadDetailActivity.class);
                    }
                    intent.putExtra("title", plaza.getTitle());
                    // Keeps only the digits after "tid="; for example,
                    // "forum.php?mod=viewthread&tid=12345&page=1" gives "12345". A URL with no
                    // "tid=" does not match, and it is passed unchanged as the tid.
                    String tid = plaza.getUrl().replaceFirst("^.*?tid=(\\d+).*?$", "$1");
                    intent.putExtra("tid", tid);
                    startActivity(intent);

                }
            }

        });

        // Starts with no ads; setFirstLoad supplies them through setPlazaAd.
        imageAdapter = new SearchIndexTopPagerAdapter(getActivity());
        hdGallery.setAdapter(imageAdapter);

        jokeWrap = (RelativeLayout) view.findViewById(R.id.joke_wrap);
        jokeWrap.setOnTouchListener(Utils.TouchDark);
        jokeWrap.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent t = new Intent(mContext, ThreadListActivity.class);
                t.putExtra("board_name", "爱心公益");
                // Opens a fixed board: the name is a literal, and the forum id is the last entry
                // of fids, not a grid position.
                t.putExtra("fid", fids[8]);
                startActivity(t);
            }

        });


        convenientWrap = (RelativeLayout) view
                .findViewById(R.id.convenient_wrap);
        // Opens WebConvenient with a fixed title and page address; no login check is made here.
        convenientWrap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent t = new Intent(mContext, WebConvenient.class);
                t.putExtra("title", "便民服务");
                t.putExtra("url", "http://portal.example/plugin.php?id=sso:bmfw");
                startActivity(t);
            }
        });

        yyy_wrap = (RelativeLayout) view.findViewById(R.id.yyy_wrap);
        yyy_wrap.setOnTouchListener(Utils.TouchDark);
        yyy_wrap.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                CDFanerApplication application = (CDFanerApplication) getActivity()
                        .getApplication();
                // Both the shake tile and the maker tile below check the static login flag first;
                // a user who is not logged in gets LoginTipActivity instead of the target screen.
                if (!CDFanerApplication.isLogin()) {
                    Intent intent = new Intent(mContext, LoginTipActivity.class);
                    startActivity(intent);
                } else {
                    Intent t = new Intent(mContext, ShakeActivity.class);
                    startActivity(t);
                }
            }

        });

        markWrap = (RelativeLayout) view.findViewById(R.id.mark_wrap);
        markWrap.setOnTouchListener(Utils.TouchDark);
        markWrap.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                CDFanerApplication application = (CDFanerApplication) getActivity()
                        .getApplication();
                if (!CDFanerApplication.isLogin()) {
                    Intent intent = new Intent(mContext, LoginTipActivity.class);
                    startActivity(intent);
                } else {
                    Intent t = new Intent(mContext, MakerActivity.class);
                    startActivity(t);
                }
            }

        });

        hdWrap = (RelativeLayout) view.findViewById(R.id.hd_wrap);
        hdWrap.setOnTouchListener(Utils.TouchDark);
        hdWrap.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent t = new Intent(mContext, HdListActivity.class);
                startActivity(t);
            }

        });

        // Pull-to-refresh goes back to page 1 and passes null where onResume passes a loading
        // message. The response goes through HttpRequestCallBack to setFirstLoad, and setFirstLoad
        // also closes the refresh header.
        pullToRefreshLinearLayout.setOnHeaderRefreshListener(new PullToRefreshLinearLayout.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshLinearLayout view) {
                page = 1;
                HttpRequest.plazaIndex(getActivity(), null, page, new HttpRequestCallBack(getActivity()));
            }
        });
        btnSearch = (ImageButton) view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
        search_line.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
        // CacheHelper has to be initialised before getInstance is used.
        CacheHelper.init(mContext);
        cacheStr =CacheHelper.getInstance().getSearchIndex();
        // Only non-empty cached text is parsed. A JSONException is printed and leaves plazaInfo
        // null, so onResume still fetches from the network.
        if(!cacheStr.equals("")){
            CDFanerVO<Variables> cdfaner = new CDFanerVO<>();
            JSONObject response;
            try {
                response=new JSONObject(cacheStr);
                // convert fills cdfaner from the JSON, and its result becomes plazaInfo. The
                // cached content is then drawn before any network request returns.
                final CDFanerVO cdfane = PlazaVariables.convert(mContext, response, cdfaner);
                plazaInfo = cdfane;
                setFirstLoad(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        scan = view.findViewById(R.id.btn_scan);
        scan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without a login the scan button shows a toast and opens LoginActivity. With a
                // login it reads the member uid from the application's login info and passes it to
                // MipcaActivityCapture.
                if (!CDFanerApplication.isLogin()) {
                    Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT).show();
                    getActivity().startActivity(new Intent(getActivity(),
                            LoginActivity.class));
                } else {
                    CDFanerApplication application = (CDFanerApplication) getActivity()
                            .getApplicationContext();
                    CDFanerVO<LoginVariables> loginInfo = application
                            .getLoginInfo();
                    LoginVariables loginVariables = loginInfo.getVariables();
                    String uid = loginVariables.getMemberUid();
                    getActivity().startActivity(
                            new Intent(getActivity(), MipcaActivityCapture.class).putExtra("uid", uid));
                }
            }
        });
    }

    /**
     * Fetches only when the fragment is visible and no cached or loaded data exists. Once
     * plazaInfo is set, coming back to the screen does not fetch again; only pull-to-refresh
     * reloads.
     */
    @Override
    public void onResume() {
        Log.v("state", this.getClass().getName());
        super.onResume();
        if (!isHidden() && plazaInfo == null) {
            HttpRequest.plazaIndex(getActivity(), "正在加载数据...", 1, new HttpRequestCallBack(getActivity()));
        }
    }

    /**
     * Dismisses the loading dialog as soon as the fragment stops being visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            hidePd();
        }
    }

    /**
     * Returns the content to the top when the fragment is hidden, so it reopens at the top.
     * scrollView is checked because it is assigned only in initView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden && scrollView != null) {
            scrollView.scrollTo(0, 0);// 置顶
        }
    }

    /**
     * Feeds the category grid. getItem returns null, so callers work only with positions. getView
     * inflates a fresh row on each call and does not reuse the recycled view it is given.
     */
    public class CatAdapter extends BaseAdapter {
        int[] catLogo = {R.drawable.qiyou, R.drawable.lvyou, R.drawable.cheyou, R.drawable.qinzi, R.drawable.sheying, R.drawable.qinggan, R.drawable.xiaoyuan, R.drawable.meishi};

        @Override
        public int getCount() {
            return catName.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int p) {
            return p;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_index_cat, null);

            CircularImageView cIcon = (CircularImageView) view
                    .findViewById(R.id.cat_icon);
            TextView cName = (TextView) view.findViewById(R.id.cat_name);
            ImageLoader.getInstance().displayImage("drawable://" + catLogo[position], cIcon);
            cName.setText(catName[position]);
            return view;
        }
    }

    /**
     * Callback for the first load and for refreshes; on success it hands the response to
     * setFirstLoad.
     */
    private class HttpRequestCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {
        public HttpRequestCallBack(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(CDFanerVO cdfaner) {
            // The dialog is dismissed first; then the fetched data replaces plazaInfo and every
            // section is rebuilt from it, unless the fragment has left its screen meanwhile.
            hidePd();
            plazaInfo = cdfaner;
            // setFirstLoad calls getResources and getActivity, and both need the fragment to be
            // attached; without this check a response arriving after the fragment was detached
            // would fail.
            if (isAdded())
                setFirstLoad(false);
        }
    }

    /**
     * Appends another set of pictured posts under the existing ones without clearing bottom first.
     * It also replaces plazaInfo with the new response.
     */
    private class GetMoreCallBack extends AbstractHttpRequestCallBack<CDFanerVO> {

        public GetMoreCallBack(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(CDFanerVO cdfaner) {
            // Drops the response if the fragment was detached while the request was running.
            if (!isAdded())
                return;
            // Removes the footer views before appending, so new rows go after the existing rows
            // and no footer stays in the middle. Removing a view that is not a child changes
            // nothing.
            bottom.removeView(more);
            bottom.removeView(getMore);
            bottom.removeView(loading);
            int checkcount = 0;
            plazaInfo = cdfaner;
            if (plazaInfo != null && plazaInfo.getVariables() != null) {
                ArrayList<Plaza> plazaKeywordsPic = plazaInfo.getVariables().getPlazaKeywordsPic();
                for (final Plaza plaza : plazaKeywordsPic) {
                    View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_index, null);
                    CircularImageView avatar = (CircularImageView) convertView.findViewById(R.id.avatar);
                    TextView title = (TextView) convertView.findViewById(R.id.title);
                    TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    TextView commentNum = (TextView) convertView.findViewById(R.id.comment_num);
                    TextView viewNum = (TextView) convertView.findViewById(R.id.view_num);
                    TextView dateline = (TextView) convertView.findViewById(R.id.dateline);
                    ImageView vip = (ImageView) convertView.findViewById(R.id.vip);
                    TextView view = (TextView) convertView.findViewById(R.id.medals);
                    String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, plaza.getAuthorid());
                    ImageLoader.getInstance().displayImage(avatarUrl, avatar, CDFanerApplication.getImageOptions());
                    title.setText(plaza.getTitle());
                    tvName.setText(plaza.getAuthor());
                    // lastpost holds seconds, and Date takes milliseconds; for example,
                    // "1500000000" becomes 1500000000000 ms. Text that is not a number makes
                    // Long.valueOf throw NumberFormatException.
                    dateline.setText(StringUtils.getInterval(new Date(Long.valueOf(plaza.getLastpost()) * 1000L)));
                    commentNum.setText(plaza.getReplies());
                    viewNum.setText(plaza.getViews());
                    MyVariables.VIPTYPE type = plaza.getMedals();
                    // The OFFICIAL, COMPANY and PERSONAL medal types show their badge drawable.
                    // Any other type hides the badge with INVISIBLE, which still keeps its space
                    // in the row layout.
                    switch (type) {
                        case OFFICIAL:
                        case COMPANY:
                        case PERSONAL:
                            vip.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage("drawable://" + MyVariables.VIPTYPE.getDrawableId(type), vip);
                            break;
                        default:
                            vip.setVisibility(View.INVISIBLE);
                            break;
                    }
                    avatar.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(mContext, PersonalPageActivity.class);
                            intent.putExtra("is_mine", false);
                            intent.putExtra("uid", plaza.getAuthorid());
                            mContext.startActivity(intent);
                        }
                    });
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same routing as a gallery tap, but the URL is null-checked first,
                            // and the tid comes from plaza.getId() instead of being parsed from
                            // the URL.
                            if (plaza.getUrl() != null && plaza.getUrl().startsWith("http")) {
                                Intent t = new Intent(getActivity(), WebViewActivity.class);
                                t.putExtra("url", plaza.getUrl());
                                t.putExtra("title", plaza.getTitle());
                                startActivity(t);
                            } else {
                                Intent intent = null;
                                if ("0".equals(plaza.getSpecial())) {
                                    intent = new Intent(getActivity(), ThreadDetailActivity.class);
                                } else if ("4".equals(plaza.getSpecial())) {
                                    intent = new Intent(getActivity(), HdDetailActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), ThreadDetailActivity.class);
                                }
                                intent.putExtra("title", plaza.getTitle());
                                intent.putExtra("tid", plaza.getId());
                                startActivity(intent);

                            }
                        }
                    });

                    bottom.addView(convertView);
                    checkcount++;
                }
            }
        }
    }

    /**
     * Draws every section from plazaInfo: the keyword labels, the ad pages and dots, the pictured
     * post rows, and the board list. If plazaInfo or its variables are null, it skips all of that
     * but still closes the refresh header and scrolls to the top.
     */
    private void setFirstLoad(boolean isCache) {
        int checkcount = 0;
        if (plazaInfo != null && plazaInfo.getVariables() != null) {
            final ArrayList<Plaza> keywords = plazaInfo.getVariables().getPlazaKeywords();
            if (keywords != null) {
                // Each label is guarded by list size and a null check. For example, two keywords
                // update tv1 and tv2, while tv3 and tv4 keep their earlier text and listeners.
                if (keywords.size() > 0 && keywords.get(0) != null) {
                    tv1.setText("# " + keywords.get(0).getTitle() + " #");
                    tv1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "Plaza", "点击关键词1");
                            // The listener reads the final keywords list it captured, so a later
                            // refresh does not change what an existing listener searches for; the
                            // refresh sets a new listener instead.
                            startSearchResult(keywords.get(0).getTitle());
                        }
                    });
                }
                if (keywords.size() > 1 && keywords.get(1) != null) {
                    tv2.setText("# " + keywords.get(1).getTitle() + " #");
                    tv2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "Plaza", "点击关键词2");
                            startSearchResult(keywords.get(1).getTitle());
                        }
                    });
                }
                if (keywords.size() > 2 && keywords.get(2) != null) {
                    tv3.setText("# " + keywords.get(2).getTitle() + " #");
                    tv3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "Plaza", "点击关键词3");
                            startSearchResult(keywords.get(2).getTitle());
                        }
                    });
                }
                if (keywords.size() > 3 && keywords.get(3) != null) {
                    tv4.setText("# " + keywords.get(3).getTitle() + " #");
                    tv4.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getActivity(), "Plaza", "点击关键词4");
                            startSearchResult(keywords.get(3).getTitle());
                        }
                    });
                }

            }


            // A null ad list leaves the gallery and its dots as they were. A non-null list
            // replaces the adapter data and rebuilds the dots from scratch.
            ArrayList<Plaza> plazaAd = plazaInfo.getVariables().getPlazaAd();
            if (plazaAd != null) {
                Log.v("plaza", plazaAd.size() + " size");
                imageAdapter.setPlazaAd(plazaAd);
                imageAdapter.notifyDataSetChanged();
                int len = plazaAd.size();
                // Clears the old dots before creating len new ones, so the bar always has exactly
                // one dot per ad.
                hdPositionBar.removeAllViews();
                points = new ImageView[len];

                for (int i = 0; i < len; i++) {
                    points[i] = new ImageView(getActivity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    // setMargins takes pixels, so the dots are 3 px apart on each side regardless
                    // of screen density.
                    lp.setMargins(3, 0, 3, 0);
                    points[i].setLayoutParams(lp);
                    points[i].setScaleType(ScaleType.CENTER_INSIDE);
                    // The first dot gets the selected drawable, to match the gallery showing page
                    // 0 when it is first drawn.
                    if (i == 0) {
                        ImageLoader.getInstance().displayImage("drawable://2130837817", points[i]);
                    } else {
                        ImageLoader.getInstance().displayImage("drawable://2130837818", points[i]);
                    }

                    hdPositionBar.addView(points[i]);
                }

            }

            ArrayList<Plaza> plazaKeywordsPic = plazaInfo.getVariables().getPlazaKeywordsPic();
            // Cleared before refilling, so a refresh replaces the rows instead of adding to them;
            // GetMoreCallBack does not clear.
            bottom.removeAllViews();
            if (plazaKeywordsPic != null) {
                for (final Plaza plaza : plazaKeywordsPic) {
                    View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_index, null);
                    CircularImageView avatar = (CircularImageView) convertView.findViewById(R.id.avatar);
                    TextView title = (TextView) convertView.findViewById(R.id.title);
                    TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    TextView commentNum = (TextView) convertView.findViewById(R.id.comment_num);
                    TextView viewNum = (TextView) convertView.findViewById(R.id.view_num);
                    TextView dateline = (TextView) convertView.findViewById(R.id.dateline);
                    ImageView vip = (ImageView) convertView.findViewById(R.id.vip);
                    TextView view1 = (TextView) convertView.findViewById(R.id.medals);
                    String avatarUrl = HttpAPI.getUserAvatar(AvatarSizeEnum.MIDDLE, plaza.getAuthorid());
                    ImageLoader.getInstance().displayImage(avatarUrl, avatar, CDFanerApplication.getImageOptions());
                    title.setText(plaza.getTitle());
                    tvName.setText(plaza.getAuthor());
                    // Converts the lastpost seconds to milliseconds, as in GetMoreCallBack; for
                    // example, "60" becomes 60000 ms.
                    dateline.setText(StringUtils.getInterval(new Date(Long.valueOf(plaza.getLastpost()) * 1000L)));
                    commentNum.setText(plaza.getReplies());
                    viewNum.setText(plaza.getViews());
                    MyVariables.VIPTYPE type = plaza.getMedals();
                    switch (type) {
                        case OFFICIAL:
                        case COMPANY:
                        case PERSONAL:
                            vip.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage("drawable://" + MyVariables.VIPTYPE.getDrawableId(type), vip);
                            break;
                        default:
                            vip.setVisibility(View.INVISIBLE);
                            break;
                    }
                    avatar.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(mContext, PersonalPageActivity.class);
                            intent.putExtra("is_mine", false);
                            intent.putExtra("uid", plaza.getAuthorid());
                            mContext.startActivity(intent);
                        }
                    });
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (plaza.getUrl() != null && plaza.getUrl().startsWith("http")) {
                                Intent t = new Intent(getActivity(), WebViewActivity.class);
                                t.putExtra("url", plaza.getUrl());
                                t.putExtra("title", plaza.getTitle());
                                startActivity(t);
                            } else {
                                Intent intent = null;
                                if ("0".equals(plaza.getSpecial())) {
                                    intent = new Intent(getActivity(), ThreadDetailActivity.class);
                                } else if ("4".equals(plaza.getSpecial())) {
                                    intent = new Intent(getActivity(), HdDetailActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), ThreadDetailActivity.class);
                                }
                                intent.putExtra("title", plaza.getTitle());
                                intent.putExtra("tid", plaza.getId());
                                startActivity(intent);

                            }
                        }
                    });
                    bottom.addView(convertView);
                    checkcount++;
                }
            }


            // The board list gets the boards and the formhash from the same response and is then
            // told to redraw.
            List<BottomBoardAdapter.BoardCat> boardcat = plazaInfo.getVariables().getBoards();
            boardAdapter.setItems(boardcat);
            boardAdapter.setFormhash(plazaInfo.getVariables().getFormhash());
            boardAdapter.notifyDataSetChanged();
        }

        // Closes the pull-to-refresh header on every call, including the cached render and calls
        // with no data. Its label is filled with the current time in the form year-month-day
        // hour:minute:second.
        pullToRefreshLinearLayout.onHeaderRefreshComplete(getResources().getString(
                R.string.pull_to_refresh_update,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        // Scrolls back to the top after every render, so new content is seen from its first
        // section.
        scrollView.smoothScrollTo(0, 0);// 置顶
    }

    /**
     * Works out the list height from its rows. Each row is measured with a zero MeasureSpec, which
     * is UNSPECIFIED, and the heights are summed, plus 1 px per row for the dividers. For example,
     * three rows of 40 px give 123. It returns early for a missing or empty adapter.
     */
    private void setListViewHeight(ListView listview) {// 计算列表的总高度
        ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0)
            return;
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {// 遍历每个item获取高度，相加
            View view = listAdapter.getView(i, null, listview);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams params = listview.getLayoutParams();
        params.height = totalHeight + (listAdapter.getCount());// 加上所有的分割线的高度
        listview.setLayoutParams(params);
    }

    /**
     * Safe to call repeatedly: the null check and reset make every call after the first a no-op.
     */
    private void hidePd() {// 关闭加载框
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }

    /**
     * Opens the search results screen for a tapped hot keyword, which is passed as the "keywords"
     * extra.
     */
    private void startSearchResult(String keywords) {
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        intent.putExtra("keywords", keywords);
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears ImageLoader's memory cache, here and in onPause and onDestroy, so leaving the
        // screen frees the images held in memory. Those images have to be loaded and decoded again
        // the next time they are shown.
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onPause() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }
}
