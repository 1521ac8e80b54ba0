package cn.calnovo.karaoke.box.view.pager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UniformPageBarTest {
    private final List<String> calls = new ArrayList<>();
    private UniformPageBar bar;

    @Before
    public void setUp() {
        bar = new UniformPageBar(RuntimeEnvironment.getApplication());
        bar.setPageListener(new PageListener() {
            @Override
            public void onNextPage(int currentPage, boolean next) {
                calls.add("next " + currentPage + " " + next);
            }

            @Override
            public void onPreviousPage(int currentPage, boolean previous) {
                calls.add("previous " + currentPage + " " + previous);
            }

            @Override
            public void onLoadMore(int requestPageNo, int requestPageSize) {
                calls.add("more " + requestPageNo + " " + requestPageSize);
            }
        });
        // Pages of 10; each request fetches 3 pages.
        bar.setPageSize(10);
    }

    private void click(View button) {
        button.performClick();
        // The click debouncer lets the next click through on the following main-loop turn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pages turn within the cache; at its edge one fetch is asked for and the page moves once its data arrives. */
    @Test
    public void pagesWithinCacheAndFetchesAtItsEdge() {
        bar.updatePageInfo(30, 45);
        click(bar.getNextPageBtn());
        click(bar.getNextPageBtn());
        click(bar.getNextPageBtn());
        click(bar.getNextPageBtn());
        assertEquals(3, bar.getCurrentPage());
        bar.updatePageInfo(45, 45);
        assertEquals(4, bar.getCurrentPage());
        click(bar.getNextPageBtn());
        click(bar.getNextPageBtn());
        click(bar.getLastPageBtn());
        assertEquals(Arrays.asList("next 2 true", "next 3 true", "more 2 30", "next 5 false", "previous 4 true"), calls);
    }

    /** A failed fetch gives its request page back, so the next click asks for the same page. */
    @Test
    public void failedFetchIsAskedForAgain() {
        bar.updatePageInfo(30, 90);
        bar.setCurrentPage(3);
        click(bar.getNextPageBtn());
        bar.rollbackRequestPage();
        click(bar.getNextPageBtn());
        assertEquals(Arrays.asList("more 2 30", "more 2 30"), calls);
    }
}
