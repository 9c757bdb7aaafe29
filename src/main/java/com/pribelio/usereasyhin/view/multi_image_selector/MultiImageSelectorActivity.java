/*
 * Lets the user pick images from the device's media store and returns their paths. onCreate reads
 * the limits and the starting selection, then loadImages fills the grid from a worker thread. The
 * selected list is shared state: tap handling changes it, the adapter reads it to tick boxes, the
 * done button counts it, and it is saved across recreation. In single mode the first tap returns
 * at once. In multiple mode taps toggle paths up to the limit, and the done button returns the
 * list.
 */
package com.pribelio.usereasyhin.view.multi_image_selector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.BaseActivity;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images from the device's media store. Extras: max_select_count (default 9),
 * select_count_mode (0 single, 1 multiple), default_list (paths checked at start; only those of
 * existing files are kept). The paths picked are returned under select_result with RESULT_OK; the
 * camera entry (show_camera) is not offered.
 */
public class MultiImageSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Upper bound on the selection in multiple mode; it is checked only when a path is added.
     */
    private int maxCount;
    /**
     * 0 means one tap returns a single path. The done button and check boxes appear only when it
     * is 1.
     */
    private int mode;
    /**
     * Never null after onCreate; the adapter, the tap handler and the done button all read this
     * same list.
     */
    private ArrayList<String> selected;
    /**
     * Changed only on the UI thread by loadImages; the adapter reads it directly.
     */
    private final List<String> images = new ArrayList<>();
    private ImageAdapter adapter;
    private Button doneButton;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("max_select_count", 9);
        mode = intent.getIntExtra("select_count_mode", 1);
        // Saved state wins over the intent, because the intent still carries the starting list and
        // not the user's later choices.
        if (savedInstanceState != null) {
            selected = savedInstanceState.getStringArrayList("default_list");
        } else {
            selected = intent.getStringArrayListExtra("default_list");
        }
        if (selected == null) {
            selected = new ArrayList<>();
        }
        // The loop walks backwards so that removing by index never skips the next entry. For
        // example, with [a, b] both missing, i=1 removes b and then i=0 removes a.
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (!new File(selected.get(i)).exists()) {
                selected.remove(i);
            }
        }
        // maxCount, mode and selected are set before super.onCreate, so they are already in place
        // for any base-class hook, such as initTitleBar, that reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);

        emptyText = (TextView) findViewById(R.id.text_empty);
        GridView grid = (GridView) findViewById(R.id.grid);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // Called last because its UI-thread callback uses both adapter and emptyText.
        loadImages();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads back first.
        outState.putStringArrayList("default_list", selected);
    }

    @Override
    protected void initTitleBar(ImageView leftIv, TextView titleTv, Button rightBtn, ImageView rightIv) {
        super.initTitleBar(leftIv, titleTv, rightBtn, rightIv);
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setText("图片");
        doneButton = rightBtn;
        doneButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        updateDoneButton();
    }

    /**
     * Checks for null because it can run before initTitleBar has set doneButton. With 2 of 9
     * selected it shows "完成(2/9)", and it stays disabled while nothing is selected.
     */
    private void updateDoneButton() {
        if (doneButton != null && selected != null) {
            doneButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
            doneButton.setEnabled(!selected.isEmpty());
        }
    }

    /**
     * Queries image paths newest first by DATE_ADDED, off the UI thread. Paths whose file is
     * absent are skipped. If the query fails, the paths collected so far are still shown. The
     * cursor is closed in finally in every case.
     */
    private void loadImages() {
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = new ArrayList<>();
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        if (path != null && new File(path).exists()) {
                            paths.add(path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The list is swapped and the adapter notified on the UI thread, so the grid never
                // reads images while it changes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        images.clear();
                        images.addAll(paths);
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single mode replaces the whole selection with the tapped path and finishes right away.
        String path = images.get(position);
        if (mode == 0) {
            selected.clear();
            selected.add(path);
            returnResult();
            return;
        }
        // A selected path is removed. A new path beyond the limit is refused with a toast. For
        // example, with maxCount 9 and 9 selected, tapping a ticked image unticks it, but tapping
        // an unticked one only shows the toast.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            ToastUtils.showToast("最多只能选择" + maxCount + "张图片");
            return;
        } else {
            selected.add(path);
        }
        // Rebinds the grid so the check boxes follow the changed list, then refreshes the counter.
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    @Override
    protected void onTitleRightClick(View v) {
        returnResult();
    }

    /**
     * Hands back the shared selected list itself under select_result with RESULT_OK and closes the
     * screen.
     */
    private void returnResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", selected);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public String getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(MultiImageSelectorActivity.this, R.layout.item_multi_image_selector, null);
                // Each cell is a third of the screen width tall, e.g. 360px on a 1080px-wide
                // screen. This is set only when the view is first created.
                int size = getResources().getDisplayMetrics().widthPixels / 3;
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            }
            String path = getItem(position);
            ImageLoader.loadImageFile((ImageView) convertView.findViewById(R.id.image), new File(path),
                    R.drawable.ic_ad_default);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
            // The box state is recomputed on every bind, because a reused cell may still show the
            // tick of an earlier image.
            check.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            check.setChecked(selected.contains(path));
            return convertView;
        }
    }
}
