package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pribelio.usereasyhin.database.ConversationMessage;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmergencyEvaluateMessage implements Parcelable {
    @SerializedName("medical_level")
    public Rating medicalLevelRating;
    @SerializedName("service_attitude")
    public Rating serviceAttitudeRating;
    @SerializedName("rec_speed")
    public Rating replySpeedRating;
    @SerializedName("tag_list")
    public List<Label> labelList;
    public int score;
    public String comment;

    public EmergencyEvaluateMessage() {
    }

    /**
     * Reads values in the order writeToParcel writes them: score, comment, then the reply-speed,
     * medical-level and service-attitude ratings, then the labels. This order differs from the
     * field declaration order, so the two methods must be changed together.
     */
    protected EmergencyEvaluateMessage(Parcel in) {
        score = in.readInt();
        comment = in.readString();
        // Passing Rating's class loader lets readParcelable find the nested class. A rating that
        // was null when written comes back as null.
        replySpeedRating = in.readParcelable(Rating.class.getClassLoader());
        medicalLevelRating = in.readParcelable(Rating.class.getClassLoader());
        serviceAttitudeRating = in.readParcelable(Rating.class.getClassLoader());
        // Returns null when writeTypedList was given a null list, so labelList can be null after
        // unparcelling.
        labelList = in.createTypedArrayList(Label.CREATOR);
    }

    /**
     * A single rating: a star count and its description, parcelled as an int and then a string.
     */
    public static class Rating implements Parcelable {
        public int star;
        public String desc;

        public Rating() {
        }

        protected Rating(Parcel in) {
            star = in.readInt();
            desc = in.readString();
        }

        public static final Creator<Rating> CREATOR = new Creator<Rating>() {
            @Override
            public Rating createFromParcel(Parcel in) {
                return new Rating(in);
            }

            @Override
            public Rating[] newArray(int size) {
                return new Rating[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(star);
            parcel.writeString(desc);
        }
    }

    /**
     * A tag whose JSON tag_type value lands in the int isGood; whatever int the JSON holds is kept
     * as it is.
     */
    public static class Label implements Parcelable {
        public static final Creator<Label> CREATOR = new Creator<Label>() {
            @Override
            public Label createFromParcel(Parcel in) {
                return new Label(in);
            }

            @Override
            public Label[] newArray(int size) {
                return new Label[size];
            }
        };
        @SerializedName("tag_content")
        public String text;
        @SerializedName("tag_type")
        public int isGood;

        public Label() {
        }

        protected Label(Parcel in) {
            text = in.readString();
            isGood = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(text);
            parcel.writeInt(isGood);
        }
    }

    public static final Creator<EmergencyEvaluateMessage> CREATOR = new Creator<EmergencyEvaluateMessage>() {
        @Override
        public EmergencyEvaluateMessage createFromParcel(Parcel in) {
            return new EmergencyEvaluateMessage(in);
        }

        @Override
        public EmergencyEvaluateMessage[] newArray(int size) {
            return new EmergencyEvaluateMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(score);
        parcel.writeString(comment);
        parcel.writeParcelable(replySpeedRating, i);
        parcel.writeParcelable(medicalLevelRating, i);
        parcel.writeParcelable(serviceAttitudeRating, i);
        parcel.writeTypedList(labelList);
    }


    /**
     * Returns null for a null message or for any content type other than 6. Otherwise Gson parses
     * the message content as JSON. That parse yields null for null content and throws
     * JsonSyntaxException for malformed text.
     */
    public static EmergencyEvaluateMessage conversationMessageToEvaluateMessage(ConversationMessage conversationMessage) {
        EmergencyEvaluateMessage evaluateMessage = null;
        if (conversationMessage != null && conversationMessage.getContentType() == 6) {
            evaluateMessage = new Gson().fromJson(conversationMessage.getMessageContent(), EmergencyEvaluateMessage.class);
        }
        return evaluateMessage;
    }


    /**
     * A null or empty input returns Collections.emptyList(), which is immutable, so callers must
     * not add to the result. Otherwise each EvaluateLabel becomes a new Label with isGood and text
     * copied over, in input order. A null element throws NullPointerException.
     */
    public static List<EmergencyEvaluateMessage.Label> evaluateLabelToLabel(List<EvaluateLabel> evaluateLabelList) {
        List<EmergencyEvaluateMessage.Label> labels;
        if (evaluateLabelList != null && !evaluateLabelList.isEmpty()) {
            labels = new ArrayList<>(evaluateLabelList.size());
            for (EvaluateLabel evaluateLabel : evaluateLabelList) {
                EmergencyEvaluateMessage.Label label = new EmergencyEvaluateMessage.Label();
                label.isGood = evaluateLabel.isGood;
                label.text = evaluateLabel.text;
                labels.add(label);
            }
        } else {
            labels = Collections.emptyList();
        }
        return labels;
    }
}
