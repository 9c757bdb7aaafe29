/*
 * Row for system messages in a plan chat. A contentType of 3 shows a tappable sheet card built
 * from the fromContent JSON; any other type shows plain system text. The card's parsed SheetInfo
 * is stored as the view's tag, and onClick uses its from_type to choose which record to load by
 * sheet id and which screen to open: 1 loads a consult, 2 a conversation, and 3 a phone consult
 * loaded asynchronously. setTextWithIcon is a static helper that puts an inline drawable in front
 * of text through an HTML image tag.
 */
package com.pribelio.usereasyhin.view.planchat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pribelio.common.utils.SimpleObserve;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ConsultDescActivity;
import com.pribelio.usereasyhin.activity.EmergencyChatActivity;
import com.pribelio.usereasyhin.activity.TelDetailsActivity;
import com.pribelio.usereasyhin.adapter.ObjectListAdapter;
import com.pribelio.usereasyhin.database.Consult;
import com.pribelio.usereasyhin.database.ConsultManager;
import com.pribelio.usereasyhin.database.Conversation;
import com.pribelio.usereasyhin.database.DatabaseHelper;
import com.pribelio.usereasyhin.database.PlanConsult;
import com.pribelio.usereasyhin.database.PlanConsultMessage;
import com.pribelio.usereasyhin.database.TelConsult;
import com.pribelio.usereasyhin.manager.ConversationManager;
import com.pribelio.usereasyhin.utils.StringUtils;

import org.json.JSONObject;

public class SystemMessageRow extends BasePlanChatRow {

    private TextView textSystemView;

    private View sheetLayout;

    private TextView textView;

    private TextView sheetTextView;

    public SystemMessageRow(Context context, PlanConsultMessage message, ObjectListAdapter adapter, BasePlanChatRow.OnResendListener resendListener,PlanConsult consult) {
        super(context, message, adapter, resendListener,consult);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_plan_system_message;
    }

    @Override
    protected void findViews() {
        textSystemView = (TextView) findViewById(R.id.text_system);
        sheetLayout = findViewById(R.id.layout_sheet);
        textView = (TextView) findViewById(R.id.text);
        sheetTextView = (TextView) findViewById(R.id.text_sheet);
        // The listener is attached whatever the content type; for types other than 3 the card is
        // hidden, so it never receives taps.
        sheetLayout.setOnClickListener(this);
    }

    @Override
    protected void bindContent() {
        // Both views are toggled on every bind, so a row rebound with a different content type
        // switches correctly.
        if (message.getContentType().intValue() != 3) {
            sheetLayout.setVisibility(View.GONE);
            textSystemView.setVisibility(View.VISIBLE);
            textSystemView.setText(message.getText());
        } else {
            sheetLayout.setVisibility(View.VISIBLE);
            textSystemView.setVisibility(View.GONE);
            try {
                String fromContent = message.getFromContentJson();
                JSONObject object = new JSONObject(fromContent);
                SheetInfo sheetInfo = new SheetInfo();
                // A missing from_type reads as 0, which matches no case in onClick. A missing
                // sheet_id reads as "", so the click ends at the id check.
                sheetInfo.fromType = object.optInt("from_type");
                sheetInfo.sheetId = object.optString("sheet_id");
                sheetInfo.sheetDesc = object.optString("sheet_desc");
                sheetInfo.title = object.optString("title");
                sheetLayout.setTag(sheetInfo);

                textView.setText(sheetInfo.title);
                sheetTextView.setText(sheetInfo.sheetDesc);
                // An empty description hides its view; otherwise the description is shown with the
                // question icon in front of it.
                if (TextUtils.isEmpty(sheetInfo.sheetDesc)) {
                    sheetTextView.setVisibility(View.GONE);
                } else {
                    setTextWithIcon(context,sheetTextView,sheetInfo.sheetDesc,R.drawable.icon_plan_ask);
                    sheetTextView.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void setTextWithIcon(final Context context, TextView view, String text, int iconId){
        // The resource id is written as the decimal src attribute, and the ImageGetter parses it
        // back with Integer.parseInt. Example: id 42 becomes <img src='42'/>. The trailing space
        // separates the icon from the text.
        String replaceStr = "<img src='" + iconId + "'/> ";
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                Drawable drawable;
                drawable = context.getResources().getDrawable(Integer.parseInt(source));
                // Html needs the drawable to have bounds set; without them it would have zero size
                // and not appear.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };

        view.setText(Html.fromHtml(replaceStr + text, imgGetter, null));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_sheet:
                if (v.getTag() != null) {
                    SheetInfo sheetInfo = (SheetInfo) v.getTag();
                    if (sheetInfo != null) {
                        // An id that yields 0 ends the click here.
                        long sheetId = StringUtils.parseLongOrDefault(sheetInfo.sheetId, 0);
                        if (sheetId == 0) {
                            return;
                        }
                        switch (sheetInfo.fromType) {
                            case 1:
                                Consult consult = ConsultManager.findById(sheetId);
                                if(consult != null){
                                    // The consult screen is started for a result with request code
                                    // 111.
                                    ConsultDescActivity.startForResult((Activity)context, 111,consult);
                                }
                                break;
                            case 2:
                                Conversation conversation = ConversationManager.loadConversation(sheetId);
                                if(conversation != null){
                                    EmergencyChatActivity.start(context,conversation);
                                }
                                break;
                            case 3:
                                // The query runs asynchronously; navigation happens in onNext, and
                                // a null result is ignored.
                                DatabaseHelper.getTelConsultStore().queryByIdAsync(sheetId).subscribe(new SimpleObserve<TelConsult>() {
                                    @Override
                                    public void onNext(TelConsult telConsult) {
                                        super.onNext(telConsult);
                                        if (telConsult != null) {
                                            TelDetailsActivity.start((Activity) context, telConsult);
                                        }
                                    }
                                });

                                break;
                        }

                    }
                }
                break;
        }
    }

    /**
     * Holds the fields parsed in bindContent so that onClick can read them back from the view's
     * tag.
     */
    private class SheetInfo {
        public int fromType;
        public String sheetId;
        public String sheetDesc;
        public String title;
    }
}
