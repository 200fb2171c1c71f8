package net.tallaza.footballpredictionssure;

import androidx.appcompat.app.AppCompatActivity;

/** The screen that linear9 of VipTipsActivity opens. Nothing in the app says what it shows. */
public class ChaActivity extends AppCompatActivity {
}
