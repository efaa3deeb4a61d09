/*
 * Carries one new community to the detail screen: writeToParcel flattens the fields and the
 * picture list in a fixed order, and CREATOR rebuilds a bean through the private Parcel
 * constructor.
 */
package com.alnetro.city.util;

import java.util.ArrayList;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One new community of new_communities.php, handed from the list to the detail screen as a
 * Parcelable ("COMMUNITYBEAN" extra).
 */
public class NewCommunityBean implements Parcelable {

	public int Id;
	public String Title;
	public String Phone;
	public String Website;
	public String Address;
	public String Description;
	public double Distance;
	public ArrayList<String> PicturesList = new ArrayList<String>();

	public NewCommunityBean(int id, String title, String phone, String website,
			String address, String description, double distance) {
		Id = id;
		Title = title;
		Phone = phone;
		Website = website;
		Address = address;
		Description = description;
		Distance = distance;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one side without
	 * the other shifts every later field.
	 */
	private NewCommunityBean(Parcel in) {
		this(in.readInt(), in.readString(), in.readString(), in.readString(),
				in.readString(), in.readString(), in.readDouble());
		// Fills the list already made by the field initialiser, which runs inside this(...) before
		// this line.
		in.readStringList(PicturesList);
	}

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Id);
		dest.writeString(Title);
		dest.writeString(Phone);
		dest.writeString(Website);
		dest.writeString(Address);
		dest.writeString(Description);
		dest.writeDouble(Distance);
		dest.writeStringList(PicturesList);
	}

	/**
	 * Android finds the public static CREATOR field by name to rebuild the bean from the extra.
	 */
	public static final Parcelable.Creator<NewCommunityBean> CREATOR = new Parcelable.Creator<NewCommunityBean>() {
		public NewCommunityBean createFromParcel(Parcel in) {
			return new NewCommunityBean(in);
		}

		public NewCommunityBean[] newArray(int size) {
			return new NewCommunityBean[size];
		}
	};
}
