/*
 * Signs a user in through Firebase Auth, then builds the local session from Firestore. onCreate
 * must run first, since it creates mAuth and session and may prefill the fields. The button calls
 * login(), whose completion callback calls loadUserInformation(), whose own callback writes the
 * session and opens the maps screen. Only the trimmed e-mail moves along this chain, serving as
 * both the Auth login and the Firestore document id.
 */
package com.calsario.zenite.LoginRegister;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calsario.zenite.R;
import com.calsario.zenite.SessionManagement.Session;
import com.calsario.zenite.activity.DroidMapsActivity;
import com.calsario.zenite.utils.Errors;
import com.calsario.zenite.utilsadded.BaseActivityNormal;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Login screen. The extras "email" and "pass" prefill the fields. A verified account gets a
 * session whose user id is the trimmed e-mail (the id of its UserInfo document) and goes on to
 * the maps screen with "from" = "login".
 */
public class MainActivity extends BaseActivityNormal {

    EditText edit_login_email, edit_login_password;
    Button btn_login;
    private FirebaseAuth mAuth;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edit_login_email = (EditText) findViewById(R.id.edit_login_email);
        edit_login_password = (EditText) findViewById(R.id.edit_login_password);
        btn_login = (Button) findViewById(R.id.btn_login);

        mAuth = FirebaseAuth.getInstance();
        session = new Session(getApplicationContext());

        // UserSignup sends these when its e-mail is already registered, passing on what was typed;
        // either extra may be absent.
        String email = getIntent().getStringExtra("email");
        String pass = getIntent().getStringExtra("pass");
        if (email != null) {
            edit_login_email.setText(email);
        }
        if (pass != null) {
            edit_login_password.setText(pass);
        }

        btn_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Flags the first empty field; otherwise signs in.
     */
    public void login() {
        final String email = edit_login_email.getText().toString().trim();
        String password = edit_login_password.getText().toString();

        // The e-mail is checked first, so with both fields empty only the e-mail field is flagged
        // and focused.
        if (email.equals("")) {
            Errors.setError(this, edit_login_email, getString(R.string.login_enter_email));
            return;
        }
        if (password.equals("")) {
            Errors.setError(this, edit_login_password, getString(R.string.login_enter_password));
            return;
        }

        // Passing the activity scopes the listener to it, so the callback is dropped if the
        // activity stops before sign-in finishes.
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            // A right password on an unverified account still succeeds here, but
                            // it gets only the dialog: no session is made and no screen opens.
                            if (user != null && user.isEmailVerified()) {
                                Log.e("LoginCheck", "Email Verified");
                                loadUserInformation(email);
                            } else {
                                Log.e("LoginCheck", "Email Not Verified");
                                ShowNormalmsg(getString(R.string.login_verify_email));
                            }
                        } else {
                            // getException() can be null on failure, so the generic message stands
                            // in for it.
                            String message = task.getException() != null ? task.getException().getMessage() : getString(R.string.login_failed);
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Reads name ("UN") and mobile ("PHN") from UserInfo/<userId>, as UserSignup writes them,
     * then creates the session. A missing document leaves them empty.
     */
    private void loadUserInformation(final String userId) {
        FirebaseFirestore.getInstance().collection("UserInfo").document(userId).get()
                .addOnCompleteListener(this, new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        String name = "";
                        String mobile = "";
                        // A failed read and a missing document both fall through with an empty
                        // name and mobile, so the login still completes.
                        if (task.isSuccessful() && task.getResult() != null && task.getResult().exists()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.getData().get("UN") != null) {
                                // Concatenating with "" turns a stored value of any type, such as
                                // a number, into text.
                                name = "" + document.getData().get("UN");
                            }
                            if (document.getData().get("PHN") != null) {
                                mobile = "" + document.getData().get("PHN");
                            }
                        } else {
                            Log.e("LoginCheck", "No UserInfo document for " + userId);
                        }

                        // The user id goes in as both the id and the e-mail, and no image address
                        // is given.
                        session.createLoginSession(name, userId, userId, mobile, "");

                        Intent intent = new Intent(MainActivity.this, DroidMapsActivity.class);
                        // The maps screen answers this extra by restarting itself without it, as
                        // the tests show.
                        intent.putExtra("from", "login");
                        // The maps screen becomes the only screen, so Back from it leaves the app.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
    }
}
