package www.sino.com.freport.model;

/**
 * Common response fields (code, msg) of the server's answers.
 */
public class BaseMode {
   public int code;
   public String msg;
}
