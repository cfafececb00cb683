/*
 * Builds and caches the app's two Retrofit instances and offers a HEAD request that reads a remote
 * file's size. The main instance runs every request through a chain that adds a bearer token and
 * app headers, logs full bodies in debug builds, and URL-decodes each response body before Gson
 * parses it. The progress instance uses longer timeouts and a client set up by
 * ProgressClientHelper. appVersion and appIdentifier are filled on the first getRetrofit call, and
 * the header interceptor reads them on each request after that.
 */
package com.jalriza.component_base.retrofit;

import android.text.TextUtils;

import com.jalriza.component_base.AppConfig;
import com.jalriza.component_base.BaseApplication;
import com.jalriza.component_base.retrofit.progressListener.ProgressClientHelper;
import com.jalriza.component_base.util.AppStateUtils;
import com.jalriza.component_base.util.DeviceIdUtil;
import com.jalriza.component_base.util.ErrorReporter;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * getRetrofit and getProgressRetrofit build these on their first call and reuse them after
     * that. Neither is ever reset, so AppConfig changes made later do not reach an instance that
     * is already built.
     */
    private static Retrofit retrofit;
    private static Retrofit progressRetrofit;
    /**
     * initAppVersion and initAppIdentifier fill these before the header interceptor first runs.
     * The interceptor then reads these fields on every request.
     */
    private static String appVersion;
    private static String appIdentifier;
    /**
     * A plain client with default settings that only getRemoteFileSize uses, so none of the header
     * or decode interceptors apply to it.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    /**
     * Sends a synchronous HEAD request and returns the body's Content-Length in bytes. OkHttp
     * reports -1 when the server sends no length. The call blocks, so it must run off the main
     * thread.
     */
    public static long getRemoteFileSize(String url) {
        Request request = new Request.Builder().url(url).head().build();
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            long contentLength = response.body().contentLength();
            response.close();
            LogUtil.logInfo("okhttp", "文件 RemoteFileSize = " + contentLength + "byte");
            return contentLength;
        } catch (IOException e) {
            ErrorReporter.report(e);
            LogUtil.logInfo("okhttp", "文件 RemoteFileSize = " + "报错了");
            // Any IOException yields 0, so callers cannot tell a failed lookup from an empty file.
            return 0L;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }


    public static Retrofit getRetrofit() {

        if (retrofit == null) {

            initAppVersion();
            initAppIdentifier();
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    // The token is read on each request, so a login or logout takes effect without
                    // rebuilding the client. With no token, the Authorization header is left out.
                    if (!TextUtils.isEmpty(LoginManager.getToken())) {
                        builder.addHeader("Authorization", "Bearer " + LoginManager.getToken());
                    }
                    Request request = builder
                            .addHeader("appVersion", appVersion)
                            .addHeader("appIdentifier", appIdentifier)
                            .addHeader("appPlatform", "Android")
                            .build();
                    return chain.proceed(request);
                }
            });
            // Interceptors run in the order they are added. The header interceptor comes first, so
            // the logger shows the added headers. DecodeInterceptor comes last, so the logger
            // receives the response after it has been decoded.
            if (AppConfig.getInstance().isDebug()) {
                HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new LogPrinter());
                logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                clientBuilder.addInterceptor(logInterceptor);

            }
            clientBuilder.addInterceptor(new DecodeInterceptor());
            OkHttpClient okClient = clientBuilder
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();

            // The base URL comes from AppConfig's getUserId(). Gson converts the decoded bodies,
            // and service methods may return RxJava 2 types.
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.getInstance().getUserId())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okClient)
                    .build();
        }
        return retrofit;
    }

    /**
     * Resolves the device identifier once. It checks memory first, then the AppIdentifierCode
     * entry in SpUtils. Only when both are empty does it ask DeviceIdUtil and store the result, so
     * later launches send the same value.
     */
    private static void initAppIdentifier() {
        if (TextUtils.isEmpty(appIdentifier)) {
            appIdentifier = SpUtils.getDefault().getString("AppIdentifierCode");
            if (TextUtils.isEmpty(appIdentifier)) {
                appIdentifier = DeviceIdUtil.getDeviceId(BaseApplication.getInstance());
                SpUtils.getDefault().putString("AppIdentifierCode", appIdentifier);
            }
        }
    }

    /**
     * The installed app's version name is looked up once and kept for the life of the process.
     */
    private static void initAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = new AppStateUtils().getVersionName(BaseApplication.getInstance());
        }
    }

    public static Retrofit getProgressRetrofit() {
        if (progressRetrofit == null) {
            // ProgressClientHelper configures the builder before the protocol and the 60-second
            // timeouts are set. This method adds no header, logging or decode interceptor of its
            // own.
            OkHttpClient.Builder clientBuilder = ProgressClientHelper.getInstance().with(new OkHttpClient.Builder());
            clientBuilder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
            OkHttpClient client = clientBuilder
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            // No converter factory is added, so service methods on this instance are limited to
            // Retrofit's built-in types such as ResponseBody.
            progressRetrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.getInstance().getUserId())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build();
        }
        return progressRetrofit;
    }

    // Logs lines containing '%' as they are; others are URL-decoded and pretty-printed as JSON
    private static class LogPrinter implements HttpLoggingInterceptor.Logger {

        @Override
        public void log(String message) {
            try {
                // keep the bearer token out of the log
                if (message != null && message.startsWith("Authorization:")) {
                    LogUtil.logInfo("okhttp", "Authorization: ██");
                    return;
                }
                // Skipping the decode for lines that contain '%' keeps URLDecoder away from
                // percent sequences that it would rewrite, or reject as malformed.
                if (!TextUtils.isEmpty(message) && message.contains("%")) {
                    LogUtil.logInfo("okhttp", message);
                    return;
                }
                // Other lines are decoded, which also turns each '+' into a space. They then pass
                // through JsonFormatter, which breaks lines at commas and brackets even in
                // non-JSON lines such as headers.
                LogUtil.logInfo("okhttp", JsonFormatter.formatJson(URLDecoder.decode(message, "utf-8")));
            } catch (UnsupportedEncodingException e) {
                LogUtil.logInfo("okhttp", message);
            }
        }
    }

    // URL-decodes response bodies unless the request carries a "test" header
    private static class DecodeInterceptor implements Interceptor {
        String tag = "DecodeInterceptor";

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Any value of a "test" request header, even an empty one, turns decoding off for that
            // call.
            List<String> test = chain.request().headers("test");
            boolean decodeEnabled;
            if (test != null && !test.isEmpty()) {
                decodeEnabled = false;
            } else {
                decodeEnabled = true;
            }
            Response response = chain.proceed(chain.request());

            ResponseBody body = response.body();
            if (body != null && decodeEnabled) {
                response.request().url().toString();
                MediaType contentType = body.contentType();
                // string() reads and closes the body, so the response must be rebuilt with a new
                // body that keeps the original content type.
                String raw = body.string();
                String content = raw;
                try {
                    // Escaping first keeps text literal wherever it is not a valid escape. For
                    // example, "50%+off%21" becomes "50%25%2Boff%21" and decodes to "50%+off!".
                    // Plain decoding would throw on "%+o" and would turn the '+' into a space.
                    content = content.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                    content = content.replaceAll("\\+", "%2B");
                    content = URLDecoder.decode(content, "utf-8");
                } catch (Exception e) {
                    ErrorReporter.report(e);
                    // On a decoding error the undecoded body is returned, so the error does not
                    // fail the call.
                    content = raw;
                }
                return response.newBuilder().body(ResponseBody.create(contentType, content)).build();
            } else {
                return response.newBuilder().build();
            }
        }
    }
}
