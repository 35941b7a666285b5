/*
 * Builds a new Retrofit instance for the given base URL on each call, with Gson converting request
 * and response bodies. Callbacks are posted to the main looper, so enqueue callbacks may update
 * views directly. Retrofit rejects a base URL whose path does not end in "/".
 */
package ralravex.kelbil.SubjectMaterial.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    public static Retrofit getClient(String baseUrl) {
        // The handler is bound to the main looper, so posted callbacks run on the UI thread
        // whichever thread builds the client.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // replies reach the screen on the main thread also where Retrofit does not detect Android
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainThread.post(command);
                    }
                })
                .build();
    }
}
