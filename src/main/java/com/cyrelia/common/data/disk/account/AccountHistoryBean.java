/*
 * Keeps parallel lists of account names and passwords, where index i of pwdList belongs to index i
 * of accountList. They are serialized to a file in the disk cache directory, with passwords passed
 * through SqPwdAesUtil using the app key from shared SDK data. load reads the object and decrypts
 * each non-empty password. save trims the lists, encrypts each non-empty password into a new list
 * and writes a new bean, so the caller's password list stays plaintext.
 */
package com.cyrelia.common.data.disk.account;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.data.external.SqSdkCommonDataRam;
import com.cyrelia.common.util.SqFileUtil;
import com.cyrelia.common.util.SqPwdAesUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountHistoryBean implements Serializable {
    /**
     * Keep this fixed, because a different serialVersionUID makes Java refuse to deserialize files
     * already written.
     */
    private static final long serialVersionUID = -6150056663264073783L;
    /**
     * The path is computed once when the class initializes, using the application context
     * available at that moment.
     */
    private static final String FILE =
            SqFileUtil.getDiskCacheDir(SQContextWrapper.getApplicationContext())
                    + File.separator + "37_account_history";

    private static final int MAX_NUM = 10;

    private List<String> accountList;
    private List<String> pwdList;

    public AccountHistoryBean() {
        accountList = new ArrayList<>();
        pwdList = new ArrayList<>();
    }

    public AccountHistoryBean(List<String> accountList, List<String> pwdList) {
        this.accountList = accountList;
        this.pwdList = pwdList;
    }

    public List<String> getAccountList() {
        return accountList;
    }

    public List<String> getPwdList() {
        return pwdList;
    }

    public static AccountHistoryBean load() {
        AccountHistoryBean bean = (AccountHistoryBean) SqFileUtil.readObject(SQContextWrapper.getApplicationContext(), FILE);
        if (bean != null && bean.pwdList != null) {
            String key = SqSdkCommonDataRam.getInstance().getAppKey();
            List<String> pwdList = new ArrayList<>(bean.pwdList.size());
            for (String pwd : bean.pwdList) {
                // Null and empty entries pass through as they are, so each password keeps its
                // index next to its account.
                if (pwd == null || pwd.isEmpty()) {
                    pwdList.add(pwd);
                    continue;
                }
                String plain = SqPwdAesUtil.aesDecrypt(pwd, key);
                // When decryption yields null or empty, the stored text is kept, so the entry is
                // never lost from the list.
                pwdList.add(plain == null || plain.isEmpty() ? pwd : plain);
            }
            bean.pwdList = pwdList;
        }
        return bean;
    }

    public static void save(AccountHistoryBean bean) {
        if (bean == null || bean.accountList == null || bean.pwdList == null) {
            return;
        }
        // Only one trailing entry is removed per save, from both lists to keep them aligned. An
        // 11-entry list becomes 10, but a 12-entry list becomes 11.
        if (bean.accountList.size() > MAX_NUM) {
            bean.accountList.remove(bean.accountList.size() - 1);
            bean.pwdList.remove(bean.pwdList.size() - 1);
        }

        SqLogUtil.i("[save_account_history] saveObject accountList " + bean.accountList.size());
        SqLogUtil.i("[save_account_history] saveObject pwdList " + bean.pwdList.size());

        String key = SqSdkCommonDataRam.getInstance().getAppKey();
        List<String> encryptedPwdList = new ArrayList<>(bean.pwdList.size());
        for (String pwd : bean.pwdList) {
            encryptedPwdList.add(pwd == null || pwd.isEmpty() ? pwd : SqPwdAesUtil.aesEncrypt(pwd, key));
        }
        // The new bean shares the caller's accountList and gets its own encrypted password list.
        SqFileUtil.saveObject(new AccountHistoryBean(bean.accountList, encryptedPwdList), FILE);
    }

}
