/*
 * Shows a single-choice list, chosen by the int extra "display", and returns the picked row to the
 * caller through setResult. initUI reads the type, sets the title and starts one fetch: bank list,
 * fault types, vehicle types or vehicle models. Each fetch callback replaces the shared list
 * field, sets the load-state view and notifies the adapter. The adapter and the item click handler
 * branch on the same type to choose which list to read and which extras to return. A typed entry
 * in et_custom can be returned instead through tv_sure, except for fault types, where that box is
 * hidden.
 */
package com.brabevan.repair.section.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.home.entity.BankListEntity;
import com.brabevan.repair.section.home.entity.ListDisplayEntity;
import com.brabevan.repair.section.mission.MissionApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表展示
 */
public class ListDisplayActivity extends BaseActivity implements CustomView.OnLoadStateLinstener{
    /**
     * Created in initUI after the fetch has been started. Every fetch callback calls
     * notifyDataSetChanged on it, and getCount and getItem read whichever list field the type
     * selects.
     */
    private BaseAdapter adapter;
    //item类型
    private int type;
    /**
     * Backing list for any type other than the four handled ones; getCount and getItem fall back
     * to it.
     */
    private List<String> mData = new ArrayList<>();
    private List<BankListEntity.BankListDetail> mBankList = new ArrayList<>();
    /**
     * Shared by fault types, vehicle types and vehicle models. Each fetch replaces the reference
     * rather than filling the existing list.
     */
    private List<ListDisplayEntity.DisplayDetail> mList = new ArrayList<>();
    /**
     * For vehicle types and models it starts as the "item_text" extra, which is a typeId.
     * getCarType rewrites it to the row index of the matching typeId, and getView parses it as
     * that index to mark the checked row.
     */
    private String historyPosition;
    private CustomView customview;
    /**
     * Only page 1, with 20 rows, is requested; nothing in this class advances page.
     */
    private int page = 1;
    private int rows = 20;
    private int return_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_display);
        initUI();
        initData();
    }

    private void initData() {
    }

    private void initUI() {
        // The value is -1 when the extra is missing, which matches none of the four types. The
        // list then shows mData, and row clicks return nothing.
        type = getIntent().getIntExtra("display",-1);


        customview = (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);
        // The empty state shows until a fetch callback reports data.
        customview.showLoadStateView(CustomView.STATE_EMPTY);
        LinearLayout linear_custom_et = (LinearLayout) findViewById(R.id.linear_custom_et);
        EditText text = (EditText) findViewById(R.id.et_custom);
        TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Returns the trimmed text of the custom box under "item_text", the same key a
                // fault or vehicle row click uses, so the caller reads both the same way.
                data.putExtra("item_text",((EditText) findViewById(R.id.et_custom)).getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        if (type==Constant.DISPLAY.BANKLIST){
            ((TextView) findViewById(R.id.title_name)).setText("选择开户行");
            getBankList();
        }
        if (type == Constant.DISPLAY.FAULTTYPE){
            // Fault types can only be picked from the list, so the free-text box is hidden.
            linear_custom_et.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.title_name)).setText("故障类型");
            getFaultList();
        }
        if (type == Constant.DISPLAY.CARTYPE){
            ((TextView) findViewById(R.id.title_name)).setText("选择类型");
            historyPosition = getIntent().getStringExtra("item_text");
            // carType 0 with no brand id asks for vehicle types. carType 1 with the
            // "item_textbrandid" extra, below, asks for models of that brand.
            getCarType(0,"");
        }
        if (type == Constant.DISPLAY.CARMODLE){
            ((TextView) findViewById(R.id.title_name)).setText("选择型号");
            historyPosition = getIntent().getStringExtra("item_text");
            getCarType(1,getIntent().getStringExtra("item_textbrandid"));
        }

        ListView listView = (ListView) findViewById(R.id.listview_virtual);
        adapter = new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ChoiceView ChoiceView;
                // Reuses a recycled ChoiceView when the list passes one back. Image, text and
                // checked state are reset below, so no checked state carries over from a previous
                // row.
                if (convertView == null) {
                    ChoiceView = new ChoiceView(ListDisplayActivity.this);
                } else {
                    ChoiceView = (ChoiceView) convertView;
                }
                ChoiceView.setImageVisibility(View.GONE);
                ChoiceView.setText(getItem(position));
                ChoiceView.setChecked(false);
                if (!TextUtils.isEmpty(historyPosition)){
                    com.umeng.socialize.utils.Log.e(historyPosition);
                    // Example: with historyPosition "2", only row 2 is checked; every other row
                    // stays unchecked from the reset above.
                    if (Integer.parseInt(historyPosition) == position){
                        com.umeng.socialize.utils.Log.e("setChecked");
                        ChoiceView.setChecked(true);
                    }
                }
                return ChoiceView;
            }

            @Override
            public long getItemId(int position) {
                // Ids are not used; the click handler looks rows up by position instead.
                return 0;
            }

            @Override
            public String getItem(int position) {
                if (type == Constant.DISPLAY.BANKLIST){
                    return mBankList.get(position).getBankName();
                }else if (type == Constant.DISPLAY.FAULTTYPE){
                    return mList.get(position).faultName;
                }else if (type == Constant.DISPLAY.CARTYPE || type == Constant.DISPLAY.CARMODLE){
                    return mList.get(position).typeName;
                }else {
                    return mData.get(position);
                }

            }

            @Override
            public int getCount() {
                if (type == Constant.DISPLAY.BANKLIST){
                    return mBankList.size();
                }else if (type == Constant.DISPLAY.FAULTTYPE || type == Constant.DISPLAY.CARTYPE || type == Constant.DISPLAY.CARMODLE){
                    return mList.size();
                }else {
                    return mData.size();
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the text shown on the tapped row, which getItem produced for this type.
                String text = ((ChoiceView) view).getText();
                if (type == Constant.DISPLAY.BANKLIST){
                    Intent data = new Intent();
                    // Bank picks return "bankid" and "bankname", fault picks return only
                    // "item_text", and vehicle picks add the row's typeId as "item_id".
                    data.putExtra("bankid",mBankList.get(position).getBankId());
                    data.putExtra("bankname",text);
                    setResult(RESULT_OK, data);
                    finish();
                }else if (type == Constant.DISPLAY.FAULTTYPE){
                    Intent data = new Intent();
                    data.putExtra("item_text",text);
                    setResult(RESULT_OK, data);
                    finish();
                }else if (type == Constant.DISPLAY.CARTYPE || type == Constant.DISPLAY.CARMODLE){
                    Intent data = new Intent();
                    data.putExtra("item_text",text);
                    data.putExtra("item_id",mList.get(position).typeId);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    /**
     * 获取银行列表
     */
    private void getBankList() {
        HomeApi.getInstance().getBankList(this, page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                BankListEntity entity = (BankListEntity) object;
                BankListEntity.Content content = entity.getContent();
                // Replaces the list reference with the response's list. onLoadData clears this
                // same list before fetching again.
                mBankList = content.getBankList();
                adapter.notifyDataSetChanged();
                if (content.getBankList().isEmpty()){
                    customview.showLoadStateView(CustomView.STATE_EMPTY);
                }else {
                    customview.showLoadStateView(CustomView.STATE_NONE);
                }
            }

            @Override
            public void onNetworkError() {
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // A server-reported failure shows the empty state, while onNetworkError shows the
                // error state from which the user can retry.
                customview.showLoadStateView(CustomView.STATE_EMPTY);
            }
        });
    }


    /**
     * 获取故障列表
     */
    private void getFaultList() {
        MissionApi.getInstance().getFaultList(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ListDisplayEntity entity = (ListDisplayEntity) object;
                mList = entity.content;
                adapter.notifyDataSetChanged();
                if (mList.size() == 0){
                    customview.showLoadStateView(CustomView.STATE_EMPTY);
                }else {
                    customview.showLoadStateView(CustomView.STATE_NONE);
                }
            }

            @Override
            public void onNetworkError() {
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                customview.showLoadStateView(CustomView.STATE_EMPTY);
            }
        });
    }

    /**
     * 获取车辆类型/型号
     */
    private void getCarType(int carType,String item_idsys){
        MissionApi.getInstance().getCarType(this, carType,item_idsys, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ListDisplayEntity entity = (ListDisplayEntity) object;
                // Unlike the other fetches, the adapter is notified only after historyPosition has
                // been converted, so the first render of the new rows already sees a row index.
                // Example: historyPosition "17" with typeIds "12", "17", "20" becomes "1", and row
                // 1 shows checked.
                mList = entity.content;
                if (mList.size() == 0){
                    customview.showLoadStateView(CustomView.STATE_EMPTY);
                }else {
                    customview.showLoadStateView(CustomView.STATE_NONE);
                    if (!TextUtils.isEmpty(historyPosition)){
                        // The loop stops at the first matching row and writes its index. If no
                        // typeId matches, historyPosition keeps the value passed in.
                        for (int j = 0;j<mList.size();j++){
                            String s = mList.get(j).typeId;
                            if (historyPosition.equals(s)){
                                historyPosition = String.valueOf(j);
                                break;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNetworkError() {
                customview.showLoadStateView(CustomView.STATE_ERROR);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                customview.showLoadStateView(CustomView.STATE_EMPTY);
            }
        });
    }

    @Override
    public void onLoadData() {
        //点击重试，
        if (type == Constant.DISPLAY.BANKLIST){
            mBankList.clear();
            getBankList();
        }
        if (type == Constant.DISPLAY.FAULTTYPE){
        }
    }
}
