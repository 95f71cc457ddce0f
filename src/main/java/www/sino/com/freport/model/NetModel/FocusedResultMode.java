package www.sino.com.freport.model.NetModel;

import www.sino.com.freport.model.BaseMode;

/**
 * Response adding a single int id to the common code and msg.
 */
public class FocusedResultMode extends BaseMode {
    public int id;
}
