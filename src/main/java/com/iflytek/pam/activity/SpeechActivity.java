/*
 * Hosts a web page and a press-and-hold voice dictation panel, and hands the recognized text back
 * to the page. The page is chosen by an intent extra or a "url" query parameter; without one, the
 * panel opens at once and the activity closes after the last result. A page can also open the
 * panel through SpeechPlugin's "speech" action. Touching the voice button drives mIat through
 * mPressTouchListener, and mRecognizerListener gathers partial results into mIatResults.
 * printResult joins those results and posts them to the page and the activity result. If an
 * install flag is set, onCreate also wires up an app upgrade and installs it on download
 * completion.
 */
package com.iflytek.pam.activity;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.croods.cross.update.IVersionHandler;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.utils.PreferencesUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.domain.JsRequest;
import com.iflytek.pam.props.SystemBarTintManager;
import com.iflytek.pam.util.CommUtil;
import com.iflytek.pam.util.JsonParser;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.frameconfig.CrossLadder;
import com.iflytek.pam.util.frameconfig.CrossVersionHandler;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also its own Handler callback, so KEY_CODE and reload messages posted to
 * mhandler run in handleMessage on the main thread.
 */
public class SpeechActivity extends BaseWebActivity implements Handler.Callback, View.OnClickListener {
    private final String TAG = SpeechActivity.class.getSimpleName();
    private View view;
    private ImageButton voice;
    private ImageView mVoiceImageView;
    private TextView status;
    private LinearLayout speech_ll;
    /**
     * Pixels the finger may move above or below the voice button before wantToCancel treats the
     * gesture as a cancel.
     */
    private static final int DISTANCE_Y_CANCEL = 100;
    /**
     * Message code that makes handleMessage show the speech panel and its overlay; posted from
     * onCreate and from SpeechPlugin.
     */
    public static final int KEY_CODE = 1003;
    public static final int SHOW = 1003;
    public static final String KEY_TYPE = "type";
    /**
     * 网络交互Url
     */
    private static final String EXTRA_URL = "extra_url";
    private PAMApplication application;
    private String type;
    float x;
    float y;

    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog mIatDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private SharedPreferences mSharedPreferences;
    private String mEngineType = "cloud";

    private boolean mTranslateEnable = false;

    private Toast mToast;
    /**
     * Holds the return code of the last startListening call made in speech().
     */
    int ret = 0;
    private Handler mhandler;
    //更新广播接收器
    private BroadcastReceiver mUpdateReceiver = null;
    /**
     * Empty or blank means standalone mode: no page is loaded and onResult finishes the activity
     * after the last result.
     */
    private String url = "";

    /**
     * setContentView must run before the findViewById calls; the receiver setup and the recognizer
     * creation follow so the views they touch already exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech);
        application = (PAMApplication) getApplicationContext();
        view = findViewById(R.id.view);
        view.setOnClickListener(this);
        voice = (ImageButton) findViewById(R.id.speech_iv_voice);
        speech_ll = (LinearLayout) findViewById(R.id.speech_ll);
        mVoiceImageView = (ImageView) findViewById(R.id.speech_iv_status);
        status = (TextView) findViewById(R.id.speech_tv_status);
        voice.setOnTouchListener(mPressTouchListener);
        initUpdateReceiver();

        // The handler is created before the URL check because the no-URL path posts KEY_CODE to it
        // straight away.
        Intent intent = getIntent();
        mhandler = new Handler(this);
        application = (PAMApplication) getApplicationContext();
        if (application != null) {
            application.addActivity(this);
        }
        url = intent.getStringExtra(EXTRA_URL);
        type = intent.getStringExtra(KEY_TYPE);
        // If there is no extra, a VIEW intent can still carry the page in its "url" query
        // parameter, e.g. a data URI ending "?url=index.html" yields "index.html".
        if (TextUtils.isEmpty(url)) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    url = uri.getQueryParameter("url");
                }
            }
        }
        // With a URL the page is loaded and the panel stays hidden until the page calls
        // SpeechPlugin; otherwise the panel is shown at once.
        if (StringUtils.isNotBlank(url)) {
            loadUrl(ConfigParser.parseUrl(url));
        } else {
            mhandler.sendEmptyMessage(KEY_CODE);
        }
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(SpeechActivity.this, mInitListener);
        // These preferences feed setParam and speech(); keys absent here fall back to the defaults
        // written at each read.
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", MODE_PRIVATE);
    }

    /**
     * Registers SpeechPlugin under "SpeechPlugin" next to the base class entries, so page script
     * can reach execute below.
     */
    @Override
    public void loadConfig(IFlyPreferences preferences, List<PluginEntry> entries) {
        super.loadConfig(preferences, entries);
        entries.add(new PluginEntry("SpeechPlugin", new SpeechPlugin()));
    }

