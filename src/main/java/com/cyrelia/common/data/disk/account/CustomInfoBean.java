/*
 * Holds one login's name, password and token, serialized to its own file in the disk cache
 * directory. save encrypts pwd with the app key from shared SDK data before writing, and load
 * decrypts it after reading. The BIND_TYPE constants name login kinds, and fromJson copies only
 * the token from a JSON string.
 */
package com.cyrelia.common.data.disk.account;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.util.SqFileUtil;
import com.cyrelia.common.util.SqPwdAesUtil;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

public class CustomInfoBean implements Serializable {
    /**
     * Keep this fixed, because a different serialVersionUID makes Java refuse to deserialize files
     * already written.
     */
    private static final long serialVersionUID = 5287992556624271395L;
    private static final String FILE =
            SqFileUtil.getDiskCacheDir(SQContextWrapper.getApplicationContext())
                    + File.separator + "37_custom_info";

    /** 登入綁定類型 **/
    public static final String BIND_TYPE_FB = "fb";
    public static final String BIND_TYPE_GP = "google";
    public static final String BIND_TYPE_ACCOUNT = "self";

    private String name;
    private String pwd;

    public String token;

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public CustomInfoBean(String name, String pwd) {
        this.name = name;
        this.pwd = pwd;
    }

    public CustomInfoBean() {}

    public static CustomInfoBean load() {
        CustomInfoBean bean = (CustomInfoBean) SqFileUtil.readObject(SQContextWrapper.getApplicationContext(), FILE);
        if (bean != null) {
            bean.pwd = SqPwdAesUtil.aesDecrypt(bean.pwd, SqSdkCommonDataRam.getInstance().getAppKey());
        }
        return bean;
    }

    public static void save(CustomInfoBean bean) {
        // This changes the passed bean, so after the call its pwd holds the encrypted text, and
        // saving the same bean again would encrypt that text a second time.
        bean.pwd = SqPwdAesUtil.aesEncrypt(bean.pwd, SqSdkCommonDataRam.getInstance().getAppKey());
        boolean success = SqFileUtil.saveObject(bean, FILE);
        SqLogUtil.i("CustomInfoBean : save result = " + success);
    }

    /**
     * The token stays unchanged when the key is absent, name and pwd are never touched, and
     * malformed JSON throws.
     */
    public static void fromJson(String json, CustomInfoBean bean) throws Exception {
        JSONObject jsonObj = new JSONObject(json);
        if (jsonObj.has("token")) {
            bean.token = jsonObj.getString("token");
        }
    }
}
