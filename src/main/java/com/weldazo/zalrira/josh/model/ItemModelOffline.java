/*
 * Holds twenty string fields describing a user, device and quiz session, read and written through
 * plain getters and setters, and lets instances travel between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must handle the fields in exactly the same order,
 * because a Parcel stores values by position, not by name. CREATOR is the entry point the
 * framework uses to rebuild an instance, and it simply delegates to the Parcel constructor.
 */
package com.weldazo.zalrira.josh.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemModelOffline implements Parcelable{
	/**
	 * Fields are package-private, so classes in this package can read and write them directly
	 * without the setters.
	 */
	String app_version;
	String category;
	String sub_category;
	String gps_location;
	String imei_no;
	String location;
	String ips;
	String mac_address;
	String user_name;
	String notification_category;
	String os_version;
	String session_id;
	String quiz_type;
	String set_id;
	String src;
	String qids;
	String user_id;
	String login_src ;
	String fb_thumbnail ;
	String language_id;
	
		
	public String getApp_version() {
		return app_version;
	}
	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getSub_category() {
		return sub_category;
	}
	public void setSub_category(String sub_category) {
		this.sub_category = sub_category;
	}
	public String getGps_location() {
		return gps_location;
	}
	public void setGps_location(String gps_location) {
		this.gps_location = gps_location;
	}
	public String getImei_no() {
		return imei_no;
	}
	public void setImei_no(String imei_no) {
		this.imei_no = imei_no;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getIps() {
		return ips;
	}
	public void setIps(String ips) {
		this.ips = ips;
	}
	public String getMac_address() {
		return mac_address;
	}
	public void setMac_address(String mac_address) {
		this.mac_address = mac_address;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getNotification_category() {
		return notification_category;
	}
	public void setNotification_category(String notification_category) {
		this.notification_category = notification_category;
	}
	public String getOs_version() {
		return os_version;
	}
	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}
	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
	public String getQuiz_type() {
		return quiz_type;
	}
	public void setQuiz_type(String quiz_type) {
		this.quiz_type = quiz_type;
	}
	public String getSet_id() {
		return set_id;
	}
	public void setSet_id(String set_id) {
		this.set_id = set_id;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getQids() {
		return qids;
	}
	public void setQids(String qids) {
		this.qids = qids;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getLogin_src() {
		return login_src;
	}
	public void setLogin_src(String login_src) {
		this.login_src = login_src;
	}
	public String getFb_thumbnail() {
		return fb_thumbnail;
	}
	public void setFb_thumbnail(String fb_thumbnail) {
		this.fb_thumbnail = fb_thumbnail;
	}
	public String getLanguage_id() {
		return language_id;
	}
	public void setLanguage_id(String language_id) {
		this.language_id = language_id;
	}
	/**
	 * Leaves every field null; callers fill it through the setters before writing it to a Parcel.
	 */
	public ItemModelOffline() {
		
	}
	
	/**
	 * Reads the fields back in the same order writeToParcel wrote them; inserting, removing or
	 * reordering a field on only one side shifts every later value into the wrong field. A null
	 * written by writeString comes back as null here.
	 */
	public ItemModelOffline(Parcel in) {
         app_version = in.readString();
         category = in.readString();
         sub_category = in.readString();
         gps_location = in.readString();
         imei_no = in.readString();
         location = in.readString();
         ips = in.readString();
         mac_address = in.readString();
         user_name = in.readString();
         notification_category = in.readString();
         os_version = in.readString();
         session_id = in.readString();
         quiz_type = in.readString();
         set_id = in.readString();
         src = in.readString();
         qids = in.readString();
         user_id = in.readString(); 
         login_src = in.readString();
         fb_thumbnail = in.readString();
         language_id = in.readString();
         
}
	
	
	
	 /**
	  * Returns 0 because the object carries only strings and no file descriptors.
	  */
	 public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(app_version);
			dest.writeString(category);
			dest.writeString(sub_category);
			dest.writeString(gps_location);
			dest.writeString(imei_no);
			dest.writeString(location);
			dest.writeString(ips);
			dest.writeString(mac_address);
			dest.writeString(user_name);
			dest.writeString(notification_category);
			dest.writeString(os_version);
			dest.writeString(session_id);
			dest.writeString(quiz_type);
			dest.writeString(set_id);
			dest.writeString(src);
			dest.writeString(qids);
			dest.writeString(user_id);
			dest.writeString(login_src);
			dest.writeString(fb_thumbnail);
			dest.writeString(language_id);
		}
	
	/**
	 * The Parcelable mechanism requires a public static field named CREATOR; without it, reading
	 * this type from an Intent or Bundle fails.
	 */
	public static final Parcelable.Creator<ItemModelOffline> CREATOR = new Parcelable.Creator<ItemModelOffline>() {
		public ItemModelOffline createFromParcel(Parcel in) {
			return new ItemModelOffline(in);
		}

		// Returns an array of the requested length with every slot null; the framework fills the
		// slots.
		public ItemModelOffline[] newArray(int size) {
			return new ItemModelOffline[size];
		}

	};
	
}
