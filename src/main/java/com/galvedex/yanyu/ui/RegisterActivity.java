/*
 * Drives a sign-up screen verified by a phone SMS code. On creation it fetches the registration
 * form into formInfo, idHash and formhash: the server-assigned parameter names plus two tokens.
 * The SMS-code request needs both tokens and fetches them again first when they are empty. Next
 * stays disabled until the password passes a length and non-digit check; register2 then posts the
 * entered values under the server-supplied names. On success it stores the login info, registers
 * for push by member uid, logs into chat and opens GuideFollowActivity; on a server rejection
 * reloadHash fetches new tokens so a retry uses them.
 */
package com.galvedex.yanyu.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvedex.yanyu.CDFanerApplication;
import com.galvedex.yanyu.R;
import com.galvedex.yanyu.httpclient.HttpAPI;
import com.galvedex.yanyu.httpclient.HttpRequest;
import com.galvedex.yanyu.util.MD5;
import com.galvedex.yanyu.util.StringUtils;
import com.galvedex.yanyu.util.Utils;
import com.galvedex.yanyu.vo.CDFanerVO;
import com.galvedex.yanyu.vo.login.LoginVariables;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvWebService;

    private Button btnNext;

    private ImageButton btnBack;

    private EditText username, password, email, verifycode, invitecode;

    private Button getCode;

    private EditText mobile;

    private Context mContext;

    private static Handler handler = new Handler();

    /**
     * An empty string means the tokens are not fetched yet or the last fetch failed; getCode
     * checks both lengths and fetches again when either is zero.
     */
    private String idHash = "", formhash = "";

    private ProgressDialog pd = null;

    /**
     * Stays null until a form fetch succeeds, and is set back to null when parsing fails;
     * register2 returns without doing anything while it is null.
     */
    private RegisterForm formInfo = null;

    /**
     * Countdown that keeps the get-code button locked after a request; built in initView.
     */
    private TimeCount time;

    private static final String TAG = "RegisterActivity";
    /**
     * Gates the extra debug logging in register2 and in the push callbacks.
     */
    private static final boolean DEBUG = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        // Fetches the form and tokens ahead of time with willGetCode false, so no SMS request
        // follows and the dialog reads as initialisation.
        getIdhash(false);
    }

    private void initView() {
        mContext = this;
        // The total is 3 * 60 * 1000 = 180000 ms with one tick per 1000 ms. This matches the
        // 180-second limit in getCode's code "5" message.
        time = new TimeCount(3 * 60 * 1000, 1000);
        tvWebService = (TextView) findViewById(R.id.web_service);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        email = (EditText) findViewById(R.id.email);

        getCode = (Button) findViewById(R.id.btn_get_verifycode);
        verifycode = (EditText) findViewById(R.id.verifycode);
        invitecode = (EditText) findViewById(R.id.invitecode);
        mobile = (EditText) findViewById(R.id.mobile);
        tvWebService.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvWebService.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        getCode.setOnClickListener(this);
        // Next starts disabled, and only the password watcher below enables it; the other fields
        // are checked later in register2.
        btnNext.setClickable(false);
        btnNext.setBackgroundResource(R.drawable.btn_unclickable);
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable et) {
                String pwd = password.getText().toString();
                // Rejects anything shorter than 6 characters or made only of digits. "abc12" fails
                // on length and "123456" fails the all-digit match; "abc123" passes and enables
                // Next.
                if (pwd.length() < 6 || pwd.matches("^\\d\\d*$")) {
                    password.setError("密码长度至少是6位，并且不能为纯数字");
                    btnNext.setClickable(false);
                    btnNext.setBackgroundResource(R.drawable.btn_unclickable);
                } else {
                    btnNext.setClickable(true);
                    btnNext.setBackgroundResource(R.drawable.register_next_bg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Compares identity with the view fields cached in initView to route the shared click
        // handler.
        if (v == btnBack) {
            finish();
        } else if (v == btnNext) {
            register2();
        } else if (v == tvWebService) {
            Intent intent = new Intent(this, CDFanerServicesActivity.class);
            startActivity(intent);
        } else if (v == getCode) {
            getCode();
        }
    }

    /**
     * Sends the SMS verification request, but only after the phone format check and only once both
     * tokens exist.
     */
    synchronized void getCode() {
        String phone = mobile.getText().toString();
        // The regex alone needs exactly 11 digits, starting with 1 and with a second digit of 3,
        // 4, 5, 7 or 8. "13800000000" passes, while "12800000000" fails on its second digit.
        if (phone.length() <= 6 || phone.length() > 11 || !phone.matches("^1[34578][0-9]{9}$")) {
            Utils.showToast(this, "手机号错误");
            return;
        }
        // With tokens missing, getIdhash(true) fetches them and calls getCode again on success, so
        // this call stops here and does not send anything.
        if (idHash.length() == 0 || formhash.length() == 0) {
            getIdhash(true);
            return;
        }

        HttpRequest.createLoadingDialog(RegisterActivity.this, "验证码获取中...");
        // The countdown starts before any reply arrives. Every error code in onSuccess cancels it,
        // while code "0" and onFailure leave it running, so the next tick disables the button
        // again until the 180 s run out.
        time.start();
        // The query carries idHash, formhash and the phone number. The current time in
        // milliseconds is appended as a trailing parameter, so every request URL is different.
        String testUrl = "http://bbs.example/plugin.php?id=smstong:verifycode&idhash=" + idHash + "&formhash=" + formhash
                + "&seccodeverify=&inajax=yes&infloat=register&inmobile=yes&handlekey=register&from=yymobile&ajaxmenu=1&action=getregverifycode&mobile="
                + phone
                + "&" + System.currentTimeMillis();

        String url = testUrl;
        HttpAPI.getAsyncHttpClient(this).get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                HttpRequest.hideLoadingDialog();
                getCode.setText("获取验证码");
                getCode.setEnabled(true);
                // The server returns its result as the "error" field; only "0" counts as sent.
                // Every other value cancels the countdown and shows a matching message, with a
                // generic failure message for unlisted codes.
                String code = response.optString("error");
                if (!StringUtils.isEmpty("code")) {
                    if ("7".equals(code)) {
                    }
                }
                if ("0".equals(code)) {
                    Utils.showToast(mContext, "发送成功，请注意查收");
                } else if ("3".equals(code)) {
                    time.cancel();
                    Utils.showToast(mContext, "手机号短信验证注册未开启");
                } else if ("4".equals(code)) {
                    time.cancel();
                    Utils.showToast(mContext, "手机号格式不正确");
                } else if ("5".equals(code)) {
                    time.cancel();
                    Utils.showToast(mContext, "每一个手机号每180 秒只能获取一次验证码");
                } else if ("6".equals(code)) {
                    time.cancel();
                    Utils.showToast(mContext, "一个手机号只能绑定本站1个帐号");
                } else if ("7".equals(code)) {
                    time.cancel();
                    Utils.showToast(mContext, "验证码短信发送失败");
                } else {
                    time.cancel();
                    Utils.showToast(mContext, "验证码短信获取失败");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                HttpRequest.hideLoadingDialog();
                Utils.showToast(RegisterActivity.this, "获取验证码失败");
                getCode.setText("获取验证码");
                getCode.setEnabled(true);
            }
        });
    }

    private void register() {
        HttpRequest.createLoadingDialog(mContext, getResources().getString(R.string.registering));
        String registerUrl = "http://bbs.example/api/mobile/index.php?version=3&module=hxregister&mod=registeryy_yanyu&mobiletype=1";
        HttpAPI.getAsyncHttpClient(this).get(registerUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {

                formInfo = new RegisterForm();
                try {
                    formInfo.username = response.getString("username");
                    formInfo.password1 = response.getString("password");
                    formInfo.password2 = response.getString("password2");
                    formInfo.email = response.getString("email");
                    formInfo.formhash = response.getString("formhash");
                    formInfo.agreebbrule = response.getString("agreebbrule");
                    register2();
                } catch (Exception e) {
                    formInfo = null;
                    HttpRequest.hideLoadingDialog();
                    Utils.showToast(RegisterActivity.this, R.string.register_failure_with_data_format_error);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                HttpRequest.hideLoadingDialog();
                Utils.showToast(RegisterActivity.this, R.string.register_failure);
            }
        });

    }

    /**
     * Posts the registration. Email and invite code may be blank; username, password, mobile and
     * verification code must not be.
     */
    private synchronized void register2() {
        if (formInfo == null) {
            return;
        }
        if (username.getText().toString().equals("") || password.getText().toString().equals("") || mobile.getText().toString().equals("") || verifycode.getText().toString().equals("")) {
            Utils.showToast(mContext, "请将信息填写完整");
            return;
        }
        String hashedPassword = password.getText().toString();
        HttpRequest.createLoadingDialog(mContext, getResources().getString(R.string.registering));
        // Adds a Referer header to the client that HttpAPI returns before the post is made.
        HttpAPI.getAsyncHttpClient(this).addHeader("Referer", "http://bbs.example/");
        Map<String, String> map = new HashMap<String, String>();
        // The keys for username, password, confirmation and email are the parameter names taken
        // from the fetched form, not fixed strings. The same password text goes under both
        // password keys.
        map.put(formInfo.username, username.getText().toString().trim());
        map.put(formInfo.password1, password.getText().toString());
        map.put(formInfo.password2, password.getText().toString());
        map.put(formInfo.email, email.getText().toString());
        // agreebbrule and formhash are sent with the values that came with the form; regsubmit
        // marks the request as a submission.
        map.put("agreebbrule", formInfo.agreebbrule);
        map.put("formhash", formInfo.formhash);
        map.put("regsubmit", "1");
        // 短信验证相关参数
        map.put("mobile", mobile.getText().toString());
        map.put("verifycode", verifycode.getText().toString());
        map.put("invitecode", invitecode.getText().toString());

        RequestParams params = new RequestParams(map);

        // Logs only the parameter names, not the values typed in.
        Log.e("yanyu", "params=" + map.keySet());
        // 注册地址
        HttpAPI.getAsyncHttpClient(this).post(this, "http://bbs.example/api/mobile/index.php?version=3&module=hxregister&mod=registeryy_yanyu&mobiletype=1", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        HttpRequest.hideLoadingDialog();
                        Log.e(TAG, "--注册返回的数据--" + response.toString());
                        if (DEBUG) {
                            Log.d(TAG, "register str:" + response.toString());
                        }
                        // A "submit_invalid" error only shows a toast, so formInfo and the tokens
                        // are kept as they are for another try.
                        if ("submit_invalid".equals(response.optString("error"))) {
                            Utils.showToast(RegisterActivity.this, "注册数据有误，请检查后再试！");
                        } else {

                            CDFanerVO loginInfo = new CDFanerVO();
                            // Turns the JSON reply into a CDFanerVO. Its message value and string
                            // decide which of the three branches below runs.
                            loginInfo = LoginVariables.convertLoginReturnToLoginInfo(RegisterActivity.this, response,
                                    loginInfo);
                            // Success needs the message value to equal "register_succeed". The
                            // login info is then stored on the application, and the member uid is
                            // used for push registration and the chat login.
                            if (loginInfo.getMessage() != null
                                    && TextUtils.equals(loginInfo.getMessage().getMessageval(),
                                            "register_succeed")) {
                                ((CDFanerApplication) getApplication()).setLoginInfo(loginInfo);
                                Utils.showToast(RegisterActivity.this, R.string.register_success);
                                // 设置信鸽推送
                                XGPushManager.registerPush(mContext.getApplicationContext(), loginInfo.getVariables()
                                        .getMemberUid(), new XGIOperateCallback() {

                                    @Override
                                    public void onSuccess(Object data, int flag) {
                                        if (DEBUG) {
                                            Log.d("TPush", "注册成功，设备token为：" + data);
                                        }
                                    }

                                    @Override
                                    public void onFail(Object data, int errCode, String msg) {
                                        if (DEBUG) {
                                            Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                                        }
                                    }
                                });

                                // Tells the calling screen that sign-up succeeded; the activity
                                // itself finishes later, in loginChat's callbacks.
                                setResult(RESULT_OK);
                                // 登录环信
                                loginChat(loginInfo.getVariables().getMemberUid());
                            } else if (loginInfo.getMessage() != null
                                    && !TextUtils.isEmpty(loginInfo.getMessage().getMessagestr())
                                    && TextUtils.equals("to_login", loginInfo.getMessage().getMessagestr())) {
                                // to_login 表示该帐号已注册，可以直接登录
                                Utils.showToast(RegisterActivity.this, "账号已注册成功，请直接登录");
                                // This branch finishes without setResult, so the caller gets the
                                // default result even though the account exists.
                                HttpRequest.hideLoadingDialog();
                                finish();
                            } else {
                                // Shows the server's message string when there is one, otherwise
                                // the generic failure text, and then fetches new tokens so the
                                // next submit does not reuse the old ones.
                                Utils.showDialog(
                                        RegisterActivity.this,
                                        loginInfo.getMessage() != null
                                                && !TextUtils.isEmpty(loginInfo.getMessage().getMessagestr()) ? loginInfo
                                                .getMessage().getMessagestr()
                                                : getResources().getString(R.string.register_failure));
                                reloadHash();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        HttpRequest.hideLoadingDialog();

                        Utils.showToast(RegisterActivity.this, R.string.register_failure);
                    }
                });
    }

    /**
     * Logs into the chat service with the account "dahe_" + uid and a password made of the first
     * 10 characters of the uid's MD5 string. Success and error both hide the dialog, open
     * GuideFollowActivity and finish, so a failed chat login does not block the user.
     */
    private void loginChat(String uid) {
        String pwd = MD5.getMD5String(uid).substring(0, 10);
        EMChatManager.getInstance().login("dahe_" + uid, pwd, new EMCallBack() {
            public void onSuccess() {
                HttpRequest.hideLoadingDialog();
                mContext.startActivity(new Intent(mContext, GuideFollowActivity.class));
                RegisterActivity.this.finish();
            }

            @Override
            public void onProgress(int arg0, String arg1) {

            }

            // This callback may arrive off the main thread, so the UI work is posted with
            // runOnUiThread.
            @Override
            public void onError(int arg0, String errorMsg) {
                // 这里需要切换到UI线程
                RegisterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequest.hideLoadingDialog();
                        mContext.startActivity(new Intent(mContext, GuideFollowActivity.class));
                        RegisterActivity.this.finish();
                    }
                });
            }
        });
    }

    private void hidePd() {
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }

    /**
     * Fetches the form field names and both tokens. willGetCode picks the dialog text and decides
     * whether getCode runs once the tokens are stored. If any expected key is missing, getString
     * throws; formInfo, idHash and formhash are then all reset, and the next getCode call fetches
     * again.
     */
    private void getIdhash(final boolean willGetCode) {
        if (willGetCode) {
            HttpRequest.createLoadingDialog(mContext, "获取验证码...");
        } else {
            HttpRequest.createLoadingDialog(mContext, "参数初始化中...");
        }
        String registerUrl = "http://bbs.example/api/mobile/index.php?version=3&module=hxregister&mod=registeryy_yanyu&mobiletype=1";
        HttpAPI.getAsyncHttpClient(this).get(registerUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {

                formInfo = new RegisterForm();
                try {
                    formInfo.username = response.getString("username");
                    formInfo.password1 = response.getString("password");
                    formInfo.password2 = response.getString("password2");
                    formInfo.email = response.getString("email");
                    formInfo.formhash = response.getString("formhash");
                    formInfo.agreebbrule = response.getString("agreebbrule");
                    idHash = response.getString("idhash");
                    // formhash is kept in two places: in formInfo for register2's post, and in the
                    // field that getCode puts in its URL.
                    formhash = response.getString("formhash");
                    if (willGetCode) {
                        getCode();
                    }
                } catch (Exception e) {
                    formInfo = null;
                    idHash = "";
                    formhash = "";
                    Utils.showToast(RegisterActivity.this, willGetCode ? "验证码获取失败" : "参数初始化失败");
                }
                HttpRequest.hideLoadingDialog();

            }

            @Override
            public void onFailure(Throwable error, String content) {
                HttpRequest.hideLoadingDialog();

                Utils.showToast(RegisterActivity.this, willGetCode ? "验证码获取失败" : "参数初始化失败");
            }
        });
    }

    /**
     * Repeats getIdhash's fetch without opening a dialog or calling anything afterwards; it
     * refreshes the tokens after a rejected registration. On failure formInfo becomes null, so
     * Next does nothing until a later getCode call fetches the form again through getIdhash.
     */
    private void reloadHash() {
        String registerUrl = "http://bbs.example/api/mobile/index.php?version=3&module=hxregister&mod=registeryy_yanyu&mobiletype=1";
        HttpAPI.getAsyncHttpClient(this).get(registerUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {

                formInfo = new RegisterForm();
                try {
                    formInfo.username = response.getString("username");
                    formInfo.password1 = response.getString("password");
                    formInfo.password2 = response.getString("password2");
                    formInfo.email = response.getString("email");
                    formInfo.formhash = response.getString("formhash");
                    formInfo.agreebbrule = response.getString("agreebbrule");
                    idHash = response.getString("idhash");
                    formhash = response.getString("formhash");
                } catch (Exception e) {
                    formInfo = null;
                    idHash = "";
                    formhash = "";
                    Utils.showToast(RegisterActivity.this, "注册失败，请退出重新注册");
                }
                HttpRequest.hideLoadingDialog();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                HttpRequest.hideLoadingDialog();

                Utils.showToast(RegisterActivity.this, "注册失败，请退出重新注册");
            }
        });
    }

    /**
     * Holds the server's parameter names for username, password, password confirmation and email,
     * plus the actual values of agreebbrule and formhash.
     */
    private class RegisterForm {

        String username;

        String password1;

        String agreebbrule;

        String password2;

        String email;

        String formhash;

    }

    /**
     * Locks the get-code button during the countdown and unlocks it when the countdown ends or is
     * never cancelled early.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            getCode.setText("获取验证码");
            getCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setEnabled(false);
            // Integer division rounds the remaining seconds down, so 179500 ms is shown as
            // "(179)".
            getCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }
    }

}
