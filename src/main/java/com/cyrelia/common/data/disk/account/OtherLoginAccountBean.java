/*
 * Remembers which account ids have logged in through fb and gp. They are stored as a JSON object
 * with "fb" and "gp" string arrays under one key in the "sq_prefs_sea" preferences. Every public
 * method reloads the whole object from storage. The save methods add the id if it is absent and
 * write the whole object back, and the isNew methods report whether the id is missing.
 */
package com.cyrelia.common.data.disk.account;

import android.text.TextUtils;

import com.sq.sdk.tool.util.SpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherLoginAccountBean {
    //Fb and GP
    private static final String ACCOUNT_SP="account_sp";
    private ArrayList<String> fb;
    private ArrayList<String> gp;

    public OtherLoginAccountBean() {
        fb=new ArrayList<>();
        gp=new ArrayList<>();
    }

    /**
     * This returns empty lists when nothing is stored. On malformed JSON the exception is printed
     * and the ids parsed before it are kept, so a valid fb array followed by a broken gp entry
     * still yields the fb ids.
     */
    private static OtherLoginAccountBean getAccountBean(){
         OtherLoginAccountBean bean=new OtherLoginAccountBean();
         String account= SpUtils.getInstance().getString("sq_prefs_sea",ACCOUNT_SP);
         if(!TextUtils.isEmpty(account)){
             try {
                 JSONObject object=new JSONObject(account);
                 if (object.has("fb")){
                     JSONArray array=object.getJSONArray("fb");
                     for(int i=0;i<array.length();i++){
                         bean.fb.add(array.getString(i));
                     }
                 }
                 if (object.has("gp")){
                     JSONArray array=object.getJSONArray("gp");
                     for(int i=0;i<array.length();i++){
                         bean.gp.add(array.getString(i));
                     }
                 }
             } catch (JSONException e) {
                 e.printStackTrace();
             }
         }
         return bean;
    }

    /**
     * Both keys are always written, as empty arrays when a list is empty, so the stored object has
     * the same shape on every save.
     */
    private static void saveAccountBean(OtherLoginAccountBean bean){
        JSONArray fbArray = new JSONArray();
        if (bean.fb != null && bean.fb.size() > 0) {
            for (String each : bean.fb) {
                fbArray.put(each);
            }
        }
        JSONArray gpArray = new JSONArray();
        if (bean.gp != null && bean.gp.size() > 0) {
            for (String each : bean.gp) {
                gpArray.put(each);
            }
        }
        JSONObject object = new JSONObject();
        try {
            object.put("fb", fbArray);
            object.put("gp", gpArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpUtils.getInstance().putString("sq_prefs_sea",ACCOUNT_SP,object.toString());
    }

    public static void saveGpAccount(String account){
        OtherLoginAccountBean bean=getAccountBean();
        // contains compares with equals, so ids match case-sensitively and an id already present
        // is not added twice.
        if(!bean.gp.contains(account)){
            bean.gp.add(account);
        }
        saveAccountBean(bean);
    }

    public static void saveFbAccount(String account){
        OtherLoginAccountBean bean=getAccountBean();
        if(!bean.fb.contains(account)){
            bean.fb.add(account);
        }
        saveAccountBean(bean);
    }

    public static boolean isNewGpAccount(String account){
        OtherLoginAccountBean bean=getAccountBean();
        ArrayList<String>gp=bean.gp;
        // getAccountBean never returns a null list, so this returns true for every id when storage
        // is empty or unreadable.
        return gp==null||!gp.contains(account);
    }

    public static boolean isNewFbAccount(String account){
        OtherLoginAccountBean bean=getAccountBean();
        ArrayList<String>fb=bean.fb;
        return fb==null||!fb.contains(account);
    }
}
