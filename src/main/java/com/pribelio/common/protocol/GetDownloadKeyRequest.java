package com.pribelio.common.protocol;

import android.content.Context;

/**
 * Command 318 asks for the key that lets the user download one stored file. The key is appended
 * to the file's url as it is.
 */
public class GetDownloadKeyRequest extends Request<String> {
    private final String fileUrl;

    public GetDownloadKeyRequest(Context context, String fileUrl) {
        super(context);
        setCmdId(318);
        this.fileUrl = fileUrl;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putString("file_url", fileUrl);
        return 0;
    }

    @Override
    public String parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        return buff.getString("download_key");
    }
}
