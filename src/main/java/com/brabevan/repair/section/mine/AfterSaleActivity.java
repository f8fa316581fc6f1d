/*
 * Shows a paged list of after-sale records with pull-to-refresh. onCreate builds the views and
 * requests page 1. Pulling down resets to page 1 and clears the list, while pulling up asks for
 * the next page. Each response is appended by setListdata, which offers pull-up only after a full
 * page arrives. A failed request steps page back so the same page is retried, and the CustomView
 * retry callback onLoadData reloads from page 1. Tapping a row opens AfterSaleDetailActivity with
 * that row's afterSaleId.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.mine.entity.AfterSaleListEntity;
import com.brabevan.repair.section.mine.entity.AfterSaleListEntity.AfterSaleList;
import com.brabevan.repair.section.mission.MissionApi;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,CustomView.OnLoadStateLinstener{
	
	CustomView mCustom;
	PullToRefreshListView mListView;
	
	/**
	 * page is the 1-based page to request next and rows is the page size sent to the server;
	 * pageNum keeps the pageNumber from the last successful response.
	 */
	int page=1;
	int rows=20;
	int pageNum;
	
	/**
	 * Accumulates every page loaded since the last reset to page 1; the adapter renders this same
	 * list.
	 */
	public List<AfterSaleList> mList = new ArrayList<AfterSaleList>();
	private CommonAdapter<AfterSaleList> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_sale);
		initView();
		getdata();
	}

	public void initView(){
		initToolbar();
		mCustom = (CustomView) findViewById(R.id.data_error);
		mCustom.setLoadStateLinstener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_sale);
		// The list starts with pull-down only; setListdata switches to BOTH once a full page has
		// come back.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(this);
		adapter = new CommonAdapter<AfterSaleListEntity.AfterSaleList>(this, mList, R.layout.aftersale_item) {

			@Override
			public void convert(ViewHolder helper, final AfterSaleList item, int position) {
				
				helper.setText(R.id.tv_sale_num, "售后编号："+item.repairsCode);
				helper.setText(R.id.tv_sale_carown, "车主："+item.memberName);
				helper.setText(R.id.tv_sale_time, "售后时间："+DateFormatUtils.formatWithYMDHms(item.afterSaleTime));
				
				// The listener is bound on every convert with that row's final item, so the
				// afterSaleId extra always matches the row tapped.
				helper.setOnClickListener(R.id.liearlayout, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(AfterSaleActivity.this, AfterSaleDetailActivity.class);
						intent.putExtra("afterSaleId", item.afterSaleId);
						startActivity(intent);
					}
				});
				
			}
		};
		
		mListView.setAdapter(adapter);

		
		
	}
	private void initToolbar() {
		((TextView) findViewById(R.id.title_name)).setText("我的售后");
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// The list is cleared and redrawn before the request, so old rows disappear while page 1
		// reloads.
		page=1;
		mList.clear();
		adapter.notifyDataSetChanged();
		getdata();
	
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is advanced before the request; the failure callbacks step it back.
		page++;
		getdata();
	}

	private void setListdata(List<AfterSaleList> list) {
		mList.addAll(list);
		// The emptiness test runs on the whole list after appending: an empty first page shows the
		// tip text, while an empty later page still hides the state view because earlier rows
		// remain.
		if(mList.size()>0){							
			mCustom.showLoadStateView(CustomView.STATE_NONE);
		}else {
			mCustom.setTipText("暂无售后");
		}
		// With rows = 20, a page of 20 items enables BOTH so more can be pulled, while a page of 7
		// items means the last page was reached and only pull-down stays.
		if(list.size()<rows){
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else{
			
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		adapter.notifySetChange(mList);
	}

public void getdata(){
		
		MissionApi.getInstance().getAfterSaleList(AfterSaleActivity.this, page, rows, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				// The refresh indicator is stopped first in every callback so it never keeps
				// spinning.
				mListView.onRefreshComplete();
				AfterSaleListEntity.Content entity = ((AfterSaleListEntity)object).content;
				pageNum = entity.pageNumber;
				setListdata(entity.afterSaleList);
				
				
			}
			
			@Override
			public void onNetworkError() {
				mListView.onRefreshComplete();
				// The page > 1 guard keeps page at least 1; for example, a failed request for page
				// 3 sets page back to 2, so the next pull-up asks for page 3 again.
				if(page>1){
					page--;
				}
				mCustom.showLoadStateView(CustomView.STATE_ERROR);				
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
				mListView.onRefreshComplete();
				if(page>1){
					page--;
				}
				mCustom.showLoadStateView(CustomView.STATE_ERROR);
			}
		});
		
	}

@Override
public void onLoadData() {
	// Retrying from the error view starts over at the first page with an empty list.
	page=1;
	mList.clear();
	getdata();

}

}
