/*
 * Tests the sandbox info collectors, which store values in ValueGroups under Chinese labels.
 * AppInfoCollector reports name, package, version, channel, signature MD5 and targetSdkVersion;
 * SdkInfoCollector reports components, device id and settings. Settings are injected with
 * setSetting before the collectors read them. Where a test needs a collector built under its own
 * settings, it bypasses instance() and calls the constructor by reflection. Outside the sandbox,
 * addEntry leaves entries empty, and a repeated key adds no new group.
 */
package com.ss.union.game.sdk.detection.info;

import static com.ss.union.game.sdk.SdkTestSupport.setSetting;
import static com.ss.union.game.sdk.SdkTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.ss.union.game.sdk.core.applog.AppLogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class InfoCollectorTest {

    @Test
    public void inSandboxEachEntryCarriesWhatItsSourceGives() throws Exception {
        Application game = startGame();
        PackageInfo info = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        info.versionName = "2.3.1";
        // The signature from the hex text "0102" holds the bytes 1 and 2, so the expected MD5 is
        // the digest of those two bytes as 32 lowercase hex digits, zero-padded by %032x.
        info.signatures = new Signature[]{new Signature("0102")};
        setSetting("normalized_id", "n-1");
        setSetting("login_type", "popup");
        setSetting("mobile_app_id", "m-1");
        setSetting("pay_key", "pk");

        AppInfoCollector app = AppInfoCollector.instance();
        assertEquals("测试游戏", app.findEntry("游戏名称").firstValue());
        assertEquals(game.getPackageName(), app.findEntry("游戏包名").firstValue());
        assertEquals("2.3.1", app.findEntry("游戏版本").firstValue());
        assertEquals("vapp", app.findEntry("渠道").firstValue());
        byte[] md5 = MessageDigest.getInstance("MD5").digest(new byte[]{1, 2});
        assertEquals(String.format("%032x", new BigInteger(1, md5)), app.findEntry("MD5").firstValue());
        assertEquals(String.valueOf(game.getApplicationInfo().targetSdkVersion),
                app.findEntry("targetSdkVersion").firstValue());
        // Each group becomes an object mapping its key to an array of values, and the game-name
        // group comes first.
        assertEquals("{\"游戏名称\":[\"测试游戏\"]}", ValueGroup.toJsonArray(app.getEntries()).getJSONObject(0).toString());

        SdkInfoCollector sdk = SdkInfoCollector.instance();
        // Only the first three characters are compared, so these entries may carry more text after
        // "已接入".
        assertEquals("已接入", sdk.findEntry("支付组件").firstValue().substring(0, 3));
        assertEquals("已接入", sdk.findEntry("账号组件").firstValue().substring(0, 3));
        // Components not included yield no entry at all (null), not an empty one.
        assertNull(sdk.findEntry("广告组件"));
        assertNull(sdk.findEntry("买断制组件"));
        assertEquals("n-1", sdk.findEntry("归一化id").firstValue());
        assertEquals(AppLogManager.getInstance().getDid(), sdk.findEntry("设备ID").firstValue());
        assertEquals("真机环境", sdk.findEntry("运行环境").firstValue());
        assertEquals("有账号-弹窗", sdk.findEntry("当前登录类型").firstValue());
        assertEquals("是", sdk.findEntry("cp是否允许游客登录").firstValue());
        assertEquals("m-1", sdk.findEntry("移动appId").firstValue());
        // Both keys are unset here, yet one gives "未设置" and the other an empty string.
        assertEquals("未设置", sdk.findEntry("联通appKey").firstValue());
        assertEquals("", sdk.findEntry("电信appSecret").firstValue());
        assertEquals("pk", sdk.findEntry("支付pay_key").firstValue());
    }

    @Test
    public void outsideSandboxNothingIsCollectedOrAdded() throws Exception {
        startGame();
        setSetting("sandbox", false);
        // callConstructor skips instance() so the collector is built after sandbox is set to
        // false.
        AppInfoCollector app = ReflectionHelpers.callConstructor(AppInfoCollector.class);
        app.addEntry("渠道", "vapp");
        assertTrue(app.getEntries().isEmpty());
        SdkInfoCollector sdk = ReflectionHelpers.callConstructor(SdkInfoCollector.class);
        sdk.addEntry("渠道", "vapp");
        assertTrue(sdk.getEntries().isEmpty());
    }

    @Test
    public void aRepeatedKeyKeepsOneGroupOfDistinctValuesInOrder() throws Exception {
        startGame();
        SdkInfoCollector sdk = ReflectionHelpers.callConstructor(SdkInfoCollector.class);
        int groups = sdk.getEntries().size();
        sdk.addEntry("渠道", "vapp");
        // Adding vapp, huawei, vapp raises the group count by one and keeps distinct values in
        // first-seen order: vapp, huawei.
        sdk.addEntry("渠道", "huawei");
        sdk.addEntry("渠道", "vapp");
        assertEquals(groups + 1, sdk.getEntries().size());
        assertEquals("{\"渠道\":[\"vapp\",\"huawei\"]}", sdk.findEntry("渠道").toJson().toString());
        // A group with no values gives an empty string from firstValue.
        assertEquals("", new ValueGroup("渠道").firstValue());
    }
}
