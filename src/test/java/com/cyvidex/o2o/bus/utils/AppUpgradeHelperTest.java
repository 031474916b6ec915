package com.cyvidex.o2o.bus.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvidex.o2o.bus.BuildConfig;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.BizServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade check MainActivity runs at start (AppUpgradeHelper.check(0)). */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeHelperTest {

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Serves the data file with the given newest version_code. */
    private JSONObject serveVersion(int versionCode) throws Exception {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/data/biz-data.json")),
                StandardCharsets.UTF_8));
        data.getJSONObject("version").put("version_code", versionCode);
        Path file = Files.createTempFile("biz-data", ".json");
        file.toFile().deleteOnExit();
        TestSupport.server = BizServer.start(0, Files.write(file, data.toJSONString().getBytes(StandardCharsets.UTF_8)));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(TestSupport.server.port()));
        return data.getJSONObject("version");
    }

    private static boolean isUpgradeDialog(Dialog dialog) {
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog);
    }

    @Test
    public void onlyANewerVersionIsOfferedAndConfirmOpensDownload() throws Exception {
        serveVersion(BuildConfig.VERSION_CODE);
        TestSupport.login("haowei", "123456");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(isUpgradeDialog(dialog));
        }
        TestSupport.stopServer();

        JSONObject version = serveVersion(BuildConfig.VERSION_CODE + 1);
        MainActivity main = TestSupport.login("haowei", "123456");
        TestSupport.waitUntil(() -> isUpgradeDialog(ShadowAlertDialog.getLatestAlertDialog()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 " + version.getString("version_name"), shadowOf(dialog).getTitle().toString());
        assertEquals(version.getString("upgrade_info"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(version.getString("download_url"), view.getDataString());
    }
}
