/*
 * Requests the latest app version for a user under command id 0x15B. onPacket writes only the user
 * id. A normal reply is read into a CommonResult holding ret and ret_msg. A failure reply goes to
 * parserFailResponse, which turns the version_list array into a VersionEntity. The object is its
 * own fail parser, so the packet builder and both parsers work from the same instance and the
 * userId set beforehand.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;

public class AppAutoUpdateRequest extends Request<RegisterRequest.CommonResult> implements Request.FailParser<RegisterRequest.CommonResult> {
    private static final String TAG="AppAutoUpdateRequest";
    private String userId;
    public static final int FORCE_UPDATE=110110;//强制升级
    public static final int NORMAL_UPDATE=110111;//普通升级
    public AppAutoUpdateRequest(Context context) {
        super(context);
        setCmdId(0x15B);
        // Registers this object, so the fail path ends in parserFailResponse below rather than in
        // a separate parser.
        setFailParser(this);
    }

    public void setUserId(String userId){
        this.userId=userId;
    }
    @Override
    public int onPacket(PacketBuff buff) {
        // Call setUserId first; this writes whatever the field holds when the packet is built.
        buff.putString("user_id",userId);
        return 0;
    }

    @Override
    public RegisterRequest.CommonResult parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        RegisterRequest.CommonResult commonResult=new RegisterRequest.CommonResult();
        commonResult.setRet(buff.getInt("ret"));
        commonResult.setMsg(buff.getString("ret_msg"));

        return commonResult;

    }

    /**
     * Returning VersionEntity is allowed because it extends CommonResult. A null buff, or a
     * missing or empty version_list, gives a VersionEntity whose fields are still 0 and null.
     */
    @Override
    public VersionEntity parserFailResponse(PacketBuff buff) throws Exception {
        VersionEntity versionEntity=new VersionEntity();
        if(buff!=null){
            ProtocolEntityArray protocolEntityArray=buff.getEntityArray("version_list");
            if(protocolEntityArray!=null && protocolEntityArray.length()>0){
                // Every non-null entry overwrites the same four fields, so with two entries the
                // values of the second are returned.
                for(int i=0;i<protocolEntityArray.length();i++){
                    ProtocolEntity protocolEntity=protocolEntityArray.get(i);
                    if(protocolEntity!=null){
                        versionEntity.setNewest_version_no(protocolEntity.getLong("newest_version_no"));
                        versionEntity.setVersion_wording(protocolEntity.getString("version_wording"));
                        versionEntity.setVersion_detail(protocolEntity.getString("version_detail"));
                        versionEntity.setUpdate_url(protocolEntity.getString("update_url"));
                        // The log lines read each key from the entity again instead of using the
                        // stored values.
                        LogUtils.i("获取版本号的数据:"+protocolEntity.getLong("newest_version_no"));
                        LogUtils.i("获取版本号的数据:"+protocolEntity.getString("version_wording"));
                        LogUtils.i("获取版本号的数据:"+protocolEntity.getString("version_detail"));
                        LogUtils.i("获取版本号的数据:"+protocolEntity.getString("update_url"));
                    }
                }

            }
        }

        return versionEntity;
    }

    public static class VersionEntity extends RegisterRequest.CommonResult {
        private long newest_version_no;//最新版本号
        private String version_wording;//简短版本描述
        private String version_detail;//详细的版本描述
        private String update_url;//升级的地址
        /**
         * parserFailResponse never fills this field, so in its result the code stays 0.
         */
        private int code;//升级类型


        public long getNewest_version_no() {
            return newest_version_no;
        }

        public void setNewest_version_no(long newest_version_no) {
            this.newest_version_no = newest_version_no;
        }

        public String getVersion_wording() {
            return version_wording;
        }

        public void setVersion_wording(String version_wording) {
            this.version_wording = version_wording;
        }

        public String getVersion_detail() {
            return version_detail;
        }

        public void setVersion_detail(String version_detail) {
            this.version_detail = version_detail;
        }

        public String getUpdate_url() {
            return update_url;
        }

        public void setUpdate_url(String update_url) {
            this.update_url = update_url;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

}
