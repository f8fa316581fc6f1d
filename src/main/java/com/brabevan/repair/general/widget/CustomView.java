/*
 * Inflates one status layout and switches among an empty message with an icon, a load-failure
 * panel with a refresh button, a plain tip line, and a panel with an image, text and action
 * button. showLoadStateView maps an integer state to which of these are visible and fills in their
 * text and image, while the setters change text directly. Taps on the empty message and the
 * refresh button go to the OnLoadStateLinstener. The action button starts an activity chosen from
 * the last button-panel state and a stored is_auth value.
 */
package com.brabevan.repair.general.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.home.FittingSearchActivity;
import com.brabevan.repair.section.mine.ApplyAuthActivity;
import com.brabevan.repair.section.mine.AuthResultActivity;

public class CustomView extends RelativeLayout {
	/**
	 * Values for showLoadStateView; every constant here has its own case there, and 1 is not used.
	 */
	public static final int STATE_NONE = 0;//空状态
	public static final int STATE_EMPTY = 2;//无数据状态
	public static final int STATE_ERROR = 3;//错误状态
	public static final int STATE_IDEN = 4;//没有认证
	public static final int STATE_SEARCH = 5 ;//搜索为空
	public static final int STATE_WORKER = 6 ;//搜索技师为空
	public static final int STATE_MISSION = 7 ;//任务为空
	public static final int STATE_CARER = 8 ;//车主列表为空
	public static final int STATE_FITTINGRECORD = 9;//配件使用记录为空
	public static final int STATE_FITTINGSEARCH = 10;//配件搜索为空
	public static final int STATE_REPAIRRECORD = 11;//历史维修为空
	public static final int STATE_MESSAGE = 12;//消息为空
	public static final int STATE_NOCAR = 13;//没有车辆
	public static final int STATE_CARD = 14;//没有绑卡
	public static final int STATE_ADDRESS = 15;//收货地址为空
	public static final int STATE_LIST = 16;//购物车为空
	public static final int STATE_FAV = 17;//收藏为空
	public static final int STATE_WARHOUS = 18;//未设置仓库
	public static final int STATE_CREDIT = 19;//暂无授信金额
	public static final int STATE_DEL = 20;//配件已移除
	public static final int STATE_FAVFITTING = 21;//收藏文章为空

	/**
	 * Optional; while null, taps on the empty message and the refresh button do nothing.
	 */
	private OnLoadStateLinstener loadStateLinstener;

	/**
	 * Root of the inflated layout and the only child added, so every other view field lies inside
	 * it and hiding it hides them all.
	 */
	private View mLoadView;
	private TextView mLodingEmpty;
	private RelativeLayout mLodingFailed;
	private Button mBtnRefresh;
	private TextView  tv_tip;
	private RelativeLayout mNoIdentity;
	private TextView tv_havebtn_text;
	private ImageView iv_havebtn;
	private Button btn_identity;
	private Context context;
	/**
	 * Last button-panel state shown, one of STATE_IDEN, STATE_LIST, STATE_FAV or STATE_CREDIT;
	 * other states leave it unchanged, and while it is still 0 the action button does nothing.
	 */
	private int type;

