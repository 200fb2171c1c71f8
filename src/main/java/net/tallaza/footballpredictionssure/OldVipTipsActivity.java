package net.tallaza.footballpredictionssure;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen of old VIP tips that button2 of VipTipsActivity opens, with its "cal" extra. Nothing in
 * the app says what it shows.
 */
public class OldVipTipsActivity extends AppCompatActivity {
}
