/*
 * Collects a used-car listing (photos, type, brand, model, age, price, description, contact, phone
 * and location) and sends it to the server through MissionApi.addSecondDriver. When started with
 * an "isedit" extra of 1, the fields and images are prefilled from a serialized listing item, and
 * its car id is sent with the submission. The type, model and brand pickers return through
 * onActivityResult with request codes 14, 15 and 16. Submitting validates the form, then uploads
 * each image not yet on the server. Each upload handler counts into flag, and once flag equals the
 * image count the addresses are joined with commas and the form is committed.
 */
package com.brabevan.repair.section.mission.secondcar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.commonadapter.PickImageAdapter;
import com.brabevan.repair.general.dialog.ProgressDialog;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.BaiduUtils;
import com.brabevan.repair.general.util.ImageUploadUtils;
import com.brabevan.repair.general.util.ImageUtils;
import com.brabevan.repair.general.util.MediaScannerUtils;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.NoScrollGridView;
import com.brabevan.repair.general.widget.imageselect.MultiImageSelectorActivity;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.entity.PictureEntity;
import com.brabevan.repair.section.home.ListDisplayActivity;
import com.brabevan.repair.section.mine.entity.MyCarResourceEntity;
import com.brabevan.repair.section.mission.CarBrandActivity;
import com.brabevan.repair.section.mission.MissionApi;

import java.io.File;
import java.util.ArrayList;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 二手车源页面
 */
public class ErShouCheActivity extends BaseActivity implements View.OnClickListener {
    private static final int CAREMA = 0X0064;//相机权限码
    private static final int LOCATION = 0x03e6;//位置授权码
    private static final int STROAGE = 0X00C8;//相册权限码
    private NoScrollGridView gv_img_pick;//图片选择
    private PickImageAdapter adapter;
    private TextView tv_choosetype;
    private TextView tv_pinpai;
    private TextView tv_weizhi;

    private EditText et_carAge;//车龄
    private EditText et_money;
    private EditText et_miaosu;
    private EditText et_lianxiren;//联系人
    private EditText et_phone;//联系电话
    /**
     * Folder for camera output, created or reused by initImgSavePath just before each capture.
     */
    private File dir;

    private TextView tv_xinghao;
    /**
     * typeId, brandId and modleId hold ids returned by the pickers or copied from the edited item;
     * submit rejects any that are empty, and picking a new brand resets modleId to an empty
     * string.
     */
    private String typeId;//车辆类型ID
    private String brandId;//品牌id
    private String modleId;//型号id
    private String carAge;//车龄
    private String money;//车辆总额
    private String describe;//描述
    private String address;//地址
    private String contacts;//联系人
    private String contactsPattern;//联系电话

    /**
     * Read once in onCreate, before initView, because initView decides from it whether to prefill
     * the form.
     */
    private int isEdit = 0;//是否是修改， 0是新增  1 是修改
    /**
     * Stays null for a new listing; in edit mode it is the item's car id as text, and it is passed
     * to addSecondDriver either way.
     */
    private String usedCarId;//二手车id

    /**
     * Entries are added in the order images are handled, so already-uploaded ones come first and
     * fresh uploads follow in the order their responses arrive, not in mData order.
     */
    public ArrayList<String> uploadImagePath = new ArrayList();//要上传至后台的图片地址数组
    /**
     * Comma-joined image addresses sent with the form; stays null if uploadImagePath is empty when
     * sumbit runs.
     */
    private String uploadPicUrl;
    private TextView tv_remind;//选择图片提示
    /**
     * Entries begin as local paths; after a successful upload the entry at the same index is
     * replaced by the server address, and uploadImage treats entries starting with "upload" as
     * already uploaded.
     */
    private ArrayList<String> mData = new ArrayList<>();//图片集合
    /**
     * Target file of the latest camera capture, set in capture before the camera starts and read
     * back when REQUEST_CODE_CAMERA returns, since the result intent carries no path.
     */
    private String imgPath;
    /**
     * Reset and recounted on each submit when it differs from mData.size(); when the two are
     * equal, submit goes straight to sumbit.
     */
    int flag = 0;//已处理（已上传）的图片数量

