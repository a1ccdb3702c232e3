/*
 * Hosts a date picker or a list picker in its own activity and returns the user's choice to
 * whoever started it for a result. The pickerType extra selects the picker: 0 passes start, end
 * and timetype to CommUtil.timePick. 1 parses listJson into PickerTypeDto items for
 * CommUtil.dataPick. Confirming sets RESULT_OK with result, pickerType and type. Cancelling only
 * finishes, so the caller sees the default cancelled result.
 */
package com.iflytek.pam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.pam.R;
import com.iflytek.pam.domain.PickerTimeAbs;
import com.iflytek.pam.domain.PickerTypeDto;
import com.iflytek.pam.util.CommUtil;

import java.util.List;

public class PickerShowActivity extends Activity {

    public static final int KEY_CODE = 1001;
    private PickerTimeAbs pickerTimeAbs;
    private String pickerType;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_show);
        pickerType=getIntent().getStringExtra("pickerType");
        // Only the values 0 and 1 are handled. Any other pickerType shows no picker and leaves the
        // activity open.
        switch (pickerType){
            case "0"://日期选择器
                String  start=getIntent().getStringExtra("start");
                String  end=getIntent().getStringExtra("end");
                type=getIntent().getStringExtra("type");
                String timetype=getIntent().getStringExtra("timetype");
              pickerTimeAbs=new PickerTimeAbs() {
                    @Override
                    public void cancleClick() {
                      finish();
                    }

                    @Override
                    public void sureClick(String vue) {
                        Intent intent=new Intent();
                        intent.putExtra("result",vue);
                        intent.putExtra("pickerType",pickerType);
                        // type is echoed back unchanged so that a caller with several picker
                        // fields can tell which one this result belongs to.
                        intent.putExtra("type",type);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                };
                CommUtil.timePick(start,end,timetype,this,pickerTimeAbs);
                break;
            case "1":  //数据选择器
                String  defultSelect=getIntent().getStringExtra("defultSelect");
                String  listJson=getIntent().getStringExtra("listJson");
                type=getIntent().getStringExtra("type");
                Gson gson=new Gson();
                // The TypeToken keeps the generic element type, so Gson builds PickerTypeDto
                // objects rather than untyped maps.
                List<PickerTypeDto> pickerTypeDtos=gson.fromJson(listJson,new TypeToken<List<PickerTypeDto>>(){}.getType());
                pickerTimeAbs=new PickerTimeAbs() {
                    @Override
                    public void cancleClick() {
                        finish();
                    }

                    @Override
                    public void sureClick(String vue) {
                        Intent intent=new Intent();
                        intent.putExtra("result",vue);
                        intent.putExtra("type",type);
                        intent.putExtra("pickerType",pickerType);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                };
                CommUtil.dataPick(defultSelect,pickerTypeDtos,this,pickerTimeAbs);
                break;

        }
    }

}
