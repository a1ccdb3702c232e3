/*
 * Opens the image picker or the full-size image viewer for the web page, and sends the resulting
 * image list back to it. execute fills the static mAddimageList from a JSON string array in the
 * "url" param and passes it to the activity it starts. onActivityResult replaces the list with the
 * activity's "selectedImage" extra and calls the page's getPicture with it. The imgBase64 action
 * returns, in a JSON "content" field, the string that ImageUtil.bitmapToString makes from a file
 * path.
 */
package com.iflytek.pam.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.pam.activity.BigImageActivity;
import com.iflytek.pam.activity.CameraFilmActivity;
import com.iflytek.pam.application.PAMApplication;
import com.iflytek.pam.dao.CIPAccountDao;
import com.iflytek.pam.domain.JsRequest;
import com.iflytek.pam.util.CommUtil;
import com.iflytek.pam.util.ImageUtil;
import com.iflytek.pam.util.VolleyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 拍照&选照片插件
 */
public class ImagePlugin extends AbsPlugin implements Handler.Callback {

    public static final String PLUGIN_NAME = "ImagePlugin";
    /**
     * Request codes for the viewer and the picker; onActivityResult handles both the same way.
     */
    private static final int DELETEIMAGE = 0;
    private static final int ADDIMAGE = 1;
    /**
     * Static, so every instance shares it. It is cleared at the start of each execute and on each
     * accepted result.
     */
    private static final ArrayList<String> mAddimageList = new ArrayList<String>();
    public PAMApplication application;
    public Gson gson;
    public CIPAccountDao cipAccountDao;
    private Handler mHandler;
    private VolleyUtil mVolleyUtil;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        application = (PAMApplication) activityInterface.getActivity().getApplication();
        cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        JsRequest jsRequest = gson.fromJson(rawArgs, JsRequest.class);
        Map<String, String> params = jsRequest.getParams();
        String addimage = params.get("url");
        String size = params.get("size");
        String position = params.get("position");
        mAddimageList.clear();
        // The "url" param holds a JSON array of strings, such as ["a.jpg","b.jpg"]; if it is
        // missing or empty, the list stays empty.
        if (!"".equals(addimage) && addimage != null) {
            List<String> addimageList = gson.fromJson(addimage, new TypeToken<List<String>>() {
            }.getType());
            mAddimageList.addAll(addimageList);
        }
        if (TextUtils.equals("ClickCameraFilm", action)) {    //点击相册
            Intent intent = new Intent(activityInterface.getActivity(), CameraFilmActivity.class);
            intent.putStringArrayListExtra("addimagelist", mAddimageList);
            // fileSize is optional and goes through Long.parseLong, so it must be a decimal
            // integer when given.
            if(StringUtils.isNotBlank(params.get("fileSize"))){
                long fileSize = Long.parseLong(params.get("fileSize"));
                intent.putExtra("fileSize", fileSize);
            }
            // The picker limit defaults to 5 when size is missing or empty.
            intent.putExtra("size", Integer.parseInt((TextUtils.isEmpty(size) ? "5" : size)));
            activityInterface.startActivityForResult(this, intent, ADDIMAGE);
            return true;
        } else if (TextUtils.equals("BigImage", action)) {    //查看大图
            Intent intent = new Intent(activityInterface.getActivity(), BigImageActivity.class);
            intent.putStringArrayListExtra("addimagelist", mAddimageList);
            // position becomes the viewer's starting page only when the page supplies it.
            if (position!=null) {
                intent.putExtra("currentpage", Integer.parseInt(position));
            }
            activityInterface.startActivityForResult(this, intent, DELETEIMAGE);
            return true;
        }else if(TextUtils.equals("imgBase64", action)){
            String img = params.get("filePath");
            // A blank filePath returns true without calling the callback.
            if(StringUtils.isNotBlank(img)){
                String content = ImageUtil.bitmapToString(img);
                JsonObject jo = new JsonObject();
                jo.addProperty("content", content);
                callbackContext.success(jo.toString());
            }
            return true;
        }


        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Nothing posts messages to this handler.
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = activityInterface.getActivity();
        // Results other than RESULT_OK reach the page with nothing. A result with no data clears
        // the list and sends an empty array.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ADDIMAGE || requestCode == DELETEIMAGE) {
                mAddimageList.clear();
                if (data != null) {
                    mAddimageList.addAll(data.getStringArrayListExtra("selectedImage"));
                }
                webView.loadUrl(CommUtil.formatJsMethod("getPicture", new Gson().toJson(mAddimageList)));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
