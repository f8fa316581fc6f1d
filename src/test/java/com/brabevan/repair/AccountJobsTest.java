/*
 * Robolectric tests of login, registration, password reset and pay-password setting against a
 * StubServer that TestEnv creates fresh before each test. Each test drives LoginActivity or
 * PasswordActivity by typing into fields and clicking buttons. It waits for the server or the
 * screen, then checks AccountConfig or the server's stored account. PasswordActivity's mode comes
 * from the charge_number extra, and fillAndConfirm walks its SMS step by reading back the code the
 * stub server recorded.
 */
package com.brabevan.repair;

import android.content.Intent;

import com.brabevan.repair.general.util.MD5;
import com.brabevan.repair.section.account.AccountConfig;
import com.brabevan.repair.section.account.LoginActivity;
import com.brabevan.repair.section.account.PasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.brabevan.repair.TestEnv.click;
import static com.brabevan.repair.TestEnv.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Replaced in setUp, so each test sees only the accounts and SMS codes of its own run.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestEnv.freshServer();
    }

    @Test
    public void logInWithPhoneAndPassword() {
        TestEnv.login("13800000001", "123456");
        assertTrue(AccountConfig.isLogin());
        // The expected id of the stub server's account for this phone.
        assertEquals(1001, AccountConfig.getAccountId());
        assertEquals("13800000001", AccountConfig.getAccountPhone());
        // The random value saved locally must equal the one on the server's record for that
        // account.
        assertEquals(server.state().accountById(1001).get("random").getAsString(), AccountConfig.getAccountRandom());
    }

    @Test
    public void emptyPhoneIsRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_psw, "123456");
        click(login, R.id.btn_login);
        TestEnv.settle();
        // The toast is compared with the resource string, so the check follows any change to the
        // message's wording.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_input_phone), TestEnv.toast());
        assertFalse(login.isFinishing());
        assertFalse(AccountConfig.isLogin());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_psw, "654321");
        click(login, R.id.btn_login);
        // Waits for any toast rather than a fixed text, since the message comes from the server.
        TestEnv.waitFor(() -> TestEnv.toast() != null);
        assertFalse(login.isFinishing());
        assertFalse(AccountConfig.isLogin());
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        // Mode 0 is used for registration here; the tests below use mode 1 for reset and mode 6
        // for the pay password.
        PasswordActivity reg = passwordScreen(0);
        fillAndConfirm(reg, "13900000009", "abc123", true);
        TestEnv.waitFor(reg::isFinishing);
        // Registering finishes the screen without logging in. The login below shows that the new
        // password works.
        assertFalse(AccountConfig.isLogin());
        TestEnv.login("13900000009", "abc123");
        assertTrue(AccountConfig.isLogin());
        assertEquals("13900000009", AccountConfig.getAccountPhone());
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        PasswordActivity reset = passwordScreen(1);
        fillAndConfirm(reset, "13800000002", "newpass1", false);
        TestEnv.waitFor(reset::isFinishing);
        TestEnv.login("13800000002", "newpass1");
        assertTrue(AccountConfig.isLogin());
        assertEquals(1002, AccountConfig.getAccountId());
    }

    @Test
    public void registerNeedsTheAgreementTicked() {
        PasswordActivity reg = passwordScreen(0);
        // With the agreement unticked, the screen must stay open and the server must hold no
        // account for this phone.
        fillAndConfirm(reg, "13900000008", "abc123", false);
        TestEnv.settle();
        assertFalse(reg.isFinishing());
        assertNull(server.state().accountByMobile("13900000008"));
    }

    @Test
    public void setThePayPasswordForTheTypedPhone() {
        TestEnv.login("13800000002", "123456");
        PasswordActivity pay = passwordScreen(6);
        // The typed phone is the logged-in account's phone. The server's payPassword must equal
        // the MD5 hex of the new password, compared case-insensitively.
        fillAndConfirm(pay, "13800000002", "654321", false);
        TestEnv.waitFor(pay::isFinishing);
        assertTrue(MD5.getMD5ofStr("654321").equalsIgnoreCase(server.state().accountById(1002).get("payPassword").getAsString()));
    }

    private PasswordActivity passwordScreen(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class);
        intent.putExtra("charge_number", mode);
        return Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
    }

    /** Types the phone, asks for the SMS code, types the code the server sent and the password. */
    private void fillAndConfirm(PasswordActivity screen, String phone, String password, boolean agree) {
        type(screen, R.id.et_psw_phone, phone);
        click(screen, R.id.tv_psw_verify);
        // Blocks until the stub records a code for this phone. settle then lets the screen handle
        // the reply before the code is typed.
        TestEnv.waitFor(() -> server.lastSmsCode(phone) != null);
        TestEnv.settle();
        type(screen, R.id.et_psw_verify, server.lastSmsCode(phone));
        type(screen, R.id.et_psw_newpsw, password);
        ((android.widget.CheckBox) screen.findViewById(R.id.checkbox_bankcard)).setChecked(agree);
        click(screen, R.id.btn_psw_confirm);
    }
}
