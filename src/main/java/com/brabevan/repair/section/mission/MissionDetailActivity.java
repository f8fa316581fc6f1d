/*
 * Shows one repair mission and lets the user act on it: call the customer, open its location, give
 * it up, transfer it, assign a worker or pick a visit time. onCreate reads the "mission_layout"
 * extra and the item id, builds the views and the list adapter, then loads data from MissionApi.
 * Mode 0 and mode 1 fetch the full mission detail, and mode 2 fetches a repair explanation
 * instead. When the detail arrives, its text, voice and video rows go into missionList, and
 * cacheFile downloads any audio or video the device lacks before the list is refreshed. Child
 * screens are all opened with request code 4, and a successful result from any of them closes this
 * screen with RESULT_OK.
 */
package com.brabevan.repair.section.mission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.Common2Adapter;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.dialog.ProgressDialog;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.DownloadingSoftwareUtils;
import com.brabevan.repair.general.util.ImageUtils;
import com.brabevan.repair.general.util.OpenFileUtil;
import com.brabevan.repair.general.util.ScreenUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CircleImageView;
import com.brabevan.repair.general.widget.MediaManager;
import com.brabevan.repair.general.widget.dialog.DialogiOS;
import com.brabevan.repair.general.widget.imagelook.ui.ImagePagerActivity;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.mission.entity.MissionDetailEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

@SuppressLint("NewApi")
public class MissionDetailActivity extends BaseActivity implements View.OnClickListener{

    public static MissionDetailActivity _instant;
    private TextView tv_mission_name, tv_mission_address, tv_fault_content, tv_repair_time, tv_to_repair, tv_diagnosis, tv_mission_giveup, tv_mission_distribute;
    private Common2Adapter<MissionDetailEntity.descriptionDetail> adapter;
    /**
     * Rows of the description list. getDetail replaces this reference with the server's list, and
     * cacheFile later fills in localpath on its voice and video items.
     */
    private List<MissionDetailEntity.descriptionDetail> missionList = new ArrayList<>();
    private List<String> videoPathList = new ArrayList<>();
    private ListView lv_description;
    /**
     * Customer mobile number taken from the detail response. While it is still empty, the phone
     * button does nothing.
     */
    private String phone = "";
    private CircleImageView iv_mission_head;
    private LinearLayout linear_mission_head, bottom, liner_diagnosis, liner_fault, liner_mission_time;
    /**
     * Backing list for the setTitles dialog. Each successful getDetail appends the customer's
     * mobile number to it.
     */
    private List<String> titles;
    private DialogiOS giveUpDialog, setTitles;
    private String item_id;
    public double latitude, longitude;  // 经纬度
    private String address;   // 具体位置
    private ScrollView scrollView1;
    /**
     * Local path of the most recently resolved cached media file. It is overwritten for every
     * voice or video item that cacheFile handles.
     */
    String mCachePath;
    private int layout_type; // 0 正常 1 车主报修 2 我的维修
    /**
     * Position of the single video row that should be playing. The value -1 means no row plays,
     * and clicking a row's play overlay sets it and rebinds the list.
     */
    private int indexposition = -1;
    private ArrayList<String> mImageIdcard = new ArrayList<String>();

