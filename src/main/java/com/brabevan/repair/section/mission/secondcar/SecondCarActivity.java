/*
 * Shows a paged, pull-to-refresh list of used cars from a remote API, filtered by rent range, car
 * type, brand and sort order. The filters are picked in a drop-down popup or in other screens
 * started for a result. Every filter change sets page to 1 and isRefresh, then calls getData,
 * which updates the header labels and calls getList. getList's callback replaces or appends to
 * carlist according to isRefresh, and switches the list's pull mode by comparing page with
 * pageNumber. The location callback updates the shared Constant coordinates and the latitude and
 * longitude sent with later requests.
 */
package com.brabevan.repair.section.mission.secondcar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.BaiduUtils;
import com.brabevan.repair.general.util.PopupWindowUtil;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.NoScrollListView;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.home.ListDisplayActivity;
import com.brabevan.repair.section.mission.CarBrandActivity;
import com.brabevan.repair.section.mission.MissionApi;
import com.brabevan.repair.section.mission.entity.SecondCarListEntity;
import com.brabevan.repair.section.mission.entity.TypeOrModelEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手车列表
 */
public class SecondCarActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>
{
	/**
	 * Header filter labels for rent, type, sort and brand; each opens its own picker, and the
	 * picked one is tinted orange.
	 */
	private TextView tv_cankaozujin;
	private TextView tv_quanbuleixing;
	private TextView tv_morenpaixu;
	private TextView tv_quanbupinpai;
	private PullToRefreshListView lv_car;
	private MyAdapter myAdapter;
	/**
	 * Shown when carlist is still empty after a response; the list view is hidden at the same
	 * time.
	 */
	private RelativeLayout rl_nodata;
	/**
	 * Shown only on a network error and hidden again by the next successful list response.
	 */
	private RelativeLayout rl_loding_failed;
	private Button btn_loding_failed;
	

	//列表类型
	int poptype;//服务类型0为参考租金，1为全部类型，2为默认排序
	/**
	 * Rows from every page loaded so far; cleared when a successful response arrives with
	 * isRefresh set, or when the reload button is pressed.
	 */
	ArrayList<SecondCarListEntity.VoitureList> carlist = new ArrayList<SecondCarListEntity.VoitureList>();
	
	/**
	 * Backs the popup when poptype is 1; getData also scans it to find the label for the current
	 * typeId.
	 */
	List<TypeOrModelEntity.Content> list_type = new ArrayList<TypeOrModelEntity.Content>();
	
	/**
	 * Index 0 means no rent filter; picking position p above 0 stores p-1 in type, so type "0"
	 * displays rents[1].
	 */
	public String[] rents={"参考租金","1000元以下","1000-1500元","2000-3000元","3000以上"};
	/**
	 * The picked index is stored in typeRent and sent to the server as the sort mode.
	 */
	public String[] paixu={"默认排序","租金最低","租金最高","最新发布"};
	/**
	 * Custom upper and lower rent bounds from the popup's two edit fields; both are reset to ""
	 * each time the popup opens.
	 */
	String rightRent,leftRent;//右租金、 左租金

	/**
	 * Page size sent with every list request.
	 */
	int rows =20;
	int page = 1;		//页数
	/**
	 * Total page count from the last successful response; compared with page to enable or disable
	 * pulling up.
	 */
	int pageNumber;		//请求结果的总页数
	/**
	 * True makes the next successful response replace carlist instead of appending to it.
	 */
	boolean isRefresh;	//是否执行了下拉刷新
	
