/*
 * Backs a grid of picked images in which a "camera_default" entry acts as an add slot. Each cell
 * shows either an add icon or the loaded image with a remove button. Cell positions are stored in
 * view tags so the shared click listeners know which entry to act on. Removing an entry edits the
 * list and calls notifyDataSetChanged. Tapping the add slot asks the hosting activity to show its
 * photo dialog, and tapping an image opens the browser over all real images.
 */
package com.pribelio.usereasyhin.view.multiple_choice_album.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ApplyCallActivity;
import com.pribelio.usereasyhin.activity.AskQuestionActivity;
import com.pribelio.usereasyhin.activity.ImageBrowseActivity;
import com.pribelio.usereasyhin.activity.TelAddDiseaseActivity;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.ArrayList;

public class SelectedImageAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The constructor keeps the caller's list itself, so removals made here also change the
	 * caller's list.
	 */
	private ArrayList<String> paths;

	public SelectedImageAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	public int getCount() {
		return paths.size();
	}

	public Object getItem(int position) {
		return paths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		String path;
		if(convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(context, R.layout.item_multiple_gv, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.multipleItme_iv);
			holder.removeButton = (ImageButton) convertView.findViewById(R.id.btn_remove_iv);
			// Listeners are attached only when a cell is inflated. Recycled cells reuse them, and
			// only the tags change.
			holder.removeButton.setOnClickListener(removeListener);
			holder.imageView.setOnClickListener(imageClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		path = paths.get(position);
		// Any path containing the marker counts as the add slot, not just an exact match.
		if(path.contains("camera_default")) {
			holder.imageView.setImageResource(R.mipmap.btn_add_pic);
			holder.removeButton.setVisibility(View.INVISIBLE);
		} else {
			bindImage(holder, path);
			holder.removeButton.setVisibility(View.VISIBLE);
		}
		// When position equals the grid's current child count, the same binding is applied a
		// second time.
		if (position == parent.getChildCount()) { // 当position刚好是要添加图片的位置时进入此添加图片
			path = paths.get(position);
			if(path.contains("camera_default")) {
				holder.imageView.setImageResource(R.mipmap.btn_add_pic);
				holder.removeButton.setVisibility(View.INVISIBLE);
			} else {
				bindImage(holder, path);
				holder.removeButton.setVisibility(View.VISIBLE);
			}
		} else if (parent.getChildCount() == paths.size()) {
			path = paths.get(paths.size() - 1);
			View view = parent.getChildAt(parent.getChildCount() - 1);
			ImageView iv = (ImageView) view.findViewById(R.id.multipleItme_iv);
			if(path.equals("camera_default")) {
				iv.setImageResource(R.mipmap.btn_add_pic);
			} else {
				bindImage((ViewHolder) view.getTag(), path);
			}
		}
		
		// Tags are rewritten on every bind because a recycled cell may now stand at a different
		// position.
		holder.removeButton.setTag(position); // 将position保存在imageButton的Tag中，以便点击的时候获取该button的位置
		holder.imageView.setTag(R.id.position, position); // 将position保存在imageView的TagID中，以便点击的时候获取ImageView的位置
		return convertView;
	}
	
	private void bindImage(ViewHolder holder, String path) {
		if(path.startsWith("http")){
			ImageLoader.loadAdImage(holder.imageView, path);
		}else{
			ImageLoader.loadAdImage(holder.imageView, "file://" + path);
		}
	}
	
	private View.OnClickListener removeListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The list must be non-empty here, since the last entry is read before removal.
			int position = (Integer) v.getTag();
			int totalCount = paths.size();
			String lastPath = paths.get(totalCount - 1);
			paths.remove(position);
			// With six entries and no add slot at the end, removing one leaves five, and the add
			// slot is appended again. For example, six photos become five photos plus the add
			// slot.
			if (totalCount == 6 && !lastPath.equals("camera_default")) {
				paths.add("camera_default");
			}
			notifyDataSetChanged();
		}
	};
	
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Clicks that UiUtils.isFastClick reports as too quick are ignored.
			if(!UiUtils.isFastClick()){
				int position = (Integer) v.getTag(R.id.position);
				String path = paths.get(position);
				LogUtils.e("path-->" + path);
				
				// If the context is none of the three activities, tapping the add slot does
				// nothing.
				if (path.equals("camera_default")) {
					if(context instanceof ApplyCallActivity){
						((ApplyCallActivity)context).showPhotoDialog();
					}else if(context instanceof TelAddDiseaseActivity){
						((TelAddDiseaseActivity)context).showPhotoDialog();
					}else if(context instanceof AskQuestionActivity){
						((AskQuestionActivity)context).showPhotoDialog();
					}
				} else {
					ArrayList<String> imgPaths = new ArrayList<>();
					// The add slot, when present, is the last entry and is left out of the browsed
					// list, so position still indexes the same image.
					int totalCount = paths.contains("camera_default") ? paths.size() -1 : paths.size();
					for (int i = 0; i < totalCount; i++) {
						imgPaths.add(paths.get(i).startsWith("http") ? paths.get(i) : "file://" + paths.get(i));
					}
					// The context must be an Activity for this cast to succeed.
					ImageBrowseActivity.launch((Activity)context, imgPaths, position);
				}
			}
		}
		
	};

	/**
	 * Caches the cell's image view and remove button so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		ImageView imageView;
		ImageButton removeButton;
	}

}
