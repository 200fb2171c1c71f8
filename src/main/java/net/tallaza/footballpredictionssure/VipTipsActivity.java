/*
 * Shows a list of VIP tips streamed from the Firebase Realtime Database node "viptips", and opens
 * a detail screen with the chosen tip's fields as extras. onCreate shows a one-time notice,
 * tracked in SharedPreferences, and then calls initialize, which binds views and wires clicks and
 * attaches a child listener, and then initializeLogic, which styles views and binds the list. Each
 * child the listener receives is added to the front of the shared tips list, and the list view is
 * rebound to a fresh adapter over it. The adapter marks rows whose "calender" string equals
 * today's date, but only when the launching intent carries a "cal" extra. The child listener is
 * detached in onDestroy.
 */
package net.tallaza.footballpredictionssure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.icu.text.SimpleDateFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class VipTipsActivity extends AppCompatActivity {
    
    /**
     * The default Firebase app must exist when this activity is constructed. This field and viptips
     * are resolved then, before onCreate reaches the initializeApp call below.
     */
    private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
    
    /**
     * One map per child of viptips, keyed by field name. Every adapter created here is given this
     * same list object rather than a copy, so list positions are also indexes into tips.
     */
    private ArrayList<HashMap<String, Object>> tips = new ArrayList<>();
    private ArrayList<String> st = new ArrayList<>();
    private ArrayList<String> list = new ArrayList<>();
    
    private LinearLayout linear1;
    private LinearLayout linear3;
    private LinearLayout linear6;
    private LinearLayout linear8;
    private LinearLayout linear13;
    private ListView viplist1;
    private ProgressBar progressbar1;
    private LinearLayout linear10;
    private LinearLayout linear9;
    private LinearLayout linear11;
    private TextView textview2;
    private TextView textview3;
    private ImageView imageview2;
    private ImageView imageview1;
    private Button button1;
    private LinearLayout linear12;
    private Button button2;
    
    private Calendar calendar = Calendar.getInstance();
    /**
     * Each direct child of this node is one tip map. initialize attaches the child listener here
     * and onDestroy removes it.
     */
    private DatabaseReference viptips = _firebase.getReference("viptips");
    private ChildEventListener _viptips_child_listener;
    private Intent ch = new Intent();
    private AlertDialog.Builder dialog;
    /**
     * One Intent is reused for every list item click, so extras from an earlier click stay on it
     * unless they are overwritten or removed.
     */
    private Intent toview = new Intent();
    private AlertDialog.Builder da;
    private Intent intent = new Intent();
    private Intent oldtips = new Intent();
    
    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        Log.d("VipTipsActivity", "onCreate started");
        // The layout must be set before initialize, because findViewById there returns null
        // without it.
        setContentView(R.layout.vip_tips);
        Log.d("VipTipsActivity", "setContentView called");
        
        // Initialize SharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // The flag defaults to false, so the notice appears on the first launch and on any later
        // launch after the app's data has been cleared.
        boolean hasShownDialog = sharedPreferences.getBoolean("hasShownVipTipsDialog", false);
        
        // Run the AlertDialog only if it hasn't been shown before
        if (!hasShownDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("VIP Tips Info")
                   .setMessage("Thank you for purchasing VIP Tips. Enjoy exclusive content and tips!") // Your custom message
                   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss(); // Close the dialog
                       }
                   });
            AlertDialog dialog = builder.create();
            dialog.show();
        
            // Mark the dialog as shown
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("hasShownVipTipsDialog", true);
            editor.apply();
        }
        
        // initialize must come before initializeLogic, which uses the views found here, and it
        // also attaches the Firebase listener.
        initialize(_savedInstanceState);
        Log.d("VipTipsActivity", "initialize called");
        
        // Ensure Firebase is initialized
        FirebaseAuth.getInstance().getCurrentUser();
        // Runs after initialize(), where viptips already has its child listener attached, so this
        // call cannot affect that reference.
        FirebaseApp.initializeApp(this);
        Log.d("VipTipsActivity", "Firebase initialized");
        
        initializeLogic();
        Log.d("VipTipsActivity", "initializeLogic called");
    }
    
    private void initialize(Bundle _savedInstanceState) {
        linear1 = findViewById(R.id.linear1);
        linear3 = findViewById(R.id.linear3);
        linear6 = findViewById(R.id.linear6);
        linear8 = findViewById(R.id.linear8);
        linear13 = findViewById(R.id.linear13);
        viplist1 = findViewById(R.id.viplist1);
        progressbar1 = findViewById(R.id.progressbar1);
        linear10 = findViewById(R.id.linear10);
        linear9 = findViewById(R.id.linear9);
        linear11 = findViewById(R.id.linear11);
        textview2 = findViewById(R.id.textview2);
        textview3 = findViewById(R.id.textview3);
        imageview2 = findViewById(R.id.imageview2);
        imageview1 = findViewById(R.id.imageview1);
        button1 = findViewById(R.id.button1);
        linear12 = findViewById(R.id.linear12);
        button2 = findViewById(R.id.button2);
        dialog = new AlertDialog.Builder(this);
        da = new AlertDialog.Builder(this);
        
        linear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                
            }
        });
        
        // The position indexes tips directly because the adapter's data is this same list. Every
        // key except truefalse1 is read with toString() without a check, so each tip map is
        // expected to carry tipleft, tipright, calender, flag1, betting1 and point1.
        viplist1.setOnItemClickListener((_parent, _view, _position, _id) -> {
            toview.setClass(getApplicationContext(), ViewtipsActivity.class);
            toview.putExtra("tipleft", tips.get(_position).get("tipleft").toString());
            toview.putExtra("tipright", tips.get(_position).get("tipright").toString());
            // toview is reused, so a truefalse1 from the previously clicked tip would otherwise
            // still be attached. Removing it first means the extra is present only when this tip
            // has that key.
            toview.removeExtra("truefalse1");
            if (tips.get(_position).containsKey("truefalse1")) {
                toview.putExtra("truefalse1", tips.get(_position).get("truefalse1").toString());
            }
            toview.putExtra("calender", tips.get(_position).get("calender").toString());
            toview.putExtra("flag1", tips.get(_position).get("flag1").toString());
            toview.putExtra("betting1", tips.get(_position).get("betting1").toString());
            toview.putExtra("point1", tips.get(_position).get("point1").toString());
            startActivity(toview);
        });
        
        // Opens ChaActivity with a new Intent on each tap, unlike the reused intents held in
        // fields.
        linear9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                startActivity(new Intent(VipTipsActivity.this, ChaActivity.class));
            }
        });
        
        // Finishing returns to whatever activity started this one.
        linear11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                finish();
            }
        });
        
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // Rebinds the list to a new adapter over the current contents of tips. No new data
                // is fetched.
                viplist1.setAdapter(new viplist1Adapter(tips));
                ((BaseAdapter)viplist1.getAdapter()).notifyDataSetChanged();
            }
        });
        
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // Forwards this activity's own "cal" extra unchanged. If it was started without
                // one, getStringExtra returns null and the forwarded extra is null.
                oldtips.setClass(getApplicationContext(), OldVipTipsActivity.class);
                oldtips.putExtra("cal", getIntent().getStringExtra("cal"));
                startActivity(oldtips);
            }
        });
        
        _viptips_child_listener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot _snapshot, String _previousChildName) {
                Log.d("VipTipsActivity", "onChildAdded called");
                GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
                // Converts the child's fields into a map. Nested objects stay as nested maps and
                // numbers come back as Long or Double.
                HashMap<String, Object> _childValue = _snapshot.getValue(_ind);
                // Inserting at index 0 reverses arrival order. Firebase first replays existing
                // children in key order, so children a, b, c end up as [c, b, a], and a child
                // added later appears at the top.
                tips.add(0, _childValue);
                // A fresh adapter is built over the same list tips for every child, so the list
                // always reflects every child received so far.
                viplist1.setAdapter(new viplist1Adapter(tips));
                ((BaseAdapter)viplist1.getAdapter()).notifyDataSetChanged();
                // The spinner is hidden only when a child arrives. If the node is empty, or the
                // listener is cancelled, it stays visible.
                progressbar1.setVisibility(View.GONE);
            }
            
            @Override
            public void onChildChanged(DataSnapshot _snapshot, String _previousChildName) {
                // Changes, moves and removals are only logged. tips is only ever added to, so edits
                // and deletions on the server don't show until the activity is created again.
                Log.d("VipTipsActivity", "onChildChanged called");
            }
            
            @Override
            public void onChildMoved(DataSnapshot _snapshot, String _previousChildName) {
                Log.d("VipTipsActivity", "onChildMoved called");
            }
            
            @Override
            public void onChildRemoved(DataSnapshot _snapshot) {
                Log.d("VipTipsActivity", "onChildRemoved called");
            }
            
            @Override
            public void onCancelled(DatabaseError _error) {
                // A cancelled listener (for example, denied read access) receives no further
                // events. Only a log line records it.
                Log.d("VipTipsActivity", "onCancelled called: " + _error.getMessage());
            }
        };
        // Adding the listener first replays every existing child through onChildAdded, then keeps
        // delivering new ones while attached.
        viptips.addChildEventListener(_viptips_child_listener);
    }
    
    private void initializeLogic() {
        calendar = Calendar.getInstance();
        // Only button1 gets both the blue background and elevation. button2 gets just the
        // background.
        _setBlueRoundedBackground(button1);
        _setBlueRoundedBackground(button2);
        _setElevation(button1, 5);
        _setElevation(linear11, 5);
        // tips is still empty at this point. Rows appear only as onChildAdded fills it.
        viplist1.setAdapter(new viplist1Adapter(tips));
        ((BaseAdapter)viplist1.getAdapter()).notifyDataSetChanged();
        // The spinner is raised above the list so it stays visible while the list is empty and
        // loading.
        _setElevation(progressbar1, 50);
        _setWhiteRoundedBackground(progressbar1);
    }
    
    @Override
    protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        // No request codes are handled. The call only passes the result to the superclass.
        super.onActivityResult(_requestCode, _resultCode, _data);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the listener stays registered after the activity is gone and onChildAdded
        // keeps touching its views and list.
        viptips.removeEventListener(_viptips_child_listener);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    
    public void _setElevation(final View _view, final double _elevation) {
        // The double is truncated to int before use, so 5.9 becomes 5. View.setElevation takes
        // pixels, so the same number looks smaller on denser screens.
        _view.setElevation((int)_elevation);
    }
    
    public void _setBlueRoundedBackground(final View _v) {
        android.graphics.drawable.GradientDrawable cr = new android.graphics.drawable.GradientDrawable();
        
        cr.setColor(Color.parseColor("#2196f3"));
        
        // The radius is in pixels, not dp.
        cr.setCornerRadius(10);
        _v.setBackground(cr);
    }
    
    /**
     * Holds a reference to the caller's list, not a copy, so getCount and getItem follow every
     * later change made to tips.
     */
    public class viplist1Adapter extends BaseAdapter {
        ArrayList<HashMap<String, Object>> _data;
        
        public viplist1Adapter(ArrayList<HashMap<String, Object>> _arr) {
            _data = _arr;
        }
        
        @Override
        public int getCount() {
            return _data.size();
        }
        
        @Override
        public HashMap<String, Object> getItem(int _index) {
            return _data.get(_index);
        }
        
        @Override
        public long getItemId(int _index) {
            // The id is the row's current position. Because new tips are inserted at the front, an
            // item's id changes each time a child is added.
            return _index;
        }
        
        @Override
        public View getView(final int _position, View _view, ViewGroup _container) {
            Log.d("VipTipsActivity", "getView called");
            // The inflater comes from the base context, so rows are inflated without this
            // activity's theme wrapper.
            LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (_view == null) {
                // A recycled row is reused as is, and only the fields handled below are updated on
                // it. Inflating with a null parent means the root's layout params from the XML are
                // not applied.
                _view = _inflater.inflate(R.layout.custom, null);
            }
            final LinearLayout linear22 = _view.findViewById(R.id.linear22);
            final TextView tip1 = _view.findViewById(R.id.tip1);
            final TextView tip2 = _view.findViewById(R.id.tip2);
            final TextView beat = _view.findViewById(R.id.beat);
            final TextView tip_disc = _view.findViewById(R.id.tip_disc);
            final ImageView img_flg = _view.findViewById(R.id.img_flg);
            final ImageView imageview1 = _view.findViewById(R.id.imageview1);
            final TextView textview1 = _view.findViewById(R.id.textview1);
            final LinearLayout linear14 = _view.findViewById(R.id.linear14);
        
            if (_data.get(_position).containsKey("point1")) {
                Log.d("VipTipsActivity", "Data for position " + _position + ": " + _data.get(_position).toString());
                beat.setText(_data.get(_position).get("point1").toString());
            }
            if (_data.get(_position).containsKey("tipleft")) {
                Log.d("VipTipsActivity", "Data for position " + _position + ": " + _data.get(_position).toString());
                tip1.setText(_data.get(_position).get("tipleft").toString());
            }
            if (_data.get(_position).containsKey("tipright")) {
                Log.d("VipTipsActivity", "Data for position " + _position + ": " + _data.get(_position).toString());
            tip2.setText(_data.get(_position).get("tipright").toString());
            }
            if (_data.get(_position).containsKey("betting1")) {
                Log.d("VipTipsActivity", "Data for position " + _position + ": " + _data.get(_position).toString());
               tip_disc.setText(_data.get(_position).get("betting1").toString());
            }
            if (_data.get(_position).containsKey("flag1")) {
                Log.d("VipTipsActivity", "Data for position " + _position + ": " + _data.get(_position).toString());
                // Glide loads the flag1 URL asynchronously into img_flg and is tied to the
                // application context, not to this activity's lifecycle.
                Glide.with(getApplicationContext())
                        .load(Uri.parse(_data.get(_position).get("flag1").toString())) // Use the actual URL from the data
                        .into(img_flg); // img_flg is the ImageView to load the image into
        }
            // Check if the "truefalse1" field is empty
            if (_data.get(_position).containsKey("truefalse1")) {
                Log.d("VipTipsActivity", "Data for position " + _position + ": " + _data.get(_position).toString());
                // toString() on the stored value means a non-string value, such as a boolean
                // false, counts as non-empty and hides the image. When the key is absent, the
                // image's visibility is left as it was.
                String truefalse1Value = _data.get(_position).get("truefalse1").toString();
                if (truefalse1Value.isEmpty()) {
                    Log.d("VipTipsActivity", "Data for position " + _position + ": " + _data.get(_position).toString());
                    imageview1.setVisibility(View.VISIBLE); // Show ImageView if "truefalse1" is empty
                } else {
                    Log.d("VipTipsActivity", "Data for position " + _position + ": " + _data.get(_position).toString());
                    imageview1.setVisibility(View.GONE); // Hide ImageView if "truefalse1" is not empty
                }
            }
            
            // Get today's date in the format "dd-MM-yyyy"
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            // The day and month are zero-padded to two digits and joined with dashes after the
            // four-digit year. A calender value written any other way never equals this string.
            String currentDate = dateFormat.format(new Date());
            Log.d("VipTipsActivity", "Current date: " + currentDate);
            
            // Safely check if the "cal" extra exists in the intent
            if (getIntent().hasExtra("cal")) {
                // Retrieve the "cal" value from the intent
                String intentCalValue = getIntent().getStringExtra("cal").trim(); // Trim spaces
            
                // Get the "calender" value from the Firebase data for the current position
                String calendarValue = tips.get(_position).get("calender").toString().trim(); // Trim spaces
                Log.d("VipTipsActivity", "Intent cal value: " + intentCalValue);
                Log.d("VipTipsActivity", "Firebase cal value: " + calendarValue);
            
                // Compare the current date with the "calender" value
                if (currentDate.equals(calendarValue)) {
                    // linear13 is a single view in the activity: shown while any tip is today's.
                    Log.d("VipTipsActivity", "Dates match. Data for position " + _position + ": " + _data.get(_position).toString());
                    // Dates match: Set textview1 text to "today"
                    textview1.setText("today");
                    // Set ALL text colors to #FFEB3B (yellow)
                    textview1.setTextColor(0xFFFFEB3B);
                    tip1.setTextColor(0xFFFFEB3B);
                    tip2.setTextColor(0xFFFFEB3B);
                    beat.setTextColor(0xFFFFEB3B);
                    tip_disc.setTextColor(0xFFFFEB3B);
                    
                    // Show linear14
                    linear14.setVisibility(View.VISIBLE);
                    
                    // Show linear13
                    linear13.setVisibility(View.VISIBLE);
                    
                    // Show the specific linear22
                    linear22.setVisibility(View.VISIBLE);
                    
                } else {
                    // This branch runs once per bound row, and each run scans the whole list, so
                    // binding n rows compares up to n times n dates.
                    Log.d("VipTipsActivity", "Dates do not match.");
                    // Dates do not match: Set textview1 text to the "calender" value
                    textview1.setText(calendarValue);
                    // Reset ALL other text colors to white
                    tip1.setTextColor(Color.WHITE);
                    tip2.setTextColor(Color.WHITE);
                    beat.setTextColor(Color.WHITE);
                    tip_disc.setTextColor(Color.WHITE);
                    textview1.setTextColor(Color.WHITE);
                    
                    // Hide linear14 for this specific item
                    linear14.setVisibility(View.GONE);
                    
                    // Hide linear13 (part of the activity layout, not of the item) unless another
                    // tip is today's
                    boolean anyToday = false;
                    // linear13 belongs to the activity, so every row's binding can change it.
                    // Suppose one tip is today's and another is older. Binding the older row still
                    // finds today's tip here and leaves linear13 visible.
                    for (HashMap<String, Object> _item : _data) {
                        // Unlike the click handler, this reads calender on every tip, not just the
                        // one being bound, so any tip missing that key fails here whenever a
                        // non-matching row is bound.
                        anyToday = anyToday || currentDate.equals(_item.get("calender").toString().trim());
                    }
                    linear13.setVisibility(anyToday ? View.VISIBLE : View.GONE);
                    
                    // Hide the specific linear22
                    linear22.setVisibility(View.GONE);
                }
            } else {
                // Handle the case where the "cal" extra is missing
                Log.d("VipTipsActivity", "Intent extra 'cal' is not available.");
        }
        // The same view object is returned whether it was recycled or newly inflated.
        return _view;
    }
    }
    /**
     * A radius of 100 pixels on a view smaller than 200 pixels rounds it into a pill or circle
     * behind the progress bar.
     */
    public void _setWhiteRoundedBackground(final View _v) {
        android.graphics.drawable.GradientDrawable cr = new android.graphics.drawable.GradientDrawable();
        
        cr.setColor(Color.parseColor("#ffffff"));
        
        cr.setCornerRadius(100);
        _v.setBackground(cr);
    }
    
}
