/*
 * Drives the clinic top-up card screens under Robolectric against the backend started in the
 * static block. The tests bind the card of CARD_PHONE by SMS code, then check its money in the
 * card list and on the balance screen. They also check that a wrong code is refused and that a
 * withdrawal over the balance is refused. Each test signs up a phone number of its own first.
 * Every wait goes through idleUntil with a timeout, and the expected card amount is read from the
 * backend's clinic_cards records rather than fixed in the test.
 */
package com.pribelio.usereasyhin.jobs;

import static com.pribelio.usereasyhin.AppDriver.click;
import static com.pribelio.usereasyhin.AppDriver.follow;
import static com.pribelio.usereasyhin.AppDriver.idleUntil;
import static com.pribelio.usereasyhin.AppDriver.newUser;
import static com.pribelio.usereasyhin.AppDriver.shows;
import static com.pribelio.usereasyhin.AppDriver.start;
import static com.pribelio.usereasyhin.AppDriver.tap;
import static com.pribelio.usereasyhin.AppDriver.texts;
import static com.pribelio.usereasyhin.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.BindClinicCardActivity;
import com.pribelio.usereasyhin.activity.CashOutActivity;
import com.pribelio.usereasyhin.activity.CashOutNextActivity;
import com.pribelio.usereasyhin.activity.ClinicCardListActivity;
import com.pribelio.usereasyhin.activity.MyBalanceActivity;
import com.pribelio.usereasyhin.activity.MyRemainBalanceActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Clinic top-up cards and balance.
@RunWith(RobolectricTestRunner.class)
public class ClinicCardBalanceTest {

    static {
        // Runs once when the class loads, before any test, so the backend that smsCode and records
        // query is up before the first screen starts.
        backend.Backend.start();
    }

    /** The clinic system's card of this phone (stubs/seed.json). */
    private static final String CARD_PHONE = "13800000000";

    @Test
    public void boundCardShowsInListWithBalance() {
        // Each test starts from its own new user number (…101, …102, …103).
        newUser("13980000101");
        Activity bind = start(new Intent(RuntimeEnvironment.getApplication(), BindClinicCardActivity.class));
        // the empty form can't be sent: 完成绑定 starts off, as its watcher gives for it
        assertFalse(bind.findViewById(R.id.bind_complete_btn).isEnabled());
        type(bind, R.id.edit_phone_number, CARD_PHONE);
        // The code held before asking is kept because another test also asks a code for
        // CARD_PHONE; waiting only for a non-null code could then pass on that earlier one.
        String before = backend.Backend.smsCode(CARD_PHONE);
        click(bind, R.id.text_get_verify_code);
        // Waits up to 10000 ms for a code that is non-null and differs from before; a null before
        // still works, since equals is called on the new non-null code.
        assertTrue(idleUntil(() -> backend.Backend.smsCode(CARD_PHONE) != null
                && !backend.Backend.smsCode(CARD_PHONE).equals(before), 10000));
        type(bind, R.id.edit_verify_code, backend.Backend.smsCode(CARD_PHONE));
        click(bind, R.id.bind_complete_btn);
        // follow waits up to 10000 ms for the card list that the bind screen opens.
        Activity list = follow(ClinicCardListActivity.class, 10000);
        // the card's money as the clinic holds it (500.00 in the seed, less what a test paid with it)
        String fee = (String) backend.Backend.records("clinic_cards", "card_id", 7001).get(0).get("card_fee");
        // Passes only once both the card name and that amount are shown together.
        assertTrue(idleUntil(() -> shows(list, "中心门诊充值卡") && shows(list, fee), 10000));
        // the balance screen adds the card's money to the account's own (none yet)
        Activity balance = start(new Intent(RuntimeEnvironment.getApplication(), MyRemainBalanceActivity.class));
        // containsAll needs the card's fee, the account's own 0.00 and the card name among the
        // screen texts at once, in any order.
        assertTrue(idleUntil(() -> texts(balance).containsAll(Arrays.asList(fee, "0.00", "中心门诊充值卡")), 10000));
    }

    @Test
    public void bindWithWrongSmsCodeIsRefused() {
        newUser("13980000102");
        Activity bind = start(new Intent(RuntimeEnvironment.getApplication(), BindClinicCardActivity.class));
        type(bind, R.id.edit_phone_number, CARD_PHONE);
        click(bind, R.id.text_get_verify_code);
        assertTrue(idleUntil(() -> backend.Backend.smsCode(CARD_PHONE) != null, 10000));
        // Picks a code sure to differ from the real one: 654321 only when the real code is 123456,
        // otherwise 123456.
        String wrong = backend.Backend.smsCode(CARD_PHONE).equals("123456") ? "654321" : "123456";
        type(bind, R.id.edit_verify_code, wrong);
        click(bind, R.id.bind_complete_btn);
        assertTrue(idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The screen must still be open after the toast, so the refusal did not move on as a bind
        // would.
        assertFalse(bind.isFinishing());
    }

    @Test
    public void withdrawalOverBalanceIsRefused() {
        newUser("13980000103");
        // 小贝账户's 提现 opens step one, which checks the amount against the balance (a new account has none)
        Activity account = start(new Intent(RuntimeEnvironment.getApplication(), MyBalanceActivity.class));
        // A new account shows ￥0.00, so any positive amount is over the balance.
        assertTrue(idleUntil(() -> shows(account, "￥0.00"), 10000));
        tap(account, "提现");
        Activity amount = follow(CashOutActivity.class, 3000);
        // With the amount field still empty, btn_next starts disabled.
        assertFalse(amount.findViewById(R.id.btn_next).isEnabled());
        type(amount, R.id.edit, "10");
        // Typing 10 keeps btn_next disabled and makes text_warn visible, which is how step one
        // refuses the amount.
        assertFalse(amount.findViewById(R.id.btn_next).isEnabled());
        assertEquals(View.VISIBLE, amount.findViewById(R.id.text_warn).getVisibility());
        // the server refuses what the balance does not cover
        Activity details = start(new Intent(RuntimeEnvironment.getApplication(), CashOutNextActivity.class).putExtra("money", 1000));
        // The hint identifies edit_name as the real-name field before anything is typed into it.
        assertEquals("真实姓名", String.valueOf(((android.widget.EditText) details.findViewById(R.id.edit_name)).getHint()));
        type(details, R.id.edit_name, "张三");
        click(details, R.id.btn_submit);
        assertTrue(idleUntil(() -> "提现金额超出余额".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The details screen stays open after the refusal toast.
        assertFalse(details.isFinishing());
    }
}
