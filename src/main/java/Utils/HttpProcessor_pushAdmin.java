/*
 * Sends one prepared request body to API.PUSH_URL with PUT or POST and reports the outcome to a
 * single HttpResponser callback, tagged with the caller's TAG. A caller builds the processor, sets
 * the listener, then calls executeRequest, which first checks connectivity: offline or a thrown
 * error reports an empty result with false at once, otherwise an AsyncTask runs OkHttp on a
 * background thread. Its onPostExecute turns an empty body into a false report and any other body
 * into a true report on the UI thread. A progress dialog is built for every task but kept hidden.
 */
package Utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Window;

import com.mobile.app.wifiApp.R;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpProcessor_pushAdmin {
    private Context context;
    /**
     * The body given at construction; each task started by executeRequest sends this same body.
     */
    private RequestBody valueMap;
    private boolean isShowDialog;
    /**
     * Most recently started task, kept so executeRequest can return it.
     */
    private AsyncTask httpRequest;
    /**
     * Shared with the inner task, which creates it in onPreExecute and dismisses it after the
     * response.
     */
    private Dialog pd;
    public HttpResponser httpResponserListeners;
    ProgressDialog progressDialog;
    /**
     * Only "PUT" and "POST" build a request, matched case-sensitively.
     */
    private String method;


    public HttpProcessor_pushAdmin(Context context ,boolean isShowDialog,String method,RequestBody post) {
        this.context = context;
        this.valueMap = post;
        this.isShowDialog = isShowDialog;
        this.method = method;
    }


    /**
     * TAG is echoed back in the callback so one listener can tell several requests apart. When no
     * task starts, this returns the task started by an earlier call on this instance, or null if
     * there was none.
     */
    public AsyncTask executeRequest(String TAG) {
        try {
            if(isConnected()) {
                httpRequest = new HttpProcessor_pushAdmin.HttpRequest(TAG,valueMap ).execute();
            } else {
                // On this offline path the listener runs synchronously, before executeRequest
                // returns, so it must already be set.
                if(httpResponserListeners != null){
                    httpResponserListeners.responseResult("",TAG,false);
                }
            }
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            if(httpResponserListeners != null){
                httpResponserListeners.responseResult("",TAG,false);
            }
        } catch(Exception e) {
            e.printStackTrace();
            if(httpResponserListeners != null){
                httpResponserListeners.responseResult("",TAG,false);
            }
        }
        return httpRequest;
    }

    /**
     * Inner, not static, so it reads the outer method, context, pd and listener at run time.
     */
    public class HttpRequest extends AsyncTask<String, String,String  > {
        ProgressDialog progressDialog;
        String TAG="";
        RequestBody valueMap;

        public HttpRequest(String TAG,RequestBody post) {
            this.TAG = TAG;
            valueMap = post;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread and hidden straight away, so requests run without visible
            // progress; the dismiss calls below tolerate that.
            pd = new Dialog(context, android.R.style.Theme_Translucent);
            pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pd.setContentView(R.layout.dialog_progressbar);
            pd.setCancelable(false);
            pd.hide();
        }

        @Override
        protected String doInBackground(String... params) {
            // Starts empty so that any failure below leaves "" and onPostExecute reports it as
            // unsuccessful.
            String result = "";

            OkHttpClient client = new OkHttpClient();
            okhttp3.Request request = null;

            if (method.equals("PUT")) {
                request = new okhttp3.Request.Builder().url(API.PUSH_URL).put(valueMap).build();
            } else if (method.equals("POST")){
                request = new okhttp3.Request.Builder().url(API.PUSH_URL).post(valueMap).build();
            }


            try {
                // Runs synchronously, which is allowed here because doInBackground is off the UI
                // thread. OkHttp does not throw on an error status, so a 500 reply with a
                // non-empty body still reaches the listener as success.
                Response response = client.newCall(request).execute();
                result = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(pd!=null && pd.isShowing() ){
                pd.dismiss();
            }
        }

        @Override
        protected void onCancelled(String s) {

            super.onCancelled(s);



        }

        /**
         * Runs on the UI thread; an empty result reports false, and any other result reports true.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            if (TextUtils.isEmpty(result)) {
                if (pd != null) {
                    pd.dismiss();
                    try {
                        httpResponserListeners.responseResult(result, TAG, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (httpResponserListeners != null) {
                try {
                    // The listener runs before the dialog is dismissed, so a NullPointerException
                    // thrown from the callback is caught below and still dismisses it.
                    httpResponserListeners.responseResult(result, TAG, true);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (NullPointerException je) {
                    je.printStackTrace();
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (pd != null) {
                    pd.dismiss();
                    try {
                        httpResponserListeners.responseResult(result, TAG, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        }

    }


    /**
     * True only when there is an active network that reports itself connected; it does not test
     * whether the server can be reached.
     */
    public boolean isConnected(){
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
        {
            return true;
        }
        else
            return false;
    }


    /**
     * result is the raw response body, or "" when offline or when the request failed.
     */
    public interface HttpResponser {
        void responseResult(String result, String TAG, boolean isSuccessResponse);
    }

    public void setHttpResponserListener(HttpResponser httpResponserListener){
        this.httpResponserListeners = httpResponserListener;
    }

}
