/*
 * Carries one nutrition entry that Gson fills from JSON and that can be passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must read and write recipe,
 * keypoint, skill, jumpId and index in the same order, because Parcel data has no field names. A
 * new field has to be added at the same position on both sides.
 */
package com.pribelio.usereasyhin.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Nutrition implements Parcelable
{
	@SerializedName("recipe") private Recipe recipe;
	@SerializedName("keypoint") private String keypoint;
	@SerializedName("skill")private String skill;
	@SerializedName("jump_id")private String jumpId;
	@SerializedName("index")private int index;
	
	private final String JUMP_ID = "jump_id"; 
	
	public Nutrition()
	{
	}
	
	protected Nutrition(Parcel in) {
		// Recipe is read with its own class loader so the nested Parcelable can be rebuilt, and it
		// comes back null when writeParcelable was given null.
		recipe = in.readParcelable(Recipe.class.getClassLoader());
		keypoint = in.readString();
		skill = in.readString();
		jumpId = in.readString();
		index  = in.readInt();
	}

	public static final Creator<Nutrition> CREATOR = new Creator<Nutrition>() {
		@Override
		public Nutrition createFromParcel(Parcel in) {
			return new Nutrition(in);
		}

		@Override
		public Nutrition[] newArray(int size) {
			return new Nutrition[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(recipe, flags);
		dest.writeString(keypoint);
		dest.writeString(skill);
		dest.writeString(jumpId);
		dest.writeInt(index);
	}

	public Recipe getRecipe()
	{
		return recipe;
	}
	public String getKeypoint()
	{
		return keypoint;
	}
	public String getSkill()
	{
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public void setKeypoint(String keypoint) {
		this.keypoint = keypoint;
	}

	public void setRecipe(Recipe recipe) {
		this.recipe = recipe;
	}

	public String getJumpId() {
		return jumpId;
	}

	public void setJumpId(String jumpId) {
		this.jumpId = jumpId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
