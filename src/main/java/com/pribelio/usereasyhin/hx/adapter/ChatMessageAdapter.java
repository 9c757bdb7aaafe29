/*
 * Adapts one chat conversation's message list for a ListView: it shows text and image bubbles, an
 * unsupported-message row for anything else, timestamps, avatars, read receipts and send progress.
 * Refresh, join check and scroll requests go through a Handler queue. Refresh copies the
 * conversation into the messages array, and getCount, getMessage, getItemViewType and getView all
 * read from that array. Rows reuse a ViewHolder stored as the view tag. Send callbacks from the
 * chat SDK and per-message upload Timers report back to the UI thread through the Activity. The
 * context passed in must be an Activity, and the adapter must be built on the UI thread.
 */
package com.pribelio.usereasyhin.hx.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.net.NetUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ImageBrowseActivity;
import com.pribelio.usereasyhin.hx.HXMessageChecker;
import com.pribelio.usereasyhin.hx.activity.BaseHXChatActivity;
import com.pribelio.usereasyhin.hx.activity.HXAlertDialogActivity;
import com.pribelio.usereasyhin.hx.activity.HXFeedbackActivity;
import com.pribelio.common.utils.EmotionUtil;
import com.pribelio.usereasyhin.hx.helper.provider.HXHelperProvider;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.LogUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChatMessageAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * These are the view type ids that getItemViewType returns. They run from 0 to 17 in received
	 * and sent pairs, which is why getViewTypeCount reports 18; a new id needs that count raised.
	 */
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    private static final int MESSAGE_TYPE_SENT_LOCATION = 3;
    private static final int MESSAGE_TYPE_RECV_LOCATION = 4;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
    private static final int MESSAGE_TYPE_SENT_VOICE = 6;
    private static final int MESSAGE_TYPE_RECV_VOICE = 7;
    private static final int MESSAGE_TYPE_SENT_VIDEO = 8;
    private static final int MESSAGE_TYPE_RECV_VIDEO = 9;
    private static final int MESSAGE_TYPE_SENT_FILE = 10;
    private static final int MESSAGE_TYPE_RECV_FILE = 11;

    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 12;
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 13;

    private static final int MESSAGE_TYPE_SENT_AUTO = 14;
    private static final int MESSAGE_TYPE_RECV_AUTO = 15;

    private static final int MESSAGE_TYPE_SENT_CHATSEND = 16;
    private static final int MESSAGE_TYPE_RECV_CHATSEND = 17;

	private LayoutInflater inflater;
	private Activity activity;
	

	/**
	 * This is a snapshot of the conversation, rebuilt only by the handler's refresh case. It is
	 * null until the first refresh, so getCount returns 0 and getMessage returns null until then.
	 */
	EMMessage[] messages = null;  
	
	private ListView listView;
	
	private EMConversation conversation;
	/**
	 * One polling Timer per message id for image upload progress. Entries are never removed, so
	 * each message id has at most one running timer.
	 */
	private Map<String, Timer> timers = new Hashtable<String, Timer>();
	
	/**
	 * The conversation id serves three purposes: it looks up the conversation, it is handed to
	 * VoicePlayer, and getView compares it with each message's recipient to choose the avatar.
	 */
	private String conversationId;
	
	// 头像地址
	private String userHeadUrl;
	/**
	 * When chatRole is 1, the header is shown or hidden after each refresh. Avatars for messages
	 * not addressed to conversationId show the system icon when chatRole is 0 and the adviser
	 * image for any other value.
	 */
	private int chatRole;
	
	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}
	
	/**
	 * The constructor fetches the conversation once and keeps it, but loads no messages. A caller
	 * must request a refresh before the list shows anything.
	 */
	public ChatMessageAdapter(Context context, String conversationId, ListView listView,
			String userHead, int chatRole) {
		this.conversationId = conversationId;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The context is cast to Activity here, so a non-Activity context throws a
		// ClassCastException at construction.
		this.activity = (Activity) context;
		conversation = EMChatManager.getInstance().getConversation(conversationId);
		this.listView = listView;
		this.userHeadUrl = userHead;
		this.chatRole = chatRole;
	}
	
	@Override
	public int getCount() {
		return messages == null ? 0 : messages.length;
	}
	
	/**
	 * 请求刷新消息列表（已有待处理的刷新时不重复发送）
	 */
	public void requestRefresh(){
		// Only one refresh can wait in the queue. Calls that arrive before the pending refresh
		// runs are merged into it.
		if(!handler.hasMessages(0)){
			Message msg = handler.obtainMessage(0);
			handler.sendMessage(msg);
		}
	
	}
	
	/**
	 * 刷新消息列表，并检查医护是否加入
	 */
	public void refreshAndCheckJoin(){
		// Both messages go into the same queue in this order. The refresh therefore replaces the
		// messages array before case 1 reads its last element.
		handler.sendMessage(handler.obtainMessage(0));
		handler.sendMessage(handler.obtainMessage(1));
	}
	
	
	/**
	 * The refresh is queued ahead of the selection, so the list is rebuilt before it scrolls to
	 * index. An index past the new count is left to ListView.setSelection.
	 */
	public void refreshAndSelect(int index){
		handler.sendMessage(handler.obtainMessage(0));
		Message msg = handler.obtainMessage(2);
		msg.arg1 = index;
		handler.sendMessage(msg);
		
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter, and
	 * every case below touches views. The what codes are: 0 refreshes, 1 scrolls to the end and
	 * records whether the last message came from the health admin account, and 2 scrolls to
	 * msg.arg1.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0 :
				//刷新消息
				refreshMessages();
				break;
			case 1:
				// Case 1 assumes a refresh already ran, which refreshAndCheckJoin guarantees by
				// queuing one first. An empty conversation writes no preference at all.
				if (messages.length>0) {
					listView.setSelection(listView.getCount() - 1);
					EMMessage emMessage = messages[messages.length - 1];
					String from = emMessage.getFrom();
					// Only the sender of the newest message counts. For example, if the admin's
					// message is followed by a user message, the join flag is stored as false.
					if (from.equals("healthadmin")) {
						LogUtils.debug("xu", "from----"+from);
						// 医护加入
						SharePreferenceUtil.putBoolean(context, "key_health_join", true);
						try {
							String visitorId = emMessage.getStringAttribute("visitor_id");
							SharePreferenceUtil.putString(context, "key_health_versitor_id", visitorId);
						} catch (EaseMobException e) {
							// When the visitor_id attribute is missing, the stored visitor id
							// becomes a fixed fallback value rather than being left unchanged.
							SharePreferenceUtil.putString(context, "key_health_versitor_id", "mmh_");
							e.printStackTrace();
						}
					}else {
						SharePreferenceUtil.putBoolean(context, "key_health_join", false);
					}
				}
				break;
			case 2:
				
				listView.setSelection(msg.arg1);
				break;
			}	
		}
		
		/**
		 * 移除所有自动发送的文本
		 */
		private void refreshMessages(){
			
			// The two fixed greeting texts are removed from the list that getAllMessages returned.
			// After a removal, i is decremented so the element that shifted into slot i is
			// examined next. For example, in [A, greeting, B], removing at i=1 makes the loop
			// check B at i=1 again.
			List<EMMessage> msgs = conversation.getAllMessages();
			String[] greetings = new String[2];
			greetings[0] = "欢迎使用环信移动客服";
			greetings[1] = "您好，有什么可以帮助您的吗？";
			for(int i = 0 ; i< msgs.size();i++){
				EMMessage item = msgs.get(i);
				LogUtils.debug("xu", "message:"+item);
				if(item.getType()==EMMessage.Type.TXT){
					String text = ((TextMessageBody)item.getBody()).getMessage();
					for(int j = 0 ; j< greetings.length;j++){
						if(text.equals(greetings[j])){
							msgs.remove(item);
							i--;
						}
					}
				}
			}
			// The array is built from a fresh getAllMessages call after the removal pass, so it
			// holds whatever the conversation reports at this point.
			messages = conversation.getAllMessages().toArray(new EMMessage[conversation.getAllMessages().size()]);
			
			for (int i = 0; i < messages.length; i++) {
				conversation.getMessage(i);
			}
			// With chatRole 1 inside a BaseHXChatActivity, the header is hidden when the refreshed
			// list is empty and shown otherwise.
			if(chatRole == 1){
				if(context instanceof BaseHXChatActivity){
					BaseHXChatActivity activity = (BaseHXChatActivity)context;
					com.apkfuns.logutils.LogUtils.d("count-->"+getCount());
					if(getCount()==0){
						activity.updateHeaderVisibility(false);
					}else{
						activity.updateHeaderVisibility(true);
					}
				}
			}
			// The change is announced only after messages has been swapped, so the ListView
			// rereads getCount and every row from the new array.
			notifyDataSetChanged();
		}
	};
	/**
	 * This returns null when no refresh has run or when position is at or beyond the end of the
	 * array. Negative positions are not checked.
	 */
	public EMMessage getMessage(int position){
		return messages != null && position < messages.length ? messages[position] : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// A null message or a non-zero self message type maps to -1, the ignore type, so that row
		// is never recycled.
		EMMessage message = getMessage(position);
		if (message == null)
			return -1;
		int selfMsgType = 0;
		try{
			selfMsgType = message.getIntAttribute("self_msg_type");
		}catch(Exception e){
		}
		if (selfMsgType != 0)
			return -1;
		// For text messages, the checks run in order: custom message, then is_voice_call, then a
		// non-null "type" attribute, then plain text. For example, a received text carrying both
		// is_voice_call and "type" maps to 13, and a received text with neither maps to 0.
		if (message.getType() == EMMessage.Type.TXT) {
			if (((HXMessageChecker) HXHelperProvider.getInstance()).isCustomMessage(message)) {
			    return message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_CHATSEND : MESSAGE_TYPE_SENT_CHATSEND;
            }else{
                return message.getBooleanAttribute("is_voice_call", false) ? 
                        (message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL)
                        : (message.getStringAttribute("type",null)!=null?(message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_AUTO : MESSAGE_TYPE_SENT_AUTO)
                                :(message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT));
            }
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			return message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE : MESSAGE_TYPE_SENT_IMAGE;

		} else if (message.getType() == EMMessage.Type.LOCATION) {
			return message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_LOCATION : MESSAGE_TYPE_SENT_LOCATION;
		} else if (message.getType() == EMMessage.Type.VOICE) {
			return message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SENT_VOICE;
		} else if (message.getType() == EMMessage.Type.VIDEO) {
		    return message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO : MESSAGE_TYPE_SENT_VIDEO;
		}else if(message.getType() == EMMessage.Type.FILE){
			return message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_FILE : MESSAGE_TYPE_SENT_FILE;
		}
		// Any other message type also maps to the ignore type, so its row is never recycled.
		return -1;// invalid
	}
	
	@Override
	public int getViewTypeCount() {
		// This must equal the number of distinct non-negative ids above, which run from 0 to 17.
		return 18;
	}
	
	/**
	 * Only IMAGE and TXT have their own received and sent layouts, and direction picks between the
	 * two. Every other type inflates the unsupported layout, which holds only a text view.
	 */
	private View inflateItemView(EMMessage message, int position) {
		View retView = null;
		switch (message.getType()) {
		case IMAGE: {
			retView = (message.direct == Direct.RECEIVE) ?
					inflater.inflate(R.layout.item_hx_received_picture, null)
					: inflater.inflate(R.layout.item_hx_sent_picture, null);
			break;
		}
		case TXT: {
			retView = (message.direct == Direct.RECEIVE) ?
					inflater.inflate(R.layout.item_hx_received_message, null)
					: inflater.inflate(R.layout.item_hx_sent_message, null);
			break;
		}
		default:
			// not supported
			retView = View.inflate(context, R.layout.item_hx_unsupport_msg, null);
		}
		return retView;
	}
	
	/**
	 * 获取item view，对其中内容进行设值
	 * 
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// getView first builds or reuses the holder. For IMAGE and TXT rows with no self_msg_type,
		// it then binds receipts, the body, a resend click on sent rows, the timestamp and the
		// avatar. A missing self_msg_type attribute throws, and the catch leaves it at 0.
		final EMMessage message = getMessage(position);
		ChatType chatType = message.getChatType();
		int selfMsgType = 0;
		try{
			selfMsgType = message.getIntAttribute("self_msg_type");
		}catch(Exception e){
		}
		final ViewHolder holder;
		
		// Lookups happen only when a view is first inflated. A recycled convertView keeps the
		// holder found for the layout it was built with.
		if (convertView == null) {
			holder = new ViewHolder();
			
			View view= null;
			com.apkfuns.logutils.LogUtils.d("selfMsgType-->"+selfMsgType);
			// A non-zero self_msg_type always gets the unsupported layout, and only
			// holder.textView is set for that row.
			if(selfMsgType!=0){
				view = View.inflate(context, R.layout.item_hx_unsupport_msg, null);
				holder.textView = (TextView) view.findViewById(R.id.text);
			}else{
				view = inflateItemView(message, position);
				if (message.getType() == EMMessage.Type.IMAGE) {
					// If any lookup throws, the catch leaves that field and the ones after it
					// null. findViewById returns null for ids absent from the layout.
					try {
						holder.sendPictureAdd = (ImageView) view.findViewById(R.id.iv_sendPicture_add);
						
						holder.sendName = (TextView) view.findViewById(R.id.tv_send_name);
						holder.sendPrice  = (TextView) view.findViewById(R.id.tv_send_price);
						// 放图片的
						holder.sendPicture = (ImageView) view.findViewById(R.id.iv_sendPicture);
						holder.pictureView = ((ImageView) view.findViewById(R.id.iv_test));
						holder.userHead = (ImageView) view.findViewById(R.id.iv_userhead);
						// 显示图片长传或者下载进度
						holder.contentText = ((TextView) view.findViewById(R.id.percentage));
						holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
						holder.statusIcon = ((ImageView) view.findViewById(R.id.msg_status));
						holder.userId = (TextView) view.findViewById(R.id.tv_userid);
						// A tap opens the image browser for the URL or file path that
						// bindImageItem stored under image_loader_url. A view with no such tag
						// does nothing.
						holder.pictureView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Object tag = v.getTag(R.id.image_loader_url);
								if(tag!=null){
									String url=(String) tag;
									ImageBrowseActivity.launchSingle((Activity)context, url);
								}
							}
						});
						

					} catch (Exception e) {
					}

				} else if (message.getType() == EMMessage.Type.TXT) {
					try {
						// 显示问题的文本
						holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_sending);
						holder.statusIcon = (ImageView) view.findViewById(R.id.msg_status);
						holder.userHead = (ImageView) view.findViewById(R.id.iv_userhead);
						holder.contentText = (TextView) view.findViewById(R.id.tv_chatcontent);
						
						holder.userId = (TextView) view.findViewById(R.id.tv_userid);
						
						holder.sendDesc = (TextView) view.findViewById(R.id.tv_send_desc);
						holder.sendPriceNew = (TextView) view.findViewById(R.id.tv_send_price_new);
						holder.orderText = (TextView) view.findViewById(R.id.tv_order);
						holder.extraIcon = (ImageView)view.findViewById(R.id.iv_sendPicture_add);
						holder.titleText = (TextView)view.findViewById(R.id.tvTitle);
						holder.layout = (LinearLayout) view.findViewById(R.id.ll_layout);

					} catch (Exception e) {
					}
				} else {
					holder.textView = (TextView) view.findViewById(R.id.text);
				}
			}
			// Storing the holder as the view's tag lets later calls with this convertView skip the
			// lookups.
			view.setTag(holder);
			convertView = view;
		
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Type type = message.getType();
		
		// 只支持图片和文本消息
		if (type == EMMessage.Type.IMAGE||type == EMMessage.Type.TXT) {
		    // When the message carries an unsupported_desc attribute, that text replaces the
		    // default prompt.
		    if(selfMsgType!=0){
		    	String text = "不支持的消息类型，请升级app";
		    	try{
		    	text = message.getStringAttribute("unsupported_desc");
		    	}catch(Exception e){
					
				}
		    	holder.textView.setText(text);
		    }else{
		    	//如果是群聊，显示接收到的消息是来自于谁
				if (chatType == ChatType.GroupChat && message.direct == Direct.RECEIVE) {
					holder.userId.setText(message.getFrom());
				}
				// 如果是发送的消息并且不是群聊消息，显示已读textview
				if (message.direct == Direct.SEND && chatType != ChatType.GroupChat) {
					holder.ackText = (TextView) convertView.findViewById(R.id.tv_ack);
					holder.deliveredText = (TextView) convertView.findViewById(R.id.tv_delivered);

					if (holder.ackText != null) {
						if (message.isAcked) {
							if (holder.deliveredText != null) {
								holder.deliveredText.setVisibility(View.INVISIBLE);
							}
							holder.ackText.setVisibility(View.VISIBLE);
						} else {
							holder.ackText.setVisibility(View.INVISIBLE);

							// check and display msg delivered ack status
							if (holder.deliveredText != null) {
								if (message.isDelivered) {
									holder.deliveredText.setVisibility(View.VISIBLE);
								} else {
									holder.deliveredText.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				} else {
					// 如果是文本或者地图消息并且不是群聊消息，显示的时候给对方发送已读回执
					if ((message.getType() == EMMessage.Type.TXT || message.getType() == EMMessage.Type.LOCATION)
							&& !message.isAcked && chatType != ChatType.GroupChat) {
						// 设置已读回执
						try {
							// The read receipt goes out the first time a non-group TXT or LOCATION
							// row is bound. The local flag then stops later bindings from sending
							// it again. If the call throws, the flag stays false and the next
							// binding retries.
							EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
							// 修改本地消息已读状态
							message.isAcked = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				switch (message.getType()) {
				// 根据消息type显示item
				case IMAGE: // 图片
					bindImageItem(message, holder, position, convertView);
					break;

				case TXT: // 文本
					// Custom messages get no body binding here. Auto-reply texts, marked by a
					// "type" attribute, and plain texts each go through their own binder.
					if(!((HXMessageChecker)HXHelperProvider.getInstance()).isCustomMessage(message)){
					    if(message.getStringAttribute("type",null)!=null){//自动回复
					        bindTextItem(message, holder, position);
					    }else
							bindTextSpannable(message, holder, position);
					}
					break;
				case LOCATION: // 位置

					break;
				case VOICE: // 语音
					bindVoiceItem(message, holder, position, convertView);
					break;
			
				default:
				}

				// Tapping the status icon of a sent row first checks the network, then opens a
				// confirmation dialog that carries the row position. The request code tells the
				// caller which kind of message to resend: 5 for text, 6 for voice and 7 for image.
				// Other types start no dialog.
				if (message.direct == EMMessage.Direct.SEND) {
					View statusView = convertView.findViewById(R.id.msg_status);
					// 重发按钮点击事件
					statusView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 检测网络连接
							if (!NetUtils.checkNetWork(context)) {
								ToastUtils.showToastResource(R.string.network_exception);
								return;
							}
							Intent intent = new Intent(activity, HXAlertDialogActivity.class);
							intent.putExtra("msg", "确认重发该信息？");
							intent.putExtra("title", "重发");
							intent.putExtra("cancel", true);
							intent.putExtra("position", position);
							if (message.getType() == Type.TXT)
								activity.startActivityForResult(intent, 5);
							else if (message.getType() == Type.VOICE)
								activity.startActivityForResult(intent, 6);
							else if (message.getType() == Type.IMAGE)
								activity.startActivityForResult(intent, 7);

						}
					});
				}

				TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				// The first row always shows its time. Later rows show it only when their time is
				// not close enough to the previous message's time, as judged by isCloseEnough.
				if (position == 0) {
					timestamp.setText(com.easemob.util.DateUtils.getTimestampString(new Date(message.getMsgTime())));
					timestamp.setVisibility(View.VISIBLE);
				} else {
					// Hide the timestamp when it is close to the previous message's timestamp
					EMMessage prevMessage = conversation.getMessage(position - 1);
					if (com.easemob.util.DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
						timestamp.setVisibility(View.GONE);
					} else {
						timestamp.setText(com.easemob.util.DateUtils.getTimestampString(new Date(message.getMsgTime())));
						timestamp.setVisibility(View.VISIBLE);
					}
				}
				//头像设置区域
				if(message.getTo().equals(conversationId)){
					ImageLoader.loadImage(holder.userHead, userHeadUrl);
				}else{//小贴士头像
					if(chatRole==0){
						holder.userHead.setImageResource(R.drawable.icon_system);
					}else{
						holder.userHead.setImageResource(R.drawable.img_adviser);
					}
				}
		    }
		} else {
			holder.textView.setText("不支持的消息类型");
		}
		
		return convertView;
	}
	
	

	/*
	 * Display the text message
	 */
	private void bindTextSpannable(final EMMessage message, final ViewHolder holder, final int position) {
		// The text is run through EmotionUtil so emotion codes become spans. On sent messages,
		// status decides whether the spinner or the failure icon is shown.
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		Spannable span = EmotionUtil.transferToSpannable(context, txtBody.getMessage());
		// Set the text
		holder.contentText.setText(span, TextView.BufferType.SPANNABLE);

		if (message.direct == EMMessage.Direct.SEND) {
			switch (message.status) {
			case SUCCESS:
				holder.progressBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.progressBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				// A message still in progress while the device is offline is marked FAIL locally,
				// so the failure icon and the resend click apply to it.
				if (!NetUtils.checkNetWork(context)) {
					ToastUtils.showToastResource(R.string.network_exception);
					holder.progressBar.setVisibility(View.GONE);
					holder.statusIcon.setVisibility(View.VISIBLE);
					message.status = EMMessage.Status.FAIL;

				} else {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.statusIcon.setVisibility(View.GONE);
				}

				break;
			default:
				// Any status other than SUCCESS, FAIL or INPROGRESS starts the send from here
				// through sendAndUpdate.
				sendAndUpdate(message, holder);
			}

		}
	}

	/*
	 * Display the text message
	 */
	private void bindTextItem(final EMMessage message, final ViewHolder holder, final int position) {
		
		Spannable span = null;
	    // Only TXT produces a span. For any other type, span stays null and the content text is
	    // set to null.
	    switch(message.getType()){
	    case TXT:{
	    	TextMessageBody txtBody = (TextMessageBody) message.getBody();
	    	 span = EmotionUtil.transferToSpannable(context, txtBody.getMessage());
	    }
	    }
		// Check whether the message is a receive message or send message
		if (message.direct == EMMessage.Direct.RECEIVE) {

			// Display message text
			holder.contentText.setText(span, TextView.BufferType.SPANNABLE);

		} else {

			// Received auto-replies only get their text. Sent ones also get the same status
			// handling as bindTextSpannable.
			holder.contentText.setText(span, TextView.BufferType.SPANNABLE);
			switch (message.status) {
			case SUCCESS:
				holder.progressBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.progressBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				if (!NetUtils.checkNetWork(context)) {
					ToastUtils.showToastResource(R.string.network_exception);
					holder.progressBar.setVisibility(View.GONE);
					holder.statusIcon.setVisibility(View.VISIBLE);
					message.status = EMMessage.Status.FAIL;

				} else {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.statusIcon.setVisibility(View.GONE);
				}

				break;
			default:
				sendAndUpdate(message, holder);
			}
		}

	}

	/**
	 * Display the image message
	 */
	private void bindImageItem(final EMMessage message, final ViewHolder holder, final int position,
			View convertView) {
		// The progress bar's tag records which position this holder is bound to. The upload timer
		// compares against it to detect that the row has been recycled.
		holder.progressBar.setTag(position);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			holder.progressBar.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
			ImageMessageBody body = (ImageMessageBody) message.getBody();
			
			// Received images always load from the remote URL, and that URL is also the one the
			// click handler opens.
			ImageLoader.loadAdImage(holder.pictureView, body.getRemoteUrl());
			holder.pictureView.setTag(R.id.image_loader_url, body.getRemoteUrl());

		} else {

			
			ImageMessageBody body = (ImageMessageBody) message.getBody();
			String file = body.getLocalUrl();

			// Sent images prefer the local file while it still exists and fall back to the remote
			// URL otherwise.
			if (file != null && (new File(file).exists())) {
				ImageLoader.loadAdImage(holder.pictureView, file);
				holder.pictureView.setTag(R.id.image_loader_url, file);
			} else {
				ImageLoader.loadAdImage(holder.pictureView, body.getRemoteUrl());
				holder.pictureView.setTag(R.id.image_loader_url, body.getRemoteUrl());
			}

			switch (message.status) {
			case SUCCESS:
				
				holder.progressBar.setVisibility(View.GONE);
				holder.contentText.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.progressBar.setVisibility(View.GONE);
				holder.contentText.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: {
				// 先检查网络
				if (!NetUtils.checkNetWork(context)) {
					ToastUtils.showToastResource(R.string.network_exception);
					holder.progressBar.setVisibility(View.GONE);
					holder.contentText.setVisibility(View.GONE);
					holder.statusIcon.setVisibility(View.VISIBLE);
					message.status = EMMessage.Status.FAIL;
					// Returning here skips the timer, so an offline in-progress upload shows the
					// failure icon immediately.
					return;
				}
				holder.statusIcon.setVisibility(View.GONE);
				// 显示发送进度
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.contentText.setVisibility(View.VISIBLE);
				
				// A row rebound while the upload is running replaces the existing timer, so updates
				// go to the holder it is now bound to.
				if (timers.containsKey(message.getMsgId())) {
					timers.get(message.getMsgId()).cancel();
				}
				final Timer timer = new Timer();
				timers.put(message.getMsgId(), timer);
				// The task runs at once and then every 500 ms on the Timer's own thread, so all
				// view work is posted back with runOnUiThread.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// If the holder now serves a different position, the tag no longer
								// matches and this timer stops instead of writing into someone
								// else's row.
								if (!Integer.valueOf(position).equals(holder.progressBar.getTag())) {
									timer.cancel();
									return;
								}
								holder.progressBar.setVisibility(View.VISIBLE);
								holder.contentText.setVisibility(View.VISIBLE);
								
								// The text is taken from message.progress on each tick. For
								// example, a progress of 40 shows "40%" until status becomes
								// SUCCESS or FAIL, which hides the progress views and cancels the
								// timer.
								holder.contentText.setText(message.progress + "%");
								if (message.status == EMMessage.Status.SUCCESS) {
									holder.progressBar.setVisibility(View.GONE);
									holder.contentText.setVisibility(View.GONE);
									timer.cancel();
								} else if (message.status == EMMessage.Status.FAIL) {
									holder.progressBar.setVisibility(View.GONE);
									holder.contentText.setVisibility(View.GONE);
									holder.statusIcon.setVisibility(View.VISIBLE);
									ToastUtils.showToast("发送消息失败,请检查网络");
									timer.cancel();
								}
								
							}
						});
					}
				}, 0, 500);

			}
				break;

			default:
				// Any other status sends the image through resendMessage, which reports progress
				// through SDK callbacks instead of a timer.
				resendMessage(message, holder);
			}

		}
	}

	/*
	 * Display voice message
	 */
	private void bindVoiceItem(final EMMessage message, final ViewHolder holder, final int position,
			View convertView) {
		// The voice length is shown with a trailing quote mark. For example, 12 shows 12", while a
		// length of 0 or less hides the text but keeps its space.
		int len = ((VoiceMessageBody) message.getBody()).getLength();

		if (len > 0) {
			holder.contentText.setText(len + "\"");
			holder.contentText.setVisibility(View.VISIBLE);
		} else {
			holder.contentText.setVisibility(View.INVISIBLE);
		}

		// Set the voice message listen click event
		holder.voiceButton.setOnClickListener(new VoicePlayer(message,
				holder.voiceButton, holder.unreadDot, this,
				this.activity,  conversationId));

		// A row counts as playing only if the activity's playingMsgId matches this message and
		// VoicePlayer reports playback. Otherwise the idle icon for the message's direction is
		// shown. The cast requires the activity to be an HXFeedbackActivity.
		if (((HXFeedbackActivity) activity).playingMsgId != null && ((HXFeedbackActivity) activity).playingMsgId.equals(message.getMsgId())
                && VoicePlayer.isPlaying) {
            if ((message.direct == EMMessage.Direct.RECEIVE))
            	holder.voiceButton.setImageResource(R.drawable.voice_from_icon);
            else 
            	holder.voiceButton.setImageResource(R.drawable.voice_to_icon);
            try {
                if (holder.sendPicture != null && holder.sendPicture.getDrawable() != null)
                    ((AnimationDrawable) holder.sendPicture.getDrawable()).start();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        } else {
            if ((message.direct == EMMessage.Direct.RECEIVE))
            	holder.voiceButton.setImageResource(R.drawable.ic_voice_left4);
            else 
            	holder.voiceButton.setImageResource(R.drawable.ic_voice_right4);
        }
		// Received voice rows show the unread dot until the message is listened to, skip the
		// send-status handling, and return early.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			if (message.isListened()) {
				// hide the unread icon
				holder.unreadDot.setVisibility(View.INVISIBLE);
			} else {
				holder.unreadDot.setVisibility(View.VISIBLE);
			}
			System.err.println("it is receive msg");
			if (message.status == EMMessage.Status.INPROGRESS) {
				holder.progressBar.setVisibility(View.VISIBLE);
				System.err.println("!!!! back receive");
				((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {

					@Override
					public void onSuccess() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.progressBar.setVisibility(View.INVISIBLE);
								ChatMessageAdapter.this.notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onProgress(final int progress, String status) {
						
					}

					@Override
					public void onError(int code, String message) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.progressBar.setVisibility(View.INVISIBLE);
							}
						});
					}
				});
			} else {
				holder.progressBar.setVisibility(View.INVISIBLE);
			}
			return;
		} else {
			// until here, deal with send voice msg
			switch (message.status) {
			case SUCCESS:
				holder.progressBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.progressBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				if (!NetUtils.checkNetWork(context)) {
					ToastUtils.showToastResource(R.string.network_exception);
					holder.progressBar.setVisibility(View.GONE);
					holder.statusIcon.setVisibility(View.VISIBLE);
					message.status = EMMessage.Status.FAIL;

				} else {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.statusIcon.setVisibility(View.GONE);
				}

				break;
			default:
				sendAndUpdate(message, holder);
			}

		}
	}

	/**
	 * A ViewHolder caches the child views of one inflated row. Only the fields matching the layout
	 * kind it was inflated for are filled, and the rest stay null.
	 */
	public static class ViewHolder {
		ImageView voiceButton;
		ImageView unreadDot;
		// 显示已读回执状态
		TextView ackText;
		// 显示送达回执状态
		TextView deliveredText;
		TextView userId;
		ImageView userHead;
		/** 显示消息体的 */
		TextView contentText;
		/** 显示已发送状态 */
		ImageView statusIcon;
		/** 显示消息发送进度 */
		ProgressBar progressBar;

		/** 显示不支持的消息提示 */
		TextView textView;
		/** 显示图片 */
		ImageView pictureView;

		/** 图文列表显示的项 */
		ImageView sendPictureAdd;
		TextView sendName;
		TextView sendPrice;
		ImageView sendPicture;
		TextView sendPriceNew;
		ImageView extraIcon;
		TextView sendDesc;
		TextView orderText;
		TextView titleText;
		LinearLayout layout;
	
	}

	/**
	 * The spinner is shown before the send starts. Success and error both go to notifyMessageSent,
	 * which rebinds the list so the row reflects the message's new status.
	 */
	public void sendAndUpdate(final EMMessage message, final ViewHolder holder) {
			holder.statusIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			long start = System.currentTimeMillis();
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					notifyMessageSent(message,holder);
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String error) {
					notifyMessageSent(message,holder);
				}
			});

	}


	/**
	 * 发送消息并显示进度
	 */
	private void resendMessage(final EMMessage message, final ViewHolder holder) {
		// The send runs with a visible percentage that starts at 0%. Each callback posts its view
		// change to the UI thread because the SDK may call back from another thread. An error
		// shows the failure icon and a toast, and any exception thrown here is only printed.
		try {
			message.getTo();
			holder.statusIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setText("0%");
			long start = System.currentTimeMillis();
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							holder.progressBar.setVisibility(View.GONE);
							holder.contentText.setVisibility(View.GONE);
						}
					});
				}

				@Override
				public void onProgress(final int progress, String status) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							holder.contentText.setText(progress + "%");
						}
					});
				}

				@Override
				public void onError(int code, String error) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.progressBar.setVisibility(View.GONE);
							holder.contentText.setVisibility(View.GONE);
							holder.statusIcon.setVisibility(View.VISIBLE);
							ToastUtils.showToast("发送消息失败,请检查网络");
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * 消息发送结果处理
	 * @param message
	 * 
	 */
	private void notifyMessageSent(final EMMessage message,final ViewHolder holder) {
		// The work is posted to the UI thread. A failed status shows a toast, and
		// notifyDataSetChanged rebinds every row so the binders redraw status icons and spinners
		// from message.status.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (message.getType() == EMMessage.Type.VIDEO) {
					holder.contentText.setVisibility(View.GONE);
				}
				if (message.status == EMMessage.Status.FAIL) {
					ToastUtils.showToast("发送消息失败,请检查网络");
				}
				notifyDataSetChanged();
			}
		});
	}

}
