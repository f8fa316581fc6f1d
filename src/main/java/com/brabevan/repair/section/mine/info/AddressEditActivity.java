/*
 * Lets the user create a delivery address or edit an existing one, chosen by the integer extra
 * "address_type" (0 create, 1 edit). Area and street are picked in GeneralListActivity through
 * startActivityForResult with request codes 3 and 4, and onActivityResult stores the picked
 * province, city, county, town, area id and location in fields. submit checks the form in a fixed
 * order, then add or edit sends those fields through MineApi and, on success, returns RESULT_OK
 * and finishes.
 */
package com.brabevan.repair.section.mine.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.util.EditEmojiInputFilter;
import com.brabevan.repair.general.util.EditStringInputFilter;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.section.mine.MineApi;
import com.brabevan.repair.section.mine.entity.AddressEntity;

/**
 * 创建收货地址、修改收货地址
 *
 */
public class AddressEditActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Mode read from the "address_type" extra: 1 edits, 0 creates; any other value (default -1)
	 * leaves the title unset and makes submit send nothing.
	 */
	private int type;// 0,1
	private TextView et_address_name;
	private TextView et_address_phone, et_address_detail;// 联系电话，详细地址
	private TextView tv_address_area;// 地区
	private LinearLayout linear_address_province;
	private LinearLayout linear_address_street;
	private TextView tv_address_street;// 街道
	private Button btn_address_confirm;
	private CheckBox checkbox_address;
	private AddressEntity.AddressDetail addressItem;
	/**
	 * Comma-joined area string from the area picker or the edited item, e.g. "A,B,C"; submit
	 * requires it non-empty before anything is sent.
	 */
	private String location;
	private String province;
	private String city;
	private String country;
	/**
	 * Street sent with the address; empty means none picked yet, and "暂不选择" marks a skipped street
	 * until submit clears it.
	 */
	private String town;
	private int addressId = -1;
	/**
	 * Area id passed to the street picker; it stays -1 until an area is picked or loaded, which
	 * blocks opening the street list.
	 */
	private int countryId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_address_edit);

		initUI();
	}

	/**
	 * UI接面声明 onCreate
	 */
	private void initUI() {
		type = getIntent().getIntExtra("address_type", -1);
		et_address_name = (TextView) findViewById(R.id.et_address_name);
		InputFilter[] filters = { new EditStringInputFilter() };
		et_address_name.setFilters(filters);
		et_address_phone = (TextView) findViewById(R.id.et_address_phone);
		et_address_detail = (TextView) findViewById(R.id.et_address_detail);
		InputFilter[] emojifilters = { new EditEmojiInputFilter() };
		et_address_detail.setFilters(emojifilters);
		linear_address_province = (LinearLayout) findViewById(R.id.linear_address_province);
		linear_address_province.setOnClickListener(this);
		tv_address_area = (TextView) findViewById(R.id.tv_address_area);
		linear_address_street = (LinearLayout) findViewById(R.id.linear_address_street);
		linear_address_street.setOnClickListener(this);
		tv_address_street = (TextView) findViewById(R.id.tv_address_street);
		btn_address_confirm = (Button) findViewById(R.id.btn_address_confirm);
		btn_address_confirm.setOnClickListener(this);
		checkbox_address = (CheckBox) findViewById(R.id.checkbox_address);
		// Edit mode copies every field of the passed item so a submit without changes resends the
		// same values; the checkbox is hidden because edit keeps the item's own isDefault.
		if (type == 1) {// 编辑
			((TextView) findViewById(R.id.title_name)).setText("修改收货地址");
			addressItem = (AddressEntity.AddressDetail) getIntent()
					.getSerializableExtra("item");
			et_address_name.setText(addressItem.name);
			et_address_phone.setText(addressItem.mobile);
			et_address_detail.setText(addressItem.address);
			tv_address_street.setText(addressItem.town);
			countryId = addressItem.countryId;
			province = addressItem.province;
			city = addressItem.city;
			country = addressItem.country;
			town = addressItem.town;
			location = addressItem.location;
			// Display uses spaces instead of commas, e.g. "A,B,C" is shown as "A B C".
			tv_address_area.setText(addressItem.location.replace(",", " "));
			checkbox_address.setVisibility(View.GONE);
		} else if (type == 0) {// 创建
			((TextView) findViewById(R.id.title_name)).setText("添加收货地址");
		}
	}

	/**
	 * 获得Intent数据 onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as when the picker is left without a choice, leaves all fields unchanged.
		if (data != null) {
			switch (requestCode) {
			case 3:
				tv_address_area.setText(data.getStringExtra("name"));
				// A new area clears the street, since a street chosen for the old area would
				// otherwise be submitted with the new one.
				town = "";
				tv_address_street.setText("");
				countryId = data.getIntExtra("item_id", -1);
				location = data.getStringExtra("realname");
				String address = data.getStringExtra("realname");
				if (!TextUtils.isEmpty(address)) {
					// Splits "province,city,county": "A,B,C" gives province A, city B, county C; a
					// two-part "A,B" makes split[2] throw ArrayIndexOutOfBoundsException, a
					// subclass of IndexOutOfBoundsException, so the catch shows "A B" and leaves
					// the county empty.
					String[] split = address.split(",");
					province = split[0];
					city = split[1];
					try {
						if (!TextUtils.isEmpty(split[2])) {
							country = split[2];
						}else {
							country = "";
						}
					} catch (IndexOutOfBoundsException e) {
						Log.e("split数组越界");
						tv_address_area.setText(split[0] + " " + split[1]);
						country = "";
					}
				}
				break;

			case 4:
				// Spaces are removed from the picked street name before it is stored and shown.
				town = data.getStringExtra("name").replace(" ", "");
				tv_address_street.setText(town);
				break;

			default:
				break;
			}
			Log.e(data.getStringExtra("name"));
			Log.e(data.getStringExtra("realname"));
		}
	}

	/**
	 * 按钮内容 onClick
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_address_province:
			// Request code 3 routes the picked area back to the first case of onActivityResult.
			Intent intent = new Intent(this, GeneralListActivity.class);
			intent.putExtra("title",
					StringUtils.getString(this, R.string.province));
			startActivityForResult(intent, 3);
			break;
		case R.id.linear_address_street:
			// A street can be picked only after an area. For a location containing "其他区" (id -1) no
			// street list opens, and the street is set to the placeholder "暂不选择".
			if (location != null && location.contains("其他区")) {
				town = "暂不选择";
				tv_address_street.setText(town);
			} else if (countryId < 0) {
				Toast.makeText(this, "请先选择地区", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent1 = new Intent(this, GeneralListActivity.class);
				intent1.putExtra("title",
						StringUtils.getString(this, R.string.street));
				intent1.putExtra("area", countryId);
				// Request code 4 routes the picked street back to the second case of
				// onActivityResult.
				startActivityForResult(intent1, 4);
			}
			break;
		case R.id.btn_address_confirm:
			submit();
			break;

		default:
			break;
		}
	}

	/**
	 * 提交 submit
	 */
	public void submit() {
		// Checks run in order and only the first failure is shown, e.g. a one-letter name reports
		// the name hint even when the phone is empty too.
		String name = et_address_name.getText().toString().trim();
		String mobile = et_address_phone.getText().toString().trim();
		String address = et_address_detail.getText().toString().trim();
		int isDefault = checkbox_address.isChecked() ? 1 : 0;
		if (StringUtils.isEmpty(name)) {
			ToastUtil.toastShow(this,
					StringUtils.getString(this, R.string.please_input_name));
		} else if (name.length() < 2) {
			ToastUtil.toastShow(this,
					StringUtils.getString(this, R.string.please_input_right_name));
		} else if (StringUtils.isEmpty(mobile)) {
			ToastUtil.toastShow(this,
					StringUtils.getString(this, R.string.please_input_phone));
		} else if (!StringUtils.isPhone(mobile)) {
			ToastUtil.toastShow(this,
					StringUtils.getString(this, R.string.please_input_right_phone));
		} else if (StringUtils.isEmpty(location)) {
			ToastUtil
					.toastShow(this, StringUtils.getString(this, R.string.hint_address_area));
		} else if (StringUtils.isEmpty(address)) {
			ToastUtil.toastShow(this,
					StringUtils.getString(this, R.string.hint_address_true));
		} else if (StringUtils.isEmpty(town)
				&& !"暂不选择".equals(tv_address_street.getText().toString())) {
			ToastUtil.toastShow(this, "请选择街道");
		} else {
			if ("暂不选择".equals(town)) {
				// The skip marker goes to the server as an empty street.
				town = "";
			}
			if (type == 1) {// 编辑
				// Edit sends the item's id and its original isDefault, not the checkbox state.
				edit(addressItem.addressId, name, mobile, location, address,
						addressItem.isDefault);
			} else if (type == 0) {// 创建
				add(name, mobile, location, address, isDefault);
			}
		}
	}

	/**
	 * 添加收货地址 add
	 */
	private void add(String name, String mobile, String location,
			String address, int isdefault) {
		// The request carries province, city, country and town from the fields set by the pickers,
		// together with the form values.
		MineApi.getInstance().addAddress(this, name, mobile, province, city,
				country, town, address, isdefault, new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						Intent data = new Intent();
						// RESULT_OK with an empty Intent tells the starting activity the save
						// worked; no address data is returned.
						setResult(RESULT_OK, data);
						finish();
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(AddressEditActivity.this,
								R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						// Failures show the server message and keep the screen open with its input
						// for another try.
						ToastUtil.toastShow(AddressEditActivity.this, msg);
					}
				});
	}

	/**
	 * 编辑收货地址 edit
	 */
	private void edit(String addressId, String name, String mobile,
			String location, String address, int isdefault) {

		// Sends the same fields as add plus the address id; on success it returns and closes in
		// the same way as add.
		MineApi.getInstance().editAddress(this, addressId, name, mobile,
				province, city, country, town, address, isdefault,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						setResult(RESULT_OK, new Intent());
						finish();
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(AddressEditActivity.this,
								R.string.net_error);
					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(AddressEditActivity.this, msg);
					}
				});
	}
}
