package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request, which no registry here serves. It carries nothing.
 */
public final class AdRequest {

    public static final class Builder {

        /**
         * The agent is dropped here. The real builder keeps it in the request.
         */
        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
