/*
 * Shows one message passed in the item extra as a serialized MessageListEntity.MessageListDetail.
 * It fills title, content and a time formatted with formatWithYMDHm from that object's fields.
 */
package com.brabevan.repair.section.message;

import android.os.Bundle;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.section.message.entity.MessageListEntity;

/**
 * 系统消息详情
 */
public class SysMessageDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_message_detail);
        // The item extra must be present and of this type; a missing extra yields null and the
        // field reads below throw.
        MessageListEntity.MessageListDetail entity = (MessageListEntity.MessageListDetail) getIntent().getSerializableExtra("item");
        ((TextView) this.findViewById(R.id.title)).setText(entity.title);
        ((TextView) this.findViewById(R.id.content)).setText(entity.content);
        ((TextView) this.findViewById(R.id.time)).setText(DateFormatUtils.formatWithYMDHm(entity.createdTime));
    }
}
