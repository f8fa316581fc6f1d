/*
 * Loads the image list once in onCreate from MediaStore, keeping only paths whose file exists, and
 * shows it in a grid whose cells get thumbnails from the shared ImageLoader. The selection is a
 * list of paths. In single mode a tap makes that one path the selection and returns at once. In
 * multi mode taps toggle paths up to the maximum, and the done button, enabled only while
 * something is picked, returns them. Each change in multi mode redraws the grid so the marks
 * follow the list.
 */
package com.brabevan.repair.general.widget.imageselect;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the device's images (newest first) to pick from. Extras: "max_select_count" (int,
 * default 9) and "select_count_mode" (0 = a tap returns that one image, 1 = multi-select with a
 * done button). The chosen files' paths are returned in the result extra "select_result"
 * (ArrayList&lt;String&gt;) with RESULT_OK.
 */
public class MultiImageSelectorActivity extends BaseActivity {

    private static final String EXTRA_SELECT_COUNT = "max_select_count";
    private static final String EXTRA_SELECT_MODE = "select_count_mode";
    /**
     * Selected paths are returned in tap order.
     */
    private static final String EXTRA_RESULT = "select_result";
    private static final int MODE_SINGLE = 0;
    private static final int MODE_MULTI = 1;

    /**
     * All image paths in query order; the grid position indexes into this list.
     */
    private final ArrayList<String> mImages = new ArrayList<String>();
    /**
     * Paths in tap order; a path is added only when absent, so there are no duplicates.
     */
    private final ArrayList<String> mSelected = new ArrayList<String>();
    private int mMaxCount;
    private int mMode;
    private TextView mDone;
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widgets_activity_image_selector);
        mMaxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        mMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);

        ((TextView) findViewById(R.id.widgets_title)).setText(R.string.widgets_select_title);
        mDone = (TextView) findViewById(R.id.widgets_select_done);
        mDone.setVisibility(mMode == MODE_MULTI ? View.VISIBLE : View.GONE);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
        // Runs before the grid is filled, so the label shows zero selected from the start.
        updateDone();

        queryImages();
        GridView grid = (GridView) findViewById(R.id.widgets_select_grid);
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single mode replaces any earlier pick and finishes without redrawing the grid.
                String path = mImages.get(position);
                if (mMode == MODE_SINGLE) {
                    mSelected.clear();
                    mSelected.add(path);
                    returnResult();
                    return;
                }
                // A tap on a selected path removes it; with 9 of 9 selected, a tap on a new one
                // shows the limit toast and changes nothing.
                if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() >= mMaxCount) {
                    Toast.makeText(MultiImageSelectorActivity.this,
                            getString(R.string.widgets_select_limit, mMaxCount), Toast.LENGTH_SHORT).show();
                } else {
                    mSelected.add(path);
                }
                updateDone();
                // Redraws every cell so each mark matches the list.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void queryImages() {
        Cursor cursor = null;
        try {
            // Asks only for the file-path column, newest first by date added.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows with a null path or a file that no longer exists are skipped.
                    if (path != null && new File(path).exists()) {
                        mImages.add(path);
                    }
                }
            }
        } catch (SecurityException e) {
            // Without storage permission a toast is shown and the grid stays empty, with the empty
            // view visible.
            Toast.makeText(this, R.string.widgets_select_no_permission, Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                // Runs in finally, so the cursor is closed even when the query throws.
                cursor.close();
            }
        }
        findViewById(R.id.widgets_select_empty).setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void updateDone() {
        // Shows the selected count and the maximum through the string resource.
        mDone.setText(getString(R.string.widgets_select_done, mSelected.size(), mMaxCount));
        // Disabled while nothing is selected, so the done button cannot return an empty list.
        mDone.setEnabled(!mSelected.isEmpty());
    }

    private void returnResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<String>(mSelected));
        // Only this path sets RESULT_OK; leaving any other way keeps the default canceled result.
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public String getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is given, inflating only for new cells.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.widgets_item_image_selector, parent, false);
            }
            String path = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.widgets_select_image);
            // Whichever getInstance call runs first fixes the loader's threads and order; the
            // arguments here then have no effect.
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, image);
            View mark = convertView.findViewById(R.id.widgets_select_mark);
            mark.setVisibility(mMode == MODE_MULTI ? View.VISIBLE : View.GONE);
            // The mark's selected state drives its drawable, so it shows whether the path is
            // picked.
            mark.setSelected(mSelected.contains(path));
            return convertView;
        }
    }
}
