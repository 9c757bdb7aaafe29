/*
 * Builds the image cells of one emoji grid page: one cell per index from startIndex to endIndex
 * inclusive, then a final delete cell. Each cell is a new ImageView whose drawable is found by
 * name at runtime. Its tag holds the emoji index (0 for delete) and, under R.id.id_emotion_bitmap,
 * the decoded bitmap, so a click listener can read both from the clicked view.
 */
package com.pribelio.usereasyhin.hx.adapter;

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

public class ExpressionGridAdapter extends BaseAdapter{

    private Context context;

    private int startIndex;
    private int endIndex;

    private AssetManager assetManager;
    private int itemHeight;


    public ExpressionGridAdapter(Context context, int startIndex,int endIndex){
        this.context = context;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        assetManager = this.context.getAssets();
        itemHeight = DensityUtil.dip2px(40.0f);
    }

    @Override
    public int getCount() {
        // One cell per inclusive index plus the delete cell: indices 1 to 20 give 20 - 1 + 2 = 21
        // cells.
        return endIndex - startIndex + 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       ImageView iv =new ImageView(context);
        String png;
        // True for every position but the last, where startIndex + position equals endIndex + 1.
        if(startIndex + position != endIndex + 1) {
            png = "ee_" + new Integer(startIndex + position).toString();
            iv.setTag(startIndex + position);
        }else {
            png = "delete_expression";
            iv.setTag(0);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(png, "drawable", context.getPackageName()));
            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
                iv.setTag(R.id.id_emotion_bitmap,bitmap);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // The width of -1 fills the parent; the height is the fixed 40dp converted to pixels in
        // the constructor.
        iv.setLayoutParams(new AbsListView.LayoutParams(-1,itemHeight));
        return iv;
    }
}
