// Stand-in for the Hippo ad SDK (an ad service that no registry serves): where a banner is shown.
package com.hippo.ads.bean;

public enum BannerPosition {
    TOP, BOTTOM
}
