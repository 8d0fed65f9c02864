/*
 * Builds the app's shared objects: a locale-wrapped Context, Gson parsers, OkHttp clients that
 * differ by interceptor, redirect and timeout settings, Retrofit API interfaces, Esperandro
 * preference objects, the greenDAO database chain, Picasso, an EventBus and one JobManager per
 * background job type. Most methods are plain factories whose parameters are results of other
 * methods here. Context feeds the preference objects; clients and endpoint strings feed the
 * Retrofit factories; and the open helper leads to DaoMaster, then DaoSession, then the DAOs. The
 * only state held is the application instance and one job logger shared by every JobManager.
 */
package jp.solveren.melrotia.di.module;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import api.EnvironmentSetting;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import de.devland.esperandro.Esperandro;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import jp.solveren.melrotia.MelroTia;
import jp.solveren.melrotia.MelroTiaContextWrapper;
import jp.solveren.melrotia.api.AdvertApiRequestInterceptor;
import jp.solveren.melrotia.api.ApiRequestInterceptor;
import jp.solveren.melrotia.api.NicoBusApiRequestInterceptor;
import jp.solveren.melrotia.api.NicosidRequestInterceptor;
import jp.solveren.melrotia.api.PublicApiClient;
import jp.solveren.melrotia.api.RecommendApiRequestInterceptor;
import jp.solveren.melrotia.api.advert.AdvertApiClient;
import jp.solveren.melrotia.api.flapi.FlApiClient;
import jp.solveren.melrotia.api.gadget.GadgetApiClient;
import jp.solveren.melrotia.api.gadget.UserGadgetApiClient;
import jp.solveren.melrotia.api.guestMyList.GuestMyListApiClient;
import jp.solveren.melrotia.api.login.LoginApiClient;
import jp.solveren.melrotia.api.melrotia.MelroTiaApiClient;
import jp.solveren.melrotia.api.nicobus.NicoBusApiClient;
import jp.solveren.melrotia.api.evnotec.EvnoTecApiClient;
import jp.solveren.melrotia.api.playlistEdit.PlayListEditApiClient;
import jp.solveren.melrotia.api.recommend.RecommendApiClient;
import jp.solveren.melrotia.api.search.SuggestionApiClient;
import jp.solveren.melrotia.di.AppComponent;
import jp.solveren.melrotia.gson.typeadapter.DateTimeDeserializer;
import jp.solveren.melrotia.gson.typeadapter.DateTimeSerializer;
import jp.solveren.melrotia.gson.typeadapter.GadgetApiStatusDeserializer;
import jp.solveren.melrotia.job.LaunchJob;
import jp.solveren.melrotia.job.MusicCacheJob;
import jp.solveren.melrotia.job.MylistImportJob;
import jp.solveren.melrotia.job.MylistJob;
import jp.solveren.melrotia.job.RecordJob;
import jp.solveren.melrotia.job.ThumbnailCacheJob;
import jp.solveren.melrotia.job.VideoFetchJob;
import jp.solveren.melrotia.job.WatchEventLogJob;
import jp.solveren.melrotia.model.api.gadget.request.Nicosid;
import jp.solveren.melrotia.model.api.gadget.response.GadgetApiResponse;
import jp.solveren.melrotia.model.local.DaoMaster;
import jp.solveren.melrotia.model.local.DaoSession;
import jp.solveren.melrotia.model.local.MusicDao;
import jp.solveren.melrotia.model.local.PlayHistoryDao;
import jp.solveren.melrotia.model.local.PlaylistDao;
import jp.solveren.melrotia.model.local.SearchHistoryDao;
import jp.solveren.melrotia.model.local.UserLoginDao;
import jp.solveren.melrotia.model.preference.DataPreference;
import jp.solveren.melrotia.model.preference.FeaturePreference;
import jp.solveren.melrotia.model.preference.LocalePreference;
import jp.solveren.melrotia.model.preference.MigratePreference;
import jp.solveren.melrotia.model.preference.NicosidPreference;
import jp.solveren.melrotia.model.preference.PlaylistPreference;
import jp.solveren.melrotia.model.preference.SearchConditionPreference;
import jp.solveren.melrotia.model.preference.UpdatePreference;
import jp.solveren.melrotia.model.preference.UuidPreference;
import jp.solveren.melrotia.service.LaunchWatchService;
import jp.solveren.melrotia.util.NetworkManager;
import jp.solveren.melrotia.util.TokenUtils;
import jp.solveren.melrotia.util.db.MigrateV1ToV2;
import jp.solveren.melrotia.util.db.MigrateV2ToV3;
import jp.solveren.melrotia.util.db.MigrateV3ToV4;
import jp.solveren.melrotia.util.db.MigrateV4ToV5;

