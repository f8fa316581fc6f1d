/*
 * Message detail screen that reads a message "id" and "type" from its intent, shows the detail
 * block with the invitation block hidden, and hands the id to getMessage. Its refuse and sure
 * buttons each open ResultActivity, differing only in the result type they pass (REFUSE or AGREE).
 */
package com.brabevan.repair.section.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.mine.ResultActivity;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_name;
    private LinearLayout linear_message_detail;
    private int type;
    private String messageId;
    private TextView tv_message_title;
    private TextView tv_message_time;
    private TextView tv_message_detail;
    private LinearLayout linear_invitation;
    private TextView tv_refuse;
    private TextView tv_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        initUI();
    }

    /**
     * getExtra runs before the views are bound, so messageId is set by the time getMessage
     * receives it.
     */
    private void initUI() {
        getExtra();
        linear_message_detail = (LinearLayout) findViewById(R.id.linear_message_detail);
        title_name = (TextView) findViewById(R.id.title_name);
        tv_message_title = (TextView) findViewById(R.id.tv_message_title);
        tv_message_time = (TextView) findViewById(R.id.tv_message_time);
        tv_message_detail = (TextView) findViewById(R.id.tv_message_detail);

        linear_invitation = (LinearLayout) findViewById(R.id.linear_invitation);

        tv_refuse = (TextView) findViewById(R.id.tv_refuse);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        tv_refuse.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        // The invitation row is hidden and the detail block shown on every open, whatever the type
        // extra holds.
        linear_invitation.setVisibility(View.GONE);
        linear_message_detail.setVisibility(View.VISIBLE);
        getMessage(messageId);
    }

    /**
     * getStringExtra returns null when "id" is absent, so messageId may be null; type falls back
     * to 0.
     */
    private void getExtra() {
        type = getIntent().getIntExtra("type", 0);
        messageId = getIntent().getStringExtra("id");
    }

    private void getMessage(String messageId) {
    }

    @Override
    public void onClick(View v) {
        // Only tv_refuse and tv_sure register this listener, so those two ids are the only ones
        // that arrive here.
        switch (v.getId()) {
            case R.id.tv_refuse:
                // The intent declared in this case stays in scope for the rest of the switch
                // block, so the next case assigns it without redeclaring.
                Intent intent = new Intent();
                intent.setClass(MessageDetailActivity.this, ResultActivity.class);
                intent.putExtra("result_type",Constant.RESULT_TYPE.REFUSE);
                startActivity(intent);
                break;
            case R.id.tv_sure:
                intent = new Intent();
                intent.setClass(MessageDetailActivity.this, ResultActivity.class);
                intent.putExtra("result_type",Constant.RESULT_TYPE.AGREE);
                startActivity(intent);
                break;
        }
    }

}
