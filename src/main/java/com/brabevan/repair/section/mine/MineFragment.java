/*
 * Shows the account tab: a header with the login name, a level or role label, a verification badge
 * and the avatar, plus a set of entries that each open another screen. All display state comes
 * from AccountConfig. onResume first draws it from cached values and, when logged in, fetches
 * fresh account info through MineApi, writes it back into AccountConfig and redraws, so the header
 * can change twice per resume. A single click handler serves every entry: it picks a target by
 * view id, then a shared login check either starts that target or sends the user to LoginActivity.
 * The scan entry instead goes through a camera permission request, and PermissionGen routes its
 * result to the annotated success or failure method for request code 100.
 */
package com.brabevan.repair.section.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.base.BaseFragment;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CircleImageView;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.account.entity.LoginEntity;
import com.brabevan.repair.section.mine.info.AddressListActivity;
import com.brabevan.repair.section.mission.RepairRecordActivity;
import com.brabevan.repair.section.mission.secondcar.MySecondCarActivity;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root inflated in onCreateView; initUI looks up every other view inside it, so it must be set
     * before initUI runs.
     */
    private View view;
    private CircleImageView iv_mine_head;
    private TextView tv_mine_mywealth; //我的钱包
    private RelativeLayout relat_mine_header;
    private TextView tv_not_authenticate;
    private TextView tv_authenticate;
    private TextView tv_login;
    /**
     * Receives "LV" plus the level and is then overwritten with the role label in showLoginState;
     * hidden while logged out.
     */
    private TextView tv_user_lv;
    private TextView tv_mine_return; //累计退款
    private TextView tv_mine_payrecord;//交易记录
    private TextView tv_mine_creditamount;// 信用额度
    private TextView tv_mine_bank_card;//银行卡管理
    private LinearLayout linar_mine_repairrecord;//维修记录
    private LinearLayout linar_mine_favfitting;//收藏配件
    private LinearLayout linar_mine_mywarehouse;//我的仓库
    private LinearLayout linar_mine_fittingrecord;//配件记录
    private LinearLayout linar_mine_favarticle;//收藏文章
    private LinearLayout linar_mine_managementcar;//我的售后
    private LinearLayout linear_mine_blackList; //失信名单
    private LinearLayout linear_mine_driverList;
    private LinearLayout linear_mine_invite;
    private LinearLayout linear_mine_address;
    /**
     * Exactly one of linear_mine_factory and linear_mine_scan is visible at a time, chosen by
     * AccountConfig.isOwner() in showLoginState.
     */
    private LinearLayout linear_mine_factory;
    private LinearLayout linear_mine_setting;
    private LinearLayout linear_mine_old; //二手车
    private LinearLayout linear_mine_scan; //二维码
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home_mine, container, false);
        initUI();
        return view;
    }

    /**
     * Binds each view field and registers this fragment as the click listener for every tappable
     * entry, so onClick dispatches on view id; the plain status texts get no listener here.
     */
    private void initUI() {
        relat_mine_header = (RelativeLayout) view.findViewById(R.id.relat_mine_header);
        relat_mine_header.setOnClickListener(this);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_user_lv = (TextView) view.findViewById(R.id.tv_user_lv);
        // Kept as a local because only its click is needed; onClick recognises it by
        // R.id.linear_authenticate.
        LinearLayout linear_authenticate = (LinearLayout) view.findViewById(R.id.linear_authenticate); //未认证点击
        linear_authenticate.setOnClickListener(this);
        tv_not_authenticate = (TextView) view.findViewById(R.id.tv_not_authenticate);
        tv_authenticate = (TextView) view.findViewById(R.id.tv_authenticate);
        iv_mine_head = (CircleImageView) view.findViewById(R.id.iv_mine_head);
        tv_mine_return = (TextView) view.findViewById(R.id.tv_mine_return);
        tv_mine_return.setOnClickListener(this);
        tv_mine_payrecord = (TextView) view.findViewById(R.id.tv_mine_payrecord);
        tv_mine_payrecord.setOnClickListener(this);
        tv_mine_creditamount = (TextView) view.findViewById(R.id.tv_mine_creditamount);
        tv_mine_creditamount.setOnClickListener(this);
        tv_mine_mywealth = (TextView) view.findViewById(R.id.tv_mine_mywealth);  //我的钱包
        tv_mine_mywealth.setOnClickListener(this);
        tv_mine_bank_card = (TextView) view.findViewById(R.id.tv_mine_bank_card);
        tv_mine_bank_card.setOnClickListener(this);
        linar_mine_repairrecord = (LinearLayout) view.findViewById(R.id.linar_mine_repairrecord);
        linar_mine_repairrecord.setOnClickListener(this);
        linar_mine_favfitting = (LinearLayout) view.findViewById(R.id.linar_mine_favfitting);
        linar_mine_favfitting.setOnClickListener(this);
        linar_mine_mywarehouse = (LinearLayout) view.findViewById(R.id.linar_mine_mywarehouse);
        linar_mine_mywarehouse.setOnClickListener(this);
        linar_mine_fittingrecord = (LinearLayout) view.findViewById(R.id.linar_mine_fittingrecord);
        linar_mine_fittingrecord.setOnClickListener(this);
        linar_mine_favarticle = (LinearLayout) view.findViewById(R.id.linar_mine_favarticle);
        linar_mine_favarticle.setOnClickListener(this);
        linar_mine_managementcar = (LinearLayout) view.findViewById(R.id.linar_mine_managementcar);
        linar_mine_managementcar.setOnClickListener(this);
        linear_mine_address = (LinearLayout) view.findViewById(R.id.linear_mine_address);
        linear_mine_address.setOnClickListener(this);
        linear_mine_factory = (LinearLayout) view.findViewById(R.id.linear_mine_factory);
        linear_mine_factory.setOnClickListener(this);
        linear_mine_scan = (LinearLayout) view.findViewById(R.id.linear_mine_scan);
        linear_mine_scan.setOnClickListener(this);
        linear_mine_driverList = (LinearLayout) view.findViewById(R.id.linear_mine_driverList);
        linear_mine_driverList.setOnClickListener(this);
        linear_mine_blackList = (LinearLayout) view.findViewById(R.id.linear_mine_blackList);
        linear_mine_blackList.setOnClickListener(this);
        linear_mine_invite = (LinearLayout) view.findViewById(R.id.linear_mine_invite);
        linear_mine_invite.setOnClickListener(this);
        linear_mine_old = (LinearLayout) view.findViewById(R.id.linear_mine_old);
        linear_mine_old.setOnClickListener(this);
        linear_mine_setting = (LinearLayout) view.findViewById(R.id.linear_mine_setting);
        linear_mine_setting.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drawn first from cached AccountConfig values so the header fills at once; getInfo
        // redraws after the server answers.
        showLoginState();
        // When logged out there is nothing to fetch, so the logged-out state drawn above stays.
        if (AccountConfig.isLogin()){
            getInfo();
        }
    }

    /**
     * Rebuilds the header and the owner-dependent entries from AccountConfig alone, so it can be
     * called any number of times; getInfo calls it on every outcome, errors included, to show
     * whatever is cached.
     */
    public void showLoginState() {
        if (AccountConfig.isLogin()) {
            tv_login.setText(StringUtils.savePhone(AccountConfig.getAccountPhone()));
            tv_user_lv.setVisibility(View.VISIBLE);
            tv_user_lv.setText("LV" + AccountConfig.getAccountLV());
            // The auth value picks the badge: 0 shows the not-verified view, and 1 to 3 show
            // tv_authenticate with a status text. Any other value changes neither view, so both
            // keep what the previous call left.
            if (AccountConfig.getAccountAuth() == 0) {
                tv_not_authenticate.setVisibility(View.VISIBLE);
                tv_authenticate.setVisibility(View.GONE);
            } else if (AccountConfig.getAccountAuth() == 1) {
                tv_not_authenticate.setVisibility(View.GONE);
                tv_authenticate.setVisibility(View.VISIBLE);
                tv_authenticate.setText("已认证");
                // Once verified, the real name replaces the phone number, still passed through
                // StringUtils.savePhone.
                tv_login.setText(StringUtils.savePhone(AccountConfig.getAccountName()));
            }else if (AccountConfig.getAccountAuth() == 2) {
                tv_not_authenticate.setVisibility(View.GONE);
                tv_authenticate.setVisibility(View.VISIBLE);
                tv_authenticate.setText("认证中");
            }else if (AccountConfig.getAccountAuth() == 3) {
                tv_not_authenticate.setVisibility(View.GONE);
                tv_authenticate.setVisibility(View.VISIBLE);
                tv_authenticate.setText("认证失败");
            }
            // The avatar path from AccountConfig is appended to ApiConfig.IMAGE_URL to form the
            // full image address.
            AsyncImageLoader.setAsynAvatarImagesInfo(iv_mine_head, ApiConfig.IMAGE_URL+AccountConfig.getAccountAvatars());
        } else {
            tv_login.setText("登录/注册");
            tv_user_lv.setVisibility(View.GONE);
            tv_not_authenticate.setVisibility(View.VISIBLE);
            tv_authenticate.setVisibility(View.GONE);
            // When logged out, the default head drawable replaces any avatar loaded during a
            // logged-in session.
            iv_mine_head.setImageResource(R.drawable.ic_head);
        }
        // Checked whatever the login state, so the cached owner flag decides these two entries
        // even when logged out.
        if (AccountConfig.isOwner() ){
            linear_mine_factory.setVisibility(View.VISIBLE);
            linear_mine_scan.setVisibility(View.GONE);
        }else {
            linear_mine_factory.setVisibility(View.GONE);
            linear_mine_scan.setVisibility(View.VISIBLE);
        }
        // Runs after the level text above, so tv_user_lv ends up showing the role label; for
        // example, role 1 shows 编制内技师 in place of LV plus the level. Roles other than 0, 1 and 2
        // fall back to 技师.
        switch (AccountConfig.getAccountRole()){
            case 0:
                tv_user_lv.setText("厂主");
                break;
            case 1:
                tv_user_lv.setText("编制内技师");
                break;
            case 2:
                tv_user_lv.setText("编制外技师");
                break;
            default:
                tv_user_lv.setText("技师");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for clicks that should start nothing, such as the scan entry or an unhandled
        // id; the start step below skips a null intent.
        Intent intent = null;
        Context context = getContext();
        // Settings opens without the login check that guards every other entry.
        if (v.getId() == R.id.linear_mine_setting){
            intent = new Intent(context, SettingActivity.class);
            startActivity(intent);
        }else {
            switch (v.getId()) {
                case R.id.tv_mine_return://累计退款
                    intent = new Intent(context, TotalReturnAcitivity.class);
                    break;
                case R.id.tv_mine_payrecord:
                    intent = new Intent(context, PayRecordActivity.class);
                    break;
                case R.id.tv_mine_creditamount:
                    // Verification here is read from the is_auth preference, not from
                    // AccountConfig.getAccountAuth(): 0 opens the application form, 1 the credit
                    // amount screen, and any other value the verification result screen.
                    if (SharedPreferencesUtil.getInt("is_auth", 0) == 0) { //未实名认证
                        intent = new Intent(context, ApplyAuthActivity.class);
                    } else if (SharedPreferencesUtil.getInt("is_auth", 0) == 1) { //实名认证
                        intent = new Intent(context, CreditAmountActivity.class);
                    } else {
                        intent = new Intent(context, AuthResultActivity.class);
                    }
                    break;
                case R.id.tv_mine_mywealth:
                    intent = new Intent(context, MyWealthActivity.class);
                    break;
                case R.id.tv_mine_bank_card:
                    // Passes a bank_list extra of 1 to BankCardListActivity; this case builds its
                    // intent from getActivity() rather than getContext().
                    intent = new Intent(getActivity(), BankCardListActivity.class);
                    intent.putExtra("bank_list", 1);
                    break;
                case R.id.linar_mine_repairrecord://维修记录
                   intent = new Intent(context, RepairRecordActivity.class);
                    break;
                case R.id.linar_mine_favfitting://收藏配件
                   intent = new Intent(context, FavFittingActivity.class);
                    break;
                case R.id.linar_mine_mywarehouse://我的仓库
                   intent = new Intent(context, MyWarehouseActivity.class);
                    break;
                case R.id.linar_mine_fittingrecord://配件记录
                    intent = new Intent(context, FittingRecordActivity.class);
                    break;
                case R.id.linar_mine_favarticle://收藏文章
                    intent = new Intent(context, FavoriteActivity.class);
                    break;
                case R.id.linar_mine_managementcar://我的售后
                    intent = new Intent(context,AfterSaleActivity.class);
                    break;
                case R.id.relat_mine_header:
                    intent = new Intent(context, InfoActivity.class);
                    break;
                case R.id.linear_authenticate: //未认证点击
                    // Only two outcomes here: is_auth 0 opens the application form, and any other
                    // value, including 1, opens the result screen.
                    if (SharedPreferencesUtil.getInt("is_auth", 0) == 0) { //未实名认证
                        intent = new Intent(context, ApplyAuthActivity.class);
                    } else {
                        intent = new Intent(context, AuthResultActivity.class);
                    }
                    break;
                case  R.id.linear_mine_address:
                    intent =new Intent(getActivity(), AddressListActivity.class);
                    break;
                case R.id.linear_mine_scan:
                    // Logged out, the login check below opens login; scan() runs only when logged in.
                    if (AccountConfig.isLogin()) {
                        // scan() only requests the camera permission; the scanner opens from
                        // doSomething once the permission is granted, and intent stays null so the
                        // gate below starts nothing.
                        scan();
                    }
                    break;
                case R.id.linear_mine_factory:
                    intent = new Intent(context, FactoryWorkerActivity.class);
                    break;
                case R.id.linear_mine_driverList:
                    intent = new Intent(context, CarOwnerListActivity.class);
                    // The driver list and the blacklist share CarOwnerListActivity; the car_owner
                    // extra, 0 here and 1 below, tells the two apart.
                    intent.putExtra("car_owner",0);
                    break;
                case R.id.linear_mine_blackList:
                    intent = new Intent(context, CarOwnerListActivity.class);
                    intent.putExtra("car_owner",1);
                    break;
                case R.id.linear_mine_old:
                    intent = new Intent(context, MySecondCarActivity.class);
                    break;
                case R.id.linear_mine_invite: //邀请车主
                    // Same three-way is_auth split as the credit amount entry, but the third case
                    // also shows a toast that verification is still pending.
                    if (SharedPreferencesUtil.getInt("is_auth", 0) == 0) { //未实名认证
                        intent = new Intent(context, ApplyAuthActivity.class);
                    } else if (SharedPreferencesUtil.getInt("is_auth", 0) == 1) { //实名认证
                        intent = new Intent(context, InviteActivity.class);
                    } else {
                        intent = new Intent(context, AuthResultActivity.class);
                        // The toast is shown before the login check, so a logged-out user with
                        // such an is_auth value sees it and is then sent to login.
                        ToastUtil.toastShow(getContext(),"实名认证尚未通过，请等待审核");
                    }
                    break;
                default:
                    break;
            }
            // Shared gate for every case above: when logged in, the chosen intent starts if one
            // was set; when logged out, LoginActivity opens for whatever was clicked, even an id
            // the switch does not handle.
            if (AccountConfig.isLogin()) {
                if (intent != null) {
                    startActivity(intent);
                }
            }else {
                Intent intent1 = new Intent(context, LoginActivity.class);
                startActivity(intent1);
            }
        }

    }

    public void scan() {
        //检查摄像头权限
        PermissionGen.with(this)
                .addRequestCode(100).permissions(Manifest.permission.CAMERA).request();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to PermissionGen, which calls the annotated method whose
        // requestCode matches; without this forwarding neither result method runs.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        AppLog.redLog("sk", "doSomething");
        // Login is checked again here, so a granted permission opens ScanActivity only for a
        // logged-in user and LoginActivity otherwise.
        if (AccountConfig.isLogin()) { //登录状态
            Intent intent = new Intent(getContext(), ScanActivity.class);
            startActivity(intent);
        }else { //未登录状态
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        }

    }
    //获取权限失败
    @PermissionFail(requestCode = 100)
    private void doFailSomething() {
        AppLog.redLog("sk", "doFailSomething");
        // Only a toast is shown and the request is not repeated, so the user has to tap the scan
        // entry again.
        Toast.makeText(getActivity(), "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the current account info and copies the level, real name, auth state, isCompile,
     * owner flag and isFactroyMerchant into AccountConfig before redrawing; the avatar and phone
     * are not refreshed here. All three callbacks call showLoginState, so a failed request still
     * leaves the cached state on screen.
     */
    private void getInfo(){
        MineApi.getInstance().getInfo(getContext(), new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                LoginEntity entity = ((LoginEntity)object);
                LoginEntity.Content content =entity.getContent();
                AccountConfig.setAccountLV(content.level);
                AccountConfig.setAccountName(content.realName);
                // The auth state that showLoginState draws comes from content.isRecommend.
                AccountConfig.setAccountAuth(content.isRecommend);
                AccountConfig.setIsCompile(content.isCompile);
                AccountConfig.setAccountOwner(content.isOwner);
                AccountConfig.setAccountIsJoin(content.isFactroyMerchant);
                showLoginState();

            }

            @Override
            public void onNetworkError() {
                showLoginState();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                showLoginState();
            }
        });

    }

}
