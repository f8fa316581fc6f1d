/*
 * Lists the user's part records page by page and lets them select and delete records in an edit
 * mode. getList fetches a page from MineApi and setListdata appends it, showing the edit button
 * only when rows exist and turning pull-up off after a short page. The title-bar button calls
 * setEdit, which flips isEdit, shows the row checkboxes and the bottom delete bar, and disables
 * pulling while editing. Selection lives in each record's isCheck flag: the select-all box, row
 * taps and row checkboxes keep it in step. del sends the checked goodIds and removes those rows
 * once the server confirms.
 */
package com.brabevan.repair.section.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.mine.entity.FittingRecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 配件记录
 */
@SuppressLint("ResourceAsColor")
public class FittingRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener,
														 CustomView.OnLoadStateLinstener,
														 View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView mListView;
	private CommonAdapter<FittingRecordEntity.GoodDetail> adapter;
	private List<FittingRecordEntity.GoodDetail> mList = new ArrayList<FittingRecordEntity.GoodDetail>();
	CustomView mCustom;
	/**
	 * rows is the page size of 20; setListdata compares each reply's size to it to decide whether
	 * pull-up stays on.
	 */
	private int page = 1, maxPage = 1, rows = 20;
	private LinearLayout linear_fitting_bottom;
	private CheckBox cb_fitting_all;
	private TextView title_right_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitting_record);
		initUI();
		initData();
	}

	private void initData() {
		getList(page, rows);
	}

	private void initUI() {
		initToolbar();
		((TextView) findViewById(R.id.title_name)).setText("配件记录");
		mCustom = (CustomView) findViewById(R.id.data_error);
		mCustom.setLoadStateLinstener(this);
		findViewById(R.id.rl_repiar_list).setVisibility(View.GONE);
		cb_fitting_all = (CheckBox) findViewById(R.id.cb_fitting_all);
		cb_fitting_all.setOnClickListener(this);
		findViewById(R.id.tv_fitting_del).setOnClickListener(this);


		mListView = (PullToRefreshListView) findViewById(R.id.listview_mission);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		linear_fitting_bottom = (LinearLayout) findViewById(R.id.linear_fitting_bottom);
		// The bottom bar with select-all and delete stays hidden until setEdit enters edit mode.
		linear_fitting_bottom.setVisibility(View.GONE);
		adapter = new CommonAdapter<FittingRecordEntity.GoodDetail>(this, mList, R.layout.list_item_fitting) {

			@Override
			public void convert(ViewHolder helper, final FittingRecordEntity.GoodDetail item,
								int position) {

				if(!TextUtils.isEmpty(item.goodMainPics)) {
					helper.setImageByUrl(R.id.iv_fitting_image, StringUtils.getImageUrl(item.goodMainPics));
				} else {
					helper.setImageResource(R.id.iv_fitting_image, R.drawable.plugin_camera_no_pictures);
				}

				helper.setText(R.id.tv_item_title, "已失效");
				// The unavailable label shows only for records whose goodShelfStatus is 0. Other
				// records keep the space with INVISIBLE.
				helper.setVisible(R.id.tv_fitting_unsel, item.goodShelfStatus==0?View.VISIBLE:View.INVISIBLE);
				helper.setText(R.id.tv_item_title , item.goodName );
				helper.setText(R.id.tv_item_info1, "规格:"+
						(TextUtils.isEmpty(item.specification)?"无":item.specification));
				helper.setText(R.id.tv_item_info2, "适用:"+
						(TextUtils.isEmpty(item.applyValue)?"无":item.applyValue));
				helper.setText(R.id.tv_item_use_num, "已使用"+item.rCount+"件");
				helper.setText(R.id.tv_item_price, StringUtils.getString(FittingRecordActivity.this, R.string.rmb)+
						StringUtils.save2Money(item.goodPrice));

				// isSelectDel is set on every record by setEdit, so the checkboxes appear and
				// disappear together.
				if(item.isSelectDel){
					helper.setVisible(R.id.cb_fitting,View.VISIBLE);
				}else {
					helper.setVisible(R.id.cb_fitting,View.GONE);
				}

				helper.setChecked(R.id.cb_fitting,item.isCheck);
				helper.setOnClick2Listener(R.id.cb_fitting,new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// After the toggle, the scan checks select-all only when every record is
						// checked: the first unchecked record clears it and ends the scan. With
						// three records where the first two are already checked, checking the
						// third finds none unchecked, so select-all is checked.
						item.isCheck = !item.isCheck;
						for(int j=0;j<mList.size();j++){
							if(!mList.get(j).isCheck){
								cb_fitting_all.setChecked(false);
								return;
							}
						}
						cb_fitting_all.setChecked(true);
					}
				});

			}
		};
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

	}

	private void initToolbar() {
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setTextColor(getResources().getColor(R.color.txt));
		title_right_tv.setText("编辑");
		title_right_tv.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("配件记录");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// isEdit is true outside edit mode, so this branch runs while editing: a tap toggles the
		// row's check instead of opening its detail, and select-all is updated by the same scan as
		// the row checkbox.
		if(!isEdit){
			mList.get(position -1).isCheck = !mList.get(position -1).isCheck;
			adapter.notifyDataSetChanged();
			for(int j=0;j<mList.size();j++){
				if(!mList.get(j).isCheck){
					cb_fitting_all.setChecked(false);
					return;
				}
			}
			cb_fitting_all.setChecked(true);
			return ;
		}
		Intent intent = new Intent();
		intent.setClass(this,FittingDetailActivity.class);
		// List positions run one ahead of mList indices, so the record is read at position - 1.
		intent.putExtra("item_id",mList.get(position -1).goodId);
		startActivity(intent);
	}

	/**
	 * Starts true, meaning the list is not being edited. setEdit flips it at the end of each
	 * switch.
	 */
	boolean isEdit = true;
	private PullToRefreshBase.Mode modeBeforeEdit = PullToRefreshBase.Mode.BOTH;

	public void setEdit() {
		if(isEdit){
			// Saves the current mode so that a list whose pull-up was turned off after a short
			// page gets that state back.
			modeBeforeEdit = mListView.getMode();
			// Pulling is off while editing, so a pull-down, which clears mList, cannot wipe the
			// selection midway.
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			for(int i=0;i<mList.size();i++){
				mList.get(i).isSelectDel = true;
			}
			linear_fitting_bottom.setVisibility(View.VISIBLE);
			title_right_tv.setText("完成");
		} else {
			// Leaving edit mode restores the pull gestures it had before. The next setListdata
			// call resets the mode to BOTH or PULL_FROM_START.
			mListView.setMode(modeBeforeEdit);
			for(int i=0;i<mList.size();i++){
				mList.get(i).isSelectDel = false;
			}
			linear_fitting_bottom.setVisibility(View.GONE);
			title_right_tv.setText("编辑");
		}

		isEdit = !isEdit;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_fitting_all:

			// The select-all box's new state is copied to every record, and the redraw then
			// updates each row's checkbox.
			if(cb_fitting_all.isChecked()) {
				for(int i=0;i<mList.size();i++){
					mList.get(i).isCheck = true;
				}
			} else {
				for(int i=0;i<mList.size();i++){
					mList.get(i).isCheck = false;
				}
			}

			adapter.notifyDataSetChanged();

			break;
		case R.id.tv_fitting_del:
			// Builds a comma-separated list of the checked goodIds in list order; for example,
			// checked records with goodIds a and c give "a,c".
			String ids = "";
			for(int i=0;i<mList.size();i++){
				if(mList.get(i).isCheck){
					if(ids.length() > 0){
						ids = ids+","+mList.get(i).goodId;
					} else {
						ids = mList.get(i).goodId;
					}
				}
			}

			del(ids);

			break;
		case R.id.title_right_tv:
			setEdit();
			break;
		
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page 1 and empties the list so the reply replaces the old rows.
		this.page = 1;
		mList.clear();
		adapter.notifyDataSetChanged();
		getList(page, rows);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// If this request fails, the getList callbacks step page back, though never below 1.
		page++;
		getList(page, rows);
	}

	private void setListdata(List<FittingRecordEntity.GoodDetail> list) {
		mList.addAll(list);
		if (mList.size() > 0) {
			// The edit button is shown only when there are rows to edit. An empty list shows the
			// record-specific empty state instead.
			title_right_tv.setVisibility(View.VISIBLE);
			mCustom.showLoadStateView(CustomView.STATE_NONE);
		} else {
			title_right_tv.setVisibility(View.GONE);
			mCustom.showLoadStateView(CustomView.STATE_FITTINGRECORD);
		}
		// A reply shorter than rows ends paging: with rows 20, a reply of 12 switches to
		// PULL_FROM_START, while a full 20 keeps pull-up on.
		if (list.size() < this.rows) {
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		adapter.notifySetChange(mList);
	}

	private void getList(int pageIndex, int rows) {
		MineApi.getInstance().myRepairList(this, pageIndex, rows,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String requestResult,
							Object object) {
						mListView.onRefreshComplete();
						FittingRecordEntity.Content entity = ((FittingRecordEntity)object).content;
						maxPage = entity.pageNumber;
						setListdata(entity.repairSa);
					}

					@Override
					public void onNetworkError() {
						mListView.onRefreshComplete();
						if (page > 1) page--;
						mCustom.showLoadStateView(CustomView.STATE_ERROR);
					}

					@Override
					public void onFailure(int code, String requestResult,
							Object object) {
						mListView.onRefreshComplete();
						if (page > 1) page--;
						mCustom.showLoadStateView(CustomView.STATE_ERROR);
					}
				});

	}

	private void del(String ids) {
		MineApi.getInstance().delmyRepair(this, ids,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String requestResult,
							Object object) {
						ToastUtil.showLong(FittingRecordActivity.this, requestResult);

						// drop checked items, restarting the scan after each removal
						for(int i=0;i<mList.size();i++){
							if(mList.get(i).isCheck){
								mList.remove(i);
								i = -1;
							}
						}
						adapter.notifySetChange(mList);

						// Remaining records are unchecked and select-all is cleared, so no
						// selection carries over after the delete.
						for(int i=0;i<mList.size();i++){
							mList.get(i).isCheck = false;
						}
						cb_fitting_all.setChecked(false);
						// The delete button sits in the bar that is visible only while editing, so
						// this call leaves edit mode, hides the checkboxes and restores the saved
						// pull mode.
						setEdit();
						// When the delete empties the list, the edit button is hidden again and
						// the empty-record view is shown, matching what setListdata does for an
						// empty page.
						if(mList.size() == 0){
							title_right_tv.setVisibility(View.GONE);
							mCustom.showLoadStateView(CustomView.STATE_FITTINGRECORD);
						}
					}

					@Override
					public void onNetworkError() {
						// A failed delete keeps the rows and the selection and shows the error
						// state.
						mListView.onRefreshComplete();
						mCustom.showLoadStateView(CustomView.STATE_ERROR);
					}

					@Override
					public void onFailure(int code, String requestResult,
							Object object) {
						mListView.onRefreshComplete();
						mCustom.showLoadStateView(CustomView.STATE_ERROR);
					}
				});
	}

	@Override
	public void onLoadData() {
		// The retry from the state view starts again from page 1 with an empty list.
		this.page = 1;
		mList.clear();
		getList(page, rows);
	}
}
