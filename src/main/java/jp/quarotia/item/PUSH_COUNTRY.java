/*
 * Holds a code, a label, a count and an enabled flag, and passes them through a Parcel.
 * writeToParcel and readFromParcel use the same order: two strings, an int, then a byte for the
 * boolean. After construction, only the enabled flag can change.
 */
package jp.quarotia.item;

import android.os.Parcel;
import android.os.Parcelable;

public class PUSH_COUNTRY implements Parcelable{
	
	private String code;
	private String label;
	private int count;
	private boolean enabled;
	
	/**
	 * Default state is empty strings, a zero count and enabled false, so the getters never return
	 * null for a default-built instance.
	 */
	public PUSH_COUNTRY() {
		super();
		this.code = "";
		this.label = "";
		this.count = 0;
		this.enabled = false;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public PUSH_COUNTRY(Parcel src) {
		this.readFromParcel(src);
	}
    /**
     * Stores the arguments as given; a null code or label stays null.
     */
    public PUSH_COUNTRY( String code, String label, int count, boolean enabled) {
    	this.code = code;
    	this.label = label;
    	this.count = count;
    	this.enabled = enabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(this.code);
    	dest.writeString(this.label);
    	dest.writeInt(this.count);
		// The boolean is written as one byte, 1 for true and 0 for false, and readFromParcel
		// treats any non-zero byte as true.
		dest.writeByte((byte) (this.enabled ? 1 : 0));
	}

    /**
     * Order must match writeToParcel: code, label, count, then the enabled byte.
     */
    public void readFromParcel(Parcel src) {
    	this.code = src.readString();
    	this.label = src.readString();
    	this.count = src.readInt();
    	this.enabled = src.readByte() != 0;
    }

	public static final Parcelable.Creator<PUSH_COUNTRY> CREATOR = new Parcelable.Creator<PUSH_COUNTRY>() {
        public PUSH_COUNTRY createFromParcel(Parcel in) {
            return new PUSH_COUNTRY(in);
        }

        public PUSH_COUNTRY[] newArray(int size) {
            return new PUSH_COUNTRY[size];
        }
    };

	public String getCode() {
		return code;
	}

	public int getCount() {
		return count;
	}

	public String getLabel() {
		return label;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	
}
