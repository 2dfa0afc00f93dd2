package com.tornevel.ddl.interfaces;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public interface IJumpManager {
    public void jumpActivity(Class<? extends Activity> target);

    public void jumpActivity(Class<? extends Activity> target, Bundle bundle);

    /**
     * This int is named resultCode, which differs from the requestCode taken by
     * jumpActivityForResult.
     */
    public void jumpActivity(Class<? extends Activity> target, int resultCode);

    public void jumpActivity(Class<? extends Activity> target, Bundle bundle, int resultCode);

    public void jumpActivityForResult(Class<? extends Activity> target, int requestCode);

    public void jumpBack(View context);
}
