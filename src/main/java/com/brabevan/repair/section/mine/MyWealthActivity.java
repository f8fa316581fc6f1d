/*
 * Shows the user's wallet balance from MineApi.getMyWealth and links to detail, recharge and
 * withdraw screens. getInfo runs from onCreate and again on every onResume. Each success stores
 * money, cardId and cardName in fields and writes the formatted balance into tv_money. onClick
 * reads those fields when it builds the withdraw Intent.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.section.mine.entity.MyWealthEntity;

/**
 * 我的财富
 */
public class MyWealthActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 钱包金额
     */
    private TextView tv_money;
    /**
     * 卡ID
     */
    private String cardId;
    /**
     * 卡名称
     */
    private String cardName;
    /**
     * 钱
     */
    private double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wealth);
        initUI();
        initData();
    }

    /**
     * Reloads the balance each time the screen comes back to the front, so the value is fetched
     * again after returning from any screen started here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 重新查询财富信息
        if (tv_money != null) {
            getInfo();
        }
    }

    private void initData() {
        getInfo();
    }

    private void initUI() {
        initToolbar();
        tv_money = (TextView) findViewById(R.id.tv_money);
        // 充值
        LinearLayout linear_mywealth_recharge = (LinearLayout) findViewById(R.id.linear_mywealth_recharge);
        // 提现
        LinearLayout linear_mywealth_withdraw = (LinearLayout) findViewById(R.id.linear_mywealth_withdraw);
        linear_mywealth_recharge.setOnClickListener(this);
        linear_mywealth_withdraw.setOnClickListener(this);
    }

    private void initToolbar() {
        ((TextView) findViewById(R.id.title_name)).setText("我的财富");
        ((TextView) findViewById(R.id.title_right_tv)).setText("明细");
        ((TextView) findViewById(R.id.title_right_tv)).setTextColor(getResources().getColor(R.color.txt));
        ((TextView) findViewById(R.id.title_right_tv)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_right_tv)).setOnClickListener(this);
    }

    /**
     * On success the fields and the label are updated together. Network errors and failures do
     * nothing, so the label and fields keep their previous values.
     */
    private void getInfo() {
        MineApi.getInstance().getMyWealth(this, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object t) {
                MyWealthEntity.Content entity = ((MyWealthEntity) t).content;
                // Kept as a double so onClick can format it with save2Money for the withdraw
                // screen.
                money = entity.money;
                tv_money.setText(StringUtils.getMoneyStyle(MyWealthActivity.this, entity.money));
                cardId = entity.cardId;
                cardName = entity.cardName;
            }

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object failureObj) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each handled case matches a listener registered in initUI or initToolbar.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.title_right_tv:// 明细
                intent = new Intent(this, MyWealthListActivity.class);
                break;
            case R.id.linear_mywealth_recharge:// 充值
                intent = new Intent(this, RechargeActivity.class);
                break;
            case R.id.linear_mywealth_withdraw:// 提现
                intent = new Intent(this, WithdrawActivity.class);
                // Before the first successful response, cardId and cardName are still null and
                // money is 0, so those are the values passed on.
                intent.putExtra("cardId", cardId);
                // The amount goes out as the string from save2Money, not as a double.
                intent.putExtra("money", StringUtils.save2Money(money));
                intent.putExtra("cardName", cardName);
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
