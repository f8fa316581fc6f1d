/*
 * Shows why a repair request was revoked: it takes the task number, asks MissionApi for the
 * revocation record and fills in the cause and the explanation. A CustomView overlay tracks the
 * load state. It starts in the empty state, is cleared when the request succeeds, and switches to
 * the error state on a network or server failure. Its reload callback runs the same request again.
 */
package com.brabevan.repair.section.mission;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.section.mission.entity.CancleRepairEntity;

/**
 * 已撤销维修
 * 
 */
public class ReturnRepair02 extends BaseActivity implements CustomView.OnLoadStateLinstener {

    private TextView tv_returncause, tv_returnexplain;
    private String itemId;// 任务号
    private CustomView customview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returnrepair2);
        // initview must run before getInfo because it sets itemId and the text views that the
        // request callback writes into.
        initview();
        getInfo();
    }

    private void initview() {
        itemId = getItemId();
        customview = (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);
        customview.showLoadStateView(CustomView.STATE_EMPTY);
        ((TextView) findViewById(R.id.title_name)).setText("报修已撤销");

        tv_returncause = (TextView) findViewById(R.id.tv_returncause);
        tv_returnexplain = (TextView) findViewById(R.id.tv_returnexplain);
    }

    private void getInfo() {
        MissionApi.getInstance().cancleRepair(this, itemId,
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        // Clearing the overlay reveals the filled fields.
                        customview.showLoadStateView(CustomView.STATE_NONE);
                        CancleRepairEntity.Content content = ((CancleRepairEntity) object).content;
                        tv_returncause.setText(content.content);
                        // TextUtils.isEmpty is true for both null and "", so a missing explanation
                        // shows 无 instead of a blank line.
                        tv_returnexplain.setText(TextUtils.isEmpty(content.revocationExplain) ? "无"
                                : content.revocationExplain);
                    }

                    @Override
                    public void onNetworkError() {
                        // Both failure paths set the error state so the overlay can offer a
                        // reload. The network case toasts a fixed string resource.
                        customview.showLoadStateView(CustomView.STATE_ERROR);
                        ToastUtil.toastShow(ReturnRepair02.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        customview.showLoadStateView(CustomView.STATE_ERROR);
                        // The server's message is toasted as it arrives, with no fallback text.
                        ToastUtil.toastShow(ReturnRepair02.this, msg);
                    }
                });

    }

    /**
     * The error overlay calls this to retry. It repeats the same request with the itemId already
     * read in initview.
     */
    @Override
    public void onLoadData() {
        getInfo();
    }

}
