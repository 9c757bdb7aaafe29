/*
 * Shows the account balance summary in a list header and the user's clinic cards below it, with
 * the total set to the known balance plus the sum of the card fees. The balance request runs on
 * create and on pull-to-refresh, and the card-list request runs on every resume and on
 * pull-to-refresh. Both requests run on their own, so the total is built from whatever the
 * known-balance text holds when the cards arrive. A String delivered to onEventMainThread also
 * replaces that text. Card-list failures go to the activity's own onFailure.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.protocol.Request;
import com.pribelio.common.ui.BasePribeLioApp;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.adapter.ClinicCardAdapter2;
import com.pribelio.usereasyhin.request.BalanceInfoRequest;
import com.pribelio.usereasyhin.request.FetchDataRequest;
import com.pribelio.usereasyhin.entity.BalanceInfoEntity;
import com.pribelio.usereasyhin.entity.ClinicCardEntity;
import com.pribelio.usereasyhin.entity.HisHttpDataPackage;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.StringUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.pribelio.usereasyhin.utils.ValidationUtils;
import com.pribelio.usereasyhin.view.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyRemainBalanceActivity extends VolleyActivity implements AdapterView.OnItemClickListener,
		Request.FailResponseListener, PullToRefreshListView.RefreshListener {
	private PullToRefreshListView listView;
	private List<ClinicCardEntity> cardList;
	private ClinicCardAdapter2 adapter;

	private TextView allBalanceText; // 全部余额
	private TextView knownBalanceText; // 已经含有余额
	private TextView chargeSumText; // 充值余额

	private TextView noneText;
	private View noRecordLayout;

	public static void start(Context context) {
		Intent intent = new Intent(context, MyRemainBalanceActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_remain_balance);
		initListView();

		loadBalance();
	}

	private void loadBalance() {

		BalanceInfoRequest request = new BalanceInfoRequest(this);
		// Only the first page is requested.
		request.setPageIndex(1);
		// Request code 0; a failure here just shows the server message, without the empty view.
		request.registerListener(0, new Request.SuccessResponseListener() {
			@Override
			public void onSuccess(int requestCode, Object resultObject) {
				handleBalance(requestCode, (BalanceInfoEntity) resultObject);
			}

			public void handleBalance(int requestCode, BalanceInfoEntity balanceEntity) {
				// The balance comes in cents and is shown in yuan; loadCardList later reads this
				// text back as a number for the total.
				knownBalanceText.setText(StringUtils.centsToYuan(balanceEntity.getBalance()));
			}
		}, new Request.FailResponseListener() {
			@Override
			public void onFailure(int requestCode, int networkCode, int apiCode, String message) {
				ToastUtils.showToast(message);
			}
		});
		request.submit();
	}

	@Override
	protected void initTitleBar(ImageView imWidget, TextView text, Button btn, ImageView imgView) {
		super.initTitleBar(imWidget, text, btn, imgView);
		text.setText("账户余额");
		imWidget.setVisibility(View.VISIBLE);
		imWidget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyRemainBalanceActivity.this.onBackPressed();
			}
		});
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.list_recharge_card);
		createHeaderView();
		listView.getListView().addFooterView(createEmptyFooter());
		listView.setOnItemClickListener(this);

		cardList = new ArrayList<ClinicCardEntity>();
		adapter = new ClinicCardAdapter2(this, cardList);
		listView.setAdapter(adapter);
		listView.setOnPullToRefreshListener(this);// 刷新操作
		// 去掉上拉加载
		listView.setLoadMoreFooterViewVisibility(View.GONE);
	}

	private View createEmptyFooter() {
		// The footer carries the no-record layout and text, which loadCardList shows or hides.
		View footerView = View.inflate(this, R.layout.view_none_balamce, null);
		footerView.setClickable(false);
		noRecordLayout = footerView.findViewById(R.id.layout_no_record);
		noneText = (TextView) footerView.findViewById(R.id.text_none);
		return footerView;
	}

	private void createHeaderView() {
		View view = View.inflate(this, R.layout.view_my_remain_balance, null);
		RelativeLayout rlRecharge = (RelativeLayout) view.findViewById(R.id.rl_mum_root);
		allBalanceText = (TextView) view.findViewById(R.id.tv_balance_all_sum);
		knownBalanceText = (TextView) view.findViewById(R.id.tv_mum_know_balance_sum);
		chargeSumText = (TextView) view.findViewById(R.id.tv_charge_sum);

		rlRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyBalanceActivity.start(MyRemainBalanceActivity.this);
			}
		});
		listView.addHeaderView(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, the first one included, so the cards reload each time the screen
		// comes back.
		loadCardList();
	}

	private void loadCardList() {
		FetchDataRequest request = new FetchDataRequest();

		// Request code 279 lets onFailure tell this request apart from the balance request.
		request.registerListener(279, new Request.SuccessResponseListener() {
			@Override
			public void onSuccess(int requestCode, Object resultObject) {
				handleData(requestCode, (String) resultObject);
			}

			public void handleData(int requestCode, String resultObject) {
				if (!TextUtils.isEmpty(resultObject)) {
					HisHttpDataPackage<List<ClinicCardEntity>> httpDataPackage = JsonUtils.fromJson(
							resultObject, new TypeToken<HisHttpDataPackage<List<ClinicCardEntity>>>() {
							});
					// Needs a non-empty reply, non-null data and code 0; anything else stops the
					// refresh, shows the empty view and a failure toast.
					if (httpDataPackage != null && httpDataPackage.getData() != null
							&& httpDataPackage.getCode() == 0) {
						List<ClinicCardEntity> cards = httpDataPackage.getData();
						listView.refreshComplete();
						// 计算充值余额总和
						double sum = 0;// 默认为0
						// For an empty card list the sum stays 0, and the adapter is still given
						// the list so old rows are replaced.
						if (ValidationUtils.isEmpty(cards)) {
							hideLoading();
							adapter.replaceItems(cards, true);
						} else {
							hideLoading();
							for (int i = 0; i < cards.size(); i++) {
								try {
									// Card fees are strings, and any that fail to parse are
									// skipped: "12.5", "abc" and "3" give a sum of 15.5.
									sum += Double.parseDouble(cards.get(i).getCardFee());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							adapter.replaceItems(cards, true);
						}
						// The "#0.00" pattern gives two decimals and at least one whole digit:
						// 15.5 gives "15.50", 0 gives "0.00".
						DecimalFormat decimalFormat = new DecimalFormat("#0.00");
						chargeSumText.setText(decimalFormat.format(sum));
						try {
							// The total needs the known-balance text to be a number already. With
							// "20.00" and a sum of 15.5 it shows "35.50"; if the text does not
							// parse, the exception is printed and the total keeps its old text.
							String allBalance = decimalFormat.format(sum
									+ Double.parseDouble(knownBalanceText.getText().toString()));
							allBalanceText.setText(allBalance);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The no-record layout shows only when the card list is empty.
						noRecordLayout.setVisibility(ValidationUtils.isEmpty(cards) ? View.VISIBLE : View.GONE);
						noneText.setText("");
					} else {
						listView.refreshComplete();
						showEmpty();
						ToastUtils.showToast("获取数据失败");
					}
				} else {
					// An empty reply string counts as having no records, not as a failure.
					listView.refreshComplete();
					noRecordLayout.setVisibility(View.VISIBLE);
					noneText.setText("");
				}
			}
		}, this);

		request.submit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (UiUtils.isFastClick()) {
			return;
		}
		// Position counts the header row, so position 1 maps to adapter item 0.
		if (adapter.getItem(position - 1) != null) { // 减去头部项
			ClinicCardDescListActivity.start(this, adapter.getItem(position - 1));
		}
	}

	@Override
	public void onFailure(int requestCode, int networkCode, int apiCode, String message) {
		// A networkCode above -4 gets the generic network message, any other the server's message:
		// -1 shows the generic text, -5 shows the message.
		if (networkCode > -4) {
			ToastUtils.showToast(BasePribeLioApp.getInstance().getResources().getString(R.string.network_exception));
		} else {
			ToastUtils.showToast(message);
		}
		// Only the card-list request stops the refresh spinner and shows the empty view.
		if (requestCode == 279) {
			if (listView != null) {
				listView.refreshComplete();
			}
			showEmpty();
		}
	}

	/**
	 * A posted String replaces only the known balance; the total and card sum are not rebuilt
	 * until the next card load.
	 */
	public void onEventMainThread(String balanceText) {
		knownBalanceText.setText(balanceText);
	}

	@Override
	public void onPullDownRefresh() {
		// Refresh runs both requests again; the card-list reply is what ends the refresh spinner.
		loadBalance();
		loadCardList();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list view reference; onFailure checks it for null before stopping the refresh.
		if (listView != null) {
			listView = null;
		}
	}
}
