/*
 * Persists a role's server, name, party, balance, level and time values to preferences and
 * rebuilds a RoleInfoBean from them. saveRoleInfoBean writes the strings and the ints as two
 * batches under short keys, and getRoleInfoBean reads the same keys back. Any key added to one
 * method must be added to the other.
 */
package com.cyrelia.common.data.disk;

import com.sq.sdk.tool.util.SpUtils;
import com.cyrelia.common.data.bean.RoleInfoBean;

import java.util.HashMap;

public class SpRoleInfoBean {

    private SpUtils mSpUtils;

    public SpRoleInfoBean() {
        mSpUtils = SpUtils.getInstance();
    }

    public void saveRoleInfoBean(RoleInfoBean bean) {
        HashMap<String, String> mStrings = new HashMap<>();
        mStrings.put("dsid", bean.getServerId());
        mStrings.put("dsname", bean.getServerName());
        mStrings.put("drid", bean.getRoleId());
        mStrings.put("drname", bean.getRoleName());
        mStrings.put("dpname", bean.getPartyName());
        mStrings.put("drbalance", bean.getRoleBalance());
        mSpUtils.putStrings("sq_prefs_sea", mStrings);

        HashMap<String, Integer> mValues = new HashMap<>();
        mValues.put("drlevel", bean.getRoleLevel());
        mValues.put("drlevelmtime", bean.getRoleLevelUpTime());
        mValues.put("drctime", bean.getRoleCreateTime());
        mValues.put("dviplevel", bean.getVipLevel());
        mSpUtils.putIntegers("sq_prefs_sea", mValues);
    }

    public RoleInfoBean getRoleInfoBean() {
        RoleInfoBean infoBean = new RoleInfoBean();
        // Missing strings come back as empty strings, not null.
        infoBean.setServerId(mSpUtils.getString("sq_prefs_sea", "dsid", ""));
        infoBean.setServerName(mSpUtils.getString("sq_prefs_sea", "dsname", ""));
        infoBean.setRoleId(mSpUtils.getString("sq_prefs_sea", "drid", ""));
        infoBean.setRoleName(mSpUtils.getString("sq_prefs_sea", "drname", ""));
        infoBean.setPartyName(mSpUtils.getString("sq_prefs_sea", "dpname", ""));
        infoBean.setRoleBalance(mSpUtils.getString("sq_prefs_sea", "drbalance", ""));
        // drlevel is the only value read without an explicit default, so its fallback is whatever
        // SpUtils.getInt returns.
        infoBean.setRoleLevel(mSpUtils.getInt("sq_prefs_sea", "drlevel"));
        infoBean.setRoleLevelUpTime(mSpUtils.getInt("sq_prefs_sea", "drlevelmtime", 0));
        infoBean.setRoleCreateTime(mSpUtils.getInt("sq_prefs_sea", "drctime", 0));
        infoBean.setVipLevel(mSpUtils.getInt("sq_prefs_sea", "dviplevel", 0));
        return infoBean;
    }
}
