/*
 * Runs VideoFetchJob directly against a stub server. The Gson, Retrofit and gadget API client are
 * built by hand and set on the job's fields, with no application started. The test registers
 * itself on a private EventBus, so onFetched collects each VideoFetchedEvent the job posts. A
 * known id must yield one event and count as found in VideoStatusService. An unknown id must throw
 * ObjectNotFoundException, post nothing and count as not found. The stub server's URL goes into
 * the melrotia.server property before each test and is cleared after it.
 */
package jp.solveren.melrotia.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.devland.esperandro.Esperandro;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.melrotia.api.gadget.CachedGadgetApiClient;
import jp.solveren.melrotia.api.gadget.GadgetApiClient;
import jp.solveren.melrotia.api.gadget.UserGadgetApiClient;
import jp.solveren.melrotia.event.videostatus.VideoFetchedEvent;
import jp.solveren.melrotia.exception.ObjectNotFoundException;
import jp.solveren.melrotia.gson.typeadapter.DateTimeDeserializer;
import jp.solveren.melrotia.gson.typeadapter.GadgetApiStatusDeserializer;
import jp.solveren.melrotia.model.api.gadget.response.GadgetApiResponse;
import jp.solveren.melrotia.model.cache.VideoCache;
import jp.solveren.melrotia.model.local.DaoMaster;
import jp.solveren.melrotia.model.preference.UpdatePreference;
import jp.solveren.melrotia.service.VideoStatusService;
import jp.solveren.melrotia.util.ImageUtils;
import jp.solveren.melrotia.util.TokenUtils;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import api.EnvironmentSetting;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The old version's video fetch job against the stub server, wired as its ApplicationModule wires
 * the gadget client (the old Application is not started).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoFetchJobTest {
    private StubServer server;
    /**
     * Holds every event posted during the test; the final count of 1 shows that the failing run
     * added none.
     */
    private final List<VideoFetchedEvent> fetched = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        System.setProperty("melrotia.server", server.url());
    }

    @After
    public void stop() {
        System.clearProperty("melrotia.server");
        server.stop();
    }

    /**
     * Subscribe makes this a receiver once the test registers itself on the bus. Under the
     * library's default thread mode it runs on the posting thread.
     */
    @Subscribe
    public void onFetched(VideoFetchedEvent event) {
        fetched.add(event);
    }

    @Test
    public void fetchPostsTheVideoAndAMissingOneIsMarkedNotFound() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        // The status-code and DateTime deserializers let Gson read the gadget responses. This one
        // instance is shared by the converter, the client and the status service.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(GadgetApiResponse.StatusCode.class, new GadgetApiStatusDeserializer())
                .registerTypeAdapter(DateTime.class, new DateTimeDeserializer())
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .client(new OkHttpClient())
                .baseUrl(EnvironmentSetting.route("https://api.gadget.solveren.jp/"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        EventBus eventBus = new EventBus();
        eventBus.register(this);
        // The status service gets the same bus and Gson as the client, so the found and not-found
        // marks checked at the end come from the job's runs.
        VideoStatusService statusService = new VideoStatusService(context, eventBus, gson);
        CachedGadgetApiClient client = new CachedGadgetApiClient(eventBus, retrofit.create(GadgetApiClient.class), gson,
                new VideoCache(), statusService, Esperandro.getPreferences(UpdatePreference.class, context),
                retrofit.create(UserGadgetApiClient.class), context);
        // TokenUtils takes a user login DAO from a fresh greenDAO session on a database opened
        // with a null name, which is in-memory.
        TokenUtils tokenUtils = new TokenUtils(context, null,
                new DaoMaster(new DaoMaster.DevOpenHelper(context, null).getWritableDb()).newSession().getUserLoginDao(), eventBus);

        run(client, tokenUtils, eventBus, context, "sm1001");
        assertEquals("sm1001", fetched.get(0).getVideo().getId());
        assertFalse(fetched.get(0).getVideo().getTitle().isEmpty());

        // The second run must throw; fail() is reached only if it returns normally.
        try {
            run(client, tokenUtils, eventBus, context, "sm999999");
            fail();
        } catch (ObjectNotFoundException expected) {
            // The main looper is idled after the throw, so any event the job queued for the main
            // thread is delivered before the count is checked.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, fetched.size());
        assertFalse(statusService.isVideoFound("sm999999"));
        assertTrue(statusService.isVideoFound("sm1001"));
    }

    private void run(CachedGadgetApiClient client, TokenUtils tokenUtils, EventBus eventBus, Context context,
                     String videoId) throws Throwable {
        // Saves a 1x1 bitmap as the thumbnail of the id before each run.
        ImageUtils.saveThumbnail(context, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), videoId);
        // Dependencies are set on the job's fields directly, and onRun runs on the test thread, so
        // any exception it throws reaches the caller.
        VideoFetchJob job = new VideoFetchJob(videoId);
        job.apiClient = client;
        job.tokenUtils = tokenUtils;
        job.context = context;
        job.eventBus = eventBus;
        job.onRun();
    }
}
