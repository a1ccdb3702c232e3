/*
 * Keeps a short search history for a service search page in DataCacheUtils under one cache key.
 * "getHistory" reads the cached list of strings and returns it to JavaScript as a list of history
 * beans. "clearHistory" returns the cached list and then removes it. "addHistory" posts the raw
 * args to a Handler, so handleMessage saves the new condition later. The saved list puts the
 * newest condition first, drops later copies equal to it, and keeps at most five entries.
 */
package com.iflytek.pam.plugins;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.pam.domain.JsRequest;
import com.iflytek.pam.domain.SearchServiceHistoryBean;
import com.iflytek.pam.util.DataCacheUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 命名 ：  SearchServicePlugin
 * 说明 ：搜索诗诗乎办插件
 */
public class SearchServicePlugin extends AbsPlugin implements Handler.Callback {
    //搜索历史的缓存键
    public static final String DATA_CACHE_FOR_SEARCH_SERVICE = "data_cache_for_search_service";
    private Gson gson;     //可以在插件中定义自己的类参数
    private Handler mHandler; //将回调中的内容存进消息队列中
    //缓存历史数据的类
    private DataCacheUtils mDataCacheUtils;
    /**
     * Reused across calls: getHistory and clearHistory clear it before filling it.
     */
    private List<String> historyDatas=new ArrayList<String>();
    /**
     * 数据初始化
     */
    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        // Handler(Callback) binds to the looper of the thread running pluginInitialize, so
        // addHistory messages are handled on that thread after execute has returned.
        mHandler=new Handler(this);//将回调中改动页面的内容存进消息队列中
    }

    /**
     * 插件主方法 JS调用插件的入口
     *
     * @param action          JS定义的方法
     * @param args            js请求数据
     * @param callbackContext 返回参数
     * @return
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        //get the instance of this local-cache storage
        mDataCacheUtils=DataCacheUtils.getAppConfig(activityInterface.getActivity().getApplicationContext());
        // args must parse into a JsRequest with params for every action, even though addHistory
        // passes only the raw string on.
        JsRequest jsRequest = gson.fromJson(args, JsRequest.class);
        Map<String, String> params = jsRequest.getParams();//获取js请求参数数据
        /**
         * 获取历史记录
         */
        if (StringUtils.isEquals("getHistory", action)) {
            historyDatas.clear();
           //先从缓存中拿到历史数据
            List<String> historyList=(List<String>)mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SERVICE);
            if(null!=historyList){
                historyDatas.addAll(historyList);
            }
            // Each cached string is set as the condition of a SearchServiceHistoryBean, so the
            // reply is a JSON list of bean objects rather than bare strings.
            List<SearchServiceHistoryBean> tempList=new ArrayList<SearchServiceHistoryBean>();
           for(int i=0;i<historyDatas.size();i++){
               SearchServiceHistoryBean searchServiceHistoryBean=new SearchServiceHistoryBean();
               searchServiceHistoryBean.setCondition(historyDatas.get(i));
               tempList.add(searchServiceHistoryBean);
           }
            //返回历史数据,给JS 处理
            callbackContext.success(gson.toJson(tempList));
            return true;
        } else if (StringUtils.isEquals("addHistory", action)) {
            //每次添加一条数据，就将该条数据类型的历史数据添加到缓存中
            Message msg=new Message();
            msg.obj=args;
            // 12404 is the what code handleMessage switches on. execute sends no callback for this
            // action.
            msg.what=12404;
            mHandler.sendMessage(msg);
            return true;
        }else if (StringUtils.isEquals("clearHistory", action)) {
            historyDatas.clear();
            // The list is read before removal, so the reply carries the entries that were cleared.
            List<String> historyList=(List<String>)mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SERVICE);
            if(null!=historyList){
                historyDatas.addAll(historyList);
            }
            mDataCacheUtils.removeObject(DATA_CACHE_FOR_SEARCH_SERVICE);
            callbackContext.success(gson.toJson(historyDatas));
            return true;
        }
        return false;
    }



    /**
     * 处理异步消息
     * @param msg  消息
     * @return
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            /**
             * 往缓存中添加最新的历史数据
             */
            case 12404:
                String args=(String)msg.obj;
                JsRequest jsRequest = gson.fromJson(args, JsRequest.class);
                Map<String, String> params = jsRequest.getParams();//获取js请求参数数据
                String condition = params.get("condition");//获取搜索条件
                List<String> historyList=(List<String>)mDataCacheUtils.readObject(DATA_CACHE_FOR_SEARCH_SERVICE);
                List<String> tempList=new ArrayList<String>();
                if(null==historyList){
                    tempList.add(condition);
                }else{
                    // Worked example: cached [a, b, c, d, e] plus new condition c gives [c, a, b,
                    // c, d, e]. The loop removes the c at index 3, leaving [c, a, b, d, e], and
                    // the copy below keeps indices 0 to 4.
                    historyList.add(0, condition);
                    for(int i=1;i<historyList.size();i++){
                        if(historyList.get(0).equals(historyList.get(i))){
                            historyList.remove(i);
                        }
                    }
                    for(int j=0;j<historyList.size();j++){
                        // j <= 4 keeps only indices 0 to 4, so at most five entries are saved.
                        if(j<=4){
                            tempList.add(historyList.get(j));
                        }
                    }
                }
                // tempList is an ArrayList, so the Serializable cast holds. With no cache yet, it
                // holds just the new condition.
                mDataCacheUtils.saveObject((Serializable) tempList, DATA_CACHE_FOR_SEARCH_SERVICE);
                break;
            default:
                break;
        }
        return false;
    }
}
