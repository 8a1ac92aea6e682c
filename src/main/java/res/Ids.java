/*
 * Names the generated view ids once; callers use these constants, so a renamed id resource fails
 * to compile only in this class.
 */
package res;

import tool.audio.bassbooster.equalizer.R;

/**
 * Views of the rate dialog and of its gift block.
 */
public class Ids {
    /**
     * Values come from the generated R class, so they can change between builds and should not be
     * stored.
     */
    public static final int rateRoot = R.id.rate_root;
    public static final int rateLabel = R.id.rate_label;
    public static final int rateTitle = R.id.rate_title;
    public static final int rateMessage = R.id.rate_message;
    public static final int ratePositive = R.id.rate_positive;
    public static final int rateNegative = R.id.rate_negative;
    public static final int giftStub = R.id.gift_stub;
    public static final int giftContainer = R.id.gift_container;
    public static final int giftIcon = R.id.gift_icon;
    public static final int giftTitle = R.id.gift_title;
    public static final int giftDescription = R.id.gift_description;
    public static final int giftAction = R.id.gift_action;
}
