/*
 * Carries one address entry: contact name and phone, province, city and district codes each paired
 * with a display name, a detail line and a full address. It lets Android pass the entry between
 * components as a Parcelable. writeToParcel writes the eleven strings in a fixed order, and the
 * private Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.solrofen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地址实体
 * 
 */
public class SenderInfo implements Parcelable {

	/** 发货人信息ID **/
	private String senderId;
	/** 联系人名称 **/
	private String senderName;
	/** 联系人手机号 **/
	private String senderTel;
	/** 发货人所在省份(CITY_A01) **/
	private String senderCityProvince;
	/** 发货人所在省份名称 **/
	private String senderCityProvinceText;
	/** 发货人所在城市(CITY_A02) **/
	private String senderCityPrefecture;
	/** 发货人所在城市名称 **/
	private String senderCityPrefectureText;
	/** 发货人所在地区(CITY_A03) **/
	private String senderCityCounty;
	/** 发货人所在地区名称 **/
	private String senderCityCountyText;
	/** 详细地址 **/
	private String senderDetailAddress;
	/** 联系地址 **/
	private String senderAllAddress;
	
	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderTel() {
		return senderTel;
	}

	public void setSenderTel(String senderTel) {
		this.senderTel = senderTel;
	}

	public String getSenderCityProvince() {
		return senderCityProvince;
	}

	public void setSenderCityProvince(String senderCityProvince) {
		this.senderCityProvince = senderCityProvince;
	}

	public String getSenderCityProvinceText() {
		return senderCityProvinceText;
	}

	public void setSenderCityProvinceText(String senderCityProvinceText) {
		this.senderCityProvinceText = senderCityProvinceText;
	}

	public String getSenderCityPrefecture() {
		return senderCityPrefecture;
	}

	public void setSenderCityPrefecture(String senderCityPrefecture) {
		this.senderCityPrefecture = senderCityPrefecture;
	}

	public String getSenderCityPrefectureText() {
		return senderCityPrefectureText;
	}

	public void setSenderCityPrefectureText(String senderCityPrefectureText) {
		this.senderCityPrefectureText = senderCityPrefectureText;
	}

	public String getSenderCityCounty() {
		return senderCityCounty;
	}

	public void setSenderCityCounty(String senderCityCounty) {
		this.senderCityCounty = senderCityCounty;
	}

	public String getSenderCityCountyText() {
		return senderCityCountyText;
	}

	public void setSenderCityCountyText(String senderCityCountyText) {
		this.senderCityCountyText = senderCityCountyText;
	}

	public String getSenderDetailAddress() {
		return senderDetailAddress;
	}

	public void setSenderDetailAddress(String senderDetailAddress) {
		this.senderDetailAddress = senderDetailAddress;
	}

	public String getSenderAllAddress() {
		return senderAllAddress;
	}

	public void setSenderAllAddress(String senderAllAddress) {
		this.senderAllAddress = senderAllAddress;
	}

	@Override
	  public int describeContents() {
	    // Returns 0 because the parcel holds only strings and no file descriptors.
	    return 0;
	  }

	  /**
	   * This write order is the wire format: adding, removing or reordering a field needs the same
	   * change in the Parcel constructor, or every later field is read into the wrong slot. A null
	   * field is written as null and comes back as null; flags are ignored.
	   */
	  @Override
	  public void writeToParcel(Parcel parcel, int flags) {
		  parcel.writeString(senderId);
		  parcel.writeString(senderName);
		  parcel.writeString(senderTel);
		  parcel.writeString(senderCityProvince);
		  parcel.writeString(senderCityProvinceText);
		  parcel.writeString(senderCityPrefecture);
		  parcel.writeString(senderCityPrefectureText);
		  parcel.writeString(senderCityCounty);
		  parcel.writeString(senderCityCountyText);
		  parcel.writeString(senderDetailAddress);
		  
		  parcel.writeString(senderAllAddress);
	  }

	  /**
	   * Android looks up this public static field by name to rebuild instances; createFromParcel
	   * delegates to the private constructor, and newArray only allocates an array of nulls.
	   */
	  public static final Parcelable.Creator<SenderInfo> CREATOR = new Parcelable.Creator<SenderInfo>() {
	    public SenderInfo createFromParcel(Parcel in) {
	      return new SenderInfo(in);
	    }

	    public SenderInfo[] newArray(int size) {
	      return new SenderInfo[size];
	    }
	  };

	  /**
	   * Reads fields in exactly the order writeToParcel wrote them; for example, the fourth string
	   * read is the province code because it was the fourth written.
	   */
	  private SenderInfo(Parcel in) {
		senderId = in.readString();
		senderName = in.readString();
		senderTel= in.readString();
		senderCityProvince= in.readString();
		senderCityProvinceText= in.readString();
		senderCityPrefecture= in.readString();
		senderCityPrefectureText= in.readString();
		senderCityCounty= in.readString();
		senderCityCountyText= in.readString();
		senderDetailAddress= in.readString();
		senderAllAddress= in.readString();
	  }
	  
	  /**
	   * Starts every field as an empty string, so getters on a fresh instance return "" rather
	   * than null until a setter stores something else; senderAllAddress is not built from the
	   * other parts anywhere in this class.
	   */
	  public SenderInfo(){
		senderId = "";
		senderName = "";
		senderTel= "";
		senderCityProvince= "";
		senderCityProvinceText= "";
		senderCityPrefecture= "";
		senderCityPrefectureText= "";
		senderCityCounty= "";
		senderCityCountyText= "";
		senderDetailAddress= "";
		senderAllAddress= "";
	  }

}
