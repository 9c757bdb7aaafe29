/*
 * Holds process-wide state for the app: a single instance reachable through getInstance, the user
 * session, the device token, a transaction processor, and a list of chat doctors kept in a
 * serialized file. onCreate reads build metadata into static version and channel values, restores
 * the session from preferences and the doctor list from its file, so other code should read these
 * after onCreate has run. Session getters and setters forward to the UserSession object, and
 * logout swaps it for an empty one and returns the user to a start screen.
 */
package com.pribelio.common.ui;

import android.app.Application;

import android.content.Intent;
import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.pribelio.common.protocol.Doctor;
import com.pribelio.common.protocol.TransactionProcessor;
import com.pribelio.common.utils.ActivityManager;
import com.pribelio.common.utils.NetWorkUtil;
import com.pribelio.common.utils.SerializeUtils;
import com.pribelio.common.utils.SharePreferenceUtil;
import com.pribelio.common.utils.Tools;
import com.pribelio.common.utils.net.RemoteFileDownload;

import java.util.ArrayList;

public class BasePribeLioApp extends Application {
    public final String TAG = BasePribeLioApp.class.getSimpleName();
    TransactionProcessor transactionProcessor;
    String deviceToken;
    private UserSession session = new UserSession();
    private static final String DOCTOR_LIST_FILE = "my_doctor_list";
    /**
     * The doctors the user chats with in the chat screen, with their unread counts; kept in a
     * serialized file between runs.
     */
    public ArrayList<Doctor> mDoctorList = new ArrayList<Doctor>();
    /**
     * The uin of the doctor whose chat screen is open, 0 when none is.
     */
    private int currentTalker;
    protected static BasePribeLioApp instance;

    public static int version1 ;
    public static int version2 ;
    public static int screenWidth ;
    public static int screenHeight ;
    public static short umengChannel;


    public BasePribeLioApp() {
        // Sets the static instance as soon as the framework builds the application, so getInstance
        // returns null only before that point.
        BasePribeLioApp.instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        int vA = Tools.getMetaValue(this ,"VERSION_A");
        int vB = Tools.getMetaValue(this ,"VERSION_B");
        int vC = Tools.getMetaValue(this ,"VERSION_C");
        int vD = Tools.getMetaValue(this ,"VERSION_D");
        umengChannel = (short)Tools.getMetaValue(this,"UMENG_CHANNEL");
        LogUtils.e("A:" + vA);
        LogUtils.e("B:" + vB);
        LogUtils.e("C:" + vC);
        LogUtils.e("D:" + vD);
        LogUtils.e("channel:" + umengChannel);
        // Packs two metadata values into one int, the first in the high 16 bits: for example A=1
        // and B=2 give (1 << 16) + 2 = 65538.
        version1 = (vA << 16) + vB;
        version2 = (vC << 16) + vD;
        LogUtils.e("V1:" + version1);
        LogUtils.e("V2:" + version2);
        int netType = NetWorkUtil.getNetworkType(this);
        LogUtils.e("网络类型:" + netType);
        deviceToken = SharePreferenceUtil.getString(this,"device_token");

        transactionProcessor = new TransactionProcessor(this);
        // Replaces the empty session created at field initialization with the one stored in
        // preferences.
        session = UserSession.loadSession(this);//load session

        //init远程文件下载
        RemoteFileDownload.getInsetance().init(this);
        // The saved list replaces the in-memory one only when the file could be read; otherwise
        // the list stays empty.
        ArrayList<Doctor> savedDoctors = SerializeUtils.readSerializeFileToData(DOCTOR_LIST_FILE);
        if (savedDoctors != null) {
            mDoctorList = savedDoctors;
        }

    }


    public TransactionProcessor getTransactionProcessor(){
        return transactionProcessor;
    }

    static {
        // Runs when the class is first initialized, before any instance exists or onCreate runs;
        // if the native library cannot be found, class loading fails.
        System.loadLibrary("packet-jni");
    }

    public void setDeviceToken(String deviceToken){
        this.deviceToken = deviceToken;
    }
    public String getDeviceToken(){
        return this.deviceToken;
    }

    public int getUserUin() {
        return session.getUserUin();
    }

    /**
     * The session setters change only the in-memory session; the stored copy changes only when
     * UserSession.saveSession is called.
     */
    public void setUserUin(int userUin) {
        this.session.setUserUin(userUin);

    }

    public byte[] getSessionKey() {
        return session.getSessionKey();
    }

    public void setSessionKey(byte[] sessionKey) {
        this.session.setSessionKey(sessionKey);

    }

    public void setUserId(String userId){
        this.session.setUserId(userId);
    }

    // Not named getUserId: that name is the framework's own int ContextWrapper.getUserId().
    public String getLoginUserId(){
        return this.session.getUserId();
    }

    public UserSession getSession(){
        return this.session;
    }

    public boolean isLoggedIn() {
        return session != null && session.isLoggedIn();
    }

    public void setLoggedIn(boolean loggedIn) {
        if(this.session != null ){
            this.session.setLoggedIn(loggedIn);
        }
    }

    public static BasePribeLioApp getInstance(){
        return instance;
    }

    /**
     * Linear scan for the first entry with the given uin, skipping null entries; returns null when
     * none matches.
     */
    public Doctor getMyDoctor(int uin) {
        for (Doctor doctor : mDoctorList) {
            if (doctor != null && doctor.getUin() == uin) {
                return doctor;
            }
        }
        return null;
    }

    /**
     * Write failures are printed and swallowed, so the caller is not told whether the list was
     * saved.
     */
    public void writeDoctorList() {
        try {
            SerializeUtils.saveSerializeDataToFile(DOCTOR_LIST_FILE, mDoctorList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCurrentTalker() {
        return currentTalker;
    }

    public void setCurrentTalker(int uin) {
        this.currentTalker = uin;
    }

    /**
     * Ends the session on this device: the stored session is cleared, every open screen closes
     * and the login screen opens (the main screen when no login class is given).
     */
    public void logout(String loginClassName, String mainClassName) {
        // Saving an empty session stores a blank user id and, because it has no key, removes the
        // stored key halves, so the next loadSession yields an empty, logged-out session.
        session = new UserSession();
        session.saveSession(this);
        String className = TextUtils.isEmpty(loginClassName) ? mainClassName : loginClassName;
        // Closes the tracked screens before the start screen opens; when both class names are
        // empty, nothing new is started.
        ActivityManager.getInstance().popAllActivity();
        if (!TextUtils.isEmpty(className)) {
            Intent intent = new Intent();
            intent.setClassName(this, className);
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // drops any screens left in that task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }


}
