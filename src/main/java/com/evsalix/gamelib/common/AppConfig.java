package com.evsalix.gamelib.common;

/**
 * Keys of the customer-service QQ groups. Placeholders: the real
 * keys are the maker's and are not in the tree.
 */
public class AppConfig {
    public static final String QQ_GROUP_KEY_1 = "qq_group_key_1_placeholder";
    public static final String QQ_GROUP_KEY_2 = "qq_group_key_2_placeholder";
    public static final String QQ_GROUP_KEY_3 = "qq_group_key_3_placeholder";
    public static final String QQ_GROUP_KEY_4 = "qq_group_key_4_placeholder";
    public static final String QQ_GROUP_KEY_5 = "qq_group_key_5_placeholder";
}
