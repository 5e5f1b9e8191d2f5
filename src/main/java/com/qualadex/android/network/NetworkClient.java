/*
 * Sends HTTP requests to the backend through one shared instance that owns a thread pool with one
 * worker per CPU core. A Builder collects the URL, method, body, result type, user asset and
 * callback. buildAndExecute wraps them in a Task that runs on the pool, while
 * buildAndRunSynchronously calls getResponse on the caller's thread. getResponse either returns
 * the Interceptor's mocked content or opens a connection through Utils, writes any body,
 * classifies the status code and reads the reply as text or a Bitmap into a Response. Task posts
 * that Response to the callback through a main-looper Handler, and destroy clears the shared
 * instance so the next getInstance builds a fresh one.
 */
package com.qualadex.android.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.UserAsset;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Low level {@link NetworkClient} class allowing endpoint
 * connections to be handled in the single place - all requests to the backend servers
 * should go through the class.
 * </p>
 * By default requests are executed asynchronously (in background).
 * <p>
 * There is a synchronous version available too.
 * <p>
 * <strong>The class shouldn't be used directly from the UI, this is not a Helper or Manager in a classical meaning of these words,
 * the proper "User Space" call should be made from the UI thread,</strong></br>
 * <em>this might be fetching a list of courses user is enrolled into, sending the login or signup requests, etc.</em></br>
 * </p>
 * Example of use:</p>
 * <pre>
 * {@code
 *    NetworkClient.Builder builder = new NetworkClient.Builder(getContext())
 *                              .setRequestBody(requestBody)
 *                              .setMethod(NetworkClient.Method.POST)
 *                              .setUrl(url)
 *                              .setCallback(new {@link Callback}(){
 *                                  ...
 *                                  @Override
 *                                  public void success({@link Response} response){
 *                                      // do some magic here
 *                                  }
 *                                  @Override
 *                                  public void failed({@link Response} errorResponse){
 *                                      // display an error message here
 *                                  }
 *                                  ...
 *                               });
 *    NetworkClient client = builder.buildAndExecute();
 *    // can add some async loading indicator on UI if there is an UI action
 *    }
 * </pre>
 * </br>
 * In case a synchronous version needs to be called use:
 * <pre>
 * {@code
 *  NetworkClient.Builder builder = new NetworkClient.Builder(getContext())
 *          ....
 *          ....
 *          ....
 *          .buildAndRunSynchronously();
 *          ...
 *          ...
 *          // Just DON'T call it from the main thread!
 * }
 * </pre>
 *
 */
public class NetworkClient {
    /**
     * Charset name that writeOutputStream uses to encode request bodies.
     */
    public static final String UTF_8 = "UTF-8";


    /**
     * getResponse passes the constant's toString() as the request method, so Method.POST sends the
     * verb "POST".
     */
    public enum Method {POST, GET, PUT, HEAD, PATCH, DELETE}

    /**
     * Chooses how getResponse reads the reply: String fills Response.content, and any other value
     * fills Response.bitmap.
     */
    public enum Type {String, Bitmap}

    /**
     * Receives the result of an asynchronous request. Task calls one of these two methods per run,
     * on the Handler's thread, and calls neither when no callback was given.
     */
    public interface Callback {
        public void success(final Response response);

        public void failed(final Response response);
    }

    /**
     * A single queued request. It keeps the Builder's values, runs getResponse on a pool thread
     * and posts the result through mHandler.
     */
    protected static class Task implements Runnable {
        private NetworkClient mNetworkClient = null;
        private Handler mHandler = null;
        private Callback mCallback = null;
        private String mUrl = null;
        private String mRequestBody = null;
        private Method mMethod = null;
        private Type mType = null;
        private UserAsset mUserAsset = null;

        public Task(NetworkClient networkClient,
                    Handler handler,
                    String url,
                    UserAsset userAsset,
                    Method method,
                    String requestBody,
                    Type type,
                    Callback callback) {
            mNetworkClient = networkClient;
            mHandler = handler;
            mUrl = url;
            mUserAsset = userAsset;
            mType = type;
            mMethod = method;
            mRequestBody = requestBody;
            mCallback = callback;
        }

        @Override
        public void run() {
            Debug.v();

            // The client's stored application context is used here instead of the Builder's
            // context. The call blocks, but it does so on an executor thread.
            Response response = mNetworkClient.getResponse(
                    mNetworkClient.mContext,
                    mUrl,
                    mMethod,
                    mRequestBody,
                    mType,
                    mUserAsset);

            // getResponse returns the Response it created even when a request throws, so a failure
            // reaches this point as successful == false rather than as an exception.
            if (response.successful) {
                success(mCallback, response);
            } else {
                failed(mCallback, response);
            }
        }

