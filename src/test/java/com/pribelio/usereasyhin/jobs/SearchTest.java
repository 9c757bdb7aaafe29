/*
 * Drives the app's search screens in Robolectric against the test backend: the doctor, case and
 * article search with its result tabs, the hot tags, the search history, the more-doctors screen
 * and the article search. Each test signs up its own user with openSearch, which goes from the
 * home screen to the search screen, and then types words with searchAgain. Result pages live in a
 * pager, so some checks draw the window to a bitmap: frames are drawn to let the pager scroll, and
 * pixels are read to tell shown text from text laid out but covered. The history is read from the
 * history list's adapter. The last two tests check that one user's searches are never shown to
 * another user in the same process.
 */
package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.activity.EncyclopediaSearchActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.SearchDoctorCopeActivity;
import com.pribelio.usereasyhin.activity.SearchDoctorMoreActivity;
import com.pribelio.usereasyhin.fragment.SearchAllResultFragment;
import com.pribelio.usereasyhin.fragment.SearchArticleResultFragment;
import com.pribelio.common.entity.NamedEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Search doctors, articles and illnesses.
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static {
        // Runs once, when the class is first initialised, so every test finds the backend running.
        backend.Backend.start();
    }

    @Test
    public void searchFindsDoctorsCasesAndArticles() {
        SearchDoctorCopeActivity search = openSearch("13930000030");
        // a finger on the search box lands on the box, not on a hot tag (which would search its word)
        AppDriver.tap(search, R.id.searchTitle_et);
        // The box is still empty after the tap, so the tap did not land on a hot tag and search
        // its word.
        assertEquals("", ((EditText) search.findViewById(R.id.searchTitle_et)).getText().toString());
        AppDriver.type(search, R.id.searchTitle_et, "发热");
        AppDriver.tap(search, R.id.search_tv);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(search, "宝宝发热怎么办"), 10000));
        assertTrue(AppDriver.shows(search, "王晓兰"));
        assertTrue(AppDriver.shows(search, "小儿热性惊厥"));
        // The expected results must all show, and a doctor who does not match the word must not.
        assertFalse(AppDriver.shows(search, "李明"));
        // the doctor's row: avatar at the left of the name, under the section's word
        View doctor = DoctorsTest.rowOf(search, "王晓兰");
        // The avatar must sit beside the name, and the row must be under 150 pixels tall.
        assertTrue(DoctorsTest.beside(doctor.findViewById(R.id.img_avatar), doctor.findViewById(R.id.text_name)) && doctor.getHeight() < 150);
        assertEquals("医生", ((TextView) doctor.findViewById(R.id.doctor_title_layout)).getText().toString());
        AppDriver.tap(search, "小儿热性惊厥");
        // The case row opens the web screen, with the case page's address passed in the
        // keyEncyclopediaArticleUrl extra.
        assertEquals("https://api.medapp.example/p/webapp/case/1.html", AppDriver.follow(ArticleDetailsWebActivity.class, 3000)
                .getIntent().getStringExtra("keyEncyclopediaArticleUrl"));
        // the 文章 tab's row (the pager keeps the 全部 page, with the same title, laid out off the
        // screen); the pager scrolls to the tab's page while the screen is drawn
        AppDriver.tap(search, "文章");
        View root = search.getWindow().getDecorView();
        // The canvas is as large as the window. Ten frames drawn 50 ms apart give the pager time
        // to scroll to the tab's page.
        Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            AppDriver.idle(50);
            root.draw(screen);
        }
        // The row is looked up inside the article fragment's own view, so the title of the same
        // name on the 全部 page is not found instead.
        View articles = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchArticleResultFragment).findFirst().get().getView();
        assertTrue(AppDriver.idleUntil(() -> MessageConsultTest.find(articles, 0, "宝宝发热怎么办") != null, 5000));
        View row = MessageConsultTest.find(articles, 0, "宝宝发热怎么办");
        // the 文章 page is the whole list: no 更多文章 under its rows
        assertTrue(MessageConsultTest.find(articles, 0, "更多文章") == null);
        // Touches the row at its centre in window coordinates, so the touch goes through the
        // layout as a finger's would.
        int[] at = new int[2];
        row.getLocationInWindow(at);
        AppDriver.touch(search, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f);
        // The article row opens the web screen with the article page's address, not the case
        // page's.
        assertEquals("https://api.medapp.example/p/webapp/article/1.html", AppDriver.follow(ArticleDetailsWebActivity.class, 3000)
                .getIntent().getStringExtra("keyEncyclopediaArticleUrl"));
    }

    @Test
    public void moreThanThreeDoctorsLeadToTheDoctorsTab() {
        SearchDoctorCopeActivity search = openSearch("13930000034");
        searchAgain(search, "市");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(search, "更多医生"), 10000));
        // A drag up from y 400 to y 150 scrolls the results, so 更多医生 is on screen before it is
        // tapped.
        BabyClinicSteps.drag(search, 160, 400, 150);
        AppDriver.tap(search, "更多医生");
        // The pager moves to page index 1, the doctors tab.
        assertEquals(1, ((android.support.v4.view.ViewPager) search.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void blankSearchIsRefusedAndNotRemembered() {
        SearchDoctorCopeActivity search = openSearch("13930000031");
        AppDriver.type(search, R.id.searchTitle_et, "  ");
        // The click is made directly on the view. A blank word must give a toast, and nothing may
        // be added to the history.
        search.findViewById(R.id.search_tv).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), history(search));
        // nothing searched yet: no result tabs, no word of results not found
        assertFalse(AppDriver.shows(search, "暂时没有与您搜索相匹配的内容"));
    }

    @Test
    public void hotTagSearchesAndHistoryKeepsNewestFirst() {
        SearchDoctorCopeActivity search = openSearch("13930000032");
        ViewGroup tags = search.findViewById(R.id.id_flowlayout);
        // Waits until exactly five hot tags are laid out, then clicks the second one.
        assertTrue(AppDriver.idleUntil(() -> tags.getChildCount() == 5, 5000));
        tags.getChildAt(1).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(search, "王晓兰"), 10000));
        searchAgain(search, "腹泻");
        searchAgain(search, "咳嗽");
        // The doctor's name must be drawn on the screen, not only laid out.
        assertTrue(drawn(search, "王晓兰"));
        // a search that finds nothing: the 全部 page's message covers the rows of the one before
        searchAgain(search, "孕吐");
        assertTrue(AppDriver.shows(search, "暂时没有与您搜索相匹配的内容"));
        // After the empty search, the earlier rows are still laid out but covered, so no dark
        // pixel lies where the name is.
        assertFalse(drawn(search, "王晓兰"));
        // Clearing the box brings the history list back into view.
        AppDriver.click(search, R.id.layout_delete);
        // The three typed words are listed newest first: 腹泻, then 咳嗽, then 孕吐, reversed. The
        // hot-tag search is not among them.
        assertEquals(List.of("孕吐", "咳嗽", "腹泻"), history(search));

        SearchDoctorCopeActivity reopened = AppDriver.start(new Intent(search, SearchDoctorCopeActivity.class));
        // A new search screen shows the same list, so the history outlives the screen that
        // recorded it.
        assertEquals(List.of("孕吐", "咳嗽", "腹泻"), history(reopened));
    }

    @Test
    public void theNextUserLoggedInSeesNoneOfTheFormerUsersSearches() {
        SearchDoctorCopeActivity first = openSearch("13930000035");
        searchAgain(first, "腹泻");
        // she logs out, and another user signs up and logs in within the same process
        Activity settings = AppDriver.start(new Intent(first, com.pribelio.usereasyhin.activity.SettingActivity.class));
        AppDriver.click(settings, R.id.text_logout);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogExit_exit_tv).performClick();
        AppDriver.follow(com.pribelio.usereasyhin.activity.LoginGuideActivity.class, 10000);
        // Loops until nextStarted returns null, so intents left from logging out are not taken by
        // the next openSearch.
        while (AppDriver.nextStarted() != null) {
        }
        SearchDoctorCopeActivity second = openSearch("13930000036");
        // The second user's history is empty, although the first user searched in the same
        // process.
        assertEquals(List.of(), history(second));
    }

    @Test
    public void moreDoctorsSearchesTheChosenField() {
        Activity recognition = AppDriver.newUser("13930000033");
        // The same word is searched with field 1 here and field 3 below. The doctor shows only
        // under field 1.
        SearchDoctorMoreActivity.start(recognition, 1, "哮喘");
        Activity bySymptom = AppDriver.follow(SearchDoctorMoreActivity.class, 3000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(bySymptom, "王晓兰"), 10000));
        assertTrue(AppDriver.shows(bySymptom, "按症状和疾病搜索医生"));
        View row = DoctorsTest.rowOf(bySymptom, "王晓兰");
        assertTrue(DoctorsTest.beside(row.findViewById(R.id.img_avatar), row.findViewById(R.id.text_name)) && row.getHeight() < 150);
        SearchDoctorMoreActivity.start(recognition, 3, "哮喘");
        Activity byHospital = AppDriver.follow(SearchDoctorMoreActivity.class, 3000);
        // A fixed idle is used because only an absence is checked, so there is nothing to wait
        // for.
        AppDriver.idle(3000);
        assertFalse(AppDriver.shows(byHospital, "王晓兰"));
    }

    @Test
    public void eachUserSeesOnlyTheirOwnArticleSearches() {
        AppDriver.newUser("13930000037");
        Activity mine = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), EncyclopediaSearchActivity.class));
        AppDriver.type(mine, R.id.searchTitle_et, "腹泻");
        AppDriver.tap(mine, R.id.search_tv);
        AppDriver.idle(1000);
        Activity again = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), EncyclopediaSearchActivity.class));
        // The word searched before shows on a fresh article-search screen for the same user.
        assertTrue(AppDriver.shows(again, "腹泻"));
        // another user on the same phone finds no word of the first one's
        AppDriver.newUser("13930000038");
        Activity theirs = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), EncyclopediaSearchActivity.class));
        AppDriver.idle(500);
        // The screen's texts are given as the failure message, so a failure shows what was on
        // screen.
        assertFalse(AppDriver.texts(theirs).toString(), AppDriver.shows(theirs, "腹泻"));
    }

    private static SearchDoctorCopeActivity openSearch(String phone) {
        // Signs up the user and lands on home, then idles so the home screen settles before its
        // search icon is clicked.
        HomePageActivity home = AppDriver.homeUser(phone);
        AppDriver.idle(1000);
        AppDriver.click(home, R.id.image_search_home);
        SearchDoctorCopeActivity search = AppDriver.follow(SearchDoctorCopeActivity.class, 5000);
        AppDriver.idle(1000);
        return search;
    }

    private static void searchAgain(SearchDoctorCopeActivity search, String word) {
        // The delete button shows only while the box holds a word, so it is tapped only then,
        // which clears the old word before typing.
        if (search.findViewById(R.id.layout_delete).isShown()) { // the clear button shows only over a word
            AppDriver.tap(search, R.id.layout_delete);
        }
        AppDriver.type(search, R.id.searchTitle_et, word);
        AppDriver.tap(search, R.id.search_tv);
        // Two seconds of idling give the results time to come back before the caller checks them.
        AppDriver.idle(2000);
    }

    /** Whether the 全部 page's text is seen: a dark pixel where it lies on the drawn screen. */
    private static boolean drawn(SearchDoctorCopeActivity search, String text) {
        View root = search.getWindow().getDecorView();
        // The whole window is drawn into a bitmap first, so covered text is seen as covered.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        View all = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchAllResultFragment).findFirst().get().getView();
        // Throws if the text is not in the 全部 page at all, so callers must only ask for text that
        // page has laid out.
        View view = MessageConsultTest.find(all, 0, text);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
                // The background is white, with a red channel of 255. Any pixel with red under
                // 128, such as black text at 0, counts as seen.
                if (Color.red(screen.getPixel(x, y)) < 128) {
                    return true;
                }
            }
        }
        // Reached only when every pixel in the view's bounds is light.
        return false;
    }

    /** The words of the search history list, newest first (its first row is the header). */
    private static List<String> history(Activity search) {
        ListView list = search.findViewById(R.id.ency_history_lv);
        List<String> words = new ArrayList<>();
        // Starts at index 1 to skip the header row. Each later item is read as a NamedEntity.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            words.add(((NamedEntity) list.getAdapter().getItem(i)).getName());
        }
        return words;
    }
}
