/*
 * Shows the settings screen, with the app version read from the package manager and rows that open
 * the about-us and privacy pages in GeneralWebActivity, open the feedback screen, or start an
 * update check. The update row first asks PermissionGen for external-storage write permission
 * under request code 100. The system result is passed back to PermissionGen in
 * onRequestPermissionsResult, which then calls the method annotated for code 100. The update check
 * through Version runs only on the success path.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.util.Version;
import com.brabevan.repair.general.widget.GeneralWebActivity;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initUI();
    }
    private void initUI() {
        ((TextView) findViewById(R.id.title_name)).setText("设置") ;
        TextView tv_about_us = findViewById(R.id.tv_about_us);
        tv_about_us.setOnClickListener(this);
        TextView tv_feedback = findViewById(R.id.tv_feedback);
        tv_feedback.setOnClickListener(this);
        LinearLayout tv_setting_update = findViewById(R.id.tv_setting_update);
        TextView tv_setting_version = findViewById(R.id.tv_setting_version);
        tv_setting_update.setOnClickListener(this);
        findViewById(R.id.rl_privacy).setOnClickListener(this);
        // If the package lookup throws, the label falls back to "V1.0", so the version field is
        // always filled.
        try {
            String pkName = this.getPackageName();
            String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            AppLog.redLog("BaseApi",versionName);
            // The version name is shown with a "V" prefix, so versionName 2.3 displays as "V2.3".
            tv_setting_version.setText("V"+versionName);
        } catch (Exception e) {
            AppLog.redLog("BaseApi", "" + e);
            tv_setting_version.setText("V1.0");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_about_us:
                Intent intent = new Intent(this,GeneralWebActivity.class);
                intent.putExtra("url", "http://www.repairapp.example/mobile/common/weixiu-aboutus");
                intent.putExtra("name", "关于我们");
                startActivity(intent);
                break;
            case R.id.tv_feedback:
                Intent intent2 = new Intent(this, FeedbackActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_setting_update:
                // Request code 100 must match the @PermissionSuccess and @PermissionFail
                // annotations below, or neither handler is called.
                PermissionGen.with(SettingActivity.this)
                        .addRequestCode(100)
                        .permissions(
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request();
                break;
            case R.id.rl_privacy:
                Intent intent_privacy = new Intent(this, GeneralWebActivity.class);
                intent_privacy.putExtra("url", "http://www.repairapp.example/mobile/common/service");
                intent_privacy.putExtra("name", "隐私条款");
                startActivity(intent_privacy);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, PermissionGen never learns the outcome and neither annotated
        // handler runs.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @PermissionSuccess(requestCode = 100)
    public void cameraSuccess() {
        checkUpdate();
    }

    @PermissionFail(requestCode = 100)
    private void cameraFail() {
        Toast.makeText(this, "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }

    private void checkUpdate() {
        new Version(this).run(2);
    }
}
