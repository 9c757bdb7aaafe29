/*
 * Drives the app's baby screens under Robolectric with AppDriver taps and typing, then checks the
 * result both on screen and in the rows Backend stores for each phone number. Each test starts
 * from its own new phone number, so the babies and accounts one test leaves behind never touch
 * another test. Backend is started once when the class loads, and setUp clears the app's last-tap
 * time before every test so no tap is dropped as a double tap. The private helpers build the
 * shared start: firstBabyScreen opens the first-baby screen for a new user, myBabies opens 我的宝宝
 * and waits for a text, and myBabiesWithAllergy saves a name and an allergy on the first baby
 * through edit mode.
 */
package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.AddBabyActivity;
import com.pribelio.usereasyhin.activity.AddFirstBabyActivity;
import com.pribelio.usereasyhin.activity.AddSecondBabyActivity;
import com.pribelio.usereasyhin.activity.AllergyActivity;
import com.pribelio.usereasyhin.activity.AssociatedCliniePatientActivity;
import com.pribelio.usereasyhin.activity.BabyHisDataActivity;
import com.pribelio.usereasyhin.activity.BabyHisDataSeconedActivity;
import com.pribelio.usereasyhin.activity.BabyInfoActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.UserRecognitionActivity;
import com.pribelio.usereasyhin.fragment.DatePickerFragment;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

// Add / edit a baby, import babies from the clinic system.
@RunWith(RobolectricTestRunner.class)
public class BabyTest {

    static {
        // Runs once when the class loads, so Backend is up before any test of the class makes its
        // first request.
        Backend.start();
    }

    /**
     * Robolectric's application is the context for every Intent the tests build, and its shadow
     * gives the latest popup window the allergy rows open.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test; without it, the first taps of a test would be measured against a
        // tap time kept from an earlier test and ignored.
        BabyClinicSteps.forgetEarlierTaps();
    }

    /** A new user who says she has a baby and saves the first one the app offers (a boy born today). */
    private Activity firstBabyScreen(String phone) {
        // newUser returns the screen where the user states her situation; the have-a-baby row
        // leads on, and follow returns the first-baby screen, allowing up to 5000 ms.
        AppDriver.click(AppDriver.newUser(phone), R.id.layout_have_baby);
        return AppDriver.follow(AddFirstBabyActivity.class, 5000);
    }