    /**
     * The click parameter shadows the view field; for R.id.view it is that same overlay, so both
     * the panel and the overlay are hidden.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view:
                if (speech_ll.getVisibility() == View.VISIBLE) {
                    speech_ll.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inner class so execute can set the activity's type field and post to mhandler directly.
     */
    public class SpeechPlugin extends AbsPlugin {
        @Override
        public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
            Log.d("====", rawArgs);
            boolean isSuccess = false;
            if (TextUtils.equals("speech", action)) {
                // rawArgs must parse into a JsRequest whose params map is present, or
                // getParams().get throws; dataMap is not used further.
                JsRequest jsRequest = new Gson().fromJson(rawArgs, JsRequest.class);
                Map<String, String> dataMap = new HashMap<String, String>();
                Map<String, String> params = jsRequest.getParams();
                // The type given here is echoed back to the page as the "type" field of every
                // result JSON built in printResult.
                type = params.get("type");
                mhandler.sendEmptyMessage(KEY_CODE);
                isSuccess = true;
            }
            return isSuccess;
        }

    }

    /**
     * Implements press-to-talk: down starts a session, moving far off the button cancels it, and
     * lifting stops listening so the engine returns its final result.
     */
    private View.OnTouchListener mPressTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d(TAG, "event.getAction() : " + event.getAction());
            switch (event.getAction()) {
                // 手指压下屏幕
                case MotionEvent.ACTION_DOWN:
                    // isStartWork keeps repeated down events from starting a second session while
                    // one is running.
                    if (!isStartWork) {
                        speech();
                        isStartWork = true;

                    }
                    break;
                // 手指在屏幕上移动，改变位置导致滑动会调用此事件
                case MotionEvent.ACTION_MOVE:
                    if (isStartWork) {
                        // 获取手指在屏幕上的位置xy坐标
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // 滑出按钮范围则取消识别
                        if (wantToCancel(x, y)) {
                            mIat.cancel();
                            isStartWork = false;
                        }
                    }

                    break;
                // On lift the status text and volume image are reset and listening stops, even if
                // the session was already cancelled by a move.
                case MotionEvent.ACTION_UP:
                    status.setText(getResources().getString(R.string.speech_start));
                    mVoiceImageView.setImageResource(R.drawable.volume01);
                    isStartWork = false;
                    mIat.stopListening();
                    break;
                default:
                    break;
            }
            // Returning false leaves the button's own touch handling in place.
            return false;
        }
    };


    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Any non-success init code only shows a toast; mIat stays as created, and speech()
            // checks it only for null.
            if (code != ErrorCode.SUCCESS) {
                BaseToast.showToastNotRepeat(getApplicationContext(), "初始化失败，错误码：" + code, SysCode.TOAST_TIME);
            }
        }
    };

    /**
     * 参数设置
     */
    public void setParam() {
        //清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // Translation parameters are set only when the "translate" preference is true;
        // mTranslateEnable also decides later whether results go to printTransResult or
        // printResult.
        mTranslateEnable = mSharedPreferences.getBoolean("translate", false);
        if (mTranslateEnable) {
            Log.i(TAG, "translate enable");
            mIat.setParameter("asr_sch", "1");
            mIat.setParameter("addcap", "translate");
            mIat.setParameter("trssrc", "its");
        }

        // Any stored value other than "en_us" is treated as a Chinese accent; with the default
        // "mandarin" the language is zh_cn and the accent is mandarin.
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        // The English branch clears the accent, and with translation on it sets the source to en
        // and the target to cn; the other branch does the reverse.
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
            mIat.setParameter("accent", null);

            if (mTranslateEnable) {
                mIat.setParameter("orilang", "en");
                mIat.setParameter("translang", "cn");
            }
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);

            if (mTranslateEnable) {
                mIat.setParameter("orilang", "cn");
                mIat.setParameter("translang", "en");
            }
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "10000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存路径和格式
        mIat.setParameter("audio_format", "wav");
        // Each session records to the same file, so a new recording replaces the previous one.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * True from the first down event until lift or a cancelling move; shared by
     * mPressTouchListener and nothing else.
     */
    private boolean isStartWork = false;
    /**
     * Callbacks for the dialog-less session started by speech(); they update the status text and
     * volume image and route each result.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            Log.d(TAG, "onBeginOfSpeech");
            status.setText(getResources().getString(R.string.speech_stop));
        }

        @Override
        public void onError(SpeechError error) {
            // The code is compared against fixed values in order, and the first match decides the
            // tip; only the final fallback also sets the status text to speech_reset.
            if (mTranslateEnable && error.getErrorCode() == 14002) {
                showTip(error.getPlainDescription(true) + "\n请确认是否已开通翻译功能");
            } else if (error.getErrorCode() == 20006) {
                showTip("请检查录音权限是否打开！");
            } else if (error.getErrorCode() == 11606) {
                showTip("检测到的音频不完整，请重试!");
            } else if (error.getErrorCode() == 10118) {
                showTip("您好像没有说话哦!");
            } else if (error.getErrorCode() == 11607) {
                showTip("音频内容与给定文本不一致!");
            } else if (error.getErrorCode() == 11700) {
                showTip("图像检测失败，请重试!");
            } else if (error.getErrorCode() == 16005) {
                showTip("系统错误，请重试!");
            } else if (error.getErrorCode() == 11603) {
                showTip("太多噪音，请找一个安静的环境重试!");
            } else if (error.getErrorCode() == 11602) {
                showTip("声音太大，无法识别，请重试!");
            } else if (error.getErrorCode() == 20017) {
                showTip("系统错误，请重试!");
            } else if (error.getErrorCode() == 10400) {
                showTip("系统错误，请重试!");
            } else if (error.getErrorCode() == 20002 ||
                    error.getErrorCode() == 10114 ||
                    error.getErrorCode() == 10212 ||
                    error.getErrorCode() == 10205
                    ) {
                showTip("音频图片上传超时，请重试!");
            } else if (error.getErrorCode() == 11603) {
                showTip("音频信噪比过低请重试!");
            } else {
                // Unlisted codes show the engine's own description.
                showTip(error.getPlainDescription(true));
                status.setText(getResources().getString(R.string.speech_reset));
            }
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Log.d(TAG, "onEndOfSpeech");
            // Once the end point is detected the status goes back to the start prompt, while
            // results may still arrive through onResult.
            status.setText(getResources().getString(R.string.speech_start));
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Partial results arrive several times per session; isLast marks the final one.
            Log.d(TAG, results.getResultString());
            if (mTranslateEnable) {
                printTransResult(results);
            } else {
                printResult(results);
            }
            // In standalone mode the joined text has already been stored with setResult by
            // printResult, so finishing returns it to the caller.
            if (isLast && StringUtils.isBlank(url)) {
                finish();
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.d(TAG, "onVolumeChanged : " + volume);
            // Volume is bucketed into steps of four up to 24, then 24–27 shows volume07; for
            // example 10 gives volume03, and 28 or above leaves the image as it was.
            if (volume < 4) {
                mVoiceImageView.setImageResource(R.drawable.volume01);
            } else if (volume < 8) {
                mVoiceImageView.setImageResource(R.drawable.volume02);
            } else if (volume < 12) {
                mVoiceImageView.setImageResource(R.drawable.volume03);
            } else if (volume < 16) {
                mVoiceImageView.setImageResource(R.drawable.volume04);
            } else if (volume < 20) {
                mVoiceImageView.setImageResource(R.drawable.volume05);
            } else if (volume < 24) {
                mVoiceImageView.setImageResource(R.drawable.volume06);
            } else if (volume < 26) {
                mVoiceImageView.setImageResource(R.drawable.volume07);
            } else if (volume < 28) {
                mVoiceImageView.setImageResource(R.drawable.volume07);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Log.d(TAG, "onEvent : " + eventType + "/" + arg1);
        }
    };
    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Handles results and errors when the dialog path in speech() is chosen; it never finishes
        // the activity.
        public void onResult(RecognizerResult results, boolean isLast) {
            if (mTranslateEnable) {
                printTransResult(results);
            } else {
                printResult(results);
            }

        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // Apart from the translation case, the dialog path only shows the engine's own error
            // text.
            if (mTranslateEnable && error.getErrorCode() == 14002) {
                showTip(error.getPlainDescription(true) + "\n请确认是否已开通翻译功能");
            } else {
                showTip(error.getPlainDescription(true));
            }
        }

    };

    /**
     * 文字解析
     */
    private void printResult(RecognizerResult results) {
        // The "sn" field of each partial result is its sequence key, so a result that arrives
        // again for the same sn replaces the earlier text instead of adding to it.
        String text = JsonParser.parseIatResult(results.getResultString());

        // If the JSON cannot be parsed, sn stays null, and the linked map still accepts that as a
        // key.
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // mIatResults keeps insertion order, so the loop joins the texts in arrival order: sn 1
        // "hello " then sn 2 "world" gives "hello world".
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        Log.d(TAG, resultBuffer.toString());
        // Both the activity result and the JS call carry {"type": type, "content": joinedText},
        // sent again after every partial result, so the page always sees the full text so far.
        if (mAppView != null) {
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("type", type);
            dataMap.put("content", resultBuffer.toString());
            String result = new Gson().toJson(dataMap);
            setResult(RESULT_OK, new Intent().putExtra("result", result));
            mAppView.loadUrl(CommUtil.formatJsMethod("speechResult", result));
        }
    }

    /**
     * 文字解析
     */
    private void printTransResult(RecognizerResult results) {
        // Both the translated ("dst") and the original ("src") text are needed; if either is empty
        // a tip is shown, otherwise they are only logged and not sent to the page.
        String trans = JsonParser.parseTransResult(results.getResultString(), "dst");
        String oris = JsonParser.parseTransResult(results.getResultString(), "src");

        if (TextUtils.isEmpty(trans) || TextUtils.isEmpty(oris)) {
            showTip("解析结果失败，请确认是否已开通翻译功能。");
        } else {
            Log.d(TAG, "原始语言:\n" + oris + "\n目标语言:\n" + trans);
        }
    }

    /**
     * All user messages go through the non-repeating toast with the shared SysCode duration.
     */
    private void showTip(String str) {
        BaseToast.showToastNotRepeat(getApplicationContext(), str, SysCode.TOAST_TIME);
    }

    /**
     * 语音开始
     */
    private void speech() {
        // A null recognizer means creation failed, so no session is started.
        if (mIat == null) {
            BaseToast.showToastNotRepeat(getApplicationContext(), "创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化", SysCode.TOAST_TIME);
            return;
        }
        // 移动数据分析，收集开始听写事件
        FlowerCollector.onEvent(SpeechActivity.this, "iat_recognize");

        // Clearing first makes each press start a new transcript rather than appending to the
        // previous one.
        mIatResults.clear();
        // 设置参数
        setParam();
        // The "iat_show" preference, default false, chooses between the recognizer dialog and the
        // listener-driven session bound to the press gesture.
        boolean isShowDialog = mSharedPreferences.getBoolean("iat_show", false);
        if (isShowDialog) {
            // 显示听写对话框
            mIatDialog.setListener(mRecognizerDialogListener);
            mIatDialog.show();
            BaseToast.showToastNotRepeat(getApplicationContext(), "请开始说话…", SysCode.TOAST_TIME);
        } else {
            // 不显示听写对话框
            ret = mIat.startListening(mRecognizerListener);
            if (ret != ErrorCode.SUCCESS) {
                BaseToast.showToastNotRepeat(getApplicationContext(), "听写失败,错误码：" + ret, SysCode.TOAST_TIME);
            } else {
                BaseToast.showToastNotRepeat(getApplicationContext(), "请开始说话…", SysCode.TOAST_TIME);
            }
        }
    }

    /**
     * 检测移动距离，决定反映
     *
     * @param x
     * @param y
     * @return
     */
    private boolean wantToCancel(int x, int y) {

        // y is relative to the button's top; with a 200-pixel button, y below -100 or above 300
        // cancels, while x is ignored.
        if (y < -DISTANCE_Y_CANCEL || y > (voice.getHeight() + DISTANCE_Y_CANCEL)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Tells the base web activity to put its web view inside the cross_container layout.
     */
    @Override
    protected ViewGroup buildWebContainer() {
        return (ViewGroup) findViewById(R.id.cross_container);
    }

    //获取当前activity根布局距顶端的距离
    int top;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //记录可见区域顶部位置
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Stores the top of the visible window frame in top, refreshed on each focus change.
        top = rect.top;
        Log.i("top", top + "");
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // Every error except a failed host lookup is marked as exiting, and the result goes to
        // displayError, which does nothing in this class.
        boolean isExit = false;
        if (WebViewClient.ERROR_HOST_LOOKUP != errorCode) {
            isExit = true;
        }
        String detail = description + " (" + failingUrl + ")";
        displayError("Application Error", detail, "OK", isExit);
    }

    @Override
    public void displayError(final String title, final String message, final String button, final boolean exit) {
    }

    /**
     * A successful return for INTENT_ROOTCODE reloads the page through refresh().
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case SysCode.INTENT_CODE.INTENT_ROOTCODE:
                    refresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化更新广播接收器
     */
    private void initUpdateReceiver() {
        // Runs only while the "APK_INSTALL" flag is true and no receiver exists; the flag is
        // cleared right away, so the setup happens once per time it is set.
        if (null == mUpdateReceiver && PreferencesUtils.getBoolean(this, "APK_INSTALL")) {
            PreferencesUtils.putBoolean(this, "APK_INSTALL", false);
            // 程序升级处理
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            mUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (null != intent) {
                        String action = intent.getAction();
                        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {// 下载更新请求
                            long download_id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                            // The different defaults (-1 and -2) keep a missing broadcast id and a
                            // missing stored id from ever matching.
                            long key_id = PreferencesUtils.getLong(context, "croods.upgrade.download.id", -2);
                            if (download_id == key_id) {
                                installAPP(context, key_id);
                            }
                        }
                    }
                }
            };
            // Registered here and unregistered in onDestroy, where the field is also reset to
            // null.
            registerReceiver(mUpdateReceiver, intentFilter);
            CrossLadder vCrossLadder = new CrossLadder();
            // When the version handler reports WHAT_REFRESH, the page reloads; other message codes
            // are only logged.
            IVersionHandler vCrossVersionHandler = new CrossVersionHandler(this, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    UnicLog.i(TAG, "msg:" + msg.what);
                    if (CrossVersionHandler.WHAT_REFRESH == msg.what) {
                        refresh();
                    }
                    return false;
                }
            });
            // The upgrade is started after the receiver is registered, so a download-complete
            // broadcast for it can be caught.
            vCrossLadder.upgrade(this, vCrossVersionHandler);
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        return super.onMessage(id, data);
    }

    private void installAPP(Context context, long key_id) {
        // A download with no local file gives a null URI, and then no installer is launched.
        DownloadManager dManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri downloadFileUri = dManager.getUriForDownloadedFile(key_id);
        if (downloadFileUri == null) {
            return;
        }
        install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
        // The context may be the receiver's rather than an activity, so the new-task flag is
        // needed to start the installer from it.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }

    /**
     * Converts a color resource id to a color value; boxing it with Integer.valueOf selects the
     * Integer overload and not this method again.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarColor(int colorId) {
        setStatusBarColor(Integer.valueOf(getResources().getColor(colorId)));
    }

    /**
     * 判断是否是 Redmi Note 2
     *
     * @return
     */
    private boolean isSpecPhone() {
        // Compares the trimmed device model with one fixed model name; setStatusBarColor skips
        // tinting when it matches.
        String device_model = android.os.Build.MODEL.trim();
        return "Redmi Note 2".equals(device_model);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarColor(Integer color) {
        // Tints only when openStatusBar allows it, the SDK is KitKat or later and the device check
        // fails; otherwise it requests no title, which Android allows only before content is set.
        if (openStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !isSpecPhone()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintColor(color);
            mTintManager.setStatusBarTintEnabled(true);
        } else {
            //不使用沉浸式状态栏时去掉标题栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    protected int getStatusBarColor() {
        return android.R.color.transparent;
    }

    /**
     * Always false here, so setStatusBarColor takes the no-title branch unless a subclass
     * overrides this.
     */
    protected boolean openStatusBar() {
        return false;
    }

    /**
     * Runs on the main thread for messages posted to mhandler, whether from onCreate or from
     * SpeechPlugin.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Message 12420 reloads the web view; KEY_CODE shows both the panel and the overlay that
        // onClick hides again.
        if (msg.what == 12420) {
            mAppView.reload();
        } else if (msg.what == KEY_CODE) {
            speech_ll.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * Releases the recognizer, leaves the application's activity list and unregisters the upgrade
     * receiver if one was set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时释放连接
        if (null != mIat) {
            // Any running session is cancelled before the recognizer is destroyed.
            mIat.cancel();
            mIat.destroy();
        }
        if (application != null) {
            application.deleteActivity(this);
        }
        if (null != mUpdateReceiver) {
            unregisterReceiver(mUpdateReceiver);
            mUpdateReceiver = null;
        }

    }

    /**
     * The analytics resume and page-start calls are made before the base class resumes, and
     * onPause ends them in reverse order.
     */
    @Override
    protected void onResume() {
        // 开放统计 移动数据统计分析
        FlowerCollector.onResume(SpeechActivity.this);
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // 开放统计 移动数据统计分析
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(SpeechActivity.this);
        super.onPause();
    }

}
