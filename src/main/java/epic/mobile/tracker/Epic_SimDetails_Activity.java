/*
 * Reads the SIM's operator name, operator code, country, state and serial from TelephonyManager
 * and shows them in five text views. If phone-state access is already held, onCreate calls simInfo
 * at once. Otherwise it asks for access, and onRequestPermissionsResult calls simInfo once access
 * is granted. When access is refused, simInfo is never run and the views keep their layout text.
 */
package epic.mobile.tracker;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the SIM's details: the twin of Epic_DeviceDetails_Activity. The fields are filled only
 * once phone-state access is available.
 */
public class Epic_SimDetails_Activity extends AppCompatActivity
{
    TextView simOperatorName, simOperator, simCountry, simState, simSerial;

    /**
     * The request code links the request made in onCreate to its answer in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

    Toolbar anim_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_detail);

        anim_toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(anim_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        anim_toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        // From API 23 (M) the permission is granted at run time; without it simInfo waits for
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
        else
        {
            simInfo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before the first result is read.
        if (requestCode == PERMISSIONS_REQUEST_READ_PHONE_STATE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            simInfo();
        }
    }

    /**
     * The views are found here rather than in onCreate because they are used only when access is
     * held.
     */
    private void simInfo()
    {
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        simOperatorName = (TextView) findViewById(R.id.simOperatorName);
        simOperator = (TextView) findViewById(R.id.simOperator);
        simCountry = (TextView) findViewById(R.id.simCountry);
        simState = (TextView) findViewById(R.id.simState);
        simSerial = (TextView) findViewById(R.id.simSerial);

        // sim_states holds the words for TelephonyManager's SIM_STATE_UNKNOWN (0) to SIM_STATE_CARD_RESTRICTED (9).
        String[] states = getResources().getStringArray(R.array.sim_states);
        int state = mTelephonyMgr.getSimState();

        simOperatorName.setText(mTelephonyMgr.getSimOperatorName());
        simOperator.setText(mTelephonyMgr.getSimOperator());
        simCountry.setText(mTelephonyMgr.getSimCountryIso());
        // A state past the end of the array shows the first entry: with ten entries, a state of 10
        // shows states[0].
        simState.setText(state < states.length ? states[state] : states[0]);
        simSerial.setText(mTelephonyMgr.getSimSerialNumber());
    }
}
