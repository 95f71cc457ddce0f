/*
 * Response listing parent industries, each holding its child industries. On both levels the follow
 * flag is an Integer where 1 means followed, and isCheck/setCheck expose that same field as a
 * boolean, so toggling a checkbox changes the follow value.
 */
package www.sino.com.freport.model.NetModel;

import java.util.List;

import www.sino.com.freport.model.BaseMode;

public class IndustryMode extends BaseMode {

    public List<IndustryPDate> datas;

    public class IndustryPDate{
            public Long industry_p_id;
            public String industry_p_name;
            public Integer is_p_follow;
        private boolean isCheck=false;
            public List<IndustryCDate> industryCs;
        /**
         * Checked only when is_p_follow is exactly 1, so 0 or 2 read as unchecked. The Integer is
         * unboxed for the comparison, so a null flag throws NullPointerException.
         */
        public boolean isCheck() {
            return is_p_follow == 1;
        }

        /**
         * Writes 1 for true and 0 for false, so isCheck returns the value just set.
         */
        public void setCheck(boolean check) {
            is_p_follow=check?1:0;
        }

        public Long getIndustry_p_id() {
            return industry_p_id;
        }

        public void setIndustry_p_id(Long industry_p_id) {
            this.industry_p_id = industry_p_id;
        }

        public String getIndustry_p_name() {
            return industry_p_name;
        }

        public void setIndustry_p_name(String industry_p_name) {
            this.industry_p_name = industry_p_name;
        }

        public Integer getIs_p_follow() {
            return is_p_follow;
        }

        public void setIs_p_follow(Integer is_p_follow) {
            this.is_p_follow = is_p_follow;
        }

        public List<IndustryCDate> getIndustryCs() {
            return industryCs;
        }

        public void setIndustryCs(List<IndustryCDate> industryCs) {
            this.industryCs = industryCs;
        }
    }
    public class IndustryCDate{
        public Long industry_c_id;
        public String industry_c_name;
        public Integer is_c_follow;
        private boolean isCheck=false;
        /**
         * Same rule as the parent level: only is_c_follow == 1 counts as checked, and a null flag
         * throws on unboxing.
         */
        public boolean isCheck() {
            return is_c_follow == 1;
        }

        public void setCheck(boolean check) {
            is_c_follow=check?1:0;
        }
        public Long getIndustry_c_id() {
            return industry_c_id;
        }

        public void setIndustry_c_id(Long industry_c_id) {
            this.industry_c_id = industry_c_id;
        }

        public String getIndustry_c_name() {
            return industry_c_name;
        }

        public void setIndustry_c_name(String industry_c_name) {
            this.industry_c_name = industry_c_name;
        }

        public Integer getIs_c_follow() {
            return is_c_follow;
        }

        public void setIs_c_follow(Integer is_c_follow) {
            this.is_c_follow = is_c_follow;
        }
    }
}
