// Plain stand-in for the Alibaba IM SDK's chat screen (com.alibaba.mobileim.ui); no IM host is
// reached: it names the chat partner and says the service is offline. Needs a manifest entry:
// <activity android:name="com.alibaba.mobileim.ui.ChattingActivity"/>.
package com.alibaba.mobileim.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ChattingActivity extends Activity {

    public static final String EXTRA_TARGET = "target_user_id";
    public static final String EXTRA_SELF = "self_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        String target = getIntent().getStringExtra(EXTRA_TARGET);
        text.setText((target == null ? "" : target) + "\n暂时无法连接，请稍后再试");
        setContentView(text);
        setTitle(target);
    }
}