        private void success(final Callback callback, final Response response) {
            Debug.v();

            if (null != callback) {
                // Posting moves the callback from the pool thread to the Handler's looper, which
                // the Builder binds to the main looper, so the callback may touch the UI.
                mHandler.post(() -> callback.success(response));
            }
        }

        private void failed(final Callback callback, final Response response) {
            Debug.v();

            if (null != callback) {
                mHandler.post(() -> callback.failed(response));
            }
        }
    }

    /**
     * Shared by every Builder. getInstance creates it lazily under the class lock, and destroy
     * resets it to null.
     */
    private static NetworkClient sInstance = null;
    private Context mContext = null;
    /**
     * Every asynchronous Task runs on this pool. It is null after destroy.
     */
    private ExecutorService mExecutor = null;
    /**
     * When this is set, getResponse skips the network and returns the mocked content instead.
     */
    private NetworkClient.Interceptor mInterceptor;

    private NetworkClient(Context context) {
        mContext = context;
        // The pool gets one worker per available processor, so 4 cores give 4 threads. Further
        // tasks wait in the pool's queue until a worker is free.
        int numberOfThreads = Runtime.getRuntime().availableProcessors();

        Debug.v("numberOfThreads: %d", numberOfThreads);
        mExecutor = Executors.newFixedThreadPool(numberOfThreads);
    }

    /**
     * Only the application context is stored, whatever kind of Context is passed in. The first
     * call creates the instance, and later calls ignore their context argument.
     */
    public static NetworkClient getInstance(Context context) {
        synchronized (NetworkClient.class) {
            if (null == sInstance) {
                sInstance = new NetworkClient(context.getApplicationContext());
            }

            return sInstance;
        }
    }

    /**
     * Clears the interceptor, shuts the pool down and drops the singleton. shutdown lets tasks
     * already submitted finish but refuses new ones, and the next getInstance call builds a new
     * client with a new pool.
     */
    public void destroy() {
        mInterceptor = null;
        if (null != mExecutor) {
            mExecutor.shutdown();
        }
        mExecutor = null;

        sInstance = null;
    }

    /**
     * The interceptor applies to every later request through this instance, both asynchronous and
     * synchronous, until it is replaced or destroy runs.
     */
    @VisibleForTesting
    public void setInterceptor(Interceptor interceptor) {
        mInterceptor = interceptor;
    }

    /**
     * Builder class for the {@link NetworkClient}
     */
    public static class Builder {
        private Context mContext = null;
        private Handler mHandler = null;
        /**
         * The empty default is passed through unchanged. new URL("") then throws inside
         * getResponse, the exception is caught there, and the caller gets an unsuccessful Response
         * with status 0.
         */
        private String mUrl = "";
        private Callback mCallback = null;
        private Method mMethod = Method.GET;
        /**
         * With the empty default getResponse writes no body, and TextUtils.isEmpty treats a null
         * body the same way.
         */
        private String mRequestBody = "";
        private Type mType = Type.String;
        private UserAsset mUserAsset;

        public Builder(Context context) {
            mContext = context;
            // Callbacks of asynchronous requests always run on the main thread, whichever thread
            // built the request.
            mHandler = new Handler(Looper.getMainLooper());
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setUserAsset(UserAsset userAsset) {
            mUserAsset = userAsset;
            return this;
        }

        public Builder setCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        public Builder setMethod(Method method) {
            mMethod = method;
            return this;
        }

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        public Builder setRequestBody(String requestBody) {
            mRequestBody = requestBody;
            return this;
        }

        /**
         * Queues the request on the shared pool and returns at once, so the result arrives only
         * through the callback. If destroy ran earlier, getInstance first builds a new client with
         * a live executor.
         */
        public NetworkClient buildAndExecute() {
            NetworkClient networkClient = getInstance(mContext.getApplicationContext());
            Task task = new Task(
                    networkClient,
                    mHandler,
                    mUrl,
                    mUserAsset,
                    mMethod,
                    mRequestBody,
                    mType,
                    mCallback);

            networkClient.mExecutor.execute(task);

            return networkClient;
        }

        /**
         * Runs the request on the calling thread and blocks until the Response is built. The
         * callback and handler are not used on this path.
         */
        public Response buildAndRunSynchronously() {
            NetworkClient networkClient = getInstance(mContext.getApplicationContext());
            Response response = networkClient.getResponse(mContext, mUrl, mMethod, mRequestBody, mType, mUserAsset);

            return response;
        }
    }

