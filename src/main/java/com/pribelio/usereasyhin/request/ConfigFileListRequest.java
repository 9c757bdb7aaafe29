/*
 * Asks the server under command 358 which configuration files need updating. It sends the user id
 * and one name-and-MD5 row for each locally known file, then reads back a list of ConfigFile
 * entries that carry a download URL and an update flag. Parsing builds new ConfigFile objects and
 * does not touch the list that was sent.
 */
package com.pribelio.usereasyhin.request;

import com.pribelio.common.entity.ConfigFile;
import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.KVRowWrapper;
import com.pribelio.common.protocol.KVSetWrapper;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

import java.util.ArrayList;
import java.util.List;

public class ConfigFileListRequest extends Request {

    private String userId;
    /**
     * Starts as an empty list, so onPacket can always iterate it and sends an empty config_list
     * when no files were set.
     */
    private List<ConfigFile> configFiles=new ArrayList<>();

    public ConfigFileListRequest() {
        super(EHApp.getInstance());
        setCmdId(358);
    }

    @Override
    public int onPacket(PacketBuff pb) {
        pb.putString("user_id", userId);
        // The casts require PacketBuff to hand out KVSetWrapper and KVRowWrapper instances; any
        // other type fails here with ClassCastException.
        KVSetWrapper setWrapper = (KVSetWrapper)pb.creatEmptyEntityArray();
        for (ConfigFile configFile : configFiles) {
            KVRowWrapper rowWrapper = (KVRowWrapper)setWrapper.createEmptyProtocolEntity();
            rowWrapper.putString("file_name", configFile.getFileName());
            rowWrapper.putString("file_md5", configFile.getFileMd5());
            setWrapper.put(rowWrapper);
        }
        pb.putEntityArray("config_list", setWrapper);
        return 0;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setConfigFiles(List<ConfigFile> configFiles) {
        // Null or empty input is ignored and the previous list is kept. A non-empty list is stored
        // by reference, so changes the caller makes before onPacket runs still reach the packet.
        if (configFiles!=null&&configFiles.size()>0) {
            this.configFiles = configFiles;
        }
    }

    @Override
    public Object parserResponse(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        return parseConfigFiles(pb);
    }

    public List<ConfigFile> parseConfigFiles(PacketBuff pb) throws ErrorResponse, InvalidProtocolBufferException {
        ProtocolEntityArray entityArray = pb.getEntityArray("config_list");
        // The list is sized to the entry count up front, so an empty config_list gives an empty
        // list, not null.
        List<ConfigFile> configFiles = new ArrayList<>(entityArray.length());
        int len=entityArray.length();
        for (int i = 0; i<len; i++) {
            ProtocolEntity protocolEntity = entityArray.get(i);
            ConfigFile configFile = new ConfigFile();
            configFile.setFileMd5(protocolEntity.getString("file_md5"));
            configFile.setFileName(protocolEntity.getString("file_name"));
            configFile.setFileUrl(protocolEntity.getString("file_url"));
            // need_update comes back as an int flag and is stored unchanged.
            configFile.setNeedUpdate(protocolEntity.getInt("need_update"));
            configFiles.add(configFile);
        }
        return configFiles;
    }
}
