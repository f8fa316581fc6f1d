/*
 * Collects a real-name authentication form (name, work years, ID number, two ID card photos, and
 * optionally a factory name, located address and factory photos), or a reduced credit application
 * when the "apply" extra is 1, then submits it. Clicks record the target slot in bitmapType,
 * request permissions through PermissionGen, and the annotated success methods start the camera or
 * picker; onActivityResult then stores the returned path in image_front, image_back or mData. On
 * submit, sendPic reuses paths already on the server and uploads the rest. Each finished path
 * increments flag, and the last one calls sumbit or creditSumbit. A Content passed as "item"
 * refills the form.
 */
package com.brabevan.repair.section.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.transitionseverywhere.TransitionManager;
import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.PickImageAdapter;
import com.brabevan.repair.general.dialog.ProgressDialog;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.BaiduUtils;
import com.brabevan.repair.general.util.EditEmojiInputFilter;
import com.brabevan.repair.general.util.EditStringInputFilter;
import com.brabevan.repair.general.util.ImageUploadUtils;
import com.brabevan.repair.general.util.ImageUtils;
import com.brabevan.repair.general.util.MediaScannerUtils;
import com.brabevan.repair.general.util.SharedPreferencesUtil;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.GeneralWebActivity;
import com.brabevan.repair.general.widget.dialog.DialogiOS;
import com.brabevan.repair.general.widget.imageselect.MultiImageSelectorActivity;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.entity.PictureEntity;
import com.brabevan.repair.section.mine.entity.AuthResultEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 实名认证
 * 
 */
