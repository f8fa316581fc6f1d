/*
 * Searches technicians by name and hands the current order to the one the user picks. Submitting a
 * word in et_search clears mList and calls getList for page 1 with that word. setListdata appends
 * each page and sets whether pull-up is allowed, and page moves to the requested number only after
 * a reply succeeds. Row and checkbox clicks store a single selection in checkPos, which the
 * title-bar button reads to call sendOrder. A successful hand-over opens ResultActivity and
 * returns RESULT_OK with a non-null Intent, which TurnOrderActivity takes as its cue to close too.
 */
package com.brabevan.repair.section.mission;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.HttpUtils;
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

import org.json.JSONObject;

public class WorkerSearchActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>,CustomView.OnLoadStateLinstener,View.OnClickListener {

	private TextView title_right_tv;
	private CustomView customview;
	private EditText et_search;
	private ImageView iv_clean_search;
	private PullToRefreshListView ptrListView;
	/**
	 * Shared with the adapter; a new search and pull-down clear it, setListdata appends to it, and
	 * checkPos indexes into it.
	 */
	private List<WorkerDetailEntity> mList = new ArrayList<WorkerDetailEntity>();	
	private CommonAdapter<WorkerDetailEntity> adapter;
	private String itemId;
	/**
	 * Word sent with every page request; it is set only when a search is submitted, emptied by the
	 * clear button, and still null before the first search.
	 */
	private String word;

