/*
 * Renders a consultation chat as a list adapter: getItemViewType maps each message to one of ten
 * recycle types and getView picks the matching layout, handing failed image, failed voice and
 * evaluation rows to their own holders and all others to createItemView. createItemView inflates a
 * layout once, caches its views in a MessageHolder on the row tag, and calls bindMessage, which
 * fills text, image, voice, article, mixed or reward content and the sender header. User actions
 * leave through listeners injected by setters, and the copy helper must be set before the first
 * row is built.
 */
package com.pribelio.usereasyhin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.common.utils.EHUtils;
import com.pribelio.common.utils.EmotionUtil;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.view.RoundedImageView;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ImageBrowseActivity;
import com.pribelio.usereasyhin.activity.WebViewActivity;
import com.pribelio.usereasyhin.adapter.message.EvaluateViewHolder;
import com.pribelio.usereasyhin.adapter.message.ImageFailedViewHolder;
import com.pribelio.usereasyhin.adapter.message.VoiceFailedViewHolder;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.database.ConsultMessage;
import com.pribelio.usereasyhin.entity.DoctorArticleEntity;
import com.pribelio.usereasyhin.entity.MixMsg;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.popup.CopyWindow;
import com.pribelio.usereasyhin.service.NewMsgNotifyReceiverService;
import com.pribelio.usereasyhin.ui.voice.VoicePlayListener;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.JsonUtils;
import com.pribelio.usereasyhin.utils.ToastUtils;
import com.wefika.flowlayout.FlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问诊消息的adapter
 */
public class ConsultMessageAdapter extends ObjectListAdapter<ConsultMessage> {
    /**
     * Receives type, content and time of a failed outgoing message when its fail icon is tapped;
     * while null the tap does nothing.
     */
    private ResendListener resendListener;
    private VoicePlayListener voiceClickListener;
    private ContentClickListener contentClickListener;
    private View.OnClickListener avatarClickListener;
    /**
     * Attached to each contentText when a row is inflated, with no null check, so setTextHelper
     * must be called before the first getView.
     */
    private CopyWindow textHelper;

    /**
     * The user's own display name, shown on outgoing rows and reward rows.
     */
    private String userName = "";
    private Consult consult;

    /**
     * One 60 dp square params object with 5 dp right and bottom margins, shared by every picture
     * view added in bindPictures.
     */
    private FlowLayout.LayoutParams picLayoutParams;

    public ConsultMessageAdapter(Context c, List<ConsultMessage> messages,
            VoicePlayListener voiceClickListener, String userName, Consult consult) {
        super(c, messages);
        context = c;
        this.consult = consult;
        this.userName = userName;
        this.voiceClickListener = voiceClickListener;
        picLayoutParams = new FlowLayout.LayoutParams(EHUtils.dipToPx(60), EHUtils.dipToPx(60));
        picLayoutParams.bottomMargin = EHUtils.dipToPx(5);
        picLayoutParams.rightMargin = EHUtils.dipToPx(5);
    }

    public void setTextHelper(CopyWindow textHelper) {
        this.textHelper = textHelper;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setResendListener(ResendListener resendListener) {
        this.resendListener = resendListener;
    }

    public void setContentClickListener(ContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setAvatarClickListener(View.OnClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    /**
     * Forwards the value tagged under R.id.position, which bindMessage sets to an image message's
     * content, as a string; does nothing without a tag or a listener.
     */
    private View.OnClickListener contentClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag(R.id.position) != null
                    && contentClickListener != null) {
                contentClickListener.onContentClick(String
                        .valueOf(view.getTag(R.id.position)));
            }
        }
    };

