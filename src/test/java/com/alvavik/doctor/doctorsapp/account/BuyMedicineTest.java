/*
 * Drives the medicine tab of the signed-in main screen against the test backend. Products are
 * picked in MedicineProductsActivity and handed back to the tab as an activity result, and each
 * pick adds a cart row. The "next" button then opens OrderSummaryActivity, which places the order.
 * Each test starts once openMedicineTab has shown the tab and its credits have loaded.
 */
package com.alvavik.doctor.doctorsapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvavik.doctor.R;
import com.alvavik.doctor.doctorsapp.activities.buymedicines.MedicineProductsActivity;
import com.alvavik.doctor.doctorsapp.activities.buymedicines.OrderSummaryActivity;
import com.alvavik.doctor.doctorsapp.fragments.BuyMedicineFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BuyMedicineTest extends AccountTestSupport {
    BuyMedicineFragment medicine;
    RecyclerView cart;

    @Before
    public void openMedicineTab() throws Exception {
        signIn();
        medicine = openTab(MEDICINE_TAB, BuyMedicineFragment.class);
        cart = medicine.getView().findViewById(R.id.medicinesView);
        // The credits text shows that the tab's data has come back from the backend, and the cart
        // taps below need a loaded fragment.
        waitFor(() -> ((TextView) medicine.getView().findViewById(R.id.txt_credits)).getText().toString().equals("Credits: 150.50"));
    }

    /** Add product, tap the product at this position; the picked one is handed back to the cart. */
    private void addProduct(int position) {
        medicine.getView().findViewById(R.id.txt_add_product).performClick();
        // The add button starts the picker from the host activity. Its Intent is read from the
        // host's shadow and is reused both to build the picker and to return its result.
        Intent picker = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(MedicineProductsActivity.class.getName(), picker.getComponent().getClassName());
        MedicineProductsActivity products = Robolectric.buildActivity(MedicineProductsActivity.class, picker).setup().get();
        ListView list = products.findViewById(R.id.lv_products);
        // The product list fills asynchronously, so all three entries must be there before a
        // position is tapped.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(null, position, position);
        assertEquals(Activity.RESULT_OK, shadowOf(products).getResultCode());
        // Robolectric does not route a finished activity's result by itself. The picker's result
        // Intent is delivered to the host against the same request Intent, which reaches the
        // fragment and adds the row.
        shadowOf(host.get()).receiveResult(picker, Activity.RESULT_OK, shadowOf(products).getResultIntent());
    }

    private void waitForRows(int rows) {
        waitFor(() -> cart.getChildCount() == rows);
    }

    @Test
    public void ordersTwoMedicines() {
        addProduct(0);
        addProduct(1);
        // Rows appear asynchronously after each result, so the cart is waited for before its rows
        // are addressed by child index.
        waitForRows(2);
        // The newest row is on top: Triphala, then Ashwagandha, whose count goes to 2.
        cart.getChildAt(1).findViewById(R.id.txt_plus).performClick();
        medicine.getView().findViewById(R.id.next_btn).performClick();

        Intent next = shadowOf(host.get()).getNextStartedActivity();
        OrderSummaryActivity summary = Robolectric.buildActivity(OrderSummaryActivity.class, next).setup().get();
        assertEquals("Total: Rs 378.00", ((TextView) summary.findViewById(R.id.txt_total)).getText().toString());
        assertEquals(2, ((ListView) summary.findViewById(R.id.lv_order_items)).getAdapter().getCount());
        summary.findViewById(R.id.txtbtn_place_order).performClick();
        // The summary screen finishes only after the backend answers, and the toast carries the
        // new order number and the total.
        waitFor(summary::isFinishing);
        waitFor(() -> "Order 1 placed: Rs 378.00".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.store().table("medicineOrders").size());
    }

    @Test
    public void productAlreadyInTheCart() {
        addProduct(2);
        // The second pick of position 2 is refused with a toast, so the cart keeps one row.
        addProduct(2);
        waitFor(() -> "Already Exists".equals(ShadowToast.getTextOfLatestToast()));
        waitForRows(1);
        assertEquals(1, cart.getAdapter().getItemCount());
    }

    @Test
    public void productWithARaisedCountAlreadyInTheCart() {
        addProduct(2);
        waitForRows(1);
        // Raising the row's count must not stop the re-pick from being caught as the same product.
        cart.getChildAt(0).findViewById(R.id.txt_plus).performClick();
        addProduct(2);
        waitFor(() -> "Already Exists".equals(ShadowToast.getTextOfLatestToast()));
        waitForRows(1);
        assertEquals(1, cart.getAdapter().getItemCount());
    }

    @Test
    public void noMedicineSelected() {
        addProduct(0);
        waitForRows(1);
        // Unchecking the only row leaves nothing selected, so "next" shows a toast and starts no
        // activity.
        cart.getChildAt(0).findViewById(R.id.chk_medicine).performClick();
        medicine.getView().findViewById(R.id.next_btn).performClick();
        waitFor(() -> "No medicines selected!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host.get()).getNextStartedActivity());
    }
}
