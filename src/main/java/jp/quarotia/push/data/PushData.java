package jp.quarotia.push.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data of one push message, carried from the notification to ParserActivity and on to the
 * login or notice screen as the "pushData" extra. A message that arrives without it is rebuilt
 * from the intent's own "notification_type" extra.
 */
public class PushData implements Parcelable {

    private String notificationType;

    public PushData(Intent intent) {
        this.notificationType = intent.getStringExtra("notification_type");
    }

    protected PushData(Parcel in) {
        this.notificationType = in.readString();
    }

    public String getNotificationType() {
        return notificationType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notificationType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushData> CREATOR = new Creator<PushData>() {
        @Override
        public PushData createFromParcel(Parcel in) {
            return new PushData(in);
        }

        @Override
        public PushData[] newArray(int size) {
            return new PushData[size];
        }
    };
}