    /**
     * Failed-image and failed-voice rows delegate retry handling to their holders' static methods
     * with the adapter's context.
     */
    private View.OnClickListener imageRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageFailedViewHolder.onRetryClick(view, context);
        }
    };
    private View.OnClickListener voiceRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VoiceFailedViewHolder.onRetryClick(view, context);
        }
    };

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns, which range from 0 to 9.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        ConsultMessage msg = getItem(position);
        int msgType = msg.getMessageType();
        int contentType = msg.getContentType();
        if (msg.getIsWithdraw() == 1) {
            return 0;
        } else if (msgType >= 1 && msgType <= 5) {
            return msgType;
        } else if (msgType == 101) {
            return 6;
        } else if (msgType == 102) {
            return 7;
        } else if (msgType == 7 && contentType == 5) {
            return 8;
        } else if (msgType == 7 && contentType == 6) {
            return 9;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View contentView, final ViewGroup parent) {
        ConsultMessage msg = getItem(position);
        int msgType = msg.getMessageType();
        if (msg.getIsWithdraw() == 1) {
            return createItemView(R.layout.item_msg_system, contentView, msg, msgType);
        } else if (msgType == 1) {
            return createItemView(R.layout.item_msg_text, contentView, msg, msgType);
        } else if (msgType == 2) {
            return createItemView(R.layout.item_msg_img, contentView, msg, msgType);
        } else if (msgType == 3) {
            return createItemView(R.layout.item_msg_voice, contentView, msg, msgType);
        } else if (msgType == 4) {
            return ImageFailedViewHolder.getView(context, contentView, msg,
                    imageRetryListener);
        } else if (msgType == 5) {
            return VoiceFailedViewHolder.getView(context, contentView, msg,
                    voiceRetryListener);
        } else if (msgType == 7 && msg.getContentType() == 5) {
            return createItemView(R.layout.item_msg_reward, contentView, msg, msgType);
        } else if (msgType == 7 && msg.getContentType() == 6) {
            return EvaluateViewHolder.getView(context, contentView, msg, userName, consult);
        } else if (msgType == 101) {
            return createItemView(R.layout.item_msg_free_doctor_article, contentView, msg, msgType);
        } else if (msgType == 102) {
            return createItemView(R.layout.item_msg_mix, contentView, msg, msgType);
        } else {
            return createItemView(R.layout.item_msg_system, contentView, msg, msgType);
        }
    }

    /**
     * Lookups a layout lacks leave their field null, so bindMessage only touches the fields that
     * belong to the layout chosen for each message type.
     */
    class MessageHolder {
        CircleImageView headView;
        TextView nameText;
        TextView contentText;
        TextView timeText;
        ImageView imageView;
        View voiceView;
        TextView durationText;
        ImageView sendFailView;
        ProgressBar progressBar;
        TextView titleText;
        RelativeLayout articleLayout;
        ImageView articleImage;
        FlowLayout picLayout;
    }

    /**
     * Fills a row by kind: withdrawn first, then text, image, voice and mixed messages sharing the
     * sender header logic, then doctor articles, then reward and other type 7 content or an
     * unsupported notice. Every path sets the time text first.
     */
    private void bindMessage(ConsultMessage msg, final int msgType,
                             final MessageHolder holder, final View view) {
        final String content = msg.getMessageContent();
        int direct = msg.getMessageDirect();
        final long msgTime = msg.getTime();
        String doctorName = msg.getDoctorName();
        int state = msg.getSendState();
        String time = Tools.getMsgTime(msgTime, "yyyy年M月d日 HH:mm");
        holder.timeText.setText(time);
        // Withdrawn messages show a fixed notice instead of their content.
        if (msg.getIsWithdraw() == 1) {
            holder.contentText.setText("医生撤回了该消息,请查看新回复");
        } else if ((msgType >= 1 && msgType <= 3) || (msgType == 102)) {
            if (msgType == 1) {
                holder.contentText.setText(EmotionUtil.transferToSpannable(
                        context, content));
            } else if (msgType == 2) {
                // The image URL is stored as the click tag so contentClickHandler can pass it to
                // ContentClickListener.
                holder.imageView.setTag(R.id.position, content);
                holder.imageView.setOnClickListener(contentClickHandler);
                ImageLoader.loadAdImage(holder.imageView, content);
            } else if (msgType == 102) {
                // Mixed content is JSON parsed into MixMsg; when parsing yields null, text and
                // pictures are not set on this bind.
                MixMsg mixMsg = JsonUtils.fromJson(content, MixMsg.class);
                if (mixMsg != null) {
                    holder.contentText.setText(EmotionUtil.transferToSpannable(context, mixMsg.getText()));
                    final ArrayList<String> pictures = mixMsg.getPic();
                    if (!pictures.isEmpty()) {
                        holder.picLayout.setVisibility(View.VISIBLE);
                        bindPictures(holder, pictures);
                    } else {
                        holder.picLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // The remaining case here is type 3 voice; the content is tagged on the view so
                // the play listener can read it on click.
                holder.voiceView.setOnClickListener(voiceClickListener);
                holder.voiceView.setTag(content);
                holder.durationText.setText(msg.getVoiceDuration());
            }
            // direct 1 marks a doctor message: red doctor name, doctor avatar with the avatar
            // click listener, and no send status; any other value is the user's own message and
            // shows send state.
            if (direct == 1) {
                holder.headView.setOnClickListener(avatarClickListener);
                holder.nameText.setText(doctorName);
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.eh_red));
                holder.progressBar.setVisibility(View.GONE);
                holder.sendFailView.setVisibility(View.GONE);
                ImageLoader.loadDoctorImage(holder.headView, msg.getDoctorAvatar());
            } else {
                holder.headView.setOnClickListener(null);
                holder.nameText.setText(this.userName);
                holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                ImageLoader.loadImage(holder.headView, UserManager.getPersonalInfo().getHeadUrl());
                // Send state 0 shows the progress bar, 1 hides both indicators, and any other
                // value shows the fail icon, whose click asks ResendListener to resend with this
                // message's type, content and time.
                if (state == 0) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.sendFailView.setVisibility(View.GONE);
                } else if (state == 1) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.sendFailView.setVisibility(View.GONE);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.sendFailView.setVisibility(View.VISIBLE);
                    holder.sendFailView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (resendListener != null) {
                                resendListener.onResend(msgType, content, msgTime);
                            }
                        }
                    });
                }
            }
        } else if (msgType == 101) {
            // Article content is JSON parsed into DoctorArticleEntity; long click on the
            // introduction text is turned off.
            final DoctorArticleEntity article = JsonUtils.fromJson(content, DoctorArticleEntity.class);
            if (article != null) {
                holder.contentText.setText(article.getArticleIntroduction());
                holder.contentText.setLongClickable(false);

                holder.titleText.setText(article.getArticleTtile());

                ImageLoader.loadImage(holder.articleImage,
                        article.getArticleIcon(), R.mipmap.pic_loading);

                holder.articleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        EventTracker.getInstance().trackProductClickByName("ConsultAdapter", "文章消息");

                        String url = article.getArticleUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // Casts context to Activity, so article and picture clicks need the
                            // adapter to be built with an Activity.
                            WebViewActivity.start((Activity) context, "", url);
                        } else {
                            ToastUtils.showToast("医生文章地址不存在");
                        }
                    }
                });
            }

            // Only doctor-side articles get the avatar click listener and the doctor avatar.
            if (direct == 1) {
                holder.headView.setOnClickListener(avatarClickListener);
                ImageLoader.loadDoctorImage(holder.headView, msg.getDoctorAvatar());
            }
        } else {
            // Type 7 with content type 5 shows a reward under the user's name and avatar; content
            // type 6 never reaches here because getView sends it to EvaluateViewHolder; other type
            // 7 content is shown as text.
            if (msg.getMessageType() == 7) {
                if (msg.getContentType() == 5) {
                    holder.nameText.setText(this.userName);
                    ImageLoader.loadImage(holder.headView, UserManager.getPersonalInfo().getHeadUrl());
                    bindReward(view, msg);
                } else if (msg.getContentType() != 6) {
                    holder.contentText.setText(EmotionUtil.transferToSpannable(context, content));
                }
            } else {
                holder.contentText.setText(R.string.does_not_support_the_message_type);
            }
            holder.headView.setOnClickListener(null);
        }
    }

    /**
     * Clears the flow layout before adding views, so a recycled row never keeps another message's
     * pictures; each image opens ImageBrowseActivity on the full list at its own index, captured
     * through the final copy of i.
     */
    private void bindPictures(MessageHolder holder, final ArrayList<String> pictures) {
        holder.picLayout.removeAllViews();
        for (int i = 0; i < pictures.size(); i++) {
            final RoundedImageView imageView = new RoundedImageView(context);
            imageView.setCornerRadius(EHUtils.dipToPx(5));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageBrowseActivity.launch((Activity) context, pictures, position);
                }
            });
            ImageLoader.loadAdImage(imageView, pictures.get(i));
            holder.picLayout.addView(imageView, picLayoutParams);
        }
    }

    /**
     * Reads reward_type and reward_text from the content JSON: type 2 shows the flag icon, 1 the
     * flower and any other value the letter. A missing key or malformed JSON throws JSONException,
     * which is printed and leaves the row's icon and text unchanged.
     */
    private void bindReward(View contentView, ConsultMessage msg) {
        try {
            JSONObject object = new JSONObject(msg.getMessageContent());
            int rewardType = object.getInt("reward_type");
            String rewardText = object.getString("reward_text");

            // Views are found on the row directly because MessageHolder has no field for the
            // reward image.
            ImageView imgReward = (ImageView) contentView.findViewById(R.id.img_reward);
            if (rewardType == 2) {
                imgReward.setImageResource(R.mipmap.ic_reward_flag);
            } else if (rewardType == 1) {
                imgReward.setImageResource(R.mipmap.ic_reward_flower);
            } else {
                imgReward.setImageResource(R.mipmap.ic_reward_letter);
            }

            TextView txtReward = (TextView) contentView.findViewById(R.id.msg_text_tv);
            txtReward.setText(rewardText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates and caches views only when no recycled view is given; a reused view is assumed to
     * come from the same layoutId, which getItemViewType arranges.
     */
    private View createItemView(int layoutId, View contentView, ConsultMessage msg, int msgType) {
        MessageHolder holder;
        if (contentView == null) {
            holder = new MessageHolder();
            contentView = View.inflate(context, layoutId, null);
            holder.headView = (CircleImageView) contentView.findViewById(R.id.msg_head);
            holder.nameText = (TextView) contentView.findViewById(R.id.msg_name_tv);
            holder.timeText = (TextView) contentView.findViewById(R.id.msg_time_tv);
            holder.sendFailView = (ImageView) contentView.findViewById(R.id.msg_sendFail_tv);
            holder.progressBar = (ProgressBar) contentView.findViewById(R.id.msg_progress);

            holder.contentText = (TextView) contentView.findViewById(R.id.msg_text_tv);
            holder.imageView = (ImageView) contentView.findViewById(R.id.msg_img_iv);
            holder.voiceView = contentView.findViewById(R.id.msg_voice_rl);
            holder.durationText = (TextView) contentView.findViewById(R.id.msg_voiceDuration_tv);
            holder.titleText = (TextView) contentView.findViewById(R.id.msg_title_tv);
            holder.articleLayout = (RelativeLayout) contentView.findViewById(R.id.msg_doctor_article_layout);
            holder.articleImage = (ImageView) contentView.findViewById(R.id.msg_doctor_article_img);
            holder.picLayout = (FlowLayout) contentView.findViewById(R.id.pic_flow_layout);
            // Runs once per inflated row, not on every rebind of a recycled one.
            textHelper.bindTo(holder.contentText);
            contentView.setTag(holder);
        } else {
            holder = (MessageHolder) contentView.getTag();
        }
        bindMessage(msg, msgType, holder, contentView);
        return contentView;
    }

    /**
     * Asks NewMsgNotifyReceiverService to reload a message by starting it with the RELOAD_MSG
     * action and the message under the reload_msg extra.
     */
    public static void sendReloadMessage(Context context, ConsultMessage msg) {
        Intent i = new Intent(context, NewMsgNotifyReceiverService.class);
        i.setAction("com.pribelio.common.service.RELOAD_MSG");
        i.putExtra("reload_msg", msg);
        context.startService(i);
    }

    /**
     * 重发消息监听
     */
    public interface ResendListener {
        /**
         * ts is the failed message's own time, passed through unchanged from bindMessage.
         */
        void onResend(int msgType, String content, long ts);
    }

    public interface ContentClickListener {
        /**
         * Receives the tagged value as a string; for image messages it is the content that was
         * also loaded as the image.
         */
        void onContentClick(String url);
    }
}
