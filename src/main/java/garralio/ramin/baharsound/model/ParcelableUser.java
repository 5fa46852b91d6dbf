/*
 * Selectable user with a topic that can travel through an Android Parcel. writeToParcel writes
 * code, name and topic as strings, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package garralio.ramin.baharsound.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableUser extends SelectableItem implements Parcelable {

    /**
     * Travels through the Parcel alongside the inherited code and name, but is not part of
     * SelectableItem.
     */
    private String topic;

    /**
     * Must read fields in exactly the order writeToParcel writes them: code, name, topic.
     */
    protected ParcelableUser(Parcel in) {
        code = in.readString();
        name = in.readString();
        topic = in.readString();
    }

    /**
     * Android looks this static field up by name to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<ParcelableUser> CREATOR = new Creator<ParcelableUser>() {
        @Override
        public ParcelableUser createFromParcel(Parcel in) {
            return new ParcelableUser(in);
        }

        @Override
        public ParcelableUser[] newArray(int size) {
            return new ParcelableUser[size];
        }
    };

    public ParcelableUser(String code, String name, String topic) {
        this.code = code;
        this.name = name;
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(topic);
    }
}
