/*
 * Checks Umeng.eventCount and Umeng.eventValue against a static mock of MobclickAgent. Before each
 * test, an AppActivity is built so Umeng is initialised and holds the application context, as at
 * launch.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertThrows;
import static org.mockito.Mockito.mockStatic;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The analytics jobs, with Umeng initialised by the activity as at start-up. */
@RunWith(RobolectricTestRunner.class)
public class UmengTest {

    private Context app;

    @Before
    public void start() {
        // AppActivity stores this same application context in Umeng.appContext, so the verified
        // calls match on it.
        app = Robolectric.buildActivity(AppActivity.class).setup().get().getApplicationContext();
    }

    @Test
    public void eventCountSendsValuesAsStringsOrAPlainEvent() throws JSONException {
        try (MockedStatic<MobclickAgent> umeng = mockStatic(MobclickAgent.class)) {
            Umeng.eventCount("level_end", "{\"level\":3,\"mode\":\"hard\"}");
            Umeng.eventCount("app_open", "");
            // The JSON number 3 is expected as the string "3".
            umeng.verify(() -> MobclickAgent.onEvent(app, "level_end", Map.of("level", "3", "mode", "hard")));
            // An empty message is expected to send the event without a map.
            umeng.verify(() -> MobclickAgent.onEvent(app, "app_open"));
        }
    }

    @Test
    public void eventValueSendsTheValueAndNothingForAnEmptyMessage() throws JSONException {
        try (MockedStatic<MobclickAgent> umeng = mockStatic(MobclickAgent.class)) {
            Umeng.eventValue("coins", "{\"source\":\"shop\"}", 100);
            // An empty message sends nothing at all, as verifyNoMoreInteractions confirms.
            Umeng.eventValue("coins", "", 5);
            umeng.verify(() -> MobclickAgent.onEventValue(app, "coins", Map.of("source", "shop"), 100));
            umeng.verifyNoMoreInteractions();
        }
    }

    @Test
    public void malformedJsonThrowsAndNothingIsSentBeforeInit() throws JSONException {
        try (MockedStatic<MobclickAgent> umeng = mockStatic(MobclickAgent.class)) {
            // Malformed JSON reaches the caller as JSONException.
            assertThrows(JSONException.class, () -> Umeng.eventCount("level_end", "{level"));
            // With the static flag cleared, every call must be dropped; finally restores it even
            // if a call throws.
            Umeng.isInit = false;
            try {
                Umeng.eventCount("level_end", "{\"level\":3}");
                Umeng.eventCount("app_open", "");
                Umeng.eventValue("coins", "{\"source\":\"shop\"}", 100);
            } finally {
                Umeng.isInit = true;
            }
            umeng.verifyNoInteractions();
        }
    }
}
