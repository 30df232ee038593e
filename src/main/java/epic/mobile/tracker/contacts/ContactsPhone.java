/*
 * Lets the user pick phone contacts and stores the picked numbers in black_listno_tbl_new.
 * onCreate sets up the toolbar, buttons and ads, then starts AsyncTaskContacts, which fills the
 * three static lists from the contacts provider. onPostExecute turns them into contactList through
 * ExampleDataSource and builds the adapter, which sizes itemChecked to match. Row taps flip
 * itemChecked and the Add count, and Add inserts each checked number not already stored.
 */
package epic.mobile.tracker.contacts;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import epic.mobile.tracker.Epic_const;
import epic.mobile.tracker.R;
import epic.mobile.tracker.sqlite.DataHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ContactsPhone extends
AppCompatActivity {

  InterstitialAd mInterstitialAd1;
  /**
   * Read from the "pref_ads" preferences; 0 selects plain ad requests, any other value adds the
   * non-personalized extras.
   */
  int ads_const;
  SharedPreferences spref;
  RelativeLayout layout;

  Context ctx = this;

  List<ContactItemInterface> contactList;
  List<ContactItemInterface> filterList;
  ListView listview;
  Button cancel_btn,ok_btn;
  JSONArray json_dataArr_black_list=new JSONArray();
  LinearLayout progressView;
  DataHelper data_helper;
  ContentResolver contentResolver;
  // empty until the contacts have loaded, so Add adds nothing before that
  boolean[] itemChecked = new boolean[0];
  boolean inSearchMode = false;
  Toolbar anim_toolbar;
  ImageView icon_back;
  /**
   * Number of rows currently checked, shown on the Add button as "Add(n)".
   */
  int count_var=0;
  /**
   * The two branches differ only in whether the non-personalized extras bundle is attached to the
   * request.
   */
  private void requestNewInterstitial() {

    if(ads_const==0) {

      AdRequest adRequest = new AdRequest.Builder()
              .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
              .build();
      mInterstitialAd1.loadAd(adRequest);
    }
    else
    {
      AdRequest adRequest = new AdRequest.Builder()
              .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
              .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
              .build();
      mInterstitialAd1.loadAd(adRequest);

    }
  }

  /**
   * "npa" set to "1" is the Mobile Ads SDK extra that asks for non-personalized ads.
   */
  public Bundle getNonPersonalizedAdsBundle () {
    Bundle extras = new Bundle();
    extras.putString("npa", "1");
    return extras;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.contact_list);
    spref=getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
    ads_const=spref.getInt("ads_const",0);
    layout = (RelativeLayout) findViewById(R.id.adView);
    mInterstitialAd1 = new InterstitialAd(this);
    // Ad setup runs only when the ads switch is on; any exception is swallowed so a failing ad
    // never stops the screen loading.
    if(Epic_const.isActive_adMob)
    {
      try {
        mInterstitialAd1.setAdUnitId(Epic_const.INTRESTITIAL_AD_PUB_ID);
        // Closing the interstitial requests a fresh one and then finishes, so showing it from back
        // or the toolbar arrow still ends the activity.
        mInterstitialAd1.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            requestNewInterstitial();
            finish();
          }

        });
        requestNewInterstitial();

        if(ads_const==0)
        {
          AdView adView = new AdView(this);
          adView.setAdSize(AdSize.SMART_BANNER);
          adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
          layout.addView(adView);
          AdRequest adRequest1 = new AdRequest.Builder()
                  .build();
          adView.loadAd(adRequest1);

        }
        else
        {
          AdView adView = new AdView(this);
          adView.setAdSize(AdSize.SMART_BANNER);
          adView.setAdUnitId(Epic_const.BANNER_AD_PUB_ID);
          layout.addView(adView);
          AdRequest adRequest1 = new AdRequest.Builder()
                  .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                  .build();
          adView.loadAd(adRequest1);

        }
      }
      catch (Exception e)
      {

      }
    }
    anim_toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(anim_toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    // Leaves at once unless an interstitial is loaded; then finishing waits for onAdClosed.
    anim_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {

        if (mInterstitialAd1 == null) {
          finish();
        } else {
          if (mInterstitialAd1.isLoaded()) {
            mInterstitialAd1.show();

          } else {
            finish();
          }
        }
      }
    });


    contentResolver = ctx.getContentResolver();

    listview = (ListView) findViewById(R.id.listview);
    listview.setFastScrollEnabled(true);

    cancel_btn = (Button) findViewById(R.id.cancel_btn);

    ok_btn = (Button) findViewById(R.id.ok_btn);

    progressView =(LinearLayout) findViewById(R.id.progressView);
    data_helper=new DataHelper(ctx);

    cancel_btn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        finish();
      }
    });

    // itemChecked and contactList share indexes, so flag i selects contactList.get(i); the
    // activity finishes afterwards whether or not anything was checked.
    ok_btn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        for(int i=0;i<itemChecked.length;i++)
        {
          try
          {
            if(itemChecked[i])
            {
              // Spaces are removed so the duplicate check in insert_no compares one form.
              String contact_number= contactList.get(i).getNumber().replaceAll(" ", "");

              Log.e("NO",contact_number);

              // A null name makes length() throw; the catch logs it and calls finish, but the loop
              // still runs for the remaining rows since finish only schedules closing.
              String contact_name=contactList.get(i).getItemForIndex();
              if(contact_name.length()==0)
              { contact_name="";}
              insert_no(contact_number, contact_name);
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();

            finish();
          }
        }

        finish();
      }
    });
    new AsyncTaskContacts().execute();
  }
  /**
   * Reads contacts on a worker thread; onPreExecute and onPostExecute run on the UI thread and
   * swap the progress view and the list.
   */
  public class AsyncTaskContacts extends AsyncTask<Void, Void, Void>
  {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      progressView.setVisibility(View.VISIBLE);
      listview.setVisibility(View.GONE);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected Void doInBackground(Void... params) {
      try {
        // The Phone table gives one row per phone number, so a contact with two numbers yields two
        // list rows.
        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
        };

        String order = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                + " ASC";

        Cursor cursor = contentResolver
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        PROJECTION, null, null, order);


        // If query returns null, getColumnIndex throws before the lists are cleared; the catch
        // swallows it and the lists keep an earlier load's rows.
        int contact_name_index = cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int contact_number_index = cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);


        int contact_img_uri_index = cursor
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);

        // Clearing first keeps a second load from appending to rows left in the static lists by an
        // earlier run.
        listName.clear();
        listNumber.clear();
        imgUri.clear();

        // iterate until cursor terminates
        while (cursor.moveToNext()) {

          // Each row adds one entry to each list, so index i in listName, listNumber and imgUri
          // describes the same phone row.
          String name = cursor.getString(contact_name_index);
          listName.add(name);
          String phRaw = cursor.getString(contact_number_index);
          listNumber.add(phRaw);

          String imgstr = cursor.getString(contact_img_uri_index);
          imgUri.add(imgstr);

        }

        cursor.close();
      }
      catch (Exception e) {
      }

      return null;
    }



    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);

      progressView.setVisibility(View.GONE);
      listview.setVisibility(View.VISIBLE);
      contactList=ExampleDataSource.getSampleContactList();

      // The adapter constructor replaces itemChecked with a fresh all-false array of contactList's
      // length, dropping any earlier checks.
      ContactListAdapter thisAdapter =
              new ExampleContactAdapter(
                      ctx,

                      R.layout.get_contact_list_item, contactList);


      listview.setAdapter(thisAdapter);
    }

  }

  // Doubles single quotes so a value can sit inside an SQL string literal
  private static String sqlEscape(String value) {
    // Example: O'Brien becomes O''Brien, so the value cannot close the quoted literal early; null
    // passes through unchanged.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Opens and closes the database on every call, so Add does this once per checked row.
   */
  public void insert_no(String phone_no,String fullName) {
    data_helper.open();

    json_dataArr_black_list = data_helper.getRecordSet("SELECT id FROM black_listno_tbl_new WHERE phone_no='"
            + sqlEscape(phone_no) + "'");
    // Any returned row means the number is already stored and the insert is skipped; the name is
    // not compared, so the same number under another name is not added.
    if(json_dataArr_black_list.length()>0 )
    {

    }else
      data_helper
              .executeQuery("insert into black_listno_tbl_new(id, phone_no, name) values(NULL,'"
                      + sqlEscape(phone_no)
                      + "','"
                      + sqlEscape(fullName)
                      + "')");

    data_helper.CloseDb();
  }

  /**
   * Binds each row's name and checkbox, keeping check state in the outer itemChecked rather than
   * in the views.
   */
  public class ExampleContactAdapter
          extends ContactListAdapter {
    Context context;


    @SuppressLint("NewApi")
    public ExampleContactAdapter(Context context,
                                 int resource,
                                 List<ContactItemInterface> objects) {

      super(context, resource, objects);
      this.context = context;

      // one check state per row of the list
      itemChecked = new boolean[objects.size()];
    }
    @Override
    public void populateDataForRow(View parentView, final ContactItemInterface item, final int position)
    {
      TextView itemView = (TextView) parentView.findViewById(R.id.temp).findViewById(R.id.name);

      final RelativeLayout layout=(RelativeLayout)parentView.findViewById(R.id.temp);
      final CheckBox box = (CheckBox) parentView.findViewById(R.id.temp).findViewById(R.id.chk_box);
      // The checkbox ignores taps, so every toggle passes through the container listener below and
      // itemChecked stays in step with the box.
      box.setClickable(false);
      if (item instanceof ExampleContactItem) {
        ExampleContactItem contact = (ExampleContactItem) item;


        // Set from itemChecked on every bind, so whatever view is passed in shows this position's
        // state.
        if(itemChecked[position]==true)
        {
          box.setChecked(true);
        }
        else
        {
          box.setChecked(false);
        }
        layout.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // Unchecking: count 3 becomes 2 and the button reads "Add(2)"; from 1 it drops to 0,
            // the text returns to "Add" and turns black.
            if(box.isChecked())
            {

              Log.e("TAG","true");
              itemChecked[position]=false;

              if(count_var>1)
              {
                count_var--;
                ok_btn.setText("Add"+"("+count_var+")");

              }else
              {count_var=0;
                ok_btn.setText("Add");
                ok_btn.setTextColor(Color.BLACK);
              }

              box.setChecked(!box.isChecked());
            }
            else
            {

              Log.e("TAG","false");
              itemChecked[position]=true;
              count_var++;
              box.setChecked(!box.isChecked());
              ok_btn.setText("Add"+"("+count_var+")");
              ok_btn.setTextColor(Color.BLUE);
            }

          }
        });
        itemView.setText(contact.getItemForIndex());

      }

    }
  }

  /**
   * Static so ExampleDataSource can read them without the activity; written by doInBackground,
   * read in onPostExecute.
   */
  public static ArrayList<String> listName = new ArrayList<>();
  public static ArrayList<String> listNumber = new ArrayList<>();
  public static ArrayList<String> imgUri = new ArrayList<>();

  /**
   * Same exit rule as the toolbar arrow: show a loaded interstitial and let its close listener
   * finish, otherwise finish now.
   */
  @Override
  public void onBackPressed()
  {
    if (mInterstitialAd1 == null) {
      finish();
    } else {
      if (mInterstitialAd1.isLoaded()) {
        mInterstitialAd1.show();

      } else {
        finish();
      }
    }
  }
}
