/*
 * Shows the user's membership cards in a pull-to-refresh list and, when mode is not 0, lets the
 * user pick one card or the "use no card" option. requestCardList fetches page 1 of the card list
 * for the session and cardType. It then either shows the rows or attaches an empty-state footer
 * through showEmpty; showContent and showNetworkError detach that footer again. onViewClick and
 * onItemClick keep selectedCardNumber, the checkbox and the adapter's highlight in step. The list
 * is fetched again on every resume, on reload after a network error and on event 75.
 */
package com.pribelio.usereasyhin.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHSingleObserve;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ActivateCardActivity;
import com.pribelio.usereasyhin.activity.VipServiceCardActivity;
import com.pribelio.usereasyhin.adapter.MemberCardAdapter;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.entity.MemberShipCard;
import com.pribelio.usereasyhin.entity.MyMemberShipCard;
import com.pribelio.usereasyhin.manager.RequestQueueManager;
import com.pribelio.usereasyhin.manager.VipHelper;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.ui.dialog.OfflineIdentifyDialog;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.NetworkErrorMessages;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVipCardFragment extends UserBaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshListView.RefreshListener {
    private PullToRefreshListView listView;
    private CheckedTextView noUseCardCheckBox;
    private Button buyCardButton;

    private MemberCardAdapter adapter;
    private MyMemberShipCard myMemberShipCard;
    /**
     * Sent unchanged as the "type" query parameter of the card list request.
     */
    private int cardType;
    /**
     * 0 shows only the buy button; any other value turns on row selection and the bottom bar with
     * the "use no card" box.
     */
    private int mode;
    /**
     * An empty string means no card is chosen; the same value is passed to the adapter, which uses
     * it to mark the matching row.
     */
    private String selectedCardNumber = "";
    private View emptyView;
    /**
     * Tracks whether emptyView is attached as a list footer, so showEmpty adds it at most once and
     * the other state methods remove it only when present.
     */
    private boolean footerAdded = false;

    public static Fragment newInstance() {
        return new MyVipCardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are built only when detachContentView returns null; otherwise initViews is skipped
        // and the existing view fields stay in use.
        if (detachContentView() == null) {
            View v = inflater.inflate(R.layout.activity_my_vip_card, container, false);
            wrapWithStateLayout(v);
            initViews(v);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews(View v) {
        listView = (PullToRefreshListView) v.findViewById(R.id.view_pull_to_refresh);
        listView.setOnPullToRefreshListener(this);
        // Paging is off: every request asks for page 1, and onLoadMore does nothing.
        listView.setLoadMoreEnable(false);
        listView.setLoadMoreFooterViewVisibility(View.GONE);
        FrameLayout bottomLayout = (FrameLayout) v.findViewById(R.id.my_vip_card_bottom_layout);
        noUseCardCheckBox = (CheckedTextView) v.findViewById(R.id.cb_no_use_vip_card);
        Button confirmButton = (Button) v.findViewById(R.id.btn_confirm);
        noUseCardCheckBox.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_record_empty, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_text_black);
        TextView grayText = (TextView) emptyView.findViewById(R.id.tv_text_gray);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.mipmap.icon_card_empty);
        // setCompoundDrawables draws a drawable only if its bounds are set, so they are taken from
        // its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
        emptyText.setCompoundDrawables(null, drawable, null, null);
        emptyText.setText("暂无服务卡");
        grayText.setVisibility(View.GONE);

        buyCardButton = (Button) v.findViewById(R.id.buy_card_btn);
        buyCardButton.setOnClickListener(this);

        if (myMemberShipCard != null && !EHUtils.isListNotEmpty(myMemberShipCard.getOrderList())) {
            adapter = new MemberCardAdapter(getActivity(), myMemberShipCard.getOrderList());
        } else {
            adapter = new MemberCardAdapter(getActivity(), null);
        }
        listView.setAdapter(adapter);
        adapter.setClickListener(this);
        adapter.setSelectedCardNumber(selectedCardNumber);

        if (mode == 0) {
            buyCardButton.setVisibility(View.VISIBLE);
        } else {
            listView.setOnItemClickListener(this);
            bottomLayout.setVisibility(View.VISIBLE);
            // With nothing selected, the "use no card" box starts checked to match the empty
            // selectedCardNumber.
            if (TextUtils.isEmpty(selectedCardNumber)) {
                noUseCardCheckBox.setChecked(true);
            }
        }

        // The "use no card" box is hidden only when the check reports true; a false result or an
        // error leaves it visible.
        VipHelper.isVipEnabled(0).subscribe(new EHSingleObserve<Boolean>() {
            @Override
            public void onSuccess(Boolean ret) {
                super.onSuccess(ret);
                if (ret) {
                    noUseCardCheckBox.setVisibility(View.GONE);
                } else {
                    noUseCardCheckBox.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                noUseCardCheckBox.setVisibility(View.VISIBLE);
            }
        });

        if (myMemberShipCard == null || EHUtils.isListNotEmpty(myMemberShipCard.getOrderList())) {
            listView.autoRefresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position passed in counts header and footer rows, so the item may not be a card (the
        // empty-state footer, for example); such taps are ignored.
        Object item = parent.getAdapter().getItem(position);
        if (!(item instanceof MemberShipCard)) {
            return;
        }
        // Choosing a card unchecks "use no card", so only one option appears chosen.
        noUseCardCheckBox.setChecked(false);
        selectedCardNumber = ((MemberShipCard) item).getCardNumber();
        adapter.setSelectedCardNumber(selectedCardNumber);
    }

    @Override
    public void onPullDownRefresh() {
        requestCardList();
    }

    @Override
    public void onLoadMore() {

    }

    private void requestCardList() {
        Map<String, String> queryParams = new HashMap<>();
        // The session key is encoded before HttpUtils joins it into the query string.
        queryParams.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
        queryParams.put("page_index", "1");
        queryParams.put("type", String.valueOf(cardType));
        queryParams.put("order_number", "");
        String url = ApiUrls.cardListUrl + "?" + HttpUtils.joinParams(queryParams);

        ApiRequest apiRequest = new ApiRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner is stopped first, so it ends whether the body parses or not.
                listView.refreshComplete();
                HttpDataPackage<MyMemberShipCard> hdp = (HttpDataPackage<MyMemberShipCard>) JsonUtils.fromJson(response,
                        new TypeToken<HttpDataPackage<MyMemberShipCard>>() {
                        });
                // Success needs a parsed package, a non-null result and errCode 0; any other case
                // only shows a failure toast and leaves the current rows and footer as they were.
                if (hdp != null && hdp.getResult() != null && hdp.getResult().getErrCode() == 0) {
                    List<MemberShipCard> newMemberShipCards = hdp.getResult().getOrderList();
                    // An empty list attaches the empty-state footer; a non-empty one removes it
                    // before the rows are replaced.
                    if (newMemberShipCards.isEmpty()) {
                        listView.setLoadMoreEnable(false);
                        showEmpty();
                    } else {
                        listView.setLoadMoreEnable(false);
                        showContent();
                    }
                    // For an empty list this clears the old rows, leaving only the footer visible.
                    adapter.replaceItems(newMemberShipCards, true);
                } else {
                    ToastUtils.showToast("获取数据失败");
                }
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(int errorCode) {
                listView.refreshComplete();
                // The numeric error code is turned into a readable message for the toast.
                ToastUtils.showToast(NetworkErrorMessages.getErrorMessage(errorCode));
            }
        });
        RequestQueueManager.getInstance().getRequestQueue().add(apiRequest);
    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()) {
            case R.id.cb_no_use_vip_card:
                // The handler acts only when the box is unchecked. Tapping a checked box leaves it
                // checked, so the box is cleared only by picking a card in onItemClick.
                if (!noUseCardCheckBox.isChecked()) {
                    noUseCardCheckBox.toggle();
                    selectedCardNumber = "";
                    adapter.setSelectedCardNumber(selectedCardNumber);
                }
                break;
            case R.id.buy_card_btn:
                VipServiceCardActivity.start(getActivity());
                break;
            case R.id.text_contact_service:
                // The tag holds a phone number; no dialog opens when it is null or empty.
                String phone = (String) v.getTag();
                if (!EHUtils.isNullOrEmpty(phone)) {
                    DialogHelper.showCustomerServicePhoneDialog(getActivity(), phone, getResources().getString(R.string.contact_service_tips));
                }
                break;
            case R.id.text_offline_authority:
                if (v.getTag() instanceof MemberShipCard) {
                    MemberShipCard memberShipCard = (MemberShipCard) v.getTag();
                    String cardNumber = memberShipCard.getCardNumber();
                    // Cards whose class type is not 1 show an "A" prefix on their number in the
                    // dialog; the card keeps its own number.
                    if (memberShipCard.getCardClassType() != 1) {
                        cardNumber = "A" + cardNumber;
                    }
                    // The verify code is passed to the dialog as its string form.
                    new OfflineIdentifyDialog(getActivity(), cardNumber, String.valueOf(memberShipCard.getVerifyCode())).show();
                }
                break;
            case R.id.text_self_activate:
                if (v.getTag() instanceof MemberShipCard) {
                    MemberShipCard cardItem = (MemberShipCard) v.getTag();
                    ActivateCardActivity.start(getActivity(), cardItem);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showEmpty() {
        // Calls super.showContent rather than an empty state, so the list stays on screen and
        // pull-to-refresh still works. The empty message is a 350dp footer row inside the list.
        super.showContent();
        if (!footerAdded) {
            // Footers in a ListView need AbsListView.LayoutParams; the 350dp height is turned into
            // pixels for the current screen.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, EHUtils.dipToPx(getActivity(), 350));
            emptyView.setLayoutParams(layoutParams);
            listView.getListView().addFooterView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
            footerAdded = true;
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        if (footerAdded) {
            // Removing the footer keeps the empty message from showing under real rows after a
            // later non-empty result.
            listView.getListView().removeFooterView(emptyView);
            footerAdded = false;
        }
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        if (footerAdded) {
            // The footer is also removed when the error state is shown, so a later showContent
            // starts from a list without it.
            listView.getListView().removeFooterView(emptyView);
            footerAdded = false;
        }
    }

    @Override
    public void onReload(View v) {
        super.onReload(v);
        // A reload fetches only when the network check passes; otherwise the error state stays.
        if (NetUtils.checkNetWork(getActivity())) {
            refreshData();
        }
    }

    private void refreshData() {
        // showContent first detaches any empty footer, and then onPullDownRefresh sends
        // requestCardList.
        showContent();
        onPullDownRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched on every resume, including after returning from
        // VipServiceCardActivity or ActivateCardActivity, so their results show here.
        requestCardList();
    }

    public void onEventMainThread(Integer eventId) {
        switch (eventId) {
            // Event 75 runs the same refresh as a reload, but without the network check.
            case 75:
                refreshData();
                break;
        }
    }
}
