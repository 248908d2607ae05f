/*
 * Process-wide holder for the menu settings and for a flag that records whether they were already
 * pulled from the server. Callers set both values, and the getters read them back.
 */
package com.qc.qcsmallsdk.coupon;

public class MenuManager {
    private static volatile MenuManager menuManager = null;
    private MenuEntity menuEntity;
    private boolean hasPullFromServer ;
    public static MenuManager getInstance() {

        if (menuManager == null) {
            synchronized (CouponService.class) {
                if (menuManager == null) {
                    menuManager = new MenuManager();
                }
            }
        }
        return menuManager;
    }

    /**
     * Never returns null. If no entity has been set, or null was set, it creates and keeps a
     * default MenuEntity whose coupon is false.
     */
    public MenuEntity getMenuEntity() {
        if (menuEntity == null) {
            menuEntity = new MenuEntity();
        }
        return menuEntity;
    }

    public void setMenuEntity(MenuEntity menuEntity) {
        this.menuEntity = menuEntity;
    }

    public boolean isHasPullFromServer() {
        return hasPullFromServer;
    }

    public void setHasPullFromServer(boolean hasPullFromServer) {
        this.hasPullFromServer = hasPullFromServer;
    }
}
