/*
 * Holds the signed-in user's profile. The string fields start as "", so a getter returns null only
 * if a setter was given null. gradename, gradeicon and pid can be set but have no getters here.
 * The two int fields default to 0, which falls under "ordinary user" and "not signed in".
 */
package com.obdetec.mrd.entity;

/**
 * 当前登录用户的个人信息，由 Constants.analyzeUserInfo 填充
 */
public class UserInfoEntity {
    private String nickname = "";   //昵称
    private String avatar = "";     //头像
    private String gradename = "";  //等级名称
    private String gradeicon = "";  //等级图标
    private String uid = "";        //用户ID
    private String pid = "";        //推广位ID
    /**
     * Any value other than 2 or 3, including the default 0, means an ordinary user.
     */
    private int gradeid;            //等级：3 终身会员，2 vip，其他为普通用户
    /**
     * Only the value 4 means signed in, so a new object reads as signed out.
     */
    private int lock;               //4 表示已登录，其他为未登录

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public void setGradeicon(String gradeicon) {
        this.gradeicon = gradeicon;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getGradeid() {
        return gradeid;
    }

    public void setGradeid(int gradeid) {
        this.gradeid = gradeid;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }
}
