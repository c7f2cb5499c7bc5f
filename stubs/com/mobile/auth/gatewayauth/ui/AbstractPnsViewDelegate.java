/* Stand-in for the Aliyun one-key login SDK's custom-view delegate (com.mobile.auth.gatewayauth.ui). */
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
