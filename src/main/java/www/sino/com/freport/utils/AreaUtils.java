/*
 * Flattens a province/city/county tree into lookup tables for cascading pickers. Callers assign
 * resercuse first, then call getData. getData rebuilds the province array and two shared static
 * maps: province to cities, and city to counties. All of this state is global and replaced
 * wholesale on each call.
 */
package www.sino.com.freport.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.sino.com.freport.model.NetModel.Area2Mode;

public class AreaUtils {
    /**
     * 所有省
     */
    public static String[] mProvinceDatas;
    /**
     * key - 省 value - 市
     */
    public static Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /**
     * key - 市 values - 区
     */
    public static Map<String, String[]> mDistrictDatasMap = new HashMap<>();


    /**
     * Source tree read by getData, and must be non-null before getData runs.
     */
    public static Area2Mode resercuse;

    /**
     * Clears both maps first, so entries from a previous tree never survive a rebuild.
     */
    public static void getData(){

        mCitisDatasMap.clear();
        mDistrictDatasMap.clear();
        List<String> provinceList = new ArrayList<>();

        for (int q = 0; q < resercuse.datas.size(); q++) {
            provinceList.add(resercuse.datas.get(q).province);
        }
        mProvinceDatas = provinceList.toArray(new String[provinceList.size()]);
        int size = provinceList.size();

        // Province index r lines up with datas index r, because provinceList was filled in the
        // same order.
        for (int r = 0; r < size; r++) {
            List<String> list = new ArrayList<>();
            for (int z = 0; z < resercuse.datas.get(r).citys.size(); z++) {
                list.add(resercuse.datas.get(r).citys.get(z).city);
                // The put runs inside the loop, so the last pass stores the full array. For cities
                // [A,B], z=0 stores [A] and z=1 overwrites it with [A,B]. A province with no
                // cities gets no entry, and a repeated province name keeps the later one.
                mCitisDatasMap.put(resercuse.datas.get(r).province, list.toArray(new String[list.size()]));
            }
        }

        for (int j = 0; j < size; j++) {
            if (resercuse.datas.size() > 0) {
                for (int u = 0; u < resercuse.datas.get(j).citys.size(); u++) {
                    if (resercuse.datas.get(j).citys.size() > 0) {
                        List<String> list2 = new ArrayList<>();
                        for (int p = 0; p < resercuse.datas.get(j).citys.get(u).countys.size(); p++) {
                            list2.add(resercuse.datas.get(j).citys.get(u).countys.get(p));
                            // Same overwrite pattern per city. A city with no counties gets no
                            // entry, and cities sharing a name across provinces collapse into the
                            // last one processed.
                            mDistrictDatasMap.put(resercuse.datas.get(j).citys.get(u).city, list2.toArray(new String[list2.size()]));
                        }
                    }
                }
            }
        }
    }


}
