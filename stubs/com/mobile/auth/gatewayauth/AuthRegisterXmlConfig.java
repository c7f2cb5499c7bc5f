/* Stand-in for the Aliyun one-key login SDK's custom-layout config (com.mobile.auth.gatewayauth); no page is shown. */
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {

    public static class Builder {

        /**
         * Layout and delegate are dropped, so onViewCreated never runs. The SDK calls it with the
         * inflated layout when its login page opens.
         */
        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig();
        }
    }
}
