/*
 * Asks the consent SDK whether the user's request location is in the EEA or unknown, and shows the
 * result on screen. In that case a dialog asks the user to choose, storing ads_const 1 for "no" or
 * 0 for "yes" in the "pref_ads" preferences and closing the screen. Outside the EEA, 0 is stored
 * at once without a dialog. If the update fails, nothing is stored and the text keeps its layout
 * value.
 */
package epic.mobile.tracker;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class ChangeConsent_Activity extends AppCompatActivity {

   SharedPreferences spref;
   SharedPreferences.Editor editor;
    TextView txtConcent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_consent);
        // The same editor is reused by every branch that writes ads_const, and commit writes
        // synchronously.
        spref=getSharedPreferences("pref_ads",MODE_PRIVATE);
        editor=spref.edit();
       txtConcent= findViewById(R.id.txtConcent);



        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = new String[]{"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated( ConsentStatus consentStatus) {
                // User's consent status successfully updated.



                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                   txtConcent.setText("You are in EEA Country ");
                    // The answer may come after the user has left the screen.
                    if (!isFinishing()) {
                        showdailog();
                    }
                } else {
                    txtConcent.setText("You are not in EEA Country ");
                    // Outside the EEA no question is asked, so the value is set to 0 directly.
                    editor.putInt("ads_const",0);
                    editor.commit();
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });

    }

    private void showdailog() {
        final Dialog mDialog = new Dialog(this);
        mDialog.setContentView(R.layout.consent_form_epic);



        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close the dialog, so the user has to pick yes or no; the back
        // key can still cancel it.
        mDialog.setCanceledOnTouchOutside(false);
        final LinearLayout lin_yes = (LinearLayout) mDialog.findViewById(R.id.lin_yes);
        final LinearLayout lin_no = (LinearLayout) mDialog.findViewById(R.id.lin_no);
        TextView txt_privacy = mDialog.findViewById(R.id.txt_privacy);
        txt_privacy.setText(Html.fromHtml("<a href='http://privacy.example'>Learn how our partners will collect and use data under our Privacy Policy.</a>"));
        txt_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app privacy screen rather than following the link in the text.
                Intent i = new Intent(ChangeConsent_Activity.this, Privacy_Policy_activity.class);
                // clear the activities above the target
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        lin_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editor.putInt("ads_const",0);
                editor.commit();
                mDialog.dismiss();
                finish();
            }

        });
        lin_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "no" choice is the only path that stores 1.
                editor.putInt("ads_const",1);
                editor.commit();
                mDialog.dismiss();
               finish();
            }

        });

        mDialog.show();
    }
    @Override
    public void onBackPressed() {
        // super already finishes the activity, so the extra finish call changes nothing.
        super.onBackPressed();
        finish();
    }
}
