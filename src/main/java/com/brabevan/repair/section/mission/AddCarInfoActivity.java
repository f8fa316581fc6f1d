/*
 * Collects a vehicle's type, brand, model, frame and engine numbers and a cropped photo, then
 * registers the vehicle through MissionApi.addCar. The type, brand and model are chosen in child
 * activities started for result with request codes 14, 16 and 15. onActivityResult copies each
 * returned "item_text" into a label and each "item_id" into a field. The photo goes from a
 * two-item dialog, through PermissionGen requests, to ImageUtils, then to the system crop activity
 * (4096), whose bitmap is kept. On submit the bitmap is uploaded first, and the form is sent only
 * with the address that comes back.
 */
package com.brabevan.repair.section.mission;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.utils.Log;
import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.dialog.ProgressDialog;
import com.brabevan.repair.general.helper.log.AppLog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.ImageUploadUtils;
import com.brabevan.repair.general.util.ImageUtils;
import com.brabevan.repair.general.util.MediaScannerUtils;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.dialog.DialogiOS;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.entity.PictureEntity;
import com.brabevan.repair.section.home.ListDisplayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class AddCarInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_car_type;
    private TextView tv_car_brand;
    private TextView tv_car_model;
    private EditText et_car_num;
    private EditText et_engine_num;
    private EditText et_car_name;
    private EditText et_car_owenr_phone;
    private ImageView iv_car_image;
    /**
     * Ids returned as "item_id" by the pickers; submit requires each to be non-empty, and a new
     * brand result resets modleId to "".
     */
    private String typeId;
    private String brandId;
    private String modleId;
    /**
     * Replaced wholesale by the picker's "select_result" list in request 1024; only its first
     * entry is used.
     */
    public ArrayList<String> mSelectPath = new ArrayList<>();
    private String imgPath;
    /**
     * Cropped image from request 4096; submit goes on to the upload only while this is non-null.
     */
    private Bitmap bitmap;
    private DialogiOS imageDialog;
    private List<String> imagetitles = Arrays.asList("拍照", "从相册选择");
    /**
     * Request codes that PermissionGen matches against the annotated success and fail methods
     * below.
     */
    private static final int PermissionCamera = 100;//请求码
    private static final int PermissionImage = 200;//请求码
    private int permissionType;
    private RelativeLayout rl_addcar_nopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);

        initData();
        initUI();

    }

    private void initData() {



    }

    private void initUI() {
        getExtra();
        initToolbar();
        rl_addcar_nopic = (RelativeLayout) findViewById(R.id.rl_addcar_nopic);
        iv_car_image = (ImageView) findViewById(R.id.iv_car_image);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        tv_car_brand = (TextView) findViewById(R.id.tv_car_brand);
        tv_car_model = (TextView) findViewById(R.id.tv_car_model);

        et_car_num = (EditText) findViewById(R.id.et_car_num);
        et_engine_num = (EditText) findViewById(R.id.et_engine_num);
        et_car_name = (EditText) findViewById(R.id.et_car_name);
        et_car_owenr_phone = (EditText) findViewById(R.id.et_car_owenr_phone);
        findViewById(R.id.linear_car_type).setOnClickListener(this);
        findViewById(R.id.linear_car_brand).setOnClickListener(this);
        findViewById(R.id.linear_car_model).setOnClickListener(this);
        findViewById(R.id.tv_sumbit).setOnClickListener(this);
        findViewById(R.id.tv_car_example).setOnClickListener(this);
        findViewById(R.id.rl_addcar_nopic).setOnClickListener(this);

    }

    private void getExtra() {

    }

    private void initToolbar() {
        ((TextView) findViewById(R.id.title_name)).setText("添加车辆信息");

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelled results are ignored, so earlier selections and the image stay. Within
        // RESULT_OK, cases 14 to 16 read extras without a null check, so those pickers must return
        // an intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 14:
                    tv_car_type.setText(data.getStringExtra("item_text"));
                    typeId = data.getStringExtra("item_id");
                    break;
                case 15:
                    tv_car_model.setText(data.getStringExtra("item_text"));
                    modleId = data.getStringExtra("item_id");
                    break;
                case 16:
                    tv_car_brand.setText(data.getStringExtra("item_text"));
                    brandId = data.getStringExtra("item_id");
                    // The model picker is started with brandId, so picking a brand clears the
                    // model label and id, and the model must be picked again.
                    tv_car_model.setText("");
                    modleId="";

                    break;
                case 1024:
                    if (data != null) {
                        mSelectPath = data.getStringArrayListExtra("select_result");
                        File file = new File(mSelectPath.get(0).replace("sdcard://", ""));
                        Uri uri = Uri.fromFile(file);
                        cut(uri);
                    }
                    break;
                case 2048:
                    // Uses the path ImageUtils recorded for the camera shot; an empty path skips
                    // both scanning and cropping.
                    if (!TextUtils.isEmpty(ImageUtils.getInstance().imgPath)) {

                        //插入图片到系统相册
                        MediaScannerUtils.mediaScan(this, ImageUtils.getInstance().imgPath);
                        File file = new File(ImageUtils.getInstance().imgPath);
                        Uri uri = Uri.fromFile(file);
                        cut(uri);
                    }
                    // falls through to the crop result handling
                case 4096:

                    // The crop was started with return-data true, so the cropped bitmap arrives in
                    // the "data" extra; if that extra is missing, bitmap becomes null and submit
                    // asks for a picture again.
                    if (data != null) {
                        bitmap = data.getParcelableExtra("data");
                        iv_car_image.setImageBitmap(bitmap);
                    }
                    break;
            }


        }
    }

    public void cut(Uri mUri) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(mUri, "image/*");
        intent.putExtra("crop", "true");
        // Devices whose Build.MODEL contains this string get a different aspect pair; all others
        // get a 1:1 crop.
        if (Build.MODEL.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }

        // The crop comes back as a 200 by 200 bitmap inside the result intent, which is what case
        // 4096 reads.
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 4096);
    }
    public void chooseImages() {
        // The dialog is built once, but the text size and item listener are set again on each
        // call, replacing the earlier listener; position 0 follows the first title and 1 the
        // second.
        if (imageDialog == null) {
            imageDialog = new DialogiOS(this).setTitles(imagetitles);
        }
        imageDialog.setTextSize(16).setOnItemClickListener(new DialogiOS.OnDialogItemClickListener() {
            @Override
            public void onItemClick(int position, String paramName) {
                switch (position) {
                    case 0:
                        capture();
                        break;
                    case 1:
                        chooseImage();
                        break;
                }

            }
        }).show();
    }


    private void capture() {
        // Only asks for the permission; the capture itself starts in cameraSuccess once
        // PermissionGen reports it granted.
        PermissionGen.with(this).addRequestCode(PermissionCamera)
                .permissions(
                        android.Manifest.permission.CAMERA

                )
                .request();
    }

    private void chooseImage() {

        PermissionGen.with(this).addRequestCode(PermissionImage)
                .permissions(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE

                )
                .request();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Hands the system result to PermissionGen, which calls the @PermissionSuccess or
        // @PermissionFail method whose requestCode matches.
        PermissionGen.onRequestPermissionsResult(AddCarInfoActivity.this, requestCode, permissions, grantResults);

    }

    @PermissionSuccess(requestCode = PermissionCamera)
    public void cameraSuccess() {
        AppLog.redLog("sk", "cameraSuccess");

        ImageUtils.getInstance().capture(this);
    }

    @PermissionFail(requestCode = PermissionCamera)
    private void cameraFail() {
        AppLog.redLog("sk", "cameraFail");
        Toast.makeText(this, "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();

    }

    @PermissionSuccess(requestCode = PermissionImage)
    public void imageSuccess() {
        AppLog.redLog("sk", "imageSuccess");

        ImageUtils.getInstance().chooseImage(this, 0);
    }

    @PermissionFail(requestCode = PermissionImage)
    private void imageFail() {
        AppLog.redLog("sk", "imageFail");
        Toast.makeText(this, "未获得权限，请重新授权", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_addcar_nopic:
                chooseImages();
                break;
            case R.id.linear_car_type:
                intent.setClass(this, ListDisplayActivity.class);
                intent.putExtra("display", Constant.DISPLAY.CARTYPE);
                // The current typeId is sent under "item_text"; it is null before the first pick.
                intent.putExtra("item_text", typeId);
                startActivityForResult(intent, 14);
                break;
            case R.id.linear_car_brand:
                intent.setClass(this, CarBrandActivity.class);
                startActivityForResult(intent,16);
                break;
            case R.id.linear_car_model:
                // The model list is requested with brandId, so it is refused with a toast until a
                // brand is chosen.
                if (TextUtils.isEmpty(brandId)){
                    ToastUtil.toastShow(this,"请选择车辆品牌");
                    return;
                }
                intent.setClass(this, ListDisplayActivity.class);
                intent.putExtra("display", Constant.DISPLAY.CARMODLE);
                intent.putExtra("item_text", modleId);
                intent.putExtra("item_textbrandid", brandId);
                startActivityForResult(intent, 15);
                break;
            case R.id.tv_car_example:
                MyDialog myDialog = new MyDialog();
                myDialog.setCallBack(new MyDialog.DialogCallBack() {

                    @Override
                    public void handle() {

                    }

                    @Override
                    public void cancelHandle() {

                    }
                });
                // Shows a sample frame and engine number; both callbacks are empty and the cancel
                // button is hidden, so the dialog only informs.
                myDialog.showDialog(this,"车架号：1606020\n"+"发动机编号：D9166005752");
                myDialog.setCancleGone();

                break;
            case R.id.tv_sumbit:
                // Both numbers are trimmed, so input of only spaces counts as empty.
                String carNum = et_car_num.getText().toString().trim();
                String engineNum = et_engine_num.getText().toString().trim();

                // Checks run in a fixed order and only the first failure is shown: with type and
                // brand set but no model, the toast asks for the model even if the numbers are
                // also empty. The image is checked last, and only a non-null bitmap reaches
                // commitCarImg.
                if (TextUtils.isEmpty(typeId)){
                    ToastUtil.showLong(this, "请选择车辆类型");
                }
                else if (TextUtils.isEmpty(brandId)){
                    ToastUtil.showLong(this, "请选择车辆品牌");
                }
                else if (TextUtils.isEmpty(modleId)){
                    ToastUtil.showLong(this, "请选择车辆型号");
                }
                else if (TextUtils.isEmpty(carNum)) {
                    ToastUtil.showLong(this, "请输入车架号");
                }else if (TextUtils.isEmpty(engineNum)) {
                    ToastUtil.showLong(this, "请输入发动机号");
                } else if (bitmap != null) {
                    commitCarImg(bitmap, carNum, engineNum);
                } else {
                    ToastUtil.showLong(this, "请添加车辆图片");
                }
                break;
        }

    }
   public void commitCarImg(Bitmap bitmap, final String carNum, final String engineNum) {
        ProgressDialog.getInstance().createLoadingDialog(this);
        ImageUploadUtils.uploadImg(this, ApiConfig.IMAGE_UPLOAD, 0, "car.jpeg", bitmap,
                new Handler(getMainLooper()) {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // A what of 1 marks a good upload with a PictureEntity in obj; any other
                        // value is treated as failure.
                        if (msg.what == 1) {
                            Log.e("上传成功");
                            //获取服务器返回的url地址
                            PictureEntity entity = (PictureEntity) msg.obj;
                            final String address = entity.getContent().getAddress();
                            // Without Constant.memberId the form is not sent; the dialog is
                            // dismissed and the case is only logged, with no message to the user.
                            if (TextUtils.isEmpty(Constant.memberId)){
                                Log.e("memberid为空");
                                ProgressDialog.getInstance().dismissDialog();
                            }else {
                                sumbit(address, carNum, engineNum, Constant.memberId);
                            }

                        } else {
                            ToastUtil.toastShow(AddCarInfoActivity.this,"图片上传失败");
                            ProgressDialog.getInstance().dismissDialog();
                        }
                    }
                });
    }

    private void sumbit(String imgurl, String carNum, String engineNum, String carerId) {
        // typeId, brandId and modleId are read from the fields at call time, so they hold the
        // latest picker results.
        MissionApi.getInstance().addCar(this, imgurl, typeId, brandId, modleId, carNum, engineNum, carerId,
                new BaseApi.RequestCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object object) {
                        ToastUtil.toastShow(AddCarInfoActivity.this, msg);
                        Intent intent = new Intent();
                        // Ends with RESULT_OK and an empty intent so the starting activity learns
                        // a car was added; on failure or a network error this screen stays open
                        // with the message shown.
                        setResult(RESULT_OK, intent);
                        finish();

                    }

                    @Override
                    public void onNetworkError() {
                        ToastUtil.toastShow(AddCarInfoActivity.this, R.string.net_error);
                    }

                    @Override
                    public void onFailure(int code, String msg, Object object) {
                        ToastUtil.toastShow(AddCarInfoActivity.this, msg);
                    }
                });
    }


}
