/*
 * Holds optional request parameters as String fields that start as null and change only through
 * the setters below. There are no getters, so the values are read through the field names
 * themselves, and renaming a field changes the parameter name that is sent. BaseFragment keeps one
 * instance per fragment, so a value set for one request stays set for later requests until its
 * setter is called with null.
 */
package com.norrono.library.entity;

/**
 * 请求参数：由 Gson 转成 JSON 再转成表单，未设置（null）的字段不发送；字段名即服务端参数名。
 */
public class HttpParamsEntity {
    /**
     * Every field follows one rule: null means absent, while an empty string "" is still a set
     * value and is not the same as clearing the field.
     */
    private String address;
    private String ali_account;
    private String ali_realname;
    private String area;
    private String avatarUrl;
    private String bonus_id;
    private String channel_type;
    private String cid;
    private String city;
    private String code;
    private String country;
    /**
     * start_price and end_price are separate fields, so either can be set alone. Each is stored as
     * plain text, and nothing here checks or compares them.
     */
    private String end_price;
    private String gender;
    private String goods_id;
    private String gradeid;
    private String id;
    private String inviter_pid_code;
    private String is_free;
    private String is_tmall;
    private String jump;
    private String keyword;
    private String language;
    private String logintype;
    private String money;
    /**
     * new_phone and old_phone are independent fields; setting one does not change the other.
     */
    private String new_phone;
    /**
     * nickName keeps camel case while most other fields use underscores. The field name is the
     * parameter name, so the exact spelling matters.
     */
    private String nickName;
    private String num;
    private String old_phone;
    private String openId;
    private String opt_id;
    private String order_status;
    /**
     * page is a String like every other field, so the caller must convert a page number, e.g.
     * String.valueOf(2) gives "2".
     */
    private String page;
    private String pay_way;
    private String phone;
    private String pid_code;
    private String port;
    private String province;
    private String sort_type;
    private String start_price;
    private String type;
    private String unionId;
    private String useful;
    private String username;
    private String wechat;

    /**
     * Each setter only assigns its argument. Passing null clears the field, so it is left out
     * again.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAli_account(String ali_account) {
        this.ali_account = ali_account;
    }

    public void setAli_realname(String ali_realname) {
        this.ali_realname = ali_realname;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBonus_id(String bonus_id) {
        this.bonus_id = bonus_id;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEnd_price(String end_price) {
        this.end_price = end_price;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGradeid(String gradeid) {
        this.gradeid = gradeid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInviter_pid_code(String inviter_pid_code) {
        this.inviter_pid_code = inviter_pid_code;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public void setIs_tmall(String is_tmall) {
        this.is_tmall = is_tmall;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNew_phone(String new_phone) {
        this.new_phone = new_phone;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setOld_phone(String old_phone) {
        this.old_phone = old_phone;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpt_id(String opt_id) {
        this.opt_id = opt_id;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPid_code(String pid_code) {
        this.pid_code = pid_code;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSort_type(String sort_type) {
        this.sort_type = sort_type;
    }

    public void setStart_price(String start_price) {
        this.start_price = start_price;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUseful(String useful) {
        this.useful = useful;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * As with the other setters, nothing is validated or trimmed; the text is stored exactly as
     * given, including surrounding spaces.
     */
    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