	public CustomView(Context context) {
		super(context);
		this.context=context;
		init(context);
	}
	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		// Inflating with a null root drops the layout's own root LayoutParams, so addView gives
		// the child the default wrap-content parameters of a RelativeLayout.
		mLoadView = LayoutInflater.from(context).inflate(R.layout.customview_loadstatus, null);
		addView(mLoadView);
		// In the layout editor preview the lookups and listeners are skipped, so only the inflated
		// layout shows and the other view fields stay null.
		if(!isInEditMode()) {
			initView();
		}
	}

	private void initView() {
		mLodingEmpty = findViewById(R.id.tv_loding_empty);
		// Tapping the empty message asks the listener to load again, the same action as the
		// refresh button.
		mLodingEmpty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (loadStateLinstener != null) {
					loadStateLinstener.onLoadData();
				}
		}
		});
		mLodingFailed = findViewById(R.id.rl_loding_failed);
		mBtnRefresh = findViewById(R.id.btn_loding_failed);
		mBtnRefresh.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (loadStateLinstener != null) {
					loadStateLinstener.onLoadData();
				}

			}
		});
		mNoIdentity = findViewById(R.id.rl_no_identity);
		tv_havebtn_text = findViewById(R.id.tv_havebtn_text);
		iv_havebtn = findViewById(R.id.iv_havebtn);
		btn_identity = findViewById(R.id.btn_identity);
		btn_identity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// type comes from the last button-panel state shown, not necessarily the state now
				// on screen, since other states do not reset it.
				switch (type){
					case STATE_IDEN://立即认证
						// is_auth 0 opens ApplyAuthActivity; any other value opens
						// AuthResultActivity.
						if (SharedPreferencesUtil.getInt("is_auth",0)==0){
							//未提交认证
							 intent = new Intent(getContext(), ApplyAuthActivity.class);
						}else {
							//已提交认证
							 intent = new Intent(getContext(), AuthResultActivity.class);
						}
						getContext().startActivity(intent);
						break;
					case STATE_CREDIT:
						//申请授信
						 intent = new Intent(getContext(), ApplyAuthActivity.class);
						intent.putExtra("apply", 1);
						getContext().startActivity(intent);
						break;
					case STATE_LIST:
						intent = new Intent(getContext(), FittingSearchActivity.class);
						getContext().startActivity(intent);
						break;
					case STATE_FAV:
						// is_auth 0 opens ApplyAuthActivity with a prompt toast, 1 opens
						// FittingSearchActivity, and any other value opens AuthResultActivity with
						// a waiting-for-review toast.
						if (SharedPreferencesUtil.getInt("is_auth",0)==0){
							//未提交认证
							 intent = new Intent(getContext(), ApplyAuthActivity.class);
							ToastUtil.toastShow(getContext(),"请先进行实名认证");

						}else if (SharedPreferencesUtil.getInt("is_auth",0)==1){
							//已通过认证
							 intent = new Intent(getContext(), FittingSearchActivity.class);
						}else {
							//已提交认证，等待审核
							 intent = new Intent(getContext(), AuthResultActivity.class);
							ToastUtil.toastShow(getContext(),"实名认证尚未通过，请等待审核");
						}
						getContext().startActivity(intent);
						break;
					default:
						break;
				}
			}
		});
		tv_tip = findViewById(R.id.tv_tip);
    }
	
	
    /**
	 * 展示不同加载状态的view
	 * @param loadState
	 */
	public void showLoadStateView(int loadState){
		// Both the container and the inflated root are shown first so every case can rely on them;
		// only STATE_NONE hides them again.
		mLoadView.setVisibility(View.VISIBLE);
		setVisibility(View.VISIBLE);
		// Each case sets only the sub-views it names, and the rest keep whatever visibility an
		// earlier call or setter gave them; STATE_EMPTY, for example, leaves tv_tip and the button
		// panel as they were.
		switch (loadState) {
		case STATE_NONE:
			mLodingEmpty.setVisibility(View.GONE);
			mLodingFailed.setVisibility(View.GONE);
			mLoadView.setVisibility(View.GONE);
			setVisibility(View.GONE);
			break;
		case STATE_EMPTY:
			// Shows the empty message with the text and icon it already has, from the layout,
			// setEmptyText or an earlier icon state.
			mLodingEmpty.setVisibility(View.VISIBLE);
			mLodingFailed.setVisibility(View.GONE);
			break;
		case STATE_ERROR:
			mLodingEmpty.setVisibility(View.GONE);
			tv_tip.setVisibility(View.GONE);
			mLodingFailed.setVisibility(View.VISIBLE);
			break;
		case STATE_IDEN:
			type=STATE_IDEN;
			mLodingEmpty.setVisibility(View.GONE);
			mLodingFailed.setVisibility(View.GONE);
			mNoIdentity.setVisibility(View.VISIBLE);
			btn_identity.setText("立即认证");
			tv_havebtn_text.setText(getResources().getString(R.string.identity_authentication));
			iv_havebtn.setImageResource(R.drawable.identity_authentication);
			break;
		case STATE_SEARCH:
			mLodingEmpty.setVisibility(View.VISIBLE);
			// setCompoundDrawables draws a drawable at its own bounds, so each icon case sets them
			// to the drawable's minimum size before handing it over.
			Drawable drawables5 = getResources().getDrawable(R.drawable.ic_search_none);
			drawables5.setBounds(0, 0, drawables5.getMinimumWidth(), drawables5.getMinimumHeight());
			mLodingEmpty.setCompoundDrawables(null, drawables5, null, null);
			mLodingEmpty.setText("没有找到您要的信息哦！");
			mLodingFailed.setVisibility(View.GONE);
			mNoIdentity.setVisibility(View.GONE);
			break;
		case STATE_DEL:
			mLodingEmpty.setVisibility(View.VISIBLE);
			Drawable drawables12= getResources().getDrawable(R.drawable.ic_no_del);
			drawables12.setBounds(0, 0, drawables12.getMinimumWidth(), drawables12.getMinimumHeight());
			mLodingEmpty.setCompoundDrawables(null, drawables12, null, null);
			mLodingEmpty.setText("对不起，该配件已移除");
			// Gone hides only the failure and button panels, so the empty message shown here stays
			// visible and tv_tip keeps its previous visibility.
			Gone();
			break;
		case STATE_FAVFITTING:
			// Tip states hide the empty message and show the plain tip line instead, with no icon.
			mLodingEmpty.setVisibility(View.GONE);
			tv_tip.setVisibility(View.VISIBLE);
			tv_tip.setText("您还没有收藏文章哦，赶紧去收藏吧");
			Gone();
			break;
		case STATE_WORKER:
			mLodingEmpty.setVisibility(View.VISIBLE);
			Drawable drawables1= getResources().getDrawable(R.drawable.ic_serch_worker);
			drawables1.setBounds(0, 0, drawables1.getMinimumWidth(), drawables1.getMinimumHeight());
			mLodingEmpty.setCompoundDrawables(null, drawables1, null, null);
			mLodingEmpty.setText("对不起，没有找到该技师");
			mLodingFailed.setVisibility(View.GONE);
			mNoIdentity.setVisibility(View.GONE);
			break;
		case STATE_MISSION:
			mLodingEmpty.setVisibility(View.VISIBLE);
			Drawable drawables2= getResources().getDrawable(R.drawable.ic_search_mission);
			drawables2.setBounds(0, 0, drawables2.getMinimumWidth(), drawables2.getMinimumHeight());
			mLodingEmpty.setCompoundDrawables(null, drawables2, null, null);
			mLodingEmpty.setText("您暂时没有可接任务哦");
			mLodingFailed.setVisibility(View.GONE);
			mNoIdentity.setVisibility(View.GONE);
			break;
		case STATE_CARER:
			mLodingEmpty.setVisibility(View.GONE);
			tv_tip.setVisibility(View.VISIBLE);
			tv_tip.setText("您还没有维修过的车主，请加油吧");
			Gone();
			break;
		case STATE_FITTINGRECORD:
			mLodingEmpty.setVisibility(View.GONE);
			tv_tip.setVisibility(View.VISIBLE);
			tv_tip.setText("您目前未有使用的配件记录");
			Gone();
			break;
		case STATE_FITTINGSEARCH:
			mLodingEmpty.setVisibility(View.VISIBLE);
			Drawable drawables3= getResources().getDrawable(R.drawable.ic_no_fittingsearch);
			drawables3.setBounds(0, 0, drawables3.getMinimumWidth(), drawables3.getMinimumHeight());
			mLodingEmpty.setCompoundDrawables(null, drawables3, null, null);
			mLodingEmpty.setText("紧急备货中...");
			Gone();
			break;
		case STATE_REPAIRRECORD:
			mLodingEmpty.setVisibility(View.VISIBLE);
			Drawable drawables4= getResources().getDrawable(R.drawable.ic_no_repairrecord);
			drawables4.setBounds(0, 0, drawables4.getMinimumWidth(), drawables4.getMinimumHeight());
			mLodingEmpty.setCompoundDrawables(null, drawables4, null, null);
			mLodingEmpty.setText("您暂时还没有维修记录");
			Gone();
			break;
		case STATE_MESSAGE:
			mLodingEmpty.setVisibility(View.VISIBLE);
			Drawable drawables6= getResources().getDrawable(R.drawable.ic_no_message);
			drawables6.setBounds(0, 0, drawables6.getMinimumWidth(), drawables6.getMinimumHeight());
			mLodingEmpty.setCompoundDrawables(null, drawables6, null, null);
			mLodingEmpty.setText("您暂时还没有消息哦");
			Gone();
			break;
		case STATE_NOCAR:
			mLodingEmpty.setVisibility(View.VISIBLE);
			Drawable drawables8= getResources().getDrawable(R.drawable.ic_no_car);
			drawables8.setBounds(0, 0, drawables8.getMinimumWidth(), drawables8.getMinimumHeight());
			mLodingEmpty.setCompoundDrawables(null, drawables8, null, null);
			mLodingEmpty.setText("您还没有添加维修车辆");
			Gone();
			break;
		case STATE_CARD:
			mLodingEmpty.setVisibility(View.VISIBLE);
			Drawable drawables7= getResources().getDrawable(R.drawable.ic_no_card);
			drawables7.setBounds(0, 0, drawables7.getMinimumWidth(), drawables7.getMinimumHeight());
			mLodingEmpty.setCompoundDrawables(null, drawables7, null, null);
			mLodingEmpty.setText("您未添加银行卡，赶紧添加吧。");
			Gone();
			break;
		case STATE_ADDRESS:
			mLodingEmpty.setVisibility(View.VISIBLE);
			Drawable drawables9= getResources().getDrawable(R.drawable.ic_no_address);
			drawables9.setBounds(0, 0, drawables9.getMinimumWidth(), drawables9.getMinimumHeight());
			mLodingEmpty.setCompoundDrawables(null, drawables9, null, null);
			mLodingEmpty.setText("您的收货地址为空，赶紧添加吧。");
			Gone();
			break;
		case STATE_LIST:
			// Same button panel as STATE_IDEN with other text and image; the recorded type makes
			// the button open FittingSearchActivity.
			type=STATE_LIST;
			mLodingEmpty.setVisibility(View.GONE);
			mLodingFailed.setVisibility(View.GONE);
			mNoIdentity.setVisibility(View.VISIBLE);
			btn_identity.setText("去挑选");
			tv_havebtn_text.setText("您的购物车为空，赶紧去挑选吧。");
			iv_havebtn.setImageResource(R.drawable.ic_no_list);
			break;
		case STATE_FAV:
			type=STATE_FAV;
			mLodingEmpty.setVisibility(View.GONE);
			mLodingFailed.setVisibility(View.GONE);
			mNoIdentity.setVisibility(View.VISIBLE);
			btn_identity.setText("去看看");
			tv_havebtn_text.setText("你还没有收藏过配件哦。");
			iv_havebtn.setImageResource(R.drawable.ic_no_fav);
			break;
		case STATE_WARHOUS:
			mLodingEmpty.setVisibility(View.GONE);
			tv_tip.setVisibility(View.VISIBLE);
			tv_tip.setText("尚未设置仓库，请联系后台人员");
			Gone();
			break;
		case STATE_CREDIT:
			type=STATE_CREDIT;
			mLodingEmpty.setVisibility(View.GONE);
			mLodingFailed.setVisibility(View.GONE);
			mNoIdentity.setVisibility(View.VISIBLE);
			btn_identity.setText("申请授信金额");
			tv_havebtn_text.setText("您目前还没有授信金额");
			iv_havebtn.setImageResource(R.drawable.ic_no_card);
			break;

		default:
			break;
		}
	}

	/**
	 * Hides just the failure and button panels; the empty message and the tip line keep their
	 * visibility, so callers set those themselves.
	 */
	public void Gone(){
		mLodingFailed.setVisibility(View.GONE);
		mNoIdentity.setVisibility(View.GONE);
	}
	
	public void setFailText(String failStr){
		// Looks the failure text up on each call instead of keeping a field; only the text
		// changes, not which panel shows.
		TextView tvFailText = findViewById(R.id.tv_loding_failed);
		tvFailText.setText(failStr);
	}
	
	public void setEmptyText(String emptyStr){
		// Changes only the text; the next icon state overwrites it, and it is seen only when a
		// state such as STATE_EMPTY shows the empty message.
		mLodingEmpty.setText(emptyStr);
	}

	public void setTipText(String emptyStr){
		// Unlike showLoadStateView, this leaves mLoadView and the empty message at their current
		// visibility, so the tip appears alongside whatever is already shown.
		setVisibility(View.VISIBLE);
		Gone();
		tv_tip.setVisibility(View.VISIBLE);
		tv_tip.setText(emptyStr);
	}
	public void setTipImgText(String emptyStr,int img){
		setVisibility(View.VISIBLE);
		Gone();
		mLodingEmpty.setVisibility(View.VISIBLE);
		// img must be a drawable resource id; it gets minimum-size bounds for the same reason as
		// in the icon states.
		Drawable drawables= getResources().getDrawable(img);
		drawables.setBounds(0, 0, drawables.getMinimumWidth(), drawables.getMinimumHeight());
		mLodingEmpty.setCompoundDrawables(null, drawables, null, null);
		mLodingEmpty.setText(emptyStr);
	}
	public void setLoadStateLinstener(OnLoadStateLinstener linstener){
		this.loadStateLinstener = linstener;
	}
	
	/**
	 * Implemented by the owner of this view to reload after an empty or failed load.
	 */
	public interface OnLoadStateLinstener{
		/**
		 * Called from the empty-message tap and the refresh button, only once
		 * setLoadStateLinstener has set a non-null listener.
		 */
		void onLoadData();
	}
}
