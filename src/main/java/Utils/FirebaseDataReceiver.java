package Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Logs the extras of every broadcast it receives and does nothing else with them.
 */
public class FirebaseDataReceiver extends WakefulBroadcastReceiver {
    private final String TAG="FirebaseDataReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"I'm in!!!");
        // A push's data keys arrive as the broadcast's own extras, not under one "data" bundle.
        Bundle data = intent.getExtras();
        Log.d(TAG,data.toString());
    }
}
