package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.quarotia.nomurafx.shadows.ShadowLocalActivityManager;
import jp.quarotia.nomurafx.shadows.ShadowRealTabHost;
import jp.quarotia.nomurafx.shadows.ShadowRealTabSpec;

/**
 * The order book: the order list reached from the menu, its search and its reload on the server's push,
 * an order's detail with the positions it closes, changing an order (check, confirm, order, complete) and cancelling
 * one or all orders, each ending with the change in the stand-in server's book.
 * <p>
 * The account, added to the server's data here (no other run logs in with it): a USD/JPY sell limit at 153.500, a
 * GBP/JPY buy stop at 194.500 (week) and a USD/JPY sell limit at 153.000 closing its USD/JPY buy position of 20,000
 * (opened at 150.480); its two positions' opening orders are filled. The market stands still: rates move only when a
 * test sets them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowLocalActivityManager.class})
public class OrderBookTest {
    private static final String USER = "book01";
    private static final String PASSWORD = "book01pw";

    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() throws Exception {
        Path data = StartSteps.stillMarket();
        Files.write(data, String.join("\n",
                "accounts=GUESTSMT,demo01,demo02,demo03," + USER,
                "account." + USER + "=" + PASSWORD + "|user|0030000001|Book Taro|3000000|1",
                "position." + USER + ".1=USD/JPY|buy|20000|150.480|-6d",
                "position." + USER + ".2=EUR/JPY|sell|10000|164.120|-3d",
                "order." + USER + ".1=USD/JPY|sell|10000|limit|153.500|gtc",
                "order." + USER + ".2=GBP/JPY|buy|10000|stop|194.500|week",
                "order." + USER + ".3=USD/JPY|sell|10000|limit|153.000|gtc|close", "")
                .getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        run.startServer(data);
    }

    // ------------------------------------------------------------------ steps

    /** Logs in, opens the menu from the board's tab bar and taps the order list (表示条件設定 → 注文照会). */
    private Order_Select orderListFromMenu() throws Exception {
        Main_Sise board = LoginSteps.login(run, USER, PASSWORD);
        Activity menu = LoginSteps.tapAndFollow(run, board.findViewById(R.id.main_sise_tab_bar_btn_menu));
        Order_Select list = (Order_Select) LoginSteps.tapAndFollow(run, menu.findViewById(R.id.main_menu_img_0));
        assertTrue("the list has loaded", run.waitFor(() -> loaded(list), 10000));
        return list;
    }

    static boolean loaded(MainActivity screen) {
        return screen.appInfo.visibleFlag && (screen.loadingDialog == null || !screen.loadingDialog.isShowing());
    }

    /** Lays the screen out at a phone size, so its lists have their row views. */
    static void layout(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The order prices shown in the list's rows, top to bottom. */
    private List<String> listedPrices(Order_Select list) {
        layout(list);
        return StartSteps.shown(list, R.id.order_select_item_price2);
    }

    /** Taps the list row showing this order price and waits for the order's detail. */
    static void openDetail(AppRun run, Order_Select list, String price) {
        layout(list);
        ListView rows = OrderSelectAdapter2.ListHolder.listView;
        int position = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = rows.getChildAt(i).findViewById(R.id.order_select_item_price2);
            if (t != null && price.equals(t.getText().toString())) position = rows.getFirstVisiblePosition() + i;
        }
        assertTrue("a row shows " + price, position > 0);
        run.tap(run.row(rows, position));
        assertTrue("the detail has loaded", run.waitFor(() -> Order_Select.contentFlipper.getDisplayedChild() == 1
                && ((ListView) list.findViewById(R.id.order_select_detail_list)).getCount() > 0 && loaded(list), 10000));
        run.waitFor(() -> false, 300);
        layout(list);
    }

    /** A button of the detail's first row. */
    static View detailButton(Order_Select list, int id) {
        return ((ListView) list.findViewById(R.id.order_select_detail_list)).getChildAt(0).findViewById(id);
    }

    /** The shown dialog holding a view with this id (the app shows its dialogs 200 ms after building them). */
    private Dialog dialogWith(int id) {
        Dialog[] shown = new Dialog[1];
        run.waitFor(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                    shown[0] = dialogs.get(i);
                    return true;
                }
            }
            return false;
        }, 5000);
        assertNotNull("a dialog with its button is shown", shown[0]);
        return shown[0];
    }

    /** The row holding this view, read as "label value". */
    static String row(View view) {
        LinearLayout row = (LinearLayout) view.getParent();
        assertEquals("a row of label and value", LinearLayout.HORIZONTAL, row.getOrientation());
        return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
    }

    /** The server's record of the account's order with this limit or stop price. */
    private Map<String, String> order(String pair, String price) {
        for (Map<String, String> o : run.server.getOrders(USER)) {
            if (o.get("pair").equals(pair) && (price.equals(o.get("limit")) || price.equals(o.get("stop")))) return o;
        }
        return null;
    }

    /** From the list, the GBP/JPY stop order's detail and its change button: the change screen, loaded. */
    private Order_Change changeScreen(Order_Select list) throws Exception {
        openDetail(run, list, "194.500");
        Order_Change change = (Order_Change) LoginSteps.tapAndFollow(run, detailButton(list, R.id.item_change_btn));
        assertTrue("the change screen has loaded", run.waitFor(() -> loaded(change), 10000));
        return change;
    }

    // ------------------------------------------------------------------ tests

    @Test
    public void listFromMenuShowsWorkingOrdersAndReloadsWhenOneFills() throws Exception {
        Order_Select list = orderListFromMenu();
        assertEquals("the menu asks for the working orders, newest first",
                List.of("153.000", "194.500", "153.500"), listedPrices(list));

        // The GBP/JPY rate passes the buy stop: the server fills it and pushes 8951, and the list reloads.
        run.server.setBid("GBP/JPY", "194.600");
        assertTrue(run.waitFor(() -> listedPrices(list).size() == 2, 10000));
        assertEquals(List.of("153.000", "153.500"), listedPrices(list));
        assertEquals("4", order("GBP/JPY", "194.500").get("state"));
    }

    @Test
    public void searchByStateAndPair() throws Exception {
        Order_Select list = orderListFromMenu();
        run.tap(list.findViewById(R.id.order_select_navi_btn_search));
        assertEquals(2, Order_Select.contentFlipper.getDisplayedChild());

        // State picker: 約定 (filled); pair picker: USD/JPY. The screen takes one tap a second.
        ListView picker = list.findViewById(R.id.order_select_lv_curno);
        run.tap(list.findViewById(R.id.order_select_ll_state));
        run.waitFor(() -> false, 1100);
        run.tap(run.row(picker, 2));
        assertEquals("約定", ((TextView) list.findViewById(R.id.order_select_txt_state)).getText().toString());
        run.waitFor(() -> false, 1100);
        run.tap(list.findViewById(R.id.order_select_ll_curno));
        run.waitFor(() -> false, 1100);
        int usdJpy = app.ui.AppUtils.getBranchNames(list, true).indexOf("USD/JPY");
        run.tap(run.row(picker, usdJpy));
        run.waitFor(() -> false, 1100);

        run.tap(list.findViewById(R.id.order_select_search_btn));
        assertTrue(run.waitFor(() -> loaded(list) && list.orderList.size() == 1, 10000));
        layout(list);
        assertEquals("the USD/JPY buy that opened the position", List.of("約定"),
                StartSteps.shown(list, R.id.order_select_item_title2));
        assertEquals(List.of("20000"), StartSteps.shown(list, R.id.order_select_item_quantity));
    }

    @Test
    public void closeOrderDetailShowsItsPositionsWithLiveRates() throws Exception {
        Order_Select list = orderListFromMenu();
        openDetail(run, list, "153.000");
        View closeInfo = detailButton(list, R.id.item_closeinfo_btn);
        assertEquals("a close order with positions offers them", View.VISIBLE, closeInfo.getVisibility());

        Order_Select_Postion_Info info = (Order_Select_Postion_Info) LoginSteps.tapAndFollow(run, closeInfo);
        ListView positions = info.findViewById(R.id.order_select_position_info_list);
        assertTrue(run.waitFor(() -> positions.getCount() == 1 && loaded(info), 10000));
        layout(info);
        assertEquals(List.of("150.480"), StartSteps.shown(info, R.id.order_select_position_info_item_txt_agree_price));

        // A buy is valued at the bid (the ask is 152.502): 20,000 x (152.500 - 150.480) is a gain of 40,400.
        run.server.setBid("USD/JPY", "152.500");
        assertTrue("the position's rate follows the market", run.waitFor(() -> {
            layout(info);
            return List.of("152.500").equals(
                    StartSteps.shown(info, R.id.order_select_position_info_item_txt_rate_price));
        }, 10000));
        assertEquals(List.of("40,400"), StartSteps.shown(info, R.id.order_select_position_info_item_txt_valuation));
    }

    @Test
    public void changeAStopOrdersPrice() throws Exception {
        Order_Select list = orderListFromMenu();
        Order_Change change = changeScreen(list);
        assertEquals("the detail's validity", "有効期限 週末", row(detailButton(list, R.id.item_val)));
        assertEquals("194.500", change.priceEdit.getText().toString());
        assertEquals("the order's type, not its pair", "執行条件 逆指値", row(change.findViewById(R.id.order_change_type)));
        AppRun.screenshot(change, "order_change");

        change.priceEdit.setText("195.000");
        run.tap(change.findViewById(R.id.order_change_complete));
        Dialog confirm = dialogWith(R.id.order_change_dlg_confirm_btn_order);
        assertEquals("the server's checked price, under the caption the code sets", "価格 195.000",
                row(confirm.findViewById(R.id.order_change_dlg_confirm_price)));
        assertEquals("注文状況 注文中", row(confirm.findViewById(R.id.order_change_dlg_confirm_tv_state)));
        assertEquals("注文価格 195.000", row(confirm.findViewById(R.id.order_change_dlg_confirm_tv_expiration_date)));
        assertEquals("the stop beside the label set for it", "逆指値価格 195.000",
                row(confirm.findViewById(R.id.order_change_dlg_confirm_stop_price_tv)));
        run.tap(confirm.findViewById(R.id.order_change_dlg_confirm_btn_order));

        Dialog complete = dialogWith(R.id.order_change_dlg_complete_btn_order_select);
        assertEquals("195.000", order("GBP/JPY", "195.000").get("stop"));
        run.tap(complete.findViewById(R.id.order_change_dlg_complete_btn_order_select));
        assertTrue("back on the order list", run.waitFor(() -> run.top() instanceof Order_Select, 5000));
    }

    @Test
    public void aPriceTheServerRefusesShowsItsErrorAndChangesNothing() throws Exception {
        Order_Change change = changeScreen(orderListFromMenu());
        change.priceEdit.setText("0");
        run.tap(change.findViewById(R.id.order_change_complete));

        Dialog error = LoginSteps.shownDialog(run);
        assertEquals("注文価格が正しくありません。", LoginSteps.message(error));
        assertEquals("194.500", order("GBP/JPY", "194.500").get("stop"));
        LoginSteps.tapFirst(run, error);
        assertTrue("the user can try again", run.waitFor(() -> change.confirmButton22.isEnabled()
                && change.findViewById(R.id.order_change_complete).isEnabled(), 3000));
    }

    @Test
    public void cancelAnOrderFromItsDetail() throws Exception {
        Order_Select list = orderListFromMenu();
        openDetail(run, list, "153.500");
        Order_Cancel cancel = (Order_Cancel) LoginSteps.tapAndFollow(run, detailButton(list, R.id.item_cancel_btn));
        assertTrue(run.waitFor(() -> loaded(cancel), 5000));

        run.tap(cancel.findViewById(R.id.order_cancel_confirm));
        Dialog complete = dialogWith(R.id.order_cancel_dlg_complete_btn_order_select);
        assertEquals("6", order("USD/JPY", "153.500").get("state"));
        assertEquals("the other orders stay", "2", order("GBP/JPY", "194.500").get("state"));
        run.tap(complete.findViewById(R.id.order_cancel_dlg_complete_btn_order_select));
        assertTrue(run.waitFor(() -> run.top() == list, 5000));
    }

    @Test
    public void cancelAllOrders() throws Exception {
        Order_Select list = orderListFromMenu();
        run.tap(list.findViewById(R.id.order_select_all_cancel_complete));
        Dialog confirm = dialogWith(R.id.order_select_view_dlg_complete);
        run.tap(confirm.findViewById(R.id.order_select_view_dlg_complete));

        Dialog complete = dialogWith(R.id.order_select_dlg_complete_order_select);
        for (Map<String, String> o : run.server.getOrders(USER)) {
            assertTrue("no order is left working: " + o, !o.get("state").equals("2"));
        }
        run.tap(complete.findViewById(R.id.order_select_dlg_complete_order_select));
        Order_Select again = (Order_Select) run.follow(Order_Select.class, 5000);
        assertNotNull("the list opens again", again);
        assertTrue(run.waitFor(() -> loaded(again), 10000));
        assertTrue("and shows no working order", listedPrices(again).isEmpty());
    }
}
