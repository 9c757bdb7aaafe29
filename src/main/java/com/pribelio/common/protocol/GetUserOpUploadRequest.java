package com.pribelio.common.protocol;

import android.content.Context;

/**
 * Command 319 asks where to upload a packed file of user records (and files picked in web
 * pages): the upload url, the file name and the file type.
 */
public class GetUserOpUploadRequest extends Request<GetUserOpUploadRequest.Result> {

    public GetUserOpUploadRequest(Context context) {
        super(context);
        setCmdId(319);
    }

    @Override
    public int onPacket(PacketBuff buff) {
        return 0;
    }

    @Override
    public Result parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        Result result = new Result();
        result.uploadUrl = buff.getString("upload_service");
        result.fileName = buff.getString("file_name");
        result.fileType = buff.getString("file_type");
        return result;
    }

    public static class Result {
        String uploadUrl;
        String fileName;
        String fileType;

        public String getUploadUrl() {
            return uploadUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileType() {
            return fileType;
        }
    }
}
