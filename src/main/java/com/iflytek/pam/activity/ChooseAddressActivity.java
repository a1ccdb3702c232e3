/*
 * Walks down administrative divisions one level at a time. Each pick is appended to chosen and
 * asks the service for that area's children. The reply arrives in handleMessage and either
 * replaces the list or ends the walk. currentLevel is orgLevel plus the number of picks, and
 * comparing it with minLevel and maxLevel decides between loading the next level and returning.
 * The loading flag blocks taps between a request and its reply, which keeps chosen and the list on
 * screen one level apart. Back removes the last pick and reloads its parent's children.
 */
package com.iflytek.pam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.pam.R;
import com.iflytek.pam.adapter.ListItemAdapter;
import com.iflytek.pam.base.RootActivity;
import com.iflytek.pam.domain.AdminDto;
import com.iflytek.pam.util.SoapResult;
import com.iflytek.pam.util.SysCode;
import com.iflytek.pam.util.VolleyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域选择：从 orgCode 区域的下级开始逐级往下选，每级的列表取自行政区划服务。
 * 级别：0 省、1 市、2 县、3 乡镇、4 村（由 12 位区划编码看出 orgCode 的级别，空编码从省选起），
 * 可返回的级别在 min 与 max 之间（默认 orgCode 的下一级到村）：选到 max 级即返回，
 * 已到 min 级时可点“确定”返回当前所选，选到没有下级的区域时也返回；返回键退回上一级。
 * 结果：RESULT_OK，String extra "result" 为 {"code","name","address"}，address 为
 * extra "address"（orgCode 区域的名称）加上各级所选名称。
 */
public class ChooseAddressActivity extends RootActivity implements Handler.Callback {

    /**
     * Indexed by level, 0 to 4; also names the level in the "choose down to" prompt.
     */
    private static final String[] LEVEL_NAMES = {"省", "市", "县", "乡镇", "村"};

    @ViewInject(id = R.id.back_btn, listenerName = "onClick", methodName = "clickDeal")
    private ImageButton back_btn;
    @ViewInject(id = R.id.tv_address_sure, listenerName = "onClick", methodName = "clickDeal")
    private TextView sure_tv;
    @ViewInject(id = R.id.tv_address_path)
    private TextView path_tv;
    @ViewInject(id = R.id.lv_address)
    private ListView address_lv;

