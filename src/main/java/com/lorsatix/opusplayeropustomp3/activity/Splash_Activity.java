/*
 * Shows the splash layout for 4 seconds, then opens MainActivity if write-external-storage
 * permission is held, or else reveals a button that asks for write and read storage permission. A
 * grant in the result starts MainActivity and closes the splash, while a denial only shows a toast
 * and leaves the button for another try.
 */
package com.lorsatix.opusplayeropustomp3.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsatix.opusplayeropustomp3.R;

public class Splash_Activity extends AppCompatActivity {
    Button permission;
    TextView txt2;
    /**
     * Ties the request made by the button to its answer in onRequestPermissionsResult.
     */
    private final static int MY_STORAGE_REQUEST_CODE = 200;
    /**
     * Held as a field so onDestroy can remove the pending delayed task.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        permission=findViewById(R.id.permission);
        txt2=findViewById(R.id.txt2);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        ==
                        PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent =new Intent(Splash_Activity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    permission.setVisibility(View.VISIBLE);
                    txt2.setVisibility(View.VISIBLE);

                    permission.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            // Checked again at tap time, so once write access is held a tap asks
                            // for nothing.
                            if (checkSelfPermission(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    !=
                                    PackageManager.PERMISSION_GRANTED)
                            {

                                requestPermissions(new String[]
                                                {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                                        MY_STORAGE_REQUEST_CODE);
                            }

                        }
                    });




                }

            }
        },4000);
    }
    @Override
    protected void onDestroy() {
        // A splash left before the 4 s are up does not open the main screen afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        if (requestCode == MY_STORAGE_REQUEST_CODE)
        {
            // Only the first result, for write storage, is checked: grantResults {granted, denied}
            // still opens MainActivity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(this, "storage permission granted", Toast.LENGTH_LONG).show();
                startActivity(new Intent(Splash_Activity.this,MainActivity.class));
                finish();

            } else {
                Toast.makeText(this, "storage permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }
}
