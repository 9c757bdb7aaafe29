package com.pribelio.common.protocol;

import android.content.Context;

/**
 * Command 317 asks where to upload a file of one kind. The reply names the upload url, the file
 * name to upload under and the file type to send with it.
 */
public class GetUploadRequest extends Request<GetUploadRequest.GetUploadResult> {
    /**
     * The kinds match the local folders of RemoteFileDownload: 2 picture, 3 voice, 4 user avatar.
     */
    public static final int MSGTYPE_PIC = 2;
    public static final int MSGTYPE_VOICE = 3;
    public static final int MSGTYPE_CLIENT_HEADIMG = 4;

    private int msgType;

    public GetUploadRequest(Context context) {
        super(context);
        setCmdId(317);
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putInt("msg_type", msgType);
        return 0;
    }

    @Override
    public GetUploadResult parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        GetUploadResult result = new GetUploadResult();
        result.uploadService = buff.getString("upload_service");
        result.fileName = buff.getString("file_name");
        result.fileType = buff.getString("file_type");
        return result;
    }

    public static class GetUploadResult {
        String uploadService;
        String fileName;
        String fileType;

        public String getUploadService() {
            return uploadService;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileType() {
            return fileType;
        }
    }
}
