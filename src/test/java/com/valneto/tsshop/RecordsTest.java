/*
 * Checks the orders and history screens, which list a user's saved records from the backend, open
 * a record's details in a fragment and close them on back. It also covers the empty and failing
 * cases and the campaigns list. showsRecord serves both record screens, since they differ only in
 * the save endpoint and the fragment tag.
 */
package com.valneto.tsshop;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valneto.tsshop.activities.A_Campaigns;
import com.valneto.tsshop.activities.A_History;
import com.valneto.tsshop.activities.A_MainActivity;
import com.valneto.tsshop.activities.A_Orders;
import com.valneto.tsshop.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class RecordsTest extends ScreenTest {

    /**
     * Keeps a record of two lines for a new user through the backend's save endpoint, then follows
     * it through the screen's list, its details and back.
     */
    private static void showsRecord(Class<? extends AppCompatActivity> screenClass, String save, String tag) throws Exception {
        signUp();
        // Saves two lines, item 1001 times 2 and item 1003 times 1, at a total of 1190.0 (2 ×
        // 120.00 + 950.00). The items go URL-encoded as a JSON array.
        String saved = backend(save, "user_id=" + user().getString("user_id", "") + "&outlet_id=1&cost=1190.0"
                + "&address=12+Lake+Road&discounts=0&discount_type=percent&items=" + URLEncoder.encode(
                "[{\"item_code\":\"1001\",\"quantity\":\"2\"},{\"item_code\":\"1003\",\"quantity\":\"1\"}]", "UTF-8"));
        // The datetime that the backend gives the record is what the screens must show.
        String datetime = new JSONObject(saved).getJSONObject("body").getString("datetime");

        AppCompatActivity screen = start(screenClass);
        View record = row(view(screen), 0, 1);
        // The row splits the datetime: its first ten characters become the date and the rest
        // becomes the time.
        assertEquals(datetime.substring(0, 10), text(record, R.id.r_date));
        assertEquals(datetime.substring(10), text(record, R.id.r_time));
        assertEquals("1190.0", text(record, R.id.r_cost));

        click(record, R.id.iv_details);
        View details = screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
        View line = row(details, 0, 2);
        assertEquals("1", text(details, R.id.tv_outlet));
        assertEquals(datetime, text(details, R.id.tv_date));
        // The details show the cost with an Rs. prefix and each line with its quantity as 2x and
        // its line price, 240.00 for two at 120.00.
        assertEquals("Rs.1190.0", text(details, R.id.tv_cost));
        assertEquals("Milk 1L", text(line, R.id.tv_item_name));
        assertEquals("2x", text(line, R.id.tv_quantity));
        assertEquals("240.00", text(line, R.id.tv_price));

        // The first back only removes the details fragment; the second leaves for the main screen.
        screen.onBackPressed();
        idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(tag));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertEquals(A_MainActivity.class, next(screen));
    }

    @Test
    public void ordersShowWithTheirLines() throws Exception {
        showsRecord(A_Orders.class, "saveOrderDetails", Constants.Tags.FRAG_ORDER);
    }

    @Test
    public void historyShowsWithItsLines() throws Exception {
        showsRecord(A_History.class, "saveShoppingDetails", Constants.Tags.FRAG_HISTORY);
    }

    @Test
    public void noRecordsOrAFailureShowTheNoItemText() throws Exception {
        signUp();
        ShadowToast.reset();
        A_Orders orders = start(A_Orders.class);
        waitFor(() -> orders.findViewById(R.id.av_loader).getVisibility() == View.INVISIBLE);
        // A user with no records sees the no-item text and no toast; an unknown user id gives the
        // error toast and the same text.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.tv_no_item).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        user().edit().putString("user_id", "0").apply();
        A_History history = start(A_History.class);
        waitFor(() -> Constants.Errors.ERR_UNKNOWN.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_no_item).getVisibility());
    }

    @Test
    public void campaignsShowFromTheBackend() throws Exception {
        A_Campaigns campaigns = start(A_Campaigns.class);
        // The backend returns two campaigns; the first row's validity joins its two dates with a
        // spaced dash.
        View first = row(view(campaigns), 0, 2);
        assertEquals("Weekend bakery", text(first, R.id.tv_title));
        assertEquals("10% off all bread", text(first, R.id.tv_description));
        assertEquals("2026-12-01 - 2026-12-31", text(first, R.id.tv_valid));
        assertEquals(View.GONE, campaigns.findViewById(R.id.tv_no_item).getVisibility());
    }
}
