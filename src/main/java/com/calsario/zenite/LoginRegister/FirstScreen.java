/*
 * Routes the app's entry point. The session check runs before setContentView, so a launch with a
 * stored login never inflates the layout. Only the other path wires the two buttons to their
 * screens.
 */
package com.calsario.zenite.LoginRegister;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.calsario.zenite.R;
import com.calsario.zenite.SessionManagement.Session;
import com.calsario.zenite.activity.DroidSplashActivity;

/**
 * Launcher screen. A signed-in user goes straight on to the splash screen; anyone else chooses
 * Login or Sign up.
 */
public class FirstScreen extends AppCompatActivity {

    Button btn_first_login, btn_first_signup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() does not end onCreate, so the return keeps a closing screen from inflating its
        // layout and setting listeners.
        if (new Session(getApplicationContext()).isLoggedIn()) {
            startActivity(new Intent(FirstScreen.this, DroidSplashActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_first_screen);

        btn_first_login = (Button) findViewById(R.id.btn_first_login);
        btn_first_signup = (Button) findViewById(R.id.btn_first_signup);

        btn_first_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No extras are passed, so both login fields start empty; this screen is not
                // finished and stays under the opened one.
                startActivity(new Intent(FirstScreen.this, MainActivity.class));
            }
        });

        btn_first_signup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(FirstScreen.this, UserSignup.class));
            }
        });
    }
}
