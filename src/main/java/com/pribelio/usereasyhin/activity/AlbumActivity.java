/*
 * Multi-select photo picker: it lists every image path in external storage, newest first, in a
 * grid, and shows the chosen ones as a strip of removable thumbnails above a completion button
 * that shows the count. The selection arrives in the launching intent and goes back as the
 * activity result. The grid adapter is given the same selectedList object that the strip edits and
 * the result returns.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.common.utils.ImageLoaderOptionUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.view.multiple_choice_album.adapter.AlbumAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多选版相册
 */
public class AlbumActivity extends BaseActivity {
    private GridView albumGrid;
    private ArrayList<String> allImagePaths;
    ArrayList<String> selectedList;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    LinearLayout selectedLayout;
    HorizontalScrollView scrollView;
    TextView completeTv;
    /**
     * Maps each selected path to its thumbnail in the strip so that a tap can find the view again
     * and remove it.
     */
    HashMap<String, ImageView> selectedViews = new HashMap<String, ImageView>();
    AlbumAdapter adapter;

    /**
     * The list travels as a Serializable extra under "selected_list"; the result comes back under
     * a different key, "selectedList", with RESULT_OK.
     */
    public static void start(Activity activity, ArrayList<String> list, int requestCode) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra("selected_list", list);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        selectedList = (ArrayList<String>) getIntent()
                .getSerializableExtra("selected_list");
        // Drops the first "camera_default" entry so it is neither shown in the strip nor returned.
        if (selectedList.contains("camera_default")) {
            selectedList.remove("camera_default");
        }
        selectedLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
        completeTv = (TextView) findViewById(R.id.album_complete_tv);
        completeTv.setOnClickListener(this);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
        // The strip layout, completion label, image loader and display options have to exist
        // before loadImages(), because it ends by calling showSelectedImages(), which uses all
        // four; the grid is built afterwards so that the adapter gets the filled path list.
        imageLoader = ImageLoader.getInstance();

        displayOptions = ImageLoaderOptionUtils.buildOption(R.mipmap.pic_loading);
        loadImages();
        initGridView();
    }

    private void initGridView() {
        adapter = new AlbumAdapter(this, allImagePaths, selectedList);
        albumGrid = (GridView) findViewById(R.id.album_gv);
        albumGrid.setAdapter(adapter);
        adapter.setCheckListener(new AlbumCheckListener(this));
    }

    /**
     * 加载图片的路径
     */
    private void loadImages() {
        final String[] columns = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.MINI_THUMB_MAGIC,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID};
        // Queries the media store sorted by date_added descending; of the requested columns, only
        // DATA (the file path) is read.
        Cursor imagecursor = managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
                null, "date_added DESC");

        allImagePaths = new ArrayList<String>();
        // 图片路径
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);

            int dataColumnIndex = imagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            allImagePaths.add(imagecursor.getString(dataColumnIndex));
        }
        showSelectedImages();
    }

    private void showSelectedImages() {
        if (selectedList != null) {
            selectedLayout.removeAllViews();
            for (final String path : selectedList) {
                ImageView iv = (ImageView) LayoutInflater.from(this).inflate(
                        R.layout.choose_imageview, selectedLayout, false);
                selectedLayout.addView(iv);
                selectedViews.put(path, iv);
                imageLoader.displayImage("file://" + path, iv, displayOptions);
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        removeSelectedImage(path);
                    }
                });
            }
            completeTv.setText("完成" + "(" + selectedList.size() + ")");
        }
    }

    /**
     * Returns false when the path has no thumbnail in the strip; otherwise it removes the view,
     * the map entry and one list entry and refreshes the count, so [a, b, c] with b tapped becomes
     * [a, c] and 完成(2).
     */
    private boolean removeSelectedImage(String path) {
        boolean exist = false;
        if (selectedViews.containsKey(path)) {
            exist = true;
            selectedLayout.removeView(selectedViews.get(path));
            selectedViews.remove(path);
            removeFromList(selectedList, path);
            completeTv.setText("完成" + "(" + selectedList.size() + ")");
        }
        return exist;
    }

    private void removeFromList(ArrayList<String> list, String path) {
        // Removes only the first match and stops, so a duplicate path keeps its other copies and
        // the loop never runs on over shifted indices.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(path)) {
                list.remove(i);
                break;
            }
        }
    }

    @Override
    public void handleClick(View v) {
        switch (v.getId()) {
            // Returns the current selection, including any removals, to the caller and closes the
            // picker.
            case R.id.album_complete_tv:
                Intent intent = new Intent();
                intent.putExtra("selectedList", selectedList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
