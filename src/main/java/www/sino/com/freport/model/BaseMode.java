package www.sino.com.freport.model;

/**
 * Common response fields that every network model below inherits.
 */
public class BaseMode {
   public int code;
   public String msg;
}
