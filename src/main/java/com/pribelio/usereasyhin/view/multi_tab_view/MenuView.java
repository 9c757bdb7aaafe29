/*
 * A two-pane picker: the left list shows top-level menu items and the right list shows the
 * sub-items of whichever left item is selected. setMenuList builds both adapters and preselects
 * the first left item. Row clicks arrive through onClick, since the rows register this view as
 * their listener, or through onItemClick, and both are keyed off view ids. Choosing a left item
 * swaps the right list's contents, while choosing a right item records it and passes the pair to
 * the OnMenuChangeListener. Both adapters compare ids against selectedMenu and selectedSubItem to
 * draw checked rows.
 */
package com.pribelio.usereasyhin.view.multi_tab_view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ObjectListAdapter;
import com.pribelio.usereasyhin.entity.DepartmentData;
import com.pribelio.usereasyhin.utils.ImageLoader;

import java.util.List;

public class MenuView extends LinearLayout implements View.OnClickListener,ListView.OnItemClickListener{

    private ListView leftListView;
    private ListView rightListView;

    private MenuAdapter leftAdapter;
    private ChildMenuAdapter rightAdapter;

    private List<DepartmentData.BodySymptomItem> menuList;

    private OnMenuChangeListener menuChangeListener;

    /**
     * selectedMenu is set only after setMenuList receives a non-empty list, and the left adapter
     * dereferences it on every bind. selectedSubItem stays null until a right row is chosen.
     */
    private DepartmentData.BodySymptomItem selectedMenu;
    private DepartmentData.DepartmentSubItem selectedSubItem;

