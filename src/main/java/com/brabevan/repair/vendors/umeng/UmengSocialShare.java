/*
 * Builds and launches UMeng share actions from one Activity, either as a panel offering WeChat,
 * WeChat Moments and QQ, or directly to QQ, Sina Weibo, WeChat or WeChat Moments. Each direct
 * method first stores an id and a kind code in fields, picks an image, then shares. On success the
 * callback reads those fields back and dispatches to shareCase, shareTopic or shareHealthPlan,
 * whose bodies are empty here and which subclasses can override. Because id and kind live in
 * shared fields, the callback acts on whichever values were stored last. The constructor also sets
 * the SDK's global Config.dialog to a progress dialog for this Activity.
 */
package com.brabevan.repair.vendors.umeng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.brabevan.repair.R;
import com.brabevan.repair.general.util.ToastUtil;

public class UmengSocialShare {
    private Activity mContext;

    /**
     * Item id handed to the dispatch method after a successful share; written by every direct
     * share method.
     */
    private long id;
    /**
     * Kind code read by the success callbacks: 1 routes to shareCase, 2 to shareTopic, 3 to
     * shareHealthPlan, any other value to none.
     */
    private int isWho;

    public UmengSocialShare(Activity mContext) {
        this.mContext = mContext;
        // Config.dialog is a static SDK setting, so the most recently constructed instance decides
        // which Activity shows the progress dialog.
        Config.dialog= new ProgressDialog(mContext);
    }

    /**
     * 通用分享
     * @param title
     * @param content
     * @param targetUrl
     * @param IntentImgUrl 图片地址,可以是网络图片，也可以是本地图片
     */
    public void shareOpenShare( String title, String content, String targetUrl, String IntentImgUrl) {
        ShareAction shareAction = new ShareAction(mContext);
        // This path stores no id or kind, so on success the listener dispatches on values left by
        // the last direct share; on a new instance both are 0, which matches no case and only the
        // toast appears.
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ)
                .setContentList(new ShareContent())
                .withText(content)
                .withTitle(title)
                .withTargetUrl(targetUrl)
                .setListenerList(umShareListener)
                .open();
    }

    /**
     *
     * @param title
     * @param content
     * @param targetUrl
     * @param IntentImgUrl 图片地址,可以是网络图片，也可以是本地图片
     */
    public void shareQQ(String title, String content, String targetUrl, String IntentImgUrl, long id, int iswho) {
        this.id=id;
        this.isWho=iswho;
        UMImage umImage;
        // A null or empty URL falls back to the launcher icon decoded from resources, so every
        // direct share carries an image.
        if(!TextUtils.isEmpty(IntentImgUrl)){
            umImage = new UMImage(mContext, IntentImgUrl);
        }else{
            umImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
        }
        new ShareAction(mContext).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(umShareListener)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(targetUrl)
                .withMedia(umImage)
                .share();
    }

    /**
     * Sina uses its own inline listener, which dispatches like the shared one but shows no toast
     * on success, error or cancel.
     */
    public void shareSina(String title, String content, String targetUrl, String IntentImgUrl, final long id
            , final  int iswho) {
        this.id=id;
        this.isWho=iswho;
        UMImage umImage;
        if(!TextUtils.isEmpty(IntentImgUrl)){
            umImage = new UMImage(mContext, IntentImgUrl);
        }else{
            umImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
        }
        new ShareAction(mContext).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        switch (isWho){
                            case 1:
                                // The qualified reference reads the field, not the final parameter
                                // of the same name; they differ only if another share has stored
                                // new values before this callback runs.
                                shareCase(UmengSocialShare.this.id);
                                break;
                            case 2:
                                shareTopic(UmengSocialShare.this.id);
                                break;
                            case 3:
                                shareHealthPlan(UmengSocialShare.this.id);
                                break;
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .withText(content)
                .withTitle(title)
                .withTargetUrl(targetUrl)
                .withMedia(umImage)
                .share();
    }

    /**
     * 微信好友
     * @param title
     * @param content
     * @param targetUrl
     * @param IntentImgUrl 图片地址,可以是网络图片，也可以是本地图片
     * @param id
     * @param iswho
     */
    public void shareWx(String title, String content, String targetUrl, String IntentImgUrl, long id, int iswho) {
        this.id=id;
        this.isWho=iswho;
        UMImage umImage;
        if(!TextUtils.isEmpty(IntentImgUrl)){
            umImage = new UMImage(mContext, IntentImgUrl);
        }else{
            umImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
        }
        // Sends to a single WeChat contact; the callback and image handling match the QQ path.
        new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener)
                .withTitle(title)
                .withTargetUrl(targetUrl)
                .withMedia(umImage)
                .withText(content)
                .share();
    }

    /**
     * 微信朋友圈
     * @param title
     * @param content
     * @param targetUrl
     * @param IntentImgUrl
     * @param id
     * @param iswho
     */
    public void shareWxCircle(String title, String content, String targetUrl, String IntentImgUrl, long id, int iswho) {
        this.id=id;
        this.isWho=iswho;
        UMImage umImage;
        if(!TextUtils.isEmpty(IntentImgUrl)){
            umImage = new UMImage(mContext, IntentImgUrl);
        }else{
            umImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
        }
        // Posts to WeChat Moments rather than to a single contact.
        new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(targetUrl)
                .withMedia(umImage)
                .share();
    }




    /**
     * 分享的回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // For example, shareWx with id 42 and kind 2 leads here to shareTopic(42), followed by
            // the success toast.
            switch (isWho){
                case 1:
                    shareCase(id);
                    break;
                case 2:
                    shareTopic(id);
                    break;
                case 3:
                    shareHealthPlan(id);
                    break;
            }

            // The toast is shown after the switch for every kind, including values outside 1 to 3.
            ToastUtil.toastShow(mContext, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            // Failures only show a toast; no dispatch method runs and id and kind stay as stored.
            ToastUtil.toastShow(mContext, "分享失败");



        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.toastShow(mContext, "分享取消");

        }
    };


    /**
     * 话题分享
     * @param id
     */
    public void shareTopic(long id){
    }

    /**
     * 找同款分享
     * @param id
     */
    public void shareCase(long id){
    }


    /**
     * 健康计划分享
     * @param id
     */
    public void shareHealthPlan(long id){
    }


    /**
     * Protected, so it is callable only from this package or a subclass; it fetches the API each
     * time and passes the Activity result on so the SDK can deliver share callbacks for shares
     * that return through an Activity.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI umShareAPI = UMShareAPI.get(mContext);
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }


}