    /**
     * Starts 我的宝宝 directly rather than through the home screen; callers pass a text the loaded
     * page must show, and the assertion fails the test if it does not appear within 5 seconds.
     */
    private Activity myBabies(String shown) {
        Activity babies = AppDriver.start(new Intent(app, BabyInfoActivity.class));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(babies, shown), 5000));
        return babies;
    }

    /** On 我的宝宝, the first baby gets a name and 有过敏史 with this text by 编辑 … 完成; returns the page. */
    private Activity myBabiesWithAllergy(String phone, String name, String allergy) {
        // firstBabyScreen offers a boy, so 男孩 on the page shows that baby has been loaded.
        Activity page = myBabies("男孩");
        // The right title button toggles the page: this press enters edit mode, and the press
        // after the typing is 完成, which saves.
        AppDriver.click(page, R.id.title_right_btn);
        AppDriver.click(page, R.id.layout_allergy);
        // The allergy row opens a popup; the has-allergy pick is what lets the allergy box take
        // the text typed next.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_has_allergy).performClick();
        AppDriver.type(page, R.id.edit_name, name);
        AppDriver.type(page, R.id.edit_allergy, allergy);
        AppDriver.click(page, R.id.title_right_btn);
        // The save has not reached Backend when the click returns, so the first stored baby's
        // allergy_desc is polled for up to 5 seconds instead of being read once.
        assertTrue(AppDriver.idleUntil(() -> allergy.equals(Backend.babies(phone).get(0).get("allergy_desc")), 5000));
        return page;
    }

    @Test
    public void babyAddedComesBackInMyBabies() {
        // A phone number of its own keeps the babies Backend stores under it to this test alone;
        // every test here uses a different one.
        String phone = "13920000101";
        Activity first = firstBabyScreen(phone);
        // The offered boy is turned into a girl before saving, which is why 女孩 marks the babies
        // page as loaded below.
        AppDriver.tap(first, R.id.iv_girl);
        AppDriver.click(first, R.id.btn_done_baby);
        // starts only sees the home screen being asked for; it is not brought up, so the test goes
        // on with screens it starts itself.
        assertTrue(BabyClinicSteps.starts(HomePageActivity.class, 10000));
        // A clinic patient is created for this phone after the account exists; the id returned is
        // what the linked baby's clinic_baby_id_list must equal later.
        String patient = Backend.clinicPatient(phone, "Liu Doudou", "男", "2025-03-04", "");

        Activity babies = myBabies("女孩");
        AppDriver.click(babies, R.id.title_right_btn);
        // in edit mode the selected baby's edit mark stands whole in the babies' row
        View cell = ((GridView) babies.findViewById(R.id.grid_view)).getChildAt(0);
        // The first cell is the selected baby, and its edit mark must be shown once edit mode is
        // on.
        assertTrue(cell.findViewById(R.id.img_edit).isShown());
        // A cell bottom beyond the grid's own height would mean the row clips the edit mark.
        assertTrue(cell.getBottom() <= babies.findViewById(R.id.grid_view).getHeight());
        // addBaby needs the page in edit mode, which the press just above turned on.
        addBaby(babies, "Tom");

        assertTrue(AppDriver.shows(babies, "Tom"));
        GridView grid = (GridView) babies.findViewById(R.id.grid_view);
        // Position 1 is the added baby; selecting it shows its details, and the 无过敏史 picked in
        // addBaby must show.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(AppDriver.shows(babies, "无过敏史"));
        // Index 1 of the stored list is the baby just added; gender 1 matches the boy button
        // addBaby taps, as twoBabiesAreAddedOnTheFirstRun also shows.
        Map<String, Object> tom = Backend.babies(phone).get(1);
        assertEquals("Tom", tom.get("baby_name"));
        assertEquals(1, tom.get("baby_gender"));

        // the page is still in edit mode after the add: 完成 saves at once
        AppDriver.type(babies, R.id.edit_name, "Tommy");
        AppDriver.click(babies, R.id.layout_allergy);
        // The no-allergy pick makes this save carry an allergy state as well as the new name.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_no_allergy).performClick();
        AppDriver.click(babies, R.id.title_right_btn);
        // Only the second stored baby must take the new name, polled for up to 5 seconds.
        assertTrue(AppDriver.idleUntil(() -> "Tommy".equals(Backend.babies(phone).get(1).get("baby_name")), 5000));

        // then a clinic patient is linked to the added baby, the only change
        AppDriver.click(babies, R.id.title_right_btn);
        // The clinic patient row opens the picker; the patient created at the start of the test is
        // the first row of its list.
        AppDriver.click(babies, R.id.ll_reletive_clinic_patient);
        Activity patients = AppDriver.follow(AssociatedCliniePatientActivity.class, 5000);
        ((ListView) patients.findViewById(R.id.list_associated_clinic_patient)).getChildAt(0)
                .findViewById(R.id.rl_root_associated_patient).performClick();
        AppDriver.idle(500);
        // The picker finishes after the row is clicked; returnResult hands its result to the
        // babies page as the system would.
        BabyClinicSteps.returnResult(babies, patients);
        AppDriver.click(babies, R.id.title_right_btn);
        // The link is stored only after 完成; the patient id from the start of the test in
        // clinic_baby_id_list shows it went to Tommy.
        assertTrue(AppDriver.idleUntil(() -> patient.equals(Backend.babies(phone).get(1).get("clinic_baby_id_list")), 5000));
        // allergy_state stays at 2, the value the 无过敏史 pick above stored, so saving the link left
        // the allergy as it was.
        assertEquals(2, Backend.babies(phone).get(1).get("allergy_state"));

        // a baby added while Tommy is selected: the page shows and selects the first baby, so
        // the name typed then goes to her and Tommy stays as he is
        AppDriver.click(babies, R.id.title_right_btn);
        // Max is added while Tommy is selected; after the add the page selects the first baby.
        addBaby(babies, "Max");
        AppDriver.type(babies, R.id.edit_name, "Yoyo");
        AppDriver.click(babies, R.id.title_right_btn);
        // Index 0 takes the name typed after the add, while index 1 keeps Tommy.
        assertTrue(AppDriver.idleUntil(() -> "Yoyo".equals(Backend.babies(phone).get(0).get("baby_name")), 5000));
        assertEquals("Tommy", Backend.babies(phone).get(1).get("baby_name"));
        // out of edit mode the allergy box's character count goes with the box
        assertFalse(babies.findViewById(R.id.allergy_count).isShown());
    }

    /**
     * Adds a boy with the caller's name, the birthday the picker shows first and 无过敏史, then hands
     * the finished add screen's result back to the babies page. Every caller puts that page in
     * edit mode first.
     */
    private void addBaby(Activity babies, String name) {
        AppDriver.click(babies, R.id.tv_add_baby);
        Activity add = AppDriver.follow(AddBabyActivity.class, 5000);
        // the name box and the clinic row say what they are for
        assertEquals("昵称", ((TextView) add.findViewById(R.id.edit_name)).getHint().toString());
        // Checked before typing: 关联门诊就诊人 must be on the add screen from the start.
        assertTrue(AppDriver.shows(add, "关联门诊就诊人"));
        AppDriver.type(add, R.id.edit_name, name);
        AppDriver.tap(add, R.id.tv_boy);
        // The birthday row opens a dialog picker; 保存 pressed without turning a wheel keeps the
        // date the wheels show first.
        AppDriver.click(add, R.id.layout_birthday);
        // the picker's wheels and 保存 stand on their own panel, not straight on the screen behind
        View panel = (View) ShadowDialog.getLatestDialog().findViewById(R.id.text_save).getParent();
        // The cast holds only while the panel's background is a plain colour drawable; any other
        // background fails here with a ClassCastException.
        assertEquals(Color.WHITE, ((ColorDrawable) panel.getBackground()).getColor());
        ShadowDialog.getLatestDialog().findViewById(R.id.text_save).performClick();
        // The allergy row is reached by its text rather than an id; its popup offers the
        // no-allergy pick.
        AppDriver.tap(add, "过敏史");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_no_allergy).performClick();
        AppDriver.click(add, R.id.title_right_btn);
        // Waiting up to 10 seconds for the screen to finish makes sure it has set its result
        // before returnResult reads it.
        assertTrue(AppDriver.idleUntil(add::isFinishing, 10000));
        // Without this hand-back the babies page would never learn of the new baby.
        BabyClinicSteps.returnResult(babies, add);
    }

    @Test
    public void clinicBabiesAreImportedWithTheirNicknames() {
        String phone = "13920000102";
        // Two clinic patients exist before the account is made, one with an allergy text and one
        // with none; their ids are checked against the stored babies at the end.
        String bao = Backend.clinicPatient(phone, "Zhou Xiaobao", "男", "2024-05-06", "penicillin");
        String bei = Backend.clinicPatient(phone, "Zhou Xiaobei", "女", "2022-02-10", "");
        AppDriver.signUp(phone, "secret123");
        Activity page = AppDriver.logIn(phone, "secret123");
        // With clinic patients on file, log-in leads straight to the import page, one patient per
        // page.
        assertEquals(BabyHisDataActivity.class, page.getClass());
        // The first patient's allergy text is shown as the clinic gave it.
        assertTrue(AppDriver.shows(page, "penicillin"));
        // each value stands under the word that tells what it is
        assertTrue(AppDriver.shows(page, "昵称") && AppDriver.shows(page, "姓名") && AppDriver.shows(page, "生日") && AppDriver.shows(page, "过敏史"));
        // 下一个 stands at the right of the back arrow, in its row, not under it
        View back = page.findViewById(R.id.title_left_iv), next = page.findViewById(R.id.title_right_tv);
        // Three checks: 下一个 starts right of the arrow, overlaps the arrow's row in height, and is
        // flush with its parent's right edge.
        assertTrue(next.getLeft() >= back.getRight() && next.getTop() < back.getBottom() && next.getRight() == ((View) next.getParent()).getWidth());
        AppDriver.type(page, R.id.edit_nick, "Bao");
        // Moves on to the second patient's page; the nickname typed is kept for the first.
        AppDriver.tap(page, "下一个");
        Activity second = AppDriver.follow(BabyHisDataSeconedActivity.class, 5000);
        // The first page is paused by hand, since the second page coming over it would not pause
        // it here.
        BabyClinicSteps.pause(page);
        // The second patient came with an empty allergy text, so this page shows 无过敏史.
        assertTrue(AppDriver.shows(second, "无过敏史"));
        assertTrue(AppDriver.shows(second, "姓名") && AppDriver.shows(second, "生日"));
        // The right title control on the last page finishes the import.
        AppDriver.click(second, R.id.title_right_tv);
        assertTrue(BabyClinicSteps.starts(HomePageActivity.class, 10000));

        List<Map<String, Object>> babies = Backend.babies(phone);
        assertEquals(2, babies.size());
        // The imported babies keep the clinic's order: the first takes the nickname typed, the
        // second, with none typed, keeps its clinic name.
        assertEquals("Bao", babies.get(0).get("baby_name"));
        assertEquals(bao, babies.get(0).get("clinic_baby_id_list"));
        assertEquals("penicillin", babies.get(0).get("allergy_desc"));
        assertEquals("Zhou Xiaobei", babies.get(1).get("baby_name"));
        assertEquals(bei, babies.get(1).get("clinic_baby_id_list"));
        // client_type 2 is also what twoBabiesAreAddedOnTheFirstRun finds after two babies are
        // added on the first run.
        assertEquals(2, Backend.account(phone).get("client_type"));
    }

    @Test
    public void babyEditIsSavedWithDoneAndDroppedWithBack() {
        String phone = "13920000103";
        AppDriver.click(firstBabyScreen(phone), R.id.btn_done_baby);
        assertTrue(BabyClinicSteps.starts(HomePageActivity.class, 10000));
        // The page is finished so the next myBabies starts a new one that has to load what was
        // saved.
        myBabiesWithAllergy(phone, "Mimi", "shrimp").finish();

        // on the page opened again, an edit of the name alone keeps the stored allergy
        Activity babies = myBabies("shrimp");
        AppDriver.click(babies, R.id.title_right_btn);
        AppDriver.type(babies, R.id.edit_name, "Momo");
        AppDriver.click(babies, R.id.title_right_btn);
        assertTrue(AppDriver.idleUntil(() -> "Momo".equals(Backend.babies(phone).get(0).get("baby_name")), 5000));
        // allergy_state 1 with the text kept shows the name-only save sent the stored allergy
        // along.
        assertEquals(1, Backend.babies(phone).get(0).get("allergy_state"));
        assertEquals("shrimp", Backend.babies(phone).get(0).get("allergy_desc"));

        AppDriver.click(babies, R.id.title_right_btn);
        AppDriver.type(babies, R.id.edit_name, "Nono");
        // The left title button leaves edit mode without saving the name typed.
        AppDriver.click(babies, R.id.title_left_btn);
        // A second passes so any save would have reached Backend before the old name is checked.
        AppDriver.idle(1000);
        assertEquals("Momo", Backend.babies(phone).get(0).get("baby_name"));
        assertTrue(AppDriver.shows(babies, "Momo"));
        assertFalse(AppDriver.shows(babies, "Nono"));

        // 无过敏史 picked and then dropped with back: the stored allergy text still shows
        AppDriver.click(babies, R.id.title_right_btn);
        AppDriver.click(babies, R.id.layout_allergy);
        // The no-allergy pick is made, then dropped by the left button before any save.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_no_allergy).performClick();
        AppDriver.click(babies, R.id.title_left_btn);
        AppDriver.idle(1000);
        // The stored allergy text must still show after back, not the dropped 无过敏史.
        assertTrue(AppDriver.shows(babies, "shrimp"));
    }

    @Test
    public void addBabyAsksForEachMissingField() {
        String phone = "13920000104";
        AppDriver.newUser(phone);
        Activity add = AppDriver.start(new Intent(app, AddBabyActivity.class));
        AppDriver.click(add, R.id.title_right_btn);
        // Each save press stops at the first missing or wrong field, in this order: name, name
        // length, birthday, allergy.
        assertEquals("宝宝昵称不能为空", ShadowToast.getTextOfLatestToast());
        // Eleven characters, one more than the ten the next toast allows.
        AppDriver.type(add, R.id.edit_name, "Maximilian1");
        AppDriver.click(add, R.id.title_right_btn);
        assertEquals("宝宝昵称不能超过10位", ShadowToast.getTextOfLatestToast());
        AppDriver.type(add, R.id.edit_name, "Max");
        // The boy button is pressed before the third save, so that save stops at the birthday.
        AppDriver.click(add, R.id.tv_boy);
        AppDriver.click(add, R.id.title_right_btn);
        assertEquals("请选择宝宝出生日期", ShadowToast.getTextOfLatestToast());
        AppDriver.click(add, R.id.layout_birthday);
        // 保存 on the date picker sets a birthday, which leaves only the allergy missing.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_save).performClick();
        AppDriver.click(add, R.id.title_right_btn);
        assertEquals("请填写过敏史", ShadowToast.getTextOfLatestToast());
        // After a wait the screen is still open and Backend holds no baby, so none of the four
        // refused saves reached it.
        AppDriver.idle(1000);
        assertFalse(add.isFinishing());
        assertTrue(Backend.babies(phone).isEmpty());
        // the allergy page its host opens shows the state chosen, beside its picker
        Activity allergy = AppDriver.start(new Intent(app, AllergyActivity.class).putExtra("id", -1));
        assertTrue(AppDriver.shows(allergy, "未填写"));
        AppDriver.tap(allergy, "选择过敏原");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_no_allergy).performClick();
        // The pick from the popup shows on the page itself.
        assertTrue(AppDriver.shows(allergy, "无过敏史"));
    }

    @Test
    public void twoBabiesAreAddedOnTheFirstRun() {
        String phone = "13920000105";
        Activity first = firstBabyScreen(phone);
        // The second-baby button leads on to another screen instead of saving and going home.
        AppDriver.click(first, R.id.btn_add_second_baby);
        Activity second = AppDriver.follow(AddSecondBabyActivity.class, 5000);
        AppDriver.tap(second, R.id.iv_girl);
        // This done saves both babies, the first-screen boy and the girl tapped here.
        AppDriver.click(second, R.id.btn_done_baby);
        assertTrue(BabyClinicSteps.starts(HomePageActivity.class, 10000));

        List<Map<String, Object>> babies = Backend.babies(phone);
        assertEquals(2, babies.size());
        // Gender 1 for the first screen's boy and 2 for the girl, in the order the screens were
        // filled.
        assertEquals(1, babies.get(0).get("baby_gender"));
        assertEquals(2, babies.get(1).get("baby_gender"));
        assertEquals(2, Backend.account(phone).get("client_type"));

        // on 我的宝宝 the first baby's allergy text is not carried to the second one
        Activity page = myBabiesWithAllergy(phone, "Al", "peanut");
        AppDriver.click(page, R.id.title_right_btn);
        // After 小公举 is tapped, the name typed is saved on the second stored baby, index 1; the
        // idle lets the page show her before typing.
        AppDriver.tap(page, "小公举");
        AppDriver.idle(500);
        AppDriver.type(page, R.id.edit_name, "Bo");
        AppDriver.click(page, R.id.title_right_btn);
        assertTrue(AppDriver.idleUntil(() -> "Bo".equals(Backend.babies(phone).get(1).get("baby_name")), 5000));
        // An empty allergy_desc means the first baby's peanut text was not sent with the second
        // baby.
        assertEquals("", Backend.babies(phone).get(1).get("allergy_desc"));
        AppDriver.click(page, R.id.title_right_btn);
        AppDriver.click(page, R.id.layout_allergy);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.text_has_allergy).performClick();
        // After has-allergy is picked for her, the allergy box still starts empty instead of
        // holding the first baby's text.
        assertEquals("", ((TextView) page.findViewById(R.id.edit_allergy)).getText().toString());
    }

    @Test
    public void lastBornBabyIsDeletedOnlyAfterANewState() {
        String phone = "13920000106";
        AppDriver.click(firstBabyScreen(phone), R.id.btn_done_baby);
        assertTrue(BabyClinicSteps.starts(HomePageActivity.class, 10000));
        Activity babies = myBabies("男孩");
        // Outside edit mode the delete control is not shown.
        assertFalse(AppDriver.shows(babies, "删除宝宝"));
        AppDriver.click(babies, R.id.title_right_btn);
        AppDriver.tap(babies, "删除宝宝");
        // Deleting the only baby asks first; 更改状态 leads to the state screen instead of deleting at
        // once.
        BabyClinicSteps.pressDialogButton("更改状态");
        Activity state = AppDriver.follow(UserRecognitionActivity.class, 5000);
        // The have-a-baby choice is hidden there, and the baby is still stored.
        assertEquals(View.GONE, state.findViewById(R.id.layout_have_baby).getVisibility());
        assertEquals(1, Backend.babies(phone).size());

        // Picking preparing for pregnancy finishes the state screen; the baby goes only once its
        // result reaches the babies page.
        AppDriver.click(state, R.id.layout_prep_pregnancy);
        assertTrue(AppDriver.idleUntil(state::isFinishing, 5000));
        BabyClinicSteps.returnResult(babies, state);
        assertTrue(AppDriver.idleUntil(() -> Backend.babies(phone).isEmpty(), 5000));
        // client_type 3 goes with that new state, after the baby is deleted.
        assertEquals(3, Backend.account(phone).get("client_type"));
    }

    @Test
    public void patientIsPickedForABabyBeingAdded() {
        String phone = "13920000108";
        AppDriver.click(firstBabyScreen(phone), R.id.btn_done_baby);
        assertTrue(BabyClinicSteps.starts(HomePageActivity.class, 10000));
        // The patient is added after sign-up, so the add screen's picker has one row to offer.
        Backend.clinicPatient(phone, "Liu Doudou", "男", "2025-03-04", "");
        Activity babies = myBabies("男孩");
        AppDriver.click(babies, R.id.title_right_btn);
        AppDriver.click(babies, R.id.tv_add_baby);
        Activity add = AppDriver.follow(AddBabyActivity.class, 5000);
        // no patient is ticked yet: a finger picks one
        AppDriver.tap(add, "关联门诊就诊人");
        Activity patients = AppDriver.follow(AssociatedCliniePatientActivity.class, 5000);
        AppDriver.tap(patients, "Liu Doudou");
        AppDriver.idle(500);
        // A tap on the patient's name is enough for the picker to finish by itself.
        assertTrue(patients.isFinishing());
        // The result goes to the add screen that opened the picker, not to the babies page.
        BabyClinicSteps.returnResult(add, patients);
        assertTrue(AppDriver.shows(add, "Liu Doudou"));
    }

    @Test
    public void babyIsLinkedToAPatientTheClinicAddsLater() {
        String phone = "13920000107";
        AppDriver.click(firstBabyScreen(phone), R.id.btn_done_baby);
        assertTrue(BabyClinicSteps.starts(HomePageActivity.class, 10000));
        String patient = Backend.clinicPatient(phone, "Liu Doudou", "男", "2025-03-04", "");
        // 未关联 shows the baby has no clinic patient yet, though Backend now holds one for this
        // phone.
        Activity babies = myBabies("未关联");
        AppDriver.click(babies, R.id.title_right_btn);
        AppDriver.click(babies, R.id.ll_reletive_clinic_patient);
        Activity patients = AppDriver.follow(AssociatedCliniePatientActivity.class, 5000);
        ListView list = (ListView) patients.findViewById(R.id.list_associated_clinic_patient);
        // The row's root view is clicked directly rather than tapped by text.
        list.getChildAt(0).findViewById(R.id.rl_root_associated_patient).performClick();
        AppDriver.idle(500);
        assertTrue(patients.isFinishing());
        BabyClinicSteps.returnResult(babies, patients);
        assertTrue(AppDriver.shows(babies, "Liu Doudou"));

        // A name is typed too, so 完成 saves the name together with the link.
        AppDriver.type(babies, R.id.edit_name, "Doudou");
        AppDriver.click(babies, R.id.title_right_btn);
        assertTrue(AppDriver.idleUntil(() -> patient.equals(Backend.babies(phone).get(0).get("clinic_baby_id_list")), 5000));
        // Backend keeps the patient's name on the baby as well as its id.
        assertEquals("Liu Doudou", Backend.babies(phone).get(0).get("clinic_baby_name"));
    }

    @Test
    public void datePickerOfPastYearsStartsAtItsFirstDay() {
        AddFirstBabyActivity first = (AddFirstBabyActivity) firstBabyScreen("13920000109");
        // years that leave out this one: the wheels start at the first day of the first year
        DatePickerFragment dates = DatePickerFragment.newInstance(2000, 2010);
        String[] picked = new String[1];
        // The listener's first argument is the date text; the one-slot array lets the lambda store
        // it, since a lambda can only assign through an effectively final reference.
        dates.setOnDateSelectedListener((date, digits) -> picked[0] = date);
        // commitNow attaches the fragment at once, so its first selection is reported before the
        // assertion; the first-baby screen only hosts it through its layout_fragment container.
        first.getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, dates).commitNow();
        assertEquals("2000-01-01", picked[0]);
    }
}
