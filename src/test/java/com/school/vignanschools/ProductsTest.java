/*
 * Robolectric tests of the shop: the category grid, a category's products, a product page, the
 * cart with its payment, and clearing the cart. The tests share one stub server and run in name
 * order, a_ to d_, because the server keeps the cart between them. The seed cart already holds one
 * item, b_ adds two, so c_ finds three rows, and d_ starts from the same three because the failed
 * payment in c_ leaves them in place. Each test logs in again and builds its screens directly. It
 * follows screen changes through FeesTest.started, using the intent that call returns to build the
 * next screen.
 */
package com.school.vignanschools;

import static com.school.vignanschools.LoginHelper.text;
import static com.school.vignanschools.FeesTest.started;
import static com.school.vignanschools.SchoolServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.school.vignanschools.Products.CartActivity;
import com.school.vignanschools.Products.CategoriesPage;
import com.school.vignanschools.Products.OrderManagement_Act;
import com.school.vignanschools.Products.SingleProductAct;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs in order: what one test adds to the cart, the next one finds there. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProductsTest {
    /**
     * One server process for all four tests, so the cart state it keeps carries over from one test
     * to the next.
     */
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    /**
     * Waits until the list has a child view at the wanted position. getChildAt sees only views
     * already created and gives null past them.
     */
    private static View cell(android.view.ViewGroup list, int position) {
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /**
     * Waits for exactly the expected row count. This also waits out a reload, because an old
     * adapter with a different count does not satisfy the check.
     */
    private static RecyclerView cart(CartActivity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.cart_recycle);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    @Test
    public void a_categoriesShowInAGridAndTheCartActionItsCount() {
        LoginHelper.logIn();
        CategoriesPage screen = Robolectric.buildActivity(CategoriesPage.class).setup().get();
        GridView grid = screen.findViewById(R.id.fees_list);
        // The seed data has three categories; the second is Books.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("Books", text(cell(grid, 1), R.id.title));
        // The cart badge counts the one item already in the seed cart.
        waitFor(() -> "CART (1)".equals(((TextView) screen.findViewById(R.id.badge)).getText().toString()));
        cell(grid, 0).findViewById(R.id.paynow).performClick();
        // Tapping a category's button opens its products with that category's id.
        assertEquals("1", started(screen, OrderManagement_Act.class).getStringExtra("Cat_id"));
    }

    @Test
    public void b_aCategorysProductsGoToTheCartAndOpenTheirPage() {
        LoginHelper.logIn();
        OrderManagement_Act screen = Robolectric.buildActivity(OrderManagement_Act.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), OrderManagement_Act.class).putExtra("Cat_id", "1")).setup().get();
        GridView grid = screen.findViewById(R.id.fees_list);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // A product cell's title puts the name and the price on two lines.
        assertEquals("School Shirt\n₹ 350", text(cell(grid, 0), R.id.title));
        cell(grid, 0).findViewById(R.id.add_item).performClick();
        waitFor(() -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the toasts makes the next wait see a fresh "Added to cart", not the one left
        // from the first add.
        ShadowToast.reset();
        cell(grid, 1).findViewById(R.id.paynow).performClick();
        SingleProductAct product = Robolectric.buildActivity(SingleProductAct.class, started(screen, SingleProductAct.class)).setup().get();
        // The product page loads its details from the server, so the name is waited for.
        waitFor(() -> text(product.getWindow().getDecorView(), R.id.product_name).equals("School Trousers"));
        assertEquals("Navy blue trousers", text(product.getWindow().getDecorView(), R.id.product_description));
        product.findViewById(R.id.add_cart).performClick();
        waitFor(() -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void c_theCartListsWhatWasAddedAndAFailedPaymentKeepsIt() {
        LoginHelper.logIn();
        // a category's products come with the shop's gateway details, which the cart pays with
        OrderManagement_Act products = Robolectric.buildActivity(OrderManagement_Act.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), OrderManagement_Act.class).putExtra("Cat_id", "2")).setup().get();
        waitFor(() -> ((GridView) products.findViewById(R.id.fees_list)).getAdapter() != null);
        // Clicking the cart menu item starts the cart screen.
        shadowOf(products).clickMenuItem(R.id.badge);
        CartActivity screen = Robolectric.buildActivity(CartActivity.class, started(products, CartActivity.class)).setup().get();
        // Three rows: the seed item plus the two added in b_.
        RecyclerView list = cart(screen, 3);
        assertEquals("1020", text(screen.getWindow().getDecorView(), R.id.total_amount_tv));
        assertEquals("School Shirt", text(cell(list, 1), R.id.cart_itemname));
        assertEquals("Size : S", text(cell(list, 1), R.id.cart_itemsize));
        // Pay now first gets the payment request ready, and FeesTest.payRequested waits until it
        // has been sent.
        screen.findViewById(R.id.pay_now).performClick();
        waitFor(() -> FeesTest.payRequested(screen));
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The merchant id comes from the gateway details that came with the products.
        assertEquals("198", request.intent.getStringExtra("merchantId"));
        // The payment SDK's screen is built from the request, and its result is fed back to the
        // cart. Here that result is a failure.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, request.intent).setup().get();
        shadowOf(screen).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        waitFor(() -> "Payment Failed".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed payment the cart starts itself again, still with all three rows.
        cart(Robolectric.buildActivity(CartActivity.class, started(screen, CartActivity.class)).setup().get(), 3);
        // The gateway details stay saved in shared preferences, including the client code.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("gateway_details", Context.MODE_PRIVATE)
                .getString("gateway_details", "").contains("\"client_code\":\"001\""));
    }

    @Test
    public void d_removingAnItemAndClearingTheCartUpdateIt() {
        LoginHelper.logIn();
        CartActivity screen = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Cancelling a row makes the cart start itself again to reload.
        cell(cart(screen, 3), 0).findViewById(R.id.cart_cancel).performClick();
        CartActivity reloaded = Robolectric.buildActivity(CartActivity.class, started(screen, CartActivity.class)).setup().get();
        cart(reloaded, 2);
        // The total drops from 1020 to 800, so the removed first row accounted for 220.
        assertEquals("800", text(reloaded.getWindow().getDecorView(), R.id.total_amount_tv));
        shadowOf(reloaded).clickMenuItem(R.id.clear_cart);
        // Clearing the cart asks for confirmation; the positive button accepts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the cart is cleared, the screen goes back to the categories.
        started(reloaded, CategoriesPage.class);
        // A cart opened afterwards is empty and shows a dialog saying so.
        Robolectric.buildActivity(CartActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Your Cart is Empty".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }
}
