/*
 * Shows one person's details parsed from the comma-separated key:value text in the "info" intent
 * extra, and lets a certified account join a repair factory. initUI parses the fields, shows the
 * join section only when type and type2 are both "1", then fills the avatar, name and phone.
 * join(View) turns the two radio buttons into a compile type and sends it with the parsed
 * accountId to MineApi.joinFactory through getList.
 */
package com.brabevan.repair.section.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CircleImageView;
import com.brabevan.repair.section.account.AccountConfig;

public class InfoDetailActivity extends BaseActivity {

    private TextView tv_name, tv_phone;
    private CircleImageView iv_info_avatar;
    private String stringExtra;
    private String accountId;
    private RadioButton yes, no;
    private String avatarUrl;
    private String realName;
    private String mobile;
    private String isRecommend;
    private String type;
    private String type2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        initUI();
    }

    private void initUI() {
        stringExtra = getIntent().getStringExtra("info");
        AppLog.redLog("sk", stringExtra);
        try {
            // Expected input looks like "type:1,type2:1,accountId:42"; each pair is split again on
            // ':' for every key test, unknown keys are ignored and a repeated key keeps its last
            // value. A null extra throws here and reaches the outer catch.
            String[] split = stringExtra.split(",");
            for (int i = 0; i < split.length; i++) {
                if (split[i].split(":")[0].equals("type")) {
                    type = split[i].split(":")[1];
                }
                if (split[i].split(":")[0].equals("type2")) {
                    type2 = split[i].split(":")[1];
                }
                if (split[i].split(":")[0].equals("accountId")) {
                    accountId = split[i].split(":")[1];
                }
                // An entry such as "avatarUrl:" splits to one element because String.split drops
                // trailing empty strings, so [1] throws; this guard keeps parsing with an empty
                // value, which later skips the image load.
                try {
                    if (split[i].split(":")[0].equals("avatarUrl")) {
                        avatarUrl = split[i].split(":")[1];
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    avatarUrl = "";
                }

                try {
                    if (split[i].split(":")[0].equals("realName")) {
                        realName = split[i].split(":")[1];
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    realName = "";
                }

                // Unlike avatarUrl and realName, an empty value here (e.g. "mobile:") is not
                // caught locally and ends the loop in the outer catch.
                if (split[i].split(":")[0].equals("mobile")) {
                    mobile = split[i].split(":")[1];
                }
                if (split[i].split(":")[0].equals("isRecommend")) {
                    isRecommend = split[i].split(":")[1];
                }
            }

            // A missing type or type2 leaves the field null, so equals throws and the outer catch
            // shows the toast and calls finish().
            if (type.equals("1") && type2.equals("1")) {
                findViewById(R.id.ll_join).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toastShow(this, "未扫出易工技师或车主信息");
            // finish() only schedules closing, so the view setup below still runs with whatever
            // fields were parsed.
            finish();
        }

        initToolbar();

        iv_info_avatar = (CircleImageView) findViewById(R.id.iv_info_avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        yes = (RadioButton) findViewById(R.id.rb_compile_yes);
        no = (RadioButton) findViewById(R.id.rb_compile_no);

        if (!TextUtils.isEmpty(avatarUrl)) {
            // avatarUrl is a relative path, appended to ApiConfig.IMAGE_URL like every other avatar.
            AsyncImageLoader.setAsynImagesNoCache(iv_info_avatar, ApiConfig.IMAGE_URL + avatarUrl);
        }

        // The literal text "null" counts as no name and leaves tv_name unchanged.
        if (!TextUtils.isEmpty(realName) && !realName.equals("null")) {
            tv_name.setText(realName);
        }

        if (!TextUtils.isEmpty(mobile)) {
            tv_phone.setText(StringUtils.savePhone(mobile));
        }
    }

    private void initToolbar() {
        TextView toolbar_title = (TextView) findViewById(R.id.title_name);
        toolbar_title.setText("详细资料");
    }

    public void join(View view) {
        if (AccountConfig.getAccountAuth() == 1) {
            // yes maps to 0 and no to 1; -1 left after both checks means nothing was chosen and no
            // request is sent.
            int isCompile = -1;
            if (yes.isChecked()) {
                isCompile = 0;
            }

            if (no.isChecked()) {
                isCompile = 1;
            }

            if (isCompile < 0) {
                ToastUtil.toastShow(this, "请选择编制类型");
            } else {
                getList(accountId, isCompile);
            }
        } else {
            ToastUtil.toastShow(this, "认证成功后才可加入维修厂");
        }
    }

    private void getList(String account, int isCompile) {
        // Success and server failure both close the screen, while a network error keeps it open so
        // join can be retried.
        MineApi.getInstance().joinFactory(this, account, isCompile, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                ToastUtil.toastShow(InfoDetailActivity.this, "加入成功");
                finish();
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(InfoDetailActivity.this, R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                finish();
                ToastUtil.toastShow(InfoDetailActivity.this, msg);
            }
        });
    }

}
