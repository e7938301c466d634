package Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {
    private final String TAG="FirebaseDataReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"I'm in!!!");
        Bundle data = intent.getBundleExtra("data");
        Log.d(TAG,data.toString());
    }
}
