/*
 * Login response whose datas holds the profile: code, email, name, job, avatar, contact and
 * company details, a key string, the parent industry id and name, and an is_follow flag.
 */
package www.sino.com.freport.model.NetModel;

import www.sino.com.freport.model.BaseMode;

public class LoginMode  extends BaseMode {
    public Login datas;
    public class Login{
        public String member_code;
        public String member_email;
        public String key;
        public String member_name;
        public String member_job;
        public String member_head_show;
        public String member_wechat;
        public String business_card;
        public String company;
        public String department;
        public Long industry_p_id;
        public String industry_p_name;
        public Integer is_follow;
    }
}
