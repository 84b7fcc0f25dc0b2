/*
 * Builds request URLs and form bodies for the forum's mobile API, sends them through the async
 * client from HttpAPI.getAsyncHttpClient, and turns each JSON reply into a CDFanerVO with a
 * per-endpoint Variables converter before passing it to the caller's callback. Nearly every public
 * method follows one path: optionally open the loading dialog, build the URL by concatenation
 * (only some values are encoded), send with an inline or named response handler, then convert and
 * call onSuccess, report failures through onFailure or a toast, and finally call
 * hideLoadingDialog. The only shared mutable state is the static loadingDialog slot.
 * createLoadingDialog fills or reuses it and hideLoadingDialog dismisses and clears it, so
 * overlapping requests share one dialog and the first to finish closes it. Results arrive
 * asynchronously after the method returns, except on the offline cache path of getSquareList,
 * which answers before it returns.
 */
package com.galvedex.yanyu.httpclient;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvedex.yanyu.R;
import com.galvedex.yanyu.listener.AbstractHttpRequestCallBack;
import com.galvedex.yanyu.listener.HttpRequestCallBack;
import com.galvedex.yanyu.util.CacheHelper;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.InviteStringVariables;
import com.galvedex.yanyu.vo.TypeVariables;
import com.galvedex.yanyu.vo.UidToNickVariables;
import com.galvedex.yanyu.vo.Variables;
import com.galvedex.yanyu.vo.ad.ADVariables;
import com.galvedex.yanyu.vo.board.BoardVariables;
import com.galvedex.yanyu.vo.board.FavVariables;
import com.galvedex.yanyu.vo.fav.FavPostVariables;
import com.galvedex.yanyu.vo.follow.FollowVariables;
import com.galvedex.yanyu.vo.hd.HdVariables;
import com.galvedex.yanyu.vo.indexad.AdVariables;
import com.galvedex.yanyu.vo.locationmark.LocationMarkVariables;
import com.galvedex.yanyu.vo.locationmark.TodayMarkModelVariables;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.galvedex.yanyu.vo.message.MessageVariables;
import com.galvedex.yanyu.vo.message.PrivateMessageVariables;
import com.galvedex.yanyu.vo.my.MyDaShangVariables;
import com.galvedex.yanyu.vo.my.MyJoinVariables;
import com.galvedex.yanyu.vo.my.MyLikeVariables;
import com.galvedex.yanyu.vo.my.MyListVariables;
import com.galvedex.yanyu.vo.my.MyPostVariables;
import com.galvedex.yanyu.vo.my.MyPublicVariables;
import com.galvedex.yanyu.vo.my.MyRepliesVariables;
import com.galvedex.yanyu.vo.my.MyVariables;
import com.galvedex.yanyu.vo.plaza.PlazaVariables;
import com.galvedex.yanyu.vo.postpage.PostPageVariables;
import com.galvedex.yanyu.vo.search_result.SearchAllResultVariables;
import com.galvedex.yanyu.vo.search_result.SearchResultVariables;
import com.galvedex.yanyu.vo.square.SquareVariables;
import com.galvedex.yanyu.vo.systemmsg.SysMsgNotReadModelVariables;
import com.galvedex.yanyu.vo.systemmsg.SystemMsgVariables;
import com.galvedex.yanyu.vo.theme.ThemeVariable;
import com.galvedex.yanyu.vo.threaddetail.FastReplyVariables;
import com.galvedex.yanyu.vo.threaddetail.ThreadDetailVariables;
import com.galvedex.yanyu.vo.user.PmUserVariables;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * Every member is static, and each request method returns as soon as the request is queued.
 * Callers must therefore not expect their callback to have run when the method returns. The only
 * state kept between calls is the loading dialog.
 */
public class HttpRequest {

    private static final boolean DEBUG = true;
    /**
     * Log tag used by the status-code log lines inside the handlers; many methods log their URLs
     * under other literal tags instead.
     */
    private static final String TAG = "HttpRequest";
    /**
     * Charset name passed to most JsonHttpResponseHandler constructors so that response bodies are
     * decoded as UTF-8. getBoard and getFollowers build their handlers without it and so fall back
     * to the library default charset.
     */
    private static final String ENCODING = "UTF-8";
    private static ProgressDialog pd = null;
    /**
     * The single loading dialog shared by all requests. createLoadingDialog builds it only while
     * this is null and otherwise reuses it, together with the Context it was built with.
     * hideLoadingDialog dismisses it and sets the field back to null, and only then can the next
     * create bind a new Context.
     */
    private static Dialog loadingDialog = null;
    
