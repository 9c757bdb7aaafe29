package com.pribelio.usereasyhin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TabHost;

import com.pribelio.usereasyhin.AppDriver;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.activity.EncyclopediasFoodListActivity;
import com.pribelio.usereasyhin.activity.EncyclopediasHealthAdviceActivity;
import com.pribelio.usereasyhin.activity.EncyclopediasIllnessReadActivity;
import com.pribelio.usereasyhin.activity.HomePageActivity;
import com.pribelio.usereasyhin.activity.KnowledgeBaseActivity;
import com.pribelio.usereasyhin.activity.LittleTipsActivity;
import com.pribelio.usereasyhin.utils.PatientPeriodManager;
import com.pribelio.usereasyhin.utils.UserConfigHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Parenting encyclopedia, articles and courses.
@RunWith(RobolectricTestRunner.class)
public class EncyclopediaTest {

    static {
        backend.Backend.start();
    }

    /** Each test is a fresh start of the app: no earlier test's user config or stage in memory. */
    @Before
    public void freshProcess() {
        UserConfigHolder.clear();
        PatientPeriodManager.clear();
    }

    @Test
    public void parentingTabShowsReadsAndCourses() {
        HomePageActivity home = parentingTab("13930000020");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(home, "孕早期饮食指南"), 10000));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(home, "新生儿护理要点"), 10000));
        assertTrue(AppDriver.shows(home, "¥9.90"));
        // the reads stand in a row beside their dividers, not under a 60dp blank band
        android.view.ViewGroup reads = home.findViewById(R.id.read_layout);
        View card = reads.getChildAt(1);
        assertTrue(card.getLeft() >= reads.getChildAt(0).getRight() && card.getTop() < reads.getChildAt(0).getBottom());
        View avatar = card.findViewById(R.id.img_author_avatar); // whole in its card
        int[] at = new int[2], in = new int[2];
        avatar.getLocationInWindow(at);
        card.getLocationInWindow(in);
        assertTrue(at[1] + avatar.getHeight() <= in[1] + card.getHeight());
        View read = textView(home.getWindow().getDecorView(), "孕早期饮食指南");
        while (!read.hasOnClickListeners()) {
            read = (View) read.getParent();
        }
        read.performClick();
        Intent article = articlePage();
        assertEquals("https://api.medapp.example/p/webapp/article/2.html", article.getStringExtra("keyEncyclopediaArticleUrl"));
        AppDriver.idle(1000);
        AppDriver.tap(home, "妈咪课堂");
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        // the course banner (a finger on it opens 妈咪早班机) spans the page, not a 40 px corner square
        View banner = home.findViewById(R.id.iv_banner_header);
        assertTrue(banner.isShown() && banner.getWidth() == home.findViewById(R.id.pager).getWidth() && banner.getHeight() > 100);
        // the pager scrolls to the course page while the screen is drawn; a finger on the banner opens its page
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            AppDriver.idle(50);
            home.getWindow().getDecorView().draw(screen);
        }
        AppDriver.tap(home, R.id.iv_banner_header);
        assertEquals("https://api.medapp.example/p/webapp/course/banner.html", AppDriver.nextStarted().getStringExtra("url"));
        ((View) textView(home.getWindow().getDecorView(), "¥9.90").getParent()).performClick();
        assertEquals("https://api.medapp.example/p/webapp/course/2.html", AppDriver.nextStarted().getStringExtra("url"));
    }

    @Test
    public void entryTilesOpenKnowledgeRecipesAndCases() {
        HomePageActivity home = parentingTab("13930000021");
        AppDriver.idleUntil(() -> AppDriver.shows(home, "孕早期饮食指南"), 10000);

        AppDriver.tap(home, "知识库");
        Activity knowledge = AppDriver.follow(KnowledgeBaseActivity.class, 3000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(knowledge, "孕早期"), 5000));
        // the categories stand one under another, each the screen's width (not squeezed side by side)
        View pregnancy = textView(knowledge.getWindow().getDecorView(), "孕期"), parenting = textView(knowledge.getWindow().getDecorView(), "育儿");
        assertTrue(((View) parenting.getParent()).getTop() >= ((View) pregnancy.getParent()).getBottom() && parenting.getWidth() == pregnancy.getWidth());

        // a mother's recipes start at six months: the eight-month recipe is not shown yet
        AppDriver.tap(home, "宝宝辅食");
        Activity recipes = AppDriver.follow(EncyclopediasFoodListActivity.class, 3000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(recipes, "南瓜米糊"), 5000));
        assertFalse(AppDriver.shows(recipes, "胡萝卜猪肝泥"));
        assertArrowBesideStage(recipes);
        // the month picker stands on a white panel, not straight over the recipes
        AppDriver.tap(recipes, R.id.text_period);
        PopupWindow months = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(Color.WHITE, ((ColorDrawable) months.getContentView().getBackground()).getColor());
        months.dismiss();

        // the health handbook's categories stand at the left of their contents, with no blank band between
        AppDriver.tap(home, "保健手册");
        Activity advice = AppDriver.follow(EncyclopediasHealthAdviceActivity.class, 3000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(advice, "补钙"), 5000));
        assertTrue(advice.findViewById(R.id.list_left).getRight() <= advice.findViewById(R.id.recycler_view).getLeft());
        assertArrowBesideStage(advice);
        // the stage picker's columns are wide enough for a stage's name on one line
        AppDriver.tap(advice, R.id.text_period);
        PopupWindow stages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(1, ((android.widget.TextView) MessageConsultTest.find(stages.getContentView(), 0, "新生儿期")).getLineCount());
        stages.dismiss();

        AppDriver.tap(home, "科普问答");
        Activity cases = AppDriver.follow(EncyclopediasIllnessReadActivity.class, 3000);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(cases, "小儿热性惊厥"), 5000));
        assertArrowBesideStage(cases);
        View label = textView(cases.getWindow().getDecorView(), "小儿热性惊厥");
        while (!label.hasOnClickListeners()) {
            label = (View) label.getParent();
        }
        label.performClick();
        Intent article = articlePage();
        assertEquals("https://api.medapp.example/p/webapp/case/1.html", article.getStringExtra("keyEncyclopediaArticleUrl"));
    }

    @Test
    public void homeTipOpensTheDaysTipsAndTheirPage() {
        HomePageActivity home = AppDriver.homeUser("13930000022");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shows(home, "孕前三个月开始每天补充叶酸"), 10000));
        textView(home.getWindow().getDecorView(), "孕前三个月开始每天补充叶酸").performClick();
        Activity tips = AppDriver.follow(LittleTipsActivity.class, 3000);
        assertTrue(AppDriver.shows(tips, "今日小贴士"));
        ListView list = tips.findViewById(R.id.tips_list_view);
        assertEquals(1, list.getCount());
        secondLater();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = articlePage();
        assertEquals("https://api.medapp.example/p/webapp/tips/3.html", page.getStringExtra("keyEncyclopediaArticleUrl"));
    }

    /** The stage picker's arrow stands beside the stage's name, not above it. */
    private static void assertArrowBesideStage(Activity page) {
        View arrow = page.findViewById(R.id.image_period_arrow), name = page.findViewById(R.id.text_period);
        assertTrue(arrow.getLeft() >= name.getRight() && arrow.getTop() < name.getBottom());
    }

    private static HomePageActivity parentingTab(String phone) {
        HomePageActivity home = AppDriver.homeUser(phone);
        AppDriver.idle(1000);
        TabHost tabs = home.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        AppDriver.idle(500);
        return home;
    }

    /** The app takes taps less than a second apart (of real time) for one double tap. */
    private static void secondLater() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The article page the app started last (other screens started before it are passed over). */
    private static Intent articlePage() {
        Intent next;
        while ((next = AppDriver.nextStarted()) != null) {
            if (next.getComponent() != null && ArticleDetailsWebActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("no article page started");
    }

    private static View textView(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = textView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
