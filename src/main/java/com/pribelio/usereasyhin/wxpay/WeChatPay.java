/*
 * Builds and sends a WeChat Pay request through the WeChat open SDK for one prepay id. The
 * constructor creates the API handle and a random nonce; sendPayRequest has buildPayRequest fill a
 * PayReq with a fresh timestamp and a sign made by signParams, then passes it to the SDK. The
 * nonce is made once per instance, so repeated sends from one object reuse it with a new
 * timestamp.
 */
package com.pribelio.usereasyhin.wxpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeChatPay {

    private IWXAPI wxApi;
    private String appId;
    private String partnerId;
    private String partnerKey;
    private String prepayId;
    /**
     * Made once in the constructor by generateNonceStr.
     */
    private String nonceStr;

    public WeChatPay(Context context, String prepayId) {
        wxApi = WXAPIFactory.createWXAPI(context, "");
        this.appId = "";
        this.partnerKey = "";
        this.prepayId = prepayId;
        this.partnerId = "";
        this.nonceStr = generateNonceStr();
    }

    public boolean sendPayRequest() {
        // The SDK's result tells whether the request was handed to WeChat, not whether the payment
        // went through.
        return wxApi.sendReq(buildPayRequest());
    }

    private PayReq buildPayRequest() {
        PayReq payRequest = new PayReq();
        payRequest.appId = appId;
        payRequest.partnerId = partnerId;
        payRequest.prepayId = prepayId;
        payRequest.packageValue = "Sign=WXPay";
        payRequest.nonceStr = nonceStr;
        // Seconds since the epoch: milliseconds divided by 1000, fraction dropped.
        payRequest.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Names are added in ascending order and signParams joins them in list order, so keeping
        // the signed text sorted means adding any new name at its sorted place.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", payRequest.appId));
        signParams.add(new BasicNameValuePair("noncestr", payRequest.nonceStr));
        signParams.add(new BasicNameValuePair("package", payRequest.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payRequest.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payRequest.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", payRequest.timeStamp));
        payRequest.sign = signParams(signParams);
        return payRequest;
    }

    /**
     * Example: with only appid=A and noncestr=N the hashed text is appid=A&noncestr=N&key=
     * followed by partnerKey, and the result is its MD5 in upper-case hex.
     */
    private String signParams(List<NameValuePair> params) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            builder.append(params.get(i).getName());
            builder.append('=');
            builder.append(params.get(i).getValue());
            builder.append('&');
        }
        builder.append("key=").append(partnerKey);
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] bytes = builder.toString().getBytes();
        // digestHex gives lower-case hex, so this turns it upper-case; a null from digestHex would
        // throw NullPointerException here.
        return digestHex(bytes).toUpperCase();
    }


    public static String generateNonceStr() {
        SecureRandom random = new SecureRandom();
        // The 16 random bytes are hashed, so the nonce comes out as 32 lower-case hex characters.
        byte[] nonceStrBytes = new byte[16];
        random.nextBytes(nonceStrBytes);
        return digestHex(nonceStrBytes);
    }

    /**
     * Hashes the bytes and returns the digest as lower-case hex, or null on failure.
     */
    private static String digestHex(byte[] bytes) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(bytes);
            byte[] md = mdInst.digest();
            // Each digest byte becomes two characters, high nibble first; & 0xf drops the sign
            // bits from widening a negative byte, so 0xF0 gives 'f' then '0'.
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
