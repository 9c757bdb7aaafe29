/*
 * Lists the user's clinic membership cards and lets the user open a card's transactions or add a
 * new card. Cards are fetched with a type-1 CardDataRequest each time the activity resumes, so the
 * list also refreshes after returning from the bind or transaction screens. A valid reply with
 * cards replaces the adapter's items. An empty list or empty body shows the no-network state,
 * while a bad reply or a failure for event code 274 shows the empty state.
 */
package com.pribelio.usereasyhin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ClinicCardAdapter2;
import com.pribelio.usereasyhin.request.CardDataRequest;
import com.pribelio.usereasyhin.entity.ClinicCardEntity;
import com.pribelio.usereasyhin.entity.HisHttpDataPackage;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值卡页面
 */
public class ClinicCardListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        Request.FailResponseListener {

    private ListView listView;

    private ClinicCardAdapter2 adapter;
    private List<ClinicCardEntity> cards;

    public static void start(Context context) {
        Intent intent = new Intent(context, ClinicCardListActivity.class);
        // CLEAR_TOP closes the activities above an existing instance of this screen in the task
        // instead of stacking another copy on top.
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_card_list);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list on first display and on every
        // return to this screen.
        reload();
    }


    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        cards = new ArrayList<>();
        adapter = new ClinicCardAdapter2(this, cards);
        listView.setAdapter(adapter);

    }

    private void reload() {

        requestCards();
    }

    private void requestCards() {

        CardDataRequest request = new CardDataRequest();
        request.registerListener(274, new Request.SuccessResponseListener() {
            @Override
            public void onSuccess(int eventCode, Object data) {
                parseResponse(eventCode, (String) data);
            }

            public void parseResponse(int eventCode, String response) {

                if (!TextUtils.isEmpty(response)) {
                    HisHttpDataPackage<List<ClinicCardEntity>> httpDataPackage = (HisHttpDataPackage<List<ClinicCardEntity>>)
                            JsonUtils.fromJson(response, new TypeToken<HisHttpDataPackage<List<ClinicCardEntity>>>() {
                            });

                    // A reply counts as valid only with non-null data and code 0; anything else
                    // shows the empty state and a toast.
                    if (httpDataPackage != null && httpDataPackage.getData() != null
                            && (httpDataPackage.getCode() == 0)) {

                        List<ClinicCardEntity> data = httpDataPackage.getData();
                        // A valid but empty card list shows the no-network state instead of an
                        // empty list.
                        if (ValidationUtils.isEmpty(data)) {
                            showNoNetwork();
                        } else {
                            hideLoading();
                            adapter.replaceItems(data, true);
                        }

                    } else {
                        showEmpty();
                        ToastUtils.showToast("获取数据失败");
                    }

                } else {
                    showNoNetwork();
                }

            }


        }, this);
        request.setType(1);
        request.submit();

    }


    /**
     * 设置头部相关控件
     */
    @Override
    protected void initTitleBar(ImageView leftTitle, TextView titleView, Button menu, ImageView rightTitle) {
        super.initTitleBar(leftTitle, titleView, menu, rightTitle);
        leftTitle.setVisibility(View.VISIBLE);
        titleView.setText("诊所会员充值卡");
        menu.setVisibility(View.VISIBLE);
        menu.setText("添加会员卡");
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFirstBind is true only when the adapter's list exists and is empty; with one
                // or more cards loaded it is false.
                boolean isFirstBind = (adapter.getItems() != null) && (adapter.getItems().size() <= 0);
                BindClinicCardActivity.start(ClinicCardListActivity.this, isFirstBind);

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (!UiUtils.isFastClick()) {
            ClinicCardEntity entity = adapter.getItem(position);
            // The tapped card is passed on so the transaction screen can show its header and
            // request its rows.
            ClinicCardDescListActivity.start(this, entity);
        }

    }

    @Override
    public void clickReload(View v) {
        super.clickReload(v);
        requestCards();
    }

    @Override
    public void onFailure(int eventCode, int error, int detail, String message) {

        // Errors above -4 show the generic network message; lower codes show the message that was
        // passed in.
        if (error > -4) {
            ToastUtils.showToast(BasePribeLioApp.getInstance().getResources().getString(R.string.network_exception));
        } else {
            ToastUtils.showToast(message);
        }

        // A failure of the card request, code 274, switches the screen to the empty state.
        if (eventCode == 274) {
            showEmpty();
        }
    }
}
