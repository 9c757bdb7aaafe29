/*
 * Turns the ConversationMessage list of one consultation into list rows. getItemViewType sorts
 * each message by content type, message type and direction, and getView passes it to one of five
 * builders that inflate or reuse a row and fill it. Doctor and patient bubbles share
 * MessageViewHolder, which bindMessageState fills first (visibility) and bindMessageContent second
 * (data). System, reward, pay and evaluation rows are filled straight from the message content.
 * The adapter is also the click listener for avatars, images, reload buttons, article cards and
 * evaluation cards, and routes each tap by view id in onClick.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.audio.AudioPlayer;
import com.pribelio.common.utils.DensityUtil;
import com.pribelio.common.utils.EmotionUtil;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.UiUtils;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.DoctorProfileActivity;
import com.pribelio.usereasyhin.activity.EmergencyEvaluateDetailActivity;
import com.pribelio.usereasyhin.activity.ImageBrowseActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.database.ConversationMessage;
import com.pribelio.usereasyhin.entity.DoctorArticleEntity;
import com.pribelio.usereasyhin.entity.EmergencyEvaluateMessage;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.popup.CopyWindow;
import com.pribelio.usereasyhin.ui.voice.ConversationVoicePlayListener;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyChatAdapter extends ObjectListAdapter<ConversationMessage> implements View.OnClickListener {
    /**
     * Values must stay below getViewTypeCount (7). Value 2 has no constant: supported contentType
     * 0 messages return their direction value as the type. A direction of 1 matches
     * TYPE_DOCTOR_MSG, and a direction equal to none of these constants falls to getView's default
     * branch and is drawn with the right layout.
     */
    private static final int TYPE_SYSTEM_MSG = 0;               // 系统消息
    private static final int TYPE_DOCTOR_MSG = 1;               // 医生发送的消息
    private static final int TYPE_PAY = 3;                      // 支付消息
    private static final int TYPE_REWARD = 4;                   // 打赏消息
    private static final int TYPE_EVALUATE = 5;                 // 评价消息
    private static final int TYPE_UNKNOWN_MSG = 6;              // 不支持的消息

    /**
     * Built around voicePlayer in the constructor and set on every voice layout, so all voice rows
     * share one player.
     */
    private ConversationVoicePlayListener voiceClickListener;   // 播放语音单击监听器
    /**
     * Supplies the doctor department for doctor avatars and is passed on by onClick; replace it
     * through updateConversation.
     */
    private Conversation conversation;                          // 消息所属的会话
    /**
     * May be null, in which case a reload tap is tracked but does nothing else.
     */
    private OnReloadListener reloadListener;

    private AudioPlayer voicePlayer;                            // 语音播放器
    /**
     * 20dp converted to pixels once in the constructor and applied to every row by getView.
     */
    private int paddingPx;
    /**
     * Bound once to each inflated bubble's text view in getMessageView, not on every bind.
     */
    private CopyWindow richTextHelper;

    public EmergencyChatAdapter(@NonNull Context context, List<ConversationMessage> list, Conversation conversation) {
        super(context, list);

        this.conversation = conversation;
        voicePlayer = new AudioPlayer();
        voiceClickListener = new ConversationVoicePlayListener(voicePlayer);
        paddingPx = DensityUtil.dip2px(20.0F);
        richTextHelper = new CopyWindow(context);
    }

    /**
     * Stops the player shared by all voice rows, checking isPlaying first so an idle player is
     * left alone.
     */
    public void stopVoicePlayback() {
        if (voicePlayer.isPlaying()) {
            voicePlayer.stop();
        }
    }

    /**
     * Replaces the conversation read by later binds and clicks; refresh is handed to
     * notifyIfRequested to decide on a redraw.
     */
    public void updateConversation(Conversation conversation, boolean refresh) {
        this.conversation = conversation;
        notifyIfRequested(refresh);
    }

    public void setReloadListener(OnReloadListener listener) {
        this.reloadListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the message id rather than the position.
        return super.getItem(position).getMessageId();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, 0 through 6.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        int result;

        ConversationMessage entity = getItem(position);

        // contentType 0 is a chat message. For example, an image message (type 2) with direction 1
        // returns 1 and gets the left layout, while message type 4 returns TYPE_UNKNOWN_MSG
        // whatever its direction.
        if (entity.getContentType() == 0) {
            result = isSupportedMessageType(entity.getMessageType())
                    ? entity.getMessageDirect()     // 1：专家消息，其他：患者消息
                    : TYPE_UNKNOWN_MSG;             // 不支持的消息
        } else if (entity.getContentType() == 2) {
            result = TYPE_SYSTEM_MSG;               // 系统消息
        } else if (entity.getContentType() == 4) {
            result = TYPE_PAY;                      // 支付消息
        } else if (entity.getContentType() == 5) {
            result = TYPE_REWARD;                   // 打赏消息
        } else if (entity.getContentType() == 6) {
            result = TYPE_EVALUATE;                 // 评价消息
        } else {
            result = TYPE_UNKNOWN_MSG;              // 不支持的消息
        }

        return result;
    }

    /**
     * 判断是否支持的消息类型，包含文本、图片、语音、文章
     */
    private boolean isSupportedMessageType(int messageType) {
        // Types 1, 2, 3 and 101 are the ones bindMessageState and bindMessageContent handle; any
        // other type shows the upgrade prompt.
        return messageType == 1
                || messageType == 2
                || messageType == 3
                || messageType == 101;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ConversationMessage entity = getItem(position);
        int itemViewType = getItemViewType(position);

        // System and unknown rows share one layout. Every type not listed, including 1 and 2, goes
        // to the chat bubble builder.
        switch (itemViewType) {
            case TYPE_SYSTEM_MSG:
            case TYPE_UNKNOWN_MSG:
                view = getSystemMessageView(entity, convertView, itemViewType);
                break;

            case TYPE_REWARD:
                view = getRewardView(entity, convertView);
                break;

            case TYPE_PAY:
                view = getPayView(entity, convertView);
                break;

            case TYPE_EVALUATE:
                view = getEvaluateView(entity, convertView);
                break;

            default:
                view = getMessageView(entity, convertView, itemViewType);
                break;
        }

        // First item of list need more padding
        if (position == 0) {
            // Padding is set on every bind, recycled rows included, so a view that once sat at
            // position 0 loses its extra top padding when reused lower down.
            view.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        } else {
            view.setPadding(paddingPx, 0, paddingPx, paddingPx);
        }

        return view;
    }

    private View getMessageView(ConversationMessage entity, View view, int itemViewType) {
        MessageViewHolder holder;

        View convertView;
        // The layout is chosen only when inflating. Reuse depends on the list returning a view of
        // the same view type, so left and right bubbles are not mixed.
        if (view == null) {
            if (itemViewType == TYPE_DOCTOR_MSG) {                  // left
                convertView = View.inflate(context, R.layout.item_emergency_message_left, null);
            } else {                                                // right
                convertView = View.inflate(context, R.layout.item_emergency_message_right, null);
            }

            holder = new MessageViewHolder(convertView, this);
            richTextHelper.bindTo(holder.textContent);

            convertView.setTag(holder);
        } else {
            convertView = view;

            holder = (MessageViewHolder) convertView.getTag();
        }

        // 绑定消息状态
        bindMessageState(entity, holder);

        // 绑定消息内容
        bindMessageContent(entity, holder);

        // Tags are rewritten on every bind because rows are reused. onClick reads the avatar's
        // entity under the R.id.position key, the voice listener gets the entity on its layout,
        // and the voice icon gets the direction.
        holder.avatarImage.setTag(R.id.position, entity);
        holder.voiceLayout.setTag(entity);
        holder.voiceIcon.setTag(entity.getMessageDirect());
        holder.voiceLayout.setOnClickListener(voiceClickListener);
        // unreadDot exists only in the left layout and is null for the right, so both branches
        // check it; getIsClick() of 1 shows the red dot.
        if (entity.getIsClick() == 1 && holder.unreadDot != null) {//语音未读
            holder.unreadDot.setVisibility(View.VISIBLE);//红点
        } else if (holder.unreadDot != null) {
            holder.unreadDot.setVisibility(View.INVISIBLE);
        }

        // onClick casts this tag back to the message handed to OnReloadListener.
        holder.reloadButton.setTag(entity);
        return convertView;
    }

    /**
     * itemViewType decides the text: the unknown type ignores the content and shows a fixed
     * upgrade prompt.
     */
    private View getSystemMessageView(ConversationMessage entity, View view, int itemViewType) {
        View convertView;

        if (view == null) {
            convertView = View.inflate(context, R.layout.item_emergency_system_message, null);
        } else {
            convertView = view;
        }

        TextView textView = (TextView) convertView.findViewById(R.id.text);
        if (itemViewType == TYPE_UNKNOWN_MSG) {
            textView.setText("不支持的消息类型，请升级到新版本后查看"); // 如果是不支持的消息，显示默认提示
        } else {
            textView.setText(entity.getMessageContent());
        }

        return convertView;
    }

    private View getRewardView(ConversationMessage entity, View view) {
        View convertView;
        if (view == null) {
            convertView = View.inflate(context, R.layout.item_reward_message, null);
        } else {
            convertView = view;
        }

        ImageView imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
        // The avatar here is the current user's head image, not the doctor's.
        String headUrl = UserManager.getPersonalInfo().getHeadUrl();
        ImageLoader.loadImage(imgAvatar, headUrl);

        JSONObject json;
        try {
            // Content must be JSON with reward_type and reward_text. getInt and getString throw
            // when a key is missing, and on any JSON failure the row keeps whatever a recycled
            // view showed before.
            json = new JSONObject(entity.getMessageContent());

            int rewardType = json.getInt("reward_type");
            String rewardContent = json.getString("reward_text");
            TextView rewardText = (TextView) convertView.findViewById(R.id.text_reward_content);
            rewardText.setText(rewardContent);

            ImageView rewardIcon = (ImageView) convertView.findViewById(R.id.img_reward);
            // Type 2 shows the flag icon and 1 the flower; any other value, including 0, shows the
            // letter.
            if (rewardType == 2) {
                rewardIcon.setImageResource(R.mipmap.ic_reward_flag);
            } else if (rewardType == 1) {
                rewardIcon.setImageResource(R.mipmap.ic_reward_flower);
            } else {
                rewardIcon.setImageResource(R.mipmap.ic_reward_letter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private View getPayView(ConversationMessage entity, View view) {
        View convertView;
        if (view == null) {
            convertView = View.inflate(context, R.layout.item_pay_mesasge, null);
        } else {
            convertView = view;
        }
        try {
            JSONObject json = new JSONObject(entity.getMessageContent());

            // optInt gives 0 when pay_result is absent, so a missing result is drawn as a failure.
            int result = json.optInt("pay_result");
            String text = json.optString("tips");
            TextView okText = (TextView) convertView.findViewById(R.id.text);
            okText.setText(text);

            TextView failureText = (TextView) convertView.findViewById(R.id.text_pay_failure_desc);
            // Only 1 counts as success, which shows the success icon and hides the failure note.
            // Any other value shows the fail icon and the note.
            if (result == 1) {//成功
                UiUtils.setTextViewDrawable(context, okText, R.mipmap.ic_pay_success, 2);
                failureText.setVisibility(View.GONE);
            } else {//失败
                UiUtils.setTextViewDrawable(context, okText, R.mipmap.ic_fail, 2);
                failureText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Every exception is caught, so a bad payload leaves the row as it was inflated or
            // recycled.
            LogUtils.e("支付消息，json解析失败");
            e.printStackTrace();
        }

        return convertView;
    }

    private View getEvaluateView(ConversationMessage entity, View view) {
        View convertView;
        if (view == null) {
            convertView = View.inflate(context, R.layout.item_evaluate_message, null);
        } else {
            convertView = view;
        }

        // The parsed object's three rating fields feed the three bars below.
        EmergencyEvaluateMessage msg = JsonUtils.fromJson(entity.getMessageContent(), EmergencyEvaluateMessage.class);

        ImageView imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
        String headUrl = UserManager.getPersonalInfo().getHeadUrl();
        ImageLoader.loadImage(imgAvatar, headUrl);

        RatingBar rbReplySpeed = (RatingBar) convertView.findViewById(R.id.rb_reply_speed);
        rbReplySpeed.setRating(msg.replySpeedRating.star);
        // Disabled so each bar only displays its stars and cannot be changed by touch.
        rbReplySpeed.setEnabled(false);

        RatingBar rbMedicalLevel = (RatingBar) convertView.findViewById(R.id.rb_medical_level);
        rbMedicalLevel.setRating(msg.medicalLevelRating.star);
        rbMedicalLevel.setEnabled(false);

        RatingBar rbServiceAttitude = (RatingBar) convertView.findViewById(R.id.rb_service_attitude);
        rbServiceAttitude.setRating(msg.serviceAttitudeRating.star);
        rbServiceAttitude.setEnabled(false);

        View layoutContainer = convertView.findViewById(R.id.layout_evaluate_message_container);
        // onClick turns this entity tag back into an evaluation message for the detail screen.
        layoutContainer.setTag(entity);
        layoutContainer.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before tracking, so neither the event nor the action
        // fires twice.
        if (UiUtils.isFastClick()) {
            return;
        }
        // Every accepted tap is tracked with this class name and the view id, whichever branch
        // follows.
        EventTracker.getInstance().trackProductClick("EmergencyChatAdapter", v.getId());

        switch (v.getId()) {
            case R.id.img_avatar:
                ConversationMessage entity = (ConversationMessage) v.getTag(R.id.position);
                // Only doctor avatars (direction 1) open a screen, with the conversation's unread
                // count passed to DoctorProfileActivity.start. Taps on the patient avatar are only
                // tracked.
                if (entity.getMessageDirect() == 1) {  //查看医生详情
                    DoctorProfileActivity.start(context, conversation.getUnreadCount());
                }
                break;
            case R.id.img_content:
            case R.id.img_content1:
            case R.id.img_content2:
            case R.id.img_content3:
            case R.id.img_content4:
            case R.id.img_content5:
            case R.id.img_content6: {
                // All seven image views share this branch; the path comes from their
                // R.id.image_uri tag.
                String path = (String) v.getTag(R.id.image_uri);
                openImageBrowser(path);
                break;
            }
            case R.id.img_reload: {
                if (reloadListener != null) {
                    // The tag is the message that getMessageView set on the reload button.
                    ConversationMessage message = (ConversationMessage) v.getTag();
                    reloadListener.onReload(message);
                }
                break;
            }
            case R.id.msg_doctor_article_layout: {
                // The URL tag is set on article cards by bindMessageContent. An empty or missing
                // URL shows a toast instead of opening the web view, and context must be an
                // Activity for the cast.
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    WebViewActivity.start(((Activity) context), "", url);
                } else {
                    ToastUtils.showToast("医生文章地址不存在");
                }
                break;
            }
            case R.id.layout_evaluate_message_container: {
                ConversationMessage message = (ConversationMessage) v.getTag();
                if (message != null) {
                    // Null-checked because the tag is set only on evaluation rows.
                    EmergencyEvaluateMessage msg = EmergencyEvaluateMessage.conversationMessageToEvaluateMessage(message);
                    EmergencyEvaluateDetailActivity.startWithoutCoupon((Activity) context, conversation, msg);
                }
                break;
            }
        }
    }

    /**
     * 启动图片浏览界面
     *
     * @param imgPath 当前图片路径
     */
    private void openImageBrowser(String imgPath) {
        // Builds the gallery from every image message in the whole list, in list order, not just
        // the tapped one.
        ArrayList<String> list = new ArrayList<>();
        int index = 0;

        for (ConversationMessage message : items) {
            if (message.getContentType() == 0) {
                if (message.getMessageType() == 2) {
                    String item = message.getMessageContent();

                    list.add(item);

                    // The whole content string is compared with imgPath, so the last match wins
                    // and index stays 0 when nothing matches. Example: image messages A, B and C
                    // with B tapped give list [A, B, C] and index 1.
                    if (item.equals(imgPath)) {
                        index = list.size() - 1;
                    }
                }
            }
        }
        ImageBrowseActivity.launch(((Activity) context), list, index);
    }

    private void bindMessageState(ConversationMessage entity, MessageViewHolder holder) {
        // For text, image and voice, the article and normal layouts are reset only on doctor rows
        // (direction 1), while article messages switch them both ways.
        if (entity.getMessageType() == 1) {//文字
            if (entity.getMessageDirect() == 1) {
                holder.articleLayout.setVisibility(View.GONE);
                holder.normalLayout.setVisibility(View.VISIBLE);
            }
            holder.textContent.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.voiceLayout.setVisibility(View.GONE);
            holder.contentImage.setVisibility(View.GONE);
            holder.contentImage1.setVisibility(View.GONE);
            holder.contentImage2.setVisibility(View.GONE);
            holder.contentImage3.setVisibility(View.GONE);
            holder.contentImage4.setVisibility(View.GONE);
            holder.contentImage5.setVisibility(View.GONE);
            holder.contentImage6.setVisibility(View.GONE);
        } else if (entity.getMessageType() == 2) {//图片
            if (entity.getMessageDirect() == 1) {
                holder.articleLayout.setVisibility(View.GONE);
                holder.normalLayout.setVisibility(View.VISIBLE);
            }
            holder.textContent.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.voiceLayout.setVisibility(View.GONE);
            // The content is a comma-separated URL list. One URL uses the single large image, and
            // two to six use grid images 1 to n; for example, "a,b,c" has length 3 and shows
            // images 1 to 3. More than six leaves the visibilities as the recycled view had them.
            String[] imgs = entity.getMessageContent().split(",");
            if (imgs.length == 1) {
                holder.contentImage.setVisibility(View.VISIBLE);
                holder.contentImage1.setVisibility(View.GONE);
                holder.contentImage2.setVisibility(View.GONE);
                holder.contentImage3.setVisibility(View.GONE);
                holder.contentImage4.setVisibility(View.GONE);
                holder.contentImage5.setVisibility(View.GONE);
                holder.contentImage6.setVisibility(View.GONE);
            } else if (imgs.length == 2) {
                holder.contentImage.setVisibility(View.GONE);
                holder.contentImage1.setVisibility(View.VISIBLE);
                holder.contentImage2.setVisibility(View.VISIBLE);
                holder.contentImage3.setVisibility(View.GONE);
                holder.contentImage4.setVisibility(View.GONE);
                holder.contentImage5.setVisibility(View.GONE);
                holder.contentImage6.setVisibility(View.GONE);
            } else if (imgs.length == 3) {
                holder.contentImage.setVisibility(View.GONE);
                holder.contentImage1.setVisibility(View.VISIBLE);
                holder.contentImage2.setVisibility(View.VISIBLE);
                holder.contentImage3.setVisibility(View.VISIBLE);
                holder.contentImage4.setVisibility(View.GONE);
                holder.contentImage5.setVisibility(View.GONE);
                holder.contentImage6.setVisibility(View.GONE);
            } else if (imgs.length == 4) {
                holder.contentImage.setVisibility(View.GONE);
                holder.contentImage1.setVisibility(View.VISIBLE);
                holder.contentImage2.setVisibility(View.VISIBLE);
                holder.contentImage3.setVisibility(View.VISIBLE);
                holder.contentImage4.setVisibility(View.VISIBLE);
                holder.contentImage5.setVisibility(View.GONE);
                holder.contentImage6.setVisibility(View.GONE);
            } else if (imgs.length == 5) {
                holder.contentImage.setVisibility(View.GONE);
                holder.contentImage1.setVisibility(View.VISIBLE);
                holder.contentImage2.setVisibility(View.VISIBLE);
                holder.contentImage3.setVisibility(View.VISIBLE);
                holder.contentImage4.setVisibility(View.VISIBLE);
                holder.contentImage5.setVisibility(View.VISIBLE);
                holder.contentImage6.setVisibility(View.GONE);
            } else if (imgs.length == 6) {
                holder.contentImage.setVisibility(View.GONE);
                holder.contentImage1.setVisibility(View.VISIBLE);
                holder.contentImage2.setVisibility(View.VISIBLE);
                holder.contentImage3.setVisibility(View.VISIBLE);
                holder.contentImage4.setVisibility(View.VISIBLE);
                holder.contentImage5.setVisibility(View.VISIBLE);
                holder.contentImage6.setVisibility(View.VISIBLE);
            }
        } else if (entity.getMessageType() == 3) {//语音
            if (entity.getMessageDirect() == 1) {
                holder.articleLayout.setVisibility(View.GONE);
                holder.normalLayout.setVisibility(View.VISIBLE);
            }
            // Voice hides the whole content area, so the text and image views need no reset here.
            holder.contentLayout.setVisibility(View.GONE);
            holder.voiceLayout.setVisibility(View.VISIBLE);
        } else if (entity.getMessageType() == 101) {//文章
            holder.articleLayout.setVisibility(View.VISIBLE);
            holder.normalLayout.setVisibility(View.GONE);
        }
        // Send state 1 is sent, 0 is sending and 2 is failed. Only failed rows show the reload
        // button, and only sent voice rows show alertText, which then holds the duration. Any
        // other state changes none of these three views.
        if (entity.getSendState() == 1) {//发送成功
            holder.reloadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            if (entity.getMessageType() == 3) {//语音
                holder.alertText.setVisibility(View.VISIBLE);
            } else {
                holder.alertText.setVisibility(View.GONE);
            }
        } else if (entity.getSendState() == 0) {//发送中
            holder.reloadButton.setVisibility(View.GONE);
            holder.alertText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else if (entity.getSendState() == 2) {//发送失败
            holder.reloadButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.alertText.setVisibility(View.GONE);
        }
    }

    private void bindMessageContent(ConversationMessage entity, MessageViewHolder holder) {
        // Doctor avatars come from the conversation's department. The user's avatar loads only
        // when personal info exists; otherwise the image keeps what the recycled row had.
        if (entity.getMessageDirect() == 1) {
            ImageLoader.loadDoctorImage(holder.avatarImage, conversation.getDoctorDepartment());
        } else if (UserManager.hasPersonalInfo()) {
            ImageLoader.loadImage(holder.avatarImage, UserManager.getPersonalInfo().getHeadUrl());
        }
        if (entity.getMessageType() == 1) {//文字
            holder.textContent.setText(EmotionUtil.transferToSpannable(context, entity.getMessageContent()));//文本表情处理
        } else if (entity.getMessageType() == 2) {//图片
            String[] imgs = entity.getMessageContent().split(",");
            // Cases fall through. With n URLs, grid images n down to 1 are loaded, then the single
            // image with the first URL. Example: 3 URLs load images 3, 2 and 1 from imgs[2],
            // imgs[1] and imgs[0], and contentImage from imgs[0].
            switch (imgs.length) {
                case 6:
                    ImageLoader.loadAdImage(holder.contentImage6, imgs[5]);
                case 5:
                    ImageLoader.loadAdImage(holder.contentImage5, imgs[4]);
                case 4:
                    ImageLoader.loadAdImage(holder.contentImage4, imgs[3]);
                case 3:
                    ImageLoader.loadAdImage(holder.contentImage3, imgs[2]);
                case 2:
                    ImageLoader.loadAdImage(holder.contentImage2, imgs[1]);
                    ImageLoader.loadAdImage(holder.contentImage1, imgs[0]);
                case 1:
                    ImageLoader.loadAdImage(holder.contentImage, imgs[0]);
                    break;
            }
        } else if (entity.getMessageType() == 3) {//语音
            // The duration text is written only for sent voice messages, the only state in which
            // bindMessageState shows alertText.
            if (entity.getSendState() == 1) {
                holder.alertText.setText(Tools.voiceTimeConvertStr(entity.getVoiceDuration()));
            }
        } else if (entity.getMessageType() == 101) {//文章
            DoctorArticleEntity articleEntity = JsonUtils.fromJson(entity.getMessageContent(), DoctorArticleEntity.class);
            // A payload that parses to null leaves the card with the previous row's title, text
            // and image.
            if (articleEntity != null) {
                holder.articleText.setText(articleEntity.getArticleIntroduction());
                holder.articleText.setLongClickable(false);//文章简介不可长按
                holder.articleTitle.setText(articleEntity.getArticleTtile());
                ImageLoader.loadImage(holder.articleImage, articleEntity.getArticleIcon(), R.mipmap.pic_loading);
                // onClick's article branch reads this URL tag, and the listener is set here on
                // every bind.
                holder.articleContainer.setTag(articleEntity.getArticleUrl());
                holder.articleContainer.setOnClickListener(this);
            }
        }
    }

    /**
     * Receives the failed message when its reload button is tapped.
     */
    public interface OnReloadListener {
        void onReload(ConversationMessage message);
    }

    /**
     * Serves both bubble layouts, with the presence of progress_left telling them apart.
     */
    static class MessageViewHolder {
        public ImageView avatarImage;                  // 患者/医生头像
        public TextView textContent;                   // 消息内容
        public TextView alertText;
        public ProgressBar progressBar;              // 消息发送状态
        public View unreadDot;                         // 语音是否已读
        public View contentLayout;
        public ImageView contentImage;
        public ImageView contentImage1;
        public ImageView contentImage2;
        public ImageView contentImage3;
        public ImageView contentImage4;
        public ImageView contentImage5;
        public ImageView contentImage6;
        public View voiceLayout;
        public ImageView voiceIcon;
        public ImageView reloadButton;
        public FrameLayout normalLayout;
        public FrameLayout articleLayout;
        public RelativeLayout articleContainer;
        public TextView articleText;
        public TextView articleTitle;
        public ImageView articleImage;

        public MessageViewHolder(View view, View.OnClickListener listener) {
            avatarImage = (ImageView) view.findViewById(R.id.img_avatar);
            contentImage = (ImageView) view.findViewById(R.id.img_content);
            contentImage1 = (ImageView) view.findViewById(R.id.img_content1);
            contentImage2 = (ImageView) view.findViewById(R.id.img_content2);
            contentImage3 = (ImageView) view.findViewById(R.id.img_content3);
            contentImage4 = (ImageView) view.findViewById(R.id.img_content4);
            contentImage5 = (ImageView) view.findViewById(R.id.img_content5);
            contentImage6 = (ImageView) view.findViewById(R.id.img_content6);
            voiceIcon = (ImageView) view.findViewById(R.id.msg_voice_iv);
            reloadButton = (ImageView) view.findViewById(R.id.img_reload);
            normalLayout = (FrameLayout) view.findViewById(R.id.layout_normal_msg);
            articleLayout = (FrameLayout) view.findViewById(R.id.layout_doctor_article_msg);
            articleContainer = (RelativeLayout) view.findViewById(R.id.msg_doctor_article_layout);
            articleTitle = (TextView) view.findViewById(R.id.msg_title_tv);
            articleText = (TextView) view.findViewById(R.id.msg_text_tv);
            articleImage = (ImageView) view.findViewById(R.id.msg_doctor_article_img);

            // Only the left layout has progress_left and the unread dot; the right layout gets
            // progress_right and a null dot.
            if (view.findViewById(R.id.progress_left) != null) {
                progressBar = (ProgressBar) view.findViewById(R.id.progress_left);
                unreadDot = view.findViewById(R.id.view_voice_unread);
            } else {
                progressBar = (ProgressBar) view.findViewById(R.id.progress_right);
                unreadDot = null;
            }

            contentLayout = view.findViewById(R.id.layout_content);
            voiceLayout = view.findViewById(R.id.layout_voice);
            textContent = (TextView) view.findViewById(R.id.text_content);
            alertText = (TextView) view.findViewById(R.id.text_alert);

            // Avatar, reload and image taps go to the adapter's onClick, while the voice and
            // article listeners are set on each bind instead.
            avatarImage.setOnClickListener(listener);
            reloadButton.setOnClickListener(listener);
            contentImage.setOnClickListener(listener);
            contentImage1.setOnClickListener(listener);
            contentImage2.setOnClickListener(listener);
            contentImage3.setOnClickListener(listener);
            contentImage4.setOnClickListener(listener);
            contentImage5.setOnClickListener(listener);
            contentImage6.setOnClickListener(listener);
        }
    }
}
