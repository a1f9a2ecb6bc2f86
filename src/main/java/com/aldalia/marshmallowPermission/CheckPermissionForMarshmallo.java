/*
 * Checks and requests the phone-call permission for an activity passed in, and shows a toast with
 * the outcome of the request. The check and request methods act on the activity they receive. The
 * result override here runs only when this activity itself was the one passed to
 * requestPermission, because the system sends the result to the requesting activity, matched by
 * the request code.
 */
package com.aldalia.marshmallowPermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.Toast;

import static android.Manifest.permission.CALL_PHONE;

public class CheckPermissionForMarshmallo extends AppCompatActivity {

    /**
     * Links requestPermission to the switch in onRequestPermissionsResult; results carrying any
     * other code are ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;


    /**
     *     this function will check the calling permissions
     */
    public boolean checkPermission(Activity activity){
        int result = ContextCompat.checkSelfPermission(activity, CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    /**
     * this function will ask for the calling permission
     */
    public void requestPermission(Activity activity){
        // When the system reports that a rationale should be shown, which happens after an earlier
        // denial, a long toast explains the need first. Both branches then issue the same
        // single-permission request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, CALL_PHONE)){
            Toast.makeText(activity," Calling Permission allow us to make the call.", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(activity,new String[]{CALL_PHONE},PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity,new String[]{CALL_PHONE},PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * \/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/ Activity override class to show messages /\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/\/
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, as from a cancelled request, counts as denied. Only the
                // first entry is checked because exactly one permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(getApplicationContext(),"Permission Granted to make a call", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(),"Permission Denied, You cannot  make a call" , Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
