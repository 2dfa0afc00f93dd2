/*
 * Shows a toast from a string resource id or literal text, and cancels it.
 */
package com.tornevel.ddl.interfaces;

public interface IToastManager {
    public void show(int resId);

    public void show(String content);

    public void cancelToast();
}