    public MenuView(Context context) {
        this(context,null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        View.inflate(getContext(), R.layout.view_menu, this);
        leftListView = (ListView) findViewById(R.id.list_left);
        rightListView = (ListView) findViewById(R.id.list_right);
    }


    /**
     * A null or empty list is ignored and leaves any earlier list, adapters and selection in
     * place. Otherwise the first item becomes selected; for example, a list of three items shows
     * the first item's sub-items on the right. selectedSubItem is not cleared here.
     */
    public void setMenuList(List<DepartmentData.BodySymptomItem> menuList){
        if(menuList == null || menuList.isEmpty()){
            return;
        }

        this.menuList = menuList;
        this.selectedMenu = this.menuList.get(0);

        leftAdapter = new MenuAdapter(getContext(), this.menuList);
        leftListView.setAdapter(leftAdapter);

        rightAdapter = new ChildMenuAdapter(getContext(), selectedMenu.subItems);
        rightListView.setAdapter(rightAdapter);

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The two lists are told apart by the parent's id.
        if(parent.getId() == R.id.list_left){
            selectedMenu = menuList.get(position);
            leftAdapter.notifyDataSetChanged();
            // notifyDataSetChanged redraws the left rows so only the new selection is highlighted.
            // The right list then receives the new item's sub-items and scrolls back to the top,
            // because its old offset belonged to another list.
            rightAdapter.replaceItems(selectedMenu.subItems,true);
            rightListView.smoothScrollToPosition(0);
        }else {
            // The position indexes the current selectedMenu's sub-items, which is the list the
            // right adapter is showing.
            selectedSubItem = selectedMenu.subItems.get(position);
            rightAdapter.notifyDataSetChanged();
            dispatchMenuChange(selectedMenu, selectedSubItem);
        }
    }

    @Override
    public void onClick(View v) {
        // Left rows put their BodySymptomItem on the layout_menu view, and right rows put their
        // DepartmentSubItem on the CheckedTextView, so the view id decides which type the tag
        // holds.
        if(v.getId() == R.id.layout_menu){
            selectedMenu = (DepartmentData.BodySymptomItem) v.getTag();
            leftAdapter.notifyDataSetChanged();
            rightAdapter.replaceItems(selectedMenu.subItems,true);
            rightListView.smoothScrollToPosition(0);
        }else {
            selectedSubItem = (DepartmentData.DepartmentSubItem) v.getTag();
            rightAdapter.notifyDataSetChanged();
            // Listeners hear only of right-side choices; changing the left item alone dispatches
            // nothing.
            dispatchMenuChange(selectedMenu, selectedSubItem);
        }
    }

    private void dispatchMenuChange(DepartmentData.BodySymptomItem menuItem,DepartmentData.DepartmentSubItem subItem){
        if(menuChangeListener != null){
            menuChangeListener.onMenuChanged(menuItem, subItem);
        }
    }

    /**
     * Holds the cached child views and is stored as the row's tag, so recycled rows skip
     * findViewById. The right adapter fills only checkView.
     */
    private static class ItemHolder{
        CheckedTextView checkView;
        ImageView iconView;
    }

    public void setOnMenuChangeListener(OnMenuChangeListener menuChangeListener) {
        this.menuChangeListener = menuChangeListener;
    }

    private class MenuAdapter extends ObjectListAdapter<DepartmentData.BodySymptomItem>{

        public MenuAdapter(Context context, List<DepartmentData.BodySymptomItem> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemHolder holder = null;
            if(convertView == null){
                convertView = View.inflate(MenuView.this.getContext(), R.layout.item_menu, null);
                holder = new ItemHolder();
                holder.checkView = (CheckedTextView) convertView.findViewById(R.id.check);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            }else {
                holder = (ItemHolder) convertView.getTag();
            }

            DepartmentData.BodySymptomItem data = getItem(position);

            // The tag and listener are reset on every bind because a recycled row may have shown a
            // different item before.
            View menuView = convertView.findViewById(R.id.layout_menu);
            menuView.setTag(data);
            menuView.setOnClickListener(MenuView.this);

            holder.checkView.setText(data.name);

            // Selection is matched by id. The selected row gets a white background and the
            // selected icon URL; every other row gets the shape background and the plain icon.
            if(selectedMenu.id == data.id){
                convertView.setBackgroundColor(Color.WHITE);
                holder.checkView.setChecked(true);
                ImageLoader.loadImage(holder.iconView,data.selectedIconUrl,R.mipmap.ic_default_department);
            }else {
                convertView.setBackgroundResource(R.drawable.shape_menu_view_bg);
                holder.checkView.setChecked(false);
                ImageLoader.loadImage(holder.iconView,data.iconUrl,R.mipmap.ic_default_department);
            }

            return convertView;
        }
    }


    private class ChildMenuAdapter extends ObjectListAdapter<DepartmentData.DepartmentSubItem>{

        public ChildMenuAdapter(Context context, List<DepartmentData.DepartmentSubItem> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemHolder holder = null;
            if(convertView == null){
                convertView = View.inflate(MenuView.this.getContext(), R.layout.item_child_menu, null);
                holder = new ItemHolder();
                convertView.setTag(holder);
                holder.checkView = (CheckedTextView) convertView.findViewById(R.id.check);
            }else {
                holder = (ItemHolder) convertView.getTag();
            }

            DepartmentData.DepartmentSubItem data = getItem(position);

            // Clicks come from checkView itself, and its tag carries the sub-item that onClick
            // reads back.
            holder.checkView.setBackgroundResource(R.drawable.selector_sub_department);
            holder.checkView.setText(data.name);
            holder.checkView.setTag(data);
            holder.checkView.setOnClickListener(MenuView.this);
            // A null selectedSubItem, as right after setMenuList, leaves every row unchecked.
            // Otherwise rows whose id matches are checked and recolored.
            if(selectedSubItem != null && selectedSubItem.id == data.id){
                holder.checkView.setChecked(true);
                holder.checkView.setTextColor(MenuView.this.getResources().getColor(R.color.mime_text_color));
            }else {
                holder.checkView.setChecked(false);
                holder.checkView.setTextColor(MenuView.this.getResources().getColor(R.color.black_opacity_90));
            }

            return convertView;
        }
    }


    public interface OnMenuChangeListener{
        void onMenuChanged(DepartmentData.BodySymptomItem menuItem, DepartmentData.DepartmentSubItem subItem);
    }


}
