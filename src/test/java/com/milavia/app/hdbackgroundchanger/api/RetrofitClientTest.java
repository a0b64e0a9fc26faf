/*
 * Builds the app's ApiService through RetrofitClient with the webservice base URL, fetches the
 * settings for the app's package synchronously, and checks that the body equals, as parsed JSON,
 * the settings file kept under stubs/server/data/settings for that package.
 */
package com.milavia.app.hdbackgroundchanger.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import okhttp3.ResponseBody;
import stubserver.BackendServer;

/** The app's client reaches the backend as StartActivity does and gets the settings kept for its package. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    @Test
    public void appSettingsComeFromTheBackend() throws Exception {
        BackendServer.ensureStarted();
        ApiService api = RetrofitClient.createService(ApiService.class, "http://appservice.example/webservice/");

        // execute runs the call on the test thread, so no looper idling is needed.
        Response<ResponseBody> response = api.getAppSettings("com.milavia.app.hdbackgroundchanger").execute();

        assertTrue(response.isSuccessful());
        JsonObject settings = JsonParser.parseString(response.body().string()).getAsJsonObject();
        String kept = new String(Files.readAllBytes(Paths.get("stubs/server/data/settings/com.milavia.app.hdbackgroundchanger.json")), StandardCharsets.UTF_8);
        // Comparing parsed JSON elements ignores key order and whitespace, so the body need not
        // match the file byte for byte.
        assertEquals(JsonParser.parseString(kept), settings);
        assertEquals(1, settings.get("isPortraitFramesEnabled").getAsInt());
    }
}
