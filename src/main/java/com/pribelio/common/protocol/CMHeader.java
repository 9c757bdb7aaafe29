/*
 * Models the fixed 64-byte frame header in front of a packet body, stored in big-endian order. One
 * constructor parses received bytes, and the other starts from defaults for an outgoing frame.
 * toByteArray writes the fields in exactly the order the parsing constructor reads them, so the
 * two must change together. uiLen holds the header length plus the body length, which a reader
 * uses to know how many body bytes follow.
 */
package com.pribelio.common.protocol;

import com.pribelio.common.ui.BasePribeLioApp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CMHeader {
	private final String TAG = "CMHeader";
    /**
     * Must equal the byte sum of the fields: 2+2+4+4+4+4+16+4+4+16+2+2 = 64.
     */
    public static int HEADER_SIZE = 64;
    short usVer = 1; // 版本号
    short usCmd = 0; // 命令码
    int uiSeq = 0; // 序列号
    /**
     * Starts at the header size alone, meaning no body; with a 100-byte body it must read 164.
     */
    int uiLen = HEADER_SIZE; // 包长(包括帧头和包体)
    int uiProtoSign = BasePribeLioApp.version2; // 包体编码方式标志
    int uiUin = 0; // 客户端uin
    byte ucGuid[] = new byte[16];
    int uiTimeStamp = 0; // 客户端时间戳
    int uiSoftVer = BasePribeLioApp.version1; // 客户端版本号
    byte ucSession[] = new byte[16]; // 客户端session_key
    short usSofId = 0;
    short usErrCode = BasePribeLioApp.umengChannel; // 错误编码

    /**
     * 从大端字节序的帧头数据解析
     *
     * @param header
     */
    public CMHeader(byte[] header) {
        // Needs at least 64 bytes, or the reads throw BufferUnderflowException. Bytes past 64 are
        // ignored.
        ByteBuffer byteBuffer = ByteBuffer.wrap(header);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        usVer = byteBuffer.getShort();
        usCmd = byteBuffer.getShort();
        uiSeq = byteBuffer.getInt();
        uiLen = byteBuffer.getInt();
        uiProtoSign = byteBuffer.getInt();
        uiUin = byteBuffer.getInt();
        byteBuffer.get(ucGuid);
        uiTimeStamp = byteBuffer.getInt();
        uiSoftVer = byteBuffer.getInt();
        byteBuffer.get(ucSession);
        usSofId = byteBuffer.getShort();
        usErrCode = byteBuffer.getShort();
    }

    public CMHeader() {
    }

    public short getUsVer() {
        return usVer;
    }

    public void setUsVer(short usVer) {
        this.usVer = usVer;
    }

    public short getUsCmd() {
        return usCmd;
    }

    public void setUsCmd(short usCmd) {
        this.usCmd = usCmd;
    }

    public int getUiSeq() {
        return uiSeq;
    }

    public void setUiSeq(int uiSeq) {
        this.uiSeq = uiSeq;
    }

    public int getUiLen() {
        return uiLen;
    }

    public void setUiLen(int uiLen) {
        this.uiLen = uiLen;
    }

    public int getUiProtoSign() {
        return uiProtoSign;
    }

    public void setUiProtoSign(int uiProtoSign) {
        this.uiProtoSign = uiProtoSign;
    }

    public int getUiUin() {
        return uiUin;
    }

    public void setUiUin(int uiUin) {
        this.uiUin = uiUin;
    }

    public byte[] getUcGuid() {
        // Returns a copy, so callers cannot change the header's bytes through it.
        return ucGuid.clone();
    }

    public void setUcGuid(byte[] ucGuid) {
        // Copies only as many bytes as both arrays share. A 10-byte input replaces bytes 0-9 and
        // leaves 10-15 as they were; a 20-byte input is cut to 16.
        int minlen = Math.min(ucGuid.length, this.ucGuid.length);
        System.arraycopy(ucGuid, 0, this.ucGuid, 0, minlen);
    }

    public int getUiTimeStamp() {
        return uiTimeStamp;
    }

    public void setUiTimeStamp(int uiTimeStamp) {
        this.uiTimeStamp = uiTimeStamp;
    }

    public int getUiSoftVer() {
        return uiSoftVer;
    }

    public void setUiSoftVer(int uiSoftVer) {
        this.uiSoftVer = uiSoftVer;
    }

    public byte[]  getUcSession() {
        return ucSession.clone();
    }


    public void setUcSession(byte[] ucSession) {
        // Same partial-copy rule as setUcGuid, applied to the 16-byte session.
        int minlen = Math.min(ucSession.length, this.ucSession.length);
        System.arraycopy(ucSession, 0, this.ucSession, 0, minlen);
    }


    public short getUsSofId() {
        return usSofId;
    }

    public void setUsSofId(short usSofId) {
        this.usSofId = usSofId;
    }

    public short getUsErrCode() {
        return usErrCode;
    }

    public void setUsErrCode(short usErrCode) {
        this.usErrCode = usErrCode;
    }

    /**
     * 按大端字节序序列化帧头
     */
    public byte[] toByteArray() {
        // allocate gives exactly 64 bytes, so array() returns the full header with no spare room.
        ByteBuffer byteBuffer = ByteBuffer.allocate(HEADER_SIZE);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.putShort(usVer);
        byteBuffer.putShort(usCmd);
        byteBuffer.putInt(uiSeq);
        byteBuffer.putInt(uiLen);
        byteBuffer.putInt(uiProtoSign);
        byteBuffer.putInt(uiUin);
        byteBuffer.put(ucGuid);
        byteBuffer.putInt(uiTimeStamp);
        byteBuffer.putInt(uiSoftVer);
        byteBuffer.put(ucSession);
        byteBuffer.putShort(usSofId);
        byteBuffer.putShort(usErrCode);
        return byteBuffer.array();

    }

    /**
     * 计算对称加密密钥
     * 
     * @param key
     */
    public void calcEncryptKey(byte[] key) {
        // Writes into the caller's array instead of returning one. A key shorter than 16 bytes is
        // left untouched, and a longer one changes only in its first 16 entries. Each byte is guid
        // OR session, for example 0x0F | 0xF0 = 0xFF.
        if (key.length >= this.ucSession.length) {
            for (int i = 0; i < this.ucSession.length; i++) {
                key[i] = (byte) (this.ucGuid[i] | this.ucSession[i]);
            }
        }

    }

}