	String keyWord;
	String choosepaixu;
	String chooserents;
	int typeRent=0;//排序方式，对应paixu下标
	String type;//租金选择;
	String typeId;//车型
	String logoId;//Logo
	String brand;
	/**
	 * Starts from the shared Constant values and is overwritten when a location fix arrives.
	 */
	double latitude=Constant.latitude;//纬度
	double longitude=Constant.longitude;//经度

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initview must run before getData, because getData writes to the header labels and its
		// callback uses lv_car.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car);
		initview();
		initBaidu();
		getData();
	}

	private void getData()
	{
		// Resets the remembered rent label to the first entry on every call.
		chooserents = rents[0];
		// type "2" shows rents[3], "2000-3000元"; an empty type shows the default label; a null
		// type leaves the label unchanged.
		if (type != null && !type.equals("")) {
			int parseInt = Integer.parseInt(type);
			tv_cankaozujin.setText("" + rents[parseInt+1]);
		} else if (type != null && type.equals("")){
			tv_cankaozujin.setText("" + rents[0]);
		}
		tv_morenpaixu.setText(""+paixu[typeRent]);
		
		if (list_type.size()>0) {
			for (int i = 0; i < list_type.size(); i++) {
				// equals is called on the list entry's id, so a null typeId matches no entry and
				// leaves the label unchanged.
				if(list_type.get(i).typeId.equals(typeId))
				{
					tv_quanbuleixing.setText(""+list_type.get(i).typeName);
				}
			}
			
		}
		
		if (brand != null) {
			tv_quanbupinpai.setText(""+brand);
		}
		
		getList();
	}

	// 初始化baidu定位
	private void initBaidu() {
		BaiduUtils.getInstance().initBaidu(SecondCarActivity.this, new BaiduUtils.BaiduLocationListener() {
			@Override
			public void onSuccess(BDLocation location) {
				location.getCity();
				location.getDistrict();
				location.getProvince();
				// The coordinates are written to the shared Constant fields for other screens, and
				// also to this activity's fields, which later getList calls send.
				Constant.latitude = location.getLatitude();
				Constant.longitude = location.getLongitude();
				latitude = Constant.latitude;
				longitude = Constant.longitude;
				Constant.location = location.getAddrStr();
				// Drops the two-character "中国" prefix from the address string before it is stored
				// and logged.
				if (Constant.location != null && Constant.location.startsWith("中国")) {
					Constant.location = Constant.location.substring(2);
				}
				AppLog.redLog("定位", Constant.location);
			}

			@Override
			public void onFail() {
			}
		});
	}
	private void initview() {
		findViewById(R.id.tv_clean_search).setVisibility(View.INVISIBLE);
		lv_car = (PullToRefreshListView) findViewById(R.id.lv_car);
		tv_cankaozujin = (TextView) findViewById(R.id.tv_cankaozujin);
		tv_quanbuleixing = (TextView) findViewById(R.id.tv_quanbuleixing);
		tv_morenpaixu = (TextView) findViewById(R.id.tv_morenpaixu);
		tv_quanbupinpai = (TextView) findViewById(R.id.tv_quanbupinpai);

		tv_cankaozujin.setOnClickListener(this);
		tv_quanbuleixing.setOnClickListener(this);
		tv_morenpaixu.setOnClickListener(this);
		tv_quanbupinpai.setOnClickListener(this);
		findViewById(R.id.titlebar).setOnClickListener(this);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		rl_loding_failed = (RelativeLayout) findViewById(R.id.rl_loding_failed);
		btn_loding_failed = (Button) findViewById(R.id.btn_loding_failed);
		btn_loding_failed.setOnClickListener(this);
		lv_car.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击搜索框(头部)
		case R.id.titlebar:
			Intent intent = new Intent(this,SecondCarSearchActivity.class);
			startActivity(intent);
			break;
		// 参考租金
		case R.id.tv_cankaozujin:
			// poptype must be set before showrendsPop, because popAdapter decides its row count
			// and labels from it.
			poptype = 0;
			tv_cankaozujin.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
			tv_quanbuleixing.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_morenpaixu.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_quanbupinpai.setTextColor(getResources().getColorStateList(R.color.txt));
			showrendsPop();
			break;
		// 点击重新加载
		case R.id.btn_loding_failed:
			// Reloads from the first page and empties the list before requesting.
			isRefresh = true;
			carlist.clear();
			page = 1;
			getData();
			break;
		// 全部车型
		case R.id.tv_quanbuleixing:
			poptype = 1;
			tv_cankaozujin.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_quanbuleixing.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
			tv_morenpaixu.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_quanbupinpai.setTextColor(getResources().getColorStateList(R.color.txt));
			// 跳转到列表选择界面
			{
				// The type picker gets the current typeId to mark it; its answer comes back in
				// onActivityResult under request code 14.
				Intent inten = new Intent();
				inten.setClass(this, ListDisplayActivity.class);
				inten.putExtra("display", Constant.DISPLAY.CARTYPE);
				inten.putExtra("item_text", typeId);
				startActivityForResult(inten, 14);
			}
			break;
		// 品牌
		case R.id.tv_quanbupinpai:
			tv_cankaozujin.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_quanbuleixing.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_morenpaixu.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_quanbupinpai.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
			{
				// Brand picking does not change poptype; the result returns under request code 16.
				Intent inten = new Intent(this,CarBrandActivity.class);
				inten.putExtra("type", 0);
				startActivityForResult(inten, 16);
			}
			break;
		// 默认排列
		case R.id.tv_morenpaixu:
			poptype = 2;
			tv_cankaozujin.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_quanbuleixing.setTextColor(getResources().getColorStateList(R.color.txt));
			tv_morenpaixu.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
			tv_quanbupinpai.setTextColor(getResources().getColorStateList(R.color.txt));
			showrendsPop();
			break;
		case R.id.btn_sure:
			Intent intent2=new Intent(this,SecondCarSearchActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = true;
		page = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is advanced before the request. With pageNumber 3, moving from page 2 to 3 switches
		// to pull-from-start only, so no further pull-up is possible; onListRequestFailed undoes
		// the advance if the request fails.
		isRefresh = false;
		page++;
		if (page >= pageNumber) {
			lv_car.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		getData();
	}

	/**
	 * Cached child views of one list row, stored in the row's tag so recycled rows skip the
	 * findViewById calls.
	 */
	class ViewHolder
	{
		ImageView img_car;
		ImageView img_isdriver;
		TextView tv_cartype,tv_adviserents,tv_lenght;
	}
	
	//车辆列表适配器
	class MyAdapter  extends BaseAdapter 
	{

		@Override
		public int getCount() {
			return carlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.item_car, null);
				holder.img_car=(ImageView) convertView.findViewById(R.id.imageView1);
				holder.img_isdriver=(ImageView)convertView.findViewById(R.id.imageView2);
				holder.tv_cartype=(TextView) convertView.findViewById(R.id.tv_cartype);
				holder.tv_lenght=(TextView) convertView.findViewById(R.id.tv_lenght);
				holder.tv_adviserents=(TextView) convertView.findViewById(R.id.tv_adviserents);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			final SecondCarListEntity.VoitureList voitureList = carlist.get(position);
			// carImage holds comma-separated paths, and only the first is shown; a null value
			// leaves the path empty, so only the base image URL is loaded.
			String carImage = voitureList.carImage;
			String imgurl="";
			if (carImage!=null) {
				String[] split = carImage.split(",");
				imgurl = split[0];
			}
			AsyncImageLoader.setAsynImages(holder.img_car, ApiConfig.IMAGE_URL+imgurl);
			holder.tv_cartype.setText(voitureList.typeName+"-"+voitureList.brandName+"-"+voitureList.motorcycleName);
			String save2 = StringUtils.save2(voitureList.money);
			holder.tv_adviserents.setText("售价:"+save2+"元");
			holder.tv_lenght.setText(voitureList.distance+"m");
			// carDirver 0 hides the badge image; any other value shows it.
			if (voitureList.carDirver==0) {
				holder.img_isdriver.setVisibility(View.GONE);
			}else {
				holder.img_isdriver.setVisibility(View.VISIBLE);
			}
			
			// The listener is rebound on every bind, so a recycled row opens the detail screen for
			// the car it shows now.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SecondCarActivity.this,SecondCarDetailActivity.class);
					intent.putExtra("iscarintent", true);
					intent.putExtra("carId", voitureList.carId);
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
	}
	class popAdapter extends BaseAdapter
	{
		PopupWindow popupWindow;
		public popAdapter(PopupWindow popupWindow)
		{
				this.popupWindow=popupWindow;
		}
		@Override
		public int getCount() {
			// Row count follows poptype: the 5 rent labels for 0, the list_type size for 1, and
			// the 4 sort labels for anything else.
			return poptype==0?rents.length:(poptype==1?list_type.size():paixu.length);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View inflate = getLayoutInflater().inflate(R.layout.item_textview2, null);
			TextView item_tv=(TextView) inflate.findViewById(R.id.item_tv);
			final ImageView imageview = (ImageView) inflate.findViewById(R.id.imageView1);
			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each choice closes the popup, restarts from page 1 and stores the filter;
					// getData below then relabels the header and reloads.
					if (poptype==0) {
						chooserents= rents[position];
						popupWindow.dismiss();
						page = 1;
						isRefresh = true;
						if (position != 0) {
							// Position 2, "1000-1500元", becomes type "1"; position 0 clears the
							// rent filter to "".
							type = ""+(position-1);
						} else {
							type = "";
						}
					} else if(poptype==1){
						popupWindow.dismiss();
						page = 1;
						isRefresh = true;
						typeId=""+list_type.get(position).typeId;
					}else if (poptype==2) {
						choosepaixu= paixu[position];
						popupWindow.dismiss();
						page = 1;
						isRefresh = true;
						typeRent = position;
					}
					getData();
				}
			});
			// The row matching the current choice is tinted orange and shows the check image; all
			// other rows get the normal colour and hide it.
			if(poptype==0)
			{
				item_tv.setText(rents[position]);
				if (chooserents==rents[position]) {
					item_tv.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
					imageview.setVisibility(View.VISIBLE);
				}else {
					item_tv.setTextColor(getResources().getColorStateList(R.color.text_color));
					imageview.setVisibility(View.GONE);
				}
			}
			else if(poptype==1)
			{
				if (typeId==list_type.get(position).typeId) {
					item_tv.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
					imageview.setVisibility(View.VISIBLE);
				}else {
					item_tv.setTextColor(getResources().getColorStateList(R.color.text_color));
					imageview.setVisibility(View.GONE);
				}
				item_tv.setText(list_type.get(position).typeName);
			}else if (poptype==2) {
				item_tv.setText(paixu[position]);
				if (choosepaixu==paixu[position]) {
					item_tv.setTextColor(getResources().getColorStateList(R.color.orange_yellow));
					imageview.setVisibility(View.VISIBLE);
				}else {
					item_tv.setTextColor(getResources().getColorStateList(R.color.text_color));
					imageview.setVisibility(View.GONE);
				}
			}
			return inflate;
		}
		
	}
	private void showrendsPop() 
	{
		// Any custom bounds typed earlier are dropped when the popup opens, so a plain list choice
		// is sent without them.
		rightRent = "";
		leftRent = "";
		View view=getLayoutInflater().inflate(R.layout.item_carpop, null);
		NoScrollListView listpop=(NoScrollListView) view.findViewById(R.id.listView1);
		final PopupWindow popupWindow = PopupWindowUtil.getPopupWindow(this, view);
		popAdapter adapter = new popAdapter(popupWindow);
		listpop.setAdapter(adapter);
		// Popups of all three kinds are anchored below the rent label.
		popupWindow.showAsDropDown(tv_cankaozujin);
		// The custom min/max input area appears only for the rent popup.
		if (poptype == 0) {// 参考租金
			view.findViewById(R.id.linear_custom).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.linear_custom).setVisibility(View.GONE);
		}
		final EditText et_max = (EditText) view.findViewById(R.id.et_max);
		final EditText et_min = (EditText) view.findViewById(R.id.et_min);
		view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String max = et_max.getText().toString();
				String min = et_min.getText().toString();
				// An empty field leaves its bound as "", which the request sends unchanged.
				if (!TextUtils.isEmpty(max)) {
					rightRent = max;
				}
				if (!TextUtils.isEmpty(min)) {
					leftRent = min;
				}
				page = 1;
				isRefresh = true;
				getData();
				popupWindow.dismiss();
			}
		});
	}
	
	//获取全部车型
	private void gettype()
	{
		MissionApi.getInstance().getcarTypeOrModel(this, 0, "", new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int errcode, String errmsg, Object content) {
				// The old type list is replaced. An "all types" entry with an empty typeId is put
				// first only when the type popup is active, and then the popup is shown with the
				// new data.
				list_type.clear();
				TypeOrModelEntity data = (TypeOrModelEntity) content;
				TypeOrModelEntity.Content entity = new TypeOrModelEntity().new Content();
				entity.typeName = "全部类型";
				entity.typeId = "";
				if (poptype==1) {
					list_type.add(entity);
				}
				list_type.addAll(data.getContent());
				showrendsPop();
			}
			
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(SecondCarActivity.this, "网络连接错误");
			}

			@Override
			public void onFailure(int errcode, String errmsg, Object content) {
				ToastUtil.toastShow(SecondCarActivity.this, errmsg);
			}
		});
	}
	private void getList() 
	{
		// Sends every current filter together with the paging values and coordinates; the reply
		// arrives in one of the three callbacks below.
		MissionApi.getInstance().getSecondCarList(this, typeRent, type, typeId, logoId, rows, page, keyWord, rightRent, leftRent, latitude, longitude, new BaseApi.RequestCallBack() {
			
			@Override
			public void onSuccess(int errcode, String errmsg, Object content) {
				SecondCarListEntity carlistdata = (SecondCarListEntity) content;
				// A refresh or filter change replaces the rows; a pull-up appends the next page.
				if (isRefresh) {
					carlist.clear();
				}
				carlist.addAll(carlistdata.content.usedCarList);
				pageNumber = carlistdata.content.pageNumber;

				// Pulling up is turned back on only while more pages remain, for example page 1 of
				// pageNumber 4.
				if (page < pageNumber) {
					lv_car.setMode(PullToRefreshBase.Mode.BOTH);
				}
				
				if (carlist.size()==0) {
					rl_nodata.setVisibility(View.VISIBLE);
					lv_car.setVisibility(View.GONE);
				} else {
					rl_nodata.setVisibility(View.GONE);
					lv_car.setVisibility(View.VISIBLE);
				}
				rl_loding_failed.setVisibility(View.GONE);
				
				// The adapter is created on the first successful response; later ones only notify
				// it, because it reads carlist directly.
				if(myAdapter==null)
				{
					myAdapter=new MyAdapter();
					lv_car.setAdapter(myAdapter);
				}else {
					myAdapter.notifyDataSetChanged();
				}
				// Releases the pull-to-refresh indicator that the request was started under.
				lv_car.onRefreshComplete();
			}
			
			@Override
			public void onNetworkError() {
				ToastUtil.toastShow(SecondCarActivity.this, "网络连接错误");
				// Only a network error shows the reload layout; onFailure instead shows the
				// no-data or list view, based on what is already loaded.
				rl_loding_failed.setVisibility(View.VISIBLE);
				onListRequestFailed();
			}
			
			@Override
			public void onFailure(int errcode, String errmsg, Object content) {
				onListRequestFailed();
				if (carlist.size() == 0) {
					rl_nodata.setVisibility(View.VISIBLE);
					lv_car.setVisibility(View.GONE);
				} else {
					rl_nodata.setVisibility(View.GONE);
					lv_car.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// A failed pull-up returns to the last loaded page, and the refresh indicator is released.
	private void onListRequestFailed() {
		// With pageNumber 3, a failed pull-up from page 2 to 3 puts page back to 2, and since 2 is
		// below 3, pulling up is turned back on.
		if (!isRefresh && page > 1) {
			page--;
			if (page < pageNumber) {
				lv_car.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
		lv_car.onRefreshComplete();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any result that carries data is applied.
		if (data != null) {
			// Brand result: the stored logoId is sent with the request, and getData writes the
			// brand text into the header.
			if (requestCode == 16) {
				logoId = data.getStringExtra("item_id");
				brand = data.getStringExtra("item_text");
				page = 1;
				isRefresh = true;
				getData();
			}
			// Type result: the label is set straight from the returned text, and only getList
			// runs, so the other labels are left as they are.
			if (requestCode == 14) {
				tv_quanbuleixing.setText(""+data.getStringExtra("item_text"));
				typeId = data.getStringExtra("item_id");
				page = 1;
				isRefresh = true;
				getList();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
