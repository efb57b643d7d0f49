package com.sq.sdk.tool;

public final class R {
    private R(){}
    /**
     * 字符串文件的资源id
     */
    public static final class string{
        public static final int app_name = 2131361831;

        private string(){}
    }
}
