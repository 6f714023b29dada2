// Stand-in for the Hippo ad SDK (an ad service that no registry serves): the answer to init.
package com.hippo.ads.listener;

public interface IHippoSDKInitListener {

    void onFailure(int error, String message);

    void onSuccess();
}
