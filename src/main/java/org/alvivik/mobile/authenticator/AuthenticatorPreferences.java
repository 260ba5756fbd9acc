package org.alvivik.mobile.authenticator;

import android.graphics.Color;

public class AuthenticatorPreferences {

    private static byte[] SALT = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00 };

    private static boolean USE_SETTING_RES_VALUE = true;

    private static int PATTERN_NUM_NODE_VERTICAL = 3;
    private static int PATTERN_NUM_NODE_HORIZONTAL = 3;
    private static int PATTERN_NUM_NODES = PATTERN_NUM_NODE_VERTICAL * PATTERN_NUM_NODE_HORIZONTAL;
    private static int PATTERN_NUM_NODES_NEED = 6;
    private static int PATTERN_MIN_NUM_NODES_NEED = 4;
    private static int PATTERN_NODE_IMG_RES_ID = R.drawable.pattern_default_node;
    private static int PATTERN_NODE_SIZE_RES_ID = R.dimen.node_size;
    private static int PATTERN_PATH_COLOR = Color.parseColor(AuthenticatorBuilder.decode(""));
    private static int PATTERN_PATH_WIDTH = 12;
    private static boolean PATTERN_PATH_VISIBLE = false;
    private static long PATTERN_PATH_VISIBLE_DELAY_MILLIS = 1000;
    private static boolean PATTERN_ERR_PATH_VISIBLE = false;
    private static int PATTERN_MAX_ERR_COUNT = 5;

    public static byte[] getSalt() {
        byte[] array = new byte[SALT.length];
        System.arraycopy(SALT, 0, array, 0, SALT.length);
        return array;
    }

    public static boolean isUseSettingResValue() {
        return USE_SETTING_RES_VALUE;
    }

    public static int getPatternNumNodes() {
        return PATTERN_NUM_NODES;
    }

    public static int getPatternNumNodesNeed() {
        return PATTERN_NUM_NODES_NEED;
    }

    public static int getPatternMinNumNodesNeed() {
        return PATTERN_MIN_NUM_NODES_NEED;
    }

    public static int getPatternNodeImgResId() {
        return PATTERN_NODE_IMG_RES_ID;
    }

    public static int getPatternNodeSizeResId() {
        return PATTERN_NODE_SIZE_RES_ID;
    }

    public static int getPatternPathColor() {
        return PATTERN_PATH_COLOR;
    }

    public static int getPatternPathWidth() {
        return PATTERN_PATH_WIDTH;
    }

    public static boolean isPatternPathVisible() {
        return PATTERN_PATH_VISIBLE;
    }

    public static boolean isPatternErrPathVisible() {
        return PATTERN_ERR_PATH_VISIBLE;
    }

    public static int getPatternNumNodeVertical() {
        return PATTERN_NUM_NODE_VERTICAL;
    }

    public static int getPatternNumNodeHorizontal() {
        return PATTERN_NUM_NODE_HORIZONTAL;
    }

    public static int getPatternMaxErrCount() {
        return PATTERN_MAX_ERR_COUNT;
    }

    public static long getPatternPathVisibleDelayMillis() {
        return PATTERN_PATH_VISIBLE_DELAY_MILLIS;
    }

    public static void setPatternMinNumNodesNeed(int val) {
        PATTERN_MIN_NUM_NODES_NEED = val;
    }

    public static void setSalt(byte[] salt) {
        SALT = new byte[salt.length];
        System.arraycopy(salt, 0, SALT, 0, salt.length);
    }

    public static void setUseSettingResValue(boolean useSettingResValue) {
        USE_SETTING_RES_VALUE = useSettingResValue;
    }

    public static void setPatternNumNode(int verticalNodes, int horizontalNodes) {
        PATTERN_NUM_NODE_VERTICAL = verticalNodes;
        PATTERN_NUM_NODE_HORIZONTAL = horizontalNodes;
        PATTERN_NUM_NODES = verticalNodes * horizontalNodes;
    }

    public static void setPatternNumNodesNeed(int patternNumNodeNeed) {
        PATTERN_NUM_NODES_NEED = patternNumNodeNeed;
    }

    public static void setPatternNodeAttributes(int resId, int dimenResId) {
        PATTERN_NODE_IMG_RES_ID = resId;
        PATTERN_NODE_SIZE_RES_ID = dimenResId;
    }

    public static void setPatternLineColor(int lineColor) {
        PATTERN_PATH_COLOR = lineColor;
    }

    public static void setPatternLineWidth(int lineWidth) {
        PATTERN_PATH_WIDTH = lineWidth;
    }

    public static void setPatternLineVisibility(boolean visible) {
        PATTERN_PATH_VISIBLE = visible;
    }

    public static void setPatternLineVisibleDelay(long millis) {
        PATTERN_PATH_VISIBLE_DELAY_MILLIS = millis;
    }

    public static void setPatternLineErrVisibility(boolean errVisible) {
        PATTERN_ERR_PATH_VISIBLE = errVisible;
    }

    public static void setPatternMaxErrCount(int patternMaxErrCount) {
        PATTERN_MAX_ERR_COUNT = patternMaxErrCount;
    }
}
