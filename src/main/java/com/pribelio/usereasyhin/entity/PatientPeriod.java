/*
 * Bundles mother and baby period lists, a patient list and an add-baby flag, so the whole set can
 * cross Android component boundaries as a Parcelable or go through Java serialization. In each
 * nested class, a Parcel constructor pairs with a writeToParcel that reads and writes the fields
 * in the same order. Nested lists are written with writeTypedList and rebuilt through the element
 * type's CREATOR. A PatientPeriod therefore parcels as three typed lists and an int, each Patient
 * carries its Tips, and each Tips carries its TipsSymbol entries.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PatientPeriod implements Parcelable, Serializable {
    /**
     * Static, so it takes no part in either the parcel or Java serialization.
     */
    public static final String TAG = PatientPeriod.class.getSimpleName();

    private List<Period> mMomPeriodList;
    private List<Period> mBabyPeriodList;
    private List<Patient> mPatientList;
    /**
     * Kept as an int, and this class only stores and parcels it without interpreting the value.
     */
    private int mIsShowAddBaby;

    public PatientPeriod() {
    }

    protected PatientPeriod(Parcel in) {
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // comes back null rather than empty.
        mMomPeriodList = in.createTypedArrayList(Period.CREATOR);
        mBabyPeriodList = in.createTypedArrayList(Period.CREATOR);
        mPatientList = in.createTypedArrayList(Patient.CREATOR);
        mIsShowAddBaby = in.readInt();
    }

    public static final Parcelable.Creator<PatientPeriod> CREATOR = new Parcelable.Creator<PatientPeriod>() {
        @Override
        public PatientPeriod createFromParcel(Parcel source) {
            return new PatientPeriod(source);
        }

        @Override
        public PatientPeriod[] newArray(int size) {
            return new PatientPeriod[size];
        }
    };

    public List<Period> getMomPeriodList() {
        return mMomPeriodList;
    }

    public void setMomPeriodList(List<Period> momPeriodList) {
        mMomPeriodList = momPeriodList;
    }

    public List<Period> getBabyPeriodList() {
        return mBabyPeriodList;
    }

    public void setBabyPeriodList(List<Period> babyPeriodList) {
        mBabyPeriodList = babyPeriodList;
    }

    public List<Patient> getPatientList() {
        return mPatientList;
    }

    public void setPatientList(List<Patient> patientList) {
        mPatientList = patientList;
    }

    public int getIsShowAddBaby() {
        return mIsShowAddBaby;
    }

    public void setIsShowAddBaby(int isShowAddBaby) {
        mIsShowAddBaby = isShowAddBaby;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor's order of mom periods, baby periods, patients, then
        // the flag; both lists hold Period, so swapping them would read one as the other with no
        // error.
        dest.writeTypedList(mMomPeriodList);
        dest.writeTypedList(mBabyPeriodList);
        dest.writeTypedList(mPatientList);
        dest.writeInt(mIsShowAddBaby);
    }

    /**
     * One patient entry with period details, its tips and the baby's age split into weeks and
     * days, with every field public and read directly.
     */
    public static class Patient implements Parcelable, Serializable {
        public int type;
        public int id;
        public int periodId;
        public String periodName;
        public String periodDescription;
        public List<Tips> tipsList;
        public int babyWeeks;
        public int babyDays;

        public Patient() {
        }

        /**
         * Reads type, id, periodId, name, description, tips, then babyWeeks and babyDays, in
         * writeToParcel's order.
         */
        protected Patient(Parcel in) {
            type = in.readInt();
            id = in.readInt();
            periodId = in.readInt();
            periodName = in.readString();
            periodDescription = in.readString();
            tipsList = in.createTypedArrayList(Tips.CREATOR);
            babyWeeks = in.readInt();
            babyDays = in.readInt();
        }

        public static final Creator<Patient> CREATOR = new Creator<Patient>() {
            @Override
            public Patient createFromParcel(Parcel in) {
                return new Patient(in);
            }

            @Override
            public Patient[] newArray(int size) {
                return new Patient[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeInt(id);
            dest.writeInt(periodId);
            dest.writeString(periodName);
            dest.writeString(periodDescription);
            // Each Tips entry in turn writes its own symbol list, so a Patient's parcel nests the
            // tips and their symbols inside it.
            dest.writeTypedList(tipsList);
            dest.writeInt(babyWeeks);
            dest.writeInt(babyDays);
        }
    }

    /**
     * A period entry whose Parcel form carries periodId, name, icon and description in that order.
     */
    public static class Period extends EncyPeriod implements Parcelable, Serializable {
        public int periodId;
        public String periodName;
        public String periodIcon;
        public String periodDescription;

        public Period() {
        }

        protected Period(Parcel in) {
            periodId = in.readInt();
            periodName = in.readString();
            periodIcon = in.readString();
            periodDescription = in.readString();
        }

        public static final Parcelable.Creator<Period> CREATOR = new Parcelable.Creator<Period>() {
            @Override
            public Period createFromParcel(Parcel source) {
                return new Period(source);
            }

            @Override
            public Period[] newArray(int size) {
                return new Period[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(periodId);
            dest.writeString(periodName);
            dest.writeString(periodIcon);
            dest.writeString(periodDescription);
        }
    }

    /**
     * A tip with an id, a prefix string and a list of linked symbols, parcelled in that order.
     */
    public static class Tips implements Parcelable, Serializable {
        public int id;
        public String prefix;
        public List<TipsSymbol> symbolList;

        public Tips() {
        }

        protected Tips(Parcel in) {
            id = in.readInt();
            prefix = in.readString();
            // Read last because writeToParcel writes the symbol list after id and prefix, and a
            // null list written there comes back as null.
            symbolList = in.createTypedArrayList(TipsSymbol.CREATOR);
        }

        public static final Parcelable.Creator<Tips> CREATOR = new Parcelable.Creator<Tips>() {
            // The qualified PatientPeriod.Tips names refer to this same nested class.
            @Override
            public PatientPeriod.Tips createFromParcel(Parcel source) {
                return new PatientPeriod.Tips(source);
            }

            @Override
            public PatientPeriod.Tips[] newArray(int size) {
                return new PatientPeriod.Tips[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(prefix);
            dest.writeTypedList(symbolList);
        }
    }

    /**
     * A symbol inside a tip, with an int id followed by name, link, image link and description
     * strings; these form the innermost level of the parcel nesting.
     */
    public static class TipsSymbol implements Parcelable, Serializable {
        public int id;
        public String name;
        public String url;
        public String imageUrl;
        public String desc;

        public TipsSymbol() {
        }

        protected TipsSymbol(Parcel in) {
            // Reads id, name, url, imageUrl, then desc to mirror writeToParcel, and reordering
            // either side would shift each string into the wrong field.
            id = in.readInt();
            name = in.readString();
            url = in.readString();
            imageUrl = in.readString();
            desc = in.readString();
        }

        public static final Parcelable.Creator<TipsSymbol> CREATOR = new Parcelable.Creator<TipsSymbol>() {
            @Override
            public TipsSymbol createFromParcel(Parcel source) {
                return new TipsSymbol(source);
            }

            @Override
            public TipsSymbol[] newArray(int size) {
                return new TipsSymbol[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(url);
            dest.writeString(imageUrl);
            dest.writeString(desc);
        }
    }
}
