/*
 * Drives the account screens through their views under Robolectric, with Firebase Auth and
 * Firestore answering on the main looper. Every asynchronous step is followed by idle(), and
 * done() idles before reading a task's result, so each callback has run before the asserts. The
 * Firebase instances and app preferences are shared across tests, so each test makes fresh
 * addresses with mail(). account() and maps() set up the state that the login, logout and save
 * tests start from.
 */
package com.calsario.zenite.LoginRegister;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.calsario.zenite.Helper.Constance;
import com.calsario.zenite.Helper.Utility;
import com.calsario.zenite.R;
import com.calsario.zenite.SessionManagement.Session;
import com.calsario.zenite.activity.DroidMapsActivity;
import com.calsario.zenite.activity.MapsScreen;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: first screen, sign up, login, logout and the cloud version counter. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the same default instances the activities under test use, so the accounts and
     * documents written here are what the screens read.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private final FirebaseAuth auth = FirebaseAuth.getInstance();

    /**
     * Runs the tasks queued on the main looper, which is where the screens' Firebase callbacks are
     * delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The nanosecond clock makes each address new, so a test never meets an account left by an
     * earlier test or run.
     */
    private static String mail(String who) {
        return who + System.nanoTime() + "@example.com";
    }

    /**
     * getResult() throws if the task failed or is still unfinished after idling, so such a failure
     * ends the test here.
     */
    private static <T> T done(Task<T> task) {
        idle();
        return task.getResult();
    }

    /**
     * getData() is null for a missing document; use exists() when absence is the point.
     */
    private Map<String, Object> userInfo(String id) {
        return done(db.collection("UserInfo").document(id).get()).getData();
    }

    /**
     * Returns and removes the oldest started intent, or null if there is none, so two clicks in a
     * row are read by two calls in the same order.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    /**
     * Builds a fresh sign-up screen, fills all six fields, taps save and idles so that any
     * Firebase reply has arrived.
     */
    private UserSignup signupForm(String name, String mail, String pass, String confirm, String phone, String country) {
        UserSignup s = Robolectric.buildActivity(UserSignup.class).setup().get();
        type(s, R.id.edit_username, name);
        type(s, R.id.edit_email, mail);
        type(s, R.id.editTextPassword, pass);
        type(s, R.id.edConfirmPassword, confirm);
        type(s, R.id.edphn, phone);
        type(s, R.id.edit_Country, country);
        s.findViewById(R.id.btnsave).performClick();
        idle();
        return s;
    }

    /** An account (verified or not) with its UserInfo document, signed out. */
    private void account(String mail, String pass, boolean verified) {
        // Creating the user also signs it in, which sendEmailVerification needs.
        done(auth.createUserWithEmailAndPassword(mail, pass));
        if (verified) done(auth.getCurrentUser().sendEmailVerification());
        // Signed out so that the screen under test must sign in on its own.
        auth.signOut();
        Map<String, String> doc = new HashMap<>();
        doc.put("UN", "Lia");
        doc.put("PHN", "5550001111");
        // A starting cloud version of 4, which the save test expects to rise to 5.
        doc.put("verlog", "4");
        done(db.collection("UserInfo").document(mail).set(doc));
    }

    private DroidMapsActivity maps(Intent intent) {
        // Granting all three permissions first means Permissions asks for nothing, so no
        // permission dialog becomes the latest dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DroidMapsActivity m = Robolectric.buildActivity(DroidMapsActivity.class, intent).setup().get();
        idle();
        return m;
    }

    // --- the jobs ---

    @Test
    public void firstScreenOpensLoginAndSignUp() {
        FirstScreen first = Robolectric.buildActivity(FirstScreen.class).setup().get();
        first.findViewById(R.id.btn_first_login).performClick();
        assertEquals(MainActivity.class.getName(), next(first).getComponent().getClassName());
        first.findViewById(R.id.btn_first_signup).performClick();
        assertEquals(UserSignup.class.getName(), next(first).getComponent().getClassName());
    }

    @Test
    public void signUpStoresUserSendsVerificationAndSendsTakenEmailToLogin() throws Exception {
        String mail = mail("sue");
        // The spaces around the address check that sign-up trims it: the document id and its
        // fields hold the bare address.
        signupForm("Sue", " " + mail + " ", "secret1", "secret1", "5551234567", "Chile");
        Map<String, Object> doc = userInfo(mail);
        assertEquals(mail, doc.get("Id"));
        assertEquals(mail, doc.get("EMail"));
        assertEquals("Sue", doc.get("UN"));
        // Only a salted hash of the password, which matches it.
        String[] psw = ((String) doc.get("PSW")).split(":");
        // psw[0] is the Base64 salt and psw[1] the Base64 key; PBKDF2 over "secret1" with 10000
        // iterations and 256 bits must give the same bytes.
        assertArrayEquals(Base64.decode(psw[1], 0), SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                new PBEKeySpec("secret1".toCharArray(), Base64.decode(psw[0], 0), 10000, 256)).getEncoded());
        assertEquals("5551234567", doc.get("PHN"));
        assertEquals("Chile", doc.get("CNTRY"));
        // A new account starts at cloud version "0".
        assertEquals("0", doc.get("verlog"));
        // In this setup a sent verification marks the account verified.
        assertTrue("verification sent", auth.getCurrentUser().isEmailVerified());
        assertEquals("Verification Email Sent. Please verify for login.", dialogText());
        assertEquals(mail, app.getSharedPreferences(UserSignup.mypreference, 0).getString(UserSignup.Email, null));

        // The same address again is refused and handed to login together with the password as
        // typed.
        UserSignup again = signupForm("Sue", mail, "secret1", "secret1", "5551234567", "Chile");
        assertEquals("You are already registered", ShadowToast.getTextOfLatestToast());
        Intent login = next(again);
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(mail, login.getStringExtra("email"));
        assertEquals("secret1", login.getStringExtra("pass"));
    }

    @Test
    public void signUpWithAnEmailTakenElsewhereKeepsItsProfileAndHandsTheEnteredLoginOn() {
        String mail = mail("lia");
        account(mail, "secret1", true);
        // An address already known to Auth but signed up again leaves the earlier profile
        // unchanged and writes no password hash.
        UserSignup s = signupForm("Sue", mail, "other1", "other1", "5551234567", "Chile");
        assertEquals("Lia", userInfo(mail).get("UN"));
        assertNull(userInfo(mail).get("PSW"));
        Intent login = next(s);
        assertEquals(mail, login.getStringExtra("email"));
        assertEquals("other1", login.getStringExtra("pass"));
    }

    @Test
    public void verifiedLoginOpensSessionAndMapsScreen() {
        String mail = mail("lia");
        account(mail, "secret1", true);
        // The e-mail extra has spaces, which login() trims before signing in and making the
        // session.
        Intent in = new Intent(app, MainActivity.class).putExtra("email", " " + mail + " ").putExtra("pass", "secret1");
        MainActivity login = Robolectric.buildActivity(MainActivity.class, in).setup().get();
        assertEquals("secret1", ((EditText) login.findViewById(R.id.edit_login_password)).getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        idle();

        HashMap<String, String> user = new Session(app).getUser();
        // The id and the e-mail are both the trimmed address, and the name and mobile come from
        // the UserInfo document.
        assertEquals(mail, user.get(Session.KEY_User_id));
        assertEquals(mail, user.get(Session.KEY_Email));
        assertEquals("Lia", user.get(Session.KEY_NAME));
        assertEquals("5550001111", user.get(Session.KEY_Mobile));
        Intent toMaps = next(login);
        assertEquals(DroidMapsActivity.class.getName(), toMaps.getComponent().getClassName());
        assertEquals("login", toMaps.getStringExtra("from"));
        assertTrue(login.isFinishing());

        DroidMapsActivity m = maps(toMaps);
        // Arriving with "from" = "login", the maps screen finishes and starts itself again, and
        // the new intent carries no "from".
        assertTrue("restarts itself", m.isFinishing());
        Intent restart = next(m);
        assertEquals(DroidMapsActivity.class.getName(), restart.getComponent().getClassName());
        assertNull(restart.getStringExtra("from"));
    }

    @Test
    public void logoutAsksThenClearsSessionAndSignsOut() {
        // The session is made directly, and creating an Auth user signs it in, so logout has both
        // to clear.
        Session session = new Session(app);
        session.createLoginSession("Bo", "bo@example.com", "bo@example.com", "555", "");
        done(auth.createUserWithEmailAndPassword(mail("bo"), "secret1"));
        DroidMapsActivity m = maps(new Intent(app, DroidMapsActivity.class));

        m.findViewById(R.id.llogout).performClick();
        assertEquals("Are you sure you want to logout?", dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(session.isLoggedIn());
        assertNotNull(auth.getCurrentUser());
        assertFalse(m.isFinishing());

        m.findViewById(R.id.llogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(session.isLoggedIn());
        assertNull(auth.getCurrentUser());
        assertEquals(FirstScreen.class.getName(), next(m).getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    @Test
    public void savingTheFirstMeasureRaisesTheCloudVersion() {
        String mail = mail("max");
        account(mail, "secret1", true);
        MapsScreen m = MapsScreen.start(mail);
        // On start, the cached version already matches the "verlog" of 4 that account() wrote.
        assertEquals("4", Utility.getSharedPreferences(app, Constance.versionSes));

        m.click(R.id.action_b);
        // Three taps not in line, around the centre of the map view.
        int x = m.mapView.getWidth() / 2, y = m.mapView.getHeight() / 2;
        // Three taps 100 pixels apart, one to the right of the centre and one below it, outline a
        // triangle with a nonzero area.
        m.tap(x, y);
        m.tap(x + 100, y);
        m.tap(x, y + 100);
        m.menu(R.id.action_save);
        m.name("North field");
        idle();

        // Saving raised the version from 4 to 5, both in the UserInfo document and in the cached
        // preference.
        assertEquals("5", userInfo(mail).get("verlog"));
        assertEquals("5", Utility.getSharedPreferences(app, Constance.versionSes));
        // The points go under the raised version, where the screen now reads them.
        QuerySnapshot points = done(db.collection("Polygon").document(mail + "_ver5").collection("1").get());
        assertTrue("point documents saved", points.iterator().hasNext());
    }

    // --- the rules they rest on ---

    @Test
    public void signUpFlagsEachInvalidFieldAndSendsNothing() {
        String mail = mail("bad");
        // Row i breaks exactly field flagged[i]: an empty name, an address with no @, a rejected
        // password, a mismatched confirmation, a 6-digit phone and an empty country.
        String[][] forms = {
                {"", mail, "secret1", "secret1", "5551234567", "Chile"},
                {"Sue", "no-at-sign", "secret1", "secret1", "5551234567", "Chile"},
                {"Sue", mail, "short", "short", "5551234567", "Chile"},
                {"Sue", mail, "secret1", "secret2", "5551234567", "Chile"},
                {"Sue", mail, "secret1", "secret1", "555123", "Chile"},
                {"Sue", mail, "secret1", "secret1", "5551234567", ""}};
        int[] flagged = {R.id.edit_username, R.id.edit_email, R.id.editTextPassword,
                R.id.edConfirmPassword, R.id.edphn, R.id.edit_Country};
        for (int i = 0; i < forms.length; i++) {
            String[] f = forms[i];
            UserSignup s = signupForm(f[0], f[1], f[2], f[3], f[4], f[5]);
            for (int id : flagged) {
                // Only the broken field carries an error; every other field of that form must have
                // none.
                assertEquals("form " + i + " field " + id, id == flagged[i], error(s, id) != null);
            }
        }
        // None of the rejected forms wrote a UserInfo document.
        assertFalse(done(db.collection("UserInfo").document(mail).get()).exists());

        EditText field = new EditText(app);
        field.setText(" ann@example.com ");
        // Surrounding spaces pass the e-mail check, and a phone number with a plus and spaces
        // passes without an error.
        assertTrue(UserSignup.checkEMailValidation(field));
        field.setText("+1 555 123 4567");
        assertTrue(UserSignup.checkMobileNumberValidation(field));
        assertNull(field.getError());
        field.setText("phone12345");
        // Letters make the phone check fail and leave an error on the field.
        assertFalse(UserSignup.checkMobileNumberValidation(field));
        assertNotNull(field.getError());
        // The two strings differ only in a capital letter, so validate requires one.
        assertTrue(UserSignup.validate("Abc123"));
        assertFalse(UserSignup.validate("abc123"));
    }

    @Test
    public void signUpScreenSendsSessionToMapsAndBackToLogin() {
        UserSignup s = Robolectric.buildActivity(UserSignup.class).setup().get();
        // Back from sign-up goes to login and closes the sign-up screen.
        s.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(s).getComponent().getClassName());
        assertTrue(s.isFinishing());

        new Session(app).createLoginSession("Ann", "a@example.com", "a@example.com", "555", "");
        // With a session already stored, the sign-up screen goes straight on to the maps screen.
        s = Robolectric.buildActivity(UserSignup.class).setup().get();
        assertEquals(DroidMapsActivity.class.getName(), next(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void loginFlagsEmptyFieldsAndRefusesWrongPasswordOrUnverifiedAccount() {
        String mail = mail("una");
        // An unverified account, so that the right password later meets the verification check.
        account(mail, "secret1", false);
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_enter_email), error(login, R.id.edit_login_email).toString());
        type(login, R.id.edit_login_email, mail);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_enter_password), error(login, R.id.edit_login_password).toString());

        type(login, R.id.edit_login_password, "wrong1");
        login.findViewById(R.id.btn_login).performClick();
        idle();
        // No toast was shown earlier in this test, so the single toast is the sign-in failure.
        assertEquals("failure shown", 1, ShadowToast.shownToastCount());

        type(login, R.id.edit_login_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals(login.getString(R.string.login_verify_email), dialogText());
        assertFalse(new Session(app).isLoggedIn());
        // No screen was started after the unverified login.
        assertNull(next(login));
    }

    @Test
    public void sessionLogoutClearsTheUserAndKeepsTheImagePath() {
        Session s = new Session(app);
        // The image path stored before login must outlive logout, while the user fields are
        // cleared.
        s.createImageString("/pics/me.png");
        s.createLoginSession("Ann", "id7", "ann@example.com", "555", "http://img");
        s.logoutUser();
        assertFalse(s.isLoggedIn());
        assertNull(s.getUser().get(Session.KEY_User_id));
        assertTrue("image file kept", s.isImageString());
        assertEquals("/pics/me.png", s.getImageUrl().get(Session.KEY_IMAGE_URL));
    }
}
