/*
 * Reads the "37wan_info" properties resource and copies its SDK version string and a debug flag
 * into an SqInfoBean, logging an error and returning null when the properties are null.
 */
package com.cyrelia.common.data.parser;

import com.sq.sdk.tool.util.SQContextWrapper;
import com.sq.sdk.tool.util.SqFileUtil;
import com.sq.sdk.tool.util.SqLogUtil;
import com.cyrelia.common.api.IProParser;
import com.cyrelia.common.data.bean.SqInfoBean;

import java.util.Properties;

public class SqInfoParser implements IProParser<SqInfoBean> {
    private final String FILE_NAME_SQ_WAN_INFO = "37wan_info";

    private final String KEY_SQ_INFO_SDKVERION = "sdkverion";
    private final String KEY_SQ_INFO_DEBUG = "debug";

    @Override
    public SqInfoBean parse() {
        return reflectBean(SqFileUtil.readProperties(SQContextWrapper.getApplicationContext(), FILE_NAME_SQ_WAN_INFO));
    }

    @Override
    public SqInfoBean reflectBean(Properties sqInfoProperties) {
        SqInfoBean sqInfoBean = null;
        if (sqInfoProperties != null) {
            sqInfoBean = new SqInfoBean();
            // Left null when the key is absent; the key is spelled "sdkverion" and must match the
            // file exactly.
            sqInfoBean.sdkVersion = sqInfoProperties.getProperty(KEY_SQ_INFO_SDKVERION);
            // True only for the exact string "1"; "true", " 1", "2" or an absent key all give
            // false, and unlike Integer.parseInt nothing here can throw.
            sqInfoBean.debug4cp = "1".equals(sqInfoProperties.getProperty(KEY_SQ_INFO_DEBUG));
        } else {
            SqLogUtil.e("prop配置文件为null");
        }
        return sqInfoBean;
    }

}
