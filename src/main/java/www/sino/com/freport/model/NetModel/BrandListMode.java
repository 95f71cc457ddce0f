/*
 * Holds one page of brand entries plus the hasmore flag; each entry carries the server fields and
 * a local isCheck flag that starts false.
 */
package www.sino.com.freport.model.NetModel;

import java.util.List;

import www.sino.com.freport.model.BaseMode;

/**
 * One page of brands to follow.
 */
public class BrandListMode extends BaseMode {
    public boolean hasmore;
    public List<BrandInfoDate> datas;

    /**
     * Inner class, not static, so every instance is tied to an outer BrandListMode.
     */
    public class BrandInfoDate {
        public Long brand_id;
        public String chinese_name;
        public String english_name;
        public String logo_pic;
        private boolean isCheck = false;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
