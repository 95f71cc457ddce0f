package www.sino.com.freport.model.NetModel;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import www.sino.com.freport.model.BaseMode;

/**
 * Like TaskListMode, but each task has a taskId and its own list of research entries, keyed the
 * same way in a LinkedHashMap that keeps insertion order. Research entries also carry selection
 * state: a check flag, a hidden flag and a loaded Bitmap, all read and written through accessors.
 */
public class TaskListMode2 extends BaseMode {
    public LinkedHashMap<String, List<TaskInfoDate2>> datas;
    public class TaskInfoDate2 {
        public String title="";
        public long taskId;
        public String taskName;
        public long industryPid;
        public long industryCid;
        public String  industryPname;
        public String  industryCname;
        public Integer typeId;
        public String  typeName;
        public  String   desc;
        /**
         * Starts as an empty ArrayList, so a task built in code can take entries without a null
         * check.
         */
        public List<ResearchInfoDate2> researchDateList=new ArrayList<>();

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public class ResearchInfoDate2 implements Serializable {
        public long researchId;
        public String productName;
        public String demoPic;
        /**
         * Both flags start false and change only through setCheck and setHidden.
         */
        private boolean isCheck=false;
        private boolean isHidden=false;
        private Bitmap img;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public Bitmap getImg() {
            return img;
        }

        public void setImg(Bitmap img) {
            // Each bitmap assignment is logged at error level under the tag "TAG".
            Log.e("TAG","setImg:"+img);
            this.img = img;
        }

        public boolean isHidden() {
            return isHidden;
        }

        public void setHidden(boolean hidden) {
            isHidden = hidden;
        }
    }

}
