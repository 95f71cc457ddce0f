/*
 * Holds one page of store types plus hasmore; each entry has an id, a name and a local isCheck
 * flag that starts false.
 */
package www.sino.com.freport.model.NetModel;

import java.util.List;

import www.sino.com.freport.model.BaseMode;

/**
 * One page of store types to follow.
 */
public class StoreTypeListMode extends BaseMode {
    public boolean hasmore;
    public List<StoreTypeDate> datas;

    public class StoreTypeDate {
        public Long store_type_id;
        public String name;
        private boolean isCheck = false;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
