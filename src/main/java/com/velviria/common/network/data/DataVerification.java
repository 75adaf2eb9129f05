/*
 * Holds one verification entry's four strings and carries them across Android Parcel boundaries.
 * The Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two
 * must change together.
 */
package com.velviria.common.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataVerification implements Parcelable  {
	
	/**
	 * Fields start as empty strings, so an object built with the no-argument constructor prints
	 * and parcels without nulls until a setter changes them.
	 */
	private String apiFramework = "";
	private String vendorKey = "";
	private String vendorParams = "";
	private String vendorUrl = "";
	
	public DataVerification() {		
		
	}
	
	/**
	 * Reads the four strings back in write order; a null written by writeToParcel comes back as
	 * null, not as the empty default.
	 */
	protected DataVerification(Parcel in) {
		apiFramework = in.readString();
		vendorKey = in.readString();
		vendorParams = in.readString();
		vendorUrl = in.readString();		
	}
		
	public static final Creator<DataVerification> CREATOR = new Creator<DataVerification>() {
		@Override
		public DataVerification createFromParcel(Parcel in) {
			return new DataVerification(in);
		}

		@Override
		public DataVerification[] newArray(int size) {
			return new DataVerification[size];
		}
	};

	/**
	 * Zero says the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(apiFramework);
		dest.writeString(vendorKey);
		dest.writeString(vendorParams);
		dest.writeString(vendorUrl);
	}

	@Override
	public String toString() {
		// Builds a block indented two tabs with fields at three tabs, so it nests inside a larger
		// text dump.
		String str = "";		
		str += "\t\t"+"verification {"+"\n";
		str += "\t\t\t"+"apiFramework : "+ getApiFramework() +"\n";
		str += "\t\t\t"+"vendorKey : "+ getVendorKey() +"\n";
		str += "\t\t\t"+"vendorParams : "+ getVendorParams() +"\n";
		str += "\t\t\t"+"vendorUrl : " + getVendorUrl() + "\n";
		str += "\t\t"+"}\n";
		return str;
	}

	public String getApiFramework() {
		return apiFramework;
	}

	public void setApiFramework(String apiFramework) {
		this.apiFramework = apiFramework;
	}
	
	public String getVendorKey() {
		return vendorKey;
	}

	public void setVendorKey(String vendorKey) {
		this.vendorKey = vendorKey;
	}

	public String getVendorParams() {
		return vendorParams;
	}

	public void setVendorParams(String vendorParams) {
		this.vendorParams = vendorParams;
	}

	public String getVendorUrl() {
		return vendorUrl;
	}

	public void setVendorUrl(String vendorUrl) {
		this.vendorUrl = vendorUrl;
	}	

}
