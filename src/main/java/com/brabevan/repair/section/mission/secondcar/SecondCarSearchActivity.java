/*
 * Searches second-hand car listings by keyword and pages the results into a pull-to-refresh list.
 * On start it loads up to eight past keywords from the "historycar" preference, a comma-separated
 * string, into a history list that is shown first. A search from the keyboard, the title button or
 * a history row resets to page 1 and calls getdata; the first two also save the keyword. getdata
 * sends the keyword and filter fields to MissionApi, and on success either replaces or extends
 * searchList depending on isRefresh, keeping pull-up enabled only while more pages remain. page
 * and isRefresh are shared state: every caller sets them before getdata, and onLoadFailed steps
 * back a page increment that failed.
 */
package com.brabevan.repair.section.mission.secondcar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.mission.MissionApi;
import com.brabevan.repair.section.mission.entity.SecondCarListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手车搜索页
 *
 */
public class SecondCarSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, CustomView.OnLoadStateLinstener, View.OnClickListener {
	private PullToRefreshListView ptrListView;
	private ListView ptrListView_history;
	private CommonAdapter<SecondCarListEntity.VoitureList> adapter;
	private CommonAdapter<String> adapterHistory;
	private EditText et_search;
	private boolean isV;
	/**
	 * Built once by initData before initView; the history adapter displays this same list.
	 */
	private List<String> historyList;
	private List<SecondCarListEntity.VoitureList> searchList = new ArrayList<>();
	private RelativeLayout rl_nodata;// 没有数据
	/**
	 * page is 1-based and rows is the page size sent with every request.
	 */
	private int page = 1;
	private int maxPage = 1;
	private int rows = 20;
	boolean isRefresh;
	/**
	 * Total page count from the last successful response; it stays 0 until a response arrives.
	 */
	int pageNumber;
	int typeRent;
	String typeId;
	// 品牌
	String logoId;
	// 最低租金
	String leftRent;
	// 最高租金
	String rightRent;
	String type;
	// 搜索关键词
	String keyWord;
	// 纬度
	double latitude = Constant.latitude;
	// 经度
	double longitude = Constant.longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_search1);
		// initData must run before initView, because initHistoryList hands historyList to its
		// adapter.
		initData();
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		initView();
	}

	// 初始化控件
	private void initView() {
		TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setOnClickListener(this);
		// 清除搜索条件
		TextView tv_clean_search = (TextView) findViewById(R.id.tv_clean_search);
		tv_clean_search.setOnClickListener(this);

		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnClickListener(this);

		initHistoryList();
		initSearchList();

		// History shows first; the result list stays hidden until a search.
		ptrListView_history.setVisibility(View.VISIBLE);
		ptrListView.setVisibility(View.GONE);

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the Enter key, so both the soft-keyboard search action and Enter
				// trigger a search. Returning false leaves the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					page = 1;
					isRefresh = true;
					getdata();
					// 保存搜索记录
					saveHistory(et_search.getText().toString().trim());
				}
				return false;
			}
		});

	}

	// 初始化历史搜索记录
	private void initHistoryList() {
		ptrListView_history = (ListView) findViewById(R.id.listview_knowledge_history);
		ptrListView_history.setVisibility(View.VISIBLE);

		View history = LayoutInflater.from(this).inflate(R.layout.item_textview, null);
		TextView item_tv = (TextView) history.findViewById(R.id.item_tv);
		item_tv.setText("历史记录");
		item_tv.setTextColor(getResources().getColor(R.color.txt_black_falt));
		item_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		history.setBackgroundColor(getResources().getColor(R.color.white));
		int padding = getResources().getDimensionPixelSize(R.dimen.ten);

		TextView cleanhistory = new TextView(this);
		cleanhistory.setText("清除历史记录");
		cleanhistory.setGravity(Gravity.CENTER);
		cleanhistory.setPadding(padding, padding, padding, padding);
		cleanhistory.setTextColor(getResources().getColor(R.color.txt_black_falt));
		cleanhistory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		cleanhistory.setBackgroundColor(getResources().getColor(R.color.white));
		cleanhistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the stored string is emptied and the list is hidden; historyList itself
				// keeps its entries until initData runs again.
				SharedPreferencesUtil.saveString("historycar", "");
				adapterHistory.notifyDataSetChanged();
				ptrListView_history.setVisibility(View.GONE);
			}
		});

		// The header takes position 0 and the footer the last position, so history items sit at
		// positions 1..size.
		ptrListView_history.addHeaderView(history);
		ptrListView_history.addFooterView(cleanhistory);

		// 初始化简单数据
		adapterHistory = new CommonAdapter<String>(SecondCarSearchActivity.this, historyList, R.layout.item_textview) {
			@Override
			public void convert(ViewHolder helper, String item, int position) {
				helper.setText(R.id.item_tv, item);
			}
		};
		ptrListView_history.setAdapter(adapterHistory);

		ptrListView_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 头部和底部不是历史条目
				if (position < 1 || position > historyList.size()) {
					return;
				}
				ptrListView_history.setVisibility(View.GONE);
				ptrListView.setVisibility(View.VISIBLE);
				// The keyword must be placed in the field before getdata, because getdata reads
				// the search text at call time.
				et_search.setText(historyList.get(position - 1));
				isRefresh = true;
				page = 1;
				getdata();
				adapter.notifySetChange(searchList);
			}
		});
	}

	// 初始化搜索列表
	private void initSearchList() {

		ptrListView = (PullToRefreshListView) findViewById(R.id.listview_knowledge);
		// Pull-up stays off until a response shows that more pages exist.
		ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ptrListView.setOnRefreshListener(this);
		// 初始化简单数据
		adapter = new CommonAdapter<SecondCarListEntity.VoitureList>(this, searchList, R.layout.item_car) {
			@Override
			public void convert(ViewHolder helper, SecondCarListEntity.VoitureList item, int position) {
				String carImage = item.carImage;
				String imgurl="";
				// Only the first comma-separated image name is shown; with no carImage an empty
				// URL is passed.
				if (carImage != null) {
					String[] split = carImage.split(",");
					 imgurl = split[0];
				}
				helper.setImageByUrl(R.id.imageView1, imgurl);

				helper.setText(R.id.tv_cartype, item.typeName+"-"+item.brandName+"-"+item.motorcycleName);
				String save2 = StringUtils.save2(item.money);
				helper.setText(R.id.tv_adviserents, "售价:" + save2 + "元");
				helper.setText(R.id.tv_lenght, item.distance + "m");

				// carDirver 0 hides the driver badge; any other value shows it.
				if (item.carDirver == 0) {
					helper.setVisible(R.id.imageView2, View.GONE);
				} else {
					helper.setVisible(R.id.imageView2, View.VISIBLE);
				}
			}
		};
		ptrListView.setAdapter(adapter);
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(SecondCarSearchActivity.this, SecondCarDetailActivity.class);
				// Row positions are one ahead of searchList indices, so position - 1 selects the
				// tapped car; iscarintent tells the detail screen where it was opened from.
				intent.putExtra("carId", searchList.get(position - 1).carId);
				intent.putExtra("iscarintent", true);
				SecondCarSearchActivity.this.startActivity(intent);
			}
		});
		adapter.notifySetChange(searchList);
	}

	private void initData() {
		// The stored string ends every keyword with a comma, e.g. "bmw,audi,"; split drops the
		// trailing empty piece, and an empty preference gives one empty piece, which the isEmpty
		// check skips.
		String string = SharedPreferencesUtil.getString("historycar", "");
		String[] phones = string.split(",");
		int len = 0;
		// With eight or more keywords, the preference is rewritten to hold only the first eight.
		// saveHistory prepends, so these are the newest ones.
		if (phones.length < 8) {
			len = phones.length;
		} else {
			String str = "";
			for (int i = 0; i < 8; i++) {
				str += phones[i] + ",";
			}
			SharedPreferencesUtil.saveString("historycar", str);
			len = 8;
		}
		historyList = new ArrayList<String>();
		for (int i = 0; i < len; i++) {
			String text = phones[i];
			if (!TextUtils.isEmpty(text)) {
				historyList.add(text);
			}
		}
	}

	private void initToolbar() {
		ImageView title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
		title_right_iv.setVisibility(View.VISIBLE);
		title_right_iv.setImageResource(R.drawable.search_white_right);
		title_right_iv.setOnClickListener(this);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("知识库");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = true;
		page = 1;
		getdata();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉
		isRefresh = false;
		page++;
		// Once the requested page is the last, pull-up is turned off before the request; e.g. with
		// pageNumber 3, pulling up to page 3 leaves only pull-down.
		if (page >= pageNumber) {
			ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		getdata();
	}

	// 延时结束刷新
	private void getList(int page, int rows) {
		ptrListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrListView.onRefreshComplete();
			}

		}, 1000);
	}

	// 数据更新
	@Override
	public void onLoadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv:// 搜索
			// A blank keyword only shows a toast; otherwise results restart at page 1 and the
			// keyword is saved.
			if (et_search.getText().toString().trim() != null && !et_search.getText().toString().trim().equals("")) {
				if (et_search.getText().toString().trim() != null) {
					ptrListView.setVisibility(View.VISIBLE);
				} else {
					isV = !isV;
					ptrListView.setVisibility(View.GONE);
				}
				isRefresh = true;
				page = 1;
				getdata();

				// 保存搜索记录
				saveHistory(et_search.getText().toString().trim());
			} else {
				ToastUtil.toastShow(this, "请输入关键字");
			}
			break;
		case R.id.tv_clean_search:// 一键清除搜索文字
			et_search.setText("");
			break;
		default:
			break;
		}
	}

	// 获取二手车列表
	private void getdata() {
		// typeRent, type, typeId, logoId, leftRent and rightRent are not assigned in this class,
		// so they go out with their default 0 or null.
		MissionApi.getInstance().getSecondCarList(this, typeRent, type, typeId, logoId, rows, page,et_search.getText().toString().trim(), leftRent, rightRent, latitude, longitude, new BaseApi.RequestCallBack() {
			@Override
			public void onSuccess(int code, String msg, Object object) {

				SecondCarListEntity carlistdata = (SecondCarListEntity) object;
				// A refresh replaces the list with page 1; a pull-up appends the next page.
				if (isRefresh) {
					searchList.clear();
				}
				searchList.addAll(carlistdata.content.usedCarList);
				pageNumber = carlistdata.content.pageNumber;
				// E.g. page 1 of 3 enables both directions, while page 3 of 3 leaves only
				// pull-down.
				if (page < pageNumber) {
					ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					ptrListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				adapter.notifyDataSetChanged();

				// An empty result swaps the list for the no-data view, and any result swaps it
				// back.
				if(searchList.size()==0){
					rl_nodata.setVisibility(View.VISIBLE);
					ptrListView.setVisibility(View.GONE);
				}else {
					rl_nodata.setVisibility(View.GONE);
					ptrListView.setVisibility(View.VISIBLE);
				}

				ptrListView.onRefreshComplete();
			}

			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(SecondCarSearchActivity.this, "网络连接错误");
				onLoadFailed();
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				if (!TextUtils.isEmpty(msg)) {
					ToastUtil.toastShow(SecondCarSearchActivity.this, msg);
				}
				onLoadFailed();
			}
		});
	}

	// 请求失败时结束刷新并恢复页码
	private void onLoadFailed() {
		// Only a pull-up advanced page, so only then is it stepped back; e.g. a failed request for
		// page 3 of 5 returns page to 2 and re-enables pull-up.
		if (!isRefresh) {
			page--;
			if (page < pageNumber) {
				ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
		ptrListView.onRefreshComplete();
	}

	// 保存历史
	private void saveHistory(String keyword) {
		String string = SharedPreferencesUtil.getString("historycar", "");
		// The leading comma makes the check match whole entries. With "bmw,audi," stored, "audi"
		// is found as ",audi," and not added again, but "aud" is added. New keywords go to the
		// front, so the newest come first.
		if (!("," + string).contains("," + keyword + ",")) {
			StringBuilder sb = new StringBuilder(string);
			sb.insert(0, keyword + ",");
			SharedPreferencesUtil.saveString("historycar", sb.toString());
		}
	}

}
