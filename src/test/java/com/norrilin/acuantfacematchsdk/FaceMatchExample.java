package com.norrilin.acuantfacematchsdk;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;

import com.norrilin.acuantcommon.model.Credential;
import com.norrilin.acuantcommon.model.Endpoints;
import com.norrilin.acuantfacematchsdk.model.FacialMatchData;
import com.norrilin.acuantfacematchsdk.model.FacialMatchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the calling app: matches two image files against the service that the system properties
 * name. Run: mvn -B -q test -Dtest=FaceMatchExample -Dendpoint=… -Dusername=… -Dpassword=…
 * -Dsubscription=… -Dimage1=… -Dimage2=…
 */
@RunWith(RobolectricTestRunner.class)
public class FaceMatchExample {
    @Test
    public void run() throws InterruptedException {
        // A system property missing from the command line gives null here, and it is passed on
        // unchecked.
        Credential.init(System.getProperty("username"), System.getProperty("password"),
                System.getProperty("subscription"), new Endpoints(System.getProperty("endpoint")));
        FacialMatchData data = new FacialMatchData();
        // A missing or unreadable file gives a null bitmap, which goes to the match as is.
        data.faceImageOne = BitmapFactory.decodeFile(System.getProperty("image1"));
        data.faceImageTwo = BitmapFactory.decodeFile(System.getProperty("image2"));
        FacialMatchResult result = match(data);
        if (result.error != null) {
            System.out.println("error " + result.error.errorCode + ": " + result.error.errorDescription);
        } else {
            System.out.println("score=" + result.score + " isMatch=" + result.isMatch + " transactionId=" + result.transactionId);
        }
    }

    /** Runs one match and idles the main looper until the listener has its result (at most 70 s). */
    static FacialMatchResult match(FacialMatchData data) throws InterruptedException {
        // One-element arrays, because the lambda may capture only effectively final locals.
        FacialMatchResult[] result = new FacialMatchResult[1];
        boolean[] called = new boolean[1];
        NorrilinFaceMatch.processFacialMatch(data, r -> {
            result[0] = r;
            called[0] = true;
        });
        // 7000 rounds of 10 ms give the 70 s limit; on timeout result[0] stays null.
        for (int i = 0; !called[0] && i < 7000; i++) {
            Thread.sleep(10);
            // Robolectric runs tasks posted to the main looper only when it is idled, so a
            // listener posted there would otherwise never run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
