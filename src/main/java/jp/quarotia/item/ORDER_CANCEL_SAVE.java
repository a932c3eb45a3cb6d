/*
 * Carries eighteen string values between Android components as a Parcelable. The values go into
 * the Parcel in field order and are read back in that same order, so the parcel holds no field
 * names. The Parcel constructor and CREATOR rebuild an instance from that stream, and the
 * field-by-field constructor builds one directly.
 */
package jp.quarotia.item;

import android.os.Parcel;
import android.os.Parcelable;

public class ORDER_CANCEL_SAVE implements Parcelable{

	/**
	 * Public fields numbered 1 to 18; this numbering fixes their position in the parcel stream, so
	 * reordering or inserting a field changes the wire layout.
	 */
	public String text1;
	public String text2;
	public String text3;
	public String text4;
	public String text5;
	public String text6;
	public String text7;
	public String text8;
	public String text9;
	public String text10;
	public String text11;
	public String text12;
	public String text13;
	public String text14;
	public String text15;
	public String text16;
	public String text17;
	public String text18;

	/**
	 * Returns 0 because the object holds only strings and writes no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Fills every field from source by delegating to readFromParcel, so the parcel must have been
	 * written by writeToParcel.
	 */
	public ORDER_CANCEL_SAVE(Parcel source){
		readFromParcel(source);
	}
	/**
	 * Stores each argument as given, with no null check or trimming; a null stays null and is
	 * written as a null string.
	 */
	public ORDER_CANCEL_SAVE(
			String str_text1,
			String str_text2,
			String str_text3,
			String str_text4,
			String str_text5,
			String str_text6,
			String str_text7,
			String str_text8,
			String str_text9,
			String str_text10,
			String str_text11,
			String str_text12,
			String str_text13,
			String str_text14,
			String str_text15,
			String str_text16,
			String str_text17,
			String str_text18)
	{
		text1 = str_text1;
		text2 = str_text2;
		text3 = str_text3;
		text4 = str_text4;
		text5 = str_text5;
		text6 = str_text6;
		text7 = str_text7;
		text8 = str_text8;
		text9 = str_text9;
		text10 = str_text10;
		text11 = str_text11;
		text12 = str_text12;
		text13 = str_text13;
		text14 = str_text14;
		text15 = str_text15;
		text16 = str_text16;
		text17 = str_text17;
		text18 = str_text18;


	}

	/**
	 * Reads the strings in the exact order writeToParcel writes them; any mismatch would shift
	 * every later value into the wrong field.
	 */
	public void readFromParcel(Parcel source){
		text1 = source.readString();
		text2 = source.readString();
		text3 = source.readString();
		text4 = source.readString();
		text5 = source.readString();
		text6 = source.readString();
		text7 = source.readString();
		text8 = source.readString();
		text9 = source.readString();
		text10 = source.readString();
		text11 = source.readString();
		text12 = source.readString();
		text13 = source.readString();
		text14 = source.readString();
		text15 = source.readString();
		text16 = source.readString();
		text17 = source.readString();
		text18 = source.readString();
	}

	/**
	 * Writes all eighteen strings from text1 to text18 and ignores flags.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text1);
		dest.writeString(text2);
		dest.writeString(text3);
		dest.writeString(text4);
		dest.writeString(text5);
		dest.writeString(text6);
		dest.writeString(text7);
		dest.writeString(text8);
		dest.writeString(text9);
		dest.writeString(text10);
		dest.writeString(text11);
		dest.writeString(text12);
		dest.writeString(text13);
		dest.writeString(text14);
		dest.writeString(text15);
		dest.writeString(text16);
		dest.writeString(text17);
		dest.writeString(text18);
	}
	/**
	 * Used by the Android runtime to rebuild instances and typed arrays of this class from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<ORDER_CANCEL_SAVE> CREATOR = new Parcelable.Creator<ORDER_CANCEL_SAVE>() {
	  public ORDER_CANCEL_SAVE createFromParcel(Parcel source) {
	   return new ORDER_CANCEL_SAVE(source);
	 }

	   public ORDER_CANCEL_SAVE[] newArray(int size) {
	   return new ORDER_CANCEL_SAVE[size];
	 }
};
}
