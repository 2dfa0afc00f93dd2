package com.tornevel.ddl.interfaces;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public interface IJumpManager {
    public void jumpActivity(Class<? extends Activity> target);

    public void jumpActivity(Class<? extends Activity> target, Bundle bundle);

    /**
     * The int is set as the intent's flags; it is not the requestCode taken by
     * jumpActivityForResult.
     */
    public void jumpActivity(Class<? extends Activity> target, int flag);

    public void jumpActivity(Class<? extends Activity> target, Bundle bundle, int flag);

    public void jumpActivityForResult(Class<? extends Activity> target, int requestCode);

    public void jumpBack(View view);
}
