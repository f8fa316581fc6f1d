/*
 * Lets the user pick a region level by level (province, then city, then county) from lists fetched
 * by parent id through MineApi.getAreaList. The choice is returned as RESULT_OK with item_id, a
 * space-joined "name" and a comma-joined "realname". The field area holds the current level and
 * decides both how a tap is handled and which list a response fills, while provincePos, cityPos
 * and countyPos keep the picks used to build the names. A positive "area" extra jumps straight to
 * the county list under that id. For a fixed set of seven province names the pick ends at city
 * level.
 */
package com.brabevan.repair.section.mine.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.mine.MineApi;
import com.brabevan.repair.section.mine.entity.AreaEntity;

import java.util.ArrayList;
import java.util.List;

public class GeneralListActivity extends BaseActivity {

	private TextView back;
	private PullToRefreshListView mPlv;
	CommonAdapter<String> mAdapter;
	/**
	 * Names currently shown; the adapter holds this same list, so initArea refills it in place
	 * instead of replacing it.
	 */
	List<String> data = new ArrayList<String>();
	private List<AreaEntity.Area> province = new ArrayList<AreaEntity.Area>();
	private List<AreaEntity.Area> city = new ArrayList<AreaEntity.Area>();
	private List<AreaEntity.Area> county = new ArrayList<AreaEntity.Area>();
	/**
	 * 1 is the province list, 2 the city list, 3 the county list and 4 a county list opened
	 * directly from the area extra; the tap handler switches on area + 1.
	 */
	private int area = 1;
	private TextView tv_title;
	private int areaId;
	int fatherId;