    /**
     * 显示缓存内容
     * 
     * */
    public static void sendCacheContent(String newUrl, AsyncHttpResponseHandler handler){
    	// The cache form is chosen by handler type: a JsonHttpResponseHandler gets the cached JSON
    	// object for the URL, and any other handler gets the raw cached string. The handler's
    	// methods are called directly on the current thread, so unlike a network request the
    	// result is delivered before this method returns.
    	if (handler instanceof JsonHttpResponseHandler) {
			// The URL string itself is the cache key, so a hit needs exactly the same string that
			// was stored, including parameter order and any repeated parameters.
			JSONObject cacheTemp = Utils.getCacheContentToJson(newUrl);
			// A missing cache entry is reported like a network error. The old-style
			// onFailure(Throwable, String) receives a fixed message, and no success callback
			// follows.
			if (cacheTemp == null) {
				handler.onFailure(new Exception("无法访问网络"), "无法访问网络");
			} else {
				((JsonHttpResponseHandler) handler).onSuccess(cacheTemp);
			}
    	} else {
			String cacheTemp = Utils.getCacheContent(newUrl);
			// TextUtils.isEmpty treats both null and "" as a miss, so an empty cached body is
			// never passed to onSuccess.
			if (TextUtils.isEmpty(cacheTemp)) {
				handler.onFailure(new Exception("无法访问网络"), "无法访问网络");
			} else {
				handler.onSuccess(cacheTemp);
			}
    	}
    	
    }
    /**
     * 广场列表
     *
     * @param page 页码
     *
     */
    public static void getSquareList(final Context context,
                                       int page,
                                       String module,
                                       String fid,
                                       String orderby,
                                       String lastpost,
                                       String showPD,
                                       final HttpRequestCallBack<CDFanerVO> callBack) {

    	// Two URL shapes are built. Module "thread_list" requests forumdisplay at API version 4,
    	// and any other module requests topicnew at version 3 with order and lastdateline values.
    	// module must be non-null because equals is called on it.
    	String url = null;
    	// A fid of "0" means no forum filter and drops the fid parameter. Any other value,
    	// including null, is appended as text. For example, fid "12" with page 2 gives
    	// "&fid=12&page=2", while fid "0" with page 2 gives only "&page=2".
    	String tempFid = (TextUtils.equals("0", fid)) ? "" : "&fid="+fid;
    	tempFid = tempFid + "&page=" + page;
    	if (module.equals("thread_list")) {
			// orderby is appended raw after tempFid, so in this branch the caller must pass it
			// already prefixed with its own "&name=" part. An empty string adds nothing.
			url = "http://forum.example//api/mobile/?version=4&module=forumdisplay"
				+ tempFid + orderby;
		} else {
			// Here orderby is a bare value placed after "&order=", and lastpost goes in unencoded.
			// tempFid already ends with the page, so for fid "0" and page 3 the query reads
			// "&page=3&page=3&order=...&lastdateline=...".
			url = "http://forum.example/api/mobile/?version=3&module=topicnew"
				+ "&page=" + page + tempFid
				+ "&order=" + orderby
				+ "&lastdateline=" + lastpost;
		}
    	Log.e("yanyu", "url=" + url);
        // Copied into a final local because both the anonymous handler and SquareListHandler
        // capture it. On the offline branch it is also the cache key.
        final String newUrl = url;
		// When Utils.checkNet reports no network, nothing is sent and the answer comes only from
		// the cache entry stored under this exact URL string.
		if (!Utils.checkNet(context)) {
			sendCacheContent(newUrl, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(Throwable e, String errorMsg) {
					super.onFailure(e, errorMsg);
					// A cache miss arrives here synchronously. Exceptions thrown by the caller's
					// callback are swallowed so they cannot propagate into the code that called
					// getSquareList.
					try {
						callBack.onFailure(errorMsg);
					} catch (Exception e1) {

					}

				}

				@Override
				public void onSuccess(JSONObject cacheTemp) {
					super.onSuccess(cacheTemp);
                    CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
					try {
                        // Cached JSON is parsed with SquareVariables.convert2SquareInfo. A parse
                        // error, or an exception from callBack.onSuccess, ends in a single
                        // callBack.onFailure carrying the exception message, which may be null.
                        cdFanerVO = SquareVariables.convert2SquareInfo(context,cacheTemp,cdFanerVO);
						callBack.onSuccess(cdFanerVO);
					} catch (Exception e1) {
						try {
							callBack.onFailure(e1.getMessage());
						} catch (Exception e2) {

						}
					}
				}
				
				
			});
		} else {
			// With a network, parsing and callback delivery are left entirely to
			// SquareListHandler, which receives the URL, the context and the callback.
			HttpAPI.getAsyncHttpClient(context).get(newUrl, new SquareListHandler(ENCODING, newUrl,context, callBack));

		}
    }


    /**
     * 个人主页
     *
     * @param page 页码
     *
     */
    public static void getHome(final Context context,
                                     int page, String dialogMsg, String hash,
                                     final HttpRequestCallBack<CDFanerVO> callBack) {

        // A null hash omits the uid parameter; otherwise hash is sent as uid. For hash "42" and
        // page 1 the query ends "&uid=42&page=1". The logged URL is built separately from the
        // requested one by an identical expression.
        Log.e("HttpRequest","---url---" + "http://forum.example/api/mobile/?version=4&module=home" + (hash == null? "" : ("&uid=" + hash)) + "&page=" + page);
        List<Cookie> cookies = HttpAPI.getCookies(context).getCookies();
        for (Cookie cookie : cookies) {
        }
        // No loading dialog is opened here, yet both branches call hideLoadingDialog. Finishing
        // this request therefore closes any dialog another request currently has open.
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=4&module=home" + (hash == null? "" : ("&uid=" + hash)) + "&page=" + page, new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                // The callback is invoked inside try so that an exception it throws cannot skip
                // the hideLoadingDialog call that follows.
                try {
                    callBack.onFailure(e.getMessage());

                } catch (Exception e1) {

                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode);
                Log.e(TAG, "---请求数据成功---");
                CDFanerVO<Variables> cdfaner = new CDFanerVO<>();
                try {
                    // MyVariables.convert fills a new CDFanerVO from the JSON. Any exception from
                    // it or from callBack.onSuccess becomes one onFailure call with that
                    // exception's message.
                    cdfaner = MyVariables.convert(context,response,cdfaner);
                    callBack.onSuccess(cdfaner);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();
            }
        });
    }


    /**
     * 首页广告
     *
     */
    public static void getIndexAd(final Context context,
                                  final HttpRequestCallBack<CDFanerVO> callBack) {

        // Neither opens nor closes the shared dialog: no createLoadingDialog here, and neither
        // branch calls hideLoadingDialog. An advert fetch can therefore run alongside another
        // request without affecting its dialog.
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=indexad", new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());

                } catch (Exception e1) {

                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    // AdVariables.convert2AdInfo maps the response. A throw from it, or from
                    // callBack.onSuccess itself, is routed to callBack.onFailure instead.
                    cdFanerVO = AdVariables.convert2AdInfo(context,response,cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }

            }
        });
    }

    /**
     * 微博登陆
     *
     * @param uid 微博id
     * @param access_token token
     * @param screenName 微博的昵称
     *
     */
    public static void wbLogin(final Context context,
                                final String dialogMsg,
                                final String uid,
                                final String access_token,
                                final String screenName,
                                final HttpRequestCallBack<CDFanerVO> callBack) {

        // The dialog is opened before the request so it covers the whole round trip. Both branches
        // below close it whether login succeeds or fails.
        createLoadingDialog(context, dialogMsg);
        // Only screenName is URL-encoded, using the one-argument URLEncoder.encode, which applies
        // the platform default charset and turns spaces into '+'. access_token and uid go in as
        // given. screenName must be non-null, because encode throws on null before any request is
        // sent.
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/sso/wb/callback2.php" + "?access_token=" + access_token + "&uid=" + uid + "&screen_name=" + URLEncoder.encode(screenName) ,new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());

                } catch (Exception e1) {

                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode);
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    // Replies from this endpoint are parsed with the same converter as the
                    // password login in doLogin and the QQ login below, so all three hand the
                    // caller the same kind of VO.
                    cdFanerVO = LoginVariables.convertLoginReturnToLoginInfo(context,response,cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();

            }
        });
    }


    /**
     * QQ登陆
     *
     * @param openid QQ用户id
     * @param access_token token
     * @param screenName QQ昵称
     *
     */
    public static void qqLogin(final Context context,
                               final String dialogMsg,
                               final String openid,
                               final String access_token,
                               final String screenName,
                               final HttpRequestCallBack<CDFanerVO> callBack) {

        // Same request shape and parsing as wbLogin, against the QQ callback path. openid is sent
        // under the parameter name uid.
        createLoadingDialog(context, dialogMsg);
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/sso/qq/callback2.php" + "?access_token=" + access_token + "&uid=" + openid + "&screen_name=" + URLEncoder.encode(screenName) ,new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());

                } catch (Exception e1) {

                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode);
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    cdFanerVO = LoginVariables.convertLoginReturnToLoginInfo(context,response,cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();

            }
        });
    }


    /**
     * 广场首页
     *
     * @param page 页码
     *
     */
    public static void plazaIndex(final Context context, final String dialogMsg,

                     int page, final HttpRequestCallBack<CDFanerVO> callBack) {
    	// No loading dialog is involved: nothing is opened here and neither branch calls
    	// hideLoadingDialog. dialogMsg is not read.
    	Log.e("yanyu", "http://forum.example//api/mobile/?version=3&module=forumindex" + "&page=" + page);
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example//api/mobile/?version=3&module=forumindex" + "&page=" + page ,new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());

                } catch (Exception e1) {

                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                // Only page 1 is written to the cache, and it is written before conversion, so a
                // first-page reply is cached even if parsing it then fails. page can be read
                // inside the handler because it is never reassigned.
                if (page == 1) {
                	Log.e("yanyu", "首页刷新是否都缓存？response=" + response.toString());
                	// CacheHelper.init receives the context immediately before getInstance, the
                	// same sequence getBoardList uses.
                	CacheHelper.init(context);
                	CacheHelper.getInstance().setSearchIndex(response.toString());
				}
                
                try {
                    cdFanerVO = PlazaVariables.convert(context, response, cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
            }
        });
    }

    /**
     * 我的消息
     *
     * @param page 页码
     *
     */
    public static void getMyNotice(final Context context, String noticeType, int page, String loadDialogMessage,
                                     final HttpRequestCallBack<CDFanerVO> callBack) {
        // The dialog is opened unconditionally, so a null or empty message still shows the dialog.
        createLoadingDialog(context, loadDialogMessage);

        // noticeType selects the filter: "follower" and "like" each add a noticetype parameter,
        // and any other value leaves the base URL unchanged. A null noticeType throws here,
        // because equals is called on it.
        String url = "http://forum.example/api/mobile/?version=3&module=mynotice";
        if (noticeType.equals("follower")) {
            url = url + "&noticetype=follower";
        } else if (noticeType.equals("like")) {
            url = url + "&noticetype=like";
        }

        Log.e("HttpRequest","MY_NOTICE:" + url + "&page=" + page);
        // The page is appended at send time after the optional filter, for example
        // "...&noticetype=like&page=2".
        HttpAPI.getAsyncHttpClient(context).get(url + "&page=" + page, new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());

                } catch (Exception e1) {

                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    // MessageVariables.convertToCdfaner takes the VO before the JSON, the reverse
                    // argument order of most converters in this class.
                    cdFanerVO = MessageVariables.convertToCdfaner(context,cdFanerVO,response);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * 更新头像
     *
     * @param dialogMsg 加载框提示文字
     * @param file0 上传的图片路径
     * @param file1 上传的图片路径
     * @param file2 上传的图片路径
     *
     */
    public static void updateUserAvatar(final Context context,
                               final String dialogMsg,
                               final String file0,
                               final String file1,
                               final String file2,
                               final HttpRequestCallBack<CDFanerVO> callBack) {

        createLoadingDialog(context, dialogMsg);
        // A plain GET with no parameters. The three file paths, the callback and the context all
        // go to UpdateAvatarHandler, and this method itself does not close the dialog it opened.
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=setavatar" ,new UpdateAvatarHandler(ENCODING, callBack, context, file0, file1, file2));
    }


    /**
     * 搜索
     *
     * @param dialogMsg 加载框提示文字
     * @param searchWords 搜索内容
     *
     */
    public static void searchResult(final Context context,
                                        final String dialogMsg,
                                        final String searchWords,
                                        final HttpRequestCallBack<CDFanerVO> callBack) {
    	// searchWords is encoded with the default-charset URLEncoder.encode, so spaces become '+'
    	// and non-ASCII text is percent-encoded. A null value throws before anything is sent. The
    	// encoding is done once for the log and again for the request.
    	Log.e("yanyu", "http://forum.example/api/mobile/?version=3&module=search" + "&srchtxt=" + URLEncoder.encode(searchWords));

        createLoadingDialog(context, dialogMsg);
        // Parsing and delivery of the result, and any closing of the dialog, are left to
        // SearchResultHandler.
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=search" + "&srchtxt=" + URLEncoder.encode(searchWords), new SearchResultHandler(ENCODING,callBack,context));
    }


    /**
     * 搜索人
     *
     * @param dialogMsg 加载框提示文字
     * @param searchName 搜索的用户的昵称
     *
     */
    public static void searchUser(final Context context,
                                      final String dialogMsg,
                                      final String searchName,
                                      final HttpRequestCallBack<CDFanerVO> callBack) {

        createLoadingDialog(context, dialogMsg);
        Log.e("HttpRequest","http://forum.example/api/mobile/?version=3&module=searchuser" + "&username=" + URLEncoder.encode(searchName));
        // Only the username is encoded; the result is parsed with SearchResultVariables.convert.
        HttpAPI.getAsyncHttpClient(context).get ("http://forum.example/api/mobile/?version=3&module=searchuser" + "&username=" + URLEncoder.encode(searchName), new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    // When StringUtils.isEmpty reports the exception message empty, a fixed text
                    // is sent instead, so the caller always has a failure reason to display.
                    if (StringUtils.isEmpty(e.getMessage())) {
                        callBack.onFailure("数据加载失败！");
                    } else {
                        callBack.onFailure(e.getMessage());
                    }

                } catch (Exception e1) {

                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    cdFanerVO = SearchResultVariables.convert(context,response,cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();

            }
        });
    }



    /**
     * 修改个人资料
     *
     * @param dialogMsg 加载框提示文字
     * @param formHash 验证字符串
     * @param gender 性别
     * @param sightml 签名
     *
     */
    public static void updateUserinfo(final Context context,
                          final String dialogMsg,
                          final String formHash,
                          final String gender,
                          final String sightml,
                          final HttpRequestCallBack<CDFanerVO> callBack) {

        createLoadingDialog(context, dialogMsg);

        RequestParams params = new RequestParams();
        // profilesubmit and formhash are always sent. formHash is passed through as given.
        params.add("profilesubmit", "true");
        params.put("formhash", formHash);
        // gender and sightml are added only when non-null, so the body carries just the fields the
        // caller supplied. Passing null for one leaves it out of the form entirely.
        if (gender != null) {
            params.put("gender", gender);
        }
        if (sightml != null) {
            params.put("sightml", sightml);
        }


        // op=base rides in the query string, while the profile fields travel in the form body of
        // the POST.
        HttpAPI.getAsyncHttpClient(context).post("http://forum.example/api/mobile/?version=3&module=userinfo" + "&op=base", params, new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    if (StringUtils.isEmpty(e.getMessage())) {
                        callBack.onFailure("修改资料失败！");
                    } else {
                        callBack.onFailure(e.getMessage());
                    }

                } catch (Exception e1) {

                }
                hideLoadingDialog();

            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    // The reply goes through the generic CDFanerVO.convert rather than an
                    // endpoint-specific converter; sendPm and renovateUserInfo do the same.
                    cdFanerVO = CDFanerVO.convert(context,response,cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();

            }
        });
    }


    /**
     * 我的关注
     *
     * @param dialogMsg 加载框提示文字
     * @param page 页码
     * @param uid 用户id
     *
     */
    public static void getMyFollowing(final Context context,
								      int page,
								      final String dialogMsg,
								      String uid,
                                      final HttpRequestCallBack<CDFanerVO> callBack) {
    	// The null check comes second, but "".equals(null) is false, so a null dialogMsg passes
    	// the first test and is stopped by the second without throwing. Only a non-empty message
    	// opens the dialog.
    	if (!"".equals(dialogMsg) && dialogMsg != null) {
    		createLoadingDialog(context, dialogMsg);

		}

        // uid and page are concatenated unencoded. A null uid becomes the literal text "null" in
        // the query, for example "&uid=null&page=1".
        Log.e("HttpRequest","http://forum.example/api/mobile/?version=3&module=myfollowing" + "&uid=" + uid + "&page=" + page);
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=myfollowing" + "&uid=" + uid + "&page=" + page ,new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                        callBack.onFailure(e.getMessage());

                } catch (Exception e1) {
                    
                }
                // hideLoadingDialog runs even when this call opened no dialog, so it also closes a
                // dialog opened by another request.
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdfaner = new CDFanerVO<>();
                try {
                    // Following and follower lists share FollowVariables.convert, so both produce
                    // the same VO shape.
                    cdfaner = FollowVariables.convert(context,response,cdfaner);
                    callBack.onSuccess(cdfaner);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }

                hideLoadingDialog();
            }
        });
    }




    /**
     * 我的粉丝
     *
     * @param dialogMsg 加载框提示文字
     * @param page 页码
     * @param uid 用户id
     *
     */
    public static void getMyFollower(final Context context,
                               int page,
                               final String dialogMsg,
                               String uid,
                               final HttpRequestCallBack<CDFanerVO> callBack) {

        // Unlike getMyFollowing, this always opens the dialog, even for a null or empty message.
        createLoadingDialog(context, dialogMsg);
        Log.e("HttpRequest","http://forum.example/api/mobile/?version=3&module=myfollower" + "&uid=" + uid + "&page=" + page);
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=myfollower" + "&uid=" + uid + "&page=" + page ,new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());

                } catch (Exception e1) {

                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdfaner = new CDFanerVO<>();
                try {
                    cdfaner = FollowVariables.convert(context,response,cdfaner);
                    callBack.onSuccess(cdfaner);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();

            }
        });
    }



    /**
     * 关注用户
     *
     * @param dialogMsg 加载框提示文字
     * @param fuid 要关注的用户的用户id
     *
     */
    public static void addFollow(final Context context,
                                 final String formhash,
                                 String fuid,
                                final String dialogMsg,
                                final HttpRequestCallBack<CDFanerVO> callBack) {

    	
        // No dialog is opened. formhash is sent under the parameter name hash, both values go into
        // the query unencoded, and AddFollowHandler handles the reply.
        Log.e("HttpRequest","http://forum.example/api/mobile/?version=3&module=addfollow" + "&hash=" + formhash + "&fuid=" + fuid);
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=addfollow" + "&hash=" + formhash + "&fuid=" + fuid, new AddFollowHandler(ENCODING,callBack, context));
    }



    /**
     * 取消关注
     *
     * @param dialogMsg 加载框提示文字
     * @param fuid 要取消关注的用户的用户id
     *
     */
    public static void delFollow(final Context context,
                                 String fuid,
                                 final String dialogMsg,
                                 final HttpRequestCallBack<CDFanerVO> callBack) {

        // Only fuid is sent, with no hash value. The dialog is opened before the request, and
        // DelFollowHandler receives the reply.
        createLoadingDialog(context, dialogMsg);
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=delfollow" + "&fuid=" + fuid, new DelFollowHandler(ENCODING,callBack, context));
    }


    /**
     * 我的私信
     *
     * @param dialogMsg 加载框提示文字
     * @param page 页码
     *
     */
    public static void getMyPm(final Context context,
                                 int page,
                                 final String dialogMsg,
                                 final HttpRequestCallBack<CDFanerVO> callBack) {

        createLoadingDialog(context, dialogMsg);

        // Only the page number varies. PrivateMessageVariables.convertToCdfaner builds the VO,
        // again with the VO argument before the JSON.
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=mypm" + "&page=" + page ,new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());

                } catch (Exception e1) {

                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    cdFanerVO = PrivateMessageVariables.convertToCdfaner(context,cdFanerVO,response);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();
            }
        });
    }


    /**
     * 获取所有的版块
     *
     * @param dialogMsg 加载框提示文字
     *
     */
    public static void getBoard(final Context context,
                               final String dialogMsg,
                               final HttpRequestCallBack<CDFanerVO> callBack) {
        // The null check is first here, the opposite order from getMyFollowing. Both orders accept
        // null without throwing and open the dialog only for a non-empty message.
        if (dialogMsg != null && !"".equals(dialogMsg)) {
            createLoadingDialog(context,dialogMsg);

		}
        // This handler is built without ENCODING, so the body is decoded with the library's
        // default charset rather than the UTF-8 used elsewhere.
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=getboard" ,new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());

                } catch (Exception e1) {

                }
                hideLoadingDialog();

            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                Log.e(TAG, "response:" + response.toString());
                try {
                    // Board data is parsed with the same SquareVariables.convert2SquareInfo used
                    // for the cached square list.
                    cdFanerVO = SquareVariables.convert2SquareInfo(context,response,cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * 获取关注的用户
     *
     * @param dialogMsg 加载框提示文字
     *
     */
    public static void getFollowers(final Context context,
                                final String dialogMsg,
                                final HttpRequestCallBack<CDFanerVO> callBack) {

        createLoadingDialog(context, dialogMsg);
        // Logged at verbose level. Like getBoard, this handler has no explicit charset.
        Log.v(TAG, "http://forum.example/api/mobile/?version=3&module=following");
        HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=following" ,new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());

                } catch (Exception e1) {

                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdfaner = new CDFanerVO<>();
                try {
                    // PmUserVariables.convert turns the following list into the VO.
                    cdfaner = PmUserVariables.convert(context,response,cdfaner);
                    callBack.onSuccess(cdfaner);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();
            }
        });
    }


    /**
     * 发私信
     *
     * @param dialogMsg 加载框提示文字
     * @param post_params 请求参数
     *
     */
    public static void sendPm(final Context context,
                                 final String dialogMsg,
                                 Map<String, String> post_params,
                                 final HttpRequestCallBack<CDFanerVO> callBack) {

        createLoadingDialog(context, dialogMsg);
        // RequestParams(Map) makes every map entry a form field, so the caller's map defines the
        // whole body. handlekey and pmsubmit are fixed in the query string.
        RequestParams params = new RequestParams(post_params);
        HttpAPI.getAsyncHttpClient(context).post("http://forum.example/api/mobile/?version=3&module=sendpm&handlekey=pmsend&pmsubmit=true" ,params,new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());

                } catch (Exception e1) {

                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    // Parsed with the generic CDFanerVO.convert, like updateUserinfo.
                    cdFanerVO = CDFanerVO.convert(context,response,cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();
            }
        });
    }


    /**
     * 帖子明细页
     *
     * @param dialogMsg 加载框提示文字
     *
     */
    public static void getThreadDetail(final Context context,
                              final String dialogMsg,
                              int page,
                              String tid,
                              int ppp,
                              final HttpRequestCallBack<CDFanerVO> callBack) {

    	// tid, page and ppp are placed in the query in that order. With tid "100", page 2 and ppp
    	// 10 the query ends "&tid=100&page=2&ppp=10".
    	String tempUrl = "http://forum.example/api/mobile/?version=3&module=viewthread" + "&tid=" + tid + "&page=" + page + "&ppp=" + ppp;
    	Log.e("yanyu", "tempUrl=" + tempUrl);
    	// The dialog is optional here. getDetail below builds the same URL but always opens it.
    	if (!"".equals(dialogMsg) && dialogMsg != null) {
			createLoadingDialog(context, dialogMsg);
		}
        HttpAPI.getAsyncHttpClient(context).get(tempUrl ,new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());

                } catch (Exception e1) {

                }
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    // Both thread-detail methods share
                    // ThreadDetailVariables.convertResponseToDetail, so their callbacks receive
                    // the same VO shape.
                    cdFanerVO = ThreadDetailVariables.convertResponseToDetail(context,response,cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();
            }
        });
    }
    
    /**
     * 帖子明细页
     *
     * @param dialogMsg 加载框提示文字
     *
     */
    public static void getDetail(final Context context,
    		final String dialogMsg,
    		int page,
    		String tid,
    		int ppp,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	
    	// Identical URL and parsing to getThreadDetail. The only difference is that the dialog
    	// below is opened unconditionally, even for a null or empty message.
    	String tempUrl = "http://forum.example/api/mobile/?version=3&module=viewthread" + "&tid=" + tid + "&page=" + page + "&ppp=" + ppp;
    	Log.e("yanyu", "tempUrl=" + tempUrl);
		createLoadingDialog(context, dialogMsg);
    	HttpAPI.getAsyncHttpClient(context).get(tempUrl ,new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
    			Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
    			try {
    				callBack.onFailure(e.getMessage());
    				
    			} catch (Exception e1) {
    				
    			}
    			hideLoadingDialog();
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
    			Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			try {
    				cdFanerVO = ThreadDetailVariables.convertResponseToDetail(context,response,cdFanerVO);
    				callBack.onSuccess(cdFanerVO);
    			} catch (Exception e) {
    				try {
    					callBack.onFailure(e.getMessage());
    				} catch (Exception e1) {

    				}
    			}
    			hideLoadingDialog();
    		}
    	});
    }
    

    /**
     * 顶帖子
     *
     * @param dialogMsg 加载框提示文字
     * @param tid 帖子的id
     *
     */
    public static void like(final Context context,
                                 final String dialogMsg,
                                 String tid,
                                 final HttpRequestCallBack<CDFanerVO> callBack) {

    	// No dialog is opened. The tid goes into the query unencoded, and LikeHandler receives the
    	// reply.
    	String url = "http://forum.example/api/mobile/?version=3&module=like"+"&tid=" + tid;
    	Log.e("HttpRequest", url);
        HttpAPI.getAsyncHttpClient(context).get(url, new LikeHandler(ENCODING, callBack, context));
    }

    /**
     * 回帖
     *
     * @param dialogMsg 加载框提示文字
     * @param formHash 验证字符串
     * @param fid 板块id
     * @param tid 帖子id
     * @param map 参数类
     *
     */
    public static void reply(final Context context,
    		final String dialogMsg,
			final String formHash,
			final String fid,
    		final String tid,
    		Map<String, String> map,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	// The dialog is opened first. formHash, fid and tid travel in the query string, while the
    	// reply content comes from map as the POST body.
    	createLoadingDialog(context, dialogMsg);
    	
    	String url = "http://forum.example/api/mobile/?version=4&module=sendreply&submodule=checkpost&replysubmit=yes&handlekey=fastpost" + "&formhash=" + formHash
    			+ "&fid=" + fid + "&tid=" + tid;
    	
    	// Every map entry becomes a form field, so the caller controls the body's field names.
    	RequestParams params = new RequestParams(map);
		
		Log.e("yanyu", "reply_params=" + params.toString());
    	
        HttpAPI.getAsyncHttpClient(context).post(url, params, new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
    			Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
    			Log.e(TAG, "--回复失败返回结果e.getMessage()--" + e.getMessage());
    			try {
    				callBack.onFailure(e.getMessage());
    				
    			} catch (Exception e1) {
    				
    			}
    			hideLoadingDialog();
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
    			Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
    			Log.e(TAG, "--回复成功返回结果response.toString()--" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			try {
    				// FastReplyVariables.convert parses the reply. The following
    				// getVariables().getHongbao() call needs a non-null Variables; if it throws,
    				// the catch turns the whole reply into onFailure instead of onSuccess.
    				cdFanerVO = FastReplyVariables.convert(context,response,cdFanerVO);
                    String message = cdFanerVO.getVariables().getHongbao();
                    if(!TextUtils.isEmpty(message)){
                        message.equals("0");
                    }
    				callBack.onSuccess(cdFanerVO);
    			} catch (Exception e) {
    				try {
    					callBack.onFailure(e.getMessage());
    				} catch (Exception e1) {

    				}
    			}
    			hideLoadingDialog();
    		}
    	});
    }

    /**
     * 发帖
     *
     * @param dialogMsg 加载框提示文字
     * @param post_params 请求参数
     *
     */
    public static void newThread(final Context context,
                                 final String dialogMsg,
                                 Map<String, String> post_params,
                                 final HttpRequestCallBack<CDFanerVO> callBack) {

        createLoadingDialog(context, dialogMsg);

        RequestParams params = new RequestParams(post_params);
        Log.e("yanyu", "post_params=" + params.toString());
        // The Context overload of post associates the request with this Context inside the
        // library, which library-level cancellation by Context relies on. NewThreadHandler also
        // receives the dialog text and the original map.
        HttpAPI.getAsyncHttpClient(context).post(context, "http://forum.example/api/mobile/?version=4&module=newthread&submodule=checkpost&topicsubmit=yes", params, new NewThreadHandler(ENCODING,callBack, context, dialogMsg, post_params));
    }


    /**
     * Password login. from, nickname, openid and msg are URL-encoded into the query and must all
     * be non-null, since encode throws on null. username and password go only in the POST body. No
     * dialog is opened. The failure branch shows a toast instead of calling the callback, so
     * callBack.onFailure is reached only when handling the success reply throws.
     */
    public static void doLogin(final Context context,
            final String loadingDialog,
            String username,
            String password,
            boolean needQuestion,
            String questionid,
            String secAnswer,
            String from,
            String nickname,
            String openid,
            String msg,
            final HttpRequestCallBack<CDFanerVO> callBack) {

		String fullLoginUrl = "http://forum.example/api/mobile/?version=3&module=login&loginsubmit=yes&loginfield=auto&submodule=checkpost&lssubmit=yes&mobiletype=1"
			+ "&from=" + URLEncoder.encode(from)
			+ "&nickname=" + URLEncoder.encode(nickname)
			+ "&openid=" + URLEncoder.encode(openid)
			+ "&msg=" + URLEncoder.encode(msg);
		// Credentials are kept out of the URL and sent as form fields of the POST body.
		RequestParams loginParams = new RequestParams();
		loginParams.put("username", username);
		loginParams.put("password", password);
		// The security question id and answer are added only when needQuestion is true; otherwise
		// those two arguments are ignored.
		if (needQuestion) {
			loginParams.put("questionid", questionid);
			loginParams.put("answer", secAnswer);
		}
    	// 日志中隐藏密码
    	Log.v("url", fullLoginUrl);
        HttpAPI.getAsyncHttpClient(context).post(fullLoginUrl, loginParams, new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    // TextUtils.isEmpty treats a null message as empty, so in that case the
                    // login_error string resource is shown instead.
                    if (TextUtils.isEmpty(e.getMessage())) {
						Utils.showToast(context, R.string.login_error);
					} else {
						Utils.showToast(context, e.getMessage());
					}

                } catch (Exception e1) {

                }
                
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode);
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    cdFanerVO = LoginVariables.convertLoginReturnToLoginInfo(context,response,cdFanerVO);
                    // Logging dereferences getVariables().getUserinfo(). If either is null, the
                    // exception is caught below and the caller receives onFailure even though
                    // conversion itself succeeded.
                    Log.v("logininfo", cdFanerVO.getVariables().getUserinfo().toString());
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                
            }
        });
    }
    
    
    
    /**
     * 获得pid所在楼层的信息
     * 
     * */
    public static void getTidPage (final Context context,
			String loadingDialogMsg,
			String ptid,
			String pid,
			final JsonHttpResponseHandler handler) {
    	// Unlike the other methods, the caller passes a raw JsonHttpResponseHandler. Only its
    	// onSuccess(JSONObject) is ever called, with the unconverted response, and only on
    	// success.
    	createLoadingDialog(context, loadingDialogMsg);
    	String url = "http://forum.example/api/mobile/?version=3&module=getpostfloor"
    			+ "&ptid=" + ptid + "&pid=" + pid;
    	Log.d("HttpRequest", "url:" + url);
    	HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(ENCODING) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    if (TextUtils.isEmpty(e.getMessage())) {
						// Failures are shown as a toast and are not forwarded to handler, so the
						// caller gets no signal on failure except that the dialog closes.
						Utils.showToast(context, "获取帖子信息失败");
					} else {
						Utils.showToast(context, e.getMessage());
					}

                } catch (Exception e1) {

                }
                hideLoadingDialog();

			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				
				Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
				try {
					// Exceptions from the caller's handler are swallowed so that hideLoadingDialog
					// still runs afterwards.
					handler.onSuccess(response);

				} catch (Exception e) {

				}
				
				hideLoadingDialog();
				
			}
		});
    }

    /**
     * 私信详情
     */
    public static void getPrivateMsgList(final Context context,final String loadingDialogMsg, final String touid,final int page,final HttpRequestCallBack<CDFanerVO> callBack){
        createLoadingDialog(context, loadingDialogMsg);
        // Asks for one page of the conversation with touid; both values are concatenated
        // unencoded.
        String url = "http://forum.example/api/mobile/?version=3&module=mypm&subop=view"
                + "&touid=" + touid + "&page=" + page;
        Log.d("HttpRequest", "url:" + url);
        HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    if (TextUtils.isEmpty(e.getMessage())) {
                        // Network failures become a toast and are not passed to callBack. Only a
                        // conversion error reaches callBack.onFailure.
                        Utils.showToast(context, "获取私信失败");
                    } else {
                        Utils.showToast(context, e.getMessage());
                    }

                } catch (Exception e1) {

                }
                hideLoadingDialog();

            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);

                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    // This conversation view is parsed with MessageVariables.convert, not the
                    // convertToCdfaner used by getMyNotice.
                    cdFanerVO = MessageVariables.convert(context, response, cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }

                hideLoadingDialog();

            }
        });
	}
    
    /**
     * 获取post page
     * 
     * */
    public static void getPostPage (final Context context,
    		final String dialogMsg,
    		String ptid,
    		String pid,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	if (!"".equals(dialogMsg) && dialogMsg != null) {
    		createLoadingDialog(context, dialogMsg);
		}
    	
    	// Same getpostfloor request as getTidPage, but the reply is converted through
    	// PostPageVariables and delivered to an HttpRequestCallBack.
    	HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=3&module=getpostfloor"
                + "&ptid=" + ptid + "&pid=" + pid, new JsonHttpResponseHandler(ENCODING) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    if (TextUtils.isEmpty(e.getMessage())) {
						// As in getTidPage, network failures are shown as a toast rather than sent
						// to the callback.
						Utils.showToast(context, "获取帖子信息失败");
					} else {
						Utils.showToast(context, e.getMessage());
					}

                } catch (Exception e1) {

                }
                hideLoadingDialog();

			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);

                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    cdFanerVO = PostPageVariables.convert(context, response, cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                
                hideLoadingDialog();
                
			}
		});
    }


    /**
     * 回复私信
     *
     * @param dialogMsg 加载框提示文字
     * @param formhash 验证字符串
     * @param message 要发送的信息
     * @param pmid 私信的id
     * @param touid 向哪个用户发送
     *
     */
    public static void sendPrivateMessage(final Context context,
                                          final String dialogMsg,
                                          String formhash,
                                          String message,
                                          String pmid,
                                          String touid,
                                    final HttpRequestCallBack<CDFanerVO> callBack) {
        createLoadingDialog(context, dialogMsg);
        // Same sendpm endpoint as sendPm, but the body is built here from four named fields
        // instead of a caller map. SendPrivateMessageHandler handles the reply.
        RequestParams params = new RequestParams();
        params.put("formhash", formhash);
        params.put("message", message);
        params.put("pmid", pmid);
        params.put("touid", touid);

        HttpAPI.getAsyncHttpClient(context).post("http://forum.example/api/mobile/?version=3&module=sendpm&handlekey=pmsend&pmsubmit=true",params,new SendPrivateMessageHandler(ENCODING,context,callBack));
    }


    /**
     * POSTs to the force_update endpoint with a plain AsyncHttpResponseHandler, so the reply
     * arrives as a String, not parsed JSON. Both outcomes are only logged, callBack is never
     * invoked, and no dialog is touched.
     */
    public static void getUpdateStatus(final Context context,final HttpRequestCallBack<CDFanerVO> callBack) {
        HttpAPI.getAsyncHttpClient(context).post("http://forum.example/api/mobile/?force_update", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                Log.e("danshen", "onFailure=" + content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // content must be non-null for the toString call; the body is logged exactly as
                // received.
                Log.e("danshen", "response:" + content.toString());
            }
        });
    }
    
    /**
     * 获取版块列表
     * 
     * */
    public static void getBoardList (final Context context,
			String dialogMsg,
			final String uid,
            final HttpRequestCallBack<CDFanerVO> callBack) {
    	
    	createLoadingDialog(context, dialogMsg);
    	Log.e("HttpRequest","http://forum.example//api/mobile/?version=3&module=forumindex");
    	// A fixed forumindex request; uid is used only as the cache key in the success branch, not
    	// sent to the server.
    	HttpAPI.getAsyncHttpClient(context).get("http://forum.example//api/mobile/?version=3&module=forumindex", new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());
                    
                } catch (Exception e1) {
                    
                }
                hideLoadingDialog();
    			
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                // setBoardList stores the raw reply for uid, and setBoardListTime is called for
                // the same uid, both before conversion runs. A reply that fails to parse is
                // therefore still cached.
                CacheHelper.init(context);
                CacheHelper.getInstance().setBoardList(response.toString(), uid);
                CacheHelper.getInstance().setBoardListTime(uid);
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    // BoardVariables.convert builds the VO from the same response that was just
                    // cached.
                    cdFanerVO = BoardVariables.convert(context, response, cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();
    		}
		});
    }
    
    /**
     * 
     * 版块关注
     * 
     * */
    public static void boardFollow (final Context context,
    		final String loadingDialogMsg,
			String fid,
			final String formhash,
			final HttpRequestCallBack<CDFanerVO> callBack) {
    	createLoadingDialog(context, loadingDialogMsg);
    	// fid is sent as id alongside formhash, both unencoded. BoardFollowHandler handles the
    	// reply.
    	String url = "http://forum.example//api/mobile/?version=3&module=favforum" + "&id=" + fid + "&formhash=" + formhash;
    	Log.v("HttpRequest", url);
    	HttpAPI.getAsyncHttpClient(context).get(url, new BoardFollowHandler(ENCODING, callBack, context));
    	
    }
    
    /**
     * 删除版块关注
     * 
     * */
    
    public static void boardFollowDelete (final Context context,
			final String loadingDialogMsg,
			String fid,
			final String formhash,
			final HttpRequestCallBack<CDFanerVO> callBack) {
		createLoadingDialog(context, loadingDialogMsg);
		// The fid argument goes out as favid to the delfav module, the same module cancelFav uses
		// for threads.
		String url = "http://forum.example//api/mobile/?version=3&module=delfav" + "&favid=" + fid + "&formhash=" + formhash;
    	Log.e("yanyu", "url=" + url);
		HttpAPI.getAsyncHttpClient(context).get(url, new BoardFollowDeleteHandler(ENCODING, callBack, context));
	}
    
    /***
     * 收藏
     * 
     * */
    
    public static void fav (final Context context,
			String loadingDialogMsg,
			String id,
			String formhash,
			final HttpRequestCallBack<CDFanerVO> callBack) {
    	// No dialog is opened. id and formhash go into the query, and FavHandler receives the
    	// reply.
    	String url = "http://forum.example//api/mobile/?version=3&module=favthread" + "&id=" + id + "&formhash=" + formhash;
    	Log.e("HttpRequest", "url=" + url);
    	HttpAPI.getAsyncHttpClient(context).get(url, new FavHandler(ENCODING, callBack, context));
    }
    
    /***
     * 获得收藏
     * 
     * */
    
    public static void getFav (final Context context,
    		String loadingDialogMsg,
    		int page,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	createLoadingDialog(context, loadingDialogMsg);
    	// Requests one page of the myfavthread module.
    	String url = "http://forum.example//api/mobile/?version=3&module=myfavthread" + "&page=" + page;
    	Log.e("HttpRequest", "url=" + url);
    	HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());
                    
                } catch (Exception e1) {
                    
                }
                hideLoadingDialog();
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
    			super.onSuccess(response);
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    // FavPostVariables.convert is shared with the other getFav overload, so both
                    // produce the same VO shape.
                    cdFanerVO = FavPostVariables.convert(context,response,cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();
    		}
		});
    }
    
    
    /**
     * 取消收藏
     * 
     * */
    public static void cancelFav (final Context context,
			String loadingDialogMsg,
			String id,
			String formhash,
			final HttpRequestCallBack<CDFanerVO> callBack) {
    	createLoadingDialog(context, loadingDialogMsg);
    	// Same delfav module as boardFollowDelete; id is sent as favid.
    	String url = "http://forum.example/api/mobile/?version=3&module=delfav" + "&favid=" + id + "&formhash=" + formhash;
    	Log.e("HttpRequest", "url=" + url);
    	HttpAPI.getAsyncHttpClient(context).get(url, new CancelFavHandler(ENCODING, callBack, context));
    }

    
    /**
     * 获取活动
     * */
    public static void huodongList (final Context context,
    		String loadingDialog,
    		int page,
    		String url,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	
    	// Opens the dialog only for a non-empty message. Null passes the first test and fails the
    	// second without throwing.
    	if (!"".equals(loadingDialog) && loadingDialog != null) {
    		createLoadingDialog(context, loadingDialog);

		}
    	// url is appended raw after the page, so it must be empty or start with '&'. Page 2 with
    	// url "&fid=3" gives "...&page=2&fid=3", and a null url appends the text "null".
    	String url1 = "http://forum.example//api/mobile/?version=4&module=activitylist" + "&page=" + page + url;
    	Log.e("yanyu", "dd=" + url1);
    	HttpAPI.getAsyncHttpClient(context).get(url1, new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());
                    
                } catch (Exception e1) {
                    
                }
                hideLoadingDialog();
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
    			Log.e("", "--活动列表返回的结果response.toString()---" + response.toString());
    			CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			try {
    				CDFanerVO<Variables> cdFanerVO1 = new CDFanerVO<>();
    				// HdVariables.convert2SquareInfo fills a separately created VO, and that VO is
    				// the one the callback receives.
    				cdFanerVO1 = HdVariables.convert2SquareInfo(context, response, cdFanerVO1);
    				callBack.onSuccess(cdFanerVO1);
    			} catch (Exception e) {
    				try {
    					callBack.onFailure(e.getMessage());
    				} catch (Exception e1) {

    				}
    			}
    			hideLoadingDialog();
    		}
		});
    }
    
    
    /**
     * 申请活动
     * */
    
    public static void huodongApply (final Context context,
    		final String loadingDialog,
    		String fid,
    		String pid,
    		String tid,
    		String telphone,
    		String name,
    		int gender,
    		String message,
    		String formhash,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	createLoadingDialog(context, loadingDialog);
    	// fid, formhash, tid and pid go in the query. The applicant's phone, message, real name
    	// and gender go in the POST body.
    	String url = "http://forum.example//api/mobile/?version=4&module=activityapplies"
    			+ "&fid=" + fid
    			+ "&formhash=" + formhash
    			+ "&tid=" + tid
    			+ "&pid=" + pid;
    	RequestParams params = new RequestParams();
    	params.put("mobile", telphone);
    	params.put("message", message);
    	params.put("realname", name);
    	// gender is sent as decimal text, for example 1 becomes "1".
    	params.put("gender", String.valueOf(gender));
    	Log.e("yanyu", "url=" + url);
    	Log.e("yanyu", "params=" + params.toString());
    	HttpAPI.getAsyncHttpClient(context).post(url, params, new HuodongApplyHandler(ENCODING, callBack, context));
    }


    /**
     * Delegates directly to HttpAPI.removeCookie; nothing else happens here.
     */
    public static void removeCookie() {
        HttpAPI.removeCookie();
    }

    /**
     * Delegates to HttpAPI.cancelRequest with the given Context. It does not touch loadingDialog,
     * so an open dialog stays up unless hideLoadingDialog is also called.
     */
    public static void cancelRequest(Context cx) {
        HttpAPI.cancelRequest(cx);
    }

    /**
     *
     * 修改密码
     *
     * */
    public static void editPwd (final Context context,
                                final String loadingDialog,
                                final String oldPwd,
                                final String newPwd,
                                final HttpRequestCallBack<CDFanerVO> callBack) {
        createLoadingDialog(context, loadingDialog);
        String url = "http://forum.example//api/mobile/?version=3&module=password";
        // Both passwords travel only in the POST body; the URL carries neither.
        RequestParams params = new RequestParams();
        params.put("oldpassword", oldPwd);
        params.put("newpassword", newPwd);
        // 日志中不输出密码
        Log.e("yanyu", "url=" + url);
        // EditPwdHandler takes the context before the callback, the reverse order from most named
        // handlers here.
        HttpAPI.getAsyncHttpClient(context).post(url, params, new EditPwdHandler(ENCODING, context, callBack));
    }

    /**
     *
     * 创建活动
     *
     * */
    public static void createHD (final Context context,
                                final String loadingDialog,
                                Map<String, String> post_params,
                                final HttpRequestCallBack<CDFanerVO> callBack) {
        createLoadingDialog(context, loadingDialog);
        // Mirrors newThread: the map becomes the body, the Context overload of post is used, and
        // CreateHdHandler also receives the dialog text and the original map.
        RequestParams params = new RequestParams(post_params);
        Log.e("yanyu", "post_params=" + params.toString());
        HttpAPI.getAsyncHttpClient(context).post(context, "http://forum.example//api/mobile/?version=4&module=newactivity", params, new CreateHdHandler(ENCODING, callBack, context, loadingDialog, post_params));
    }

    /**
     * 管理营员
     * */
    public static void manageMember (final Context context,
    		final String loadingDialog,
    		String tid,
    		String formhash,
    		String operation,
    		String[] applyid,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	createLoadingDialog(context, loadingDialog);
    	StringBuilder applyidarray = new StringBuilder();
    	// Each id becomes its own repeated applyidarray[] parameter. For {"7", "9"} this appends
    	// "&applyidarray[]=7&applyidarray[]=9". An empty array adds nothing, and a null array
    	// throws on length before any request.
    	for (int i = 0; i < applyid.length; i++) {
    		applyidarray.append("&applyidarray[]=" + applyid[i]);
		}
    	// tid, formhash and operation go into the query unencoded, followed by the id list built
    	// above.
    	String url = "http://forum.example//api/mobile/?version=3&module=activitymanage" + "&tid=" + tid + "&formhash=" + formhash
    			+ "&operation=" + operation + applyidarray.toString();
    	Log.e("yanyu", "url=" + url);
    	HttpAPI.getAsyncHttpClient(context).get(url, new ManageMemberHandler(ENCODING, callBack, context));
    }

    /**
     * Shares its URL shape with getReply, getMypost, getMylike, getMyjoin, getMyPublic and the
     * six-argument getFav. type is sent as the do parameter of module home at API version 4, and
     * the uid parameter is omitted when uid is null. The methods differ only in converter and
     * dialog handling; this one always opens the dialog and parses with MyListVariables.convert.
     */
    public static void getInfo(final Context context,
    		String dialog,
    		final String type,
    		final String uid,
    		final int page,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	createLoadingDialog(context, dialog);
    	String url;
    	// A null uid drops the parameter, but an empty uid still sends "&uid=". With type "t1",
    	// page 1 and uid "5" the query ends "&do=t1&page=1&uid=5".
    	if (uid != null) {
    		url = "http://forum.example//api/mobile/?version=4&module=home" + "&do=" + type + "&page=" + page + "&uid=" + uid;
		} else {
			url = "http://forum.example//api/mobile/?version=4&module=home" + "&do=" + type + "&page=" + page;
		}
    	Log.e("yanyu", "url=" + url);
    	HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(ENCODING){
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());
                    
                } catch (Exception e1) {
                    
                }
                hideLoadingDialog();
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
    	        CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			// MyListVariables.convert runs here without the try/catch that most other handlers
    			// use.
    			cdFanerVO = MyListVariables.convert(context, response, cdFanerVO);
    			callBack.onSuccess(cdFanerVO);
    			hideLoadingDialog();
    		}
		});
    }
    
    
    /**
     * Same URL rules as getInfo, but the dialog is opened only for a non-empty message, and
     * MyRepliesVariables.convert parses the reply.
     */
    public static void getReply(final Context context,
    		final String dialog,
    		final String type,
    		final String uid,
    		final int page,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	if (!"".equals(dialog) && dialog != null) {
    		createLoadingDialog(context, dialog);

		}
    	String url;
    	if (uid != null) {
    		url = "http://forum.example//api/mobile/?version=4&module=home" + "&do=" + type + "&page=" + page + "&uid=" + uid;
		} else {
			url = "http://forum.example//api/mobile/?version=4&module=home" + "&do=" + type + "&page=" + page;
		}
    	Log.e("yanyu", "url=" + url);
    	HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(ENCODING){
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());
                    
                } catch (Exception e1) {
                    
                }
                hideLoadingDialog();
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			cdFanerVO = MyRepliesVariables.convert(context, response, cdFanerVO);
    			callBack.onSuccess(cdFanerVO);
    			hideLoadingDialog();
    		}
		});
    }
    
    
    /**
     * Same URL rules as getInfo with an optional dialog. The reply is parsed by
     * MyPostVariables.convert.
     */
    public static void getMypost(final Context context,
    		final String dialog,
    		final String type,
    		final String uid,
    		final int page,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	if (!"".equals(dialog) && dialog != null) {
    		createLoadingDialog(context, dialog);

		}
    	String url;
    	if (uid != null) {
    		url = "http://forum.example//api/mobile/?version=4&module=home" + "&do=" + type + "&page=" + page + "&uid=" + uid;
		} else {
			url = "http://forum.example//api/mobile/?version=4&module=home" + "&do=" + type + "&page=" + page;
		}
    	Log.e("yanyu", "url=" + url);
    	HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(ENCODING){
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());
                    
                } catch (Exception e1) {
                    
                }
                hideLoadingDialog();
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
    			Log.v("res", response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			cdFanerVO = MyPostVariables.convert(context, response, cdFanerVO);
    			callBack.onSuccess(cdFanerVO);
    			hideLoadingDialog();
    		}
		});
    }
    
    /**
     * Same URL rules as getInfo with an optional dialog. The reply is parsed by
     * MyLikeVariables.convert.
     */
    public static void getMylike(final Context context,
    		final String dialog,
    		final String type,
    		final String uid,
    		final int page,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	if (!"".equals(dialog) && dialog != null) {
    		createLoadingDialog(context, dialog);

		}
    	String url;
    	if (uid != null) {
    		url = "http://forum.example//api/mobile/?version=4&module=home" + "&do=" + type + "&page=" + page + "&uid=" + uid;
		} else {
			url = "http://forum.example//api/mobile/?version=4&module=home" + "&do=" + type + "&page=" + page;
		}
    	Log.e("yanyu", "url=" + url);
    	HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(ENCODING){
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());
                    
                } catch (Exception e1) {
                    
                }
                hideLoadingDialog();
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			cdFanerVO = MyLikeVariables.convert(context, response, cdFanerVO);
    			callBack.onSuccess(cdFanerVO);
    			hideLoadingDialog();
    		}
		});
    }
    
    /**
     * Same URL rules as getInfo with an optional dialog. The reply is parsed by
     * MyJoinVariables.convert.
     */
    public static void getMyjoin(final Context context,
    		final String dialog,
    		final String type,
    		final String uid,
    		final int page,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	if (!"".equals(dialog) && dialog != null) {
    		createLoadingDialog(context, dialog);

		}
    	String url;
    	if (uid != null) {
    		url = "http://forum.example//api/mobile/?version=4&module=home" + "&do=" + type + "&page=" + page + "&uid=" + uid;
		} else {
			url = "http://forum.example//api/mobile/?version=4&module=home" + "&do=" + type + "&page=" + page;
		}
    	Log.e("yanyu", "url=" + url);
    	HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(ENCODING){
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());
                    
                } catch (Exception e1) {
                    
                }
                hideLoadingDialog();
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			cdFanerVO = MyJoinVariables.convert(context, response, cdFanerVO);
    			callBack.onSuccess(cdFanerVO);
    			hideLoadingDialog();
    		}
		});
    }
    
    /**
     * Same URL rules as getInfo with an optional dialog. The reply is parsed by
     * MyPublicVariables.convert.
     */
    public static void getMyPublic(final Context context,
    		final String dialog,
    		final String type,
    		final String uid,
    		final int page,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	if (!"".equals(dialog) && dialog != null) {
    		createLoadingDialog(context, dialog);

		}
    	String url;
    	if (uid != null) {
    		url = "http://forum.example//api/mobile/?version=4&module=home" + "&do=" + type + "&page=" + page + "&uid=" + uid;
		} else {
			url = "http://forum.example//api/mobile/?version=4&module=home" + "&do=" + type + "&page=" + page;
		}
    	Log.e("yanyu", "url=" + url);
    	HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(ENCODING){
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());
                    
                } catch (Exception e1) {
                    
                }
                hideLoadingDialog();
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			cdFanerVO = MyPublicVariables.convert(context, response, cdFanerVO);
    			callBack.onSuccess(cdFanerVO);
    			hideLoadingDialog();
    		}
		});
    }
    
    /**
     * Overloads getFav by parameter list. This form takes type and uid and queries module home,
     * while the four-argument form queries myfavthread by page. Both parse with
     * FavPostVariables.convert.
     */
    public static void getFav(final Context context,
	   		final String dialog,
	   		final String type,
	   		final String uid,
	   		final int page,
	   		final HttpRequestCallBack<CDFanerVO> callBack) {
    	if (!"".equals(dialog) && dialog != null) {
    		createLoadingDialog(context, dialog);

		}
	   	String url;
	   	if (uid != null) {
	   		url = "http://forum.example//api/mobile/?version=4&module=home" + "&do=" + type + "&page=" + page + "&uid=" + uid;
		} else {
			url = "http://forum.example//api/mobile/?version=4&module=home" + "&do=" + type + "&page=" + page;
		}
	   	Log.e("yanyu", "url=" + url);
	   	HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(ENCODING){
	   		@Override
	   		public void onFailure(int statusCode, Header[] headers,
	   				String responseBody, Throwable e) {
	   			super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    callBack.onFailure(e.getMessage());
                    
                } catch (Exception e1) {
                    
                }
                hideLoadingDialog();
	   		}
	   		
	   		@Override
	   		public void onSuccess(int statusCode, JSONObject response) {
	   			super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
	   			cdFanerVO = FavPostVariables.convert(context, response, cdFanerVO);
	   			callBack.onSuccess(cdFanerVO);
	   			hideLoadingDialog();
	   		}
		});
    }

    /**
     * The four profile values are sent twice: unencoded in the query string, and again as POST
     * form fields. profilesubmit and formhash go only in the body. A null value becomes the
     * literal text "null" in the query part.
     */
    public static void renovateUserInfo(final Context context,
    									final String dialog,
    									final String realname,
    									final String idcard,
    									final String email,
    									final String mobile,
    									final String formHash,
    									final HttpRequestCallBack<CDFanerVO> callBack) {
    	createLoadingDialog(context, dialog);

        String url = "http://forum.example//api/mobile/?version=3&module=userinfo" + "&op=base"
        		+ "&realname=" + realname
        		+ "&idcard=" + idcard
        		+ "&email=" + email
        		+ "&mobile=" + mobile;

		RequestParams params = new RequestParams();
        params.put("realname", realname);
        params.put("idcard", idcard);
        params.put("email", email);
        params.put("mobile", mobile);
        params.put("profilesubmit", "true");
        params.put("formhash", formHash);

        HttpAPI.getAsyncHttpClient(context).post(url, params, new JsonHttpResponseHandler(ENCODING) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    // An empty exception message is replaced by a fixed text before it reaches the
                    // callback.
                    if (StringUtils.isEmpty(e.getMessage())) {
                        callBack.onFailure("完善信息失败！");
                    } else {
                        callBack.onFailure(e.getMessage());
                    }

                } catch (Exception e1) {

                }
                hideLoadingDialog();

            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
                try {
                    cdFanerVO = CDFanerVO.convert(context, response,cdFanerVO);
                    callBack.onSuccess(cdFanerVO);
                } catch (Exception e) {
                    try {
                        callBack.onFailure(e.getMessage());
                    } catch (Exception e1) {

                    }
                }
                hideLoadingDialog();

            }
        });
    }

    /**
     *  根据用户id获取用户昵称
     *
     * */
    public static void getUserNameByIds(final Context context, String uids, final String loadingDialogMsg,
			final HttpRequestCallBack<CDFanerVO> callBack) {
    	// The dialog is opened unconditionally. uids is passed through as one form field, so its
    	// separator format is whatever the caller builds.
    	createLoadingDialog(context, loadingDialogMsg);
    	RequestParams params = new RequestParams();
    	params.add("uids", uids);

    	// Version 1 of getunsbyuids is requested. The reply is parsed with
    	// UidToNickVariables.convert, which getUserNameByGid shares.
    	HttpAPI.getAsyncHttpClient(context).post("http://forum.example//api/mobile/?version=1&module=getunsbyuids", params, new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
    			Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
    			try {
    				if (StringUtils.isEmpty(e.getMessage())) {
    					callBack.onFailure("获取信息失败！");
    				} else {
    					callBack.onFailure(e.getMessage());
    				}
    				
    			} catch (Exception e1) {
    				
    			}
    			hideLoadingDialog();
    			
    		}
    		
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
    			Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			try {
    				cdFanerVO = UidToNickVariables.convert(context, response,cdFanerVO);
    				callBack.onSuccess(cdFanerVO);
    			} catch (Exception e) {
    				try {
    					callBack.onFailure(e.getMessage());
    				} catch (Exception e1) {

    				}
    			}
    			hideLoadingDialog();
    			
    		}
    	});
    }

    /**
     *  根据群id获取用户昵称
     *
     * */
    public static void getUserNameByGid(final Context context, String gid, String uids, String loadingDialogMsg,
			final HttpRequestCallBack<CDFanerVO> callBack) {
    	// The dialog is opened only for a non-empty message. The group id and the uid string are
    	// both sent as form fields.
    	if (loadingDialogMsg != null && !"".equals(loadingDialogMsg)) {
    		createLoadingDialog(context, loadingDialogMsg);

		}
    	RequestParams params = new RequestParams();
    	params.add("groupid", gid);
    	params.add("uids", uids);

    	HttpAPI.getAsyncHttpClient(context).post("http://forum.example/api/mobile/?version=3&module=getimnickname", params, new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
    			Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
    			try {
    				if (StringUtils.isEmpty(e.getMessage())) {
    					callBack.onFailure("获取信息失败！");
    				} else {
    					callBack.onFailure(e.getMessage());
    				}

    			} catch (Exception e1) {

    			}
    			hideLoadingDialog();

    		}

    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
    			Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			try {
    				cdFanerVO = UidToNickVariables.convert(context, response, cdFanerVO);
    				callBack.onSuccess(cdFanerVO);
    			} catch (Exception e) {
    				try {
    					callBack.onFailure(e.getMessage());
    				} catch (Exception e1) {

    				}
    			}
    			hideLoadingDialog();

    		}
    	});
    }

    /**
     *  修改群内昵称
     *
     * */
    public static void changeNickName(final Context context, String gid, String name, final String loadingDialogMsg,
			final HttpRequestCallBack<CDFanerVO> callBack) {
    	// The dialog is opened unconditionally, and the group id and new nickname are posted as
    	// form fields.
    	createLoadingDialog(context, loadingDialogMsg);
    	RequestParams params = new RequestParams();
    	params.add("groupid", gid);
    	params.add("nickname", name);

    	HttpAPI.getAsyncHttpClient(context).post("http://forum.example/api/mobile/?version=3&module=setimnickname", params, new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
    			Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
    			try {
    				if (StringUtils.isEmpty(e.getMessage())) {
    					callBack.onFailure("获取信息失败！");
    				} else {
    					callBack.onFailure(e.getMessage());
    				}

    			} catch (Exception e1) {

    			}
    			hideLoadingDialog();

    		}

    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
    			Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                // The response is not converted: any success status hands the callback a new,
                // empty CDFanerVO. Callers can rely only on the fact that onSuccess fired, not on
                // any content.
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			try {
    				callBack.onSuccess(cdFanerVO);
    			} catch (Exception e) {

    			}
    			hideLoadingDialog();

    		}
    	});
    }

    /**
     *  获取邀请码
     *
     * */
    public static void getInviteStr (final Context context, String loadingDialogMsg,
			final AbstractHttpRequestCallBack<CDFanerVO> callBack) {
    	// An empty RequestParams is posted. No dialog is opened, yet both branches call
    	// hideLoadingDialog. The callback here is an AbstractHttpRequestCallBack rather than an
    	// HttpRequestCallBack.
    	RequestParams params = new RequestParams();
    	Log.e("HttpRequest","http://forum.example//api/mobile/?version=3&module=getinvitestr");
    	HttpAPI.getAsyncHttpClient(context).post("http://forum.example//api/mobile/?version=3&module=getinvitestr", params, new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
    			Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
    			try {
    				if (StringUtils.isEmpty(e.getMessage())) {
    					callBack.onFailure("获取信息失败！");
    				} else {
    					callBack.onFailure(e.getMessage());
    				}

    			} catch (Exception e1) {

    			}
    			hideLoadingDialog();

    		}

    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
    			Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
    			Log.e("HttpRequest", "--获取邀请的字符创  response.toString()--" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			try {
    				// InviteStringVariables.convertInviteString parses the reply; its failures are
    				// routed to callBack.onFailure.
    				cdFanerVO = InviteStringVariables.convertInviteString (context, response, cdFanerVO);
    				callBack.onSuccess(cdFanerVO);
    			} catch (Exception e1) {
    				try {
    					callBack.onFailure(e1.getMessage());
    				} catch (Exception e2) {

    				}
    			}
    			hideLoadingDialog();
    		}

		});
    }

    /**
     * 我关注的版块
     * 
     * */
    
    public static void myFocus (final Context context, String loadingDialogMsg,
    		final AbstractHttpRequestCallBack<CDFanerVO> callBack) {
    	RequestParams params = new RequestParams();
    	Log.e("HttpRequest","http://forum.example//api/mobile/?version=3&module=myfavforum");
    	// Same pattern as getInviteStr, but as a GET with empty params. The reply is parsed by
    	// FavVariables.convert.
    	HttpAPI.getAsyncHttpClient(context).get("http://forum.example//api/mobile/?version=3&module=myfavforum", params, new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
    			Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
    			try {
    				if (StringUtils.isEmpty(e.getMessage())) {
    					callBack.onFailure("获取信息失败！");
    				} else {
    					callBack.onFailure(e.getMessage());
    				}

    			} catch (Exception e1) {

    			}
    			hideLoadingDialog();

    		}

    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
    			Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			try {
    				cdFanerVO = FavVariables.convert (context, response, cdFanerVO);
    				callBack.onSuccess(cdFanerVO);
    			} catch (Exception e1) {
    				try {
    					callBack.onFailure(e1.getMessage());
    				} catch (Exception e2) {

    				}
    			}
    			hideLoadingDialog();
    		}
    		
    	});
    }
    
    /**
     * 我的打赏
     * 
     * */
    
    public static void getMyDaShange (final Context context, String loadingDialogMsg,
    		String type, String uid, final AbstractHttpRequestCallBack<CDFanerVO> callBack) {
    	// The dialog is opened unconditionally. The uid parameter is added only when uid is
    	// non-null and non-empty, so type "a" with uid "" gives just "&type=a".
    	createLoadingDialog(context, loadingDialogMsg);
    	String tempUrl;
    	if (!"".equals(uid) && uid != null) {
			tempUrl = "http://forum.example/api/mobile/?version=3&module=getdashang" + "&type=" + type
					+ "&uid=" + uid;
		} else {
			tempUrl = "http://forum.example/api/mobile/?version=3&module=getdashang" + "&type=" + type;
		}
    	Log.e("HttpRequest", "tempUrl=" + tempUrl);
    	HttpAPI.getAsyncHttpClient(context).get(tempUrl, new JsonHttpResponseHandler(ENCODING) {
    		// These handlers override the header-carrying onSuccess and the JSONObject-body
    		// onFailure, unlike most methods here, which override the two-argument onSuccess and
    		// the String-body onFailure.
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    			super.onSuccess(statusCode, headers, response);
    			Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
    			Log.e("HttpRequest", "我的打赏:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			// MyDaShangVariables.convert runs without the try/catch used by most other
    			// handlers here.
    			cdFanerVO = MyDaShangVariables.convert(context, response, cdFanerVO);
    			callBack.onSuccess(cdFanerVO);
    			hideLoadingDialog();
    			
    		}
    		
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				Throwable e, JSONObject errorResponse) {
    			super.onFailure(statusCode, headers, e, errorResponse);
    			Log.d(TAG, "statusCode:" + statusCode + ";response:" + errorResponse);
    			try {
					callBack.onFailure(e.getMessage());
				} catch (Exception e2) {

				}
    			hideLoadingDialog();
    		}
		});
    }
    
    /**
     * 打赏交易
     * 
     * */
    
    public static void daShang (final Context context, String loadingDialogMsg,
    		String tid, String yyb, String content, String formhash,
    		final AbstractHttpRequestCallBack<CDFanerVO> callBack) {
    	
    	createLoadingDialog(context, loadingDialogMsg);
    	// tid, yyb, formhash and content go in the POST body. The Context overload of post is
    	// used, and DaShangHandler handles the reply.
    	String tempUrl = "http://forum.example/api/mobile/?version=3&module=adddashang";
    	Log.e("HttpRequest", "tempUrl=" + tempUrl);
    	RequestParams params = new RequestParams();
    	params.add("tid", tid);
    	params.add("yyb", yyb);
    	params.add("formhash", formhash);
    	params.add("content", content);
    	Log.e("HttpRequest", params.toString());
    	HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params, new DaShangHandler(ENCODING, context, callBack));
    	
    }

    
    /***
     * 获得历史签到点
     * 
     * */
    
    public static void getHistoryLoactioMark(final Context context,
    		String loadingDialogMsg,
    		final AbstractHttpRequestCallBack<CDFanerVO> callback) {
    	// No parameters are sent. The dialog is opened only for a non-empty message, and the
    	// callback parameter here is named callback.
    	String tempUrl = "http://forum.example/api/mobile/?version=1&module=checkin_checkinlistall";
    	Log.e("", "tempUrl=" + tempUrl);
    	if (!"".equals(loadingDialogMsg) && loadingDialogMsg != null) {
    		createLoadingDialog(context, loadingDialogMsg);

		}
    	HttpAPI.getAsyncHttpClient(context).get(tempUrl, new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    			super.onSuccess(statusCode, headers, response);
    			Log.e("HttpRequest", "历史签到:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			cdFanerVO = LocationMarkVariables.convert(context, response, cdFanerVO);
    			callback.onSuccess(cdFanerVO);
    			hideLoadingDialog();
    		}
    		
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				Throwable e, JSONObject errorResponse) {
    			super.onFailure(statusCode, headers, e, errorResponse);
    			Log.d(TAG, "statusCode:" + statusCode + ";errorResponse:" + errorResponse);
    			// When StringUtils.isEmpty reports the message empty, a fixed text replaces it
    			// before callback.onFailure is called.
    			if (StringUtils.isEmpty(e.getMessage())) {
					callback.onFailure("获取失败！");
				} else {
					callback.onFailure(e.getMessage());
				}
    			hideLoadingDialog();
    		}
		});
    }
    
    /***
     * 获得系统消息
     * 
     * */
    
    public static void getSystemMsg(final Context context,
    		String loadingDialog,
    		String type_system,
    		int page,
    		final AbstractHttpRequestCallBack<CDFanerVO> callback) {
    	// type_system is sent as tab, so tab "x" with page 3 gives "&tab=x&page=3". Both values
    	// are concatenated unencoded.
    	String tempUrl = "http://forum.example/api/mobile/?version=1&module=yymsglist" + "&tab=" + type_system +"&page=" + page;
    	Log.e("", "tempUrl=" + tempUrl);
    	if (!"".equals(loadingDialog) && loadingDialog != null) {
    		createLoadingDialog(context, loadingDialog);
    		
    	}
    	HttpAPI.getAsyncHttpClient(context).get(tempUrl, new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    			super.onSuccess(statusCode, headers, response);
    			Log.e("HttpRequest", "系统消息:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			// SystemMsgVariables.convert parses the message list, and the dialog is closed
    			// after the callback returns.
    			cdFanerVO = SystemMsgVariables.convert(context, response, cdFanerVO);
    			callback.onSuccess(cdFanerVO);
    			hideLoadingDialog();
    		}
    		
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				Throwable e, JSONObject errorResponse) {
    			super.onFailure(statusCode, headers, e, errorResponse);
    			Log.d(TAG, "statusCode:" + statusCode + ";errorResponse:" + errorResponse);
    			if (StringUtils.isEmpty(e.getMessage())) {
					callback.onFailure("获取失败！");
				} else {
					callback.onFailure(e.getMessage());
				}
    			hideLoadingDialog();
    		}
		});
    }
    
    /***
     * 获得消息未读数量
     * 
     * */
    
    public static void getSysMsgNotRead(final Context context,
    		String loadingDialog,
    		final AbstractHttpRequestCallBack<CDFanerVO> callback) {
    	// Fetches the unread count with no parameters; the dialog is opened only for a non-empty
    	// message.
    	String tempUrl = "http://forum.example/api/mobile/?version=1&module=yymsgnotreadcount";
    	Log.e("", "tempUrl=" + tempUrl);
    	if (!"".equals(loadingDialog) && loadingDialog != null) {
    		createLoadingDialog(context, loadingDialog);

		}
    	HttpAPI.getAsyncHttpClient(context).get(tempUrl, new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    			super.onSuccess(statusCode, headers, response);
    			Log.e("HttpRequest", "消息未读数量:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			cdFanerVO = SysMsgNotReadModelVariables.convert(context, response, cdFanerVO);
    			callback.onSuccess(cdFanerVO);
    			hideLoadingDialog();
    		}
    		
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				Throwable e, JSONObject errorResponse) {
    			// On failure only the library default runs. Neither callback.onFailure nor
    			// hideLoadingDialog is called here.
    			super.onFailure(statusCode, headers, e, errorResponse);
    		}
		});
    }
    
    
    
    /***
     * 获得当天签到点
     * 
     * */
    
    public static void getTodayLoactioMark(final Context context,
    		String loadingDialogMsg,
    		final AbstractHttpRequestCallBack<CDFanerVO> callback) {
    	// Same pattern as getHistoryLoactioMark, against the today-only check-in list; the reply
    	// is parsed with TodayMarkModelVariables.convert.
    	String tempUrl = "http://forum.example/api/mobile/?version=1&module=checkin_checkinlisttoday";
    	Log.e("", "tempUrl=" + tempUrl);
    	if (!"".equals(loadingDialogMsg) && loadingDialogMsg != null) {
    		createLoadingDialog(context, loadingDialogMsg);

		}
    	HttpAPI.getAsyncHttpClient(context).get(tempUrl, new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    			super.onSuccess(statusCode, headers, response);
    			Log.e("HttpRequest", "今天签到:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			cdFanerVO = TodayMarkModelVariables.convert(context, response, cdFanerVO);
    			callback.onSuccess(cdFanerVO);
    			hideLoadingDialog();
    		}
    		
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				Throwable e, JSONObject errorResponse) {
    			super.onFailure(statusCode, headers, e, errorResponse);
    			Log.d(TAG, "statusCode:" + statusCode + ";errorResponse:" + errorResponse);
    			if (StringUtils.isEmpty(e.getMessage())) {
					callback.onFailure("获取失败！");
				} else {
					callback.onFailure(e.getMessage());
				}
    			hideLoadingDialog();
    		}
		});
    }
    
    /**
     * 获得主题列表
     * 
     * */
    
    public static void getThemeList (final Context context,
    		String loadingDialog,
    		final AbstractHttpRequestCallBack<CDFanerVO> callback) {
    	// Requests the theme list with no parameters; the dialog is opened only for a non-empty
    	// message.
    	String tempUrl = "http://forum.example/api/mobile/?version=3&module=getbglist";
    	Log.e("", "tempUrl=" + tempUrl);
    	if (!"".equals(loadingDialog) && loadingDialog != null) {
    		createLoadingDialog(context, loadingDialog);
			
		}
    	HttpAPI.getAsyncHttpClient(context).get(tempUrl, new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    			super.onSuccess(statusCode, headers, response);
    			Log.e("HttpRequest", "主题:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			// ThemeVariable.convert parses the theme list.
    			cdFanerVO = ThemeVariable.convert(context, response, cdFanerVO);
    			callback.onSuccess(cdFanerVO);
    			hideLoadingDialog();
    		}
    		
    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				Throwable e, JSONObject errorResponse) {
    			super.onFailure(statusCode, headers, e, errorResponse);
    			Log.d(TAG, "statusCode:" + statusCode + ";errorResponse:" + errorResponse);
    			if (StringUtils.isEmpty(e.getMessage())) {
    				callback.onFailure("获取失败！");
    			} else {
    				callback.onFailure(e.getMessage());
    			}
    			hideLoadingDialog();
    		}
		});
    }
    
    /***
     * 保存签到点
     * 
     * */
    
    public static void saveLocationMark (final Context context,
    		String loadingDialogMsg,
    		Map<String, String> map,
    		final AbstractHttpRequestCallBack<CDFanerVO> callBack) {
    	// No dialog is opened. The caller's map becomes the POST body, and SaveLocationMarkHandler
    	// receives the reply.
    	String tempUrl = "http://forum.example/api/mobile/?version=1&module=checkin_checkin";
    	Log.e("HttpRequest", "tempUrl=" + tempUrl);
    	RequestParams params = new RequestParams(map);
    	Log.e("HttpRequest", "--params--" + params.toString());
    	HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params, new SaveLocationMarkHandler(ENCODING, context, callBack));
    }
    
    /**
     * 保存主题
     * 
     * */
    
    public static void saveTheme (final Context context,
    		String file,
    		final AbstractHttpRequestCallBack<CDFanerVO> callBack) {
    	String tempUrl = "http://forum.example/api/mobile/?version=3&module=setbg";
    	Log.e("HttpRequest", "tempUrl=" + tempUrl);
    	RequestParams params = new RequestParams();
    	// file is sent as a plain string form field named file, not as an uploaded file part.
    	params.add("file", file);
    	Log.e("HttpRequest", "--params--" + params.toString());
    	// QuietHeadersJsonResponseHandler receives the reply. No dialog is opened here.
    	HttpAPI.getAsyncHttpClient(context).post(context, tempUrl, params, new QuietHeadersJsonResponseHandler(ENCODING, context, callBack));
    }
    
    
    /**
	 * 综合搜索
	 * 
	 * */
    public static void searchAllResult (final Context context,
			String dialog,
			String type,
			String srchtxt,
			String formhash,
			int page,
			final HttpRequestCallBack<CDFanerVO> callBack) {
		// Only srchtxt is encoded; type, formhash and page are concatenated as given. A null
		// srchtxt throws in encode before the dialog or request.
		String url = "http://forum.example/api/mobile/?version=1&module=newsearch"
				+ "&type=" + type
				+ "&srchtxt=" + URLEncoder.encode(srchtxt)
				+ "&formhash=" + formhash
				+ "&page=" + page;
		Log.e("yanyu", url);
		if (dialog != null && !"".equals(dialog)) {
			createLoadingDialog(context, dialog);
		}
		HttpAPI.getAsyncHttpClient(context).get(url, new JsonHttpResponseHandler(ENCODING) {
			@Override
			public void onSuccess(int statusCode, JSONObject json) {
				super.onSuccess(statusCode, json);
                Log.d(TAG, "statusCode:" + statusCode + ";response:" + json.toString());
				Log.e("", "--综合搜索结果   2 ---" + json.toString());
                CDFanerVO<Variables> cdfaner = new CDFanerVO<>();
				try {
					// SearchAllResultVariables.convert parses the mixed result; a throw from it or
					// from the callback becomes callBack.onFailure.
					cdfaner = SearchAllResultVariables.convert(context, json, cdfaner);
					callBack.onSuccess(cdfaner);
				} catch (Exception e) {
					try {
						callBack.onFailure(e.getMessage());
					} catch (Exception e1) {

					}
                }
				hideLoadingDialog();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
                Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
                try {
                    if (StringUtils.isEmpty(e.getMessage())) {
                        callBack.onFailure("数据加载失败！");
                    } else {
                        callBack.onFailure(e.getMessage());
                    }
                    
                } catch (Exception e1) {
                    
                }
                hideLoadingDialog();
			}
		});
	}
    
    
    
    public static void getType(final Context context,
    		String tid,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	
    	Log.e("HttpRequest", "---url---" + "http://forum.example/api/mobile/?version=1&module=get_thread_special" + (tid == null? "" : ("&tid=" + tid)));
    	// A null tid omits the tid parameter, so the module is queried without one. No dialog is
    	// opened, yet both branches close the shared one.
    	HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=1&module=get_thread_special" + (tid == null? "" : ("&tid=" + tid)), new JsonHttpResponseHandler(ENCODING) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
				try {
					callBack.onFailure(e.getMessage());
					
				} catch (Exception e1) {
					
				}
				hideLoadingDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
				Log.e("HttpRequest", "---请求数据成功---");
				Log.e("HttpRequest", response.toString());
				CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
				try {
					cdFanerVO = TypeVariables.convert(context,response,cdFanerVO);
					callBack.onSuccess(cdFanerVO);
				} catch (Exception e) {
					try {
						callBack.onFailure(e.getMessage());
					} catch (Exception e1) {

					}
				}
				hideLoadingDialog();
			}
		});
    }
    
    public static void getYyySetting (final Context context, String loadingDialog,
			final HttpRequestCallBack<CDFanerVO> callBack) {
    	if (loadingDialog != null && !"".equals(loadingDialog)) {
    		createLoadingDialog(context, loadingDialog);
			
		}
    	// The dialog is opened only for a non-empty message. getYyySetting, Yyy and getAD all
    	// parse with ADVariables.convert, so their callbacks receive the same VO shape.
    	HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=1&module=yyy_setting", new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
    			Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
    			Log.e("HttpRequest", "---请求数据成功---" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
    			try {
    				cdFanerVO = ADVariables.convert(context,response,cdFanerVO);
    				callBack.onSuccess(cdFanerVO);
    			} catch (Exception e) {
    				try {
    					callBack.onFailure(e.getMessage());
    				} catch (Exception e1) {

    				}
    			}
    			hideLoadingDialog();
    		}

    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
    			Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
    			try {
    				callBack.onFailure(e.getMessage());

    			} catch (Exception e1) {

    			}
    			hideLoadingDialog();
    		}
    	});
    }
    
    
    public static void Yyy (final Context context,
    		final HttpRequestCallBack<CDFanerVO> callBack) {

    	// Neither opens nor closes the dialog. The reply is parsed with ADVariables.convert, like
    	// getAD and getYyySetting.
    	HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=1&module=yyy", new JsonHttpResponseHandler(ENCODING) {
    		@Override
    		public void onSuccess(int statusCode, JSONObject response) {
    			super.onSuccess(statusCode, response);
    			Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
                CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
				Log.e("", "--response.toString()--" + response.toString());
    			try {
    				cdFanerVO = ADVariables.convert(context,response,cdFanerVO);
    				callBack.onSuccess(cdFanerVO);
    			} catch (Exception e) {
    				try {
    					callBack.onFailure(e.getMessage());
    				} catch (Exception e1) {

    				}
    			}
    		}

    		@Override
    		public void onFailure(int statusCode, Header[] headers,
    				String responseBody, Throwable e) {
    			super.onFailure(statusCode, headers, responseBody, e);
    			Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
    			try {
    				callBack.onFailure(e.getMessage());

    			} catch (Exception e1) {

    			}
    		}
    	});
    }
    
    public static void getAD(final Context context,
    		final HttpRequestCallBack<CDFanerVO> callBack) {
    	
    	// No dialog is opened here, but both branches call hideLoadingDialog and so close any
    	// dialog that is currently open.
    	HttpAPI.getAsyncHttpClient(context).get("http://forum.example/api/mobile/?version=1&module=ad", new JsonHttpResponseHandler(ENCODING) {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable e) {
				super.onFailure(statusCode, headers, responseBody, e);
				Log.d(TAG, "statusCode:" + statusCode + ";responseBody:" + responseBody + ";errorMsg:" + e.getMessage());
				try {
					callBack.onFailure(e.getMessage());
					
				} catch (Exception e1) {
					
				}
				hideLoadingDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				Log.d(TAG, "statusCode:" + statusCode + ";response:" + response.toString());
				Log.e("HttpRequest", "---请求数据成功---");
				CDFanerVO<Variables> cdFanerVO = new CDFanerVO<>();
				try {
					cdFanerVO = ADVariables.convert(context,response,cdFanerVO);
					callBack.onSuccess(cdFanerVO);
				} catch (Exception e) {
					try {
						callBack.onFailure(e.getMessage());
					} catch (Exception e1) {

					}
				}
				hideLoadingDialog();
			}
		});
    }


    /**
     * 创建等待对话框
     *
     * @param context 上下文
     * @param msg 提示文字
     */
    public static void createLoadingDialog(Context context, String msg) {

        // A fresh view is inflated on every call, and its message and animation are set before a
        // dialog is chosen. A reused dialog therefore still shows this call's text.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        ImageView loadingIM = (ImageView) view.findViewById(R.id.img);
        TextView tipTV = (TextView) view.findViewById(R.id.tipTextView);
        Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        loadingIM.startAnimation(loadingAnim);
        tipTV.setText(msg);
        // A Dialog is built only when none exists. A dialog left over from an earlier request is
        // reused with the Context it was created with, not the one passed now.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context, R.style.loading_dialog);
        }
        // The order matters: setCanceledOnTouchOutside(true) turns cancelable back on when it was
        // false. After these two calls the dialog can be cancelled by the back key and by touching
        // outside it; in the reverse order it would stay non-cancelable.
        loadingDialog.setCancelable(false);

        loadingDialog.setCanceledOnTouchOutside(true);
        // setContentView replaces whatever the dialog showed before with this call's layout, sized
        // to fill the dialog window.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        try {
            // show can throw if the Context can no longer host a window, such as a finishing
            // activity. The exception is swallowed so the request that called this still goes out.
            loadingDialog.show();
            
        } catch (Exception e) {

        }
    }
    
    /**
   	 * 红包对话框
     *
   	 * */
    
   	public static void createHBDialog(Context context, String msg) {
   		// Builds a separate dialog on each call. It is never stored in loadingDialog, so
   		// hideLoadingDialog does not dismiss it and each call can add another one.
   		View view = LayoutInflater.from(context).inflate(R.layout.hb_dialog, null);
   		RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.dialog_view);
   		ImageView img = (ImageView)view.findViewById(R.id.img);
   		TextView tipTV = (TextView)view.findViewById(R.id.tipTextView);
   		Log.e("test", "createHBDialog " + msg);
   		tipTV.setText(msg);
   		Dialog hb = new Dialog(context, R.style.hd_dialog);
   		hb.setCancelable(false);
        hb.setCanceledOnTouchOutside(true);
        // The 600 and 800 sizes are pixel values given to RelativeLayout.LayoutParams. The cancel
        // calls behave as in createLoadingDialog, leaving the dialog cancelable.
        hb.setContentView(layout, new RelativeLayout.LayoutParams(600, 800));
        try {
        	hb.show();
        } catch (Exception e) {

        }
   	}
   	

    /**
     * 隐藏对话框
     */
    public static void hideLoadingDialog() {
        // Does nothing when the slot is empty, which is the usual case for the many handlers that
        // call this without having opened a dialog.
        if (loadingDialog != null) {
            try {
                // dismiss can throw if the window's Context is gone; that exception is ignored.
                loadingDialog.dismiss();

            } catch (Exception e) {
                
            } finally {
                // Cleared in finally so the slot is emptied even when dismiss throws. The next
                // createLoadingDialog then builds a new Dialog bound to its own Context.
                loadingDialog = null;
            }
            
        }
    }


}