    /**
     * Coordinates come from the edited item or from the latest location fix, and stay 0.0 if
     * neither has happened.
     */
    double latitude;//纬度
    double longitude;//经度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityershouche);
        isEdit = getIntent().getIntExtra("isedit", 0);
        initView();

    }

    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("上传资源");
        TextView title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_right_tv.setText("提交");
        title_right_tv.setOnClickListener(this);
        gv_img_pick = (NoScrollGridView) findViewById(R.id.gv_img_pick);
        // The adapter shares the mData list and gets a limit of 8, the same total that chooseImage
        // uses to cap the gallery picker.
        adapter = new PickImageAdapter(this, mData, 8);
        gv_img_pick.setAdapter(adapter);
        tv_remind = (TextView) findViewById(R.id.tv_remind);
        tv_choosetype = (TextView) findViewById(R.id.tv_choosetype);
        tv_pinpai = (TextView) findViewById(R.id.tv_pinpai);
        tv_xinghao = (TextView) findViewById(R.id.tv_xinghao01);
        tv_weizhi = (TextView) findViewById(R.id.tv_weizhi);
        et_carAge = (EditText) findViewById(R.id.et_carAge);
        et_money = (EditText) findViewById(R.id.et_money);
        et_miaosu = (EditText) findViewById(R.id.et_miaosu);
        et_lianxiren = (EditText) findViewById(R.id.et_lianxiren);
        et_phone = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.rl_leixing).setOnClickListener(this);
        findViewById(R.id.rl_pinpai).setOnClickListener(this);
        findViewById(R.id.rl_xinghao).setOnClickListener(this);
        findViewById(R.id.rl_weizhi).setOnClickListener(this);
        if (isEdit == 1) {// 1为修改，回显已有数据
            tv_remind.setVisibility(View.GONE);
            // In edit mode the "item" extra must hold a MyCarResourceEntity.UsedCarList, because
            // it is cast and read directly.
            MyCarResourceEntity.UsedCarList item = (MyCarResourceEntity.UsedCarList) getIntent().getSerializableExtra("item");
            usedCarId = item.carId + "";
            // carImage is a comma-separated list of stored images; a value with two
            // comma-separated parts gives two entries in mData.
            String[] t = item.carImage.split(",");
            for (int i = 0; i < t.length; i++) {
                mData.add(t[i]);
            }
            adapter.notifyDataSetChanged(mData);
            // The numeric ids are turned into text with + "", so in edit mode they pass the empty
            // checks at submit without the pickers being reopened.
            typeId = item.voitureTypeId + "";
            modleId = item.motorcycleTypeId + "";
            brandId = item.systemBrandId + "";
            latitude = item.latitude;
            longitude = item.longitude;
            address = item.address;
            tv_weizhi.setText(item.address);
            tv_xinghao.setText(item.motorcycleName);
            tv_pinpai.setText(item.brandName);
            tv_choosetype.setText(item.typeName);
            et_money.setText(item.money + "");
            et_miaosu.setText(item.cardescribe);
            et_lianxiren.setText(item.contacts);
            et_phone.setText(item.contactsPattern);
            et_carAge.setText(item.userAge + "");


        }


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv://提交
                // All five text fields are copied into fields first, so uploadImage, sumbit and
                // commit use the values as they stood at the tap.
                money = et_money.getText().toString().trim();
                describe = et_miaosu.getText().toString().trim();
                contacts = et_lianxiren.getText().toString().trim();
                contactsPattern = et_phone.getText().toString().trim();
                carAge = et_carAge.getText().toString().trim();
                // Checks run in a fixed order, and each failure shows one toast and breaks out of
                // the switch, so only the first missing item is reported.
                if (mData.size() == 0) {
                    ToastUtil.toastShow(this, "请添加车辆图片");
                    break;
                }
                if (TextUtils.isEmpty(typeId)) {
                    ToastUtil.toastShow(this, "请选择车辆类型");
                    break;
                }
                if (TextUtils.isEmpty(brandId)) {
                    ToastUtil.toastShow(this, "请选择车品牌");
                    break;
                }
                if (TextUtils.isEmpty(modleId)) {
                    ToastUtil.toastShow(this, "请选择车辆型号");
                    break;
                }
                if (TextUtils.isEmpty(carAge)) {
                    ToastUtil.toastShow(this, "请填写车辆年限");
                    break;
                }
                if (TextUtils.isEmpty(money)) {
                    ToastUtil.toastShow(this, "请填写车辆售价");
                    break;
                }
                if (TextUtils.isEmpty(contacts)) {
                    ToastUtil.toastShow(this, "请填写联系人");
                    break;
                }
                if (TextUtils.isEmpty(contactsPattern)) {
                    ToastUtil.toastShow(this, "请填写联系人手机号");
                    break;
                }
                if (!StringUtils.isPhone(contactsPattern)) {
                    ToastUtil.toastShow(this, StringUtils.getString(this, R.string.please_input_right_phone));
                    break;
                }
                // address is set only by a location fix or by the edited item, so a new listing
                // needs a tap on the location row before it can be submitted.
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.toastShow(this, "请选择当前位置");
                    break;
                }
                // Either submits at once or starts uploads, and the last counted upload then
                // submits the form.
                uploadImage();
                break;
            case R.id.rl_leixing://类型
                Intent intent = new Intent();
                intent.setClass(this, ListDisplayActivity.class);
                intent.putExtra("display", Constant.DISPLAY.CARTYPE);
                // The current type id goes along under "item_text"; the choice comes back in
                // onActivityResult under code 14.
                intent.putExtra("item_text", typeId);
                startActivityForResult(intent, 14);
                break;
            case R.id.rl_pinpai://品牌
                Intent intent1 = new Intent();
                intent1.setClass(this, CarBrandActivity.class);
                startActivityForResult(intent1, 16);
                break;
            case R.id.rl_xinghao://型号
                // The model list is requested with the brand id, so it stays blocked until a brand
                // is chosen.
                if (TextUtils.isEmpty(brandId)) {
                    ToastUtil.toastShow(this, "请选择车辆品牌");
                    break;
                }
                Intent intent2 = new Intent();
                intent2.setClass(this, ListDisplayActivity.class);
                intent2.putExtra("display", Constant.DISPLAY.CARMODLE);
                intent2.putExtra("item_text", modleId);
                intent2.putExtra("item_textbrandid", brandId);
                startActivityForResult(intent2, 15);
                break;
            case R.id.rl_weizhi:
                // Location is fetched only after PermissionGen reports the grant through
                // locationSuccess; a denial reaches locationFail.
                PermissionGen.with(this)
                        .addRequestCode(LOCATION)
                        .permissions(
                                "android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.ACCESS_COARSE_LOCATION")
                        .request();
                break;


        }
    }

    private void commit() {
        // Sends every collected value together with usedCarId and the coordinates; on success the
        // activity finishes and returns to the caller.
        MissionApi.getInstance().addSecondDriver(this, usedCarId, uploadPicUrl, typeId,
                brandId, modleId, money, describe, address,
                contacts, carAge, contactsPattern, latitude, longitude, 0, new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        ErShouCheActivity.this.finish();
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled picker or camera leaves every field unchanged.
        if (resultCode == -1) {
            switch (requestCode) {
                case 14://车辆类型
                    tv_choosetype.setText(data.getStringExtra("item_text"));
                    typeId = data.getStringExtra("item_id");
                    break;
                case 15://车辆型号
                    tv_xinghao.setText(data.getStringExtra("item_text"));
                    modleId = data.getStringExtra("item_id");
                    break;
                // A new brand makes the chosen model invalid, so the model text and id are
                // cleared, and submit fails the model check until a model is picked again.
                case 16:// 品牌选择
                    tv_pinpai.setText(data.getStringExtra("item_text"));
                    brandId = data.getStringExtra("item_id");
                    tv_xinghao.setText("");
                    modleId = "";
                    break;
                // Paths returned under "select_result" are appended after the images already held,
                // and the hint hides once any image exists.
                case PickImageAdapter.REQUEST_CODE_PICK_IMAGE://相册选图
                    if (data != null) {
                        mData.addAll(data.getStringArrayListExtra("select_result"));
                        adapter.notifyDataSetChanged(mData);
                        if (mData.size() > 0) {
                            tv_remind.setVisibility(View.GONE);
                        }
                    }
                    break;
                // The file is scanned so the new photo shows up in the media store before it is
                // added to the grid.
                case PickImageAdapter.REQUEST_CODE_CAMERA://拍照
                    AppLog.redLog("sk", imgPath);
                    if (!TextUtils.isEmpty(imgPath)) {
                        MediaScannerUtils.mediaScan(this, imgPath);
                        mData.add(imgPath);
                        adapter.notifyDataSetChanged(mData);
                        if (mData.size() > 0) {
                            tv_remind.setVisibility(View.GONE);
                        }
                    }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadImage() {
        // flag counts images already handled, so equality means nothing is left to upload and the
        // form is submitted straight away. Otherwise the list of addresses is rebuilt from every
        // image; those uploaded before (now held as server addresses) are kept without a new upload.
        if (flag != mData.size()) {
            uploadImagePath.clear();
            flag = 0;
            for (int i = flag; i < mData.size(); i++) {
                if (mData.get(i).substring(0, 6).equals("upload")) {//上传过得图就不上传了
                    flag++;
                    uploadImagePath.add(mData.get(i));

                    // For example, with three images that all start with "upload", flag reaches 3
                    // inside the loop and sumbit runs here; with two uploaded and one local, the
                    // loop stops at 2 and the upload handler brings it to 3.
                    if (flag == mData.size()) {
                        sumbit();
                    }
                } else {
                    Bitmap bitmap = ImageUtils.File2Bitmap(mData.get(i).replace("sdcard://", ""));
                    commitCarImg(bitmap, i);
                }

            }
        } else {
            sumbit();
        }

    }

    private void sumbit() {
        StringBuffer picUrl = new StringBuffer();
        // For example, entries "x" and "y" build "x,y," and the trailing comma is cut, giving
        // "x,y".
        if (uploadImagePath.size() > 0) {
            for (int i = 0; i < uploadImagePath.size(); i++) {
                picUrl.append(uploadImagePath.get(i) + ",");
                Log.e(picUrl.toString());
            }
            uploadPicUrl = picUrl.substring(0, picUrl.length() - 1).toString();

        }
        // Runs even when no address was collected, in which case uploadPicUrl keeps its earlier
        // value.
        commit();
    }


    //上传车辆图片
    public void commitCarImg(final Bitmap bitmap, final int index) {
        // A loading dialog is requested for each upload started; it is dismissed when the final
        // counted success calls sumbit, or on any failure.
        ProgressDialog.getInstance().createLoadingDialog(this);
        ImageUploadUtils.uploadImg(this, ApiConfig.IMAGE_UPLOAD, index, "car.jpeg", bitmap, new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.e(msg.toString());
                // what == 1 means success, with a PictureEntity in obj whose content holds the
                // stored address.
                if (msg.what == 1) {
                    Log.e("上传成功");
                    flag++;
                    PictureEntity pictureEntity = (PictureEntity) msg.obj;
                    uploadImagePath.add(pictureEntity.getContent().getAddress());
                    // Writing the server address back into mData makes a later submit count this
                    // image as uploaded instead of sending it again.
                    mData.set(index, pictureEntity.getContent().getAddress());
                    if (flag == mData.size()) {
                        ProgressDialog.getInstance().dismissDialog();
                        sumbit();
                    }
                } else {
                    // A failed upload does not raise flag, so sumbit is not reached; tapping
                    // submit again rebuilds the list and retries the images still held as local
                    // paths.
                    ToastUtil.toastShow(ErShouCheActivity.this, "图片上传失败");
                    ProgressDialog.getInstance().dismissDialog();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionGen, which calls the method annotated with the matching
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = LOCATION)
    public void locationSuccess() {
        initBaidu();
    }

    @PermissionFail(requestCode = LOCATION)
    private void locationFail() {
        Toast.makeText(this, "定位未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }

    private void initBaidu() {
        BaiduUtils.getInstance().initBaidu(this, new BaiduUtils.BaiduLocationListener() {
            @Override
            public void onSuccess(BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                address = bdLocation.getAddrStr();
                // getAddrStr may begin with the two-character country name, which is cut, so
                // "中国X省" becomes "X省".
                if (address != null && address.startsWith("中国")) {
                    address = address.substring(2);
                }
                AppLog.redLog("定位", address);
                tv_weizhi.setText(address);

            }

            @Override
            public void onFail() {
                Toast.makeText(ErShouCheActivity.this, "定位失败，请在信号良好的地方重新获取", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //    相机权限获得
    @PermissionSuccess(requestCode = CAREMA)
    public void caremaSuccse() {
        // Reached only after the camera grant, so capture can assume permission.
        capture();
    }


    @PermissionFail(requestCode = CAREMA)
    private void caremaFail() {
        Toast.makeText(this, "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }


    //    相册权限获得
    @PermissionSuccess(requestCode = STROAGE)
    public void imageSuccess() {
        // Reached only after the storage grant.
        chooseImage();


    }

    @PermissionFail(requestCode = STROAGE)
    private void imageFail() {
        Toast.makeText(this, "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }


    private void capture() {
        // The photo is written to external storage, so if no card is mounted no intent starts and
        // imgPath keeps its previous value.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            initImgSavePath();
            // The millisecond timestamp gives each capture its own file name, so later photos do
            // not overwrite earlier ones.
            imgPath = dir + "/" + System.currentTimeMillis() + ".jpg";
            Uri imageUri = Uri.fromFile(new File(imgPath));//指定图片输出地址
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//启动照相意图
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//将拍取的照片保存到指定URI
            startActivityForResult(intent, PickImageAdapter.REQUEST_CODE_CAMERA);
        } else {
            Toast.makeText(getApplicationContext(), "请插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    private void initImgSavePath() {
        // Photos go to a "YG" folder at the root of external storage, which is created if missing.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YG/";
        dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Limits a gallery selection to the slots left out of 8; with 3 images already held, the
     * picker allows 5 more.
     */
    private void chooseImage() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", false);

        // selection mode
        intent.putExtra("select_count_mode", 1);

        // max select image amount
        intent.putExtra("max_select_count", 8 - mData.size());

        startActivityForResult(intent, PickImageAdapter.REQUEST_CODE_PICK_IMAGE);
    }
}
