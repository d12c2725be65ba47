/*
 * Covers the fee screens: bank transfer details, term fees paid through the gateway activity,
 * receipts with their PDFs, fee history, custom fee tabs and refusal for an unknown school.
 * Screens start other activities along the way, so started skips unrelated intents until the
 * wanted one and returns it. The test then builds the target activity from that intent itself.
 * payRequested drops other for-result starts until the gateway request is first. answerPayment
 * then builds PayActivity from that request and hands its result back to the screen through
 * receiveResult.
 */
package com.school.vignanschools;

import static com.school.vignanschools.LoginHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.school.vignanschools.FeeModuleNew.Collections_new;
import com.school.vignanschools.FeeModuleNew.FeeActivity_new;
import com.school.vignanschools.FeeModuleNew.Pay_fees;
import com.school.vignanschools.FeeModuleNew.SubPayActivity;
import com.school.vignanschools.activities.Collections;
import com.school.vignanschools.activities.FeeReceiptActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FeesTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    /**
     * Logs in first because the fee screens read the saved student at setup.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        LoginHelper.logIn();
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The next screen started for the given class (other started screens are passed over). */
    static Intent started(Activity from, Class<?> screen) {
        // Matches by component class name, so implicit intents without a component never match
        // this overload.
        return started(from, i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
    }

    /** The next started screen that the test waits for (other started screens are passed over). */
    static Intent started(Activity from, java.util.function.Predicate<Intent> wanted) {
        // Each poll discards the head intent when it is unwanted, so repeated polls walk the queue
        // until a wanted intent is at its head.
        SchoolServer.waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && !wanted.test(next)) shadowOf(from).getNextStartedActivity();
            return next != null && wanted.test(next);
        });
        // Consumes the wanted intent, so a later call looks at what was started after it.
        return shadowOf(from).getNextStartedActivity();
    }

    private static View row(ListView list, int position) {
        // Child views exist only after layout, so this waits for more than position laid-out rows
        // before returning one.
        SchoolServer.waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** Whether the screen has opened the payment gateway (other screens started for a result, such as permission requests, are passed over). */
    static boolean payRequested(Activity screen) {
        // Drops at most one unwanted for-result start per call, so it only works when polled, as
        // waitFor does.
        ShadowActivity.IntentForResult next = shadowOf(screen).peekNextStartedActivityForResult();
        if (next != null && (next.intent.getComponent() == null || !next.intent.getComponent().getClassName().equals(PayActivity.class.getName())))
            shadowOf(screen).getNextStartedActivityForResult();
        return next != null && next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(PayActivity.class.getName());
    }

    /** Lets the gateway stand-in answer the payment the screen started, and hands its answer back. */
    private static void answerPayment(Activity screen) {
        SchoolServer.waitFor(() -> payRequested(screen));
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // PayActivity runs its setup on the request intent and sets a result; that code and intent
        // go back to the screen as an activity result.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, request.intent).setup().get();
        shadowOf(screen).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    @Test
    public void bankPageShowsCopiesAndOpensTheBankReference() {
        Fees_Act_new screen = open(Fees_Act_new.class);
        // The roll number fills in asynchronously, so it is awaited before copying.
        SchoolServer.waitFor(() -> text(screen.getWindow().getDecorView(), R.id.tv_rollNo).equals("VGN0001017"));
        screen.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("VGN0001017", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ((Button) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay)).performClick();
        Intent browser = started(screen, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://bank.example/vignan/fees", browser.getDataString());
    }

    @Test
    public void feesOfAYearTellPaidFromDueAndAFailedPaymentIsReported() {
        LoginHelper.logIn();
        Context app = RuntimeEnvironment.getApplication();
        // Seeds mer_txns with an older entry, so the test can see the pending payment appended and
        // later removed while the older entry stays.
        app.getSharedPreferences("Users", Context.MODE_PRIVATE).edit().putString("mer_txns", "[older1]").commit();
        Fees_Act screen = Robolectric.buildActivity(Fees_Act.class).setup().get();
        ListView list = screen.findViewById(R.id.fees_list);
        SchoolServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        View paid = row(list, 0), due = row(list, 1);
        assertEquals("Tuition Fee/ Term 1", text(paid, R.id.term));
        assertEquals("PAID", text(paid, R.id.status));
        assertEquals("UNPAID", text(due, R.id.status));
        // The payable amount shown already includes the 10% discount.
        assertEquals("Payable : ₹ 13500 (10% off)", text(due, R.id.amount));
        due.findViewById(R.id.paynow).performClick();
        SchoolServer.waitFor(() -> payRequested(screen));
        String pending = app.getSharedPreferences("Users", Context.MODE_PRIVATE).getString("mer_txns", "");
        // Before the gateway opens, a pending entry that begins with the parent's email is
        // appended after the seeded one.
        assertTrue(pending, pending.startsWith("[older1, parent@vignan.test"));
        answerPayment(screen);
        SchoolServer.waitFor(() -> "Transaction failed / Cancelled by You".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed payment only the seeded entry remains.
        assertEquals("[older1]", app.getSharedPreferences("Users", Context.MODE_PRIVATE).getString("mer_txns", ""));
        // the fees reload: nothing was paid
        started(screen, Fees_Act.class);
    }

    @Test
    public void aFeeRowOpensItsDetails() {
        Fees_Act screen = open(Fees_Act.class);
        ListView list = screen.findViewById(R.id.fees_list);
        SchoolServer.waitFor(() -> list.getAdapter() != null);
        row(list, 1).performClick();
        // Row 1 is the unpaid term; its details screen is built from the intent the click started.
        Pay_fees details = Robolectric.buildActivity(Pay_fees.class, started(screen, Pay_fees.class)).setup().get();
        View root = details.getWindow().getDecorView();
        assertEquals("Tuition Fee/ Term 2", text(root, R.id.term));
        assertEquals("13500", text(root, R.id.amount));
        assertEquals("2020-10-10", text(root, R.id.due_date));
        assertEquals("UNPAID", text(root, R.id.status));
    }

    @Test
    public void receiptShowsAPaidInvoiceAndOpensItsPdf() {
        LoginHelper.logIn();
        FeeReceiptActivity screen = Robolectric.buildActivity(FeeReceiptActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeeReceiptActivity.class).putExtra("invoice_id", "5001")).setup().get();
        // The receipt loads by invoice id and shows the gateway's transaction id once the server
        // answers.
        SchoolServer.waitFor(() -> text(screen.getWindow().getDecorView(), R.id.tvTransId).equals("ATOM880123"));
        assertEquals("08/06/2020", text(screen.getWindow().getDecorView(), R.id.date));
        assertEquals("10:15 AM", text(screen.getWindow().getDecorView(), R.id.time));
        assertEquals("₹15000", text(screen.getWindow().getDecorView(), R.id.TvAmount));
        screen.findViewById(R.id.btnDownload).performClick();
        Intent view = started(screen, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/pdf", view.getType());
        // The receipt PDF is named by transaction id; more than 100 bytes shows real content was
        // written.
        assertTrue(new File(screen.getExternalCacheDir(), "Vignan Schools/Invoices/ATOM880123.pdf").length() > 100);
    }

    @Test
    public void feeHistoryListsReceiptsAndDownloadsOne() {
        Fees_Act fees = open(Fees_Act.class);
        fees.getWindow().getDecorView().findViewById(R.id.fee_history_action).performClick();
        Collections screen = Robolectric.buildActivity(Collections.class, started(fees, Collections.class)).setup().get();
        ListView list = screen.findViewById(R.id.feeHistory);
        // Waiting for row 1 means both rows are laid out before the count is checked.
        View first = row(list, 1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("VS/2020/0041", text(row(list, 0), R.id.tvInvoiceId));
        assertEquals("₹ 1200", text(first, R.id.tvAmount));
        row(list, 0).findViewById(R.id.imgDownload).performClick();
        assertEquals("application/pdf", started(screen, i -> Intent.ACTION_VIEW.equals(i.getAction())).getType());
        // The history download names the file by invoice id, whereas the receipt screen names it
        // by transaction id.
        assertTrue(new File(screen.getExternalCacheDir(), "Vignan Schools/Invoices/5001.pdf").length() > 100);
        row(list, 0).performClick();
        // Clicking the row itself opens the receipt, passing the invoice id as the invoice_id
        // extra.
        assertEquals("5001", started(screen, FeeReceiptActivity.class).getStringExtra("invoice_id"));
    }

    @Test
    public void customFeesShowTheirTabsAndAFailedPaymentShowsTheServersMessage() {
        Fees_Act fees = open(Fees_Act.class);
        // The first paynow found in the layout opens the custom fees screen.
        fees.findViewById(R.id.paynow).performClick();
        FeeActivity_new screen = Robolectric.buildActivity(FeeActivity_new.class, started(fees, FeeActivity_new.class)).setup().get();
        SchoolServer.waitFor(() -> text(screen.getWindow().getDecorView(), R.id.tvBalanceValue).equals("500"));
        View root = screen.getWindow().getDecorView();
        assertEquals("Bus Fee Full Payment", text(root, R.id.tvMonthlyFeeHead));
        assertEquals("2400", text(root, R.id.tvMonthlyBalanceValue));
        screen.findViewById(R.id.tvTermwise).performClick();
        ListView terms = screen.findViewById(R.id.fees_term_list);
        assertEquals(2, terms.getAdapter().getCount());
        assertEquals("₹ 15000", text(row(terms, 0), R.id.balance));
        ListView headTerms = row(terms, 0).findViewById(R.id.feeInfo);
        // Waits until every head-term row is laid out before the term's pay button is used.
        SchoolServer.waitFor(() -> headTerms.getChildCount() == headTerms.getAdapter().getCount());
        // the head has a paid term, sent with 0
        row(terms, 0).findViewById(R.id.paynow).performClick();
        answerPayment(screen);
        SchoolServer.waitFor(() -> "Payment failed: Transaction failed".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the toast history so the next wait can only be met by the second failure.
        ShadowToast.reset();
        screen.findViewById(R.id.tvOnetime).performClick();
        screen.findViewById(R.id.MonthlyFeePay).performClick();
        answerPayment(screen);
        SchoolServer.waitFor(() -> "Payment failed: Transaction failed".equals(ShadowToast.getTextOfLatestToast()));
        // the one-time fee is paid on its own screen, which posts the gateway's answer
        screen.findViewById(R.id.MobilePay).performClick();
        SubPayActivity sub = Robolectric.buildActivity(SubPayActivity.class, started(screen, SubPayActivity.class)).setup().get();
        answerPayment(sub);
        SchoolServer.waitFor(() -> "Data Updated".equals(ShadowToast.getTextOfLatestToast()));
        // The one-time payment screen posts the gateway's answer and then finishes.
        assertTrue(sub.isFinishing());
    }

    @Test
    public void customFeeHistoryListsReceipts() {
        FeeActivity_new fees = open(FeeActivity_new.class);
        fees.getWindow().getDecorView().findViewById(R.id.fee_history_action).performClick();
        Collections_new screen = Robolectric.buildActivity(Collections_new.class, started(fees, Collections_new.class)).setup().get();
        ListView list = screen.findViewById(R.id.feeHistory);
        assertEquals("Asha", text(row(list, 1), R.id.tvName));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aWrongSchoolIsRefused() {
        LoginHelper.logIn();
        android.database.sqlite.SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        // Points the saved student at school 2; the bank page must then show the failure toast, an
        // empty roll number and a disabled copy button.
        db.execSQL("UPDATE SchoolParent SET school_id = ?", new Object[] {"2"});
        Fees_Act_new bank = Robolectric.buildActivity(Fees_Act_new.class).setup().get();
        SchoolServer.waitFor(() -> "Something Went Wrong, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(bank.getWindow().getDecorView(), R.id.tv_rollNo));
        assertFalse(bank.findViewById(R.id.btn_copy).isEnabled());
        // no fee sections came: the one-time tab still opens
        Robolectric.buildActivity(FeeActivity_new.class).setup().get().findViewById(R.id.tvOnetime).performClick();
        // With no receipts, fee history shows an alert dialog instead of a list.
        Robolectric.buildActivity(Collections.class).setup();
        SchoolServer.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No Receipts Found", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
