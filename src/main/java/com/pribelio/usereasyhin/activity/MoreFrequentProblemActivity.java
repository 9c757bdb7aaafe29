/*
 * Shows a fixed list of frequent problems handed over by start as a parcelable ArrayList, with no
 * network loading. The list comes from saved state when the activity is recreated and from the
 * intent otherwise, and it is saved again under the same key.
 */
package com.pribelio.usereasyhin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.FrequentProblemAdapter;
import com.pribelio.usereasyhin.entity.FrequentProblemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题列表
 */
public class MoreFrequentProblemActivity extends BaseActivity {

    private ListView listView;
    private FrequentProblemAdapter adapter;
    private List<FrequentProblemEntity> problems;

    public static void start(Activity activity, ArrayList<FrequentProblemEntity> problems) {
        Intent intent = new Intent(activity, MoreFrequentProblemActivity.class);
        intent.putExtra("key_frequent_problem", problems);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            problems = savedInstanceState.getParcelableArrayList("key_frequent_problem");
        } else {
            problems = getIntent().getParcelableArrayListExtra("key_frequent_problem");
        }
        setContentView(R.layout.activity_more_frequent_problem);

        listView = (ListView) findViewById(R.id.listview);
        adapter = new FrequentProblemAdapter(this, problems);
        listView.setAdapter(adapter);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (problems != null) {
            // problems is typed as List, so it is copied into a new ArrayList, which
            // putParcelableArrayList requires. A null list saves nothing, so a later restore reads
            // null.
            outState.putParcelableArrayList("key_frequent_problem", new ArrayList<FrequentProblemEntity>(problems));
        }
    }

    @Override
    protected void initTitleBar(ImageView leftButton, TextView titleText, Button rightButton, ImageView rightIcon) {
        super.initTitleBar(leftButton, titleText, rightButton, rightIcon);
        titleText.setText("常见问题");
        leftButton.setVisibility(View.VISIBLE);
    }
}