    private Gson gson = new Gson();
    private VolleyUtil mVolleyUtil;
    private String orgCode;
    private String address;
    /**
     * -1 for a blank code, otherwise 0 to 4, from levelOf.
     */
    private int orgLevel;
    private int minLevel;
    private int maxLevel;
    /** 当前列出的区域 */
    private List<AdminDto> adminDtos = new ArrayList<AdminDto>();
    /** 从上到下已选的各级区域 */
    private List<AdminDto> chosen = new ArrayList<AdminDto>();
    /** 下一级列表在加载中，这时的点选不算 */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);
        mVolleyUtil = new VolleyUtil(this, new Handler(this));
        Intent intent = getIntent();
        orgCode = intent.getStringExtra("orgCode");
        address = StringUtils.isBlank(intent.getStringExtra("address")) ? "" : intent.getStringExtra("address");
        orgLevel = levelOf(orgCode);
        // An orgCode at city level 1 gives a default minimum of 2; a missing or non-numeric extra
        // falls back to this default.
        minLevel = parseLevel(intent.getStringExtra("min"), orgLevel + 1);
        // Defaults to 4, the village level.
        maxLevel = parseLevel(intent.getStringExtra("max"), LEVEL_NAMES.length - 1);
        address_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // While a request is in flight the list still shows the previous level, so a tap
                // then would append the wrong area.
                if (loading) {
                    return;
                }
                AdminDto adminDto = adminDtos.get(i);
                chosen.add(adminDto);
                showPath();
                // With orgLevel 1 and max 3, the second pick reaches level 3 and returns without
                // loading further.
                if (currentLevel() >= maxLevel) {
                    returnResult();
                } else {
                    getAdminLevelList(adminDto.getXzqhCode());
                }
            }
        });
        showPath();
        getAdminLevelList(orgCode);
    }

    public void clickDeal(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.tv_address_sure:
                // At least one pick is required. With a blank orgCode and min 0, one province pick
                // gives level 0 and passes.
                if (!chosen.isEmpty() && currentLevel() >= minLevel) {
                    returnResult();
                } else {
                    // Math.min keeps a min above 4 from indexing past LEVEL_NAMES.
                    BaseToast.showToastNotRepeat(this, "请选择到" + LEVEL_NAMES[Math.min(minLevel, LEVEL_NAMES.length - 1)], SysCode.TOAST_TIME);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 退回上一级，已在最上一级时关闭
     */
    @Override
    public void onBackPressed() {
        if (chosen.isEmpty()) {
            super.onBackPressed();
            return;
        }
        // After removing the pick, reload the new last pick's children, or orgCode's when none are
        // left, so the list matches the path shown.
        chosen.remove(chosen.size() - 1);
        showPath();
        getAdminLevelList(chosen.isEmpty() ? orgCode : chosen.get(chosen.size() - 1).getXzqhCode());
    }

    /**
     * 获取下一级行政区域
     *
     * @param code 上一级行政区域编码
     */
    private void getAdminLevelList(String code) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("xzqhCode", code);
        Map<String, String> dto = new HashMap<String, String>();
        dto.put("queryDto", gson.toJson(dataMap));
        // Set before sending; handleMessage clears it when the HANDLER_SECOND reply arrives.
        loading = true;
        mVolleyUtil.init("837f1dbf2d124cb49ab76ee51d0574b3", dto, SysCode.HANDLE_MSG.HANDLER_SECOND, false, true, "");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other message codes are not handled here.
        if (msg.what != SysCode.HANDLE_MSG.HANDLER_SECOND) {
            return false;
        }
        // Cleared on failure as well, so the user can tap again.
        loading = false;
        SoapResult result = (SoapResult) msg.obj;
        if (!result.isFlag()) {
            BaseToast.showToastNotRepeat(this, result.getErrorName(), SysCode.TOAST_TIME);
            return false;
        }
        // The data field is parsed as a JSON array of AdminDto.
        List<AdminDto> ads = gson.fromJson(result.getData(), new TypeToken<List<AdminDto>>() {
        }.getType());
        if (ads != null && ads.size() > 0) {
            // The list is replaced and a new adapter is built on it, so item positions match
            // adminDtos.
            adminDtos = ads;
            address_lv.setAdapter(new ListItemAdapter(this, adminDtos));
        } else if (!chosen.isEmpty() && currentLevel() >= minLevel) {
            // 没有下一级，所选即最细的一级
            returnResult();
        } else {
            // No children, and min is not yet reached, so this pick cannot end the walk.
            BaseToast.showToastNotRepeat(this, "暂无下级区域", SysCode.TOAST_TIME);
            // 列表仍是刚才那一级，撤回这次选择
            if (!chosen.isEmpty()) {
                // The list still shows the level this pick came from, so undoing it keeps chosen
                // and the list aligned.
                chosen.remove(chosen.size() - 1);
                showPath();
            }
        }
        return false;
    }

    private int currentLevel() {
        // orgLevel 2 with two picks gives 4, the village level.
        return orgLevel + chosen.size();
    }

    private void showPath() {
        path_tv.setText(fullAddress());
    }

    private String fullAddress() {
        // Starts with the address extra, then adds each chosen name in order, with no separators.
        StringBuilder sb = new StringBuilder(address);
        for (AdminDto dto : chosen) {
            sb.append(dto.getXzqhName());
        }
        return sb.toString();
    }

    private void returnResult() {
        // Needs a non-empty chosen list; every caller has either just appended a pick or checked
        // for one.
        AdminDto last = chosen.get(chosen.size() - 1);
        JsonObject object = new JsonObject();
        object.addProperty("code", last.getXzqhCode());
        object.addProperty("name", last.getXzqhName());
        object.addProperty("address", fullAddress());
        Intent intent = new Intent();
        intent.putExtra("result", object.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 12 位区划编码的级别：省 2 位、市 2 位、县 2 位、乡镇 3 位、村 3 位，末尾全 0 的段不计；
     * 空编码为全国（-1，下级是省），其他编码按省级
     */
    private static int levelOf(String code) {
        // -1 makes the first pick, a province, land on level 0.
        if (StringUtils.isBlank(code)) {
            return -1;
        }
        // Any code that is not 12 long counts as province level.
        if (code.length() != 12) {
            return 0;
        }
        // Checks from the finest segment up. "123400000000" has zeros in [9,12), [6,9) and [4,6),
        // and "34" in [2,4), so it is level 1.
        if (!"000".equals(code.substring(9, 12))) {
            return 4;
        } else if (!"000".equals(code.substring(6, 9))) {
            return 3;
        } else if (!"00".equals(code.substring(4, 6))) {
            return 2;
        } else if (!"00".equals(code.substring(2, 4))) {
            return 1;
        }
        return 0;
    }

    private static int parseLevel(String level, int defaultLevel) {
        try {
            // A null extra throws NullPointerException and a bad number throws
            // NumberFormatException; both are RuntimeExceptions, so either gives the default.
            return Integer.parseInt(level.trim());
        } catch (RuntimeException e) {
            return defaultLevel;
        }
    }
}
