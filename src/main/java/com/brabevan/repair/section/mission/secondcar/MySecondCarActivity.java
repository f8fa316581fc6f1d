/*
 * Shows the user's own used-car listings in a pull-to-refresh list, loaded from MissionApi with
 * resource type 3, rows items per page. secondcarlist is the shared backing list. onResume,
 * pull-down, the retry button and a successful delete all clear it, reset carpage to 1 and call
 * getData, while pull-up increments carpage and appends the next page. setListdata appends each
 * returned page, toggles the empty view, and switches the list to pull-down-only once a page comes
 * back shorter than rows. Each row offers edit, which opens ErShouCheActivity with the item, and
 * delete, which asks for confirmation in a dialog before calling delRes.
 */
package com.brabevan.repair.section.mission.secondcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi.RequestCallBack;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.dialog.MyDialog.DialogCallBack;
import com.brabevan.repair.general.util.DateFormatUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.mine.entity.MyCarResourceEntity;
import com.brabevan.repair.section.mine.entity.MyCarResourceEntity.UsedCarList;
import com.brabevan.repair.section.mission.MissionApi;

import java.util.ArrayList;
import java.util.List;

public class MySecondCarActivity extends BaseActivity implements OnClickListener, OnRefreshListener2<ListView> {
	public UsedCarList carItem;
	private PullToRefreshListView lv_myresource;

