/*
 * Collects a feedback text and an optional contact and submits both through MineApi.feedBack.
 * Feedback that is empty or only whitespace is refused locally with a toast, and no request is
 * sent. A success thanks the user and closes the screen. A failure or a network error keeps the
 * screen open and shows a message.
 */
package com.brabevan.repair.section.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.ToastUtil;

/**
 * 意见反馈: sends the text and an optional contact to the feedback path (MineApi.feedBack).
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_feedback_content, et_feedback_connect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((TextView) findViewById(R.id.title_name)).setText("意见反馈");
        et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
        et_feedback_connect = (EditText) findViewById(R.id.et_feedback_connect);
        findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This screen registers only the submit button with this listener; the guard ignores any
        // other view.
        if (v.getId() != R.id.btn_feedback_submit) {
            return;
        }
        String content = et_feedback_content.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty and sends
        // nothing.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.toastShow(this, "请输入反馈内容");
            return;
        }
        // The contact is not checked; an empty string is sent as it is.
        String connect = et_feedback_connect.getText().toString().trim();
        MineApi.getInstance().feedBack(this, content, connect, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(FeedbackActivity.this, "感谢您的反馈");
                // The screen closes only on success, so after an error the typed text is still
                // there for another try.
                finish();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FeedbackActivity.this, msg);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FeedbackActivity.this, R.string.net_error);
            }
        });
    }
}
