/*
 * initConsulters runs before the pager adapter is created, so Constants.info_id and info_from
 * already name the mother when the record tabs first load. Tapping a head in the grid marks it and
 * posts that consulter's RecordHeadInfoBean on the default EventBus. onDestroy zeroes both
 * Constants fields. onEventMainThread switches the pager to the plan tab when it receives the plan
 * Integer event.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.utils.Constants;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ClinicHeadAdapter;
import com.pribelio.usereasyhin.adapter.RecordListAdapter;
import com.pribelio.usereasyhin.database.Baby;
import com.pribelio.usereasyhin.entity.RecordHeadInfoBean;
import com.pribelio.usereasyhin.manager.BabyManager;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.view.PagerTabScript;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Consult history: message, instant, phone and follow-up plan records, one tab each, of the
 * consulter chosen in the header (the mother first, then her babies). The choice goes to the tabs
 * as a RecordHeadInfoBean event; the first one is in Constants before the tabs load, until the
 * screen closes.
 */
public class RecordListActivity extends BaseActivity {

    /**
     * Posted after a plan consult is submitted; shows the follow-up plan tab.
     */
    private static final int EVENT_SHOW_PLAN_RECORDS = 67;
    /**
     * Zero-based index of the follow-up plan page, the fourth of the pager's pages.
     */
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
        initConsulters();
        pager = (ViewPager) findViewById(R.id.pager);
        RecordListAdapter adapter = new RecordListAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        // A limit of count - 1 keeps every page alive. With 4 pages, the other 3 stay in memory
        // while one is shown, so switching tabs does not recreate them.
        pager.setOffscreenPageLimit(adapter.getCount() - 1);
        PagerTabScript tabScript = (PagerTabScript) findViewById(R.id.tab_script);
        tabScript.setViewPager(pager);
    }

    private void initConsulters() {
        // The list is final because the selection listener below reads it by position.
        final List<RecordHeadInfoBean> consulters = new ArrayList<>();
        GetPersonalInfoRequest.PersonalInfoEntity mother = UserManager.getPersonalInfo();
        // The mother is always entry 0, with consulter type 2; babies follow with type 1.
        // UserManager.getPersonalInfo must return non-null here.
        consulters.add(new RecordHeadInfoBean(mother.getUin(), 2, mother.getClientName(), mother.getHeadUrl()));
        List<Baby> babies = BabyManager.getBabies();
        // With no baby list, the header shows only the mother.
        if (babies != null) {
            for (Baby baby : babies) {
                consulters.add(new RecordHeadInfoBean(baby.getBabyId(), 1, baby.getName(), baby.getAvatarUrl()));
            }
        }
        // The first consulter, the mother, is the starting selection that the tabs read from
        // Constants.
        Constants.info_id = consulters.get(0).getConsulter_id();
        Constants.info_from = consulters.get(0).getConsulter_type();
        GridView grid = (GridView) findViewById(R.id.grid_consulter);
        // One column per consulter keeps all heads in a single row. For example, a mother and 2
        // babies give 3 columns.
        grid.setNumColumns(consulters.size());
        final ClinicHeadAdapter adapter = new ClinicHeadAdapter(this, consulters);
        adapter.setItemSelectListener(new ClinicHeadAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // The head is marked first, then the matching bean is posted for the tabs to
                // reload.
                adapter.setSelectPosition(position);
                EventBus.getDefault().post(consulters.get(position));
            }
        });
        grid.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar(ImageView leftIv, TextView titleTv, Button rightBtn, ImageView rightIv) {
        super.initTitleBar(leftIv, titleTv, rightBtn, rightIv);
        leftIv.setVisibility(View.VISIBLE);
        titleTv.setText("咨询记录");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // outside the history the consult syncs are again for every consulter
        Constants.info_id = 0;
        Constants.info_from = 0;
    }

    public void onEventMainThread(Integer event) {
        // Any other Integer event is ignored, as is any event that arrives before onCreate has set
        // pager.
        if (event == EVENT_SHOW_PLAN_RECORDS && pager != null) {
            pager.setCurrentItem(PLAN_TAB);
        }
    }
}
