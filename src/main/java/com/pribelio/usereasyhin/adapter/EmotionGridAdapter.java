/*
 * Supplies a grid of emotion images read from the app's assets: one cell for each index from
 * startIndex to endIndex, then a trailing delete cell. Each cell is a new ImageView. Its plain tag
 * carries the index, or 0 for the delete cell, and the decoded bitmap is also kept under a keyed
 * tag for code that reads the grid.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pribelio.common.utils.DensityUtil;
import com.pribelio.usereasyhin.R;

import java.io.IOException;
import java.io.InputStream;

public class EmotionGridAdapter extends BaseAdapter{

	private Context		context;
	private int         startIndex;
	private int		    endIndex;
	private int 		itemHeight;
	private AssetManager	assets;

	public EmotionGridAdapter(Context context, int startIndex, int endIndex){
		this.context = context;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		assets = this.context.getAssets();
		itemHeight = DensityUtil.dip2px(40.0F);
	}

	@Override
	public int getCount(){
		// Example: startIndex 1 and endIndex 20 give 21 cells, with positions 0 to 19 for images 1
		// to 20 and position 20 for delete.
		return endIndex - startIndex + 2;// 删除+1
	}

	@Override
	public Object getItem(int position){
		return null;
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		ImageView imgView = new ImageView(context);
		String assetPath = null;
		// Only the last position makes startIndex+position equal endIndex+1, which marks the
		// delete cell.
		if (startIndex+position != this.endIndex+1){
			assetPath = "qq/" + new Integer(startIndex + position).toString() + ".png";
			imgView.setTag(startIndex + position);
		}else{ // 删除按钮
			assetPath = "qq/delete_btn.png";
			// Tag 0 marks the delete cell, where image cells carry their asset number.
			imgView.setTag(0);
		}

		Bitmap bitmap;
		InputStream in = null;
		try{
			in = assets.open(assetPath);
			bitmap = BitmapFactory.decodeStream(in);
			// An asset that is missing or fails to decode leaves the cell blank, but it is still
			// tagged and sized.
			if (bitmap != null){
				imgView.setImageBitmap(bitmap);
				imgView.setTag(R.id.id_emotion_bitmap, bitmap);
			}
		}catch (IOException e){
			e.printStackTrace();
		}finally{
			if (in != null){
				try{
					in.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		}

		// Each cell fills the column width and has a fixed 40dp height, computed once in the
		// constructor.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
		imgView.setLayoutParams(layoutParams);

		return imgView;
	}
}
