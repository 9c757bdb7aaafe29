/*
 * Lists area dialing codes loaded asynchronously from ConfigFileManager and returns the one the
 * user taps. onCreate inflates the layout, binds the views, starts the load and wires the back
 * button. The adapter is attached only when the list arrives. Tapping a row sets result code 2,
 * puts the code in the "area_code" extra and closes the screen.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.entity.AreaCodeConfig;
import com.pribelio.usereasyhin.manager.ConfigFileManager;

import java.util.List;

public class AreaCodeActivity extends BaseActivity{
	private ImageView backBtn;
	private ListView listView;
    private List<AreaCodeConfig> areaCodes;
    /**
     * Created on the first tap and reused if it already exists.
     */
    private Intent resultIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_area_code, false);
        initViews();
        loadAreaCodes();
        bindListeners();
	}
	
	private void bindListeners(){
        backBtn.setOnClickListener(this);
	}

    private void loadAreaCodes(){
        ConfigFileManager.getGlobalRoamingAreas().subscribe(new EHSingleObserve<List<AreaCodeConfig>>() {
            @Override
            public void onSuccess(List<AreaCodeConfig> areaCodeConfigs) {
                // areaCodes is assigned before the adapter is set, so getCount and getView only
                // run once the list is in place.
                areaCodes = areaCodeConfigs;
                listView.setAdapter(new AreaCodeAdapter());
            }
        });
    }

    private void initViews(){
        backBtn = (ImageView) findViewById(R.id.area_title_left_btn);
        listView = (ListView) findViewById(R.id.listview_area);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

    @Override
    protected void handleClick(View v) {
        super.handleClick(v);
        switch (v.getId()){
            case R.id.area_title_left_btn:
                onBackClick(v);
                break;
        }
    }

    private class AreaCodeAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Returns the list size, so an empty list gives 0 and shows no rows.
            return  (areaCodes.size() != 0) ? areaCodes.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return areaCodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled. A new view is inflated, with its holder stored as the tag, only
            // when no recycled view is offered; otherwise the holder is read back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(AreaCodeActivity.this, R.layout.item_area_code, null);
                viewHolder.areaText = (TextView) convertView.findViewById(R.id.tv_area);
                viewHolder.codeText = (TextView) convertView.findViewById(R.id.tv_code);
                viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_rl_area_code);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final AreaCodeConfig config = areaCodes.get(position);
            viewHolder.areaText.setText(config.getName());
            viewHolder.codeText.setText("+" + config.getAreaCode());
            // A new listener is set on each bind and captures this row's config, so a recycled
            // view always reports the item it currently shows.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(resultIntent == null) resultIntent = new Intent();
                    resultIntent.putExtra("area_code", config.getAreaCode());
                    // The code is returned in the extra exactly as getAreaCode gives it, while the
                    // row shows it with a leading "+".
                    setResult(2, resultIntent);
                    finish();
                }
            });
            return convertView;
        }

        private class ViewHolder{
            TextView areaText, codeText;
            RelativeLayout rootLayout;
        }
    }
}
