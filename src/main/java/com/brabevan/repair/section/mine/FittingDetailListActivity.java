/*
 * Shows a paged list of parts for one item, with a pull-to-refresh list and a shared cart count.
 * getList asks HomeApi for a page. Its success callback stores the returned inventory in
 * Constant.inventory, appends the rows through setListdata and loads the first row's photo into
 * the header image. page, mList and the list's pull mode are shared by the refresh gestures, the
 * retry from the state view and the request callbacks: a short page turns pull-up off, and a
 * failed request steps page back. Tapping a row opens its detail screen, while the add button and
 * the repair-list entry require a login.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.home.HomeApi;
import com.brabevan.repair.section.home.entity.FittingSearchEntity;
import com.brabevan.repair.section.mine.entity.AlbumListEntity;
import com.brabevan.repair.section.mission.RepairListActivity;

import java.util.ArrayList;
import java.util.List;

public class FittingDetailListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>,
		CustomView.OnLoadStateLinstener, View.OnClickListener {

	private PullToRefreshListView ptrListView;
	private CommonAdapter<AlbumListEntity.AlbumDetial> adapter;
	private List<AlbumListEntity.AlbumDetial> mList = new ArrayList<AlbumListEntity.AlbumDetial>();
	/**
	 * page is the 1-based page last requested. rows is the page size, and setListdata compares
	 * each reply's size to it to decide whether pull-up stays on.
	 */
	private int page = 1, maxPage = 1, rows = 10;
	private CustomView customview;


	/**
	 * itemId selects which list albumList returns, and title is shown in the toolbar. Both are
	 * filled by getExrta.
	 */
	private String itemId,title;
	private ImageView iv_fitting;
	private RelativeLayout rl_repiar_list;
	private TextView tv_fitting_total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fitting_detail_list);
		initUI();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Constant.inventory is a static count that getList and addGoods also overwrite, so
		// reading it again on resume shows changes made while another screen was in front.
		tv_fitting_total.setText(""+Constant.inventory);
	}

	private void getExrta() {
		itemId = this.getItemId();
		title = getIntent().getStringExtra("item_text");
	}

	private void initToolbar() {
		((TextView) findViewById(R.id.title_name)).setText(title);
	}

	private void initData() {
		getList(page, rows);

	}

	private void initUI() {
		// getExrta has to run first: initToolbar reads title, and the later initData sends itemId.
		getExrta();
		initToolbar();
		customview = (CustomView) findViewById(R.id.data_error);
		customview.setLoadStateLinstener(this);
		// The empty state stays up until the first reply reaches setListdata, which replaces it.
		customview.showLoadStateView(CustomView.STATE_EMPTY);

		rl_repiar_list = (RelativeLayout) findViewById(R.id.rl_repiar_list);
		tv_fitting_total = (TextView) findViewById(R.id.tv_fitting_total);
		tv_fitting_total.setText(""+Constant.inventory);
		iv_fitting = (ImageView) findViewById(R.id.iv_fitting);

		ptrListView = (PullToRefreshListView) findViewById(R.id.listview_fitting);
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrListView.setOnRefreshListener(this);
		setAdapter(ptrListView);
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(FittingDetailListActivity.this,FittingDetailActivity.class);
				// List positions run one ahead of mList indices, so the row is read at position -
				// 1; the first data row, at position 1, is mList index 0.
				intent.putExtra("item_id",mList.get(position-1).goodId);
				startActivity(intent);
			}
		});

		findViewById(R.id.rl_repiar_list).setOnClickListener(this);
	}

	private void setAdapter(PullToRefreshListView view) {
		adapter = new CommonAdapter<AlbumListEntity.AlbumDetial>(this, mList,
				R.layout.list_item_fitting_list) {
			@Override
			public void convert(ViewHolder helper, final AlbumListEntity.AlbumDetial item, int position) {

				helper.setText(R.id.tv_order,item.orderNum);
				helper.setText(R.id.tv_title, item.chinaName);
				// An empty specification or applyValue is shown as 无 instead of a blank.
				helper.setText(R.id.tv_info1 , "规格："+(TextUtils.isEmpty(item.specificationl)?"无":item.specificationl));
				helper.setText(R.id.tv_info2 , "适用:"+(TextUtils.isEmpty(item.applyValue)?"无":item.applyValue));
				helper.setText(R.id.tv_fitting_num,"x"+item.scount);
				helper.setOnClickListener(R.id.iv_fitting_add, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a login the add is not sent and the login screen opens instead.
						if(AccountConfig.isLogin()){
							addGoods(item.goodId);
						}else{
							Intent intent = new Intent(FittingDetailListActivity.this,LoginActivity.class);
							startActivity(intent);
						}

					}
				});

			}
		};
		view.setAdapter(adapter);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to page 1 and empties the list before fetching, so the reply replaces the old
		// rows instead of being appended to them.
		page = 1;
		mList.clear();
		adapter.notifySetChange(mList);
		getList(page, rows);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is rolled back if this request fails.
		page++;
		getList(page, rows);
	}

	private void setListdata(List<AlbumListEntity.AlbumDetial> list) {
		mList.addAll(list);
		if (mList.size() > 0) {
			customview.showLoadStateView(CustomView.STATE_NONE);
		} else {
			customview.showLoadStateView(CustomView.STATE_EMPTY);
		}
		// A reply shorter than rows means there is no later page. With rows 10, a reply of 7 items
		// switches to PULL_FROM_START, so pull-up is off. A full reply of 10 keeps BOTH, and if
		// the next page then comes back empty, the mode is switched at that point.
		if (list.size() < rows) {
			ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		adapter.notifySetChange(mList);
	}

	private void getList(int pageIndex, int rows) {
		HomeApi.getInstance().albumList(this, itemId, pageIndex, rows,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String requestResult,
							Object object) {
						// The refresh indicator is stopped in all three callbacks, so a gesture
						// does not stay spinning after any outcome.
						ptrListView.onRefreshComplete();
						AlbumListEntity.Content entity = ((AlbumListEntity) object).content;
						maxPage = entity.pageNum;
						// The reply's inventory overwrites the shared count, so this screen and
						// later resumes show the server's figure.
						Constant.inventory = entity.inventory;
						tv_fitting_total.setText(""+ Constant.inventory);
						setListdata(entity.systemDetailsList);
						// The header image comes from the first row, and is set only when a row
						// exists, since mList.get(0) on an empty list would throw.
						if(mList.size() > 0){
							String url = mList.get(0).photo;
							AsyncImageLoader.setAsynImages(iv_fitting, ApiConfig.IMAGE_URL+ url);
						}
					}

					@Override
					public void onNetworkError() {
						ptrListView.onRefreshComplete();
						// The guard keeps page at 1 or above, so a failed first page still leaves
						// page at 1.
						if (page > 1) page--;
						customview
								.showLoadStateView(CustomView.STATE_ERROR);
						ToastUtil.toastShow(FittingDetailListActivity.this, R.string.net_error);
					}

					@Override
					public void onFailure(int code, String requestResult,
							Object object) {
						ptrListView.onRefreshComplete();
						if (page > 1) page--;
						customview
								.showLoadStateView(CustomView.STATE_ERROR);
						ToastUtil.toastShow(FittingDetailListActivity.this, requestResult);
					}
				});

	}

	private void addGoods(String goodId){
		// Adds one unit (quantity "1") of the part. The reply carries the updated inventory, which
		// replaces the shared count and the total label.
		HomeApi.getInstance().goodsAddList(this, goodId, "1", new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int code, String requestResult, Object object) {
				ToastUtil.toastShow(FittingDetailListActivity.this, "已成功加入购物车");
				FittingSearchEntity.Content entity = ((FittingSearchEntity)object).getContent();
				Constant.inventory = entity.inventory;
				tv_fitting_total.setText("" + Constant.inventory);
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(FittingDetailListActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String requestResult,
                                  Object object) {
				ToastUtil.toastShow(FittingDetailListActivity.this, requestResult);
			}
		});
	}

	@Override
	public void onLoadData() {
		// The retry from the error or empty view clears the rows and resets to page 1, just as a
		// pull-down does.
		mList.clear();
		adapter.notifySetChange(mList);
		page = 1;
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rl_repiar_list:
				// The repair list opens only for a logged-in user; otherwise the login screen
				// opens and this screen stays as it is.
				if(AccountConfig.isLogin()){
					Intent intent1 = new Intent(this,RepairListActivity.class);
					intent1.putExtra("type", 20);
					startActivityForResult(intent1, 20);
				}else{
					Intent intent = new Intent(this,LoginActivity.class);
					startActivity(intent);
				}

				break;
		}
	}
}
