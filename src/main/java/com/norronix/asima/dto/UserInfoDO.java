/*
 * Holds the logged-in user's details as a serializable bean. Text fields start as empty strings
 * and sex starts at 9. Setters store what they are given, so a null passed to a text setter
 * replaces the empty default, except setSex, which maps null back to 9.
 */
package com.norronix.asima.dto;

import java.io.Serializable;

public class UserInfoDO implements Serializable {

	String uId = "";// 用户编码
	String citycode = "";// 城市
	String loginToken = "";// 登录令牌
	String mobileNum = "";// 手机号
	String passWd = "";// 密码
	String idNum = "";// 证件号
	String cardNum = "";// 医保号
	/**
	 * Starts at 9, the same value setSex falls back to when given null, so this getter does not
	 * return null unless set otherwise.
	 */
	Integer sex = 9;// 用户性别
	String name = "";// 用户昵称

	public String getCardNum() {
		return cardNum;
	}

	public String getCitycode() {
		return citycode;
	}

	public String getIdNum() {
		return idNum;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public String getName() {
		return name;
	}

	public String getPassWd() {
		return passWd;
	}

	public Integer getSex() {
		return sex;
	}

	public String getuId() {
		return uId;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassWd(String passWd) {
		this.passWd = passWd;
	}

	public void setSex(Integer sex) {
		// Null is turned into 9 so the field keeps its default rather than becoming null.
		this.sex = sex != null ? sex : 9;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}
	
	

}
