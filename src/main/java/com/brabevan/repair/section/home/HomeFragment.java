/*
 * Home screen of the repair app: it inflates its layout once, wires the buttons, and loads home
 * data through HomeApi. That data sets the receiving state, the message and task counts, the
 * banner images and the scrolling notices. The badges and several screens read shared static
 * values in Constant, which this fragment updates from server replies, from Baidu location results
 * and from the city picker. Location permission is asked for through PermissionGen, and each
 * request code leads to its own annotated success or fail method. Receiving orders is switched on
 * only after that permission is granted, and switched off only after a confirmation dialog; each
 * change is then sent to the server through isMake.
 */
package com.brabevan.repair.section.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.BaseFragment;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.BaiduUtils;
import com.brabevan.repair.general.util.ScreenUtils;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.util.Version;
import com.brabevan.repair.general.widget.adcycle.ADInfo;
import com.brabevan.repair.general.widget.adcycle.CycleViewPager;
import com.brabevan.repair.general.widget.dialog.DialogInviteShare;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.home.entity.IsMakeEntity;
import com.brabevan.repair.section.message.MessageListActivity;
import com.brabevan.repair.section.mine.ApplyAuthActivity;
import com.brabevan.repair.section.mine.AuthResultActivity;
import com.brabevan.repair.section.mine.MyWealthActivity;
import com.brabevan.repair.section.mission.MissionActivity;
import com.brabevan.repair.section.mission.secondcar.SecondCarActivity;
import com.brabevan.repair.vendors.umeng.UmengSocialShare;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

