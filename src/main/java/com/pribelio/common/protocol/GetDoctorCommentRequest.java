package com.pribelio.common.protocol;

import android.content.Context;

import com.pribelio.common.entity.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Command 336 pages through the comments patients left for a doctor. type 1 loads the newest page,
 * 2 the page older than weight (the create time of the last comment shown).
 */
public class GetDoctorCommentRequest extends Request<List<Comment>> {
    private int doctorUin;
    private int type;
    private long weight;

    public GetDoctorCommentRequest(Context context) {
        super(context);
        setCmdId(336);
    }

    public void setDoctorUin(int doctorUin) {
        this.doctorUin = doctorUin;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    @Override
    public int onPacket(PacketBuff buff) {
        buff.putInt("doctor_uin", doctorUin);
        buff.putInt("update_type", type);
        buff.putLong("weight_num", weight);
        return 0;
    }

    @Override
    public List<Comment> parserResponse(PacketBuff buff) throws ErrorResponse, InvalidProtocolBufferException {
        ProtocolEntityArray array = buff.getEntityArray("comment_list");
        int count = array.length();
        List<Comment> comments = new ArrayList<Comment>(count);
        for (int i = 0; i < count; i++) {
            ProtocolEntity entity = array.get(i);
            Comment comment = new Comment();
            comment.setType(entity.getInt("comment_type"));
            // CommentAdapter shows the avatar member as the comment's text and loads the content
            // member as the picture.
            comment.setAvatar(entity.getString("comment_content"));
            comment.setUserName(entity.getString("user_name"));
            comment.setContent(entity.getString("user_headimg"));
            comment.setCreateTime(entity.getLong("create_time"));
            comment.setUpdateTime(entity.getLong("update_time"));
            comments.add(comment);
        }
        return comments;
    }
}
