/*
 * Keeps a stored record of third-party login account ids, in two string lists under the JSON keys
 * fb and gp. Each public call loads the whole record again through SpUtils, and each save call
 * writes the whole object back, so nothing is cached between calls.
 */
package com.cyrelia.official.function.data.disk.account;

import android.text.TextUtils;

import com.sq.sdk.tool.util.SpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginAccountBean {

    /**
     * Used together with the name sq_prefs_sea for both the read and the write of the record.
     */
    private static final String ACCOUNT_SP = "account_sp";

    private ArrayList<String> fb = new ArrayList<>();
    private ArrayList<String> gp = new ArrayList<>();

    /**
     * An empty or missing string gives two empty lists. If parsing fails partway, the
     * JSONException is caught and any entries read so far are kept; for example, a readable fb
     * array followed by a bad gp value returns the fb ids with an empty gp list.
     */
    private static OtherLoginAccountBean getAccountBean(){
        OtherLoginAccountBean otherLoginAccountBean = new OtherLoginAccountBean();

        String accountStr = SpUtils.getInstance().getString("sq_prefs_sea", ACCOUNT_SP);
        if(!TextUtils.isEmpty(accountStr)){
            try {
                JSONObject jsonObject = new JSONObject(accountStr);
                if(jsonObject.has("fb")){
                    JSONArray jsonArray = jsonObject.getJSONArray("fb");
                    for(int i = 0; i < jsonArray.length(); i++){
                        otherLoginAccountBean.fb.add(jsonArray.getString(i));
                    }
                }

                if(jsonObject.has("gp")){
                    JSONArray jsonArray = jsonObject.getJSONArray("gp");
                    for(int i = 0; i < jsonArray.length(); i++){
                        otherLoginAccountBean.gp.add(jsonArray.getString(i));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return otherLoginAccountBean;
    }

    /**
     * Always writes both keys, so empty lists are saved as empty arrays, giving for example
     * {"fb":[],"gp":["id1"]}.
     */
    private static void saveAccountBean(OtherLoginAccountBean otherLoginAccountBean){
        JSONArray fbJsonArray = new JSONArray();
        ArrayList<String> fbList = otherLoginAccountBean.fb;
        if(fbList != null && fbList.size() > 0){
            for (String fb : otherLoginAccountBean.fb) {
                fbJsonArray.put(fb);
            }
        }

        JSONArray gpJsonArray = new JSONArray();
        ArrayList<String> gpList = otherLoginAccountBean.gp;
        if(gpList != null && gpList.size() > 0){
            for (String gp : otherLoginAccountBean.gp) {
                gpJsonArray.put(gp);
            }
        }

        JSONObject bindJsonObj = new JSONObject();
        try {
            bindJsonObj.put("fb", fbJsonArray);
            bindJsonObj.put("gp", gpJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SpUtils.getInstance().putString("sq_prefs_sea", ACCOUNT_SP, bindJsonObj.toString());
    }


    /**
     * Read, add, write back: an id already in the list is not added again, but the record is still
     * rewritten.
     */
    public static void saveGpAccount(String gpAccount){
        OtherLoginAccountBean otherLoginAccountBean = getAccountBean();
        ArrayList<String> gp = otherLoginAccountBean.gp;
        if(!gp.contains(gpAccount)){
            gp.add(gpAccount);
        }
        saveAccountBean(otherLoginAccountBean);
    }

    public static void saveFbAccount(String fbAccount){
        OtherLoginAccountBean otherLoginAccountBean = getAccountBean();
        ArrayList<String> fb = otherLoginAccountBean.fb;
        if(!fb.contains(fbAccount)){
            fb.add(fbAccount);
        }
        saveAccountBean(otherLoginAccountBean);
    }

    /**
     * Returns true when the id is absent from the stored list, which includes the cases where
     * nothing is stored or the stored JSON could not be read. The check goes by
     * ArrayList.contains, which compares with equals.
     */
    public static boolean isNewGpAccount(String gpAccount){
        OtherLoginAccountBean otherLoginAccountBean = getAccountBean();
        ArrayList<String> gp = otherLoginAccountBean.gp;
        return gp == null || !gp.contains(gpAccount);
    }

    public static boolean isNewFbAccount(String fbAccount){
        OtherLoginAccountBean otherLoginAccountBean = getAccountBean();
        ArrayList<String> fb = otherLoginAccountBean.fb;
        return fb == null || !fb.contains(fbAccount);
    }

}
