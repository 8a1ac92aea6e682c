package com.ijoysoft.adv.request;

/**
 * Stand-in for the maker's ad library request settings. No ad network is reachable here, so no
 * slot has an ad id and the gift pages are off.
 */
public class RequestBuilder {

    public static boolean isGiftEnabled() {
        return false;
    }

    public static int getAdIdCount(String slotKey) {
        return 0;
    }
}
