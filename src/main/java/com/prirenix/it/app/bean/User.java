/*
 * Holds a broker's account and profile: it is a greenDAO row and also the Gson target for login
 * and registration data, and it is Serializable with a fixed version id. Login, certificate and
 * info states are strings rather than booleans, so checks compare text such as "true", and a null
 * field simply means the value was never set. Both a numeric id and a string userId are kept, each
 * set on its own.
 */
package com.prirenix.it.app.bean;

import java.io.Serializable;

/**
 * 经纪人 (greenDAO 实体, 也是登录/注册接口 data 的 Gson 映射); isLogin 为 "true" 的一行即当前登录用户
 */
public class User implements Serializable {
    private Long id; //服务端用户id, 兼作主键
    /**
     * Stored apart from id; nothing in this class keeps the two in step.
     */
    private String userId;
    private String mobile;
    private String password; //MD5
    /**
     * Held as given; like the other fields it is null until a setter or parsing fills it.
     */
    private String userToken;
    /**
     * Text, not a boolean, so a plain if on it won't compile; "true".equals(isLogin) also handles
     * null.
     */
    private String isLogin;
    /**
     * Profile fields from name to branchCompanyName are plain strings with no format checks here.
     */
    private String name;
    private String face; //头像
    private String idCard;
    private String gender;
    private String credential;
    /**
     * Free text; this class sets no allowed values for either certificate status.
     */
    private String credentialStatus;
    private String practisingCertificate;
    private String practisingCertificateStatus;
    private String indate;
    private String practisingCategory;
    private String practisingAreas;
    private String company;
    private String companyFullName;
    private String branchCompanyName;
    private String lastUpdateTime;
    private String infoState; //实名认证信息已完善时为 "true"
    /**
     * A string id, unlike the numeric primary key.
     */
    private String companyId;
    /**
     * Fixed, so Java serialization still reads objects written before fields were added; changing
     * it makes earlier serialized users fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The boxed id may be null for a user not yet given one; unboxing it to long then throws.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCredential() {
        return credential;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public String getCredentialStatus() {
        return credentialStatus;
    }

    public void setCredentialStatus(String credentialStatus) {
        this.credentialStatus = credentialStatus;
    }

    public String getPractisingCertificate() {
        return practisingCertificate;
    }

    public void setPractisingCertificate(String practisingCertificate) {
        this.practisingCertificate = practisingCertificate;
    }

    public String getPractisingCertificateStatus() {
        return practisingCertificateStatus;
    }

    public void setPractisingCertificateStatus(String practisingCertificateStatus) {
        this.practisingCertificateStatus = practisingCertificateStatus;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public String getPractisingCategory() {
        return practisingCategory;
    }

    public void setPractisingCategory(String practisingCategory) {
        this.practisingCategory = practisingCategory;
    }

    public String getPractisingAreas() {
        return practisingAreas;
    }

    public void setPractisingAreas(String practisingAreas) {
        this.practisingAreas = practisingAreas;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyFullName() {
        return companyFullName;
    }

    public void setCompanyFullName(String companyFullName) {
        this.companyFullName = companyFullName;
    }

    public String getBranchCompanyName() {
        return branchCompanyName;
    }

    public void setBranchCompanyName(String branchCompanyName) {
        this.branchCompanyName = branchCompanyName;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getInfoState() {
        return infoState;
    }

    public void setInfoState(String infoState) {
        this.infoState = infoState;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
