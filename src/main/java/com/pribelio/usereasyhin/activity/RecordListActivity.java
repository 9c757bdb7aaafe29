package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.RecordListAdapter;
import com.pribelio.usereasyhin.view.PagerTabScript;

/**
 * Consult history: message, instant, phone and follow-up plan records, one tab each.
 */
public class RecordListActivity extends BaseActivity {

    /**
     * Posted after a plan consult is submitted; shows the follow-up plan tab.
     */
    private static final int EVENT_SHOW_PLAN_RECORDS = 67;
    private static final int PLAN_TAB = 3;

    private ViewPager pager;

    public static void start(Context context) {
        Intent intent = new Intent(context, RecordListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        pager = (ViewPager) findViewById(R.id.pager);
        RecordListAdapter adapter = new RecordListAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(adapter.getCount() - 1);
        PagerTabScript tabScript = (PagerTabScript) findViewById(R.id.tab_script);
        tabScript.setViewPager(pager);
    }

    @Override
    protected void initTitleBar(ImageView leftIv, TextView titleTv, Button rightBtn, ImageView rightIv) {
        super.initTitleBar(leftIv, titleTv, rightBtn, rightIv);
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setText("咨询记录");
    }

    public void onEventMainThread(Integer event) {
        if (event == EVENT_SHOW_PLAN_RECORDS && pager != null) {
            pager.setCurrentItem(PLAN_TAB);
        }
    }
}
