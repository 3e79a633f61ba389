// Stand-in for the consent service's status.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN
}