	/**
	 * Last page that loaded successfully; getList assigns it only in onSuccess, so failures need
	 * no rollback.
	 */
	private int page = 1;
	private int maxPage = 1;
	private int rows = 20;
	/**
	 * Index of the selected row in mList, or -1 when nothing is selected.
	 */
	private int checkPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_search);
		initView();
	}
	
	private void initView() {
		itemId = getItemId();
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setOnClickListener(this);

		customview = (CustomView) findViewById(R.id.data_error);
		customview.setLoadStateLinstener(this);
		// No request is made on creation, so the list stays empty and the load-state view stays
		// hidden until a search is submitted.
		customview.showLoadStateView(CustomView.STATE_NONE);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_clean_search = (ImageView)findViewById(R.id.iv_clean_search);
		
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters this edit inserted, so typing shows the clear
				// icon and any pure deletion hides it, whatever text is left.
				if(count>0){
					iv_clean_search.setVisibility(View.VISIBLE);
				}else{
					iv_clean_search.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				boolean ret = false;
				// Accepts editor action 4 or an Enter key-down; any other action falls through and
				// returns false, leaving the event to the default handling.
				if (actionId == 4
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					word = et_search.getText().toString().trim();
					// Because the word is trimmed, one made only of spaces also counts as blank; a
					// blank word only shows a toast and returns false.
					if(TextUtils.isEmpty(word)){
						ToastUtil.toastShow(WorkerSearchActivity.this, "请输入要搜索的技师名");
					}else{
						// Old results and the selection are cleared and the adapter refreshed
						// before the request, so stale rows disappear even if the search then
						// fails.
						mList.clear();
						checkPos = -1;
						adapter.notifyDataSetChanged();
						page = 1;
						getList(page, rows);
						ret = true;
					}
				}
				return ret;
			}
		});
		
		iv_clean_search.setOnClickListener(this);

		initSearchList();

		ptrListView.setVisibility(View.VISIBLE);
	}
	
	private void initSearchList() {
		ptrListView = (PullToRefreshListView) findViewById(R.id.listview_knowledge);
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrListView.setOnRefreshListener(this);
		adapter = new CommonAdapter<WorkerDetailEntity>(this, mList, R.layout.list_item_worker) {

			@Override
			public void convert(ViewHolder helper, final WorkerDetailEntity item, final int position) {
				helper.setVisible(R.id.contactitem_catalog, false);
				helper.setText(R.id.tv_worker_name, item.servicerManName);
				helper.setText(R.id.tv_worker_goodat, item.introValue);
				helper.setText(R.id.tv_work_num, "已接"+item.makeNumber+"单");
				RatingBarView ratingbar = (RatingBarView) helper.getView(R.id.ratingbar);
				// A zero rating is changed to 1 on the entity, so that worker shows one star from
				// then on.
				if(item.starNumber == 0) {
					item.starNumber = 1;
				}
				ratingbar.setStar(item.starNumber, false);
				helper.setHeadImageByUrl(R.id.iv_woker_head, item.avatarUrl);
				helper.setChecked(R.id.cb_item_workers, item.isCheck);
				helper.setOnClick2Listener(R.id.cb_item_workers, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Single selection: all flags are cleared, then the toggle sets this item
						// true, so tapping a checked box keeps it checked.
						for(int i = 0;i<mList.size();i++){
							mList.get(i).isCheck = false;
						}
						item.isCheck = !item.isCheck;						
						// position is the adapter index into mList.
						checkPos = position;
						adapter.notifyDataSetChanged();
					}
				});
			}
			
		};
		ptrListView.setAdapter(adapter);
		
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by the pull-to-refresh header
				checkPos = position -1;
				for(int i = 0;i<mList.size();i++){
					mList.get(i).isCheck = false;
				}
				// List-view position 1 is the first result, which is index 0 in mList.
				mList.get(position -1).isCheck = !mList.get(position -1).isCheck;
				adapter.notifyDataSetChanged();
			}
		});

		adapter.notifySetChange(mList);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		mList.clear();
		checkPos = -1;
		adapter.notifyDataSetChanged();
		getList(page, rows);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the next page without touching page; onSuccess stores the number, so a failed
		// pull-up leaves page unchanged and the next pull-up retries the same page.
		getList(page + 1, rows);
	}
	

	
	private void setListdata(List<WorkerDetailEntity> list) {
		mList.addAll(list);
		if(mList.size() > 0) {
			customview.showLoadStateView(CustomView.STATE_NONE);
		} else {
			customview.showLoadStateView(CustomView.STATE_WORKER);
		}
		// Fewer than rows (20) results means this was the last page, so pull-up is turned off; a
		// full page leaves it on.
		if(list.size() < rows) {
			ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else {
			ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		adapter.notifyDataSetChanged();
	}


	private void getList(final int _page, int _rows) {
		// Sends the current word; each callback stops the refresh animation, and errors show the
		// error state over any rows already listed.
		MissionApi.getInstance().workerList(this, _page, _rows, word, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int responseCode, String msg, Object object) {
				ptrListView.onRefreshComplete();
				// page changes only here, once the reply for _page has arrived.
				page = _page;
				WorkerListEntity taskList = (WorkerListEntity) object;
				WorkerListEntity.Content entity = taskList.getContent();
				maxPage = entity.pageNumber;
				List<WorkerDetailEntity> list = entity.taskList;
				setListdata(list);
			}
			
			@Override
			public void onNetworkError() {
				ptrListView.onRefreshComplete();
				customview.showLoadStateView(CustomView.STATE_ERROR);
				ToastUtil.toastShow(WorkerSearchActivity.this, R.string.net_error);
			}
			
			@Override
			public void onFailure(int responseCode, String msg, Object object) {
				ptrListView.onRefreshComplete();
				customview.showLoadStateView(CustomView.STATE_ERROR);
				ToastUtil.toastShow(WorkerSearchActivity.this, msg);
			}
		});
	}
	

	/**
	 * A retry from the load-state view makes no request here; only a submitted search or a
	 * pull-down loads data.
	 */
	@Override
	public void onLoadData() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv:
			if(checkPos>-1){
				WorkerDetailEntity workerItem = mList.get(checkPos);
				sendOrder(workerItem.servicerManId);
			}else{
				ToastUtil.showLong(this, "请选择一个技师");
			}
			break;
		case R.id.iv_clean_search:
			// Clears the text and the word but leaves the current results and selection in place.
			et_search.setText("");
			word = "";
			iv_clean_search.setVisibility(View.GONE);
			break;
		}
	}
	
	private void sendOrder(String workerid) {
		MissionApi.getInstance().sendOrder(this, workerid, itemId, 1, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int responseCode, String msg, Object object) {
				
				// The reply is a WorkerListEntity, as in TurnOrderActivity; its servicerNumber is
				// the order number.
				Constant.repairNo = ((WorkerListEntity) object).getContent().servicerNumber;
				// The static order number is set before ResultActivity starts; the RESULT_OK
				// Intent then lets TurnOrderActivity close too, while errors only show a toast and
				// keep the selection.
				Intent intent = new Intent();
				intent.setClass(WorkerSearchActivity.this, ResultActivity.class);
				intent.putExtra("result_type", Constant.RESULT_TYPE.TRUNORDER);
				startActivity(intent);
				setResult(RESULT_OK, intent);
				finish();
			}
			
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(WorkerSearchActivity.this, R.string.net_error);
			}
			
			@Override
			public void onFailure(int responseCode, String msg, Object object) {
				ToastUtil.toastShow(WorkerSearchActivity.this, msg);
			}
		});
	}

}
