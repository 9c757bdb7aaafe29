/*
 * Builds and rebinds chat row views for a plan consult, choosing the row class from each message's
 * msgType, type and recordState. getItemViewType sorts messages into nine view types, so the list
 * only hands back a convertView built for the same kind of message. createItemView builds the
 * matching BasePlanChatRow subclass, and getView calls updateMessage on it. One AudioPlayer is
 * shared by all voice rows, and resend requests from rows go back to the hosting PlanChatActivity.
 */
package com.pribelio.usereasyhin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.common.audio.AudioPlayer;
import com.pribelio.usereasyhin.activity.PlanChatActivity;
import com.pribelio.usereasyhin.database.PlanConsult;
import com.pribelio.usereasyhin.database.PlanConsultMessage;
import com.pribelio.usereasyhin.view.planchat.ArticleRow;
import com.pribelio.usereasyhin.view.planchat.BasePlanChatRow;
import com.pribelio.usereasyhin.view.planchat.ImageGridRow;
import com.pribelio.usereasyhin.view.planchat.ImageRow;
import com.pribelio.usereasyhin.view.planchat.PlanChatReceiveVoiceView;
import com.pribelio.usereasyhin.view.planchat.SystemMessageRow;
import com.pribelio.usereasyhin.view.planchat.TextRow;

import java.util.ArrayList;
import java.util.List;

/**
 * >>>方案对话列表适配器
 */
public class PlanConsultMessageAdapter extends ObjectListAdapter<PlanConsultMessage> implements BasePlanChatRow.OnResendListener {

    /**
     * Created once in the constructor and passed to every voice row, so all voice rows share a
     * single player.
     */
    private AudioPlayer voicePlayer;
    private PlanConsult consult;

    public PlanConsultMessageAdapter(@NonNull Context context, List<PlanConsultMessage> data, PlanConsult consult) {
        super(context, data);
        this.consult = consult;
        this.voicePlayer = new AudioPlayer();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, 0 through 8.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        PlanConsultMessage message = getItem(position);
        // For msgType 0, content types 1, 2 and 3 each get two view types: 2, 4 or 6 when
        // recordState is 2, and 1, 3 or 5 otherwise. Type 4 maps to 7 and type 101 to 8. Any other
        // combination returns 0. Example: type 2 with recordState 2 gives 4. The recordState split
        // builds the same row class and only keeps rows of different record states from being
        // recycled into each other.
        int type = 0;
        if (message.getMsgType() == 0) {
            switch (message.getType()) {
                case 1:
                    type = message.getRecordState() == 2 ? 2 : 1;
                    break;
                case 2:
                    type = message.getRecordState() == 2 ? 4 : 3;
                    break;
                case 3:
                    type = message.getRecordState() == 2 ? 6 : 5;
                    break;
                case 4:
                    type = 7;
                    break;
                case 101:
                    type = 8;
                    break;

            }
        } else if (message.getMsgType() == 1) {
            type = 0;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanConsultMessage message = getItem(position);
        View targetView;
        // A recycled view is reused as-is, which works because getItemViewType only recycles views
        // made for the same kind of message.
        if (convertView == null) {
            targetView = createItemView(message);
        } else {
            targetView = convertView;
        }

        // updateMessage rebinds the row to the message now at this position. Views that are not
        // BasePlanChatRow are returned unchanged.
        if (targetView instanceof BasePlanChatRow) {
            BasePlanChatRow view = (BasePlanChatRow) targetView;
            view.updateMessage(message);
        }

        return targetView;
    }

    private View createItemView(PlanConsultMessage message) {
        BasePlanChatRow targetView = null;
        if (message.getMsgType() == 0) {
            switch (message.getType()) {
                case 1:
                    targetView = new TextRow(context, message, this, this, consult);
                    break;
                case 2:
                    targetView = new ImageRow(context, message, this, this, consult);
                    break;
                case 3:
                    targetView = new PlanChatReceiveVoiceView(context, message, this, this, consult, voicePlayer);
                    break;
                case 4:
                    targetView = new ImageGridRow(context, message, this, this, consult);
                    break;
                case 101:
                    targetView = new ArticleRow(context, message, this, this, consult);
                    break;
                default:
                    targetView = new SystemMessageRow(context, message, this, this, consult);
                    break;
            }
        } else {
            // Any msgType other than 0 builds a SystemMessageRow.
            targetView = new SystemMessageRow(context, message, this, this, consult);
        }
        return targetView;
    }


    /**
     * Builds a new list with the given messages first and the current items after them, then hands
     * it to replaceItems.
     */
    public void prependMessages(List<PlanConsultMessage> data) {
        List<PlanConsultMessage> messages = new ArrayList<>();
        messages.addAll(data);
        messages.addAll(items);
        this.replaceItems(messages, true);
    }

    @Override
    public void onResend(PlanConsultMessage m) {
        // A resend is only forwarded when the adapter was created with a PlanChatActivity context;
        // otherwise the request is dropped.
        if (context instanceof PlanChatActivity) {
            ((PlanChatActivity) context).sendMessage(m, true);
        }
    }
}
