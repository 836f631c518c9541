/*
 * Holds one partner organization record as a serializable bean. Its getters stand in for null on
 * read: empty string for text, 0 for the id, 1 for the type and 3 for the star rating. The two
 * coordinate getters are the exception and can return null. Setters store whatever they are given,
 * null included, so the fallback is applied each time a field is read.
 */
package com.norronix.asima.dto;

import java.io.Serializable;

/**
 * 合作机构
 * 
 */
public class CharteredOrgDO implements Serializable {

	private Integer orgId;
	private String orgName;
	private String orgNickname;
	private Integer orgType;
	private String orgHospitalGrade;
	private String orgHospitalProperty;
	private String orgAddress;
	private String orgWebsiteUrl;
	private String lbsBaidu;
	/**
	 * Unlike the other getters, the two coordinate getters return these as stored, so an unset
	 * value reaches callers as null and unboxing it to double throws a NullPointerException.
	 */
	private Double lbsBdX;
	private Double lbsBdY;
	private Integer hospitalStar;
	private String orgContactNumber;
	private String accountModel;
	private String orgAreaCode;
	private String orgIntroduce;

	public String getAccountModel() {
		return accountModel != null ? accountModel : "";
	}

	public Integer getHospitalStar() {
		// An unset rating reads as 3, so callers cannot tell a missing rating from a stored 3.
		return hospitalStar != null ? hospitalStar : 3;
	}

	public String getLbsBaidu() {
		return lbsBaidu != null ? lbsBaidu : "";
	}

	public Double getLbsBdX() {
		return lbsBdX;
	}

	public Double getLbsBdY() {
		return lbsBdY;
	}

	public String getOrgAddress() {
		return orgAddress != null ? orgAddress : "";
	}

	public String getOrgAreaCode() {
		return orgAreaCode != null ? orgAreaCode : "";
	}

	public String getOrgContactNumber() {
		return orgContactNumber != null ? orgContactNumber : "";
	}

	public String getOrgHospitalGrade() {
		return orgHospitalGrade != null ? orgHospitalGrade : "";
	}

	public String getOrgHospitalProperty() {
		return orgHospitalProperty != null ? orgHospitalProperty : "";
	}

	public Integer getOrgId() {
		// An unset id reads as 0, the same as a stored 0, so code comparing ids cannot tell the
		// two apart.
		return orgId != null ? orgId : 0;
	}

	public String getOrgIntroduce() {
		return orgIntroduce != null ? orgIntroduce : "";
	}

	public String getOrgName() {
		return orgName != null ? orgName : "";
	}

	public String getOrgNickname() {
		return orgNickname != null ? orgNickname : "";
	}

	public Integer getOrgType() {
		// An unset type reads as 1 rather than null.
		return orgType != null ? orgType : 1;
	}

	public String getOrgWebsiteUrl() {
		return orgWebsiteUrl != null ? orgWebsiteUrl : "";
	}

	public void setAccountModel(String accountModel) {
		this.accountModel = accountModel;
	}

	public void setHospitalStar(Integer hospitalStar) {
		this.hospitalStar = hospitalStar;
	}

	public void setLbsBaidu(String lbsBaidu) {
		this.lbsBaidu = lbsBaidu;
	}

	public void setLbsBdX(Double lbsBdX) {
		this.lbsBdX = lbsBdX;
	}

	public void setLbsBdY(Double lbsBdY) {
		this.lbsBdY = lbsBdY;
	}

	public void setOrgAddress(String orgAddress) {
		this.orgAddress = orgAddress;
	}

	public void setOrgAreaCode(String orgAreaCode) {
		this.orgAreaCode = orgAreaCode;
	}

	public void setOrgContactNumber(String orgContactNumber) {
		this.orgContactNumber = orgContactNumber;
	}

	public void setOrgHospitalGrade(String orgHospitalGrade) {
		this.orgHospitalGrade = orgHospitalGrade;
	}

	public void setOrgHospitalProperty(String orgHospitalProperty) {
		this.orgHospitalProperty = orgHospitalProperty;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public void setOrgIntroduce(String orgIntroduce) {
		this.orgIntroduce = orgIntroduce;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setOrgNickname(String orgNickname) {
		this.orgNickname = orgNickname;
	}

	public void setOrgType(Integer orgType) {
		this.orgType = orgType;
	}

	public void setOrgWebsiteUrl(String orgWebsiteUrl) {
		this.orgWebsiteUrl = orgWebsiteUrl;
	}

}