    /**
     * Helpers for {@link NetworkClient} to make the nested tasks structured
     */
    public static class Utils {
        /**
         * Delegates to the three-argument overload with no user asset, so no user email or token
         * headers are sent.
         */
        public static HttpURLConnection createUrlConnection(@NonNull Context context, @NonNull String url) throws IOException {
            Debug.v(url);

            return createUrlConnection(context, url, null);
        }

        /**
         * Opens a connection without connecting it and sets the JSON, gzip and app identification
         * headers on it. The caller sets the method, writes any body and connects.
         */
        public static HttpURLConnection createUrlConnection(@NonNull Context context, @NonNull String url, @Nullable UserAsset userAsset) throws IOException {
            Debug.v(url);

            // Setting "qualadex.server" (e.g. http://127.0.0.1:8080) sends every request to that
            // server instead, with the original host kept as the first path segment.
            String server = System.getProperty("qualadex.server");
            if (server != null) {
                url = url.replaceFirst("^https?://", server + "/");
            }
            URL connectionUrl = new URL(url);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) connectionUrl.openConnection();

            httpUrlConnection.setRequestProperty("Connection", "keep-alive");
            httpUrlConnection.setRequestProperty("Connection", "close");
            httpUrlConnection.setRequestProperty("Accept", "application/json");
            // The reply may arrive compressed because gzip is requested here, and readInputStream
            // checks Content-Encoding and unzips the body itself.
            httpUrlConnection.setRequestProperty("Accept-Encoding", "gzip");
            httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            // The header names come from string resources, so renaming a header means editing the
            // resource rather than this code.
            httpUrlConnection.setRequestProperty(context.getString(R.string.api_header_hlt_app_id),
                    String.valueOf(41));
            httpUrlConnection.setRequestProperty(context.getString(R.string.api_header_platform),
                    context.getString(R.string.api_header_platform_android));
            httpUrlConnection.setRequestProperty(context.getString(R.string.api_header_build_type),
                    "production");
            httpUrlConnection.setRequestProperty(context.getString(R.string.api_header_app_version),
                    "5.32.3667");

            // The device identifier header is sent only once Analytics holds ad info, so requests
            // made before that go out without it.
            if (null != Analytics.getInstance().mAdInfo) {
                httpUrlConnection.setRequestProperty(context.getString(R.string.api_header_device_identifier),
                        Analytics.getInstance().mAdInfo.id);
            }

            // Email and token headers are added only for calls that pass a user asset.
            if (null != userAsset) {
                httpUrlConnection.setRequestProperty(context.getString(R.string.api_header_x_user_email),
                        userAsset.getEmail());
                httpUrlConnection.setRequestProperty(context.getString(R.string.api_header_x_user_token),
                        userAsset.getAuthenticationToken());
            }

            return httpUrlConnection;
        }

