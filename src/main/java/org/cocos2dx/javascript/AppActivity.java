package org.cocos2dx.javascript;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The activity Android launches: hands itself to HippoAdManager, initialises Umeng, and passes on
 * resume, pause and the READ_PHONE_STATE answer.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init: the analytics calls send their events with this application context.
        HippoAdManager.setContext(this);
        Umeng.appContext = getApplicationContext();
        // With appkey and channel empty, Umeng reads UMENG_APPKEY and UMENG_CHANNEL from the manifest
        UMConfigure.init(this, Umeng.appkey, Umeng.channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        // Set only once init has returned; with isInit false the analytics calls send nothing.
        Umeng.isInit = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        HippoAdManager.onAppResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HippoAdManager.onAppPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any answer to this request starts the SDK, because grantResults is not looked at, so a
        // refusal starts it too.
        if (requestCode == HippoAdManager.READ_PHONE_STATE) {
            HippoAdManager.initHippoSDK();
        }
    }
}
