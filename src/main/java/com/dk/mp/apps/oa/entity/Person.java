/*
 * Holds one selectable person with a check flag and a moreSelect flag. It can be written to a
 * Parcel, so lists of people pass between activities in Intent extras. Equality and hashing go by
 * id alone.
 */
package com.dk.mp.apps.oa.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可选人员
 */
public class Person implements Parcelable {
	private String id;
	private String name;
	private String parentName;
	private boolean moreSelect;
	private boolean check;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public boolean isMoreSelect() {
		return moreSelect;
	}

	public void setMoreSelect(boolean moreSelect) {
		this.moreSelect = moreSelect;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Person && id != null && id.equals(((Person) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order id, name, parentName, moreSelect, check, with the
		// booleans as 1 or 0. createFromParcel reads them back in that same order, so adding a
		// field means changing both in step.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(parentName);
		dest.writeInt(moreSelect ? 1 : 0);
		dest.writeInt(check ? 1 : 0);
	}

	public static final Parcelable.Creator<Person> CREATOR = new Parcelable.Creator<Person>() {
		public Person createFromParcel(Parcel in) {
			Person p = new Person();
			p.id = in.readString();
			p.name = in.readString();
			p.parentName = in.readString();
			// Any int other than 1 reads as false, which matches the 0 written for false.
			p.moreSelect = in.readInt() == 1;
			p.check = in.readInt() == 1;
			return p;
		}

		public Person[] newArray(int size) {
			return new Person[size];
		}
	};
}