        /**
         * Reads the whole body as one string and unzips it when Content-Encoding is gzip. It
         * returns null if anything fails, including a null stream, which makes the reader
         * constructors throw.
         */
        public static String readInputStream(HttpURLConnection connection) {
            Debug.v();

            String json = null;
            InputStream in = null;
            InputStream rawStream = null;
            GZIPInputStream gzipInputStream = null;
            BufferedReader bufferedReader = null;

            try {
                String contentEncoding = connection.getHeaderField("Content-Encoding");
                int responseCode = connection.getResponseCode();
                boolean isGzip = (null != contentEncoding) && contentEncoding.equalsIgnoreCase("gzip");

                // For gzip return gzip stream
                if (isGzip) {
                    // Replies with status 300 and above are read from the error stream, since
                    // getInputStream throws for 4xx and 5xx codes.
                    if (responseCode >= 300) {
                        rawStream = connection.getErrorStream();
                    } else {
                        rawStream = connection.getInputStream();
                    }
                    // rawStream is kept in its own variable so that finally still closes it when
                    // GZIPInputStream throws while reading the gzip header.
                    gzipInputStream = new GZIPInputStream(rawStream);
                    in = gzipInputStream;
                } else {
                    if (responseCode >= 300) {
                        in = connection.getErrorStream();
                    } else {
                        in = connection.getInputStream();
                    }
                }

                // Without a charset, InputStreamReader uses the platform default, which is UTF-8
                // on Android.
                bufferedReader = new BufferedReader(new InputStreamReader(in));
                StringBuilder stringBuilder = new StringBuilder();

                String line;
                // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                json = stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                // The reader is closed first, and closing it also closes in. The separate closes
                // of in and rawStream still cover failures that happen before the reader exists.
                if (null != bufferedReader) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (null != in) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (null != rawStream) {
                    try {
                        rawStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return json;
        }

        /**
         * Decodes the body from getInputStream only, so an error reply that makes getInputStream
         * throw gives null. BitmapFactory also returns null for data it cannot decode.
         */
        public static Bitmap readInputStreamAsBitmap(HttpURLConnection connection) {
            Debug.v();

            Bitmap bitmap = null;
            InputStream stream = null;
            try {
                stream = new BufferedInputStream(connection.getInputStream());
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != stream) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return bitmap;
        }

        /**
         * Must run after setDoOutput(true) and before the response is read, because the output
         * stream can only be opened at that point. Errors are logged and rethrown, so getResponse
         * reports the request as failed.
         */
        public static void writeOutputStream(String string, HttpURLConnection connection) throws IOException {
            Debug.v("string: %s, connection: %s", string, connection);

            OutputStream outputStream = null;
            BufferedWriter bufferedWriter = null;

            try {
                outputStream = connection.getOutputStream();
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, UTF_8));
                // Characters outside ASCII become several bytes, so "é" is sent as two.
                outputStream.write(string.getBytes(UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (null != bufferedWriter) {
                    try {
                        bufferedWriter.flush();
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Test hook whose string getResponse returns as content instead of calling the server. A null
     * mock still gives a successful Response, with null content.
     */
    public static class Interceptor {
        private String mMockedResponse;

        public void setMockedResponse(String mockedResponse) {
            mMockedResponse = mockedResponse;
        }

        public String getMockedResponse() {
            return mMockedResponse;
        }
    }

    /**
     * The method does a network call.
     * The code should not be executed on the UI thread.
     */
    @NonNull
    @WorkerThread
    private Response getResponse(@NonNull Context context,
                                 @NonNull String url,
                                 @NonNull NetworkClient.Method method,
                                 @NonNull String requestBody,
                                 @NonNull NetworkClient.Type type,
                                 @Nullable UserAsset userAsset) {
        Debug.v();

        HttpURLConnection connection = null;
        // A new Response starts with successful false and status 0, so any unexpected exception
        // leaves the caller with a failed Response.
        Response response = new com.qualadex.android.network.Response();

        try {
            // if interceptor is set, that means server does not need to be called, instead a mock response should be provided.
            if (mInterceptor != null) {
                // The mock skips the whole network path. No status code is set, so status stays 0,
                // and successful is true even when the mock is null.
                response.content = mInterceptor.getMockedResponse();
                response.successful = true;
            } else {
                connection = Utils.createUrlConnection(context, url, userAsset);
                connection.setRequestMethod(method.toString());

                // A body is written only when it is non-empty, and setDoOutput must come first
                // because writeOutputStream opens the output stream.
                if (!TextUtils.isEmpty(requestBody)) {
                    connection.setDoOutput(true);
                    Utils.writeOutputStream(requestBody, connection);
                }

                // If writing the body already connected, this call has no effect.
                connection.connect();

                int responseCode = connection.getResponseCode();
                Debug.v("Response Code: %d", responseCode);

                response.status = responseCode;

                // Only 200, 201, 202 and 204 count as success. A 401, or any other code such as
                // 206, leaves successful false while status still holds the code.
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_ACCEPTED:
                    case HttpURLConnection.HTTP_CREATED:
                    case HttpURLConnection.HTTP_NO_CONTENT:
                        response.successful = true;
                        Debug.v("Success");
                        break;
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        Debug.v("Unauthorized");
                        break;
                    default:
                        Debug.v("Error");
                        break;
                }

                // The body is read for failures too, so for a String request content carries the
                // server's error reply.
                if (type == Type.String) {
                    response.content = Utils.readInputStream(connection);
                } else {
                    response.bitmap = Utils.readInputStreamAsBitmap(connection);
                }
            }

        } catch (UnknownHostException unknownHostExcetpion) {
            // A host that cannot be resolved is reported as StatusCode.OFFLINE with a localized
            // message in content. This lets callers tell a missing connection apart from a server
            // error.
            Debug.v("No internet connection. %s", unknownHostExcetpion);
            response.status = StatusCode.OFFLINE;
            response.content = context.getString(R.string.check_your_internet_connection);
        } catch (Exception e) {
            // status stays 0 when the failure happens before a response code is read.
            e.printStackTrace();
        } finally {
            // Runs whenever a connection was opened, after the body has been read.
            if (null != connection) {
                connection.disconnect();
            }
        }

        return response;
    }
}
