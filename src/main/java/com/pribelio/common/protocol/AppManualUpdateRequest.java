/*
 * Asks the server for version data on behalf of a user, under command id 0x15C. onPacket sends
 * user_id only. A normal reply yields a CommonResult with ret and ret_msg. A failure reply is
 * handed to parserFailResponse, which this object also implements, and which collects version_list
 * into its own VersionEntity. setUserId must come before the packet is built, because onPacket
 * reads the field at that point.
 */
package com.pribelio.common.protocol;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;

public class AppManualUpdateRequest extends Request<RegisterRequest.CommonResult> implements Request.FailParser<RegisterRequest.CommonResult> {
    private static final String TAG="AppManualUpdateRequest";
    private String userId;
    public AppManualUpdateRequest(Context context) {
        super(context);
        setCmdId(0x15C);
        setFailParser(this);
    }

    public void setUserId(String userId){
        this.userId=userId;
    }
    @Override
    public int onPacket(PacketBuff buff) {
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
     * A null buff, or an absent or empty version_list, returns a VersionEntity with
     * newest_version_no 0 and null strings. The covariant return type works because VersionEntity
     * extends CommonResult.
     */
    @Override
    public VersionEntity parserFailResponse(PacketBuff buff) throws Exception {
        VersionEntity versionEntity=new VersionEntity();
        if(buff!=null){
            ProtocolEntityArray protocolEntityArray=buff.getEntityArray("version_list");
            if(protocolEntityArray!=null && protocolEntityArray.length()>0){
                // Entries are not merged: each non-null entry replaces all four fields, so the
                // last non-null entry decides the result.
                for(int i=0;i<protocolEntityArray.length();i++){
                    ProtocolEntity protocolEntity=protocolEntityArray.get(i);
                    if(protocolEntity!=null){
                        // Read with getInt and widened to long by the setter, so 305 becomes 305L;
                        // only values in the int range can come through this path.
                        versionEntity.setNewest_version_no(protocolEntity.getInt("newest_version_no"));
                        versionEntity.setVersion_wording(protocolEntity.getString("version_wording"));
                        versionEntity.setVersion_detail(protocolEntity.getString("version_detail"));
                        versionEntity.setUpdate_url(protocolEntity.getString("update_url"));
                        // Each log line looks the key up again instead of reusing the stored
                        // value.
                        LogUtils.i(TAG,"获取版本号的数据:"+protocolEntity.getInt("newest_version_no"));
                        LogUtils.i(TAG,"获取版本号的数据:"+protocolEntity.getString("version_wording"));
                        LogUtils.i(TAG,"获取版本号的数据:"+protocolEntity.getString("version_detail"));
                        LogUtils.i(TAG,"获取版本号的数据:"+protocolEntity.getString("update_url"));
                    }
                }

            }
        }

        return versionEntity;
    }

    /**
     * Holds the fields read from version_list on top of whatever CommonResult carries; it has no
     * upgrade-type field.
     */
    public static class VersionEntity extends RegisterRequest.CommonResult {
        private long newest_version_no;//最新版本号
        private String version_wording;//简短版本描述
        private String version_detail;//详细的版本描述
        private String update_url;//升级的地址

        public VersionEntity() {
        }



        /**
         * Takes the version number as an int and widens it into the long field.
         */
        public VersionEntity(int newest_version_no, String version_wording, String version_detail, String update_url) {
            this.newest_version_no = newest_version_no;
            this.version_wording = version_wording;
            this.version_detail = version_detail;
            this.update_url = update_url;
        }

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
    }

}
