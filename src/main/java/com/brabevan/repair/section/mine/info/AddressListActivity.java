/*
 * Shows the user's saved delivery addresses in a paged pull-to-refresh list and lets the user add,
 * edit or delete an address or make one the default, with each change reloading the list from the
 * first page. The "address_type" extra picks the mode. With 2 the screen becomes a picker: it
 * hides the add button and edit controls, pre-checks the row matching "address_id" or else the
 * default row, and returns the chosen row from finish(). Paging state (page, rows) is shared by
 * the refresh callbacks and reAddressList, whose callback appends through setListdata into
 * addressList, the list the adapter draws from. Adding and editing go to AddressEditActivity and
 * managing goes to a second copy of this screen, and their results trigger a reload in
 * onActivityResult.
 */
package com.brabevan.repair.section.mine.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.general.widget.dialog.DialogConfirm;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshBase;
import com.brabevan.repair.general.widget.pulltorefresh.PullToRefreshListView;
import com.brabevan.repair.section.mine.MineApi;
import com.brabevan.repair.section.mine.entity.AddressEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, as the list's pull-down and pull-up refresh listener, and as the
 * retry listener of the load-state view mCustom.
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,CustomView.OnLoadStateLinstener {

	/**
	 * 2 selects picking mode; the manage button and a missing extra give 0, the plain management
	 * screen.
	 */
	private int type;
    private List<AddressEntity.AddressDetail> addressList = new ArrayList<>();
    private CommonAdapter<AddressEntity.AddressDetail> adapter;
    private Button btn_add;
    private PullToRefreshListView listview_address;
    /**
     * page is the 1-based page last requested; rows is both the page size sent to the server and
     * the threshold setListdata uses to decide whether more pages exist.
     */
    private int page = 1;
    private int maxPage = 1;
    private int rows = 20;
    CustomView mCustom;
    /**
     * Id supplied by the caller; setListdata looks it up in addressList to set checkPosition.
     */
    private String addressID;
    /**
     * The address returned by finish(): convert sets it to the pre-checked row, and a tap in
     * picking mode overwrites it.
     */
    AddressEntity.AddressDetail value;
    /**
     * Index of the row whose addressId equals addressID, or -1; in convert, -1 makes the isDefault
     * row the checked one.
     */
    private int checkPosition = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initUI();
        initData();
    }

    private void initData() {
        reAddressList(page,rows);
    }
    private void initUI() {
        type = getIntent().getIntExtra("address_type", 0);
        addressID = getIntent().getStringExtra("address_id");
        initToolbar();
        mCustom = (CustomView)findViewById(R.id.data_error);
        mCustom.setLoadStateLinstener(this);
        mCustom.showLoadStateView(CustomView.STATE_ADDRESS);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        if(type == 2){
        	btn_add.setVisibility(View.GONE);
        }
        listview_address = (PullToRefreshListView)findViewById(R.id.listview_address);
        listview_address.setMode(PullToRefreshBase.Mode.BOTH);
        listview_address.setOnRefreshListener(this);
        // Rows are rebound after every notifySetChange, so in picking mode value is reassigned
        // from the checked row each time that row is drawn.
        adapter = new CommonAdapter<AddressEntity.AddressDetail>(this,addressList,R.layout.listview_item_address) {
            @Override
            public void convert(ViewHolder helper, final AddressEntity.AddressDetail item, final int position) {
            	if(type == 2){
            		if(checkPosition > -1){
            			if(checkPosition == position){
            				helper.setChecked(R.id.checkbox_address_sel, true);
            				value =addressList.get(position);
            			}else{
            				helper.setChecked(R.id.checkbox_address_sel, false);
            			}
            		}else{
            			if(addressList.get(position).isDefault ==1){
            				value =addressList.get(position);
            				helper.setChecked(R.id.checkbox_address_sel, true);
            			}else{
            				helper.setChecked(R.id.checkbox_address_sel, false);
            			}
            		}
            		      		
            		helper.setVisible(R.id.linear_address_edit, false);
            		helper.setVisible(R.id.checkbox_address_sel, true);
            		// Tapping the checkbox or the whole row stores that row as value and closes
            		// the screen, and finish() hands it back to the caller.
            		helper.setOnClickListener(R.id.checkbox_address_sel, new View.OnClickListener() {		
            			@Override
            			public void onClick(View v) {
            				Intent intent = new Intent();
            				value =addressList.get(position);
            				finish();
            			}
            		});  
            		helper.setOnClickListener(R.id.liner_address_item, new View.OnClickListener() {		
            			@Override
            			public void onClick(View v) {
            				Intent intent = new Intent();
            				value =addressList.get(position);
            				finish();
            			}
            		});  
            		
            	}
            	helper.setText(R.id.tv_address_item_name,addressList.get(position).name);
            	helper.setText(R.id.tv_address_item_phone,addressList.get(position).mobile);
            	
             	// Ideographic spaces and commas are stripped from location before town and street
             	// are appended; for example location "A,B", town "T" and address "S" show as "AB T
             	// S".
             	helper.setText(R.id.tv_address,item.location.replace("\u3000","").replace(",", "")+" "+item.town+" "+item.address);
             	// Opens the editor in mode 1 with this row under request code 1; a RESULT_OK reply
             	// with data reloads the list.
             	helper.setOnClickListener(R.id.tv_address_item_edit, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {						
							Intent intent = new Intent(AddressListActivity.this,AddressEditActivity.class);
							intent.putExtra("item", addressList.get(position) );
							intent.putExtra("address_type", 1);//编辑
							startActivityForResult(intent, 1);
					}
				});
             	helper.setOnClickListener(R.id.tv_address_item_delete, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletion runs only after the confirm dialog's positive button is
						// pressed.
						DialogConfirm dialog = new DialogConfirm(mContext,mContext.getResources().getString(R.string.delete_address));
						dialog.setOnPositiveListener(new DialogConfirm.OnPositiveListener() {
							@Override
							public void onClick() {
								delAddress(item.addressId);
							}
						});
						dialog.show();
					}
				});

            	// This second checkbox mirrors isDefault. Tapping it asks the server to make the
            	// row the default, and the shown state only changes after the reload that a
            	// successful response triggers.
            	helper.setChecked(R.id.checkbox_address_item, item.isDefault==1 ? true:false);
            	helper.setOnClickListener(R.id.checkbox_address_item, new View.OnClickListener() {		
            			@Override
            			public void onClick(View v) {
            				setDefault(item.addressId,position);
            			}
            		});     	
            	
            }
        };
        listview_address.setAdapter(adapter);
    }

    private void initToolbar() {
        ((TextView)findViewById(R.id.title_name)).setText("收货地址");
        if(type == 2){
        	((TextView)findViewById(R.id.title_name)).setText("选择收货地址");
        	((TextView)findViewById(R.id.title_right_tv)).setText("管理");
        	((TextView)findViewById(R.id.title_right_tv)).setTextColor(getResources().getColor(R.color.txt));
        	((TextView)findViewById(R.id.title_right_tv)).setVisibility(View.VISIBLE);
        	((TextView)findViewById(R.id.title_right_tv)).setOnClickListener(this);
        }
    }

    @Override
    public void onClickLeft(View view) {
        finish();
    }
    /**
     * Each finish, from the back arrow or a picked row, returns result code -1 (RESULT_OK) with
     * address_type 1 and the current value, or null once the list is empty.
     */
    @Override
    public void finish(){
        Intent data=new Intent();
        data.putExtra("address_type", 1);
        if(addressList.size()==0){
        	value = null;
        	data.putExtra("item", value);
        }else{
        	data.putExtra("item", value);
        }
        setResult(-1, data);
        super.finish();
    }
  
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.e("onActivityResult");
    	// Reloads when a RESULT_OK with data comes back for request codes 0, 1 and 2.
        switch (resultCode) {
            case RESULT_OK:
                if(data != null) {
                    switch (requestCode) {
                        case 0:

                        	onPullDownToRefresh(listview_address);
                            break;
                        case 1:
                        	onPullDownToRefresh(listview_address);
                            break;
                        case 2:
                        	onPullDownToRefresh(listview_address);
                            break;
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Add opens the editor in mode 0 under request code 0.
            case R.id.btn_add:
            	Intent intent = new Intent(this, AddressEditActivity.class);
            	intent.putExtra("address_type", 0);//增加
                startActivityForResult(intent, 0);
                break;
            // Manage opens another copy of this screen in mode 0 with the same address_id under
            // request code 2. Its finish() answers RESULT_OK with data, so returning here reloads
            // the list.
            case R.id.title_right_tv:
            	Intent in = new Intent(this, AddressListActivity.class);
            	in.putExtra("address_type", 0);//管理
            	in.putExtra("address_id", addressID);
                startActivityForResult(in, 2);
                break;
            default:break;
        }
    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		 // Resetting to page 1 and clearing the list before the request stops setListdata's append
		 // from duplicating rows.
		 page = 1;
	     addressList.clear();
	     adapter.notifySetChange(addressList);
		 reAddressList(page,rows);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances before requesting; a failed load steps page back in the callback.
		page ++;
		reAddressList(page,rows);
	}
    /**
     * Appends one server page and switches between the empty-state view and the list. A page
     * shorter than rows (for example 13 of 20) means no more pages, so only pull-down stays
     * enabled.
     */
    private void setListdata(final List<AddressEntity.AddressDetail> list) {
        addressList.addAll(list);
        if(addressList.size() > 0){
        	 mCustom.showLoadStateView(CustomView.STATE_NONE);
        }else{
        	 mCustom.showLoadStateView(CustomView.STATE_ADDRESS);
        }
        if(list.size() < rows){
        	listview_address.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }else{
        	listview_address.setMode(PullToRefreshBase.Mode.BOTH); 
        }
        adapter.notifySetChange(addressList);
        // Runs after each non-empty page over all loaded rows. Each mismatch resets checkPosition
        // to -1 and the loop stops at the first match, so checkPosition ends at -1 when nothing
        // matches.
        if(list.size() >0  &&!TextUtils.isEmpty(addressID)){
        	for (int i = 0; i < addressList.size(); i++) {
				if(addressList.get(i).addressId.equals(addressID)){
					checkPosition = i;
					break;
				}else{
					checkPosition = -1;
				}
			}
        }
    }
	/**
	 * Loads one page. Results are appended rather than replaced, so callers that want a fresh list
	 * clear addressList first, as onPullDownToRefresh does.
	 */
	private void reAddressList(int page, int rows) {
		MineApi.getInstance().addressList(this, page, rows, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
            	listview_address.onRefreshComplete();
            	AddressEntity.Content  entity = ((AddressEntity)object).getContent();
                maxPage = entity.pageNumber;
                setListdata(entity.receiveAddressList);
            }
            @Override
            public void onNetworkError() {
                mCustom.showLoadStateView(CustomView.STATE_ERROR);
                listview_address.onRefreshComplete();
                // Stepping page back, never below 1, lets the next pull-up request the same page
                // again; for example a failed page 3 leaves page at 2.
                if (AddressListActivity.this.page > 1) AddressListActivity.this.page--;
            }
            @Override
            public void onFailure(int code, String msg, Object object) {
            	mCustom.showLoadStateView(CustomView.STATE_ERROR);
            	listview_address.onRefreshComplete();
            	if (AddressListActivity.this.page > 1) AddressListActivity.this.page--;
            }
        });		
	}
    /**
     * A success reloads from the first page; a failure only shows a toast and leaves the list as
     * it was.
     */
    private void delAddress(String addressId) {
		MineApi.getInstance().delAddress(this, addressId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
            	onPullDownToRefresh(listview_address);
            }
            @Override
            public void onNetworkError() {
            	ToastUtil.toastShow(AddressListActivity.this, R.string.net_error);
            }
            @Override
            public void onFailure(int code, String msg, Object object) {
            	ToastUtil.toastShow(AddressListActivity.this, msg);
            }
        });
	}
    /**
     * Uses the same reload-on-success and toast-on-failure handling as delAddress.
     */
    private void setDefault(String addressId,final int position) {
 	   MineApi.getInstance().setDefault(this, addressId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
            	onPullDownToRefresh(listview_address);
            }
            @Override
            public void onNetworkError() {
            	ToastUtil.toastShow(AddressListActivity.this, R.string.net_error);
            }
            @Override
            public void onFailure(int code, String msg, Object object) {
            	ToastUtil.toastShow(AddressListActivity.this, msg);
            }
        });
	}
    
	/**
	 * Retry from the load-state view reloads from page 1.
	 */
	@Override
	public void onLoadData() {
		onPullDownToRefresh(listview_address);
	}
}