    //-------------------生命周期方法-----------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_detail);
        // This static reference points at the most recently created instance of this screen
        // until that instance is destroyed.
        _instant = this;
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear the static reference only when it still points at this instance, so a newer copy
        // of the screen created in the meantime keeps its reference.
        if (_instant == this) {
            _instant = null;
        }
    }

    /**
     * Configures the layout from layout_type, which getExtra reads inside initUI, so initUI must
     * run first. Mode 0 keeps the full layout, mode 1 hides the customer header, action bar, time
     * row and description list, and mode 2 shows the fault and diagnosis sections instead. Modes 0
     * and 1 call getDetail, and mode 2 calls myRepairsExplain. Any other value leaves the layout
     * unchanged and loads nothing.
     */
    private void initData() {
        if (layout_type == 0) {
            getDetail(item_id);
        }
        if (layout_type == 1) {
            ((TextView) findViewById(R.id.title_name)).setText("车主报修详情");
            findViewById(R.id.linear_mission_head).setVisibility(View.GONE);
            findViewById(R.id.bottom).setVisibility(View.GONE);
            findViewById(R.id.liner_mission_time).setVisibility(View.GONE);
            findViewById(R.id.lv_description).setVisibility(View.GONE);
            getDetail(item_id);
        }
        if (layout_type == 2) {
            ((TextView) findViewById(R.id.title_name)).setText("我的维修说明");
            findViewById(R.id.liner_fault).setVisibility(View.GONE);
            findViewById(R.id.liner_mission_time).setVisibility(View.GONE);
            findViewById(R.id.linear_mission_head).setVisibility(View.GONE);
            findViewById(R.id.bottom).setVisibility(View.GONE);
            findViewById(R.id.lv_description).setVisibility(View.GONE);
            findViewById(R.id.liner_mission_fault).setVisibility(View.VISIBLE);
            findViewById(R.id.liner_diagnosis).setVisibility(View.VISIBLE);
            myRepairsExplain(item_id);

        }
    }

    /**
     * Reads the intent extras first, because the click handlers and initData both depend on
     * item_id and layout_type. It then binds the views, registers this activity as the click
     * listener for the five action views and builds the description adapter over missionList.
     */
    private void initUI() {
        getExtra();
        initToolbar();
        List<String> giveUptitles = Arrays.asList("放弃维修", "转单");
        giveUpDialog = new DialogiOS(this).setTitles(giveUptitles);
        titles = new ArrayList<>();
        setTitles = new DialogiOS(this).setTitles(titles);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        tv_fault_content = (TextView) findViewById(R.id.tv_fault_content);
        tv_repair_time = (TextView) findViewById(R.id.tv_repair_time);
        tv_to_repair = (TextView) findViewById(R.id.tv_to_repair);
        tv_mission_giveup = (TextView) findViewById(R.id.tv_mission_giveup);
        tv_mission_distribute = (TextView) findViewById(R.id.tv_mission_distribute);
        tv_mission_name = (TextView) findViewById(R.id.tv_mission_name);
        tv_mission_address = (TextView) findViewById(R.id.tv_mission_address);
        iv_mission_head = (CircleImageView) findViewById(R.id.iv_mission_head);
        tv_diagnosis = (TextView) findViewById(R.id.tv_diagnosis);
        linear_mission_head = (LinearLayout) findViewById(R.id.linear_mission_head);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        liner_diagnosis = (LinearLayout) findViewById(R.id.liner_diagnosis);
        liner_fault = (LinearLayout) findViewById(R.id.liner_fault);
        liner_mission_time = (LinearLayout) findViewById(R.id.liner_mission_time);

        tv_to_repair.setOnClickListener(this);
        tv_mission_giveup.setOnClickListener(this);
        tv_mission_distribute.setOnClickListener(this);
        findViewById(R.id.iv_mission_phone).setOnClickListener(this);
        findViewById(R.id.tv_mission_map).setOnClickListener(this);
        //-------------------------------Listview-----------------
        lv_description = (ListView) findViewById(R.id.lv_description);
        // Each row shows one description item according to item.type: 0 text, 1 image, 2 voice
        // clip, 3 video.
        adapter = new Common2Adapter<MissionDetailEntity.descriptionDetail>(this, missionList,
                R.layout.list_item_mission_detail) {
            @Override
            public void convert(View helper, MissionDetailEntity.descriptionDetail item, final int position) {

                // ListView recycles row views, so all four content areas are hidden before the
                // matching one is shown. Otherwise a row reused from another type would keep
                // showing its old content.
                helper.findViewById(R.id.iv_list_item_img).setVisibility(View.GONE);
                helper.findViewById(R.id.tv_list_item_content).setVisibility(View.GONE);
                helper.findViewById(R.id.linear_voice).setVisibility(View.GONE);
                helper.findViewById(R.id.rl_video).setVisibility(View.GONE);

                final TextView tv_list_item_content = (TextView) helper.findViewById(R.id.tv_list_item_content);
                final ImageView iv_list_item_img = (ImageView) helper.findViewById(R.id.iv_list_item_img);
                final RelativeLayout linear_voice = (RelativeLayout) helper.findViewById(R.id.linear_voice);
                final ImageView tv_voice_img = (ImageView) helper.findViewById(R.id.tv_voice_img);
                final TextView tv_mission_second = (TextView) helper.findViewById(R.id.tv_mission_second);
                RelativeLayout layout = (RelativeLayout) helper.findViewById(R.id.rl_video);
                final ImageView view_play = (ImageView) helper.findViewById(R.id.view_play);
                final VideoView iv_movie = (VideoView) helper.findViewById(R.id.iv_movie);


                switch (item.type) {
                    // 文字
                    case 0:
                        helper.findViewById(R.id.tv_list_item_content).setVisibility(View.VISIBLE);
                        tv_list_item_content.setText(item.content);
                        break;

                    case 1:      // 图片
                        double ratio = item.width / item.height;
                        Log.e("height:" + ScreenUtils.getScreenWidth(MissionDetailActivity.this));
                        iv_list_item_img.setVisibility(View.VISIBLE);
                        // Images are loaded from ApiConfig.IMAGE_URL followed by the item's
                        // content path and sized through ScreenUtils.setParams using the item's
                        // width-to-height ratio.
                        AsyncImageLoader.setAsynImages(iv_list_item_img, ApiConfig.IMAGE_URL + item.content);
                        ScreenUtils.setParams(MissionDetailActivity.this, iv_list_item_img, 1, ratio);
                        // Tapping an image opens the pager with a one-element list holding just
                        // that image, so the index passed is 0.
                        iv_list_item_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> mImageIdcard = new ArrayList<String>();
                                mImageIdcard.add(ApiConfig.IMAGE_URL + item.content);
                                imageBrowser(0, mImageIdcard, "");
                            }
                        });
                        break;


                    case 2:     // 声音
                        helper.findViewById(R.id.linear_voice).setVisibility(View.VISIBLE);
                        tv_mission_second.setText(item.length + "\"");
                        // item.length holds the clip length in seconds as a string.
                        // Integer.parseInt throws NumberFormatException if it is empty or not a
                        // number.
                        int length = Integer.parseInt(item.length);
                        // Only positive lengths are capped, at 20, so long clips do not stretch
                        // the bubble across the row.
                        if (length > 0) {
                            if (length > 20) {
                                length = 20;
                            }
                        }
                        // Bubble width is length * 5 + 80 dp. For example, 8 seconds gives 120 dp,
                        // 30 seconds is capped to 20 and gives 180 dp, and 0 gives 80 dp.
                        tv_mission_second.setWidth(ScreenUtils.dip2px(MissionDetailActivity.this, length * 5 + 80));
                        Log.e("width:" + ScreenUtils.dip2px(MissionDetailActivity.this, length * 5 + 80));
                        // Playback is wired only after cacheFile has set a local path. Until the
                        // download finishes, tapping the bubble does nothing.
                        if (!TextUtils.isEmpty(item.localpath)) {
                            linear_voice.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tv_voice_img.setImageResource(R.drawable.voiceplay);
                                    AnimationDrawable voiceAnima;
                                    // The voiceplay drawable must be an animation list, because it
                                    // is cast to AnimationDrawable and started right here.
                                    voiceAnima = (AnimationDrawable) tv_voice_img.getDrawable();
                                    voiceAnima.start();
                                    MediaManager.playSound(item.localpath, new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // Clears MediaManager's shared player reference when
                                            // the clip ends and puts the static speaker icon back
                                            // in place of the animation.
                                            MediaManager.mPlayer = null;
                                            tv_voice_img.setImageResource(R.drawable.shenyin3);
                                        }
                                    });
                                }
                            });
                        }
                        break;
                    // 视频
                    case 3:
                        helper.findViewById(R.id.rl_video).setVisibility(View.VISIBLE);
                        // Video rows stay as an empty frame until cacheFile provides a local file.
                        // After that, the thumbnail is generated from that file.
                        if (!TextUtils.isEmpty(item.localpath)) {
                            Bitmap bitmap = ImageUtils.createVideoThumbnail(item.localpath);
                            BitmapDrawable drawable = new BitmapDrawable(bitmap);
                            view_play.setBackground(drawable);
                            Uri uri = Uri.parse(item.localpath);
                            iv_movie.setVideoURI(uri);

                            // Only the row whose position equals indexposition shows the VideoView
                            // and starts it. Every other row shows the thumbnail overlay and stops
                            // playback, so only one video plays at a time.
                            if (indexposition == position) {
                                iv_movie.setVisibility(View.VISIBLE);
                                view_play.setVisibility(View.GONE);
                                iv_movie.start();
                            } else {
                                iv_movie.setVisibility(View.GONE);
                                view_play.setVisibility(View.VISIBLE);
                                iv_movie.stopPlayback();
                            }
                            view_play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Recording the tapped position and rebinding the whole list
                                    // starts this video and stops any video playing in another
                                    // row.
                                    indexposition = position;
                                    notifySetChange(missionList);
                                }
                            });

                            // When the built-in player fails, the row falls back to its overlay
                            // and a dialog offers to hand the file to an external player.
                            // Returning true marks the error as handled, so the VideoView does not
                            // raise its own error dialog.
                            iv_movie.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    iv_movie.setVisibility(View.INVISIBLE);
                                    Log.e("sk", "onError:" + item.localpath);
                                    Bitmap bitmap = ImageUtils.createVideoThumbnail(item.localpath);
                                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                    view_play.setBackground(drawable);
                                    view_play.setVisibility(View.VISIBLE);
                                    view_play.setBackgroundResource(R.color.halftransparent);

                                    MyDialog myDialog = new MyDialog();
                                    myDialog.setCallBack(new MyDialog.DialogCallBack() {
                                        @Override
                                        public void handle() {
                                            try {
                                                Uri uri = Uri.parse("file://" + item.localpath);
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                Log.v("URI:::::::::", uri.toString());
                                                intent.setDataAndType(uri, "video/*");
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                Toast.makeText(mContext, "视频播放失败", Toast.LENGTH_SHORT).show();
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void cancelHandle() {

                                        }
                                    });
                                    myDialog.showDialog(mContext, "视频播放失败，是否使用本地播放器播放？");
                                    return true;
                                }
                            });

                            // When a video finishes, the play overlay returns on a
                            // half-transparent background, ready to be tapped again.
                            iv_movie.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    view_play.setVisibility(View.VISIBLE);
                                    view_play.setBackgroundResource(R.color.halftransparent);
                                }
                            });

                        }
                        break;
                }
            }
        };
        lv_description.setAdapter(adapter);
        // Only owner accounts see the button for assigning a worker.
        if (AccountConfig.isOwner()) {
            tv_mission_distribute.setVisibility(View.VISIBLE);
        } else {
            tv_mission_distribute.setVisibility(View.GONE);
        }
    }


    private void getExtra() {
        // The layout mode defaults to 0, the full mission view, when the extra is missing.
        layout_type = getIntent().getIntExtra("mission_layout", 0);
        // 获取任务ID
        item_id = getItemId();
    }


    private void initToolbar() {
        ((TextView) findViewById(R.id.title_name)).setText("任务详情");
    }



    /**
     * Opens the full-screen image pager at the given index of the URL list. The fixed type 0 and
     * isCheck true are passed on unchanged to ImagePagerActivity.
     */
    private void imageBrowser(int positions, ArrayList<String> imageUrls, String des) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", positions);
        intent.putExtra("des", des);
        intent.putExtra("type", 0);
        intent.putExtra("isCheck", true);
        startActivity(intent);
    }

    //-------------------------------生命周期方法--------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 is shared by the give-up, transfer, worker-selection and visit-time
        // screens. A RESULT_OK carrying data from any of them finishes this screen and reports
        // RESULT_OK upward, and a null data intent is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 4:
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //-------------------- 接口方法------------------------
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // One click handler serves the phone, map, give-up, distribute and visit-time views, which
        // initUI registered.
        switch (v.getId()) {
            case R.id.iv_mission_phone:     // 拨打电话
                // Nothing happens until getDetail has supplied a number. The permission result
                // comes back through onRequestPermissionsResult and is routed to the methods
                // annotated with request code 100.
                if (!TextUtils.isEmpty(phone)) {
                    // 6.0动态权限设置
                    PermissionGen.with(this)
                            .addRequestCode(100)
                            .permissions(Manifest.permission.CALL_PHONE)
                            .request();
                }
                break;

            case R.id.tv_mission_map:      // 打开地图
                // Latitude, longitude and address are filled only by getDetail. Before that, the
                // map screen receives 0.0, 0.0 and a null address.
                Log.e("lat:" + latitude, "lon:" + longitude);
                Intent intent = new Intent(this, PanoramaActivity.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longitude);
                intent.putExtra("address", address);
                startActivity(intent);
                break;

            case R.id.tv_mission_giveup:  // 放弃维修
                // The give-up dialog offers two entries. Its list index picks either
                // GiveUpActivity (give up) or TurnOrderActivity (transfer), and both carry item_id
                // with request code 4.
                giveUpDialog.setTextSize(16).setOnItemClickListener(new DialogiOS.OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(int position, String text) {
                        switch (position) {
                            case 0:       // 放弃维修
                                Intent intent = new Intent(MissionDetailActivity.this, GiveUpActivity.class);
                                intent.putExtra("item_id", item_id);
                                startActivityForResult(intent, 4);
                                break;

                            case 1:       // 转单
                                Intent turnIntent = new Intent(MissionDetailActivity.this, TurnOrderActivity.class);
                                turnIntent.putExtra("item_id", item_id);
                                startActivityForResult(turnIntent, 4);
                                break;
                        }
                    }
                }).show();
                break;


            // Assigning a worker happens in SelectWorkersActivity. A successful result closes this
            // screen through onActivityResult.
            case R.id.tv_mission_distribute:  // 选择维修工
                Intent selectIntent = new Intent(this, SelectWorkersActivity.class);
                selectIntent.putExtra("item_id", item_id);
                startActivityForResult(selectIntent, 4);
                break;

            case R.id.tv_to_repair:   // 上门维修时间选择
                Intent orderIntent = new Intent(this, OrderTimeActivity.class);
                orderIntent.putExtra("item_id", item_id);
                startActivityForResult(orderIntent, 4);
                break;

        }
    }

    /**
     * Forwards the system permission callback to PermissionGen, which calls doSomething or
     * doFailSomething depending on the grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Called by PermissionGen once CALL_PHONE is granted. The intent is built as ACTION_CALL, but
     * its action is then replaced by ACTION_DIAL, so the dialer opens with the number filled in
     * rather than placing the call.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {      // 要处理的事情
        AppLog.redLog("sk", "doSomething");
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            intent.setAction(Intent.ACTION_DIAL);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.toastShow(this, "没有找到关联程序");
        } catch (NoSuchMethodError e) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    /**
     * Called by PermissionGen when CALL_PHONE is denied. It only shows a toast asking the user to
     * grant the permission again.
     */
    @PermissionFail(requestCode = 100)
    private void doFailSomething() {
        AppLog.redLog("sk", "doFailSomething");
        Toast.makeText(this, "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }


    /**
     * Loads the mission and fills the screen. It stores the customer's member id in the shared
     * Constant.memberId, keeps the phone number and map location for the click handlers, and picks
     * the visible sections from repairsType, status, isMy and isSend. Network errors and failures
     * are silently ignored, which leaves the screen with its empty defaults.
     */
    private void getDetail(String id) {
        MissionApi.getInstance().getMissionInfo(this, id, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // The callback's object is cast to MissionDetailEntity, so the API must deliver
                // that type for this request.
                MissionDetailEntity.Content entity = ((MissionDetailEntity) object).getContent();
                Constant.memberId = entity.memberId;
                phone = entity.mobile;
                AsyncImageLoader.setAsynAvatarImagesInfo(iv_mission_head, ApiConfig.getImageUrl(entity.avatarUrl));

                // 时间
                tv_repair_time.setText(DateFormatUtils.formatWithYMDHms(entity.time));
                // 名字
                if (!TextUtils.isEmpty(entity.name)) {
                    tv_mission_name.setText(entity.name);
                } else {
                    // When the customer has no name, the header shows the mobile number passed
                    // through StringUtils.savePhone.
                    tv_mission_name.setText(StringUtils.savePhone(entity.mobile));
                }

                // 车辆描述数据
                missionList = entity.describeList;

                // 地址
                tv_mission_address.setText(entity.address);

                // 基本故障
                tv_fault_content.setText(entity.customFaultType);
                // Appends the number to the list shared with the setTitles dialog, so repeated
                // successful loads add duplicates.
                titles.add(entity.mobile);
                // 经纬度
                address = entity.address;
                // Kept so the map button can open PanoramaActivity at the mission location.
                latitude = entity.latitude;
                longitude = entity.longitude;
                // Repair types 0 and 1 hide the description list and both fault sections, type 2
                // shows them and starts cacheFile, and type 3 also hides the time row and shows
                // the sale section. For any other type, the visibility set in initData stays as it
                // is.
                if (entity.repairsType == 0 || entity.repairsType == 1) {
                    findViewById(R.id.lv_description).setVisibility(View.GONE);
                    findViewById(R.id.liner_mission_fault).setVisibility(View.GONE);
                    findViewById(R.id.liner_fault).setVisibility(View.GONE);
                }
                if (entity.repairsType == 2) {
                    findViewById(R.id.liner_mission_fault).setVisibility(View.VISIBLE);
                    findViewById(R.id.lv_description).setVisibility(View.VISIBLE);
                    tv_fault_content.setText(entity.customFaultType);
                    // Starts resolving local copies of the voice and video attachments. This runs
                    // after missionList has been replaced, so the loop sees the new items.
                    cacheFile();
                }
                if (layout_type == 1) {  // 车主报修
                    tv_fault_content.setText(entity.customFaultType);
                }
                if (entity.repairsType == 3) {
                    findViewById(R.id.lv_description).setVisibility(View.GONE);
                    findViewById(R.id.liner_mission_fault).setVisibility(View.GONE);
                    findViewById(R.id.liner_fault).setVisibility(View.GONE);
                    findViewById(R.id.liner_mission_time).setVisibility(View.GONE);
                    findViewById(R.id.liner_mission_sale).setVisibility(View.VISIBLE);
                }
                // 根据状态执行操作
                if (entity.status == 1 && entity.isMy == 1) {
                    // The action bar appears only when status is 1 and isMy is 1. Otherwise it
                    // keeps its visibility from the layout or from initData.
                    bottom.setVisibility(View.VISIBLE);
                }
                // When isSend is 1, the give-up button is hidden but the rest of the action bar
                // remains.
                if (entity.isSend == 1) {
                    tv_mission_giveup.setVisibility(View.GONE);
                }
                // missionList now refers to the server's list rather than the one the adapter was
                // built with, so the new reference is passed in when refreshing.
                adapter.notifySetChange(missionList);
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
            }
        });
    }


    /**
     * Mode 2 loads a repair explanation instead of the full detail and fills only the fault type
     * and diagnosis text. Errors and failures leave both fields unchanged.
     */
    private void myRepairsExplain(String id) {
        MissionApi.getInstance().myRepairsExplain(this, id, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                MissionDetailEntity.Content entity = ((MissionDetailEntity) object).getContent();
                tv_fault_content.setText(entity.faultType);
                tv_diagnosis.setText(entity.description);
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
            }
        });


    }

    private void carRepairInfo(String id) {
        MissionApi.getInstance().getMissionInfo(this, id, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                MissionDetailEntity.Content entity = ((MissionDetailEntity) object).getContent();
                tv_fault_content.setText(entity.customFaultType);
                findViewById(R.id.lv_description).setVisibility(View.VISIBLE);
                missionList = entity.describeList;
                cacheFile();
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
            }
        });


    }


    /**
     * Gives every voice (type 2) and video (type 3) item a localpath so the adapter can play it. A
     * file already cached under "YGmedia" plus its name is used immediately, and any other file is
     * downloaded first. Each resolved item triggers a list refresh.
     */
    private void cacheFile() {
        for (int i = 0; i < missionList.size(); i++) {
            // A per-iteration copy of i, because the download callback below needs a variable that
            // is not reassigned, and i changes as the loop runs.
            int position = i;
            if (missionList.get(position).type == 3 || missionList.get(i).type == 2) {
                String path = missionList.get(i).content;
                if (!TextUtils.isEmpty(path)) {
                    // The file name is the last path segment. For example, "media/2/abc.mp4" gives
                    // "abc.mp4", cached as "YGmedia" + "abc.mp4". A path with no slash is used
                    // whole.
                    String[] split = path.split("/");
                    final String fileName = split[split.length - 1];
                    Log.e("fileName:" + fileName);
                    // Checks for an already-downloaded copy, so reopening a mission does not
                    // download the same attachment again.
                    if (OpenFileUtil.getInstance(this).checkFoldeIsExit("YGmedia" + fileName)) {
                        mCachePath = OpenFileUtil.strfile + "YGmedia" + fileName;
                        missionList.get(position).localpath = mCachePath;
                        adapter.notifySetChange(missionList);
                    } else {
                        Log.e("下载附件");
                        OpenFileUtil.getInstance(getApplicationContext()).getPath();
                        // Downloads from the URL built by ApiConfig.getDownUrl using the item's
                        // content path. Each download opens the shared loading dialog, which is
                        // dismissed when it succeeds or fails.
                        DownloadingSoftwareUtils.getInstance().startDownload(ApiConfig.getDownUrl(missionList.get(i).content), fileName, new DownloadingSoftwareUtils.DownloadCallBack() {
                            @Override
                            public void ondownstart() {
                                // The loading dialog opened here is closed when the download
                                // succeeds or fails.
                                ProgressDialog.getInstance().createLoadingDialog(MissionDetailActivity.this);
                            }

                            @Override
                            public void ondownloading(int progress, String percent) {
                            }

                            @Override
                            public void ondownfaile() {
                                // On failure, the item keeps an empty localpath, so its row stays
                                // inert.
                                ProgressDialog.getInstance().dismissDialog();
                            }

                            @Override
                            public void ondownsucess() {
                                ProgressDialog.getInstance().dismissDialog();
                                // The local path is rebuilt the same way as the cache check above,
                                // and the captured position points the callback at the item that
                                // started this download.
                                mCachePath = OpenFileUtil.strfile + "YGmedia" + fileName;
                                missionList.get(position).localpath = mCachePath;
                                adapter.notifySetChange(missionList);
                            }

                            @Override
                            public void ondownstop() {

                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press resets the shared Constant.FROMTOREPAIR flag before the default key
        // handling runs.
        Constant.FROMTOREPAIR = false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClickLeft(View view) {
        // The toolbar's left button also resets Constant.FROMTOREPAIR before deferring to
        // BaseActivity.
        Constant.FROMTOREPAIR = false;
        super.onClickLeft(view);
    }

}
