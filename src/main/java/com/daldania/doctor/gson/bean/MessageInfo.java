/*
 * Holds one message's data: ids, text, sender name and avatar, a time string, evaluation and type
 * numbers, attached picture paths, voice and answer-mode values, and display flags for buttons,
 * dates and question text. Two constructors fill the fields that come from a reply in one call.
 * The remaining fields, such as nickName, detail, count, jumpUrl, parentId, typeId, replyType and
 * the three flags, are set afterwards through setters. toString renders most fields as one text
 * line.
 */
package com.daldania.doctor.gson.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 病情详情 实体
 * 
 */
public class MessageInfo implements Serializable {

    public MessageInfo() {

    }

    /**
     * Fills fourteen fields, and the parameter userName lands in user_name. ghDoctorId, nickName
     * and every other field not in the list stay null, false or 0. answerMode comes before
     * voiceSrc, and since both are Strings a swapped call still compiles.
     */
    public MessageInfo(String id, String content, String userId, String userName, String add_time, int is_evaluate, int evaluate,
            int additionalEnabled, int msg_type, String[] att_pic, String avatar_thumb, String answerMode, String voiceSrc, int isSpecial) {
        this.id = id;
        this.content = content;
        this.userId = userId;
        this.user_name = userName;
        this.add_time = add_time;
        this.is_evaluate = is_evaluate;
        this.evaluate = evaluate;
        this.additionalEnabled = additionalEnabled;
        this.msg_type = msg_type;
        // Stores the caller's array reference itself, so later changes to that array show through
        // getAtt_pic.
        this.att_pic = att_pic;
        this.avatar_thumb = avatar_thumb;
        this.voiceSrc = voiceSrc;
        this.answerMode = answerMode;
        this.isSpecial = isSpecial;
    }

    /**
     * Works like the first constructor but also sets ghDoctorId, which is the fourth argument,
     * between userId and userName. With several adjacent String parameters, a call that shifts
     * them still compiles and stores values in the wrong fields.
     */
    public MessageInfo(String id, String content, String userId, String ghDoctorId, String userName, String add_time, int is_evaluate,
            int evaluate, int additionalEnabled, int msg_type, String[] att_pic, String avatar_thumb, String answerMode, String voiceSrc,
            int isSpecial) {
        this.id = id;
        this.content = content;
        this.userId = userId;
        this.user_name = userName;
        this.add_time = add_time;
        this.is_evaluate = is_evaluate;
        this.evaluate = evaluate;
        this.additionalEnabled = additionalEnabled;
        this.msg_type = msg_type;
        this.att_pic = att_pic;
        this.avatar_thumb = avatar_thumb;
        this.voiceSrc = voiceSrc;
        this.answerMode = answerMode;
        this.ghDoctorId = ghDoctorId;
        this.isSpecial = isSpecial;
    }

    private static final long serialVersionUID = 3816032545662266333L;
    private String id;
    private String content;
    private String userId;
    private String ghDoctorId;
    private String nickName;
    private String user_name;// 姓名
    private String add_time;// 日期
    /**
     * is_evaluate, evaluate, additionalEnabled and msg_type are ints that read 0 when never set,
     * and this class attaches no meaning to their values.
     */
    private int is_evaluate;
    private int evaluate;
    private int additionalEnabled;
    private int msg_type;
    /**
     * May be null when no pictures were given; toString still works because Arrays.toString prints
     * null.
     */
    private String[] att_pic;
    private String avatar_thumb;
    private String detail;
    private String count;
    private String jumpUrl;
    private String parentId;
    private String typeId;
    // 是否显示按钮
    private boolean isShowButton;
    // 帮信类型
    private String replyType;
    // 是否显示日期
    private boolean isShowDate;
    // 是否是问题描述
    private boolean isQuestionContent;
    private String answerMode;
    private String voiceSrc;
    /**
     * An int despite its name; getIsSpecial and setIsSpecial pass it through without converting.
     */
    private int isSpecial;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    /**
     * The flags isQuestionContent, isShowButton and isShowDate default to false. Their accessors
     * drop the is prefix, so bean-property tools see questionContent, showButton and showDate,
     * while field-based mappers use the field names.
     */
    public boolean isQuestionContent() {
        return isQuestionContent;
    }

    public void setQuestionContent(boolean isQuestionContent) {
        this.isQuestionContent = isQuestionContent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }


    public int getIs_evaluate() {
        return is_evaluate;
    }

    public void setIs_evaluate(int is_evaluate) {
        this.is_evaluate = is_evaluate;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public String getGhDoctorId() {
        return ghDoctorId;
    }

    public void setGhDoctorId(String ghDoctorId) {
        this.ghDoctorId = ghDoctorId;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    /**
     * Returns the stored array itself, so writes into it change this message's pictures.
     */
    public String[] getAtt_pic() {
        return att_pic;
    }

    public void setAtt_pic(String[] att_pic) {
        this.att_pic = att_pic;
    }

    public int getAdditionalEnabled() {
        return additionalEnabled;
    }

    public void setAdditionalEnabled(int additionalEnabled) {
        this.additionalEnabled = additionalEnabled;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public void setAvatar_thumb(String avatar_thumb) {
        this.avatar_thumb = avatar_thumb;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public boolean isShowButton() {
        return isShowButton;
    }

    public void setShowButton(boolean isShowButton) {
        this.isShowButton = isShowButton;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public boolean isShowDate() {
        return isShowDate;
    }

    public void setShowDate(boolean isShowDate) {
        this.isShowDate = isShowDate;
    }

    public String getAnswerMode() {
        return answerMode;
    }

    public void setAnswerMode(String answerMode) {
        this.answerMode = answerMode;
    }

    public String getVoiceSrc() {
        return voiceSrc;
    }

    public void setVoiceSrc(String voiceSrc) {
        this.voiceSrc = voiceSrc;
    }

    public void setIsSpecial(int isSpecial) {
        this.isSpecial = isSpecial;
    }

    public int getIsSpecial() {
        return isSpecial;
    }

    /**
     * Includes every field except ghDoctorId and isQuestionContent. att_pic is formatted with
     * Arrays.toString so its elements print instead of the array's identity hash.
     */
    @Override
    public String toString() {
        return "MessageInfo [id=" + id + ", content=" + content + ", userId=" + userId + ", nickName=" + nickName + ", user_name="
                + user_name + ", add_time=" + add_time + ", is_evaluate=" + is_evaluate + ", evaluate=" + evaluate + ", additionalEnabled="
                + additionalEnabled + ", msg_type=" + msg_type + ", att_pic=" + Arrays.toString(att_pic) + ", avatar_thumb=" + avatar_thumb
                + ", detail=" + detail + ", count=" + count + ", jumpUrl=" + jumpUrl + ", parentId=" + parentId + ", typeId=" + typeId
                + ", isShowButton=" + isShowButton + ", replyType=" + replyType + ", isShowDate=" + isShowDate + ", answerMode="
                + answerMode + ", voiceSrc=" + voiceSrc + ", isSpecial=" + isSpecial + "]";
    }

}