@SuppressLint("NewApi")
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so every instance of the fragment shares these fields; initUI reassigns them
     * whenever the layout is inflated.
     */
    private static ImageView iv_msg_num;
    private static ImageView iv_mis_num;

    private RelativeLayout img_message;
    private View view;
    private TextView tv_home_city;
    private CycleViewPager mCycleViewPager;
    private RelativeLayout rl_order_controller;
    TextView tv_home_openorder, tv_home_closeorder, tv_home_consultation,
            tv_home_fitting, tv_home_my_mission;
    // 滚动条
    private TextView myTextView;
    private long NowId;
    private ImageView iv_home_banner;
    private RelativeLayout relat_banner;

    /**
     * 存放轮播图
     */
    private List<IsMakeEntity.NoticeDetail> ImageList = new ArrayList<IsMakeEntity.NoticeDetail>();

    /**
     * 存放轮播文字
     */
    private List<IsMakeEntity.NoticeDetail> NoticeList = new ArrayList<IsMakeEntity.NoticeDetail>();

    /**
     * Bound in initUI to the mission button and the message icon. The numbers always come from
     * Constant.MISNUM and Constant.MESNUM, never from a count held in this fragment.
     */
    private Badge MisBadge;
    private Badge MsgBadge;


    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (mCycleViewPager.isCycle()) {

            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached, so later calls reuse it. Inflation, initialisation and the
        // location permission request with code 300 therefore happen only on the first call.
        if (null == view) {
            NowId = AccountConfig.getAccountId();
            view = inflater.inflate(R.layout.fragment_home, container, false);
            initUI();
            initData();
            // Code 300 leads to getAllPermissionSuccess, which starts Baidu location, or to
            // getAllPermissionFail, which shows a toast.
            PermissionGen.with(this).addRequestCode(300).permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).request();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty ImageList means no banner data has arrived yet, so the full homeInfo load runs.
        // Otherwise refreshInfo updates only the counts and the receiving state. On first display
        // initData has also called homeInfo, and the list is still empty until a reply arrives.
        if (ImageList.size() == 0) {
            homeInfo();
        } else {
            refreshInfo();
        }

        // The order buttons are restyled only for a logged-in account; otherwise they keep their
        // layout styling.
        if (AccountConfig.isLogin()) {
            setOrderBtn();

        }
        // The badges are re-read from Constant on every resume, so counts changed elsewhere while
        // the fragment was hidden show up here.
        setMessageNum();
        setMissionNum();
    }

    /**
     * 百度地图
     */
    private void initBaidu() {
        // The callback writes the located province and city into static Constant fields, which the
        // share link and the area selection read later.
        BaiduUtils.getInstance().initBaidu(getActivity(), new BaiduUtils.BaiduLocationListener() {
            @Override
            public void onSuccess(BDLocation location) {
                String city = location.getCity();
                AccountConfig.setLocationCity(city);
                // The last character of the city name is dropped, so a three-character name shows
                // its first two characters. The name must not be empty, because substring(0,
                // length - 1) on an empty string throws; the province and city lines below rely on
                // the same rule.
                tv_home_city.setText(city.substring(0, city.length() - 1));
                Constant.latitude = location.getLatitude();
                Constant.longitude = location.getLongitude();
                Constant.AREANAME = location.getProvince().substring(0, location.getProvince().length() - 1);
                // SELAREANAME starts as the located province. onActivityResult overwrites it when
                // the user picks a city by hand.
                Constant.SELAREANAME = location.getProvince().substring(0, location.getProvince().length() - 1);
                Constant.CITYNAME = location.getCity().substring(0, location.getCity().length() - 1);
            }

            @Override
            public void onFail() {
                // Clears the "定位中" placeholder that a tap on the city label puts there.
                tv_home_city.setText("");
                Toast.makeText(getActivity(),
                        "定位失败，请在信号良好的地方重新获取", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData() {

        // Skips the load if banner data is already present.
        if (ImageList.size() == 0) {
            homeInfo();
        }

        checkUpdate();
    }

    private void checkUpdate() {
        Version version = new Version(getContext());
        version.run(1);
    }

    private void initUI() {

        iv_home_banner = (ImageView) view.findViewById(R.id.iv_home_banner);
        // The placeholder banner image and the banner container get the same sizing. The
        // placeholder stays visible until homeInfo receives at least one image and hides it.
        ScreenUtils.setParamsByHome(getContext(), iv_home_banner);
        iv_home_banner.setVisibility(View.VISIBLE);

        relat_banner = (RelativeLayout) view.findViewById(R.id.relat_banner);
        ScreenUtils.setParamsByHome(getContext(), relat_banner);

        myTextView = (TextView) view.findViewById(R.id.myTextView);

        rl_order_controller = (RelativeLayout) view
                .findViewById(R.id.rl_order_controller);

        tv_home_city = (TextView) view.findViewById(R.id.tv_home_city);
        tv_home_city.setOnClickListener(this);
        tv_home_openorder = (TextView) view
                .findViewById(R.id.tv_home_openorder);
        tv_home_my_mission = (TextView) view.findViewById(R.id.tv_home_my_mission);
        tv_home_closeorder = (TextView) view
                .findViewById(R.id.tv_home_closeorder);
        tv_home_consultation = (TextView) view
                .findViewById(R.id.tv_home_consultation);
        tv_home_fitting = (TextView) view.findViewById(R.id.tv_home_fitting);
        iv_msg_num = (ImageView) view.findViewById(R.id.iv_num);
        iv_mis_num = (ImageView) view.findViewById(R.id.iv_mis_num);
        img_message = (RelativeLayout) view.findViewById(R.id.img_message);
        view.findViewById(R.id.img_message).setOnClickListener(this);
        tv_home_openorder.setOnClickListener(this);
        tv_home_closeorder.setOnClickListener(this);
        tv_home_consultation.setOnClickListener(this);
        tv_home_fitting.setOnClickListener(this);
        // 一键邀请
        view.findViewById(R.id.tv_home_onekey).setOnClickListener(this);
        // 点击钱包
        view.findViewById(R.id.tv_home_rich).setOnClickListener(this);
        view.findViewById(R.id.tv_home_my_mission).setOnClickListener(this);
        // Each badge starts from the Constant value at the time of inflation; setMessageNum and
        // setMissionNum update it later.
        MsgBadge = new QBadgeView(getActivity()).
                bindTarget(img_message).setGravityOffset(0, -3, true).setShowShadow(false).setBadgeNumber(Constant.MESNUM);
        MisBadge = new QBadgeView(getActivity()).
                bindTarget(tv_home_my_mission).setShowShadow(false).setBadgeNumber(Constant.MISNUM);
    }

    /**
     * Logs the count and then shows the current Constant.MESNUM on the message badge.
     */
    public void setMessageNum() {
        AppLog.redLog("sk", "MsgNum:" + Constant.MESNUM);
        MsgBadge.setBadgeNumber(Constant.MESNUM);

    }


    /**
     * Same as setMessageNum, for the task count on the mission button.
     */
    public void setMissionNum() {
        AppLog.redLog("sk", "MISNUM:" + Constant.MISNUM);
        MisBadge.setBadgeNumber(Constant.MISNUM);
    }

    /**
     * 初始化图片轮播
     */
    private void initAD() {

        // The carousel is a child fragment declared in the layout, so it is looked up through the
        // child fragment manager and not through findViewById.
        mCycleViewPager = (CycleViewPager) getChildFragmentManager()
                .findFragmentById(R.id.cycleViewPager);
        ArrayList<String> imageUrls = new ArrayList<String>();
        for (int i = 0; i < ImageList.size(); i++) {
            // Each URL is ApiConfig.IMAGE_URL with the entry's adPic appended, one URL per banner
            // entry, in list order.
            imageUrls.add(ApiConfig.IMAGE_URL + ImageList.get(i).adPic);
        }

        mCycleViewPager.setCycle(true);
        mCycleViewPager.setData(imageUrls, mAdCycleViewListener);
        // Auto-scrolling is turned off when there is exactly one image. homeInfo calls this method
        // only when the list has at least one entry.
        if (imageUrls.size() == 1) {
            mCycleViewPager.setWheel(false);
        } else {
            mCycleViewPager.setWheel(true);
        }
        mCycleViewPager.setTime(5000);
        mCycleViewPager.setIndicatorCenter();

    }

    /**
     * The two buttons always get opposite styles. While receiving, "open" is orange with white
     * text and "close" is plain with the txt colour; when not receiving, the styles swap.
     */
    public void setOrderBtn() {
        tv_home_openorder
                .setBackground(ContextCompat.getDrawable(getContext(), AccountConfig
                        .getRecevice() ? R.drawable.selector_orange_yellow
                        : R.drawable.selector_linear));
        tv_home_openorder.setTextColor(ContextCompat.getColor(getContext(), AccountConfig
                .getRecevice() ? R.color.white : R.color.txt));
        tv_home_closeorder
                .setBackground(ContextCompat.getDrawable(getContext(), AccountConfig
                        .getRecevice() ? R.drawable.selector_linear
                        : R.drawable.selector_orange_yellow));
        tv_home_closeorder.setTextColor(ContextCompat.getColor(getContext(), AccountConfig
                .getRecevice() ? R.color.txt : R.color.white));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result is ignored. Request code 13 is the city picker started from the city label
        // in onClick.
        if (data != null) {
            switch (requestCode) {
                case 13:
                    tv_home_city.setText(data.getStringExtra("cityname"));
                    // A non-empty fatherName becomes SELAREANAME. Otherwise the picked city name
                    // itself is used; the label always shows the city name.
                    if (!TextUtils.isEmpty(data.getStringExtra("fatherName"))) {
                        Constant.SELAREANAME = data.getStringExtra("fatherName");
                    } else {
                        Constant.SELAREANAME = data.getStringExtra("cityname");
                    }

                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            // 点击打开使用按钮
            case R.id.tv_home_openorder:

                if (AccountConfig.isLogin()) { // 登陆了
                    // is_auth reads as 0 when missing. 0 leads to the application screen and 1 to
                    // the location permission request; any other value leads to the auth result
                    // screen. The invite and parts buttons use the same three-way check.
                    if (SharedPreferencesUtil.getInt("is_auth", 0) == 0) {
                        // 未申请认证
                        Intent intent = new Intent(getContext(),
                                ApplyAuthActivity.class);
                        startActivity(intent);

                    } else if (SharedPreferencesUtil.getInt("is_auth", 0) == 1) {
                        // 已认证
                        PermissionGen.with(this).addRequestCode(100).permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).request();
                    } else {
                        Intent intent = new Intent(getContext(),
                                AuthResultActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }

                break;

            case R.id.tv_home_closeorder:

                if (AccountConfig.isLogin()) { // 登陆了
                    // Only an account that is currently receiving gets the dialog; otherwise the
                    // tap does nothing.
                    if (AccountConfig.getRecevice()) { // 之前已经接单

                        MyDialog myDialog = new MyDialog();
                        myDialog.setCallBack(new MyDialog.DialogCallBack() {
                            @Override
                            public void handle() {
                                // Confirming saves is_receiving as 0, restyles the buttons and
                                // then calls the server. isMake's success callback then stores the
                                // new state in AccountConfig.
                                SharedPreferencesUtil.saveInt("is_receiving", 0);
                                setOrderBtn();
                                isMake(0);
                            }

                            @Override
                            public void cancelHandle() {

                            }
                        });
                        myDialog.showDialog(getActivity(),
                                "您确定要关闭接单吗？关闭后您的任务里将不会收到维修订单。");
                        myDialog.setSureText("确定关闭");

                    }
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;

            // 一键邀请
            case R.id.tv_home_onekey:
                if (AccountConfig.isLogin()) { // 登陆了
                    if (SharedPreferencesUtil.getInt("is_auth", 0) == 0) {
                        // 未申请认证
                        Intent intent = new Intent(getContext(),
                                ApplyAuthActivity.class);
                        startActivity(intent);

                    } else if (SharedPreferencesUtil.getInt("is_auth", 0) == 1) {
                        // 已认证
                        // 一键邀请
                        // 分享h5
                        String targetUrl = ApiConfig.BASE_URL + "/mobile/share?"
                                + "accountId=" + AccountConfig.getAccountId() +
                                 "&isMerchant=1&areaName=" + Constant.CITYNAME;

                        // The share link is BASE_URL plus
                        // "/mobile/share?accountId=<id>&isMerchant=1&areaName=<city>". The city
                        // comes from Constant.CITYNAME, which is set only by a successful
                        // location. The title puts the stored account name, or an empty string,
                        // after the app name.
                        final String title = "易工技师" + SharedPreferencesUtil.getString("account_name","") + "邀请您";
                        DialogInviteShare dialogInviteShare = new DialogInviteShare();
                        dialogInviteShare.showDialog(getActivity());

                        // The dialog's choice selects the channel: 0 is WeChat, 1 is WeChat
                        // Moments and 2 is QQ. Any other value shares nothing.
                        dialogInviteShare.setCallBack(new DialogInviteShare.DialogShareCallBack() {
                            @Override
                            public void handle(int which) {
                                switch (which) {
                                    case 0:
                                        // 微信
                                        new UmengSocialShare(getActivity()).shareWx("易工技师", title,
                                                targetUrl, "", AccountConfig
                                                        .getAccountId(), 1);
                                        break;
                                    case 1:
                                        // 微信朋友圈
                                        new UmengSocialShare(getActivity()).shareWxCircle("易工技师", title,
                                                targetUrl, "", AccountConfig
                                                        .getAccountId(), 1);
                                        break;
                                    case 2:
                                        // QQ
                                        new UmengSocialShare(getActivity()).shareQQ("易工技师", title,
                                                targetUrl, "", AccountConfig
                                                        .getAccountId(), 1);
                                        break;
                                }
                            }
                        });

                    } else {
                        Intent intent = new Intent(getContext(),
                                AuthResultActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;

            // 二手车
            case R.id.tv_home_consultation:

                if (AccountConfig.isLogin()) { // 登陆了
                    Intent intent = new Intent(getContext(),
                            SecondCarActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.tv_home_rich:
                if (AccountConfig.isLogin()) { // 登陆了
                    Intent intent = new Intent(getContext(),
                            MyWealthActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_home_fitting:
                // One intent is chosen by login and auth state, and the single startActivity after
                // the branches opens it.
                Intent intent;
                if (AccountConfig.isLogin()) { // 登陆了
                    if (SharedPreferencesUtil.getInt("is_auth", 0) == 0) {
                        // 未申请认证
                        intent = new Intent(getContext(),
                                ApplyAuthActivity.class);
                    } else if (SharedPreferencesUtil.getInt("is_auth", 0) == 1) {
                        // 已认证
                        intent = new Intent(getContext(),
                                FittingSearchActivity.class);
                    } else {
                        intent = new Intent(getContext(),
                                AuthResultActivity.class);
                    }
                } else {
                    intent = new Intent(getContext(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.tv_home_my_mission:
                if (AccountConfig.isLogin()) { // 登陆了
                    Intent intent_mission = new Intent(getContext(),
                            MissionActivity.class);
                    startActivity(intent_mission);
                } else {
                    Intent intent_mission = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent_mission);
                }
                break;
            case R.id.tv_home_city:
                // Two things start at once: location permission code 400, whose success re-runs
                // initBaidu, and the city picker with request code 13. Whichever finishes later
                // sets the label last.
                Log.e("city");
                tv_home_city.setText("定位中");
                PermissionGen.with(this).addRequestCode(400).permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).request();
                startActivityForResult(new Intent(getContext(), CityActivity.class), 13);
                break;
            // 点击跳往消息
            case R.id.img_message:
                if (AccountConfig.isLogin()) { // 登陆了
                    Intent intent_msg = new Intent(getContext(),
                            MessageListActivity.class);
                    startActivity(intent_msg);
                } else {
                    Intent intent_msg = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent_msg);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen matches the request code to the methods annotated with PermissionSuccess
        // or PermissionFail below.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void locationSuccess() {

        // Only switches receiving on when it is currently off, so a second grant sends no
        // duplicate request.
        if (!AccountConfig.getRecevice()) { // 之前没接单
            // The local flag and the button styles change before the server replies; isMake's
            // success then stores the state in AccountConfig.
            SharedPreferencesUtil.saveInt("is_receiving", 1);
            setOrderBtn();
            isMake(1);
        }
    }

    @PermissionFail(requestCode = 100)
    public void locationFail() {
        Toast.makeText(getActivity(), "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }

    @PermissionSuccess(requestCode = 300)
    public void getAllPermissionSuccess() {
        // Location for the first display starts only once this permission has been granted.
        initBaidu();
    }

    @PermissionFail(requestCode = 300)
    public void getAllPermissionFail() {
        Toast.makeText(getActivity(), "部分功能未获得权限，请在“设置-应用”中打开权限", Toast.LENGTH_SHORT).show();
    }

    @PermissionSuccess(requestCode = 400)
    public void getLocationSuccess() {
        // Re-locates after a tap on the city label.
        initBaidu();
    }

    @PermissionFail(requestCode = 400)
    public void getLocationFail() {
        Toast.makeText(getActivity(), "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }

    /*******
     * 调用 是否愿意接单接口 *
     ***********/
    private void isMake(final int isMake) {
        // The isMake argument is 1 to open receiving and 0 to close it; it selects the toast text
        // and is stored with setRecevice on success. On a network error or a failure only a toast
        // appears, and the local is_receiving value and the button styles stay as they were set
        // before the call.
        HomeApi.getInstance().isMake(getContext(), isMake, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                if (isMake == 1) {
                    ToastUtil.toastShow(getActivity(), "开启接单成功");
                } else {
                    ToastUtil.toastShow(getActivity(), "关闭接单成功");
                }
                AccountConfig.setRecevice(isMake);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(getActivity(), R.string.net_error);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(getActivity(), msg);
            }
        });
    }


    /**
     * 首页信息接口
     */

    private void homeInfo() {
        // The full load, sent with the flag value 1, replaces both lists and can build the notice
        // text and the carousel. The refresh in refreshInfo sends 0 and updates only the counts
        // and the receiving state.
        HomeApi.getInstance().homeInfo(getContext(), 1, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {

                final IsMakeEntity.Content entity = ((IsMakeEntity) object).getContent();

                AccountConfig.setRecevice(entity.receivingState);

                Constant.MESNUM = entity.msgNum;
                Constant.MISNUM = entity.taskNum;

                setMessageNum();
                setMissionNum();

                // Both lists are replaced by the reply's lists. A non-empty ImageList afterwards
                // makes onResume choose refreshInfo from then on.
                ImageList = entity.ImageList;
                NoticeList = entity.noticeList;

                if (NoticeList.size() > 0) {
                    String message = "";

                    for (int i = 0; i < NoticeList.size(); i++) {

                        // Each notice is followed by ";  ", so notices A and B produce "A;  B;  ".
                        // setSelected(true) is needed so a marquee TextView scrolls.
                        message += NoticeList.get(i).scrollMessage + ";  ";
                    }
                    myTextView.setText(message);
                    myTextView.setSelected(true);
                }


                // With no images the placeholder banner stays and the carousel is never set up.
                if (ImageList.size() > 0) {

                    initAD();
                    iv_home_banner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetworkError() {
                // On errors the badges are redrawn from the existing Constant values, so they keep
                // the last known counts.
                setMessageNum();
                setMissionNum();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                setMessageNum();
                setMissionNum();
            }
        });

    }

    /**
     * 刷新首页消息
     */

    private void refreshInfo() {
        // Sends the flag value 0 and leaves the banner, the notices and both lists untouched.
        HomeApi.getInstance().homeInfo(getContext(), 0, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                final IsMakeEntity.Content entity = ((IsMakeEntity) object).getContent();
                AccountConfig.setRecevice(entity.receivingState);
                Constant.MESNUM = entity.msgNum;
                Constant.MISNUM = entity.taskNum;
                setMessageNum();
                setMissionNum();
            }

            @Override
            public void onNetworkError() {
                setMessageNum();
                setMissionNum();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                setMessageNum();
                setMissionNum();
            }
        });
    }

    class realNameEntity {
        String cardReverseAndIdCard;
    }

}
