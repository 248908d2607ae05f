/*
 * Data holder for one coupon, with its rule in the nested RuleBean. Several String getters turn
 * null into "" and the RuleBean amount getters turn null into 0d, so callers can use those without
 * null checks. The other getters return fields as stored. getTimeShowType is derived from end_time
 * rather than read from its own field, and haSelectCoupon is a selection flag that starts false.
 */
package com.qc.qcsmallsdk.coupon;

public class CouponEntity {
    private int project_id;
    private int app_id;
    /**
     * Kept as raw strings; nothing here splits or parses them.
     */
    private String ld_ids;
    private String server_ids;
    /**
     * Unset int fields read as 0, so a coupon with no status reads the same as status 0.
     */
    private int coupon_status;
    private String name;
    private String type;
    private RuleBean rule;
    private int status;
    private int num;
    private String start_time;
    private String end_time;
    private int can_use_day;
    private String gift_bag_code;
    private String remarks;
    private int coupon_id;
    private int receive_id;
    private int receive_status;
    private int receive_num;
    private int use_num;
    private int admin_user_id;
    private String created_at;
    private String updated_at;
    private String is_limit_num;
    private String rule_desc;
    private int timeShowType; // 0为start - end,1为后台配置天数
    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getLd_ids() {
        return ld_ids;
    }

    public void setLd_ids(String ld_ids) {
        this.ld_ids = ld_ids;
    }

    public String getServer_ids() {
        return server_ids;
    }

    public void setServer_ids(String server_ids) {
        this.server_ids = server_ids;
    }

    /**
     * Null becomes "", so display code can use the name directly.
     */
    public String getName() {
        if (name == null){
            return "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public RuleBean getRule() {
        return rule;
    }

    public void setRule(RuleBean rule) {
        this.rule = rule;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Null becomes "", which getTimeShowType would also treat as having no time range.
     */
    public String getStart_time() {
        if (start_time == null){
            return "";
        }
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        if (end_time == null){
            return "";
        }
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * Plain int; reads as 0 when never set.
     */
    public int getCan_use_day() {
        return can_use_day;
    }

    public void setCan_use_day(int can_use_day) {
        this.can_use_day = can_use_day;
    }

    public String getGift_bag_code() {
        if (gift_bag_code == null){
            return "";
        }
        return gift_bag_code;
    }

    public void setGift_bag_code(String gift_bag_code) {
        this.gift_bag_code = gift_bag_code;
    }

    public String getRemarks() {
        if (remarks == null){
            return "";
        }
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getReceive_num() {
        return receive_num;
    }

    public void setReceive_num(int receive_num) {
        this.receive_num = receive_num;
    }

    public int getUse_num() {
        return use_num;
    }

    public void setUse_num(int use_num) {
        this.use_num = use_num;
    }

    public int getAdmin_user_id() {
        return admin_user_id;
    }

    public void setAdmin_user_id(int admin_user_id) {
        this.admin_user_id = admin_user_id;
    }

    /**
     * Unlike name and the time fields, this returns the raw value, which may be null.
     */
    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Separate from RuleBean's is_limit_num; setting one does not change the other.
     */
    public String getIs_limit_num() {
        return is_limit_num;
    }

    public void setIs_limit_num(String is_limit_num) {
        this.is_limit_num = is_limit_num;
    }

    public String getRule_desc() {
        if (rule_desc == null){
            return "";
        }
        return rule_desc;
    }

    public void setRule_desc(String rule_desc) {
        this.rule_desc = rule_desc;
    }
    /**
     * Boxed Boolean, starting false. The setter accepts null, which the getter then returns as is.
     */
    private Boolean haSelectCoupon = false;

    public Boolean getHaSelectCoupon() {
        return haSelectCoupon;
    }

    public void setHaSelectCoupon(Boolean haSelectCoupon) {
        this.haSelectCoupon = haSelectCoupon;
    }

    /**
     * Amounts are Double wrappers, so a missing value stays null in the field, but each amount
     * getter reports it as 0d.
     */
    public static class RuleBean{
        /**
         * money : 金额
         * charge_money : 达到金额
         * money_cut : 折扣
         * get_level : 领取角色等级
         * is_limit_num : 是否限制领取数量，yes不限制、no 限制
         * money_cut_higher:红包最高金额
         * money_cut_lower:红包最低金额
         */

        private Double money;
        private Double charge_money;
        private String money_cut;
        private int get_level;
        private String is_limit_num;
        private Double money_cut_higher;
        private Double money_cut_lower;

        /**
         * Null becomes 0d, so a coupon with no money set reads as 0.0.
         */
        public Double getMoney() {
            if (money == null){
                return 0d;
            }
            return money;
        }

        public void setMoney(Double money) {
            this.money = money;
        }

        /**
         * Same null-to-0d rule as money; a threshold of 0.0 cannot be told apart from a missing
         * one through the getter.
         */
        public Double getCharge_money() {
            if (charge_money == null){
                return 0d;
            }
            return charge_money;
        }

        public void setCharge_money(Double charge_money) {
            this.charge_money = charge_money;
        }


        /**
         * Nothing here checks that the lower bound is at most the higher one.
         */
        public Double getMoney_cut_higher() {
            if (money_cut_higher == null){
                return 0d;
            }
            return money_cut_higher;
        }

        public void setMoney_cut_higher(Double money_cut_higher) {
            this.money_cut_higher = money_cut_higher;
        }

        public Double getMoney_cut_lower() {
            if (money_cut_lower == null){
                return 0d;
            }
            return money_cut_lower;
        }

        public void setMoney_cut_lower(Double money_cut_lower) {
            this.money_cut_lower = money_cut_lower;
        }

        /**
         * Returned raw and may be null, unlike the Double amounts.
         */
        public String getMoney_cut() {
            return money_cut;
        }

        public void setMoney_cut(String money_cut) {
            this.money_cut = money_cut;
        }

        /**
         * Plain int; reads as 0 when never set.
         */
        public int getGet_level() {
            return get_level;
        }

        public void setGet_level(int get_level) {
            this.get_level = get_level;
        }

        public String getIs_limit_num() {
            return is_limit_num;
        }

        public void setIs_limit_num(String is_limit_num) {
            this.is_limit_num = is_limit_num;
        }
    }

    public int getCoupon_status() {
        return coupon_status;
    }

    public void setCoupon_status(int coupon_status) {
        this.coupon_status = coupon_status;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public int getReceive_id() {
        return receive_id;
    }

    public void setReceive_id(int receive_id) {
        this.receive_id = receive_id;
    }

    public int getReceive_status() {
        return receive_status;
    }

    public void setReceive_status(int receive_status) {
        this.receive_status = receive_status;
    }

    /**
     * Derived only from end_time, ignoring the stored timeShowType. For example, null or ""
     * returns 1, and any non-empty end_time returns 0.
     */
    public int getTimeShowType() {
        if (end_time == null || end_time.equals("")){
            return 1;
        }else {
            return 0;
        }
    }

    /**
     * Stores the field, but getTimeShowType never reads it, so this does not change the getter's
     * result.
     */
    public void setTimeShowType(int timeShowType) {
        this.timeShowType = timeShowType;
    }
}
