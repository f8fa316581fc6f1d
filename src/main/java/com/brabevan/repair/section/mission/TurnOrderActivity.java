/*
 * Lets the user pick one technician from a paged list and hand the current order to that
 * technician. getList fetches pages of WorkerDetailEntity through MissionApi, and setListdata
 * appends them to mList and decides whether more pages may be pulled. The adapter's checkbox and
 * row clicks record the single chosen row in checkPos, which the title-bar button reads to call
 * sendOrder; on success that opens ResultActivity and finishes this screen. The search bar opens
 * WorkerSearchActivity with request code 4, and a RESULT_OK reply from it closes this screen as
 * well.
 */
package com.brabevan.repair.section.mission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.general.widget.rating.RatingBarView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.mine.ResultActivity;
import com.brabevan.repair.section.mission.entity.WorkerDetailEntity;
import com.brabevan.repair.section.mission.entity.WorkerListEntity;

import java.util.ArrayList;
import java.util.List;

public class TurnOrderActivity extends BaseActivity implements
		View.OnClickListener, CustomView.OnLoadStateLinstener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private LinearLayout linear_type;
	private LinearLayout linear_worker;
	private RelativeLayout rl_turnorder_search;
	private TextView tv_sel_type;
	private TextView tv_sel_worker;
	private PullToRefreshListView ptrListView;
	CustomView mCustom;
	
	/**
	 * Backing list shared with the adapter; pull-down and onLoadData clear it, page loads append
	 * to it, and checkPos indexes into it.
	 */
	private List<WorkerDetailEntity> mList = new ArrayList<WorkerDetailEntity>();
	private CommonAdapter<WorkerDetailEntity> adapter;
	private CustomView customview;
	/**
	 * Id of the order being handed over, taken from getItemId(); it is sent by sendOrder and
	 * passed to WorkerSearchActivity as item_id.
	 */
	private String itemId;
	/**
	 * set order for type or worker
	 */
	String type_or_worker = "worker";
	/**
	 * Last page requested: pull-up increments it before the request, and the error callbacks step
	 * it back, but never below 1.
	 */
	private int page = 1;
	private int maxPage = 1;
	/**
	 * Page size sent with each request; setListdata also uses it as the threshold for deciding
	 * whether another page may exist.
	 */
	private int rows = 20;
	/**
	 * Index in mList of the chosen technician, or -1 when none is chosen; every reload resets it
	 * because the list it points into is cleared.
	 */
	private int checkPos = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_turn_order);
		initUI();
		initData();
	}
	
	private void initData() {
		getList(page, rows);
	}
	
	private void initUI() {
		getExtre();
		customview = (CustomView) findViewById(R.id.data_error);
		customview.setLoadStateLinstener(this);
		// The STATE_WORKER view stays up until setListdata receives at least one row.
		customview.showLoadStateView(CustomView.STATE_WORKER);
		TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("转单");
		title_right_tv.setOnClickListener(this);
		rl_turnorder_search = (RelativeLayout) findViewById(R.id.rl_turnorder_search);
		tv_sel_type = (TextView) findViewById(R.id.tv_sel_type);
		tv_sel_worker = (TextView) findViewById(R.id.tv_sel_worker);
		rl_turnorder_search.setOnClickListener(this);
		tv_sel_type.setOnClickListener(this);
		tv_sel_worker.setOnClickListener(this);
		
		linear_type = (LinearLayout) findViewById(R.id.linear_type);
		linear_worker = (LinearLayout) findViewById(R.id.linear_worker);
		
		ptrListView = (PullToRefreshListView) findViewById(R.id.listview_turn_order);
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrListView.setOnRefreshListener(this);
		
		ListView listView = ptrListView.getRefreshableView();
		adapter = new CommonAdapter<WorkerDetailEntity>(this, mList, R.layout.list_item_worker) {

			@Override
			public void convert(ViewHolder helper, final WorkerDetailEntity item, final int position) {
				helper.setVisible(R.id.contactitem_catalog, false);
				helper.setText(R.id.tv_worker_name, item.servicerManName);
				helper.setText(R.id.tv_worker_goodat, item.introValue);
				helper.setText(R.id.tv_work_num, "已接"+item.makeNumber+"单");
				RatingBarView ratingbar = (RatingBarView) helper.getView(R.id.ratingbar);
				// A starNumber of 0 is rewritten to 1 on the entity itself, so that worker shows
				// one star on this and every later bind.
				if(item.starNumber == 0) {
					item.starNumber = 1;
				}
				ratingbar.setStar(item.starNumber, false);
				helper.setHeadImageByUrl(R.id.iv_woker_head, item.avatarUrl);
				helper.setChecked(R.id.cb_item_workers, item.isCheck);
				helper.setOnClick2Listener(R.id.cb_item_workers, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing every flag first keeps at most one row checked; the tapped item
						// was cleared too, so the toggle below always sets it true, and a second
						// tap on the same box leaves it selected.
						for(int i = 0;i<mList.size();i++){
							mList.get(i).isCheck = false;
						}
						item.isCheck = !item.isCheck;						
						// Here position is the adapter index and matches mList directly, unlike
						// the list-view position in onItemClick below.
						checkPos = position;
						adapter.notifyDataSetChanged();
					}
				});
			}
			
		};
		
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by the pull-to-refresh header
				checkPos = position -1;
				for(int i = 0;i<mList.size();i++){
					mList.get(i).isCheck = false;
				}
				// The list view reports the first data row as position 1, so index 0 is checked;
				// as with the checkbox, the flag always ends up true after the reset.
				mList.get(position -1).isCheck = !mList.get(position -1).isCheck;
				adapter.notifyDataSetChanged();
			}
		});
		// The worker panel starts visible; setOrderBtn runs only when a tab click changes
		// type_or_worker.
		linear_type.setVisibility(View.GONE);
		linear_worker.setVisibility(View.VISIBLE);
	}

	private void getExtre() {
		itemId = getItemId();
	}

	public void setOrderBtn() {
		// The selected tab gets a white background and orange-yellow text, the other tab the
		// reverse, and only the matching panel stays visible.
		if("type".equals(type_or_worker)){
			tv_sel_type.setBackgroundColor(getResources().getColor(R.color.white));
			tv_sel_type.setTextColor(getResources().getColor(R.color.orange_yellow));
			tv_sel_worker.setBackgroundColor(getResources().getColor(R.color.orange_yellow));
			tv_sel_worker.setTextColor(getResources().getColor(R.color.white));
			linear_type.setVisibility(View.VISIBLE);
			linear_worker.setVisibility(View.GONE);
		} else {
			tv_sel_worker.setBackgroundColor(getResources().getColor(R.color.white));
			tv_sel_worker.setTextColor(getResources().getColor(R.color.orange_yellow));
			tv_sel_type.setBackgroundColor(getResources().getColor(R.color.orange_yellow));
			tv_sel_type.setTextColor(getResources().getColor(R.color.white));
			linear_type.setVisibility(View.GONE);
			linear_worker.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 4 is the request code used for WorkerSearchActivity below; a RESULT_OK reply with
		// an Intent means the order was handed over there, so this screen passes RESULT_OK to its
		// own caller and closes.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 4:
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting at page 1 with an emptied list and no selection keeps checkPos from pointing
		// at a row that no longer exists.
		page = 1;
		mList.clear();
		checkPos = -1;
		getList(page, rows);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page advances before the request; onNetworkError and onFailure step it back, so the
		// next pull-up asks for the same page again.
		page ++;
		getList(page, rows);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv:
			// Nothing is sent until a row is selected; otherwise a toast asks the user to pick a
			// technician.
			if(checkPos>-1){
				WorkerDetailEntity workerItem = mList.get(checkPos);
				sendOrder(workerItem.servicerManId);
			}else{
				ToastUtil.showLong(this, "请选择一个技师");
			}
			break;
		case R.id.tv_sel_type:
			if(!"type".equals(type_or_worker)){
				type_or_worker = "type";
				setOrderBtn();
			}
			break;
		case R.id.tv_sel_worker:
			if(!"worker".equals(type_or_worker)){
				type_or_worker = "worker";
				setOrderBtn();
			}
			break;
		case R.id.rl_turnorder_search:
			Intent intent = new Intent(this, WorkerSearchActivity.class);
			intent.putExtra("item_id", itemId);
			// Request code 4 is the one matched in onActivityResult.
			startActivityForResult(intent, 4);
			break;
		}
	}

	@Override
	public void onLoadData() {
		// Reloads from the first page into an emptied list when the load-state view asks for data.
		page = 1;
		mList.clear();
		checkPos = -1;
		getList(page, rows);
	}
	
	
	
	private void setListdata(List<WorkerDetailEntity> list) {
		// Rows are appended, so a fresh load depends on the caller clearing mList first.
		mList.addAll(list);
		if(mList.size() > 0) {
			customview.showLoadStateView(CustomView.STATE_NONE);
		} else {
			customview.showLoadStateView(CustomView.STATE_WORKER);
		}
		// A short page marks the end: with rows at 20, a reply of 12 items switches to pull-down
		// only, while exactly 20 keeps pull-up enabled, and the next pull-up may then return
		// nothing.
		if(list.size() < rows) {
			ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else {
			ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		adapter.notifySetChange(mList);
	}
	

	/**
	 * get worker list
	 */
	private void getList(int _page, int _rows) {
		// Requests one page through MissionApi with an empty search word; each callback first ends
		// the refresh animation, so the list does not stay in its loading state.
		MissionApi.getInstance().workerList(this, _page, _rows,"", new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int responseCode, String msg, Object object) {
				ptrListView.onRefreshComplete();
				WorkerListEntity taskList = (WorkerListEntity) object;
				WorkerListEntity.Content entity = taskList.getContent();
				maxPage = entity.pageNumber;
				List<WorkerDetailEntity> list = entity.taskList;
				setListdata(list);
			}
			
			@Override
			public void onNetworkError() {
				ptrListView.onRefreshComplete();
				// Rolls back the increment from onPullUpToRefresh: a failed request for page 3
				// returns page to 2.
				if(page > 1) {
					page--;
				}
				customview.showLoadStateView(CustomView.STATE_ERROR);
				ToastUtil.toastShow(TurnOrderActivity.this, R.string.net_error);
			}
			
			@Override
			public void onFailure(int responseCode, String msg, Object object) {
				ptrListView.onRefreshComplete();
				if(page > 1) {
					page--;
				}
				customview.showLoadStateView(CustomView.STATE_ERROR);
				ToastUtil.toastShow(TurnOrderActivity.this, msg);
			}
		});
	}
	
	/**
	 * On success the reply is read as a WorkerListEntity, and its servicerNumber is stored in the
	 * static Constant.repairNo before ResultActivity opens with TRUNORDER; RESULT_OK then goes to
	 * this screen's caller and the screen closes. Errors only show a toast and keep the selection.
	 */
	private void sendOrder(String workerid) {
		MissionApi.getInstance().sendOrder(this, workerid, itemId, 1, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int responseCode, String msg, Object object) {
				WorkerListEntity taskList = (WorkerListEntity) object;			
				WorkerListEntity.Content entity = taskList.getContent();
				Constant.repairNo = entity.servicerNumber;
				
				Intent intent = new Intent();
				intent.setClass(TurnOrderActivity.this, ResultActivity.class);
				intent.putExtra("result_type", Constant.RESULT_TYPE.TRUNORDER);
				startActivity(intent);
				setResult(RESULT_OK, intent);
				finish();
			}
			
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(TurnOrderActivity.this, R.string.net_error);
			}
			
			@Override
			public void onFailure(int responseCode, String msg, Object object) {
				ToastUtil.toastShow(TurnOrderActivity.this, msg);
			}
		});
	}
}
