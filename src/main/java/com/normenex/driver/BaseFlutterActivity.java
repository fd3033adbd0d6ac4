/*
 * On destroy, runs s().j().f() when s() is non-null, before the superclass teardown.
 */
package com.normenex.driver;

import d.a.a.a.e_2;

public class BaseFlutterActivity extends e_2 {

    @Override
    protected void onDestroy() {
        if (s() != null) {
            s().j().f();
        }
        super.onDestroy();
    }
}
