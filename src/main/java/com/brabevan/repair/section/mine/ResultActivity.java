/*
 * Shows one outcome screen whose content is picked by the integer "result_type" extra. initUI
 * reads that type and looks up the shared views. A switch then shows one of two panels (the
 * bank-card panel or the order/message panel) and fills its toolbar title, image and texts,
 * sometimes from other extras or from the static repair number in Constant. onClick handles the
 * two bank-card buttons, and both close the screen with RESULT_OK, one after first opening the
 * add-card screen. A type that matches no case leaves the layout as inflated.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.message.entity.MessageListEntity;

/**
 * 结果页面
 */
public class ResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result kind from the "result_type" extra, or -1 when the extra is absent, which falls
     * through the switch unless a case value is -1.
     */
    private int type;
    /**
     * Message record from the Serializable "item" extra; only the three withdrawal-status cases
     * set it, and they read its title and content into the tip text.
     */
    private MessageListEntity.MessageListDetail entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Must run after setContentView, since initUI looks up views in the inflated layout.
        initUI();
    }


    private void initUI() {
        // getExtra runs first so that type is set before the switch below reads it.
        getExtra();
        LinearLayout linear_addcard_result = (LinearLayout) findViewById(R.id.linear_addcard_result);
        LinearLayout linear_button = (LinearLayout) findViewById(R.id.linear_button);
        RelativeLayout rl_result_order = (RelativeLayout) findViewById(R.id.rl_result_order);
        ImageView iv_bank_result = (ImageView) findViewById(R.id.iv_bank_result);
        ImageView iv_result = (ImageView) findViewById(R.id.iv_result);
        TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
        TextView tv_order_result_num = (TextView) findViewById(R.id.tv_order_result_num);
        TextView tv_order_result_title = (TextView) findViewById(R.id.tv_order_result_title);

        // The listeners are attached for every type, not only the bank-card case.
        findViewById(R.id.tv_bankcard_manage).setOnClickListener(this);
        findViewById(R.id.tv_bankcard_add).setOnClickListener(this);
        // Each case makes one panel visible, sets the toolbar title and fills that panel's image
        // and texts; the other panel keeps its layout visibility.
        switch (type) {
            case Constant.RESULT_TYPE.BANKCARD://银行卡
                linear_addcard_result.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_name)).setText("银行卡");
                break;
            case Constant.RESULT_TYPE.TRUNORDER://工单放弃确认
                rl_result_order.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_name)).setText("放弃任务");
                iv_result.setImageResource(R.drawable.order_trun);
                // Constant.repairNo is static shared state, so the caller must set it before
                // starting this screen or the text shows whatever value it last held.
                tv_order_result_num.setText("维修编号：" + Constant.repairNo);
                tv_order_result_title.setText("您已放弃该订单，该订单已转单成功");
                break;
            case Constant.RESULT_TYPE.DISTRIBUTE://分配维修员
                rl_result_order.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_name)).setText("派单成功");
                iv_result.setImageResource(R.drawable.order_distribute);
                tv_order_result_num.setText("维修编号：" + Constant.repairNo);
                tv_order_result_title.setText("该订单已派单成功");
                break;
            case Constant.RESULT_TYPE.GIVEUPORDER://放弃订单
                rl_result_order.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_name)).setText("放弃任务");
                iv_result.setImageResource(R.drawable.order_giveup);
                tv_order_result_num.setText("维修编号：" + Constant.repairNo);
                tv_order_result_title.setText("您已放弃了该订单");
                break;
            case Constant.RESULT_TYPE.REFUSE://拒绝加入的消息
                rl_result_order.setVisibility(View.VISIBLE);
                // The message-style cases also recolour the panel with R.color.bg, which the order
                // cases above do not.
                rl_result_order.setBackgroundColor(getResources().getColor(R.color.bg));
                ((TextView) findViewById(R.id.title_name)).setText("消息详情");
                iv_result.setImageResource(R.drawable.message_refuse);
                tv_order_result_num.setText("您已拒绝加入王明的维修厂");
                tv_order_result_title.setText("");
                break;
            case Constant.RESULT_TYPE.AGREE://同意加入的消息
                rl_result_order.setVisibility(View.VISIBLE);
                rl_result_order.setBackgroundColor(getResources().getColor(R.color.bg));
                ((TextView) findViewById(R.id.title_name)).setText("消息详情");
                iv_result.setImageResource(R.drawable.message_argee);
                tv_order_result_num.setText("您已同意加入王明的维修厂");
                tv_order_result_title.setText("");
                break;
            case 6://申请授信金额 审核通过
                String text = getIntent().getStringExtra("item_text");
                // The amount is the text after the first ￥ sign; e.g. "limit￥5000" splits into
                // ["limit", "5000"], and 5000 is parsed and formatted by StringUtils.save2Money.
                String[] split = text.split("￥");
                rl_result_order.setVisibility(View.VISIBLE);
                rl_result_order.setBackgroundColor(getResources().getColor(R.color.bg));
                ((TextView) findViewById(R.id.title_name)).setText("申请授信金额");
                iv_result.setImageResource(R.drawable.message_argee);
                // With no ￥ sign, or nothing after it, split drops the trailing empty string and
                // returns one part, so only the approval line is shown.
                if (split.length > 1 && !TextUtils.isEmpty(split[1])){
                    String save2Money = StringUtils.save2Money(Double.parseDouble(split[1]));
                    tv_order_result_num.setText("恭喜您，审核通过");
                    tv_order_result_title.setText("您目前的授信金额为"+getResources().getString(R.string.rmb)+save2Money);
                }else {
                    tv_order_result_num.setText("恭喜您，审核通过");
                    tv_order_result_title.setText("");
                }

                break;
            case 7://申请授信金额 审核未通过
                String fail = getIntent().getStringExtra("item_text");
                // The reason is the text after the first full-width colon; e.g. "reason：missing
                // data" gives failsplit[1] = "missing data", which is shown after the reason
                // prefix, and any text after a second colon is dropped.
                String[] failsplit = fail.split("：");
                rl_result_order.setVisibility(View.VISIBLE);
                rl_result_order.setBackgroundColor(getResources().getColor(R.color.bg));
                ((TextView) findViewById(R.id.title_name)).setText("申请授信金额");
                iv_result.setImageResource(R.drawable.message_refuse);
                if (failsplit.length > 1 && !TextUtils.isEmpty(failsplit[1])){
                    tv_order_result_num.setText("对不起，您提交的授信金额申请未通过审核。");
                    tv_order_result_title.setText("原因："+failsplit[1]);
                }else {
                    tv_order_result_num.setText("对不起，您提交的授信金额申请未通过审核。");
                    tv_order_result_title.setText("");
                }

                break;
            case Constant.RESULT_TYPE.WITHDRAW://申请提现 等待审核
                // The withdrawal-status cases hide linear_button and reuse the bank-card panel,
                // and they append the record's title and content to a status line in the tip.
                entity = (MessageListEntity.MessageListDetail) getIntent().getSerializableExtra("item");
                linear_button.setVisibility(View.GONE);
                linear_addcard_result.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_name)).setText("提现");
                iv_bank_result.setImageResource(R.drawable.message_warning);
                tv_tip.setText("您已提交了提现申请，\n" + entity.getTitle() + "\n" + entity.getContent());
                break;
            case Constant.RESULT_TYPE.WITHDRAWFAIL://申请提现 审核失败
                entity = (MessageListEntity.MessageListDetail) getIntent().getSerializableExtra("item");
                linear_button.setVisibility(View.GONE);
                linear_addcard_result.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_name)).setText("提现");
                iv_bank_result.setImageResource(R.drawable.message_refuse);
                tv_tip.setText("您提交的提现申请失败，\n" + entity.getTitle() + "\n" + entity.getContent());
                break;
            case Constant.RESULT_TYPE.WITHDRAWSUCCES://申请提现 提现成功
                entity = (MessageListEntity.MessageListDetail) getIntent().getSerializableExtra("item");
                linear_button.setVisibility(View.GONE);
                linear_addcard_result.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_name)).setText("提现");
                iv_bank_result.setImageResource(R.drawable.message_argee);
                tv_tip.setText("您已提现成功，\n" + entity.getTitle() + "\n" + entity.getContent());
                break;
            case Constant.RESULT_TYPE.WITHDRAWFRIST://申请提现
                linear_button.setVisibility(View.GONE);
                linear_addcard_result.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.title_name)).setText("提现");
                iv_bank_result.setImageResource(R.drawable.message_warning);
                // This case has no message record; the card description comes from the "cardinfo"
                // string extra instead.
                String string = getIntent().getStringExtra("cardinfo");
                tv_tip.setText("您已提交了提现申请，\n" + string + "\n" + "请耐心等待。");
                break;
            case Constant.RESULT_TYPE.RECHARGE://充值成功
                rl_result_order.setVisibility(View.VISIBLE);
                rl_result_order.setBackgroundColor(getResources().getColor(R.color.bg));
                ((TextView) findViewById(R.id.title_name)).setText("充值成功");
                iv_result.setImageResource(R.drawable.message_argee);
                tv_order_result_num.setText("充值成功！");
                tv_order_result_title.setText("");
                break;


        }
    }

    /**
     * Uses -1 as the default when "result_type" is missing.
     */
    private void getExtra() {
        type = getIntent().getIntExtra("result_type", -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns RESULT_OK with an empty intent to the calling screen, then closes.
            case R.id.tv_bankcard_manage://关闭管理界面
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_bankcard_add://继续添加
                // Starts the add-card screen with request code 2, then also returns RESULT_OK to
                // this screen's caller and closes this screen.
                Intent intent1 = new Intent(this, BankCardAddActivity.class);
                startActivityForResult(intent1, 2);
                setResult(RESULT_OK, intent1);
                finish();
                break;
        }
    }
}
