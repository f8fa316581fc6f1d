/*
 * Lists comments on a repair technician, fetched 20 rows per page through MineApi.evaluatelist
 * using the id from getItemId. Pull-down resets to page 1 and clears the list, and pull-up
 * requests the next page. Each success appends rows and decides whether pull-up stays enabled. The
 * page field is shared between the pull handlers and the request callbacks, which step it back
 * when a load-more fails.
 */
package com.brabevan.repair.section.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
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
import com.brabevan.repair.section.mine.entity.CommentListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Descriptions:评价列表
 */
public class EvaluateListActivity extends BaseActivity implements CustomView.OnLoadStateLinstener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private CustomView customview;
	private PullToRefreshListView ptrListView;

	List<CommentListEntity.CommitList> mList=new ArrayList<CommentListEntity.CommitList>();
	private CommonAdapter<CommentListEntity.CommitList> adapter;

	/**
	 * Holds the page most recently requested, starting at 1. The rows field is both the page size
	 * sent with every request and the threshold for detecting the last page.
	 */
	private int page=1;
	private int maxPage=1;
	private int rows=20;
	private String workerId;//维修技师id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_message);
		initUI();
		initData();
	}

	private void initData() {
		getList(page,rows);
	}

	private void initUI() {
		initToolbar();
		workerId=getItemId();
		TextView tv=(TextView)findViewById(R.id.title_name);
		tv.setText("评价");
		customview=(CustomView) findViewById(R.id.data_error);
		customview.showLoadStateView(CustomView.STATE_NONE);
		ptrListView=(PullToRefreshListView)findViewById(R.id.listview_message);
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		ptrListView.setOnRefreshListener(this);
		adapter=new CommonAdapter<CommentListEntity.CommitList>(this,mList,R.layout.evaluate_item) {
			@Override
			public void convert(ViewHolder helper, CommentListEntity.CommitList item, int position) {
				// An empty name shows as anonymous and empty comment text falls back to a default
				// praise line, so no row renders blank.
				helper.setText(R.id.tv_commitname, TextUtils.isEmpty(item.getCommentName()) ? "匿名" : item.getCommentName());
				helper.setText(R.id.tv_commitcontent,TextUtils.isEmpty(item.getComment())?"技术好，服务好":item.getComment());
				helper.setImageByHead(R.id.imgcommit_head, item.getCommentHeadimg());
				RatingBarView comment_star = (RatingBarView) helper.getView(R.id.comment_star);
				// The rating is display-only in this list.
				comment_star.setClickable(false);
				comment_star.setStar(item.commentStat,false);
			}
		};
		ptrListView.setAdapter(adapter);
	}
	private void initToolbar() {
		TextView tv = (TextView) findViewById(R.id.title_name);
		tv.setText("评价");
	}
	@Override
	public void onLoadData() {
		// Resets to the first page and empties the list before reloading, so reloaded rows are not
		// appended after the old ones.
		page=1;
		mList.clear();
		getList(page,rows);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		mList.clear();
		// Notifying right after clearing makes the list show empty while page 1 loads.
		adapter.notifyDataSetChanged();
		getList(page, rows);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances page before the request is sent, and the failure callbacks step it back if the
		// load fails.
		page += 1;
		getList(page, rows);
	}

	private void setListdata(List<CommentListEntity.CommitList> list) {
		mList.addAll(list);
		// A short page marks the end. For example, 12 rows when rows is 20 switches to pull-down
		// only, so no further page can be requested. A full page keeps both directions enabled.
		if(list.size()<rows){
			ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else {
			ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		adapter.notifySetChange(mList);
	}
	/**
	 * pageIndex is captured per request, so the callback can tell whether page still refers to
	 * this request.
	 */
	private void getList(final int pageIndex,int rows) {
		MineApi.getInstance().evaluatelist(this,pageIndex,rows,workerId,new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {
				ptrListView.onRefreshComplete();
				CommentListEntity.Content entity=((CommentListEntity)object).content;
				maxPage=entity.pageNumber;
				setListdata(entity.commentList);
			}
			@Override
			public void onNetworkError() {
				ptrListView.onRefreshComplete();
				// Undoes a failed load-more: if page 3 fails, page returns to 2, so the next
				// pull-up retries page 3. It is skipped for page 1, and also when a pull-down has
				// already reset page.
				if(pageIndex>1&&page==pageIndex) page=pageIndex-1;
				ToastUtil.toastShow(EvaluateListActivity.this, R.string.net_error);
			}
			@Override
			public void onFailure(int code, String msg, Object object) {
				ptrListView.onRefreshComplete();
				if(pageIndex>1&&page==pageIndex) page=pageIndex-1;
				ToastUtil.toastShow(EvaluateListActivity.this, msg);
			}
		});

	}
}
