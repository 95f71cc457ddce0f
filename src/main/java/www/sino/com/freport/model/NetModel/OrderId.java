package www.sino.com.freport.model.NetModel;

import www.sino.com.freport.model.BaseMode;

/**
 * Response carrying one primitive long id alongside code and msg.
 */
public class OrderId extends BaseMode {
    public long id;
}
