/*
 * Checks NoNetWorkCard built from a test layout and built in code: the retry listener counts at
 * most one tap per card, and showing the card after its first show toasts the network error.
 */
package com.ss.union.game.sdk.core.base.view;

import static com.ss.union.game.sdk.SdkTestSupport.startGame;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.union.game.sdk.common.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoNetWorkCardTest {

    @Test
    public void cardsFromALayoutOrBuiltInCodeTakeOneRetryPerTapAndToastOnLaterShows() throws Exception {
        Application app = startGame();
        ViewGroup root = (ViewGroup) LayoutInflater.from(app)
                .inflate(ResourceUtils.getLayoutId("lg_test_no_network_card"), null);
        NoNetWorkCard card = (NoNetWorkCard) root.getChildAt(0);

        final int[] retries = {0};
        card.listenRetryClick(new View.OnClickListener() {
            public void onClick(View v) {
                retries[0]++;
            }
        });
        View retry = card.findViewById(ResourceUtils.getViewId("lg_tv_retry"));
        retry.performClick();
        retry.performClick();
        // Two taps on the same retry view count once.
        assertEquals(1, retries[0]);
        NoNetWorkCard inCode = new NoNetWorkCard(app);
        inCode.listenRetryClick(v -> retries[0]++);
        inCode.findViewById(ResourceUtils.getViewId("lg_tv_retry")).performClick();
        // The card built with the one-argument constructor has its own retry view, and its first
        // tap still counts.
        assertEquals(2, retries[0]);

        card.setVisibility(View.VISIBLE);
        card.setVisibility(View.GONE);
        // The first show gives no toast. Each of the next two VISIBLE calls adds one, including
        // the one made while already visible, for a total of two.
        assertEquals(0, ShadowToast.shownToastCount());
        card.setVisibility(View.VISIBLE);
        card.setVisibility(View.VISIBLE);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(ResourceUtils.getString("lg_common_toast_network_error"), ShadowToast.getTextOfLatestToast());
    }
}
