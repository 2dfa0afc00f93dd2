/*
 * Declares an empty Fragment with no view or behaviour of its own.
 */
package com.tornevel.ddl.fragment.life;

import android.support.v4.app.Fragment;

public class ShopFragment extends Fragment {

}