public class ApplyAuthActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Trimmed input captured when the submit button is pressed; the submit calls read these later,
	 * after every upload has finished.
	 */
	private String name, id;
	/**
	 * Read from the "apply" extra: 1 selects the credit application (title, hidden sections,
	 * creditSumbit), and any other value, including the default 0, selects authentication.
	 */
	private int type;
	private EditText et_auth_name, et_auth_id,et_auth_year;
	private TextView tv_auth_phone, tv_auth_front, tv_auth_back,
			tv_address, tv_register_service;
	private EditText tv_factory_name;
	private CheckBox checkbox_auth;
	private LinearLayout linear_work_year, linear_factory, linear_hasFactory;
	private ImageView iv_factory_qa, iv_factory_pr,iv_factory_wk;
	private PickImageAdapter adapter; // adapter for GridView
	/**
	 * Factory photo paths in display order, either server paths split from a prefilled item or
	 * local files from the camera or picker; sendPic appends them after the two ID images.
	 */
	private ArrayList<String> mData = new ArrayList<>();
	private DialogiOS imageDialog;
	/**
	 * Titles for the ID photo dialog; position 0 maps to camera capture in showDialog.
	 */
	private List<String> imagetitles = Arrays.asList("拍照");

	/**
	 * Sent to the server and gates the factory checks on submit; changed by the radio group and
	 * forced to 0 for the credit form.
	 */
	private int hasFactory = 1;// 是否有厂房:1为是,0为否
	/**
	 * The top placeholder drawable of tv_auth_front; its minimum width and height set the bounds
	 * of every photo preview, so a new picture keeps the placeholder's size.
	 */
	private Drawable compoundDrawable;
	/**
	 * image_front and image_back hold either a server path from a prefilled item or a local file
	 * path; imgPath is the file the camera writes to, set just before launch and read back in
	 * onActivityResult.
	 */
	private String image_front, image_back, imgPath;
	private String address_factory="";// 常用定位地址
	/**
	 * These stay 0.0 unless a location fix succeeds, and are sent as they are.
	 */
	private double factoryLatitude;
	private double factoryLongitude;
	private String factory_name = "";// 厂名
	private String work_year = "";// 从业时间

	/**
	 * Which slot the pending photo belongs to. It is set in onClick before any permission request,
	 * because the permission and activity result callbacks have no other way to know the target.
	 */
	private int bitmapType;
	private final static int BITMAP_FRONT = 2;// 身份证正面
	private final static int BITMAP_BACK = 3;// 身份证反面
	/**
	 * Factory slots are numbered from 4 so doSomething can route them with a single comparison
	 * against BITMAP_FACTORY_QA.
	 */
	private final static int BITMAP_FACTORY_QA = 4;
	private final static int BITMAP_FACTORY_PR = 5;
	private final static int BITMAP_FACTORY_WK = 6;

	/**
	 * 0 is the camera shot for ID photos. Factory photos use PickImageAdapter's
	 * REQUEST_CODE_PICK_IMAGE (multi-select picker) and REQUEST_CODE_CAMERA (camera).
	 */
	private final static int REQUEST_CODE_CAMERA_ID = 0;
	private final static int REQUEST_CODE_PICK_IMAGE_ID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_auth);
		// initView must run first: getExtra writes into the views and reads compoundDrawable,
		// which are only assigned there.
		initView();
		getExtra();
	}

	@SuppressLint("NewApi")
	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("实名认证");

		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		et_auth_name = (EditText) findViewById(R.id.et_auth_name);
		InputFilter[] filters={new EditStringInputFilter()};
		et_auth_name.setFilters(filters);
		et_auth_id = (EditText) findViewById(R.id.et_auth_id);
		et_auth_year=(EditText) findViewById(R.id.et_auth_year);

		tv_auth_phone = (TextView) findViewById(R.id.tv_auth_phone);
		checkbox_auth = (CheckBox) findViewById(R.id.checkbox_auth);
		tv_register_service = (TextView) findViewById(R.id.tv_register_service);
		tv_register_service.setOnClickListener(this);

		// The masking keeps the first three characters and characters 7 to 10, so "12345678901"
		// shows as "123****8901"; a non-empty value needs at least 11 characters.
		String phone = SharedPreferencesUtil.getString(
				"account_phone", "");
		if (!TextUtils.isEmpty(phone))
			tv_auth_phone.setText(phone.substring(0, 3) + "****"
					+ phone.substring(7, 11));
		tv_auth_front = (TextView) findViewById(R.id.tv_auth_front);
		tv_auth_front.setOnClickListener(this);
		// Index 1 of getCompoundDrawables is the top drawable.
		compoundDrawable = tv_auth_front.getCompoundDrawables()[1];
		tv_auth_back = (TextView) findViewById(R.id.tv_auth_back);
		tv_auth_back.setOnClickListener(this);

		linear_factory = (LinearLayout) findViewById(R.id.linear_factory);
		linear_hasFactory = (LinearLayout) findViewById(R.id.linear_hasFactory);
		// Shown by default to match the initial hasFactory of 1.
		linear_hasFactory.setVisibility(View.VISIBLE);
		tv_address = (TextView) findViewById(R.id.tv_address);

		tv_factory_name = (EditText) findViewById(R.id.tv_factory_name);
		InputFilter[] emojifilters={new EditEmojiInputFilter()};
		tv_factory_name.setFilters(emojifilters);

		RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_factory_y:
					hasFactory = 1;// 有厂房
					// beginDelayedTransition has to come before the visibility change so the
					// change is animated.
					TransitionManager.beginDelayedTransition(container);
					linear_hasFactory.setVisibility(View.VISIBLE);
					break;
				case R.id.rbtn_factory_n:
					hasFactory = 0;// 没有厂房
					TransitionManager.beginDelayedTransition(container);
					linear_hasFactory.setVisibility(View.GONE);
					break;
				}

			}
		});

		iv_factory_qa = (ImageView) findViewById(R.id.iv_factory_qa);
		iv_factory_pr = (ImageView) findViewById(R.id.iv_factory_pr);
		iv_factory_wk = (ImageView) findViewById(R.id.iv_factory_wk);

		iv_factory_qa.setOnClickListener(this);
		iv_factory_pr.setOnClickListener(this);
		iv_factory_wk.setOnClickListener(this);

		findViewById(R.id.linear_location).setOnClickListener(this);

		findViewById(R.id.ic_getLocation).setOnClickListener(this);

		GridView gridview_auth = (GridView) findViewById(R.id.gridview_auth);
		// The adapter is given mData itself, and 8 as the grid's limit, matching the 8 used in
		// chooseImage.
		adapter = new PickImageAdapter(this, mData, 8);
		gridview_auth.setAdapter(adapter);

		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		type = getIntent().getIntExtra("apply", 0);
		// For the credit form hasFactory is forced to 0, so the factory checks are skipped and the
		// factory and work-year sections are hidden.
		if (type == 1) {
			hasFactory = 0;
			((TextView) findViewById(R.id.title_name)).setText("申请授信金额");
			findViewById(R.id.linear_work_year).setVisibility(View.GONE);
			linear_factory.setVisibility(View.GONE);
			findViewById(R.id.linear_credit_tip).setVisibility(View.VISIBLE);
			btn_next.setText("提交");
		}

	}

	private void getExtra() {
		// A null item leaves the form blank; otherwise every field is refilled from the earlier
		// submission.
		AuthResultEntity.Content item = (AuthResultEntity.Content) getIntent().getSerializableExtra("item");
		if (item != null) {
			et_auth_name.setText(item.realName);
			et_auth_id.setText(item.identityCode);
			et_auth_year.setText(item.workTime);
			// The preview is loaded from IMAGE_URL plus the stored path, but only the stored path
			// goes into image_front, so sendPic can reuse it without uploading again.
			Drawable drawable2 = ImageUtils.Bitmap2Drawable(this,
					AsyncImageLoader.getImage(ApiConfig.IMAGE_URL
							+ item.getPositiveIdentity()));
			drawable2.setBounds(0, 0, compoundDrawable.getMinimumWidth(),
					compoundDrawable.getMinimumHeight());
			tv_auth_front.setCompoundDrawables(null, drawable2, null, null);
			image_front = item.getPositiveIdentity();

			Drawable drawable3 = ImageUtils.Bitmap2Drawable(this,
					AsyncImageLoader.getImage(ApiConfig.IMAGE_URL
							+ item.getReverseIdentity()));
			drawable3.setBounds(0, 0, compoundDrawable.getMinimumWidth(),
					compoundDrawable.getMinimumHeight());
			tv_auth_back.setCompoundDrawables(null, drawable3, null, null);
			image_back = item.getReverseIdentity();

			// Checking rbtn_factory_n fires the group listener, which sets hasFactory to 0 and
			// hides the factory block; a value of 1 keeps the defaults.
			if (item.hasFactory == 0) {
				((RadioButton) findViewById(R.id.rbtn_factory_n)).setChecked(true);
				((RadioButton) findViewById(R.id.rbtn_factory_y)).setChecked(false);
				linear_hasFactory.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(item.getFactoryphoto())) {
				// The server returns factory photos as one comma-separated string, e.g.
				// "a.jpg,b.jpg" becomes two mData entries.
				String[] photos = item.getFactoryphoto().split(",");
				for (String photo : photos) {
					mData.add(photo);
				}
			}
			adapter.notifyDataSetChanged(mData);

			if (!TextUtils.isEmpty(item.address))
				findViewById(R.id.tv_address_hint).setVisibility(View.GONE);
			tv_address.setText(item.address);
			tv_factory_name.setText(item.factoryName);
		}
	}

	/**
	 * Dispatches every clickable view: photo slots, location, terms link and the submit button,
	 * which validates and then starts uploads.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_auth_front:
			// 身份证正面

			bitmapType = BITMAP_FRONT;
			showDialog();
			break;
		case R.id.tv_auth_back:
			bitmapType = BITMAP_BACK;
			// 身份证反面
			showDialog();
			break;
		case R.id.iv_factory_qa:
			// 厂房
			bitmapType = BITMAP_FACTORY_QA;
			// Factory image views skip the dialog and go straight to the camera permission
			// request.
			cardCapture();
			break;
		case R.id.iv_factory_pr:
			bitmapType = BITMAP_FACTORY_PR;
			cardCapture();
			break;
		case R.id.iv_factory_wk:
			bitmapType = BITMAP_FACTORY_WK;
			cardCapture();
			break;
		case R.id.linear_location:
			// 定位
			PermissionGen
					.with(ApplyAuthActivity.this)
					.addRequestCode(400)
					.permissions(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
					.request();
			break;
		case R.id.ic_getLocation:
			// 定位
			PermissionGen
					.with(ApplyAuthActivity.this)
					.addRequestCode(400)
					.permissions(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
					.request();
			break;
		case R.id.tv_register_service:
			// 服务条款
			Intent intent = new Intent(ApplyAuthActivity.this,
					GeneralWebActivity.class);
			intent.putExtra("url",
					"http://www.app-host.example/mobile/common/shouxin");
			intent.putExtra("name", "服务条款");
			startActivity(intent);
			break;
		// Checks run in a fixed order, and the first failure shows a toast and returns; work years
		// are required only for type 0, and the ID length must be 15 to 18 inclusive, so 14 fails
		// and 18 passes.
		case R.id.btn_next:
			name = et_auth_name.getText().toString().trim();
			id = et_auth_id.getText().toString().trim();
			address_factory = tv_address.getText().toString().trim();
			factory_name = tv_factory_name.getText().toString().trim();
			work_year = et_auth_year.getText().toString().trim();

			if (TextUtils.isEmpty(name)) {
				ToastUtil.toastShow(this, "请输入真实姓名");
				return;
			}
			if(name.length()<2){
                ToastUtil.toastShow(this,getResources().getString(R.string.please_input_right_name));
                return;
		    }
			if (type == 0 && TextUtils.isEmpty(work_year)) {
				ToastUtil.toastShow(this, "请输入从业时间");
				return;
			}
			if (TextUtils.isEmpty(id)) {
				ToastUtil.toastShow(this, "请输入身份证号");
				return;
			}
			if (id.length() < 15 || id.length() > 18) {
				ToastUtil.toastShow(this, "请输入正确的身份证号");
				return;
			}
			if (TextUtils.isEmpty(image_front)) {
				ToastUtil.toastShow(this, "请添加身份证正面照");
				return;
			}
			if (TextUtils.isEmpty(image_back)) {
				ToastUtil.toastShow(this, "请添加身份证反面照");
				return;
			}
			// Factory name, address and at least one factory photo are required only when
			// hasFactory is 1.
			if (hasFactory == 1) {
				if (TextUtils.isEmpty(factory_name)) {
					ToastUtil.toastShow(this, "请填写厂名");
					return;
				}
				if (TextUtils.isEmpty(address_factory)) {
					ToastUtil.toastShow(ApplyAuthActivity.this, "请获取厂地位置");
					return;
				}
				if (mData.size() == 0) {
					ToastUtil.toastShow(this, "请添加厂地照片");
					return;
				}
			}
			//服务条款
			if (!checkbox_auth.isChecked()) {
				ToastUtil.toastShow(this, "请同意服务条款");
				return;
			}
			sendPic();
			break;
		}
	}

	/**
	 * The dialog is built once and reused; its listener and text size are set again on every call.
	 */
	private void showDialog() {
		if (imageDialog == null) {
			imageDialog = new DialogiOS(this).setTitles(imagetitles);
		}
		imageDialog.setTextSize(16)
				.setOnItemClickListener(new DialogiOS.OnDialogItemClickListener() {
					@Override
					public void onItemClick(int position, String str) {
						switch (position) {
						case 0:
							cardCapture();
							break;
						case 1:
							// Request code 200 leads to imageSuccess, which opens the multi-image
							// picker.
							PermissionGen
									.with(ApplyAuthActivity.this)
									.addRequestCode(200)
									.permissions(
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
									.request();
							break;
						}
					}
				}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored, so a cancelled shot keeps the previous images.
		if (resultCode == RESULT_OK) {
			BitmapFactory.Options options = null;
			switch (requestCode) {
			// inSampleSize 4 decodes a quarter of the width and height, e.g. 4000x3000 becomes
			// 1000x750, and the bitmap is then rotated by the angle read from the file.
			case REQUEST_CODE_CAMERA_ID:
				if (!TextUtils.isEmpty(imgPath)) {
					// The media scan makes the new photo visible to other gallery apps.
					MediaScannerUtils.mediaScan(ApplyAuthActivity.this, imgPath);
					options = new BitmapFactory.Options();
					options.inSampleSize = 4;
					int degree = ImageUtils.getBitmapDegree(imgPath);
					Bitmap oldbitmap = BitmapFactory.decodeFile(imgPath,
							options);
					Bitmap bitmap = ImageUtils.rotateBitmapByDegree(oldbitmap,
							degree);
					Drawable drawable = new BitmapDrawable(getResources(),
							bitmap);
					drawable.setBounds(0, 0,
							compoundDrawable.getMinimumWidth(),
							compoundDrawable.getMinimumHeight());
					switch (bitmapType) {
					case BITMAP_FRONT:
						tv_auth_front.setCompoundDrawables(null,
								drawable,
								null,
								null);
						image_front = imgPath;
						break;
					case BITMAP_BACK:
						tv_auth_back.setCompoundDrawables(null,
								drawable,
								null,
								null);
						image_back = imgPath;
						break;
					}
				}
				break;
			// Only the first selected path is used, and it goes to the slot named by bitmapType.
			case REQUEST_CODE_PICK_IMAGE_ID:
				ArrayList<String> list = data
						.getStringArrayListExtra("select_result");
				options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeFile(list.get(0), options);
				if (bitmapType == BITMAP_FRONT) {
					Drawable drawable = new BitmapDrawable(getResources(),
							bitmap);
					drawable.setBounds(0, 0,
							compoundDrawable.getMinimumWidth(),
							compoundDrawable.getMinimumHeight());
					tv_auth_front.setCompoundDrawables(null,
							drawable,
							null,
							null);
					image_front = list.get(0);
				} else if (bitmapType == BITMAP_BACK) {
					Drawable drawable = new BitmapDrawable(getResources(),
							bitmap);
					drawable.setBounds(0, 0,
							compoundDrawable.getMinimumWidth(),
							compoundDrawable.getMinimumHeight());
					tv_auth_back
							.setCompoundDrawables(null, drawable, null, null);
					image_back = list.get(0);
				}
				break;
			// Picker results are appended, so existing factory photos are kept.
			case PickImageAdapter.REQUEST_CODE_PICK_IMAGE:
				if (data != null) {
					mData.addAll(data
							.getStringArrayListExtra("select_result"));
					adapter.notifyDataSetChanged(mData);
				}
				break;
			// Camera shots for factory photos arrive here because doSomething uses this code when
			// bitmapType is 4 or more.
			case PickImageAdapter.REQUEST_CODE_CAMERA:
				Log.e(imgPath);
				if (!TextUtils.isEmpty(imgPath)) {
					MediaScannerUtils.mediaScan(ApplyAuthActivity.this, imgPath);
					mData.add(imgPath);
					adapter.notifyDataSetChanged(mData);
				}
				 
				break;
			}
		}
	}

	/**
	 * Always returns through PickImageAdapter.REQUEST_CODE_CAMERA, so its result is added to the
	 * factory grid; it is called from cameraSuccess.
	 */
	private void capture() {
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getApplicationContext(), "请插入SD卡",
					Toast.LENGTH_LONG).show();
			return;
		}
		initImgSavePath();
		// Each shot gets a unique name from the current time in milliseconds inside the directory
		// set by initImgSavePath.
		imgPath = dir + "/" + System.currentTimeMillis() + ".jpg";
		Uri uri = Uri.fromFile(new File(imgPath));
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, PickImageAdapter.REQUEST_CODE_CAMERA);
	}

	// 拍照
	private void cardCapture() {
		PermissionGen
				.with(ApplyAuthActivity.this)
				.addRequestCode(300)
				.permissions(
                        Manifest.permission.CAMERA,
		                Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.request();
	}

	/**
	 * Set by initImgSavePath, which must run before imgPath is built from it.
	 */
	private File dir;

	private void initImgSavePath() {
		String stringPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/YG/";
		dir = new File(stringPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Forwards the results so PermissionGen calls the method annotated with the matching request
	 * code.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		PermissionGen.onRequestPermissionsResult(ApplyAuthActivity.this,
				requestCode, permissions, grantResults);
	}


	/**
	 * The request code decides where the shot lands: bitmapType 2 or 3 uses REQUEST_CODE_CAMERA_ID
	 * for the ID previews, while 5, for example, uses the factory camera code and goes to mData.
	 */
	@PermissionSuccess(requestCode = 300)
	public void doSomething() {
		AppLog.redLog("sk", "doSomething");
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getApplicationContext(), "请插入SD卡",
					Toast.LENGTH_LONG).show();
			return;
		}
		initImgSavePath();
		imgPath = dir + "/" + System.currentTimeMillis() + ".jpg";
		Uri uri = Uri.fromFile(new File(imgPath));
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, bitmapType >= BITMAP_FACTORY_QA ? PickImageAdapter.REQUEST_CODE_CAMERA : REQUEST_CODE_CAMERA_ID);
	}

	@PermissionFail(requestCode = 300)
	private void doFailSomething() {
		Toast.makeText(ApplyAuthActivity.this, "未获得权限，请重新授权",
				Toast.LENGTH_SHORT).show();

	}

	@PermissionSuccess(requestCode = 100)
	public void cameraSuccess() {
		capture();
	}

	@PermissionFail(requestCode = 100)
	private void cameraFail() {
		Toast.makeText(ApplyAuthActivity.this, "未获得权限，请重新授权",
				Toast.LENGTH_SHORT).show();

	}

	@PermissionSuccess(requestCode = 200)
	public void imageSuccess() {
		chooseImage();
	}

	@PermissionFail(requestCode = 200)
	private void imageFail() {
		Toast.makeText(ApplyAuthActivity.this, "未获得权限，请重新授权",
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Starts a location fix; on success it records latitude, longitude and address, and hides the
	 * empty-address hint.
	 */
	@PermissionSuccess(requestCode = 400)
	public void locationSuccess() {
		BaiduUtils.getInstance().initBaidu(this, new BaiduUtils.BaiduLocationListener() {

			@Override
			public void onSuccess(BDLocation location) {
				findViewById(R.id.tv_address_hint).setVisibility(View.GONE);
				factoryLatitude = location.getLatitude();
				factoryLongitude = location.getLongitude();
				address_factory = location.getAddrStr();
				// A leading two-character country name is removed, so an address starting with it
				// shows only the part after it.
				if("中国".equals(address_factory.subSequence(0, 2)))
					address_factory =(String)address_factory
							.subSequence(2, address_factory.length());
				tv_address.setText(address_factory);

			}

			@Override
			public void onFail() {
				// The hint comes back only if no address was obtained earlier, so a failed retry
				// keeps the old address.
				if (TextUtils.isEmpty(address_factory))
					findViewById(R.id.tv_address_hint).setVisibility(
							View.VISIBLE);
				Toast.makeText(ApplyAuthActivity.this, "定位失败，请在信号良好的地方重新获取",
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	@PermissionFail(requestCode = 400)
	private void locationFail() {
		Toast.makeText(ApplyAuthActivity.this, "未获得权限，请重新授权",
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * Lets the user add only as many photos as remain of eight, e.g. with 3 in mData the picker
	 * allows 5.
	 */
	private void chooseImage() {
		Intent intent = new Intent(ApplyAuthActivity.this,
				MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", false);
		intent.putExtra("select_count_mode", 1);
		// 最大图片选择数量
		intent.putExtra("max_select_count", 8
				- mData.size());
		startActivityForResult(intent,
				PickImageAdapter.REQUEST_CODE_PICK_IMAGE);
	}

	// ------上传图片------
	public ArrayList<String> mSelectPath = new ArrayList<String>();
	/**
	 * Counts finished paths from both the reuse branch and upload callbacks; the submit runs when
	 * it equals mSelectPath.size().
	 */
	int flag = 0;
	String update_front, update_back, update_factory, update_factory_qa,update_factory_pr, update_factory_wk;

	/**
	 * Resets every accumulator first, so pressing submit again after a failed upload starts over.
	 */
	public void sendPic() {
		flag = 0;
		update_front = "";
		update_back = "";
		update_factory_qa = "";
		update_factory_pr = "";
		update_factory_wk = "";
		update_factory = "";
		mSelectPath.clear();
		mSelectPath.add(image_front);
		mSelectPath.add(image_back);
		mSelectPath.addAll(mData);
		if (mSelectPath.size() > 0) {
			ProgressDialog.getInstance().createLoadingDialog(this);
			for (int i = 0; i < mSelectPath.size(); i++) {
				String path = mSelectPath.get(i);
				if (!TextUtils.isEmpty(path)) {
					try {  
					
					// The first segment of the path decides reuse, e.g. "upload/x.jpg" gives
					// "upload", while an absolute local path gives an empty first segment and is
					// uploaded.
					String sub = path.split("/")[0];

					// paths starting with "upload" are already on the server
					if (sub.equals("upload")) {
						if (i == 0)
							update_front = mSelectPath.get(i);
						if (i == 1)
							update_back = mSelectPath.get(i);
						if ( i > 1)
							update_factory += mSelectPath.get(i)
									+ ",";
						flag++;
						// Whichever path finishes last triggers the submit, whether it was reused
						// here or uploaded in uploadPic. With more than two paths at least one
						// factory address was appended, so the trailing comma is dropped, e.g.
						// "a.jpg,b.jpg," becomes "a.jpg,b.jpg".
						if (flag == mSelectPath.size()) {
							//request
							if (flag > 2)
								update_factory = update_factory
										.substring(
												0,
												update_factory
														.length() - 1);
							if(type==1)
								creditSumbit();
							else
							sumbit();
						}

					} else {
						uploadPic(i);

					}
					
					} catch (Exception e) {
						e.printStackTrace();
						uploadPic(i);
					}
					
				}
			}
		}
	}

	
	
	/**
	 * Uploads one path on a main-looper handler, so field updates and the submit run on the UI
	 * thread; msg.what 1 means success, and factory addresses are appended in completion order.
	 */
	private void uploadPic(final int i) {
		ImageUploadUtils.uploadImg(ApplyAuthActivity.this,
				ApiConfig.IMAGE_UPLOAD, i, mSelectPath.get(i),
				ImageUtils.File2Bitmap(mSelectPath.get(i)
						.replace("sdcard://", "")),
				new Handler(getMainLooper()) {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						// On failure the loading dialog is dismissed and flag never reaches the
						// total, so no submit happens until the user tries again.
						if (msg.what != 1) {
							ToastUtil.toastShow(ApplyAuthActivity.this,
									"图片上传失败");
							ProgressDialog.getInstance().dismissDialog();
							return;
						} else {
							PictureEntity upload = (PictureEntity) msg.obj;
							if (msg.arg1 == 0)
								update_front = upload.getContent()
										.getAddress();
							if (msg.arg1 == 1)
								update_back = upload.getContent().getAddress();
							if (msg.arg1 > 1)
								update_factory += upload
										.getContent().getAddress()
										+ ",";
							
							flag++;
							if (flag == mSelectPath.size()) {
								//request
								if (flag > 2)
									update_factory = update_factory
											.substring(
													0,
													update_factory
															.length() - 1);
								if(type==1)
									creditSumbit();
								else
								sumbit();
							}
							
						}
					}
				});
	}


	/**
	 * Sends the authentication form with the uploaded addresses; on success it opens
	 * AuthResultActivity with the returned content and closes this screen.
	 */
	private void sumbit() {
		MineApi.getInstance().applyForAuth(ApplyAuthActivity.this, name,
				work_year, id, "", update_front, update_back, hasFactory,
                address_factory, update_factory, update_factory_qa,update_factory_pr,update_factory_wk, factory_name,
                factoryLatitude, factoryLongitude,
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						Log.e("update_front:"+update_front);
						Log.e("update_back:"+update_back);
						Log.e("update_factory:"+update_factory);
						Log.e("update_factory_qa:"+update_factory_qa);
						Log.e("update_factory_pr:"+update_factory_pr);
						Log.e("update_factory_wk:"+update_factory_wk);
					 
							// The success object is cast to AuthResultEntity, so the callback
							// relies on the API returning that type for this request.
							AuthResultEntity.Content entity = ((AuthResultEntity) object)
									.getContent();
							Intent intent = new Intent(
									ApplyAuthActivity.this,
									AuthResultActivity.class);
							intent.putExtra("item", entity);
							startActivity(intent);
							finish();
						 
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(ApplyAuthActivity.this,
								getString(R.string.net_error));

					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(ApplyAuthActivity.this, msg);

					}
				});
	}

	
	
	/**
	 * 信用额度
	 */
	private void creditSumbit() {
		// Sends only name, ID number, the two ID image addresses and the account phone; factory
		// data and work years are not part of this request.
		MineApi.getInstance().applyCredit(ApplyAuthActivity.this, name,
				id, "", update_front, update_back,
				 AccountConfig.getAccountPhone(),
				new BaseApi.RequestCallBack() {

					@Override
					public void onSuccess(int code, String msg, Object object) {
						// Finishes the open credit screen and starts a new one.
						if (CreditAmountActivity.instance != null) {
							CreditAmountActivity.instance.finish();
						}
						Intent intent = new Intent(ApplyAuthActivity.this, CreditAmountActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void onNetworkError() {
						ToastUtil.toastShow(ApplyAuthActivity.this,
								getString(R.string.net_error));

					}

					@Override
					public void onFailure(int code, String msg, Object object) {
						ToastUtil.toastShow(ApplyAuthActivity.this, msg);

					}
				});
	}

}
