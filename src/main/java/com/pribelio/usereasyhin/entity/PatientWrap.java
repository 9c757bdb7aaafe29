/*
 * Pairs a mom and a baby Patient, decoded by Gson from the mom and baby keys, and parcels them in
 * mom-then-baby order, using writeParcelable, which records each class name, and reading back with
 * Patient's class loader.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PatientWrap implements Parcelable
{
	@SerializedName("mom") private Patient mom;
	@SerializedName("baby") private Patient baby;

	public Patient getMom() {
		return mom;
	}

	public void setMom(Patient mom) {
		this.mom = mom;
	}

	public Patient getBaby() {
		return baby;
	}

	public void setBaby(Patient baby) {
		this.baby = baby;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Either side may be null, because writeParcelable records a null and readParcelable
		// returns null for it.
		dest.writeParcelable(mom,0);
		dest.writeParcelable(baby,0);
	}

	public PatientWrap() {
	}

	protected PatientWrap(Parcel in) {
		this.mom = in.readParcelable(Patient.class.getClassLoader());
		this.baby = in.readParcelable(Patient.class.getClassLoader());
	}

	public static final Parcelable.Creator<PatientWrap> CREATOR = new Parcelable.Creator<PatientWrap>() {
		@Override
		public PatientWrap createFromParcel(Parcel source) {
			return new PatientWrap(source);
		}

		@Override
		public PatientWrap[] newArray(int size) {
			return new PatientWrap[size];
		}
	};
}