	private CommonAdapter<UsedCarList> myAdapter;
	private RelativeLayout rl_nodata;
	private RelativeLayout rl_loding_failed;
	private int carpageNumber;
	/**
	 * Page size sent with every request, and also the threshold setListdata uses to decide whether
	 * more pages may exist.
	 */
	int rows = 20;
	/**
	 * One-based index of the last requested page; getData always sends this value.
	 */
	int carpage = 1;
	List<UsedCarList> secondcarlist = new ArrayList<MyCarResourceEntity.UsedCarList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_second);
		initView();
		// the first page is loaded by onResume
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 every time the screen returns, for example after editing or
		// publishing. Clearing first keeps page 1 from being appended after the old items.
		carpage = 1;
		secondcarlist.clear();
		myAdapter.notifySetChange(secondcarlist);
		getData();
	}

	public void initView() {
		((TextView) findViewById(R.id.title_name)).setText("我的二手车");
		TextView title_right_tv=(TextView) findViewById(R.id.title_right_tv);
		title_right_tv.setVisibility(View.VISIBLE);
		title_right_tv.setText("发布资源");
		title_right_tv.setOnClickListener(this);
		lv_myresource = (PullToRefreshListView) findViewById(R.id.lv_myresource);
		lv_myresource.setMode(Mode.BOTH);
		lv_myresource.setOnRefreshListener(this);
		
		rl_nodata=(RelativeLayout) findViewById(R.id.rl_nodata);
		rl_loding_failed=(RelativeLayout) findViewById(R.id.rl_loding_failed);
		Button btn_loding_failed=(Button) findViewById(R.id.btn_loding_failed);
		
		myAdapter=new CommonAdapter<MyCarResourceEntity.UsedCarList>(this,secondcarlist,R.layout.myresources_item) {
			@Override
			public void convert(ViewHolder helper, final MyCarResourceEntity.UsedCarList item, int position) {
				helper.setVisible(R.id.rl_car, View.VISIBLE);
				helper.setText(R.id.tv_uploaddate, DateFormatUtils.formatWithYMDHms(item.carReleaseTime));
				// Status 0 shows as under review, 1 as review failed, and any other value as
				// review succeeded.
				if (item.carStatus ==0 ) {
					helper.setText(R.id.tv_status, "审核中");
				
				} else if (item.carStatus ==1 ) {
					helper.setText(R.id.tv_status, "审核失败");
				}else{
					helper.setText(R.id.tv_status, "审核成功");
				}
				helper.setVisible(R.id.tv_stopcommunicate, item.carStatus ==0 || item.carStatus == 1 ?View.GONE:View.VISIBLE);
				helper.setImageByUrl(R.id.carImage, StringUtils.getImageUrlByZero(item.carImage));
				helper.setVisible(R.id.img_havedriver, View.GONE);
				helper.setVisible(R.id.tv_stopcommunicate, View.GONE);
				// The row title joins type, brand and model names with hyphens.
				helper.setText(R.id.tv_cartype, item.typeName + "-" + item.brandName + "-" + item.motorcycleName);
				helper.setText(R.id.tv_adviserents, "售价:" + StringUtils.save2(item.money) + "元");			
				helper.setOnClickListener(R.id.tv_edit, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(MySecondCarActivity.this, ErShouCheActivity.class);
						// This is a static field, so the flag stays set beyond this activity; the
						// edit screen also receives isedit 1 and the row's item.
						Constant.EXTRA.ISCARANDDRIVERINTENT=true;
						intent.putExtra("isedit", 1);
						intent.putExtra("item", item);
						startActivity(intent);
					}
				});
				helper.setOnClickListener(R.id.tv_del, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MyDialog dialog=new MyDialog();
						dialog.showDialog(MySecondCarActivity.this, "确定删除该资源");
						dialog.setCallBack(new DialogCallBack() {
							
							@Override
							public void handle() {
								// The delete runs only when the dialog is confirmed; cancelling
								// does nothing.
								delRes(item.carId);
							}
							@Override
							public void cancelHandle() {
								
							}
						});
					}
				});
			}
		};		
		lv_myresource.setAdapter(myAdapter);
		lv_myresource.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(MySecondCarActivity.this, SecondCarDetailActivity.class);
				// position 0 is the pull-to-refresh header
				intent.putExtra("carId", secondcarlist.get(position-1).carId);
				intent.putExtra("isresuoce", 1);
				intent.putExtra("iscarintent", true);
				startActivity(intent);
			}
		});
		btn_loding_failed.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The failure panel is not hidden here; the success callback hides it, and
				// setListdata shows the list again once items arrive.
				secondcarlist.clear();
				carpage=1;
				getData();
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv:
			Intent intent=new Intent(this, ErShouCheActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		secondcarlist.clear();
		myAdapter.notifySetChange(secondcarlist);
		carpage = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request; onFailure moves it back so the same page is
		// asked for again.
		carpage++;
		getData();
	}

	private void setListdata(List<UsedCarList> list) {
		// Each page is appended, so every caller that wants page 1 must clear the list first.
		secondcarlist.addAll(list);
		// The empty view depends on the whole list, not the new page, so an empty later page
		// leaves earlier items showing.
		if (secondcarlist.size() == 0) {
			rl_nodata.setVisibility(View.VISIBLE);
			lv_myresource.setVisibility(View.GONE);
		}else{
			rl_nodata.setVisibility(View.GONE);
			lv_myresource.setVisibility(View.VISIBLE);
		}
		// a short page means there is nothing more to load
		if (list.size() < rows) {
			// With rows at 20, a page of 7 items disables pull-up. A full page of 20 keeps
			// Mode.BOTH, so one more pull-up may return an empty page.
			lv_myresource.setMode(Mode.PULL_FROM_START);
		} else {
			lv_myresource.setMode(Mode.BOTH);
		}
		myAdapter.notifySetChange(secondcarlist);
	}

	private void getData() {
		MissionApi.getInstance().getresourcesList(this, 3, rows, carpage,
				new RequestCallBack() {
					@Override
					public void onSuccess(int code, String msg, Object object) {
						MyCarResourceEntity caresourcedata=(MyCarResourceEntity) object;
						// The page number from the response is stored, and only the usedCarList is
						// passed on for display.
						carpageNumber=caresourcedata.content.pageNumber;
						setListdata(caresourcedata.content.usedCarList);	
						// The refresh indicator stops only after the new data is applied.
						lv_myresource.onRefreshComplete();
						rl_loding_failed.setVisibility(View.GONE);
						
					}
					@Override
					public void onNetworkError() {
						// A network error shows the failure panel and hides the list, whatever it
						// already holds.
						rl_loding_failed.setVisibility(View.VISIBLE);
						lv_myresource.setVisibility(View.GONE);
					}
					@Override
					public void onFailure(int code, String msg, Object object) {
						lv_myresource.onRefreshComplete();
						// Page 1 is never moved below 1; a failed later page rolls back so the
						// next pull-up repeats it.
						if (carpage > 1) {
							carpage--;
						}
						// If items are already shown, they stay visible and only the refresh
						// indicator stops.
						if (secondcarlist.isEmpty()) {
							rl_loding_failed.setVisibility(View.VISIBLE);
							lv_myresource.setVisibility(View.GONE);
						}
					}
				});
	}
	private void delRes(String id){
		// Deletes by carId with type 3, the same resource type the list request uses.
		MissionApi.getInstance().delResouce(this, id, 3, new RequestCallBack() {
			
			@Override
			public void onSuccess(int code, String msg, Object object) {
				ToastUtil.toastShow(MySecondCarActivity.this, "删除成功");
				// After a delete the list reloads from page 1, so the removed entry disappears and
				// paging starts over.
				secondcarlist.clear();
				myAdapter.notifySetChange(secondcarlist);
				carpage=1;
				getData();
			}
			
			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(MySecondCarActivity.this, "删除失败");
			}
			
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(MySecondCarActivity.this, "删除失败");
			}
		});
	}
}
