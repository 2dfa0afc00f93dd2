/*
 * Factory-style contract: implementers build and return a ready Android Dialog.
 */
package com.tornevel.ddl.interfaces;

import android.app.Dialog;

public interface IDialogManager {
    public Dialog createDialog();
}
