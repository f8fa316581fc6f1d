/*
 * Lets the user move part of their withdrawable balance to a chosen bank card. The balance arrives
 * as the "money" intent extra and is shown in the amount field's hint. Tapping the card row opens
 * the card list for a result, which fills cardDetail and the masked card label. The next button
 * checks the card, the amount and the balance, then opens a pay-password popup; the entered
 * password is hashed and sent with the card id and amount through MineApi. On success this screen
 * closes and a result screen describes the transfer, reading the cardDetail and withdraw_money
 * fields shared by the click handler, popup and callback.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.EditPriceInputFilter;
import com.brabevan.repair.general.util.InputPayPwdPopupWindow2;
import com.brabevan.repair.general.util.MD5;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.PasswordActivity;
import com.brabevan.repair.section.mine.entity.CardListEntity;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout linear_withdraw_bankcard;
    private TextView tv_withdraw_text, tv_card_num;
    private EditText et_withdraw_money;
    private Button btn_withdraw_next;
    /**
     * Kept as the raw string from the intent; it is parsed to a double only when the next button
     * passes its first checks.
     */
    private String withdrawable; // 可提现余额
    private CardListEntity.CardDetail cd;
    /**
     * Held in a field so the popup outlives showDialog; a new one is built each time the checks
     * pass.
     */
    private InputPayPwdPopupWindow2 menuWindow;
    /**
     * Card returned by the card list screen; it stays null until a result arrives, and the next
     * button refuses to continue while it is null.
     */
    private CardListEntity.CardDetail cardDetail;
    /**
     * Set in onClick before showDialog runs, and read later by the password callback and the
     * success message, so it must be assigned first.
     */
    private double withdraw_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // Runs after setContentView because every findViewById in initUI needs the inflated
        // layout.
        initUI();
    }

    private void initUI() {
        // Must come before the hint is built below, since the hint embeds withdrawable.
        getExtra();
        ((TextView) findViewById(R.id.title_name)).setText("提现");

        linear_withdraw_bankcard = findViewById(R.id.linear_withdraw_bankcard);
        tv_withdraw_text = findViewById(R.id.tv_withdraw_text);
        tv_card_num = findViewById(R.id.tv_card_num);
        et_withdraw_money = findViewById(R.id.et_withdraw_money);
        // Example: a money extra of "120.50" shows the hint with 120.50 between the two text
        // parts.
        et_withdraw_money.setHint(Html.fromHtml("可提现余额" + withdrawable + "元"));
        // Typed text passes through EditPriceInputFilter before it reaches the field; onClick
        // still rejects zero, negative and over-balance amounts.
        InputFilter[] filters= {new EditPriceInputFilter()};
        et_withdraw_money.setFilters(filters);
        btn_withdraw_next = findViewById(R.id.btn_withdraw_next);
        btn_withdraw_next.setOnClickListener(this);
        linear_withdraw_bankcard.setOnClickListener(this);
    }

    private void getExtra() {
        withdrawable = getIntent().getStringExtra("money");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying data is handled; a cancelled pick leaves any earlier
        // card and label in place.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    // Request code 0 matches the card pick started from the card row in onClick.
                    case 0:
                        cardDetail = (CardListEntity.CardDetail) data.getSerializableExtra("cardDetail");
                        String cardNum = cardDetail.getCardNum();
                        // Keeps the last four digits: for a 16-digit number ending 5678 the length
                        // is 16, so substring(12,16) gives 5678 and the label reads **** **** ****
                        // 5678.
                        String codeCardNum = cardNum.substring(cardNum.length()-4,cardNum.length());
                        tv_card_num.setText("**** **** **** "+codeCardNum);
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar right text opens the result screen directly, with no extras.
            case R.id.title_right_tv:
                Intent intent = new Intent(this, ResultActivity.class);
                startActivity(intent);
                break;
            // 选择银行卡
            case R.id.linear_withdraw_bankcard:
                Intent intent0 = new Intent(this, BankCardListActivity.class);
                intent0.putExtra("bank_list", 0);
                // Started for a result with request code 0, so onActivityResult can store the
                // returned cardDetail.
                startActivityForResult(intent0, 0);
                break;
            case R.id.btn_withdraw_next:
                String money = et_withdraw_money.getText().toString().trim();
                // Checks run in order: card chosen, amount entered, then numeric range; the first
                // one that fails shows a toast and stops.
                if (cardDetail == null) {
                    ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_bankcard));
                } else if (TextUtils.isEmpty(money)) {
                    ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_withdraw_money));
                } else {
                    // Range example with a balance of 100: -1 gets the first toast, 0 the second,
                    // 150 the third, and 50 opens the password popup.
                    withdraw_money = Double.valueOf(et_withdraw_money.getText().toString().trim());
                    double drawable = Double.valueOf(withdrawable);
                    if (withdraw_money<0){
                        ToastUtil.toastShow(this,StringUtils.getString(this, R.string.withdraw_money_must_be_bigger_than_zero));
                    } else if(withdraw_money==0){
                        ToastUtil.toastShow(this,StringUtils.getString(this, R.string.withdraw_money_cant_zero));
                    }else if (withdraw_money > drawable) {
                        ToastUtil.toastShow(this,StringUtils.getString(this, R.string.withdraw_money_must_be_less_than_balance));
                    } else {
                        showDialog();
                    }
                }
                break;
        }
    }

    public void showDialog() {
        // Forgetting the password opens PasswordActivity with charge_number 4; a finished entry
        // sends the withdrawal.
        menuWindow = new InputPayPwdPopupWindow2(WithdrawActivity.this, new InputPayPwdPopupWindow2.PayPwdListener() {

            @Override
            public void clickForget() {
                Intent intent = new Intent(WithdrawActivity.this, PasswordActivity.class);
                intent.putExtra("charge_number",4);
                startActivity(intent);
            }

            @Override
            public void inputFinish(String pwd) {
                // Reads cardDetail and withdraw_money when the password is finished, not when the
                // popup opened.
                withdraw(cardDetail.cardId,withdraw_money,pwd);
            }
        });
        // Anchored to the next button and placed at the bottom centre of the screen.
        menuWindow.showAtLocation((View) findViewById(R.id.btn_withdraw_next), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The password goes out only as the result of MD5.getMD5ofStr, together with the card id and
     * amount.
     */
    private void withdraw(String bankId,double monry,String pwd) {
        MineApi.getInstance().withdraw(this, bankId,monry,
                MD5.getMD5ofStr(pwd),
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        // finish runs before the result screen starts, so going back from the
                        // result does not return here; the instance still serves as the Intent
                        // context.
                        WithdrawActivity.this.finish();

                        Intent intent = new Intent(WithdrawActivity.this,ResultActivity.class);
                        // Example: 50 to a card named X ending 5678 gives 金额：50.0，提现至X(5678)。 —
                        // withdraw_money is a double, so it always prints with a decimal point.
                        intent.putExtra("cardinfo","金额："+withdraw_money+"，提现至"+cardDetail.cardName+"("+
                        cardDetail.getCardNum().substring(cardDetail.getCardNum().length()-4,cardDetail.getCardNum().length())+")。");
                        intent.putExtra("result_type",Constant.RESULT_TYPE.WITHDRAWFRIST);
                        startActivity(intent);
                    }
                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(WithdrawActivity.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        // Server failures show the message returned with the response; network
                        // errors show the fixed net_error string.
                        ToastUtil.toastShow(WithdrawActivity.this, msg);
                    }
                });
    }
}
