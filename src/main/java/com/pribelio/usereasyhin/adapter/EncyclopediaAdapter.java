/*
 * Feeds a ViewPager with one fragment per EncyclopediaExtendEntity and supplies matching tab views
 * for PagerTabScript. getExtendType picks the fragment class, and getExtendId or getExtendUrl
 * supplies its argument. Replacing the list through setEntities, together with POSITION_NONE and
 * content-based item ids, makes the pager rebuild its pages so fragments from the old list are not
 * shown for new entries.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.utils.ImageLoaderUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.EncyclopediaExtendEntity;
import com.pribelio.usereasyhin.fragment.EncyclopediaGridViewFragment;
import com.pribelio.usereasyhin.fragment.EncyclopediaH5Fragment;
import com.pribelio.usereasyhin.fragment.EncyclopediaHealthFragment;
import com.pribelio.usereasyhin.fragment.EncyclopediaMenuFragment;
import com.pribelio.usereasyhin.fragment.OriginalArticleFragment;
import com.pribelio.usereasyhin.view.PagerTabScript;

import java.util.List;

public class EncyclopediaAdapter extends FragmentPagerAdapter implements PagerTabScript.TabProvider {

    private List<EncyclopediaExtendEntity> entities;
    private Context context;
    private SparseArray<Fragment> fragments;

    public EncyclopediaAdapter(Context context, FragmentManager fm, List<EncyclopediaExtendEntity> entities) {
        super(fm);
        this.entities = entities;
        this.context = context;
        fragments = new SparseArray<>();
    }

    public void setEntities(List<EncyclopediaExtendEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    public List<EncyclopediaExtendEntity> getEntities() {
        return entities;
    }

    public EncyclopediaExtendEntity getEntity(int position){
        // Returns null for a null or empty list, or for a position at or past the list size.
        return entities == null || entities.isEmpty() ? null : (position < entities.size()) ? entities.get(position) : null;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        EncyclopediaExtendEntity entity = entities.get(position);
        // The type string is parsed as an int, so a non-numeric type throws NumberFormatException.
        // Type 4 and any unlisted number fall through to the H5 fragment built from the URL.
        switch (Integer.parseInt(entity.getExtendType())) {
            case 1:
                fragment = EncyclopediaMenuFragment.newInstance(entity.getExtendId());
                break;
            case 2:
                fragment = EncyclopediaGridViewFragment.newInstance(entity.getExtendId());
                break;
            case 3:
                fragment = OriginalArticleFragment.newInstance(entity.getExtendId());
                break;
            case 5:
                fragment = EncyclopediaHealthFragment.newInstance();
                break;
            default :
                fragment = EncyclopediaH5Fragment.newInstance(entity.getExtendUrl());
                break;
        }
        // Keeps the latest fragment created for each position, replacing any earlier one.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and request again every page after
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // The id keys the fragment tag, so it follows the entity content shown at the position.
        EncyclopediaExtendEntity entity = entities.get(position);
        String key = entity.getExtendType() + "|" + entity.getExtendId() + "|" + entity.getExtendUrl();
        // The position fills the high 32 bits and the key's hash the low 32, and the mask stops a
        // negative hash from sign-extending over the position. For example, position 2 with hash
        // -1 gives 0x2FFFFFFFF.
        return ((long) position << 32) | (key.hashCode() & 0xffffffffL);
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public View getTabView(int position) {
        EncyclopediaExtendEntity entity = entities.get(position);
        // The view is inflated with no parent, and the icon is loaded from getTipsIconOff.
        View v = View.inflate(context, R.layout.item_tab_encyclopedia, null);
        TextView textView = (TextView) v.findViewById(R.id.text);
        textView.setText(entity.getExtendTitle());
        ImageView imageView = (ImageView) v.findViewById(R.id.img_icon);
        ImageLoaderUtils.loaderImage(entity.getTipsIconOff(), imageView, R.color.transparent);
        return v;
    }

}
