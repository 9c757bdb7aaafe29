/*
 * Lists membership cards from the server and lets the user redeem a code or order a card. A header
 * with a code field and a button sits above the card list. loadCardList fills the shared cardList
 * and adapter and switches the overlay between loading, content, empty and network error.
 * onItemClick fetches a token with TokenRequest, then submits an order and opens the returned
 * order page in WebViewActivity. Server replies are parsed into HttpDataPackage types, error codes
 * become toasts, and Integer events on EventBus trigger reloads and announce results.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.HttpUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.adapter.CardListAdapter;
import com.pribelio.usereasyhin.callback.CardSelectListener;
import com.pribelio.usereasyhin.entity.CardListEntity;
import com.pribelio.usereasyhin.entity.CardOrderSubmit;
import com.pribelio.usereasyhin.entity.HttpCommonEntity;
import com.pribelio.usereasyhin.entity.HttpDataPackage;
import com.pribelio.usereasyhin.request.TokenRequest;
import com.pribelio.usereasyhin.ui.dialog.BaseDialog;
import com.pribelio.usereasyhin.ui.dialog.DialogHelper;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.SessionUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardListFragment extends VolleyFragment implements CardSelectListener {
	public static final String TAG = CardListFragment.class.getSimpleName();
	
	private EditText conversionEdit;
	private TextView conversionButton;
	
	private CardListAdapter adapter;
	private ListView listView;
	/**
	 * Starts as the same list the adapter was created with, and the first successful load replaces
	 * it with the server's list. onItemClick reads card types from it by position.
	 */
	private List<CardListEntity.CardList> cardList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if(detachContentView() == null) {
			View contentView = inflater.inflate(R.layout.fragment_card_list, container, false);
			wrapWithStateLayout(contentView);
			
			initViews(contentView);
			setupConversionButton();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading starts every time a view is created, including when the cached view is reused.
		loadCardList();
	}
	
	private void loadCardList() {
		// The blank loading screen covers only an empty list, so a reload over existing cards
		// leaves them visible.
		if(adapter.isEmpty()) {
			showErrorPage();
		}
		// The app version is the only query parameter.
		String url = ApiUrls.membershipCardListUrl + "?app_version=" + Tools.getAppVersion();
		addRequest(new ApiRequest(0, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleResponse(response);
					}
					
					public void handleResponse(String response) {
						HttpDataPackage<CardListEntity> cardListPackage = (HttpDataPackage<CardListEntity>)JsonUtils.fromJson(response, new TypeToken<HttpDataPackage<CardListEntity>>() {});
						// A null parse, a missing result or any non-zero err_code is shown as the
						// empty state, not as an error.
						if (cardListPackage == null || cardListPackage.getResult() == null || cardListPackage.getResult().getErr_code() != 0) {
							showEmpty();
						} else {
							// The server's list becomes cardList itself, so positions from
							// onItemClick index into it.
							cardList = cardListPackage.getResult().getMembershipCardList();
							adapter.replaceItems(cardList, true);
							UiUtils.setListViewHeightBasedOnChildren(listView);
							if(cardList.size() > 0)
							{
								showContent();
							} else {
								showEmpty();
							}
						}
					}
				}, new ApiRequest.ErrorListener() {
					@Override
					public void onError(int classReference) {
						ToastUtils.showToast(getString(R.string.disconnection_hint));
						showNetworkError();
					}
				}));
	}
	
	private void setupConversionButton() {
		conversionButton.setOnClickListener(this);
	}
	
	private void initViews(View view) {
		// The header is inflated from include_conversion and added to the list, so its field and
		// button scroll with the cards.
		View headerView = View.inflate(getContext(), R.layout.include_conversion, listView);
		conversionEdit = (EditText) headerView.findViewById(R.id.conversion_edit);
		conversionButton = (TextView) headerView.findViewById(R.id.conversion_btn);
		
		listView = (ListView) view.findViewById(R.id.card_list);
		// addHeaderView comes before setAdapter, an order that older Android versions require.
		listView.addHeaderView(headerView);
		cardList = new ArrayList<>();
		adapter = new CardListAdapter(getActivity(), cardList);
		listView.setAdapter(adapter);
		adapter.setListener(this);
		listView.setFocusable(false);
	}
	
	@Override
	public void onClick(View v) {
		// The base handler runs first and routes the reload button to onReload, so this switch
		// only has to handle the conversion button.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.conversion_btn:
				SharePreferenceUtil.putLong(getActivity(), "key_jonin_me", 4);
				submitConversionCode(conversionEdit.getText().toString());
				break;
			default:
				break;
		}
	}
	
	private void submitConversionCode(String code) {
		// An empty code sends no request and shows no message.
		if(code.length() > 0) {
			redeemCode(code);
		}
	}
	
	private void redeemCode(String code) {
		showLoading();
		Map<String, String> map = new HashMap<>();
		map.put("code_id", code);
		// The session key goes through SessionUtils.encode before it is joined into the query
		// string with the code.
		map.put("session_key", SessionUtils.encode(BasePribeLioApp.getInstance().getSessionKey()));
		String url = ApiUrls.cardValidateUrl + "?" + HttpUtils.joinParams(map);
		addRequest(new ApiRequest(0, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleRedeemResponse(response);
					}
					
					public void handleRedeemResponse(String response) {
						HttpDataPackage<HttpCommonEntity> redeemResp = (HttpDataPackage<HttpCommonEntity>)JsonUtils.fromJson(response,
								new TypeToken<HttpDataPackage<HttpCommonEntity>>() {});
						if (redeemResp != null && redeemResp.getResult() != null) {
							// Codes map to fixed toasts: 1001 shows a parameter error, 1014 says
							// the code is already used, 1015 says the code does not exist, and
							// 1016 says authentication failed. Any other code appends itself after
							// a colon, so code 1020 shows the network-exception text followed by
							// ":1020".
							switch (redeemResp.getResult().getErrCode()) {
								case 0:
									onRedeemSuccess();
									break;
								case 1001:
									ToastUtils.showToast("参数错误");
									break;
								case 1014:
									ToastUtils.showToast("该兑换码已使用");
									break;
								case 1015:
									ToastUtils.showToast("兑换码不存在");
									break;
								case 1016:
									ToastUtils.showToast("鉴权失败");
									break;
								default:
									ToastUtils.showToast(getString(R.string.network_exception) + ":" + redeemResp.getResult().getErrCode());
									break;
							}
						} else {
							ToastUtils.showToast(getString(R.string.network_exception));
						}
						// Reached after every reply, parsed or not, so the loading screen from
						// redeemCode is removed each time.
						showContent();
					}
				},
				new ApiRequest.ErrorListener() {
					@Override
					public void onError(int classReference) {
						showContent();
						ToastUtils.showToast(getString(R.string.network_exception));
					}
				}));
	}
	
	private void onRedeemSuccess() {
		// The code field is emptied before the success dialog opens. The dialog's button posts the
		// integer 58 on the default EventBus.
		conversionEdit.setText("");
		DialogHelper.showVipExchangeSuccessDialog(getActivity(), new BaseDialog.ButtonClickListener() {
			@Override
			public void onButtonClick() {
				EventBus.getDefault().post(58);
			}
		});
	}

	@Override
	public void onReload(View view) {
		super.onReload(view);
		// Reloads the cards and posts the integer 46 for other subscribers.
		loadCardList();
		EventBus.getDefault().post(46);
	}
	
	@Override
	public void onItemClick(View view, final int position) {
		// The order needs a token, so createCardOrder runs only from the token request's success
		// callback. A failure shows a network toast and sends no order.
		TokenRequest tokenRequest = new TokenRequest(EHApp.getInstance());
		tokenRequest.registerListener(0, new Request.SuccessResponseListener() {
			@Override
			public void onSuccess(int code, Object data) {
				onTokenReceived(code, (String) data);
			}
			
			public void onTokenReceived(int code, String token) {
				// position is the adapter position passed to onItemClick, and it indexes cardList
				// directly.
				createCardOrder(token, cardList.get(position).getCardType());
			}
		}, new Request.FailResponseListener() {
			@Override
			public void onFailure(int code, int errType, int errCode, String errMsg) {
				ToastUtils.showToast("网络异常");
			}
		});
		tokenRequest.submit();
		
		EventTracker.getInstance().trackProductClickFlag(this.getClass().getSimpleName(),
				"购买会员卡", true);
	}
	
	@Override
	public void onCardSelected(CardListEntity.CardList cardItem)
	{
		String link = null;
		if(cardItem != null)
		{
			String showlinkflag = cardItem.getIfUseLink();
			// Goes on only when the flag is non-empty and equals "2", so a value such as "1" opens
			// nothing.
			if(!EHUtils.isNotEmpty(showlinkflag) || !showlinkflag.equals("2"))
				return;
			
			link = cardItem.getDetailLink();
			if(EHUtils.isNotEmpty(link))
			{
				WebViewActivity.start(
						getActivity(), "", link);

				EventTracker.getInstance().trackProductClickFlag(this.getClass().getSimpleName(),
						"会员卡详情", true);
			}
		}
	}
	
	private void createCardOrder(String token, String cardType) {
		showLoading();
		Map<String, String> cardOrderMap = new HashMap<>();
		cardOrderMap.put("card_type", cardType);
		cardOrderMap.put("token", token);
		String url = ApiUrls.memberCardOrderSubmitUrl + "?" + HttpUtils.joinParams(cardOrderMap);
		addRequest(new ApiRequest(0, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleOrderResponse(response);
					}
					
					public void handleOrderResponse(String response) {
						HttpDataPackage<CardOrderSubmit> submitPackage = (HttpDataPackage<CardOrderSubmit>) JsonUtils.fromJson(response,
								new TypeToken<HttpDataPackage<CardOrderSubmit>>(){});
						if (submitPackage != null && submitPackage.getResult() != null) {
							// On 0 the order URL opens under the card order title and the integer
							// 42 is posted on EventBus. 1001 shows an authentication failure, 1009
							// shows a parameter error, and 2056 asks the user to pay an unpaid
							// order first. Any other code shows nothing.
							switch (submitPackage.getResult().getErr_code()) {
								case 0:
									WebViewActivity.start(getActivity(),
											app.getString(R.string.card_order_title),
											submitPackage.getResult().getOrderUrl());
									EventBus.getDefault().post(42);
									break;
								case 1001:
									ToastUtils.showToast("鉴权失败");
									break;
								case 1009:
									ToastUtils.showToast("参数错误");
									break;
								case 2056:
									ToastUtils.showToast("您有订单仍未支付,请先完成支付再继续下单");
									break;
								default:
									break;
							}
						}
						// Runs for every reply, including a null parse, which shows no message
						// otherwise.
						showContent();
					}
				},
				new ApiRequest.ErrorListener() {
					@Override
					public void onError(int classReference) {
						ToastUtils.showToast("网络访问异常");
						showContent();
					}
				}));
	}
	
	/**
	 * EventBus calls this for posted Integer events on the main thread, as the method name
	 * selects, and only 43 reloads the list.
	 */
	public void onEventMainThread(Integer msgTag) {
		if (msgTag == 43) {
			loadCardList();
		}
	}
	
	@Override public void showEmpty() {
		if (stateLayout != null) {
			// Sets a margin on the overlay before showing it. Unlike the base version, it calls
			// StateLayout directly on the calling thread.
			UiUtils.setMargin(stateLayout, 55, 1);
			stateLayout.showDefaultEmpty();
		}
	}
}
