/*
 * Registers a new user by checking the form fields in a fixed order, creating a Firebase Auth
 * account, then writing a profile document to the Firestore UserInfo collection. After the profile
 * write succeeds, loadUserInformation does one of two things: it opens a login session when the
 * address is already verified, or it sends a verification e-mail and saves the e-mail and password
 * in private SharedPreferences. On a later start, onCreate reads those saved values and signs in
 * with them. An existing Session instead sends the user to the map screen. The static validators
 * read an EditText and return a boolean.
 */
package com.calsario.zenite.LoginRegister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.calsario.zenite.R;
import com.calsario.zenite.SessionManagement.Session;
import com.calsario.zenite.activity.DroidMapsActivity;
import com.calsario.zenite.utilsadded.BaseActivityNormal;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserSignup extends BaseActivityNormal {
    /**
     * Name of the private SharedPreferences file; Password and Email are the keys that
     * loadUserInformation writes and onCreate reads back.
     */
    public static final String mypreference = "mypref";
    public static final String Password = "passkey";
    public static final String Email = "emailKey";
    /**
     * Needs at least one digit, one lowercase and one uppercase letter, and 6 to 20 characters;
     * since validate uses matches(), the whole input must fit: "Abc123" matches, "abc12" fails on
     * case and length, and a 21-character password fails.
     */
    private static final String PASSWORD_PATTERN =
            "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,20})";
    private static Pattern pattern;
    private static Matcher matcher;
    Button btnsave;
    EditText edit_username, edit_email, edit_Country, editTextPassword, edConfirmPassword, edphn;
    /**
     * Filled from preferences in onCreate; storepass stays null when only the e-mail key is
     * present.
     */
    String storepass, storeemail;
    ProgressBar progressBar;
    /**
     * Holds the last "salt:hash" string, rebuilt on each submit that passes every check.
     */
    String passwordHash;
    SharedPreferences sharedpreferences;
    private FirebaseAuth mAuth;
    FirebaseFirestore fsdb;
    Session session;

    /**
     * Compiles the shared static pattern each time an instance is created; validate needs at least
     * one instance to have run this first, or pattern is still null.
     */
    public UserSignup() {
        pattern = Pattern.compile(PASSWORD_PATTERN);
    }

    /**
     * True only when the whole password matches PASSWORD_PATTERN; the matcher is kept in a static
     * field shared by every caller.
     */
    public static boolean validate(final String password) {

        matcher = pattern.matcher(password);
        return matcher.matches();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_signup);

        edit_username = (EditText) findViewById(R.id.edit_username);
        edit_Country = (EditText) findViewById(R.id.edit_Country);
        edit_email = (EditText) findViewById(R.id.edit_email);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        edConfirmPassword = (EditText) findViewById(R.id.edConfirmPassword);
        edphn = (EditText) findViewById(R.id.edphn);
        btnsave = (Button) findViewById(R.id.btnsave);

        mAuth = FirebaseAuth.getInstance();

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        session = new Session(getApplicationContext());
        // A stored session skips signup: checkLogin runs, the map screen opens and finish() is
        // requested, but finish() does not end onCreate, so the code below still runs for this
        // instance.
        if (session.isLoggedIn()) {
            session.checkLogin();
            Intent intent = new Intent(UserSignup.this, DroidMapsActivity.class);
            startActivity(intent);
            finish();

        }

        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);

        // The saved pair exists only after loadUserInformation has handled a verification e-mail;
        // contains is checked first, so the "" defaults are not reached.
        if (sharedpreferences.contains(Password)) {
            storepass = sharedpreferences.getString(Password, "");
        }
        if (sharedpreferences.contains(Email)) {
            storeemail = sharedpreferences.getString(Email, "");

            try {
                // Signs in again with the saved pair; on success it only logs whether the address
                // is verified, and on failure it shows the error text.
                mAuth.signInWithEmailAndPassword(storeemail, storepass)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {

                            public void onComplete(@NonNull Task<AuthResult> task) {
                                progressBar.setVisibility(View.GONE);
                                if (task.isSuccessful()) {
                                    FirebaseUser user = mAuth.getCurrentUser();

                                    if (user != null) {
                                        user.getUid();
                                        boolean emailVerified = user.isEmailVerified();
                                        if (emailVerified) {
                                            Log.e("SignupCheck", "Email Verified");
                                        }
                                    }
                                } else {
                                    // If sign in fails, display a message to the user.
                                    Toast.makeText(getApplicationContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

            } catch (Exception e) {
            }
        }


        fsdb = FirebaseFirestore.getInstance();
        // Each check runs only when all earlier ones pass, so only the first invalid field gets an
        // error, in this order: user name, e-mail, password length, confirmation, mobile, country.
        btnsave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {



                    if (edit_username.getText().toString().equals("")) {
                        edit_username.setError("Please Enter UserName");
                    } else if (!checkEMailValidation(edit_email)) {
                        Log.e("Validation", "Email not entered properly");
                        edit_email.setError("Please Enter Proper Email.");
                    }  else if (editTextPassword.getText().toString().length() < 6) {
                        editTextPassword.setError(getString(R.string.minimumpassword));
                    } else if (!editTextPassword.getText().toString().equals(edConfirmPassword.getText().toString())) {
                        edConfirmPassword.setError("Confirm Password not match!");
                    } else if (!checkMobileNumberValidation(edphn)) {
                        Log.e("Validation", "Mob not entered properly");
                        edphn.setError("Please Enter Proper Mobile.");
                    } else if (edit_Country.getText().toString().equals("")) {
                        edit_Country.setError("Please Enter Country");
                    } else {

                        // Stays visible until the account callback, or the profile-write callback,
                        // hides it.
                        progressBar.setVisibility(View.VISIBLE);

                        // Only a salted PBKDF2 hash of the password is stored, with its salt:
                        // the password can't be read back from the profile.
                        byte[] salt = new byte[16];
                        new SecureRandom().nextBytes(salt);
                        // Uses PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit output;
                        // checked exceptions from SecretKeyFactory go to the catch at the end of
                        // onClick.
                        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                                editTextPassword.getText().toString().toCharArray(), salt, 10000, 256)).getEncoded();
                        // The 16 salt bytes encode to 24 Base64 characters and the 32-byte key to
                        // 44, giving a 69-character value of salt, colon, hash; NO_WRAP keeps line
                        // breaks out.
                        passwordHash = Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);


                        final CollectionReference insertdata = fsdb.collection("UserInfo");

                        // The trimmed e-mail doubles as the document id
                        final String userId = edit_email.getText().toString().trim();

                        Map<String, String> userInfo = new HashMap<String, String>();

                        // Prefixing "" turns each entry into a String; Id and EMail hold the same
                        // trimmed address, and verlog starts at "0".
                        userInfo.put("Id", "" + userId);
                        userInfo.put("UN", "" + edit_username.getText().toString());
                        userInfo.put("PSW", "" + passwordHash);
                        userInfo.put("EMail", "" + edit_email.getText().toString().trim());
                        userInfo.put("PHN", "" + edphn.getText().toString().trim());
                        userInfo.put("CNTRY", "" + edit_Country.getText().toString());
                        userInfo.put("verlog", "0");

                        // The account is created first: a taken e-mail leaves its owner's profile as it is.
                                        mAuth.createUserWithEmailAndPassword(edit_email.getText().toString().trim(), editTextPassword.getText().toString())
                                                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {

                                                    @Override
                                                    public void onComplete(@NonNull Task<AuthResult> task) {

                                                        if (task.isSuccessful()) {
                                                            // set() replaces any document already stored under
                                                            // this id with exactly these seven fields.
                                                            insertdata.document(userId).set(userInfo).
                                                                    addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        public void onComplete(@NonNull Task<Void> write) {
                                                                            progressBar.setVisibility(View.GONE);
                                                                            if (write.isSuccessful()) {
                                                                                // Runs only after both the account and the profile
                                                                                // document exist.
                                                                                loadUserInformation(userId);
                                                                            } else {
                                                                                Toast.makeText(getApplicationContext(), write.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            progressBar.setVisibility(View.GONE);
                                                            // A taken address opens MainActivity with the
                                                            // entered e-mail and password as the "email" and
                                                            // "pass" extras; this screen is not finished, so it
                                                            // stays underneath.
                                                            if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                                                                Toast.makeText(getApplicationContext(), "You are already registered", Toast.LENGTH_SHORT).show();
                                                                Intent i = new Intent(UserSignup.this, MainActivity.class);
                                                                i.putExtra("email", edit_email.getText().toString().trim());
                                                                i.putExtra("pass", editTextPassword.getText().toString());
                                                                startActivity(i);
                                                            } else {
                                                                Toast.makeText(getApplicationContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }

                                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

    public static boolean checkEMailValidation(EditText eMail) {
        boolean flag;
        if (Patterns.EMAIL_ADDRESS.matcher(eMail.getText().toString().trim()).matches()) {
            flag = true;
            Log.e("EMailValidation", "" + flag);
        } else {
            flag = false;
            Log.e("EMailValidation", "" + flag);
        }
        return flag;
    }

    /**
     * Needs the trimmed text to match Android's PHONE pattern and to have at least 10 characters:
     * "0123456789" passes, "012345678" (9) fails. On failure it sets its own error, which the
     * submit handler then replaces.
     */
    public static boolean checkMobileNumberValidation(EditText eNumber) {
        boolean flag;

        if (android.util.Patterns.PHONE.matcher(eNumber.getText().toString().trim()).matches()) {
            if (eNumber.getText().toString().trim().length() > 9) {
                flag = true;
                Log.e("MobileNumberValidation", "" + flag);
            } else {
                flag = false;
                Log.e("MobileNumberValidation", "" + flag);
                eNumber.setError("Please Enter proper Mobile Number or Email");
            }

        } else {

            flag = false;
            Log.e("MobileNumberValidation", "" + flag);
            eNumber.setError("Please Enter proper Mobile Number or Email");
        }

        return flag;
    }

    /**
     * Returns a value from 10000 to 29999: the first term is 10000 or 20000 and the second adds 0
     * to 9999, so nextInt(2)=1 and nextInt(10000)=42 give 20042. The seed is the current
     * millisecond, so two calls in the same millisecond return the same value.
     */
    public int randomId() {

        Random r = new Random(System.currentTimeMillis());
        return ((1 + r.nextInt(2)) * 10000 + r.nextInt(10000));
    }

    private void loadUserInformation(final String userId) {
        // Reads the account just made by createUserWithEmailAndPassword, which Firebase Auth also
        // signs in.
        final FirebaseUser user = mAuth.getCurrentUser();

        if (user != null) {
            boolean emailVerified = user.isEmailVerified();
            if (emailVerified) {
                Log.e("SignupCheck", "Email Verified");

                // Session gets name, e-mail id, trimmed e-mail, password and country straight from
                // the form fields.
                session.createLoginSession(edit_username.getText().toString(),userId, edit_email.getText().toString().trim(),
                        editTextPassword.getText().toString(), edit_Country.getText().toString());
                Intent intent = new Intent(UserSignup.this, MainActivity.class);
                startActivity(intent);
                return;
            } else {
                Log.e("SignupCheck", "Email Not Verified (Click to Verify)");
                // The completion handler does not check task success, so the e-mail and password
                // are saved and the message shown whether or not sending worked; commit() writes
                // them before returning.
                user.sendEmailVerification()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {

                            @Override
                            public void onComplete(@NonNull Task<Void> task) {

                                String pAss = editTextPassword.getText().toString();
                                String eMail = edit_email.getText().toString().trim();

                                SharedPreferences.Editor editor = sharedpreferences.edit();
                                editor.putString(Password, pAss);
                                editor.putString(Email, eMail);
                                editor.commit();

                                ShowNormalmsg("Verification Email Sent. Please verify for login.");
                                Toast.makeText(UserSignup.this, "Verification Email Sent.", Toast.LENGTH_SHORT).show();

                            }

                        });
            }
        }

    }

    /**
     * Starts MainActivity before the default handling closes this screen, so MainActivity is shown
     * next.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        super.onBackPressed();
    }
}
