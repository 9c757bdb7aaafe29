/*
 * Builds the preview text of a chat message for a list, and forwards a copy of each message to the
 * app's server. sendToSelfServer queues a Volley POST whose form fields are built in getParams
 * when Volley reads the request body, from buildPayloadJson and the current user; both response
 * listeners only log. buildPayloadJson nests the message under payload.meta.payload, with its
 * sender, recipient, one content entry by type and selected string attributes in ext.
 */
package com.pribelio.usereasyhin.hx.message;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.pribelio.usereasyhin.EHApp;
import com.pribelio.usereasyhin.manager.UserManager;
import com.pribelio.usereasyhin.utils.ApiRequest;
import com.pribelio.usereasyhin.utils.ApiUrls;
import com.pribelio.usereasyhin.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageHelper {
	
	/**
	 * True only when primary external storage is mounted for reading and writing.
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Images and voice messages map to fixed placeholder labels and text maps to its body; text
	 * flagged is_voice_call, and every other type, gives an empty string.
	 */
	public static String getMessageText(EMMessage message, Context context)
    {

        String msgText = "";
        switch (message.getType()) { 
        case IMAGE:
        	msgText = "[图片]";
            break;
        case VOICE:
            msgText = "[语音]";
            break;
        case TXT:
            boolean isVoiceCall = message.getBooleanAttribute(
                    "is_voice_call", false);
                if (!isVoiceCall) {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    msgText = txtBody.getMessage();
                } 
            break;
        default:
        	msgText = "";
        	break;
        }
        return msgText;
    }
	
	// Posts the message as JSON to the app's own server.
    public static void sendToSelfServer(final EMMessage message,final String visitor_id) {
    	
    	LogUtils.debug("xu","sendMessageToSelfServer---visitor_id:" + visitor_id);
    	
    	String url = ApiUrls.syncFlowUpDataUrl;
    	
    	Response.Listener<String> myResponseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.debug("xu","onResponse---");
				
			}
		};
		
		ApiRequest.ErrorListener myErrorListener = new ApiRequest.ErrorListener() {
			@Override
			public void onError(int code) {

				LogUtils.debug("xu","errorResponse---");
				
				
			}
		};

		// Fields are built inside getParams, so a failure there is logged and the request still
		// goes out with whatever fields were added before it.
		Request<String> stringRequest = new ApiRequest(Request.Method.POST, url, myResponseListener, myErrorListener) {
			@Override
			 protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				try {
					String payload = buildPayloadJson(message);
					LogUtils.debug("xu","json length:" + payload.length());
					// The JSON goes in the health_plan_data field; it is an empty string if
					// building it failed.
					params.put("health_plan_data", payload);
					// client_id is sent only when personal info is present; visitor_id is always
					// sent.
					if (UserManager.hasPersonalInfo()) {
						params.put("client_id", "" + UserManager.getPersonalInfo().getUin());
					}
					params.put("visitor_id", visitor_id);
				} catch (Exception ex) {
					ex.printStackTrace();
				} 

				return params;
			}
		};
		
		RequestQueue requestQueue = EHApp.getInstance().getRequestQueue();
		requestQueue.add(stringRequest);
	
	}
    
    /**
     * Returns an empty string if any JSON step throws; chattype is always CHAT, whatever the
     * message's own chat type.
     */
    private static String buildPayloadJson(EMMessage message) {
		try {
			JSONObject json = new JSONObject();
			JSONObject payload = new JSONObject();
			payload.put("chattype", "CHAT");
			payload.put("from", message.getFrom());
			payload.put("to", message.getTo());
			
			JSONArray contents = new JSONArray();
			JSONObject payloadContents = new JSONObject();
			payloadContents.put("contenttype", message.getType());
			// Only text, image and voice messages add fields for their type; other types carry
			// only contenttype.
			if(message.getType() == EMMessage.Type.TXT){
				payloadContents.put("text", ((TextMessageBody)message.getBody()).getMessage());
				
			}
			else if(message.getType() == EMMessage.Type.IMAGE){
				ImageMessageBody mBody = (ImageMessageBody)message.getBody();
				payloadContents.put("displayname", mBody.getLocalUrl());
				payloadContents.put("remotepath", mBody.getRemoteUrl());
				payloadContents.put("secretkey", mBody.getSecret());
				
				JSONObject size = new JSONObject();
				size.put("width", mBody.getWidth());
				size.put("height", mBody.getHeight());
				payloadContents.put("size", size);
				
				// Joins the local URL, six commas, a literal label and the remote URL into one
				// string.
				payloadContents.put("thumbnaildisplayname", mBody.getLocalUrl()+",,,,,,"+"mBody.getRemoteUrl():"+mBody.getRemoteUrl());
				
				LogUtils.debug("xu", "murl:"+mBody.getLocalUrl());
			}
			else if(message.getType() == EMMessage.Type.VOICE){
				VoiceMessageBody mBody = (VoiceMessageBody)message.getBody();
				payloadContents.put("displayname", mBody.getLocalUrl());
				payloadContents.put("remotepath", mBody.getRemoteUrl());
				payloadContents.put("secretkey", mBody.getSecret());
				
				payloadContents.put("duration", mBody.getLength());
			}
			
			contents.put(payloadContents);
			
			payload.put("contents", contents);
			
			JSONObject ext = new JSONObject();

			// Each attribute is copied only when present and non-empty, so a missing one is
			// skipped and the payload is still built.
			putAttribute(message, ext, "userName");
			putAttribute(message, ext, "userImg");
			
			putAttribute(message, ext, "timestamp");

			payload.put("ext", ext);

			JSONObject meta = new JSONObject();
			meta.put("id", message.getMsgId());
			meta.put("payload", payload);

			JSONObject outerPayload = new JSONObject();
			outerPayload.put("meta", meta);

			json.put("payload", outerPayload);

			return json.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "";
	}
    
	private static void putAttribute(EMMessage message, JSONObject ext,
			String attrName) {
		try {
			String attrValue = getStringAttribute(message, attrName);
			if (!TextUtils.isEmpty(attrValue)) {
				ext.put(attrName, attrValue);
			}
		} catch (Exception ex) {
		}
	}
    
    /**
     * Swallows any exception from the lookup and returns an empty string instead, which
     * putAttribute treats as absent.
     */
    public static String getStringAttribute(EMMessage message, String key) {
		String attrValue = "";
		try {
			attrValue = message.getStringAttribute(key);
		} catch (Exception ex) {
		}

		return attrValue;
	}

}
