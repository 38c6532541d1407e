package com.prirovik.parentanalytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. Stores the running version, loads the saved server address into
 * LoginActivity.SERVER_URL and opens LoginActivity, which forwards to the dashboard when a login
 * is saved.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSharedPreferences("VersionDetails", Context.MODE_PRIVATE).edit()
                .putString("CurrentVersion", BuildConfig.VERSION_NAME).commit();
        LoginActivity.SERVER_URL = getSharedPreferences(LoginActivity.PARAMS_FILE, Context.MODE_PRIVATE)
                .getString("SERVER_URL", "-");

        Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
