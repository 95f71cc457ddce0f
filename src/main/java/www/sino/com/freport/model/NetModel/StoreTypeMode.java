package www.sino.com.freport.model.NetModel;

import java.util.List;

import www.sino.com.freport.model.BaseMode;

/**
 * Response whose datas is a plain list of store type strings.
 */
public class StoreTypeMode extends BaseMode {
   public List<String> datas;
}
