/*
 * Drives the login, registration, security question and password reset screens under Robolectric
 * against the test server inherited from AppTest. Each test opens a screen, types into fields,
 * clicks buttons, and checks the toasts or the next started activity. SMS codes are read back from
 * server.newestCode.
 */
package com.cyreza.dali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;

import com.cyreza.dali.activities.ForgetpwdActivity;
import com.cyreza.dali.activities.HomePage;
import com.cyreza.dali.activities.LoginActivity;
import com.cyreza.dali.activities.RegisterActivity;
import com.cyreza.dali.activities.SecurityActivity;
import com.cyreza.dali.activities.TermsActivity;
import com.cyreza.dali.db.DaliSharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register, security question, login and forgotten password. */
public class AccountTest extends AppTest {

	/**
	 * Reaches registration through the login screen's button, so that path is exercised as well.
	 */
	private RegisterActivity openRegister() {
		LoginActivity login = openLogin();
		click(login, R.id.reg_btn);
		return next(login, RegisterActivity.class);
	}

	/**
	 * Types the phone, the code, the password and its confirmation, then submits the form.
	 */
	private void fillRegister(RegisterActivity register, String phone, String code, String pwd1, String pwd2) {
		type(register, R.id.phone_number_et, phone);
		type(register, R.id.phone_code_et, code);
		type(register, R.id.pwd_et, pwd1);
		type(register, R.id.res_pwd_et, pwd2);
		click(register, R.id.register_btn);
	}

	@Test
	public void registerWithTheSmsCodeThenSetTheSecurityQuestion() {
		RegisterActivity register = openRegister();
		type(register, R.id.phone_number_et, "13911112222");
		click(register, R.id.phone_code_btn);
		waitForToast("验证码发送成功!");
		// Right after the code is sent, the code button's text reads 60.
		assertEquals("60", ((Button) register.findViewById(R.id.phone_code_btn)).getText().toString());
		// Uses the code the server most recently issued for this number.
		fillRegister(register, "13911112222", server.newestCode("13911112222"), "pw1", "pw1");
		waitForToast("恭喜您，注册成功!");
		SecurityActivity security = next(register, SecurityActivity.class);
		assertEquals("13911112222", security.getIntent().getStringExtra("phone"));

		((Spinner) security.findViewById(R.id.spinner_questions)).setSelection(1);
		type(security, R.id.answer_et, "五月");
		click(security, R.id.complete_btn);
		waitForToast("问题设置成功!");
		next(security, LoginActivity.class);
		// Logging in with the new account shows that the registration was stored.
		login("13911112222", "pw1");
	}

	@Test
	public void registerRefusesAWrongCodeAndDifferentPasswords() {
		RegisterActivity register = openRegister();
		type(register, R.id.phone_number_et, "13933334444");
		click(register, R.id.phone_code_btn);
		waitForToast("验证码发送成功!");
		// A valid phone and code with different passwords is refused on screen.
		fillRegister(register, "13933334444", server.newestCode("13933334444"), "pw1", "pw2");
		assertEquals("请重新输入，两次密码不一致！", ShadowToast.getTextOfLatestToast());
		// A seven-digit phone fails the format check.
		fillRegister(register, "1393333", "1", "pw1", "pw1");
		assertEquals("请输正确手机号", ShadowToast.getTextOfLatestToast());
		// Chooses a code that cannot match: "111111" if the real code is "000000", otherwise
		// "000000".
		String wrong = "000000".equals(server.newestCode("13933334444")) ? "111111" : "000000";
		fillRegister(register, "13933334444", wrong, "pw1", "pw1");
		waitForToast("验证码错误");
		// None of the failed attempts started another screen.
		assertEquals(null, shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void securityQuestionCanBeSkipped() {
		// Started directly with the phone extra, so no registration is needed.
		SecurityActivity security = start(SecurityActivity.class,
				new Intent().putExtra("phone", DEMO_PHONE));
		click(security, R.id.skip_btn);
		next(security, LoginActivity.class);
		assertTrue(security.isFinishing());
	}

	@Test
	public void loginRefusesBadInputAndSavesTheUserOnSuccess() {
		LoginActivity login = openLogin();
		// Seven digits fail the phone check before the password is looked at.
		type(login, R.id.log_phone_et, "1380000");
		click(login, R.id.login_btn);
		assertEquals("请输正确手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.log_phone_et, DEMO_PHONE);
		click(login, R.id.login_btn);
		assertEquals("请输密码，不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.log_pwd_et, "wrong");
		click(login, R.id.login_btn);
		// A valid phone with the wrong password is refused by the server reply.
		waitForToast("手机号或密码错误");

		type(login, R.id.log_pwd_et, DEMO_PWD);
		click(login, R.id.login_btn);
		waitForToast("登录成功!");
		next(login, HomePage.class);
		DaliSharedPreferences prefs = DaliSharedPreferences.getPreferences();
		assertTrue(prefs.getResultBoolean("login_status", false));
		assertEquals("1", prefs.getUserId());
		assertEquals(DEMO_PHONE, prefs.getPhone());
		// The password is not kept in preferences after login.
		assertEquals(null, prefs.getPwd());
	}

	@Test
	public void loginLinksToTermsForgottenPasswordAndRegister() {
		LoginActivity login = openLogin();
		click(login, R.id.terms_btn);
		// The terms screen is opened with flag "10".
		assertEquals("10", next(login, TermsActivity.class).getIntent().getStringExtra("flag"));
		click(login, R.id.forget_btn);
		next(login, ForgetpwdActivity.class);
		click(login, R.id.reg_btn);
		next(login, RegisterActivity.class);
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		LoginActivity login = openLogin();
		click(login, R.id.forget_btn);
		ForgetpwdActivity forget = next(login, ForgetpwdActivity.class);
		// Checks run in this order: empty phone, then empty code, then empty password.
		click(forget, R.id.forg_submit_btn);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.forget_number_et, DEMO_PHONE);
		click(forget, R.id.forg_submit_btn);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		click(forget, R.id.forget_code_btn);
		waitForToast("验证码发送成功!");
		type(forget, R.id.phone_code_et2, server.newestCode(DEMO_PHONE));
		click(forget, R.id.forg_submit_btn);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.edt_pwd, "newpw");
		click(forget, R.id.forg_submit_btn);
		waitForToast("密码修改成功!");
		assertTrue(forget.isFinishing());

		// After the reset, the old password must fail and the new one must succeed.
		LoginActivity again = openLogin();
		type(again, R.id.log_phone_et, DEMO_PHONE);
		type(again, R.id.log_pwd_et, DEMO_PWD);
		click(again, R.id.login_btn);
		waitForToast("手机号或密码错误");
		login(DEMO_PHONE, "newpw");
	}
}