import lombok.NonNull;

import mortar.dagger2support.DaggerService;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.greendao.database.Database;
import org.joda.time.DateTime;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import rx.schedulers.Schedulers;

/**
 * None of these methods keeps what it builds, so whether a result is shared depends on whoever
 * calls the method.
 */
public class ApplicationModule {
    /**
     * No Lombok-generated constructor or setter exists in this class, so this annotation adds no
     * check of its own. The no-argument constructor leaves the field null, and application() and
     * context() then need the other constructor.
     */
    @NonNull
    private MelroTia application;

    public ApplicationModule(@NonNull MelroTia application) {
        this.application = application;
    }

    /**
     * Leaves application null. On a module built this way, only methods that receive their Context
     * or application as a parameter can produce a result.
     */
    public ApplicationModule() {}

    public MelroTia application() {
        return application;
    }

    /**
     * Picks the locale to wrap the application with: the saved language and country when both are
     * present, otherwise the device's current primary locale.
     */
    public Context context() {
        LocalePreference preference = localePreference(application);
        Locale locale;
        // TextUtils.isEmpty is true for null as well as "". A saved language of "ja" with no saved
        // country therefore falls back to the system locale rather than building a language-only
        // Locale.
        if (TextUtils.isEmpty(preference.language()) || TextUtils.isEmpty(preference.country())) {
            // From API 24 the configuration holds a locale list whose first entry is the primary
            // one; older releases expose only the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = application.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = application.getResources().getConfiguration().locale;
            }
        } else {
            // For example, saved language "ja" and country "JP" give the locale ja_JP, whatever
            // the device is set to.
            locale = new Locale(preference.language(), preference.country());
        }
        // Callers receive whatever MelroTiaContextWrapper.wrap returns for the application and the
        // chosen locale, not the bare application.
        return MelroTiaContextWrapper.wrap(application, locale);
    }

    /**
     * Esperandro supplies an implementation of the LocalePreference interface backed by Android
     * shared preferences for the given context. context() passes the application itself here, not
     * a wrapped context.
     */
    public LocalePreference localePreference(Context context) {
        return Esperandro.getPreferences(LocalePreference.class, context);
    }

    /**
     * API時(時刻が入る場合のもの)の時刻用のパーサ
     */
    public Gson gson() {
        return new GsonBuilder()
                .registerTypeAdapter(GadgetApiResponse.StatusCode.class, new GadgetApiStatusDeserializer())
                .registerTypeAdapter(DateTime.class, new DateTimeSerializer())
                .registerTypeAdapter(DateTime.class, new DateTimeDeserializer())
                .disableHtmlEscaping()
                .create();
    }

    /**
     * flapi時(全てのアンダーバーが入る場合のもの)のパーサ
     */
    public Gson gsonForFlApiClient() {
        // With LOWER_CASE_WITH_UNDERSCORES, a Java field named videoId is matched to the JSON key
        // video_id. This parser carries none of the adapters registered in gson().
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .disableHtmlEscaping()
                .create();
    }

    /**
     * Level NONE makes the interceptor pass every request and response through without logging
     * anything. Every client that adds it therefore stays silent unless this level changes.
     */
    private HttpLoggingInterceptor createHttpLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        return logging;
    }

    /**
     * ApiRequestInterceptor is a network interceptor, so OkHttp runs it on each request actually
     * sent, including each hop of a followed redirect. The logging interceptor is an application
     * interceptor and sees each call once.
     */
    public OkHttpClient httpClient() {
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(new ApiRequestInterceptor())
                .addInterceptor(createHttpLoggingInterceptor())
                .build();
    }

    /**
     * Same as httpClient but without ApiRequestInterceptor, so requests leave without whatever
     * that interceptor adds.
     */
    public OkHttpClient loggingHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(createHttpLoggingInterceptor())
                .build();
    }

    /**
     * Each call wraps the given Nicosid in a fresh NicosidRequestInterceptor. The returned client
     * stays tied to that one Nicosid object; requests with a different one need a new client.
     */
    public OkHttpClient nicosIdHttpClient(Nicosid nicosid) {
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(new NicosidRequestInterceptor(nicosid))
                .addInterceptor(createHttpLoggingInterceptor())
                .build();
    }

    public OkHttpClient userAgentAndNicosIdHttpClient(Nicosid nicosid) {
        // OkHttp runs network interceptors in the order they were added. ApiRequestInterceptor
        // therefore handles each request before NicosidRequestInterceptor does, and swapping them
        // changes which one sees the other's changes.
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(new ApiRequestInterceptor())
                .addNetworkInterceptor(new NicosidRequestInterceptor(nicosid))
                .addInterceptor(createHttpLoggingInterceptor())
                .build();

    }

    /**
     * Adds no logging interceptor. Since the logging level elsewhere is NONE, this client differs
     * from httpClient only in its interceptor chain, not in output.
     */
    public OkHttpClient noLoggingHttpClient() {
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(new ApiRequestInterceptor())
                .build();
    }

    /**
     * Connect and read each give up after 5 seconds rather than OkHttp's 10-second defaults, so a
     * slow server surfaces quickly as a timeout error. The write timeout keeps its default.
     */
    public OkHttpClient shortTimeoutHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .addNetworkInterceptor(new ApiRequestInterceptor())
                .addInterceptor(createHttpLoggingInterceptor())
                .build();
    }

    /**
     * With followRedirects off, a 3xx response comes back to the caller as is, so the caller can
     * read its Location header instead of OkHttp fetching the target.
     */
    public OkHttpClient noRedirectHttpClient() {
        return new OkHttpClient.Builder()
                .followRedirects(false)
                .addNetworkInterceptor(new ApiRequestInterceptor())
                .addInterceptor(createHttpLoggingInterceptor())
                .build();
    }

    /**
     * Only AdvertApiRequestInterceptor is installed, not ApiRequestInterceptor, so these requests
     * get nothing the general interceptor adds. The UserLoginDao is handed to that interceptor for
     * its own use.
     */
    public OkHttpClient advertHttpClient(UserLoginDao userLoginDao) {
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(new AdvertApiRequestInterceptor(userLoginDao))
                .addInterceptor(createHttpLoggingInterceptor())
                .build();
    }

    /**
     * Built like advertHttpClient, but with RecommendApiRequestInterceptor, which also receives
     * the UserLoginDao.
     */
    public OkHttpClient recommendHttpClient(UserLoginDao userLoginDao) {
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(new RecommendApiRequestInterceptor(userLoginDao))
                .addInterceptor(createHttpLoggingInterceptor())
                .build();
    }

    /**
     * TokenUtils goes to NicoBusApiRequestInterceptor, which as a network interceptor runs for
     * every request this client sends.
     */
    public OkHttpClient nicoBusApiHttpClient(TokenUtils tokenUtils) {
        return new OkHttpClient.Builder()
                .addNetworkInterceptor(new NicoBusApiRequestInterceptor(tokenUtils))
                .addInterceptor(createHttpLoggingInterceptor())
                .build();
    }

    /**
     * RxJava-returning methods of the produced interface subscribe on Schedulers.io() by default,
     * so they don't block the calling thread; results still need observeOn to reach the main
     * thread. Retrofit requires endPoint to parse as a URL whose path ends in "/", and throws
     * IllegalArgumentException otherwise.
     */
    public AdvertApiClient advertApiClient(Gson gson, OkHttpClient client, String endPoint) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(AdvertApiClient.class);

    }

    /**
     * Same recipe as advertApiClient. The caller picks the Gson, so the StatusCode adapter applies
     * only when the instance from gson() is passed.
     */
    public GadgetApiClient gadgetApiClient(Gson gson, OkHttpClient client, String endPoint) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(GadgetApiClient.class);
    }

    /**
     * Identical setup to gadgetApiClient but producing UserGadgetApiClient. The two interfaces
     * share a client and endpoint only if the caller passes the same ones.
     */
    public UserGadgetApiClient userGadgetApiClient(Gson gson, OkHttpClient client, String endPoint) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(UserGadgetApiClient.class);
    }

    /**
     * Returns EnvironmentSetting.route applied to a fixed base URL; the same pattern holds for
     * every endpoint method below.
     */
    public String gadgetApiClientEndpoint() {
        return EnvironmentSetting.route("https://api.gadget.solveren.jp/");
    }

    public String AdvertApiClientEndpoint() {
        return EnvironmentSetting.route("https://ads.solveren.jp");
    }

    /**
     * GsonConverterFactory.create() with no argument uses a default Gson. This interface therefore
     * gets none of the adapters or the escaping setting from gson().
     */
    public PublicApiClient publicApiClient(OkHttpClient client, String endPoint) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PublicApiClient.class);
    }

    public String publicApiClientEndpoint() {
        return EnvironmentSetting.route("https://public.api.solveren.jp/v1/");
    }

    /**
     * Same Esperandro pattern as localePreference, for the NicosidPreference interface.
     */
    public NicosidPreference nicosidPreference(Context context) {
        return Esperandro.getPreferences(NicosidPreference.class, context);
    }

    /**
     * No converter factory is added, so only Retrofit's built-in converters apply. Bodies are
     * limited to OkHttp ResponseBody/RequestBody or Void, and a method declaring any other body
     * type fails when that method is first used.
     */
    public PlayListEditApiClient playListEditApiClient(OkHttpClient client, String endPoint) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(PlayListEditApiClient.class);
    }

    /**
     * Routes the same fixed base URL as evnoTecApiClientEndPoint.
     */
    public String playListEditClientEndPoint() {
        return EnvironmentSetting.route("https://www.solveren.jp/");
    }

    /**
     * Same Retrofit recipe as gadgetApiClient; the DateTime handling depends on which Gson the
     * caller supplies.
     */
    public MelroTiaApiClient melroTiaApiClient(Gson gson, OkHttpClient client, String endPoint) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(MelroTiaApiClient.class);
    }

    public EvnoTecApiClient evnoTecApiClient(Gson gson, OkHttpClient client, String endPoint) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(EvnoTecApiClient.class);
    }

    public NicoBusApiClient nicoBusApiClient(Gson gson, OkHttpClient client, String endPoint) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(NicoBusApiClient.class);
    }

    public GuestMyListApiClient guestMyListApiClient(Gson gson, OkHttpClient client, String endPoint) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(GuestMyListApiClient.class);
    }

    /**
     * The Gson passed in decides key naming. Snake_case JSON keys map onto camelCase fields only
     * when the instance from gsonForFlApiClient is given, not the one from gson().
     */
    public FlApiClient flApiClient(Gson gson, OkHttpClient client, String endPoint) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(FlApiClient.class);
    }

    public RecommendApiClient recommendApiClient(Gson gson, OkHttpClient client, String endPoint) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RecommendApiClient.class);
    }

    public String melrotiaApiClientEndpoint() {
        return EnvironmentSetting.route("https://server2.app-backend.example/v2/");
    }

    public String evnoTecApiClientEndPoint() {
        return EnvironmentSetting.route("https://www.solveren.jp/");
    }

    public String nicoBusApiClientEndpoint() {
        return EnvironmentSetting.route("https://public.api.solveren.jp/");
    }

    /**
     * Routes the same fixed base URL as recommendApiClientEndpoint; the two interfaces differ only
     * in the client and Gson their callers pass.
     */
    public String guestMyListApiClientEndpoint() {
        return EnvironmentSetting.route("https://nvapi.solveren.jp/");
    }

    public String recommendApiClientEndpoint() {
        return EnvironmentSetting.route("https://nvapi.solveren.jp/");
    }

    public String flApiClientEndpoint() {
        return EnvironmentSetting.route("https://flapi.solveren.jp/");
    }

    public DataPreference dataPreference(Context context) {
        return Esperandro.getPreferences(DataPreference.class, context);
    }

    /**
     * NetworkManager receives both the context and the DataPreference, so it sees the same stored
     * data settings as other users of that preference.
     */
    public NetworkManager networkManager(Context context, DataPreference dataPreference) {
        return new NetworkManager(context, dataPreference);
    }

    /**
     * Same Gson-converter recipe as the other API client factories, producing SuggestionApiClient.
     */
    public SuggestionApiClient suggestionApiClient(Gson gson, OkHttpClient client, String endPoint) {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(SuggestionApiClient.class);
    }

    public String suggestionApiClinentEndpoint() {
        return EnvironmentSetting.route("https://sug.search.solveren.jp/");
    }

    public FeaturePreference featurePreference(Context context) {
        return Esperandro.getPreferences(FeaturePreference.class, context);
    }

    public SearchConditionPreference searchConditionPreference(Context context) {
        return Esperandro.getPreferences(SearchConditionPreference.class, context);
    }

    public PlaylistPreference playlistPreference(Context context) {
        return Esperandro.getPreferences(PlaylistPreference.class, context);
    }

    /**
     * Reads the stored id and, if it is null or empty, creates a random version-4 UUID, saves it
     * and returns it. Later calls return the saved value, so the id stays fixed until that
     * preference is cleared.
     */
    public String uuid(UuidPreference uuidPreference) {
        String uuid = uuidPreference.uuid();
        if (TextUtils.isEmpty(uuid)) {
            // For example, the generated value is a 36-character string in 8-4-4-4-12 hexadecimal
            // groups, and that exact string is what later calls read back.
            uuid = UUID.randomUUID().toString();
            uuidPreference.uuid(uuid);
        }
        return uuid;
    }

    public UuidPreference uuidPreference(Context context) {
        return Esperandro.getPreferences(UuidPreference.class, context);
    }

    public MigratePreference migratePreference(Context context) {
        return Esperandro.getPreferences(MigratePreference.class, context);
    }

    public UpdatePreference updatePreference(Context context) {
        return Esperandro.getPreferences(UpdatePreference.class, context);
    }
    /**
     * SimpleXmlConverterFactory turns XML response bodies into Simple-XML-annotated classes, so
     * this interface's models must carry those annotations rather than rely on Gson.
     */
    public LoginApiClient loginApiClient(
            OkHttpClient httpClient,
            String endPoint
    ) {
        return new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build()
                .create(LoginApiClient.class);
    }
    public String loginApiClientEndpoint() {
        return EnvironmentSetting.route("https://account.solveren.jp/");
    }

    /**
     * Opens the database file melrotia.db; the null cursor factory makes SQLite use its default
     * cursors.
     */
    public DaoMaster.OpenHelper openHelper(Context context) {
        return new DaoMaster.OpenHelper(context, "melrotia.db", null) {

            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // Picks the migration by newVersion alone and passes oldVersion to it. For
                // example, an upgrade reaching version 5 runs MigrateV4ToV5 with whatever
                // oldVersion the device had. Targets outside 2 to 5 hit default and change
                // nothing; placing default first does not affect which case matches.
                switch (newVersion) {
                    default:
                        break;
                    case 2:
                        new MigrateV1ToV2().migrate(db, oldVersion);
                        break;
                    case 3:
                        new MigrateV2ToV3().migrate(db, oldVersion);
                        break;
                    case 4:
                        new MigrateV3ToV4().migrate(db, oldVersion);
                        break;
                    case 5:
                        new MigrateV4ToV5().migrate(db, oldVersion);
                        break;
                }

            }
        };
    }

    /**
     * getWritableDatabase opens or creates the file, and this is when onCreate or the onUpgrade
     * above runs. Migrations therefore happen as soon as a DaoMaster is built, on the calling
     * thread.
     */
    public DaoMaster daoMaster(DaoMaster.OpenHelper openHelper) {
        return new DaoMaster(openHelper.getWritableDatabase());
    }

    /**
     * newSession returns a fresh session with its own identity scope, so DAOs taken from different
     * sessions do not share cached entities.
     */
    public DaoSession daoSession(DaoMaster daoMaster) {
        return daoMaster.newSession();
    }

    /**
     * Each DAO getter returns the DAO belonging to the given session, so DAOs from one session
     * share its entity cache.
     */
    public SearchHistoryDao searchHistoryDao(DaoSession daoSession) {
        return daoSession.getSearchHistoryDao();
    }

    public UserLoginDao userLoginDao(DaoSession daoSession) {
        return daoSession.getUserLoginDao();
    }

    public MusicDao musicDao(DaoSession daoSession) {
        return daoSession.getMusicDao();
    }

    public PlayHistoryDao playHistoryDao(DaoSession daoSession) {
        return daoSession.getPlayHistoryDao();
    }

    public PlaylistDao playlistDao(DaoSession daoSession) {
        return daoSession.getPlaylistDao();
    }

    /**
     * Builds a separate Picasso instance with logging off; it is not installed as Picasso's global
     * singleton, so only holders of this object use these settings.
     */
    public Picasso picasso(Context context) {
        return new Picasso.Builder(context)
                .loggingEnabled(false)
                .build();
    }

    /**
     * Builds a private bus rather than EventBus.getDefault(), so subscribers must register on this
     * instance. Posting an event that nobody subscribes to neither logs a message nor posts a
     * NoSubscriberEvent.
     */
    public EventBus eventBus() {
        EventBusBuilder builder = EventBus.builder();
        builder.logNoSubscriberMessages(false);
        builder.sendNoSubscriberEvent(false);
        return builder.build();
    }

    public LaunchWatchService launchWatchService(EventBus eventBus, JobManager launchWatcherJobManager) {
        return new LaunchWatchService(launchWatcherJobManager);
    }

    /**
     * One logger shared by every JobManager here, tagging all output "JobManager". isDebugEnabled
     * returning false tells the job queue to suppress its debug output. Each method runs
     * String.format, so a message containing a % with no matching argument throws
     * IllegalFormatException.
     */
    private CustomLogger logger = new CustomLogger() {
        @Override
        public boolean isDebugEnabled() {
            return false;
        }

        @Override
        public void d(String text, Object... args) {
            Log.d("JobManager", String.format(text, args));
        }

        @Override
        public void v(String text, Object... args) {
            Log.v("JobManager", String.format(text, args));
        }

        @Override
        public void e(String text, Object... args) {
            Log.e("JobManager", String.format(text, args));
        }

        @Override
        public void e(Throwable t, String text, Object... args) {
            Log.e("JobManager", String.format(text, args), t);
        }
    };

    /**
     * Shared job manager recipe: one consumer thread minimum and maximum, so WatchEventLogJob jobs
     * run one at a time. loadFactor only matters when the maximum exceeds the minimum.
     * consumerKeepAlive is the idle time in seconds before the queue may stop a consumer. The id
     * keeps each manager's stored jobs separate.
     */
    public JobManager watchEventLogJobManager(MelroTia application) {
        Configuration config = new Configuration.Builder(application)
                .id("WatchEventLogJob")
                .customLogger(logger)
                .minConsumerCount(1)
                .maxConsumerCount(1)
                .loadFactor(10)
                .consumerKeepAlive(120)
                .injector(job -> {
                    // The component is looked up on every injection rather than captured once. The
                    // job queue calls the injector for jobs that are added and for jobs restored
                    // from storage; only a WatchEventLogJob gets fields injected, and any other
                    // job passes through untouched.
                    AppComponent appComponent = DaggerService.getDaggerComponent(application);
                    if ((job instanceof WatchEventLogJob)) {
                        appComponent.inject((WatchEventLogJob) job);
                    }
                })
                .build();

        return new JobManager(config);
    }

    /**
     * Same configuration as watchEventLogJobManager, so MylistJob jobs run one at a time in their
     * own stored queue.
     */
    public JobManager mylistJobManager(MelroTia application) {
        Configuration config = new Configuration.Builder(application)
                .id("MylistJobManager")
                .customLogger(logger)
                .minConsumerCount(1)
                .maxConsumerCount(1)
                .loadFactor(10)
                .consumerKeepAlive(120)
                .injector(job -> {
                    AppComponent appComponent = DaggerService.getDaggerComponent(application);
                    if ((job instanceof MylistJob)) {
                        appComponent.inject((MylistJob) job);
                    }
                })
                .build();

        return new JobManager(config);
    }

    /**
     * Same single-consumer setup, injecting only RecordJob instances.
     */
    public JobManager recordJobManager(MelroTia application) {
        Configuration config = new Configuration.Builder(application)
                .id("RecordJob")
                .customLogger(logger)
                .minConsumerCount(1)
                .maxConsumerCount(1)
                .loadFactor(10)
                .consumerKeepAlive(120)
                .injector(job -> {
                    AppComponent appComponent = DaggerService.getDaggerComponent(application);
                    if ((job instanceof RecordJob)) {
                        appComponent.inject((RecordJob) job);
                    }
                })
                .build();

        return new JobManager(config);
    }

    /**
     * The id is "MusicCacheJob" although the method is cacheJobManager. Renaming the id would
     * point the manager at a different stored queue.
     */
    public JobManager cacheJobManager(MelroTia application) {
        Configuration config = new Configuration.Builder(application)
                .id("MusicCacheJob")
                .customLogger(logger)
                .minConsumerCount(1)
                .maxConsumerCount(1)
                .loadFactor(10)
                .consumerKeepAlive(120)
                .injector(job -> {
                    AppComponent appComponent = DaggerService.getDaggerComponent(application);
                    if ((job instanceof MusicCacheJob)) {
                        appComponent.inject((MusicCacheJob) job);
                    }
                })
                .build();

        return new JobManager(config);
    }

    /**
     * maxConsumerCount 2 with loadFactor 10 lets a second consumer start once waiting jobs exceed
     * ten per running consumer. For example, 11 queued VideoFetchJobs with one consumer running
     * trigger a second one, and two fetches then run at the same time.
     */
    public JobManager videoFetchJobManager(MelroTia application) {
        Configuration config = new Configuration.Builder(application)
                .id("VideoFetchJob")
                .customLogger(logger)
                .minConsumerCount(1)
                .maxConsumerCount(2)
                .loadFactor(10)
                .consumerKeepAlive(120)
                .injector(job -> {
                    AppComponent appComponent = DaggerService.getDaggerComponent(application);
                    if ((job instanceof VideoFetchJob)) {
                        appComponent.inject((VideoFetchJob) job);
                    }
                })
                .build();

        return new JobManager(config);
    }

    /**
     * loadFactor 1 has no effect with a single consumer. consumerKeepAlive 30 lets an idle
     * consumer stop after 30 seconds instead of the 120 used by the other managers.
     */
    public JobManager launchWatcherJobManager(MelroTia application) {
        Configuration config = new Configuration.Builder(application)
                .id("LaunchWatchServiceJobManager")
                .customLogger(logger)
                .minConsumerCount(1)
                .maxConsumerCount(1)
                .loadFactor(1)
                .consumerKeepAlive(30)
                .injector(job -> {
                    AppComponent appComponent = DaggerService.getDaggerComponent(application);
                    if ((job instanceof LaunchJob)) {
                        appComponent.inject((LaunchJob) job);
                    }
                })
                .build();

        return new JobManager(config);
    }

    /**
     * Single consumer, so MylistImportJob jobs never overlap each other; they can still run
     * alongside jobs in MylistJobManager, which has its own consumer.
     */
    public JobManager importJobManager(MelroTia application) {
        Configuration config = new Configuration.Builder(application)
                .id("ImportJobManager")
                .customLogger(logger)
                .minConsumerCount(1)
                .maxConsumerCount(1)
                .loadFactor(10)
                .consumerKeepAlive(120)
                .injector(job -> {
                    AppComponent appComponent = DaggerService.getDaggerComponent(application);
                    if ((job instanceof MylistImportJob)) {
                        appComponent.inject((MylistImportJob) job);
                    }
                })
                .build();

        return new JobManager(config);
    }
    /**
     * Same scaling as videoFetchJobManager: thumbnail jobs run one at a time until more than ten
     * are waiting per consumer, after which a second consumer runs in parallel.
     */
    public JobManager thumbnailCacheJobManager(MelroTia application) {
        Configuration config = new Configuration.Builder(application)
                .id("ThumbnailCacheJob")
                .customLogger(logger)
                .minConsumerCount(1)
                .maxConsumerCount(2)
                .loadFactor(10)
                .consumerKeepAlive(120)
                .injector(job -> {
                    AppComponent appComponent = DaggerService.getDaggerComponent(application);
                    if ((job instanceof ThumbnailCacheJob)) {
                        appComponent.inject((ThumbnailCacheJob) job);
                    }
                })
                .build();

        return new JobManager(config);
    }
}
