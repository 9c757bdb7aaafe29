package com.pribelio.usereasyhin.hx;

import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.pribelio.common.protocol.GetPersonalInfoRequest;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.Tools;
import com.pribelio.usereasyhin.hx.helper.provider.HXHelperProvider;

import de.greenrobot.event.EventBus;

/**
 * Counts the chat messages that arrive from customer service and from the health adviser, under
 * the same keys the chat screen clears when it opens, and tells the badges (events 28 and 29).
 */
public class HXMessageChecker extends HXHelperProvider {

    private GetPersonalInfoRequest.PersonalInfoEntity personalInfo;

    public void setPersonalInfo(GetPersonalInfoRequest.PersonalInfoEntity personalInfo) {
        this.personalInfo = personalInfo;
    }

    /** A message that carries a "msgtype" attribute is a card of the customer service system. */
    public boolean isCustomMessage(EMMessage message) {
        return message != null && message.getStringAttribute("msgtype", null) != null;
    }

    @Override
    protected void onNewMessage(EMMessage message) {
        if (appContext == null || message.direct != EMMessage.Direct.RECEIVE) {
            return;
        }
        String from = message.getFrom();
        if (TextUtils.equals(from, "healthadmin")) {
            increase("health.message.count");
            EventBus.getDefault().post(29);
        } else if (TextUtils.equals(from, Tools.getStringMetaValue(appContext, "HX_CUSTOMER_ACCOUNT"))) {
            increase("feedback.meesage.count");
            EventBus.getDefault().post(28);
        }
    }

    private void increase(String key) {
        SharePreferenceUtil.putInt(appContext, key, SharePreferenceUtil.getInt(appContext, key) + 1);
    }
}
