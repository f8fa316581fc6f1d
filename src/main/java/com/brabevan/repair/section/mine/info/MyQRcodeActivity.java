/*
 * Shows the signed-in account's QR code card. It loads the QR image from
 * ApiConfig.QRcode_IMAGE_URL plus the "twodcode" value kept in shared preferences, and also shows
 * the account avatar and the formatted phone number. Tapping the toolbar's right icon opens a
 * DialogShare, and its callback picks a UmengSocialShare method by the type the dialog returns.
 */
package com.brabevan.repair.section.mine.info;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.widget.CircleImageView;
import com.brabevan.repair.general.widget.dialog.DialogShare;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.vendors.umeng.UmengSocialShare;

public class MyQRcodeActivity extends BaseActivity implements View.OnClickListener {

    private static final String ImageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
          // Runs after setContentView because intUI looks its views up by id in the inflated
          // layout.
          intUI();

    }

    private void intUI() {
        initToolbar();
        ImageView iv_qrcode=findViewById(R.id.iv_qrcode);
        CircleImageView iv_mine_head=findViewById(R.id.iv_mine_head);
        TextView tv_qrcode_phone=findViewById(R.id.tv_qrcode_phone);
        TextView  view=findViewById(R.id.tv_qrcode_area);
        // With no stored "twodcode" value the empty default leaves the URL as the bare
        // QRcode_IMAGE_URL prefix.
        AsyncImageLoader.setAsynImagesNoCache(iv_qrcode,           ApiConfig.QRcode_IMAGE_URL +SharedPreferencesUtil.getString("twodcode", ""));
        Log.e(ApiConfig.QRcode_IMAGE_URL +SharedPreferencesUtil.getString("twodcode", ""));
        AsyncImageLoader.setAsynAvatarImagesInfo(iv_mine_head,ApiConfig.IMAGE_URL + AccountConfig.getAccountAvatars());
        tv_qrcode_phone.setText(StringUtils.savePhone(AccountConfig.getAccountPhone()));



    }

    private void initToolbar() {
        ((TextView) findViewById(R.id.title_name)).setText("我的二维码名片");
        final  ImageView title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        // The icon is hidden with GONE while its image and click listener are still set, so
        // onClick only runs while the view is visible.
        title_right_iv.setVisibility(View.GONE);
        title_right_iv .setImageResource(R.drawable.ic_share);
        title_right_iv.setOnClickListener( this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_iv:
                final  String title=this.getResources().getString(R.string.app_name);
                // The shared image URL is built from IMAGE_URL rather than the QR prefix, and the
                // stored value is read at tap time rather than when the screen opened.
                final String imageUrl=ApiConfig.IMAGE_URL + SharedPreferencesUtil.getString("twodcode", "");

                DialogShare dialog = new DialogShare();
                dialog.showDialog(this);
                dialog.setCallBack(new DialogShare.DialogShareCallBack() {

                    @Override
                    public void handle(int type) {
                        // Types 0, 1 and 2 pick shareWx, shareWxCircle and shareQQ, each with the
                        // same arguments and with the app name as both title and text; any other
                        // type does nothing.
                        if (type == 0) {
                            new UmengSocialShare(MyQRcodeActivity.this).shareWx(title, title, imageUrl, "", AccountConfig.getAccountId(), 1);
                        } else if (type == 1) {
                            new UmengSocialShare(MyQRcodeActivity.this).shareWxCircle(title, title, imageUrl, "",AccountConfig.getAccountId(), 1);
                        } else if (type == 2) {
                            new UmengSocialShare(MyQRcodeActivity.this).shareQQ(title, title,  imageUrl, "",AccountConfig.getAccountId(), 1);
                        }
                    }
                });

                break;
        }
    }



}
