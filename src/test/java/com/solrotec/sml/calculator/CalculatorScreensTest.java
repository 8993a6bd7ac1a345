/*
 * Drives the calculator screens under Robolectric. Each test opens the menu activity, clicks a
 * grid tile, takes the activity it started, then types into fields and reads result text views.
 * Fees are recomputed as the sum is typed, with no button press, so assertions follow each setText
 * directly. The case-fee test also edits the divorce and personality-right bases through a dialog
 * and toggles half or full payment and upper-case display. The date test picks a start date and a
 * day count and reads both the result text and the day marked in the calendar fragment.
 */
package com.solrotec.sml.calculator;

import static com.solrotec.sml.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.base.CommWebView;
import com.solrotec.sml.calculator.activity.ApplyFeeActivity;
import com.solrotec.sml.calculator.activity.CaseCalculatorActivity;
import com.solrotec.sml.calculator.activity.DateCalculatorActivity;
import com.solrotec.sml.calculator.activity.MainCalculatorActivity;
import com.solrotec.sml.widget.MyCaldroidFragment;

import hirondelle.date4j.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CalculatorScreensTest {

    /** Clicks a tile of the calculator menu and starts the screen it asks for. */
    private <T extends Activity> T openTile(int position) throws Exception {
        // The menu is fully set up before its grid is used. The count of 4 guards the tile
        // positions the tests rely on.
        MainCalculatorActivity menu = Robolectric.buildActivity(MainCalculatorActivity.class).setup().get();
        GridView grid = (GridView) menu.findViewById(android.R.id.list);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, position, position);
        return TestSupport.next(menu);
    }

    /**
     * Reads the three result views in a fixed order. On the case screen they hold the property,
     * divorce and personality-right fees; the same ids hold the execution, preservation and
     * payment-order fees on the application screen.
     */
    private static String[] fees(Activity a) {
        return new String[] { text(a, R.id.property_money_tv), text(a, R.id.divorce_money_tv), text(a, R.id.tort_money_tv) };
    }

    @Test
    public void caseFeeWithBasesHalfAndUpperCase() throws Exception {
        // With default bases of 50 and 100, 300000 gives a property fee of 5800, a divorce fee of
        // 50 + 500 and a personality-right fee of 100 + 500 + 1000.
        CaseCalculatorActivity a = openTile(0);
        ((EditText) a.findViewById(R.id.input_money_et)).setText("300000");
        assertArrayEquals(new String[] { "5800", "550", "1600" }, fees(a));

        a.findViewById(R.id.title_right_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_et1)).setText("400");
        // A base above the limit shows the toast as soon as it is typed. The field is clamped to
        // 300, as the check after confirm shows.
        assertEquals("离婚案件基数最大值为300,已自动设置成最大值!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dialog_et2)).setText("99999999999"); // too long for an int
        // An overlong value is treated as over the limit rather than failing to parse.
        assertEquals("人格权侵权案件基数最大值为500,已自动设置成最大值!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.dialog_et2)).setText("200");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // Confirm writes the bases to the labels and recomputes the fees: divorce becomes 300 +
        // 500 and personality-right becomes 200 + 1500.
        assertEquals("离婚 300", text(a, R.id.divorce_base_tv));
        assertEquals("人格权 200", text(a, R.id.renge_base_tv));
        assertEquals("300", ((EditText) dialog.findViewById(R.id.dialog_et1)).getText().toString());
        assertArrayEquals(new String[] { "5800", "800", "1700" }, fees(a));

        // Half payment halves each fee, and upper-case display shows the halved values. Full
        // payment restores the whole fees while keeping the upper-case form.
        a.findViewById(R.id.payment_half_btn).performClick();
        assertArrayEquals(new String[] { "2900", "400", "850" }, fees(a));
        a.findViewById(R.id.show_upper_btn).performClick();
        assertArrayEquals(new String[] { "贰仟玖佰元整", "肆佰元整", "捌佰伍拾元整" }, fees(a));
        a.findViewById(R.id.payment_all_btn).performClick();
        assertArrayEquals(new String[] { "伍仟捌佰元整", "捌佰元整", "壹仟柒佰元整" }, fees(a));

        ((EditText) a.findViewById(R.id.input_money_et)).setText("");
        // Clearing the sum, or entering only a decimal point, blanks all three fees rather than
        // showing zero.
        assertArrayEquals(new String[] { "", "", "" }, fees(a));
        ((EditText) a.findViewById(R.id.input_money_et)).setText(".");
        assertArrayEquals(new String[] { "", "", "" }, fees(a));

        // A one-digit base, cancelled, leaves the dialog to open again.
        a.findViewById(R.id.title_right_btn).performClick();
        ((EditText) dialog.findViewById(R.id.dialog_et1)).setText("3");
        dialog.findViewById(R.id.dialog_cancel).performClick();
        a.findViewById(R.id.title_right_btn).performClick();
        // The same dialog object is shown again, so the screen keeps and reuses it between
        // openings.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void applicationFeeInDigitsAndUpperCase() throws Exception {
        // 600000 gives an execution fee of 7400 + 1000 and a preservation fee of 1020 + 2500. The
        // payment-order fee is 9800 / 3, where 9800 is the property fee for that sum.
        ApplyFeeActivity a = openTile(1);
        ((EditText) a.findViewById(R.id.input_money_et)).setText("600000");
        assertArrayEquals(new String[] { "8400", "3520", "3266.67" }, fees(a));
        a.findViewById(R.id.show_upper_btn).performClick();
        assertArrayEquals(new String[] { "捌仟肆佰元整", "叁仟伍佰贰拾元整", "叁仟贰佰陆拾陆元陆角柒分" }, fees(a));
        // Lower-case display brings back the plain digits.
        a.findViewById(R.id.show_lower_btn).performClick();
        assertEquals("8400", text(a, R.id.property_money_tv));
        ((EditText) a.findViewById(R.id.input_money_et)).setText(".");
        assertArrayEquals(new String[] { "", "", "" }, fees(a));
    }

    @Test
    public void dateCalculatorMarksTheEndDate() throws Exception {
        DateCalculatorActivity a = openTile(2);
        a.findViewById(R.id.selected_date_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so this is 30 January 2024. The main looper is idled
        // before the label is read so that any work queued by the confirm click has run.
        picker.updateDate(2024, 0, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-01-30", text(a, R.id.selected_date_tv));

        ((EditText) a.findViewById(R.id.days_et)).setText("5");
        // 30 January plus 5 days is 4 February. GregorianCalendar months start at 0 and date4j
        // DateTime months at 1, so both calls mean February. The weekday is formatted with the
        // default locale so the expectation matches the locale of the run.
        String week = new SimpleDateFormat("E").format(new GregorianCalendar(2024, 1, 4).getTime());
        assertEquals("2024年02月04日 " + week, text(a, R.id.date_tv));
        MyCaldroidFragment calendar = (MyCaldroidFragment) a.getSupportFragmentManager().findFragmentById(R.id.calendar);
        DateTime day = new DateTime(2024, 2, 4, 0, 0, 0, 0);
        // The calendar moves to February, and the result day gets both a green text colour and a
        // background.
        assertEquals(2, calendar.getMonth());
        assertEquals(Integer.valueOf(R.color.green_39), calendar.getTextColorForDateTimeMap().get(day));
        assertTrue(calendar.getBackgroundForDateTimeMap().containsKey(day));

        // A second day count marks only its own date; one too long for an int or the calendar keeps
        // the result, as an empty field does.
        ((EditText) a.findViewById(R.id.days_et)).setText("10");
        week = new SimpleDateFormat("E").format(new GregorianCalendar(2024, 1, 9).getTime());
        assertEquals("2024年02月09日 " + week, text(a, R.id.date_tv));
        day = new DateTime(2024, 2, 9, 0, 0, 0, 0);
        // Singleton key sets prove the marks on the earlier day were removed.
        assertEquals(java.util.Collections.singleton(day), calendar.getBackgroundForDateTimeMap().keySet());
        assertEquals(java.util.Collections.singleton(day), calendar.getTextColorForDateTimeMap().keySet());
        for (String days : new String[] { "99999999999", "9999999", "" }) {
            ((EditText) a.findViewById(R.id.days_et)).setText(days);
            assertEquals("2024年02月09日 " + week, text(a, R.id.date_tv));
        }
    }

    @Test
    public void feeStandardTileOpensItsPage() {
        // Tile 3 opens a web page screen instead of a calculator. The url and title travel as
        // intent extras, and only that one activity is started.
        MainCalculatorActivity menu = Robolectric.buildActivity(MainCalculatorActivity.class).setup().get();
        ((GridView) menu.findViewById(android.R.id.list)).performItemClick(null, 3, 3);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(CommWebView.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://app.example/fygd.html", intent.getStringExtra("webview_url"));
        assertEquals("新办法", intent.getStringExtra("webview_title"));
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
