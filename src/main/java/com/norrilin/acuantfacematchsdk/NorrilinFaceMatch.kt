/*
 * Starts a facial-match request as a background AsyncTask, handing the match data and an optional
 * listener to FacialMatchWS.
 */
package com.norrilin.acuantfacematchsdk

import android.os.AsyncTask
import android.os.Build

import com.norrilin.acuantfacematchsdk.model.FacialMatchData
import com.norrilin.acuantfacematchsdk.service.FacialMatchListener
import com.norrilin.acuantfacematchsdk.service.FacialMatchWS

class NorrilinFaceMatch {
    companion object {
        @JvmStatic
        fun processFacialMatch(facialData: FacialMatchData, listener: FacialMatchListener?) {
            val facialWS = FacialMatchWS(facialData, listener)
            // On API 11 and later, the thread-pool executor lets this task run alongside other
            // AsyncTasks instead of waiting behind them in the default serial queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                facialWS.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                facialWS.execute()
            }
        }
    }
}
