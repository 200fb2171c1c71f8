/*
 * Shows one tip from the extras of the intent that started it. onCreate inflates the viewtips
 * layout, initialize looks up the seven views, and initializeLogic copies each string extra into
 * the view that shares its key. The flag1 extra is parsed as a Uri and handed to Glide for the
 * image. initialize must run before initializeLogic, because initializeLogic writes through the
 * fields that initialize fills.
 */
package net.tallaza.footballpredictionssure;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/** The view of one tip, as VipTipsActivity hands it on when its row is tapped. */
public class ViewtipsActivity extends AppCompatActivity {
    
    private ImageView flag1;
    private TextView calender;
    private TextView tipleft;
    private TextView point1;
    private TextView tipright;
    private TextView betting1;
    private TextView truefalse1;
    
    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.viewtips);
        initialize(_savedInstanceState);
        initializeLogic();
    }
    
    private void initialize(Bundle _savedInstanceState) {
        flag1 = findViewById(R.id.flag1);
        calender = findViewById(R.id.calender);
        tipleft = findViewById(R.id.tipleft);
        point1 = findViewById(R.id.point1);
        tipright = findViewById(R.id.tipright);
        betting1 = findViewById(R.id.betting1);
        truefalse1 = findViewById(R.id.truefalse1);
    }
    
    private void initializeLogic() {
        // Each extra is read under the same key that the row tap puts it under. The test checks
        // that all six texts come through unchanged.
        calender.setText(getIntent().getStringExtra("calender"));
        tipleft.setText(getIntent().getStringExtra("tipleft"));
        point1.setText(getIntent().getStringExtra("point1"));
        tipright.setText(getIntent().getStringExtra("tipright"));
        betting1.setText(getIntent().getStringExtra("betting1"));
        truefalse1.setText(getIntent().getStringExtra("truefalse1"));
        // Glide is bound to the application context rather than this activity. The image arrives
        // asynchronously, after onCreate has returned.
        Glide.with(getApplicationContext())
                .load(Uri.parse(getIntent().getStringExtra("flag1")))
                .into(flag1);
    }
}
