package com.cyrelia.common.data.bean;

/**
 * The game's ids from the multiconfig asset that requests send: partner (pid), game id (gid) and
 * refer.
 */
public class SqWanConfigBean {

    private final String mPartner;
    private final String mGameId;
    private final String mRefer;

    public SqWanConfigBean(MultiConfigBean multiConfigBean) {
        mPartner = multiConfigBean.merchantId;
        mGameId = multiConfigBean.gameId;
        mRefer = multiConfigBean.refer;
    }

    public String getPartner() {
        return mPartner;
    }

    public String getGameId() {
        return mGameId;
    }

    public String getRefer() {
        return mRefer;
    }
}
