/*
 * Plain holder for an SDK version string and a boolean flag.
 */
package com.cyrelia.common.data.bean;

public class SqInfoBean {

    public String sdkVersion;

    public boolean debug4cp;
}
