/*
 * Runs an image picker grid that shows the chosen images from a list of path strings, followed by
 * an upload cell while fewer than the maximum are chosen. Tapping the upload cell opens a
 * two-option sheet that asks for camera or storage permissions. Deleting through the long press or
 * the delete label asks for confirmation before removing the entry and redrawing. Entries whose
 * first segment is upload are loaded from the image server, and anything else as a local file.
 * Camera capture and gallery selection start activities with the request codes below, so the
 * hosting activity receives their results.
 */
package com.brabevan.repair.general.commonadapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.brabevan.repair.R;
import com.brabevan.repair.general.dialog.GeneralDialogFragment;
import com.brabevan.repair.general.dialog.MyDialog;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.widget.dialog.DialogiOS;
import com.brabevan.repair.general.widget.imageselect.MultiImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

public class PickImageAdapter extends BaseAdapter {
    /**
     * Request codes passed with startActivityForResult so that the activity's result can be told
     * apart as gallery, camera or crop.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1024;
    public static final int REQUEST_CODE_CAMERA = 2048;
    public static final int REQUEST_CODE_CUT = 4096;
    /**
     * Cap on the cell count, set from the constructor; once it is reached the upload cell
     * disappears.
     */
    private int MAX_IMAGES = 8;
    private List<String> paths = new ArrayList<>();
    private Activity mContext;
    private List<String> imagetitles = Arrays.asList("拍照", "从相册选择");
    private File dir;
    /**
     * Path of the file the camera is told to write to, kept public so it can be read once the
     * camera result arrives.
     */
    public String imgPath;
    private DialogiOS imageDialog;
    private GeneralDialogFragment generalDialogFragment;

    public PickImageAdapter(Activity context, ArrayList<String> bitmap, int imagesnum) {
        mContext = context;
        // The caller's list is held by reference, so confirmed deletions below remove entries from
        // that same list.
        paths = bitmap;
        MAX_IMAGES = imagesnum;
    }

    public void notifyDataSetChanged(ArrayList<String> bitmap) {
        paths = bitmap;
        PickImageAdapter.this.notifyDataSetChanged();

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With a max of 8, three paths give four cells, the last being the upload cell; eight or
        // more paths give exactly eight cells and no upload cell.
        if (paths.size() >= MAX_IMAGES) {
            return MAX_IMAGES;
        }
        return paths.size() + 1;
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

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_new_log_item_img, parent, false);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled view may have been the upload cell or a different image, so its old
            // listeners are cleared before new ones for this position are attached.
            viewHolder.ivPic.setOnClickListener(null);
            viewHolder.ivPic.setOnLongClickListener(null);
            viewHolder.tvDel.setOnClickListener(null);
            viewHolder.tvDel.setOnLongClickListener(null);
        }
        //显示添加按钮
        if (position == paths.size()) {
            viewHolder.tvDel.setVisibility(View.GONE);
            Picasso.with(mContext).load(R.drawable.ic_car_upload)
                    .resize(100, 100)
                    .centerCrop()
                    .into(viewHolder.ivPic);
            viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseImages();
                }
            });
        } else {
            viewHolder.tvDel.setVisibility(View.VISIBLE);
            if (paths.isEmpty()) return convertView;
            if (!TextUtils.isEmpty(paths.get(position))) {
                try {
                    if (paths.get(position).split("/")[0].equals("upload")) {
                        Picasso.with(mContext)
                                .load(ApiConfig.IMAGE_URL + paths.get(position))
                                .resize(100, 100)
                                .centerCrop()
                                .into(viewHolder.ivPic);
                    } else {
                        File file = new File(paths.get(position).replace("sdcard://", ""));
                        Picasso.with(mContext)
                                .load(file)
                                .resize(100, 100)
                                .centerCrop()
                                .into(viewHolder.ivPic);
                    }
                } catch (Exception e) {
                    // If building the request throws, the entry is loaded as a local file instead.
                    File file = new File(paths.get(position).replace("sdcard://", ""));
                    Picasso.with(mContext)
                            .load(file)
                            .resize(100, 100)
                            .centerCrop()
                            .into(viewHolder.ivPic);
                }
            }
            viewHolder.ivPic.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    MyDialog myDialog = new MyDialog();
                    myDialog.setCallBack(new MyDialog.DialogCallBack() {
                        @Override
                        public void handle() {
                            // Removal is by value, so if the same path appears twice its first
                            // occurrence is removed; the redraw then recomputes the cell count.
                            paths.remove(paths.get(position));
                            notifyDataSetChanged();
                        }

                        @Override
                        public void cancelHandle() {

                        }
                    });
                    myDialog.showDialog(mContext, "确定删除吗？");
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            // The delete label runs the same confirm-then-remove flow as the long press.
            viewHolder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyDialog myDialog = new MyDialog();
                    myDialog.setCallBack(new MyDialog.DialogCallBack() {
                        @Override
                        public void handle() {
                            paths.remove(paths.get(position));
                            notifyDataSetChanged();
                        }

                        @Override
                        public void cancelHandle() {

                        }
                    });
                    myDialog.showDialog(mContext, "确定删除吗？");
                }
            });
        }
        return convertView;
    }

    private void chooseImages() {
        // The sheet is built once and reused, but its item listener is set again on each open.
        if(imageDialog==null) {
            imageDialog = new DialogiOS(mContext).setTitles(imagetitles);
        }
        imageDialog.setTextSize(16).setOnItemClickListener(new DialogiOS.OnDialogItemClickListener() {
            @Override
            public void onItemClick(int position, String title) {
                switch (position) {
                    case 0:
                        // The camera choice asks for camera and storage-write permission under
                        // request code 100, and the gallery choice asks only for storage read
                        // under 200, so the permission result can tell the two apart.
                        PermissionGen.with(mContext)
                                .addRequestCode(100)
                                .permissions(
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .request();
                        break;
                    case 1:
                        //从相册中直接选择一张
                        PermissionGen.with(mContext)
                                .addRequestCode(200)
                                .permissions(
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                )
                                .request();
                        break;
                }
            }
        }).show();
    }

    private void capture() {
        // Without mounted external storage no photo path can be made, so only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            initImgSavePath();
            // The millisecond timestamp gives each capture its own file name under the YG folder.
            imgPath = dir + "/" + System.currentTimeMillis() + ".jpg";
            Uri uri = Uri.fromFile(new File(imgPath));
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera app write the full image to this file rather than
            // return a thumbnail.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            mContext.startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);

        } else {
            Toast.makeText(mContext.getApplicationContext(), "请插入SD卡", Toast.LENGTH_LONG).show();
        }
    }


    private class ViewHolder {
        ImageView ivPic;
        TextView tvDel;
    }

    private void initImgSavePath() {
        // Creates the folder on first use; later calls find it already present.
        String stringPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YG/";
        dir = new File(stringPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private void chooseImage() {
        Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
        // 是否显示拍摄照片
        intent.putExtra("show_camera", false);
        // 最大可选线数量
        intent.putExtra("max_select_count", MAX_IMAGES - paths.size());
        // 设置模式
        intent.putExtra("select_count_mode", 1);
        // 启动
        mContext.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }
}
