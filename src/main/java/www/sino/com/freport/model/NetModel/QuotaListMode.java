/*
 * Two-level list of quotas. Each parent entry holds its name and its children, and parents and
 * children each carry their own isCheck flag, which starts false.
 */
package www.sino.com.freport.model.NetModel;

import java.util.List;

import www.sino.com.freport.model.BaseMode;

/**
 * Two-level quota list: each parent quota holds its child quotas in quotaCs.
 */
public class QuotaListMode extends BaseMode {
    public List<QuotaPDate> datas;

    public class QuotaPDate {
        public String quota_p_name;
        public List<QuotaCDate> quotaCs;
        /**
         * The parent's flag and its children's flags are separate fields; nothing here keeps them
         * in step.
         */
        private boolean isCheck = false;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }

    /**
     * Inner class, not static, so every instance is tied to an outer QuotaListMode.
     */
    public class QuotaCDate {
        public Long quota_c_id;
        public String quota_c_name;
        private boolean isCheck = false;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
