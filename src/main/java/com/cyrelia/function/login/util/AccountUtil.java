/*
 * Checks account names and passwords against the login rules before they are used.
 */
package com.cyrelia.function.login.util;

import com.sq.sdk.tool.util.SqStringUtil;

import java.util.regex.Pattern;

public class AccountUtil {

    /**
     * Prefixes are matched case-sensitively by startsWith, so "tw_01" is rejected but "TW_01"
     * passes.
     */
    private static final String[] EXT_STR_NAME = {"tw", "hk", "mc"};

    /**
     * 判断账号是否合法
     * <p>
     * 4-20 位字母、数字或下划线，不能是纯数字，且不能以港澳台前缀开头
     *
     * @param accountName 账号
     * @return true: 合法
     * false: 不合法
     */
    public static boolean isValidAccountName(String accountName) {
        if (SqStringUtil.isNull(accountName)) {
            return false;
        }

        // Checks length and character set only. For example "ab_1" passes here, while "ab-1" and
        // "abc" fail.
        String regex = "^[a-zA-Z0-9\\_]{4,20}$";

        if (!Pattern.compile(regex).matcher(accountName).matches()) {
            return false;
        }

        // 排除纯数字
        if (SqStringUtil.isNumeric(accountName)) {
            return false;
        }

        for (int i = 0; i < EXT_STR_NAME.length; i++) {
            if (accountName.startsWith(EXT_STR_NAME[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断密码是否合法
     *
     * @param pwd 密码
     * @return 非空即合法
     */
    public static boolean isValidPwd(String pwd) {
        // Only emptiness is checked; no length or character rule is applied.
        if (SqStringUtil.isNull(pwd)) {
            return false;
        }
        return true;
    }
}
