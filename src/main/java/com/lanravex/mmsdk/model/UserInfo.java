/*
 * Holds a user record from the server, parsed through JsonParams. On login, SdkSessionManager
 * copies the user name, token, nickname and avatar from this record into SdkContext. From the same
 * record it builds the host's MMUser from sign, uid, bind-phone flag, avatar and nickname, plus an
 * extend map of unionId, userName, openId and phoneNo. The setters let later flows update single
 * fields after login without parsing again.
 */
package com.lanravex.mmsdk.model;

import com.lanravex.mmsdk.utils.JsonFactory;
import com.lanravex.mmsdk.utils.JsonParams;

import org.json.JSONObject;

public class UserInfo extends BaseModel {
    /**
     * Returned by SdkContext.getUserId and sent as "uid" in menu polling and in timeout reports.
     */
    private String uid;
    private String userName;
    /**
     * Copied into SdkContext on login and stored there in encrypted form through saveSdkInfo.
     */
    private String token;
    private String sign;
    private boolean bindPhone;
    private boolean authenticated;
    private boolean showAuth;
    private String realName;
    private String cardId;

    private String score;
    private int member;
    private String levelId;
    private String levelName;
    private String levelDate;

    private String headImgUrl; // 用户头像url
    private String nickName; // 用户昵称
    private String unionId; // unionid
    private String openId; // openId
    private String phoneNo; // 手机号
    private long timeSpan;

    public String getUid() {
        return uid;
    }

    /**
     * A null argument leaves every field as it was, and a non-null one overwrites every field
     * listed here.
     */
    public void parseJson(JSONObject jsonInfo) {
        if (null != jsonInfo) {
            JsonParams jsonParams = JsonFactory.wrap(jsonInfo);
            uid = jsonParams.getString("uid");
            userName = jsonParams.getString("userName");
            token = jsonParams.getString("token");
            sign = jsonParams.getString("sign");
            timeSpan = jsonParams.getLong("timeSpan");
            bindPhone = jsonParams.getBoolean("isBindPhone");
            authenticated = jsonParams.getBoolean("isAuth");
            showAuth = jsonParams.getBoolean("isShowAuth");
            realName = jsonParams.getString("realName");
            cardId = jsonParams.getString("cardID");

            score = jsonParams.getString("score");
            // Read from "isMember" as an int rather than as a boolean.
            member = jsonParams.getInt("isMember");
            levelId = jsonParams.getString("levelId");
            levelName = jsonParams.getString("levelName");
            levelDate = jsonParams.getString("levelDate");

            headImgUrl = jsonParams.getString("headImgUrl");
            nickName = jsonParams.getString("nickName");
            unionId = jsonParams.getString("unionId");
            openId = jsonParams.getString("openId");
            phoneNo = jsonParams.getString("phoneNo");
        }
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public String getSign() {
        return sign;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getToken() {
        return token;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setUnionId(String unionid) {
        this.unionId = unionid;
    }

    public String getRealName() {
        return realName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getScore() {
        return score;
    }

    public int getMember() {
        return member;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLevelDate() {
        return levelDate;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getUnionId() {
        return unionId;
    }

    /**
     * Values are inserted without escaping; a null field prints as the text null inside quotes,
     * for example "unionId":"null", and isBindPhone appears unquoted as true or false.
     */
    @Override
    public String toString() {
        // Sign and token are included in the text.
        return "{" +
                "\"uid\":\"" + uid + "\"" +
                ",\"userName\":\"" + userName + "\"" +
                ",\"sign\":\"" + sign + "\"" +
                ",\"token\":\"" + token + "\"" +
                ",\"isBindPhone\":" + bindPhone +
                ",\"unionId\":\"" + unionId + "\"" +
                "}";
    }
}
