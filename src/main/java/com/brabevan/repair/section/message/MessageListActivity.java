/*
 * Summary screen with two entry rows, one for system notices and one for repair messages. Each row
 * opens MessageActivity with an int extra type of 0 or 1. getList fetches the latest item of each
 * kind from HomeApi and fills the rows' subtitle and time, plus an unread marker for the repair
 * row.
 */
package com.brabevan.repair.section.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.section.home.HomeApi;
import com.brabevan.repair.section.message.entity.MessageSysEntity;

public class MessageListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        initUI();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate as well as on every return, so the summary is refreshed
        // each time the screen comes back.
        getList();
    }

    private void initData() {
        getList();

    }

    private void initUI() {
        initToolbar();
        findViewById(R.id.rl_sys).setOnClickListener(this);
        findViewById(R.id.rl_message).setOnClickListener(this);
    }

    private void initToolbar() {
        ((TextView) this.findViewById(R.id.title_name)).setText("消息");
    }

    private void getList() {

        HomeApi.getInstance().getMessageSys(this, new BaseApi.RequestCallBack() {

            @Override
            public void onSuccess(int code, String msg, Object object) {
                MessageSysEntity entity = (MessageSysEntity) object;
                MessageSysEntity.Content content = entity.getContent();
                // A row keeps its layout text when the latest item's title or content is null or
                // empty; TextUtils.isEmpty covers both cases.
                if (!TextUtils.isEmpty(content.systemInformationList.title)) {
                    ((TextView) findViewById(R.id.tv_message_sys_time)).setText(DateFormatUtils.formatWithYMDHm(content.systemInformationList.createdTime));
                    ((TextView) findViewById(R.id.tv_message_sys_subtitle)).setText(content.systemInformationList.title);
                }
                if (!TextUtils.isEmpty(content.repairsInformationList.messageContent)) {
                    ((TextView) findViewById(R.id.tv_message_subtitle)).setText(content.repairsInformationList.messageContent);
                    ((TextView) findViewById(R.id.tv_message_time)).setText(DateFormatUtils.formatWithYMDHm(content.repairsInformationList.time));
                }
                // The unread marker is updated on every success, even when the repair row's text
                // was left unchanged.
                findViewById(R.id.iv_mis_num).setVisibility(content.repairsInformationList.isRead == 0 ? View.VISIBLE : View.GONE);
            }

            // On failure or network error, the rows keep whatever they showed before.
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFailure(int code, String msg, Object object) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the two rows do nothing.
        switch (v.getId()) {
            case R.id.rl_sys:
                Intent sysIntent = new Intent(this, MessageActivity.class);
                sysIntent.putExtra("type", 0);
                startActivity(sysIntent);
                break;
            case R.id.rl_message:
                Intent msgIntent = new Intent(this, MessageActivity.class);
                msgIntent.putExtra("type", 1);
                startActivity(msgIntent);
                break;
        }
    }
}
