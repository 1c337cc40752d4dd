// Stand-in for the Play Services ads RequestConfiguration and its Builder (no registry serves
// them): test devices and the child-directed tag.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.List;

/**
 * Builds and holds the test device ids and child-directed tag but exposes no getters, unlike the
 * SDK's RequestConfiguration, which offers getTestDeviceIds and getTagForChildDirectedTreatment.
 */
public final class RequestConfiguration {

    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    private final List<String> testDeviceIds;
    private final int tagForChildDirectedTreatment;

    private RequestConfiguration(List<String> testDeviceIds, int tagForChildDirectedTreatment) {
        this.testDeviceIds = testDeviceIds;
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
    }

    public static final class Builder {

        private List<String> testDeviceIds = Collections.emptyList();
        private int tagForChildDirectedTreatment = -1;

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public Builder setTagForChildDirectedTreatment(int tagForChildDirectedTreatment) {
            this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds, tagForChildDirectedTreatment);
        }
    }
}