	String provinceName = "";
	String cityName = "";
	String countyName = "";
	private int provincePos = 0;
	private int cityPos = 0;
	private int countyPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_list);
		areaId = getIntent().getIntExtra("area", -1);
		initView();
		initData();
	}

	private void initData() {
		((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("title"));
		mPlv.setMode(PullToRefreshBase.Mode.DISABLED);
		// With an id from the caller, province and city are never loaded, so their names stay
		// empty in the result.
		if (areaId > 0) {
			area = 4;
			requestPlace(areaId);
		} else {
			requestPlace(0);
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.title_name);
		tv_title.setText(getIntent().getStringExtra("title"));
		back = (TextView) findViewById(R.id.tv_back);
		mPlv = (PullToRefreshListView) findViewById(R.id.plv);
		mAdapter = new CommonAdapter<String>(this, data, R.layout.item_textview) {

			@Override
			public void convert(ViewHolder helper, String item, int position) {
				helper.setText(R.id.item_tv, item);
			}
		};
		mPlv.setAdapter(mAdapter);
		mPlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				// Tap positions run one ahead of the backing lists, so arg2 - 1 is the index; for
				// example tapping the first row gives arg2 1 and index 0.
				switch (area + 1) {
				case 2:
					provincePos = arg2 - 1;
					((TextView) findViewById(R.id.title_name))
							.setText(province.get(provincePos).getAreaName());
					requestPlace(province.get(arg2 - 1).getAreaId());
					// area is set after the request is issued; the response handler reads area
					// when it runs to choose which list to fill.
					area = 2;
					break;
				case 3:
					cityPos = arg2 - 1;
					((TextView) findViewById(R.id.title_name)).setText(city.get(cityPos).getAreaName());
					String provinceAreaName = province.get(provincePos).getAreaName();
					 // For these seven names the pick ends at city, and province and city are
					 // returned at once with the city's id.
					 if (provinceAreaName.equals("北京") || provinceAreaName.equals("上海") || provinceAreaName.equals("天津") || provinceAreaName.equals("重庆") || provinceAreaName.equals("台湾") || provinceAreaName.equals("香港") || provinceAreaName.equals("澳门")) {
						 intent.putExtra("item_id", city.get(cityPos).getAreaId());
						 intent.putExtra("name", province.get(provincePos).getAreaName() + " " + city.get(cityPos).getAreaName());
						 intent.putExtra("realname", province.get(provincePos).getAreaName() + "," + city.get(cityPos).getAreaName());
						 setResult(RESULT_OK, intent);
						 finish();
					 }
					requestPlace(city.get(arg2 - 1).getAreaId());
					area = 3;
					break;
				default:
					// Covers levels 3 and 4. At level 4 province and city are empty, so county X
					// gives name "  X" and realname ",,X".
					countyPos = arg2 - 1;
					intent.putExtra("item_id", county.get(arg2-1).getAreaId());
					if(province.size() > 0){
						provinceName = province.get(provincePos).getAreaName();
					}
					if(city.size() > 0){
						cityName = city.get(cityPos).getAreaName();
					}
					if(county.size() > 0){
						countyName = county.get(arg2-1).getAreaName();
					}
					intent.putExtra("name", provinceName + " " + cityName + " "
							+ countyName);
					intent.putExtra("realname", provinceName + "," + cityName + ","
							+ countyName);
					setResult(RESULT_OK, intent);
					finish();
					break;
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Returns from the city list to provinces, or from the county list to cities, by
				// redrawing the cached list without a request.
				if (area == 2) {
					back.setVisibility(View.GONE);
					area = 1;
					initArea(province);
				} else if (area == 3) {
					back.setVisibility(View.GONE);
					area = 2;
					initArea(city);
				}
			}
		});
	}

	@Override
	public void onClickLeft(View view) {
		// The left arrow steps back from the city list to provinces and resets the title; from any
		// other level it uses the base behaviour.
		if (area == 2) {
			back.setVisibility(View.GONE);
			area = 1;
			((TextView) findViewById(R.id.title_name)).setText(StringUtils.getString(this, R.string.province));
			initArea(province);
		} else {
			super.onClickLeft(view);
		}
	}

	/**
	 * Copies only the names into data, so the list's positions match the indexes used in the tap
	 * handler.
	 */
	private void initArea(List<AreaEntity.Area> list) {
		data.clear();
		for (int i = 0; i < list.size(); i++) {
			data.add(list.get(i).getAreaName());
		}

		mAdapter.notifyDataSetChanged();
	}

	private void requestPlace(int id) {
		MineApi.getInstance().getAreaList(this, id, new BaseApi.RequestCallBack() {

			@Override
			public void onSuccess(int code, String msg, Object object) {
				AppLog.redLog("sk", area + "");
				AreaEntity entity = (AreaEntity) object;
				// The branch is chosen by the level set before this response arrived.
				if (area == 1 ) {
					back.setVisibility(View.GONE);
					province.clear();
					province.addAll(entity.getContent());
					initArea(province);
				} else if (area == 2) {
					back.setVisibility(View.GONE);
					city.clear();
					city.addAll(entity.getContent());
					String provinceAreaName = province.get(provincePos).getAreaName();
					// Cities of these seven provinces get an extra entry with id -1 and a fixed
					// label appended. The local named area shadows the level field only inside
					// this block.
					if (provinceAreaName.equals("北京") || provinceAreaName.equals("上海") || provinceAreaName.equals("天津") || provinceAreaName.equals("重庆") || provinceAreaName.equals("台湾") || provinceAreaName.equals("香港") || provinceAreaName.equals("澳门")) {
						AreaEntity Aentity = new AreaEntity();
						AreaEntity.Area area = Aentity.new Area();
						area.setAreaId(-1);
						area.setAreaName("其他区");
						city.add(area);
					}
					initArea(city);
				} else if (area == 3 && entity.getContent().size() > 0) {
					// An empty county response falls through to the last branch, which returns
					// the picked city.
					if (entity.getContent().size() > 0) {
						back.setVisibility(View.GONE);
						county.clear();
						county.addAll(entity.getContent());
						if(county.size() > 0){
							// Non-empty county lists also get an id -1 entry appended.
							AreaEntity Aentity = new AreaEntity();
							AreaEntity.Area area = Aentity.new Area();
							area.setAreaId(-1);
							area.setAreaName("其他区");
							county.add(area);
						}
						initArea(county);
					}
				} else if (area == 4) {
					back.setVisibility(View.GONE);
					county.clear();
					county.addAll(entity.getContent());
					// At level 4 the appended id -1 entry uses a different fixed label and is
					// added even when the response is empty.
					AreaEntity Aentity = new AreaEntity();
					AreaEntity.Area area = Aentity.new Area();
					area.setAreaId(-1);
					area.setAreaName("暂不选择");
					county.add(area);
					initArea(county);
				} else {
					Intent intent = new Intent();
					if(province.size() > 0){
						provinceName = province.get(provincePos).getAreaName();
					}
					if(city.size() > 0){
						cityName = city.get(cityPos).getAreaName();
						intent.putExtra("item_id", city.get(cityPos).getAreaId());
					}
					// For province P and city C, name is "P C" with ideographic spaces removed and
					// realname is "P,C," with the county slot left empty; item_id is the city's
					// id.
					intent.putExtra("name", (provinceName + " " + cityName).replace("\u3000", ""));
					intent.putExtra("realname", provinceName + "," + cityName + ",");
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onNetworkError() {
				// Failures only show a toast; the level and the cached lists stay unchanged, so
				// the user can tap again.
				ToastUtil.toastShow(GeneralListActivity.this, R.string.net_error);
			}

			@Override
			public void onFailure(int code, String msg, Object object) {
				ToastUtil.toastShow(GeneralListActivity.this, msg);
			}
		});
	}

}
