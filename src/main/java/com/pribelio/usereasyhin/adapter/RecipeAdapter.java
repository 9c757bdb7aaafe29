/*
 * Lays out recipes as cards in a two-column grid, each showing the name, time and difficulty. The
 * time and difficulty hide when they have no value. Image height cycles through the three dp
 * values in imageHeights according to position, and image width is a fixed half of the screen
 * width minus 30dp, computed once when the class loads. Clicking a card opens the recipe link in
 * the article web page with a hashtag summary built from the recipe name, unless
 * NoDoubleClickUtlis reports a double click.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.entity.RecipeEntity;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.StringUtils;

import java.util.List;

public class RecipeAdapter extends BaseRecyclerAdapter<RecipeEntity> {
    public RecipeAdapter(Context context, List<RecipeEntity> items) {
        super(context, items);
    }

    @Override public int getLayoutRes(int position) {
        return R.layout.item_ency_recipe;
    }

    @Override public void bindItem(RecyclerViewHolder holder, final RecipeEntity recipeEntity, int position) {
        ImageView imgView = (ImageView) holder.findView(R.id.img_recipe);
        TextView textRecipeName = (TextView) holder.findView(R.id.text_recipe_name);
        TextView textRecipeTime = (TextView) holder.findView(R.id.text_time);
        TextView textRecipeHard = (TextView) holder.findView(R.id.text_difficult);

        textRecipeName.setText(recipeEntity.getName());
        StringUtils.setTextOrHide(textRecipeTime, recipeEntity.getTime());
        StringUtils.setTextOrHide(textRecipeHard, recipeEntity.getHard());
        //根据位置计算图片高度
        int imgHeight = imageHeights[(position % 3 + position / 3) % 3];
        imgView.getLayoutParams().height = EHUtils.dipToPx(imgHeight);
        //设置图片宽度
        imgView.getLayoutParams().width = itemWidth;
        // Both layout-param sizes are set before the load, so the image is fetched into a view
        // that already has its final size.
        ImageLoader.loadImageSized(imgView, recipeEntity.getImg(),
                R.mipmap.icon_food_default, R.mipmap.icon_food_default);
        // The listener is set again on every bind, so a recycled card opens the recipe it
        // currently shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (!NoDoubleClickUtlis.isDoubleClick()) {
                    ArticleDetailsWebActivity.startWithSummary(context, recipeEntity
                            .getLink(), recipeEntity.getName(), -2, buildTag(recipeEntity
                            .getName()), "", "EncyRecipeAdapter");
                }
            }
        });

    }
        //两列布局下每项的宽度
        private static final int itemWidth = (BasePribeLioApp.screenWidth - EHUtils.dipToPx(30)) / 2;
        /**
         * Heights are in dp and are converted to pixels on each bind. They are indexed only by the
         * formula in bindItem, which always yields 0 to 2.
         */
        private static int[] imageHeights = { 100,150,200 };

        /**
     * 拼接带话题标签的文案
     */
    private String buildTag(String recordName) {
        // Wraps the name in '#' marks and appends a fixed text. For example, "Soup" becomes
        // "#Soup#" followed by that text.
        return "#" + recordName + "#" + "怎么办？妈咪知道认证名医为你解答";
    }
}
