package www.sino.com.freport.model.NetModel;

/**
 * Version check payload holding a version string and an app path; unlike the other responses it
 * has no code or msg.
 */
public class VersonModel {
    public String ver;
    public String app_path;
}
