/*
 * Declares display, show, hide and dismiss operations for a dialog screen.
 */
package com.qc.qcloginsdk.dialog;

/**
 * 界面接口
 */
public interface IDialog {

    void display();

    void show();

    void hide();

    void dismiss();

}
