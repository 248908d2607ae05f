/*
 * Keeps the game's most recent GameRoleInfo in one static field for the whole process. Every
 * getter reads that field when called, so a later setGameRoleInfo shows up at once.
 */
package com.quicksdk.apiadapter.qianchugame;

import android.text.TextUtils;

import com.quicksdk.entity.GameRoleInfo;

/**
 * The game's last role, as the plug-in reports it: "" for what is unknown, and a balance of "0"
 * when the game gives none.
 */
public class CheckGameRoleInfo {
    /**
     * null until the first non-null role is set; after that it is only ever replaced, never
     * cleared.
     */
    private static GameRoleInfo roleInfo;

    public static void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        // A null argument is ignored, so the previous role stays in place.
        if (gameRoleInfo != null) {
            roleInfo = gameRoleInfo;
        }
    }

    /**
     * Replaces null with "", so the getters never return null.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    public static String getServerID() {
        return roleInfo == null ? "" : text(roleInfo.getServerID());
    }

    public static String getServerName() {
        return roleInfo == null ? "" : text(roleInfo.getServerName());
    }

    public static String getGameRoleID() {
        return roleInfo == null ? "" : text(roleInfo.getGameRoleID());
    }

    public static String getGameRoleName() {
        return roleInfo == null ? "" : text(roleInfo.getGameRoleName());
    }

    public static String getGameRoleLevel() {
        return roleInfo == null ? "" : text(roleInfo.getGameRoleLevel());
    }

    public static String getGameBalance() {
        // Both null and empty become "0": "" gives "0", "120" stays "120".
        return roleInfo == null || TextUtils.isEmpty(roleInfo.getGameBalance()) ? "0" : roleInfo.getGameBalance();
    }

    public static String getVipLevel() {
        return roleInfo == null ? "" : text(roleInfo.getVipLevel());
    }

    public static String getPartyName() {
        return roleInfo == null ? "" : text(roleInfo.getPartyName());
    }
}
