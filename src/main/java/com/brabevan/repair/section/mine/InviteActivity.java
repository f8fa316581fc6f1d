/*
 * Invitation screen: after wiring its click handlers it asks MissionApi.invite for totals and
 * writes the reward, invite counts and consumer counts into text views. The share button opens a
 * DialogInviteShare whose callback calls one of shareWx, shareWxCircle or shareQQ with a link
 * carrying the current account id and city name. The two count panels open InviteListActivity with
 * a "type" extra of 0 or 1, which that screen sends as its list type, and the detail link opens
 * TotalReturnAcitivity.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.dialog.DialogInviteShare;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.mission.MissionApi;
import com.brabevan.repair.section.mission.entity.InviteEntity;
import com.brabevan.repair.vendors.umeng.UmengSocialShare;

/**
 * 邀请
 */

public class InviteActivity extends BaseActivity implements View.OnClickListener {

    private Button invite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initUI();
        getInfo();
    }

    private void initUI() {
        initToolbar();
        invite = (Button) findViewById(R.id.invite);
        invite.setOnClickListener(this);
        findViewById(R.id.tv_detail).setOnClickListener(this);
    }

    private void initToolbar() {
        TextView tv_title = (TextView) findViewById(R.id.title_name);
        tv_title.setText("邀请好友");

        TextView title_right_text = (TextView) this.findViewById(R.id.title_right_tv);
        // The right toolbar text gets its label and listener but starts hidden, so it is not
        // clickable until made visible.
        title_right_text.setVisibility(View.GONE);
        title_right_text.setText("规则说明");
        title_right_text.setOnClickListener(this);

        findViewById(R.id.linear_consumsum).setOnClickListener(this);
        findViewById(R.id.linear_invitenum).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite: //分享
                // Built on every click, so the account id and Constant.CITYNAME are read at share
                // time; isMerchant is fixed at 1.
                final String url = ApiConfig.BASE_URL + "/mobile/share?accountId=" + AccountConfig.getAccountId()+"&isMerchant=1&areaName="+ Constant.CITYNAME;
                // account_name defaults to "" from shared preferences, so an unset name gives a
                // title with nothing between the two fixed parts.
                final String title = "易工技师" + SharedPreferencesUtil.getString("account_name", "") + "邀请您";

                final DialogInviteShare dialog = new DialogInviteShare();
                dialog.showDialog(this);
                dialog.setCallBack(new DialogInviteShare.DialogShareCallBack() {
                    @Override
                    public void handle(int type) {
                        // Dialog types 0, 1 and 2 select the three share methods; any other value
                        // shares nothing.
                        if (type == 0) {
                            new UmengSocialShare(InviteActivity.this).shareWx("易工技师", title, url, "", AccountConfig.getAccountId(), 1);
                        } else if (type == 1) {
                            new UmengSocialShare(InviteActivity.this).shareWxCircle("易工技师", title, url, "", AccountConfig.getAccountId(), 1);
                        } else if (type == 2) {
                            new UmengSocialShare(InviteActivity.this).shareQQ("易工技师", title, url, "", AccountConfig.getAccountId(), 1);
                        }
                    }
                });

                break;
            case R.id.tv_detail: //返利明细
                Intent intent = new Intent(this, TotalReturnAcitivity.class);
                startActivity(intent);
                break;
            case R.id.linear_invitenum: //邀请人数
                Intent invite = new Intent(this, InviteListActivity.class);
                // InviteListActivity reads this as listType: 0 here, 1 for the consumer panel
                // below.
                invite.putExtra("type", 0);
                startActivity(invite);
                break;
            case R.id.linear_consumsum: //消费人数
                Intent consumer = new Intent(this, InviteListActivity.class);
                consumer.putExtra("type", 1);
                startActivity(consumer);
                break;
        }
    }

    private void getInfo() {
        MissionApi.getInstance().invite(this, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // Each count is concatenated with "" so setText always receives a String, whatever
                // the field's type.
                InviteEntity.Content entity = ((InviteEntity) object).getContent();
                //累计返利
                ((TextView) findViewById(R.id.tv_invite_money)).setText(StringUtils.getMoneyStyle(InviteActivity.this, entity.reward));
                //邀请人数
                ((TextView) findViewById(R.id.tv_retail_success_agent_num)).setText(entity.allInviteNumber + "");
                ((TextView) findViewById(R.id.tv_retail_agent_num)).setText(entity.inviteNumber + "");
                //邀请人消费 累计消费
                ((TextView) findViewById(R.id.tv_retail_success_earning)).setText(entity.allConsumer + "");
                ((TextView) findViewById(R.id.tv_retail_earning)).setText(entity.consumer + "");
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(InviteActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                // On failure only a toast is shown; the text views keep their layout values.
                ToastUtil.toastShow(InviteActivity.this, msg);
            }
        });
    }

}
