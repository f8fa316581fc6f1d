/*
 * Shows the account details stored through AccountConfig and SharedPreferencesUtil, and sends each
 * row to its own screen or action. showInfo reads only these locally stored values and runs on
 * every onResume, so changes made on other screens appear on return. Changing the avatar takes
 * three steps: pick one image, upload it with ImageUploadUtils, then register the returned address
 * through MineApi.reHead and store it locally. The static _instance exposes the live screen to
 * other classes.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.dialog.ProgressDialog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.ImageUploadUtils;
import com.brabevan.repair.general.util.ImageUtils;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.imageselect.MultiImageSelectorActivity;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.PasswordActivity;
import com.brabevan.repair.section.account.entity.PictureEntity;
import com.brabevan.repair.section.mine.info.MyQRcodeActivity;

import java.util.ArrayList;

/**
 * 个人信息: avatar, name, phone, passwords, self introduction, QR card, rating, log out.
 * PasswordActivity closes this screen through _instance after the phone or the login password
 * was changed.
 */
public class InfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so any outside user must check it for null before
     * calling it.
     */
    public static InfoActivity _instance;

    /**
     * This request code links the image picker's result to uploadHead in onActivityResult.
     */
    private static final int REQUEST_PICK_HEAD = 1024;

    private ImageView iv_info_head;
    private TextView tv_info_name, tv_info_phone, tv_info_pay_psw, tv_info_level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        _instance = this;
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showInfo();
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points at this object, so a newer InfoActivity
        // created before this one is destroyed keeps its reference.
        if (_instance == this) {
            _instance = null;
        }
        super.onDestroy();
    }

    private void initUI() {
        ((TextView) findViewById(R.id.title_name)).setText("个人信息");
        iv_info_head = (ImageView) findViewById(R.id.iv_info_head);
        tv_info_name = (TextView) findViewById(R.id.tv_info_name);
        tv_info_phone = (TextView) findViewById(R.id.tv_info_phone);
        tv_info_pay_psw = (TextView) findViewById(R.id.tv_info_pay_psw);
        tv_info_level = (TextView) findViewById(R.id.tv_info_level);
        findViewById(R.id.ll_info_head).setOnClickListener(this);
        findViewById(R.id.ll_info_phone).setOnClickListener(this);
        findViewById(R.id.ll_info_login_psw).setOnClickListener(this);
        findViewById(R.id.ll_info_pay_psw).setOnClickListener(this);
        findViewById(R.id.ll_info_intro).setOnClickListener(this);
        findViewById(R.id.ll_info_qrcode).setOnClickListener(this);
        findViewById(R.id.ll_info_rating).setOnClickListener(this);
        findViewById(R.id.btn_info_logout).setOnClickListener(this);
    }

    private void showInfo() {
        String name = AccountConfig.getAccountName();
        // The name shows only when auth is 1 and a name exists; any other auth value or an empty
        // name shows 未认证.
        tv_info_name.setText(AccountConfig.getAccountAuth() == 1 && !TextUtils.isEmpty(name) ? name : "未认证");
        tv_info_phone.setText(StringUtils.savePhone(AccountConfig.getAccountPhone()));
        // This is a local flag. The value 1 offers 修改; an absent flag defaults to 0 and, like any
        // other value, shows 设置.
        tv_info_pay_psw.setText(isPayPswSet() ? "修改" : "设置");
        tv_info_level.setText("LV" + AccountConfig.getAccountLV());
        // With no stored avatar, the image view is left as it is.
        if (!TextUtils.isEmpty(AccountConfig.getAccountAvatars())) {
            AsyncImageLoader.setAsynAvatarImagesInfo(iv_info_head, ApiConfig.IMAGE_URL + AccountConfig.getAccountAvatars());
        }
    }

    private boolean isPayPswSet() {
        return SharedPreferencesUtil.getInt("is_pay_psw", 0) == 1;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_info_head:
                intent = new Intent(this, MultiImageSelectorActivity.class);
                // Opens the picker in single-select mode with no camera; onActivityResult relies
                // on this by using only the first path.
                intent.putExtra("show_camera", false);
                intent.putExtra("select_count_mode", 1);
                intent.putExtra("max_select_count", 1);
                startActivityForResult(intent, REQUEST_PICK_HEAD);
                break;
            case R.id.ll_info_phone:
                startPassword(2);
                break;
            case R.id.ll_info_login_psw:
                startPassword(3);
                break;
            case R.id.ll_info_pay_psw:
                // The same row sets or changes the transaction password, depending on the local
                // flag: mode 4 or mode 5.
                startPassword(isPayPswSet() ? 5 : 4);
                break;
            case R.id.ll_info_intro:
                startActivity(new Intent(this, SelfIntroActivity.class));
                break;
            case R.id.ll_info_qrcode:
                startActivity(new Intent(this, MyQRcodeActivity.class));
                break;
            case R.id.ll_info_rating:
                startActivity(new Intent(this, MyRatingActivity.class));
                break;
            case R.id.btn_info_logout:
                MyDialog myDialog = new MyDialog();
                myDialog.setCallBack(new MyDialog.DialogCallBack() {
                    @Override
                    public void handle() {
                        // Confirming clears the stored login data and closes this screen;
                        // cancelling does nothing.
                        AccountConfig.cleanLoginDate(InfoActivity.this);
                        finish();
                    }

                    @Override
                    public void cancelHandle() {
                    }
                });
                myDialog.showDialog(this, "确定要退出登录吗？");
                break;
        }
    }

    /**
     * @param chargeNumber PasswordActivity mode: 2 change phone, 3 change login password,
     *                     4 set / 5 change the transaction password
     */
    private void startPassword(int chargeNumber) {
        Intent intent = new Intent(this, PasswordActivity.class);
        intent.putExtra("charge_number", chargeNumber);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, a cancelled picker or a missing Intent are ignored.
        if (requestCode == REQUEST_PICK_HEAD && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && !paths.isEmpty()) {
                uploadHead(paths.get(0).replace("sdcard://", ""));
            }
        }
    }

    private void uploadHead(String path) {
        // The loading dialog stays up until the upload handler runs, which dismisses it on every
        // outcome.
        ProgressDialog.getInstance().createLoadingDialog(this);
        ImageUploadUtils.uploadImg(this, ApiConfig.IMAGE_UPLOAD, 0, path, ImageUtils.File2Bitmap(path),
                new Handler(getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        ProgressDialog.getInstance().dismissDialog();
                        // A what value of 1 is the only success. Anything else ends with a failure
                        // toast and no reHead call.
                        if (msg.what != 1) {
                            ToastUtil.toastShow(InfoActivity.this, "图片上传失败");
                            return;
                        }
                        // The uploaded address, not the local path, is what gets registered with
                        // the server.
                        setHead(((PictureEntity) msg.obj).getContent().getAddress());
                    }
                });
    }

    private void setHead(final String avatarUrl) {
        MineApi.getInstance().reHead(this, avatarUrl, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                if (code != 1) {
                    ToastUtil.toastShow(InfoActivity.this, msg);
                    return;
                }
                ToastUtil.toastShow(InfoActivity.this, "头像修改成功");
                // The address is saved under account_avatarul only after the server accepts it,
                // and then showInfo redraws the screen.
                SharedPreferencesUtil.saveString("account_avatarul", avatarUrl);
                showInfo();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(InfoActivity.this, msg);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(InfoActivity.this, R.string.net_error);
            }
        });
    }
}
