package com.cyrelia.common.data.bean;

/**
 * The platform activation answer: "api" URLs and "d" float configs as raw JSON text, and the
 * update block.
 */
public class SqPlatformActivationBean {

    public String urls;
    public String customerFloatConfigs;
    public SqUpdateConfigBean updateConfigBean;

    @Override
    public String toString() {
        return "SqPlatformActivationBean{urls=" + urls + ", customerFloatConfigs=" + customerFloatConfigs
                + ", updateConfigBean=" + updateConfigBean + "}";
    }
}
