package www.sino.com.freport.model.NetModel;

import java.util.LinkedHashMap;
import java.util.List;

import www.sino.com.freport.model.BaseMode;

/**
 * Response mapping string keys to task lists in a LinkedHashMap, so iteration keeps insertion
 * order; each task holds its id, parent and child industry ids and names, type, description and a
 * title.
 */
public class TaskListMode  extends BaseMode {

    public LinkedHashMap<String, List<TaskInfoDate>> datas;

    public class TaskInfoDate{
        /**
         * Starts as an empty string rather than null; setTitle is the only writer shown.
         */
        public String title="";
        public long id;
        public String taskName;
        public long industryPid;
        public long industryCid;
        public String  industryPname;
        public String  industryCname;
        public Integer typeId;
        public String  typeName;
        public  String   desc;

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
