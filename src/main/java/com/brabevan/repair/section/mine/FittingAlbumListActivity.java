/*
 * Shows one parts album for a motorcycle type and a system brand: a row of sibling albums, the
 * album picture, and a list of numbered parts that can be ticked and added to the cart in one
 * request. getAlbum fetches the album for the current photoAlbumId, and showAlbum rebuilds both
 * lists from scratch. Tapping another album and the retry hook onLoadData both repeat that fetch.
 * The cart count lives in the shared Constant.inventory; album replies and add-to-cart replies
 * overwrite it, and onResume reads it again.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.base.BaseApi;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.ToastUtil;
import com.brabevan.repair.general.widget.CustomView;
import com.brabevan.repair.section.Constant;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.home.HomeApi;
import com.brabevan.repair.section.home.entity.FittingSearchEntity;
import com.brabevan.repair.section.mine.entity.AlbumListEntity;
import com.brabevan.repair.section.mission.RepairListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 配件图册: one photo album of a motorcycle type (item_id) and system brand (item_idsys): the
 * other albums to switch to, the album picture and its numbered parts, which can be put in the
 * cart together. item_idalbum picks the album; 0 lets the server choose the first one.
 */
public class FittingAlbumListActivity extends BaseActivity implements View.OnClickListener,
        CustomView.OnLoadStateLinstener {

    private String motorcycleTypeId;
    private String systemBrandId;
    /**
     * Starts from the item_idalbum extra, or 0 when that extra is absent. showAlbum replaces it
     * with a positive photoId from the server, so the highlighting and later fetches use that id.
     */
    private int photoAlbumId;

    private CustomView customview;
    private EditText et_album_search;
    private ImageView iv_album_photo;
    private LinearLayout ll_album_covers, ll_album_parts;
    private TextView tv_album_cart;

    /**
     * Holds the current album's parts. The checkboxes write isCheck into these objects, and
     * addChecked reads the ticks from here, so the list must be refilled whenever the rows are
     * rebuilt.
     */
    private final List<AlbumListEntity.AlbumDetial> parts = new ArrayList<AlbumListEntity.AlbumDetial>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitting_album_list);
        motorcycleTypeId = getItemId();
        systemBrandId = getIntent().getStringExtra("item_idsys");
        photoAlbumId = getIntent().getIntExtra("item_idalbum", 0);
        initUI();
        getAlbum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is read again on every return, because Constant.inventory is shared and may
        // have changed while another screen was on top.
        showCart();
    }

    private void initUI() {
        ((TextView) findViewById(R.id.title_name)).setText("配件图册");
        customview = (CustomView) findViewById(R.id.data_error);
        customview.setLoadStateLinstener(this);
        et_album_search = (EditText) findViewById(R.id.et_album_search);
        et_album_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        iv_album_photo = (ImageView) findViewById(R.id.iv_album_photo);
        ll_album_covers = (LinearLayout) findViewById(R.id.ll_album_covers);
        ll_album_parts = (LinearLayout) findViewById(R.id.ll_album_parts);
        tv_album_cart = (TextView) findViewById(R.id.tv_album_cart);
        tv_album_cart.setOnClickListener(this);
        findViewById(R.id.tv_album_search).setOnClickListener(this);
        findViewById(R.id.btn_album_add).setOnClickListener(this);
    }

    private void showCart() {
        // For example, an inventory of 3 shows 购物车(3).
        tv_album_cart.setText("购物车(" + Constant.inventory + ")");
    }

    private void search() {
        Intent intent = new Intent(this, FittingAlbumSearchActivity.class);
        intent.putExtra("item_id", motorcycleTypeId);
        intent.putExtra("item_idsys", systemBrandId);
        // The text is trimmed but may be empty; it is passed on without a check.
        intent.putExtra("search_text", et_album_search.getText().toString().trim());
        startActivity(intent);
    }

    private void getAlbum() {
        HomeApi.getInstance().getAlbumDetail(this, systemBrandId, motorcycleTypeId, photoAlbumId, new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // A reply with a code other than 1 is handled like a failure: the error state and
                // the server's message are shown, and the rows already on screen stay as they are.
                if (code != 1) {
                    customview.showLoadStateView(CustomView.STATE_ERROR);
                    ToastUtil.toastShow(FittingAlbumListActivity.this, msg);
                    return;
                }
                customview.showLoadStateView(CustomView.STATE_NONE);
                showAlbum(((AlbumListEntity) object).content);
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(FittingAlbumListActivity.this, msg);
            }

            @Override
            public void onNetworkError() {
                customview.showLoadStateView(CustomView.STATE_ERROR);
                ToastUtil.toastShow(FittingAlbumListActivity.this, R.string.net_error);
            }
        });
    }

    private void showAlbum(AlbumListEntity.Content content) {
        if (!TextUtils.isEmpty(content.albumName)) {
            ((TextView) findViewById(R.id.title_name)).setText(content.albumName);
        }
        // A photoId that is not positive leaves the current id unchanged.
        if (content.photoId > 0) {
            photoAlbumId = content.photoId;
        }
        // The album reply carries the cart count, so the shared value is updated before the label
        // is redrawn.
        Constant.inventory = content.inventory;
        showCart();
        if (!TextUtils.isEmpty(content.photo)) {
            AsyncImageLoader.setAsynImages(iv_album_photo, ApiConfig.IMAGE_URL + content.photo);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // The old rows are removed before the rebuild, so switching albums never appends to the
        // previous album's covers.
        ll_album_covers.removeAllViews();
        if (content.photoAlbumAllList != null) {
            for (final AlbumListEntity.AlbumDetial album : content.photoAlbumAllList) {
                TextView tv = (TextView) inflater.inflate(R.layout.list_item_album_cover, ll_album_covers, false);
                tv.setText(album.albumName);
                // The comparison uses photoAlbumId after the update above. For example, with
                // item_idalbum 0 and a server photoId of 7, the album with id 7 is the one
                // selected and shown in the accent colour.
                tv.setSelected(album.photoId == photoAlbumId);
                tv.setTextColor(getResources().getColor(album.photoId == photoAlbumId ? R.color.sections_accent : R.color.sections_text));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An album without a positive id has nothing to load, so tapping it shows
                        // a stock notice instead of fetching.
                        if (album.photoId > 0) {
                            photoAlbumId = album.photoId;
                            getAlbum();
                        } else {
                            ToastUtil.toastShow(FittingAlbumListActivity.this, "商品紧急备货中");
                        }
                    }
                });
                ll_album_covers.addView(tv);
            }
        }

        // Clearing first keeps ticks from the previous album out of addChecked. The new parts
        // start with whatever isCheck value they arrive with.
        parts.clear();
        ll_album_parts.removeAllViews();
        if (content.systemDetailsList != null) {
            parts.addAll(content.systemDetailsList);
        }
        for (final AlbumListEntity.AlbumDetial part : parts) {
            View row = inflater.inflate(R.layout.list_item_album_part, ll_album_parts, false);
            ((TextView) row.findViewById(R.id.tv_album_part_order)).setText(part.orderNum);
            ((TextView) row.findViewById(R.id.tv_album_part_name)).setText(
                    TextUtils.isEmpty(part.chinaName) ? part.goodName : part.chinaName);
            ((TextView) row.findViewById(R.id.tv_album_part_info)).setText("规格："
                    + (TextUtils.isEmpty(part.specificationl) ? "无" : part.specificationl)
                    + "  适用：" + (TextUtils.isEmpty(part.applyValue) ? "无" : part.applyValue));
            ((TextView) row.findViewById(R.id.tv_album_part_num)).setText(
                    TextUtils.isEmpty(part.scount) ? "" : "x" + part.scount);
            final CheckBox cb = (CheckBox) row.findViewById(R.id.cb_album_part);
            cb.setChecked(part.isCheck);
            // A part without goodId cannot be ordered, so its box is disabled; addChecked also
            // skips such parts.
            cb.setEnabled(!TextUtils.isEmpty(part.goodId));
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tick is stored on the part object itself, which addChecked later finds
                    // in parts.
                    part.isCheck = cb.isChecked();
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as for the checkbox: without a goodId there is no detail screen,
                    // only the stock notice.
                    if (TextUtils.isEmpty(part.goodId)) {
                        ToastUtil.toastShow(FittingAlbumListActivity.this, "商品紧急备货中");
                        return;
                    }
                    Intent intent = new Intent(FittingAlbumListActivity.this, FittingDetailActivity.class);
                    intent.putExtra("item_id", part.goodId);
                    startActivity(intent);
                }
            });
            ll_album_parts.addView(row);
        }
        // An empty album switches the load-state view to its empty state with its own text.
        // Otherwise the STATE_NONE set in getAlbum remains.
        if (parts.isEmpty()) {
            customview.setEmptyText("该图册暂无配件");
            customview.showLoadStateView(CustomView.STATE_EMPTY);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_album_search:
                search();
                break;
            case R.id.tv_album_cart:
                if (AccountConfig.isLogin()) {
                    Intent intent = new Intent(this, RepairListActivity.class);
                    // Passes type 20 and request code 20. This class defines no onActivityResult,
                    // so the count refreshes through onResume instead.
                    intent.putExtra("type", 20);
                    startActivityForResult(intent, 20);
                } else {
                    // A logged-out user is sent to login, and the tap is not repeated afterwards.
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.btn_album_add:
                if (!AccountConfig.isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                addChecked();
                break;
        }
    }

    private void addChecked() {
        // Builds two parallel comma-separated strings: the goodIds and a quantity of 1 for each.
        // For example, ticked parts 12 and 40 give ids "12,40" and nums "1,1".
        StringBuilder ids = new StringBuilder();
        StringBuilder nums = new StringBuilder();
        for (AlbumListEntity.AlbumDetial part : parts) {
            if (part.isCheck && !TextUtils.isEmpty(part.goodId)) {
                // The separator goes before every item except the first, so neither string starts
                // or ends with a comma, and both hold the same number of items.
                if (ids.length() > 0) {
                    ids.append(',');
                    nums.append(',');
                }
                ids.append(part.goodId);
                nums.append('1');
            }
        }
        // If nothing usable is ticked, no request is sent.
        if (ids.length() == 0) {
            ToastUtil.toastShow(this, "请选择配件");
            return;
        }
        HomeApi.getInstance().goodsAddAlbumList(this, ids.toString(), nums.toString(), new BaseApi.RequestCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                if (code != 1) {
                    ToastUtil.toastShow(FittingAlbumListActivity.this, msg);
                    return;
                }
                ToastUtil.toastShow(FittingAlbumListActivity.this, "已成功加入购物车");
                // The add-to-cart reply is read as a FittingSearchEntity, and its inventory
                // replaces the shared count.
                Constant.inventory = ((FittingSearchEntity) object).getContent().inventory;
                showCart();
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                ToastUtil.toastShow(FittingAlbumListActivity.this, msg);
            }

            @Override
            public void onNetworkError() {
                ToastUtil.toastShow(FittingAlbumListActivity.this, R.string.net_error);
            }
        });
    }

    @Override
    public void onLoadData() {
        getAlbum();
    }
}
