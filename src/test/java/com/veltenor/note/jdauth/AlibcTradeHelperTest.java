/*
 * Checks that AlibcTradeHelper.buildTaokeParams takes its values from the tb part of the config
 * held by PlatformConfigHolder. One test sets a parsed config directly. The other stores a variant
 * under the global preferences key platform_config, then sets null, and expects the stored values
 * to be used.
 */
package com.veltenor.note.jdauth;

import static org.junit.Assert.assertEquals;

import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.ui.flower.bean.PlatformConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop keys the server sends at start (SplashPresenter) are the ones a Taobao page is opened with. */
@RunWith(RobolectricTestRunner.class)
public class AlibcTradeHelperTest {
    /**
     * Every tb value ends in 1, so the fallback test's replace can turn each one into a distinct
     * value ending in 2. The jd part is parsed but never checked.
     */
    private static final String CONFIG = "{\"tb\":{\"app_key\":\"K1\",\"adzone_id\":\"A1\",\"pid\":\"P1\",\"sub_pid\":\"S1\",\"union_id\":\"U1\"},"
            + "\"jd\":{\"app_key\":\"JK\",\"app_secret\":\"JS\",\"tag_id\":\"JT\"}}";

    @Before
    public void setUp() {
        // QnApplication.onCreate does this at start.
        AppUtils.init(RuntimeEnvironment.getApplication());
    }

    private static void assertTaoke(String adzone, String pid, String union, String subPid, String appKey) {
        AlibcTaokeParams params = AlibcTradeHelper.buildTaokeParams();
        assertEquals(adzone, params.adzoneid);
        assertEquals(pid, params.pid);
        assertEquals(union, params.unionId);
        assertEquals(subPid, params.subPid);
        assertEquals(appKey, params.extraParams.get("taokeAppkey"));
    }

    @Test
    public void serverConfigReachesTheTaokeParams() {
        PlatformConfigHolder.setConfig(JsonUtils.fromJson(CONFIG, PlatformConfig.class));

        assertTaoke("A1", "P1", "U1", "S1", "K1");
    }

    @Test
    public void failedRefreshFallsBackToTheStoredConfig() {
        // Replacing a 1 followed by a quote changes only the tb values, giving A2, P2, U2, S2 and
        // K2. JK, JS and JT have no 1 and stay the same.
        SpUtils.getInstance("global").putString("platform_config", CONFIG.replace("1\"", "2\""));

        PlatformConfigHolder.setConfig(null);

        assertTaoke("A2", "P2", "U2", "S2", "K2");
    }
}
