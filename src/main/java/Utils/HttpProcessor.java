/*
 * Runs one HTTP request for each executeRequest call. The constructor stores the context, body,
 * method and dialog flag, and executeRequest checks connectivity and then starts the inner
 * HttpRequest task. That task's onPreExecute may show a blocking progress dialog, its
 * doInBackground sends the call with OkHttp, and its onPostExecute dismisses the dialog and passes
 * the body to deliver. The outer object and the task share the listener, the dialog and the
 * method, so the listener only has to be set before the main thread reaches the result.
 * executeRequest belongs on the main thread, since AsyncTask runs onPreExecute on the thread that
 * calls execute.
 */
package Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;

import com.mobile.app.wifiApp.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request body to API.BASE_URL on a background thread and hands the reply text to the
 * listener on the main thread. Callers set the listener after executeRequest, so every result,
 * including "no network" and failures, is delivered later on the main looper, never inside
 * executeRequest. An empty reply counts as a failure.
 */
public class HttpProcessor {
    private Context context;
    /**
     * Body sent with the request; each HttpRequest started by this instance is handed this same
     * object.
     */
    private RequestBody valueMap;
    private boolean isShowDialog;
    private AsyncTask httpRequest;
    /**
     * Progress dialog, set only while a request with isShowDialog is running and null otherwise,
     * so dismissDialog can run more than once.
     */
    private Dialog pd;
    private HttpResponser httpResponserListeners;
    /**
     * Only the exact string "PUT" selects PUT; any other value, null included, sends POST.
     */
    private String method;

    public HttpProcessor(Context context, boolean isShowDialog, String method, RequestBody post) {
        this.context = context;
        this.valueMap = post;
        this.isShowDialog = isShowDialog;
        this.method = method;
    }

    /**
     * Returns the started task. When offline or when starting throws, it returns the previous task
     * instead, which is null on a first call, and the failure arrives later through postFailure.
     */
    public AsyncTask executeRequest(String TAG) {
        try {
            if (isConnected()) {
                httpRequest = new HttpRequest(TAG, valueMap).execute();
            } else {
                postFailure(TAG);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            postFailure(TAG);
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog();
            postFailure(TAG);
        }
        return httpRequest;
    }

    /** Reports ("", TAG, false) on the main thread, after the caller has attached its listener. */
    private void postFailure(final String TAG) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver("", TAG, false);
            }
        });
    }

    private void deliver(String result, String TAG, boolean isSuccessResponse) {
        if (httpResponserListeners != null) {
            httpResponserListeners.responseResult(result, TAG, isSuccessResponse);
        }
    }

    private void dismissDialog() {
        try {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when dismiss throws, so a later dismissDialog or onPreExecute starts with
        // no dialog.
        pd = null;
    }

    private class HttpRequest extends AsyncTask<String, String, String> {
        String TAG;
        RequestBody valueMap;

        HttpRequest(String TAG, RequestBody post) {
            this.TAG = TAG;
            valueMap = post;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is skipped for an Activity that is finishing. Any other Context is tried,
            // and if showing fails, pd is left null.
            if (isShowDialog && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                try {
                    pd = new Dialog(context, android.R.style.Theme_Translucent);
                    pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    pd.setContentView(R.layout.dialog_progressbar);
                    pd.setCancelable(false);
                    pd.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    pd = null;
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Starts empty, so any exception below yields "" and onPostExecute reports
            // isSuccessResponse as false.
            String result = "";
            try {
                OkHttpClient client = new OkHttpClient();
                Request.Builder builder = new Request.Builder().url(API.BASE_URL);
                Request request = "PUT".equals(method) ? builder.put(valueMap).build() : builder.post(valueMap).build();
                Response response = client.newCall(request).execute();
                result = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissDialog();
            // Any non-empty body counts as success whatever the HTTP status: a 500 reply carrying
            // error text is delivered with true.
            deliver(result, TAG, !TextUtils.isEmpty(result));
        }
    }

    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline.
        NetworkInfo networkInfo = connMgr == null ? null : connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public interface HttpResponser {
        void responseResult(String result, String TAG, boolean isSuccessResponse);
    }

    public void setHttpResponserListener(HttpResponser httpResponserListener) {
        this.httpResponserListeners = httpResponserListener;
    }
}
