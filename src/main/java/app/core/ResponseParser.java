/*
 * Turns server reply byte arrays into lists of display items for list screens. Single-record
 * methods read one fixed layout at offset 0 with the byte order from SocketClient.littleEndian.
 * The list methods also read a header, copy the bytes after it into a separate array, and re-bind
 * one reusable entry record at entry.size() times the index, for as many entries as a header count
 * field gives. Several methods turn ask/bid labels into icon keys and resolve flag and icon ids
 * through the SocketClient singleton's Context. Several also write header text into the shared
 * static INFORMATION messages, and parseExecutionList writes SocketClient's info fields too.
 */
package app.core;

import app.torvanor.BlockRecord;
import app.torvanor.FixedRecordV2;
import app.torvanor.RecordJ0;
import torvanor.ContractMasterRecord;
import app.torvanor.DetailRecord;
import app.torvanor.ExtendedAccountRecord;
import app.torvanor.HoldingPacket;
import app.torvanor.InvoiceRecord;
import app.torvanor.OrderBookPacket;
import app.torvanor.OrderRecord;
import app.torvanor.RateListPacket;
import app.torvanor.RecordGamma;
import app.torvanor.RecordLambda;
import app.torvanor.RecordK2;
import app.torvanor.FixedRecordT2;

import app.model.AgreementItem;
import app.model.BankDetailItem;
import app.model.ContractItem;
import app.model.DrawableLookup;
import app.model.ListItem;
import app.model.MonthlyProfitItem;
import app.model.OrderDetailItem;
import app.model.PositionItem;
import app.model.PositionView;
import app.model.QuoteFormatter;
import app.model.SwapResult;

import app.ui.DebugLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import jp.quarotia.item.ORDER_CANCEL_SAVE;
import jp.quarotia.nomurafx.INFORMATION;
import jp.quarotia.nomurafx.R;

/**
 * 응답 바이트 데이터 파싱 담당 클래스.
 */
public class ResponseParser {

    // ====================================================================
    // 단일 레코드 → ContractItem 1건
    // ====================================================================
    public static Object parseContractList(byte[] bytes) {
        // Builds a one-element list. textField1 through textField34 of a single
        // ContractMasterRecord at offset 0 are passed in that order as the 34 ContractItem
        // constructor arguments, and any bytes past packet.size() are ignored.
        ArrayList<Object> arContent = new ArrayList<>();
        ContractMasterRecord packet = new ContractMasterRecord();
        // Wrapping with length packet.size() makes ByteBuffer.wrap throw IndexOutOfBoundsException
        // when the reply is shorter than one record, so a truncated reply fails here before any
        // field is read.
        packet.setByteBuffer(ByteBuffer.wrap(bytes,0, packet.size()).order(SocketClient.littleEndian), 0);

        String szPacketLength = packet.textField1.get();
        String szSymbolCode = packet.textField2.get();
        String szDigits = packet.textField3.get();
        String szBidErrorPips = packet.textField4.get();
        String szAskErrorPips = packet.textField5.get();
        String szMinQuote = packet.textField6.get();
        String szBidLimitPips = packet.textField7.get();
        String szAskLimitPips = packet.textField8.get();
        String szLimitExceedSecond = packet.textField9.get();
        String szSpreadPips = packet.textField10.get();
        String szWebTrade = packet.textField11.get();
        String szPosition = packet.textField12.get();
        String szLimits = packet.textField13.get();
        String szOrderActionSecond = packet.textField14.get();
        String szStops = packet.textField15.get();
        String szStopLevelPips = packet.textField16.get();
        String szStopLevelDistancePips = packet.textField17.get();
        String szStopsPrice = packet.textField18.get();
        String szActualSpreadPips = packet.textField19.get();
        String szProfitSwapAdjustPips = packet.textField20.get();
        String szLosssSwapAdjustPips = packet.textField21.get();
        String szCurrentSpreadPips = packet.textField22.get();
        String szAvailableLockCheck = packet.textField23.get();
        String szSwapPriceKind1 = packet.textField24.get();
        String szSwapDivision = packet.textField25.get();
        String szBuySwapAdjustPips = packet.textField26.get();
        String szSellSwapAdjustPips = packet.textField27.get();
        String szCMPSymbol = packet.textField28.get();
        String szCMPDivision = packet.textField29.get();
        String szCMPGroupNumber = packet.textField30.get();
        String szCMPAllowFlag = packet.textField31.get();
        String szRealTickUseFlag = packet.textField32.get();
        String szSwapPriceKind2 = packet.textField33.get();
        String szLeverage = packet.textField34.get();


        // The constructor arguments are positional: the locals follow the ContractItem parameter
        // order, so inserting or reordering one read shifts every later value into the wrong slot.
        arContent.add(new ContractItem(
                szPacketLength,szSymbolCode, szDigits, szBidErrorPips, szAskErrorPips,
                szMinQuote, szBidLimitPips, szAskLimitPips, szLimitExceedSecond, szSpreadPips,
                szWebTrade,szPosition, szLimits, szOrderActionSecond, szStops,
                szStopLevelPips, szStopLevelDistancePips, szStopsPrice,
                szActualSpreadPips, szProfitSwapAdjustPips, szLosssSwapAdjustPips,
                szCurrentSpreadPips, szAvailableLockCheck, szSwapPriceKind1,
                szSwapDivision, szBuySwapAdjustPips, szSellSwapAdjustPips,
                szCMPSymbol, szCMPDivision, szCMPGroupNumber,
                szCMPAllowFlag, szRealTickUseFlag, szSwapPriceKind2,
                szLeverage
        ));

        // The declared type is Object, but the value is an ArrayList holding exactly one
        // ContractItem.
        return arContent;
    }

    // ====================================================================
    // 단일 레코드 → ContractItem 1건
    // ====================================================================
    public static Object parseHeaderList(byte[] bytes) {
        // Produces the same one-item ContractItem list as parseContractList, but the source record
        // is a RecordJ0.
        ArrayList<Object> arContent = new ArrayList<>();
        RecordJ0 packet = new RecordJ0();
        // Only the first packet.size() bytes are viewed; a shorter array makes ByteBuffer.wrap
        // throw before any field is read.
        packet.setByteBuffer(ByteBuffer.wrap(bytes,0, packet.size()).order(SocketClient.littleEndian), 0);

        // Reading starts at textField2 and ends at textField35, one index later than
        // parseContractList. Each ContractItem slot here therefore takes the following field of
        // RecordJ0, whose text fields start at textField2.
        String szPacketLength = packet.textField2.get();
        String szSymbolCode = packet.textField3.get();
        String szDigits = packet.textField4.get();
        String szBidErrorPips = packet.textField5.get();
        String szAskErrorPips = packet.textField6.get();
        String szMinQuote = packet.textField7.get();
        String szBidLimitPips = packet.textField8.get();
        String szAskLimitPips = packet.textField9.get();
        String szLimitExceedSecond = packet.textField10.get();
        String szSpreadPips = packet.textField11.get();
        String szWebTrade = packet.textField12.get();
        String szPosition = packet.textField13.get();
        String szLimits = packet.textField14.get();
        String szOrderActionSecond = packet.textField15.get();
        String szStops = packet.textField16.get();
        String szStopLevelPips = packet.textField17.get();
        String szStopLevelDistancePips = packet.textField18.get();
        String szStopsPrice = packet.textField19.get();
        String szActualSpreadPips = packet.textField20.get();
        String szProfitSwapAdjustPips = packet.textField21.get();
        String szLosssSwapAdjustPips = packet.textField22.get();
        String szCurrentSpreadPips = packet.textField23.get();
        String szAvailableLockCheck = packet.textField24.get();
        String szSwapPriceKind1 = packet.textField25.get();
        String szSwapDivision = packet.textField26.get();
        String szBuySwapAdjustPips = packet.textField27.get();
        String szSellSwapAdjustPips = packet.textField28.get();
        String szCMPSymbol = packet.textField29.get();
        String szCMPDivision = packet.textField30.get();
        String szCMPGroupNumber = packet.textField31.get();
        String szCMPAllowFlag = packet.textField32.get();
        String szRealTickUseFlag = packet.textField33.get();
        String szSwapPriceKind2 = packet.textField34.get();
        String szLeverage = packet.textField35.get();


        // The same 34 positional arguments as in parseContractList are passed, so items from both
        // methods have an identical shape for the code that consumes them.
        arContent.add(new ContractItem(
                szPacketLength,szSymbolCode, szDigits, szBidErrorPips, szAskErrorPips,
                szMinQuote, szBidLimitPips, szAskLimitPips, szLimitExceedSecond, szSpreadPips,
                szWebTrade,szPosition, szLimits, szOrderActionSecond, szStops,
                szStopLevelPips, szStopLevelDistancePips, szStopsPrice,
                szActualSpreadPips, szProfitSwapAdjustPips, szLosssSwapAdjustPips,
                szCurrentSpreadPips, szAvailableLockCheck, szSwapPriceKind1,
                szSwapDivision, szBuySwapAdjustPips, szSellSwapAdjustPips,
                szCMPSymbol, szCMPDivision, szCMPGroupNumber,
                szCMPAllowFlag, szRealTickUseFlag, szSwapPriceKind2,
                szLeverage
        ));

        return arContent;
    }

    // ====================================================================
    // 약정조회 — 헤더 + 반복 레코드 → AgreementItem 목록
    // ====================================================================
    public static Object parseRateList(byte[] bytes) {
        // The singleton is fetched once for its Context. The Context supplies the ask/bid label
        // strings and resolves the flag and icon resource ids for every row.
        SocketClient inst = SocketClient.getInstance();
        ArrayList<Object> arList = new ArrayList<>();

        // ── 헤더 파싱 ──────────────────────────────────────────
        RateListPacket packet = new RateListPacket();
        // This header view spans only packet.size() bytes from offset 0; entries are read later
        // from a separate copy of the remaining bytes.
        packet.setByteBuffer(
                ByteBuffer.wrap(bytes, 0, packet.size()).order(SocketClient.littleEndian), 0);

        // The header field is kept and, after the loop, stored as INFORMATION.lastErrorMessage;
        // the following header reads keep no value.
        String szHeader = packet.header.get();
        packet.field2.get();
        packet.field3.get();
        packet.field4.get();
        packet.field5.get();
        packet.count.get();

        // Everything after the header is copied into arrData so that entry offsets start at 0. For
        // example, a 1000-byte reply with a 60-byte header leaves 940 bytes in arrData, which are
        // source bytes 60 through 999.
        int arrDataLength = bytes.length - packet.size();
        byte[] arrData = new byte[arrDataLength];
        System.arraycopy(bytes, packet.size(), arrData, 0, bytes.length - packet.size());

        // ── 반복 아이템 파싱 ────────────────────────────────────
        RateListPacket.RateListEntry entry = new RateListPacket.RateListEntry();
        // Integer.parseInt throws NumberFormatException if the count text is empty or not a plain
        // integer, which aborts the parse with no list returned.
        int currCount = Integer.parseInt(packet.count.get());

        // The count alone decides how many entries are read. The copied tail must hold that many
        // full entries, because no check compares count times entry.size() with arrDataLength.
        for (int currIdx = 0; currIdx < currCount; currIdx++) {

            // Entries sit back to back: with an entry size of S, entry 0 starts at 0, entry 1 at S
            // and entry 2 at 2S. The single entry object is re-bound to a fresh buffer on each
            // pass, so its fields only reflect the current entry.
            int offset = entry.size() * currIdx;
            entry.setByteBuffer(
                    ByteBuffer.wrap(arrData).order(SocketClient.littleEndian), offset);

            String szFlag        = entry.flag.get();
            String szContractNo  = entry.contractNo.get();
            String szOrderNo     = entry.orderNo.get();
            String szContractDate= entry.contractDate.get();
            String szCancelDate  = entry.cancelDate.get();
            String szOrderDate   = entry.orderDate.get();
            String szMarket      = entry.market.get();
            String szSymbolCode  = entry.currencyPair.get();
            String szType        = entry.tradeType.get();
            String szAskBid      = entry.askBid.get();
            String szStatus      = entry.state.get();
            String szQuantity    = entry.quantity.get();
            String szPrice       = entry.price.get();
            String szProfit      = entry.tradeProfit.get();
            String szSwapProfit  = entry.swapProfit.get();
            String szFee         = entry.fee.get();

            // The ask/bid text is compared with the localized order_ask and order_bid strings and
            // replaced by "icon/ask" or "icon/bid"; any other text passes through unchanged. The
            // resulting key feeds DrawableLookup.getIconResId with the "img_" prefix and is also
            // stored in the item.
            if (szAskBid.equals(inst.getContext().getResources().getString(R.string.order_ask)))
                szAskBid = "icon/ask";
            else if (szAskBid.equals(inst.getContext().getResources().getString(R.string.order_bid)))
                szAskBid = "icon/bid";

            // Even indexes get the white row background and odd ones the gray, giving alternating
            // stripes. The two branches differ only in that first argument.
            if (currIdx % 2 == 0) {
                arList.add(new AgreementItem(
                        R.drawable.bg_list_item_white,
                        QuoteFormatter.getFlagResourceId(inst.getContext(), "sise_", szSymbolCode),
                        szSymbolCode,
                        DrawableLookup.getIconResId(inst.getContext(), "img_", szAskBid),
                        szAskBid, szType, szQuantity, szPrice,
                        szProfit, szSwapProfit, szContractNo, szFee,
                        szOrderDate, szContractDate));
            } else {
                arList.add(new AgreementItem(
                        R.drawable.bg_list_item_gray,
                        QuoteFormatter.getFlagResourceId(inst.getContext(), "sise_", szSymbolCode),
                        szSymbolCode,
                        DrawableLookup.getIconResId(inst.getContext(), "img_", szAskBid),
                        szAskBid, szType, szQuantity, szPrice,
                        szProfit, szSwapProfit, szContractNo, szFee,
                        szOrderDate, szContractDate));
            }

            // Per-entry logging runs only while INFORMATION.fragmentVisible is true. The logged
            // ask/bid is the value after its replacement by an icon key.
            if (INFORMATION.fragmentVisible) {
                DebugLog.info("약정조회", "================================================");
                DebugLog.info("약정조회", "cnt:" + currIdx);
                DebugLog.info("약정조회", "새 약정 Flag::" + szFlag);
                DebugLog.info("약정조회", "약정 번호::" + szContractNo);
                DebugLog.info("약정조회", "주문 번호::" + szOrderNo);
                DebugLog.info("약정조회", "약정 날짜::" + szContractDate);
                DebugLog.info("약정조회", "약정 취소 날짜::" + szCancelDate);
                DebugLog.info("약정조회", "주문 날짜::" + szOrderDate);
                DebugLog.info("약정조회", "시장::" + szMarket);
                DebugLog.info("약정조회", "통화 쌍::" + szSymbolCode);
                DebugLog.info("약정조회", "거래 구분::" + szType);
                DebugLog.info("약정조회", "ask/bid::" + szAskBid);
                DebugLog.info("약정조회", "상태::" + szStatus);
                DebugLog.info("약정조회", "약정 수량::" + szQuantity);
                DebugLog.info("약정조회", "약정 가격::" + szPrice);
                DebugLog.info("약정조회", "매매 손익::" + szProfit);
                DebugLog.info("약정조회", "스왑 손익::" + szSwapProfit);
                DebugLog.info("약정조회", "수수료::" + szFee);
                DebugLog.info("약정조회", "================================================");
            }
        }

        // Assigned once after the loop, so it is set even when the count is 0 and the returned
        // list is empty.
        INFORMATION.lastErrorMessage = szHeader;
        return arList;
    }

    // ====================================================================
    // 헤더 + 반복 레코드 → BankDetailItem 목록
    // ====================================================================
    public static Object parseOrderBookList(byte[] bytes) {
        // A header plus repeated OrderBookEntry records become BankDetailItem rows with
        // alternating backgrounds; the header field goes to INFORMATION.lastErrorMessage at the
        // end.
        ArrayList<Object> arList = new ArrayList<>();

        OrderBookPacket packet = new OrderBookPacket();
        packet.setByteBuffer(
                ByteBuffer.wrap(bytes, 0, packet.size()).order(SocketClient.littleEndian), 0);

        String szPacketLength   = packet.header.get();
        packet.field2.get();
        packet.field3.get();
        packet.field4.get();
        packet.field5.get();
        packet.count.get();

        // The tail copy starts right after the header, so entry offsets below count from the first
        // entry, not from the start of the reply.
        int detailDataLength = bytes.length - packet.size();
        byte[] detailData = new byte[detailDataLength];
        System.arraycopy(bytes, packet.size(), detailData, 0, bytes.length - packet.size());

        OrderBookPacket.OrderBookEntry entry = new OrderBookPacket.OrderBookEntry();
        // A blank or non-numeric count makes parseInt throw NumberFormatException before any row
        // is built.
        int count = Integer.parseInt(packet.count.get());

        for (int i = 0; i < count; i++) {
            int offset = entry.size() * i;
            entry.setByteBuffer(
                    ByteBuffer.wrap(detailData).order(SocketClient.littleEndian), offset);

            // Entry fields are read in layout order, including the reserved ones whose values are
            // dropped. Local names differ from field names: for example entry.account goes into
            // szDepositName and entry.holder into szAccount, and the BankDetailItem arguments
            // follow the locals.
            String szBankName    = entry.name.get();
            String szBankCode    = entry.code.get();
            entry.reserved1.get();
            String szDepositDate = entry.date.get();
            String szDepositName = entry.account.get();
            String szAcctDiv     = entry.branch.get();
            String szAcctName    = entry.bankName.get();
            entry.reserved2.get();
            entry.reserved3.get();
            entry.reserved4.get();
            entry.reserved5.get();
            String szDepositMoney= entry.number.get();
            String szAccount     = entry.holder.get();
            entry.reserved6.get();

            if (i % 2 == 0) {
                // The argument order is deposit name, bank name, account, account division, bank
                // code, deposit date, account name and deposit money, the same order
                // parseSummaryList uses.
                arList.add(new BankDetailItem(R.drawable.bg_list_item_white,
                        szDepositName, szBankName, szAccount, szAcctDiv,
                        szBankCode, szDepositDate, szAcctName, szDepositMoney));
            } else {
                arList.add(new BankDetailItem(R.drawable.bg_list_item_gray,
                        szDepositName, szBankName, szAccount, szAcctDiv,
                        szBankCode, szDepositDate, szAcctName, szDepositMoney));
            }
        }

        // Set after the loop, so the header value is published even for zero entries.
        INFORMATION.lastErrorMessage = szPacketLength;
        return arList;
    }

    // ====================================================================
    // 헤더 + 반복 레코드 → BankDetailItem 목록
    // ====================================================================
    public static Object parseSummaryList(byte[] bytes) {
        // Has the same row shape as parseOrderBookList, but the source is a RecordK2 header whose
        // kept field is textField2 and whose count is textField10.
        ArrayList<Object> arList = new ArrayList<>();

        RecordK2 packet = new RecordK2();
        packet.setByteBuffer(
                ByteBuffer.wrap(bytes, 0, packet.size()).order(SocketClient.littleEndian), 0);

        String szPacketLength   = packet.textField2.get();
        packet.textField3.get();
        packet.textField4.get();
        packet.textField5.get();
        packet.textField6.get();
        packet.textField7.get();
        packet.textField8.get();
        packet.textField9.get();
        packet.textField10.get();

        // Entry offsets count from the first byte after the RecordK2 header, not from the start of
        // the reply.
        int detailDataLength = bytes.length - packet.size();
        byte[] detailData = new byte[detailDataLength];
        System.arraycopy(bytes, packet.size(), detailData, 0, bytes.length - packet.size());

        RecordK2.RecordK2Item item = new RecordK2.RecordK2Item();
        // The count is textField10, the last header field read above; non-integer text there
        // throws NumberFormatException.
        int count = Integer.parseInt(packet.textField10.get());

        for (int i = 0; i < count; i++) {
            int offset = item.size() * i;
            item.setByteBuffer(
                    ByteBuffer.wrap(detailData).order(SocketClient.littleEndian), offset);

            // Item fields 1 to 14 land in the same BankDetailItem slots as the OrderBookEntry
            // fields in parseOrderBookList, position for position. Fields 3, 8 to 11 and 14 are
            // read and dropped.
            String szBankName    = item.textField1.get();
            String szBankCode    = item.textField2.get();
            item.textField3.get();
            String szDepositDate = item.textField4.get();
            String szDepositName = item.textField5.get();
            String szAcctDiv     = item.textField6.get();
            String szAcctName    = item.textField7.get();
            item.textField8.get();
            item.textField9.get();
            item.textField10.get();
            item.textField11.get();
            String szDepositMoney= item.textField12.get();
            String szAccount     = item.textField13.get();
            item.textField14.get();

            if (i % 2 == 0) {
                arList.add(new BankDetailItem(R.drawable.bg_list_item_white,
                        szDepositName, szBankName, szAccount, szAcctDiv,
                        szBankCode, szDepositDate, szAcctName, szDepositMoney));
            } else {
                arList.add(new BankDetailItem(R.drawable.bg_list_item_gray,
                        szDepositName, szBankName, szAccount, szAcctDiv,
                        szBankCode, szDepositDate, szAcctName, szDepositMoney));
            }
        }

        // textField2 of the header ends up in INFORMATION.lastErrorMessage, even when no items
        // follow.
        INFORMATION.lastErrorMessage = szPacketLength;
        return arList;
    }

    // ====================================================================
    // 증거금 현황 → 표시용 문자열 목록
    // ====================================================================
    public static Object parseMarginInfo(byte[] bytes) {
        // Reads a single ExtendedAccountRecord and returns eight display strings in a fixed order;
        // the other body fields are only logged.
        ExtendedAccountRecord packet = new ExtendedAccountRecord();
        packet.setByteBuffer(
                ByteBuffer.wrap(bytes, 0, packet.size()).order(SocketClient.littleEndian), 0);

        // The six header text fields are read and their values dropped; only the body fields below
        // feed the result.
        packet.header.text2.get();
        packet.header.text3.get();
        packet.header.text4.get();
        packet.header.text5.get();
        packet.header.text6.get();
        packet.header.text7.get();

        // The local names describe margin figures while the record's fields carry unrelated names.
        // The mapping is purely positional and must follow the record layout, so trust this
        // assignment list rather than the field names.
        String szMargin_Status        = packet.fullName.get();
        String szHost_Margin_Assessment = packet.addressLine1.get();
        String szCach_Balance         = packet.addressLine2.get();
        String szDelivery             = packet.addressLine3.get();
        String szOut_Request          = packet.district.get();
        String szRate_Swap_Confirm    = packet.province.get();
        String szRate_Swap_No_Confirm = packet.postalCode.get();
        String szRate_Swap_Total      = packet.mobileNumber.get();
        String szAll_Swap             = packet.faxNumber.get();
        String szMargin_Retention_Rate= packet.website.get();
        String szOrder_Margin         = packet.company.get();
        String szTransaction          = packet.department.get();
        String szMargin_Request       = packet.jobTitle.get();
        String szOut_Money            = packet.secondaryEmail.get();
        String szAdd_Margin           = packet.emergencyContact.get();
        String szPre_Alarm            = packet.emergencyPhone.get();
        String szAlarm                = packet.referrer.get();
        String szRosscut              = packet.language.get();
        String szMargin_Short         = packet.timezone.get();
        String szLeverage             = packet.currency.get();
        String szTransfer_Payment     = packet.bankName.get();
        String szMargin_require       = packet.bankAccount.get();
        String szCommission           = packet.taxNumber.get();

        // Result order: margin status, leverage, margin retention rate, cash balance, delivery,
        // unconfirmed rate swap, transaction, out money. Any change to this order changes what
        // each slot of the returned list holds.
        ArrayList<Object> arContent = new ArrayList<>();
        arContent.add(szMargin_Status);

        // Only this test trims. " 1" or "1 " selects the "倍以下" suffix, while "2" or "25" take "倍",
        // and formatValue still receives the untrimmed text.
        if (szLeverage.trim().equals("1")) {
            arContent.add(ListItem.formatValue(szLeverage, "倍以下"));
        } else {
            arContent.add(ListItem.formatValue(szLeverage, "倍"));
        }

        arContent.add(ListItem.formatValue(szMargin_Retention_Rate, "%"));
        // The margin status above and this cash balance are added as-is with no unit suffix,
        // unlike the yen-suffixed amounts that follow.
        arContent.add(szCach_Balance);
        arContent.add(ListItem.formatValue(szDelivery, "円"));
        arContent.add(ListItem.formatValue(szRate_Swap_No_Confirm, "円"));
        arContent.add(ListItem.formatValue(szTransaction, "円"));
        arContent.add(ListItem.formatValue(szOut_Money, "円"));

        // These logs run on every call; unlike several methods here, this one does not check
        // INFORMATION.fragmentVisible first.
        DebugLog.info("MRG", "szMargin_Status\t\t  :" + szMargin_Status);
        DebugLog.info("MRG", "szHost_Margin_Assessment:" + szHost_Margin_Assessment);
        DebugLog.info("MRG", "szCach_Balance\t\t  :" + szCach_Balance);
        DebugLog.info("MRG", "szDelivery\t\t\t  :" + szDelivery);
        DebugLog.info("MRG", "szOut_Request\t\t\t  :" + szOut_Request);
        DebugLog.info("MRG", "szRate_Swap_Confirm\t  :" + szRate_Swap_Confirm);
        DebugLog.info("MRG", "szRate_Swap_No_Confirm  :" + szRate_Swap_No_Confirm);
        DebugLog.info("MRG", "szRate_Swap_Total\t\t  :" + szRate_Swap_Total);
        DebugLog.info("MRG", "szAll_Swap\t\t\t  :" + szAll_Swap);
        DebugLog.info("MRG", "szMargin_Retention_Rate :" + szMargin_Retention_Rate);
        DebugLog.info("MRG", "szOrder_Margin\t\t  :" + szOrder_Margin);
        DebugLog.info("MRG", "szTransaction\t\t\t  :" + szTransaction);
        DebugLog.info("MRG", "szMargin_Request\t\t  :" + szMargin_Request);
        DebugLog.info("MRG", "szOut_Money\t\t\t  :" + szOut_Money);
        DebugLog.info("MRG", "szAdd_Margin\t\t\t  :" + szAdd_Margin);
        DebugLog.info("MRG", "szPre_Alarm\t\t\t  :" + szPre_Alarm);
        DebugLog.info("MRG", "szAlarm\t\t\t\t  :" + szAlarm);
        DebugLog.info("MRG", "szRosscut\t\t\t\t  :" + szRosscut);
        DebugLog.info("MRG", "szMargin_Short\t\t  :" + szMargin_Short);
        DebugLog.info("MRG", "szLeverage\t\t\t  :" + szLeverage);
        DebugLog.info("MRG", "szTransfer_Payment\t  :" + szTransfer_Payment);
        DebugLog.info("MRG", "szMargin_require\t\t  :" + szMargin_require);
        DebugLog.info("MRG", "szCommission\t\t\t  :" + szCommission);

        return arContent;
    }

    // ====================================================================
    // 포지션조회 — INFORMATION.loginRequired가 false이면 null
    //     반복 레코드 → PositionView 목록
    // ====================================================================
    public static Object parseSettlementList(byte[] bytes) {
        // Returns null, not an empty list, when INFORMATION.loginRequired is false, before any
        // byte is read; callers must handle a null result.
        if (INFORMATION.loginRequired == false) return null;

        ArrayList<Object> arList = new ArrayList<>();
        SocketClient inst = SocketClient.getInstance();

        // From this header, detailCode ends up in INFORMATION.lastErrorMessage and detailName in
        // lastWarningMessage. detailUnitAlt and detailSuffix are copied into every PositionView.
        DetailRecord packet = new DetailRecord();
        packet.setByteBuffer(
                ByteBuffer.wrap(bytes, 0, packet.size()).order(SocketClient.littleEndian), 0);

        packet.detailType.get();
        packet.detailLevel.get();
        packet.detailFlag.get();
        packet.detailState.get();
        String szName    = packet.detailName.get();
        String szReason  = packet.detailCode.get();
        packet.detailUnit.get();
        String szCnt     = packet.detailUnitAlt.get();
        // detailSuffix is kept as szCount for every row and is also parsed below as the number of
        // entries.
        String szCount   = packet.detailSuffix.get();

        int detailDataLength = bytes.length - packet.size();
        byte[] detailData = new byte[detailDataLength];
        System.arraycopy(bytes, packet.size(), detailData, 0, bytes.length - packet.size());

        DetailRecord.DetailExtra dataEntry = new DetailRecord.DetailExtra();
        // Parses the same detailSuffix text again; anything but a plain integer throws
        // NumberFormatException.
        int recordCount = Integer.parseInt(packet.detailSuffix.get());

        for (int i = 0; i < recordCount; i++) {
            int offset = dataEntry.size() * i;
            dataEntry.setByteBuffer(
                    ByteBuffer.wrap(detailData).order(SocketClient.littleEndian), offset);

            // szMarkets, szPreClosePrice and szRatingIncomeConfirm are read only for the log; they
            // never reach PositionView.
            String szCompleteCheckBox   = dataEntry.extraType.get();
            String szNotCompleteId      = dataEntry.extraName.get();
            String szMarkets            = dataEntry.extraCode.get();
            String szSymbolCode         = dataEntry.extraTag.get();
            String szAskBid             = dataEntry.extraUnit.get();
            String szOrderNumber        = dataEntry.extraOwner.get();
            String szAgreementDate      = dataEntry.extraNote.get();
            String szNotCompleteQuantity= dataEntry.extraStart.get();
            String szCompleteQuantity   = dataEntry.extraEnd.get();
            String szAgreementPrice     = dataEntry.extraAddress.get();
            String szPreClosePrice      = dataEntry.extraCity.get();
            String szRatingPrice        = dataEntry.extraRegion.get();
            String szYenRatingPrice     = dataEntry.extraCountry.get();
            String szRatingIncomeConfirm= dataEntry.extraZip.get();
            String szRatingIncomeDoubt  = dataEntry.extraPhone.get();
            String szNotCompleteSwap    = dataEntry.extraFax.get();
            String szDeductIncome       = dataEntry.extraEmail.get();

            // Same label-to-icon-key swap as in parseRateList: only an exact match with order_ask
            // or order_bid is replaced.
            if (szAskBid.equals(inst.getContext().getResources().getString(R.string.order_ask)))
                szAskBid = "icon/ask";
            else if (szAskBid.equals(inst.getContext().getResources().getString(R.string.order_bid)))
                szAskBid = "icon/bid";

            if (i % 2 == 0) {
                // Two PositionView slots get empty strings. The last three arguments repeat the
                // header values szReason, szCnt and szCount on every row.
                arList.add(new PositionView(szOrderNumber, R.drawable.bg_list_item_white,
                        QuoteFormatter.getFlagResourceId(inst.getContext(), "sise_", szSymbolCode),
                        szSymbolCode,
                        DrawableLookup.getIconResId(inst.getContext(), "img_", szAskBid),
                        szAskBid, szRatingPrice, szAgreementPrice, szRatingIncomeDoubt,
                        szNotCompleteSwap, szNotCompleteQuantity, szYenRatingPrice,
                        szDeductIncome, szCompleteQuantity, szAgreementDate, szNotCompleteId,
                        szCompleteCheckBox, "", "", szReason, szCnt, szCount));
            } else {
                arList.add(new PositionView(szOrderNumber, R.drawable.bg_list_item_gray,
                        QuoteFormatter.getFlagResourceId(inst.getContext(), "sise_", szSymbolCode),
                        szSymbolCode,
                        DrawableLookup.getIconResId(inst.getContext(), "img_", szAskBid),
                        szAskBid, szRatingPrice, szAgreementPrice, szRatingIncomeDoubt,
                        szNotCompleteSwap, szNotCompleteQuantity, szYenRatingPrice,
                        szDeductIncome, szCompleteQuantity, szAgreementDate, szNotCompleteId,
                        szCompleteCheckBox, "", "", szReason, szCnt, szCount));
            }

            // This per-entry log runs on every call regardless of INFORMATION.fragmentVisible.
            DebugLog.info("포지션조회", "________________________________________________");
            DebugLog.info("포지션조회", "szDataCnt::" + i);
            DebugLog.info("포지션조회", "szCompleteCheckBox::" + szCompleteCheckBox);
            DebugLog.info("포지션조회", "szNotCompleteId::" + szNotCompleteId);
            DebugLog.info("포지션조회", "szMarkets::" + szMarkets);
            DebugLog.info("포지션조회", "szSymbolCode::" + szSymbolCode);
            DebugLog.info("포지션조회", "szAskBid::" + szAskBid);
            DebugLog.info("포지션조회", "szOrderNumber::" + szOrderNumber);
            DebugLog.info("포지션조회", "szAgreementDate::" + szAgreementDate);
            DebugLog.info("포지션조회", "szNotCompleteQuantity::" + szNotCompleteQuantity);
            DebugLog.info("포지션조회", "szCompleteQuantity::" + szCompleteQuantity);
            DebugLog.info("포지션조회", "szAgreementPrice::" + szAgreementPrice);
            DebugLog.info("포지션조회", "szPreClosePrice::" + szPreClosePrice);
            DebugLog.info("포지션조회", "szRatingPrice::" + szRatingPrice);
            DebugLog.info("포지션조회", "szYenRatingPrice::" + szYenRatingPrice);
            DebugLog.info("포지션조회", "szRatingIncomeConfirm::" + szRatingIncomeConfirm);
            DebugLog.info("포지션조회", "szRatingIncomeDoubt::" + szRatingIncomeDoubt);
            DebugLog.info("포지션조회", "szNotCompleteSwap::" + szNotCompleteSwap);
            DebugLog.info("포지션조회", "szDeductIncome::" + szDeductIncome);
            DebugLog.info("포지션조회", "________________________________________________");
        }

        // Both messages are published only after the loop finishes. A parse failure earlier leaves
        // the previous INFORMATION values in place.
        INFORMATION.lastErrorMessage   = szReason;
        INFORMATION.lastWarningMessage = szName;
        return arList;
    }

    // ====================================================================
    // 단일 레코드 → SwapResult
    // ====================================================================
    public static Object parseSwapResult(byte[] bytes) {
        ArrayList<Object> arContent = new ArrayList<>();

        // Reads one FixedRecordT2 from the start of the reply; bytes past t2.size() are never
        // examined.
        FixedRecordT2 t2 = new FixedRecordT2();
        t2.setByteBuffer(
                ByteBuffer.wrap(bytes, 0, t2.size()).order(SocketClient.littleEndian), 0);

        // All 32 text fields are read in order. text6, text7, text8 and text31 are read but not
        // kept.
        String text1    = t2.text1.get();
        String text2    = t2.text2.get();
        String text3    = t2.text3.get();
        String text4    = t2.text4.get();
        String text5    = t2.text5.get();
        t2.text6.get();
        t2.text7.get();
        t2.text8.get();
        String text9    = t2.text9.get();
        String text10   = t2.text10.get();
        String text11   = t2.text11.get();
        String text12   = t2.text12.get();
        String text13   = t2.text13.get();
        String text14   = t2.text14.get();
        String text15   = t2.text15.get();
        String text16   = t2.text16.get();
        String text17   = t2.text17.get();
        String text18   = t2.text18.get();
        String text19   = t2.text19.get();
        String text20   = t2.text20.get();
        String text21   = t2.text21.get();
        String text22   = t2.text22.get();
        String text23   = t2.text23.get();
        String text24   = t2.text24.get();
        String text25   = t2.text25.get();
        String text26   = t2.text26.get();
        String text27   = t2.text27.get();
        String text28   = t2.text28.get();
        String text29   = t2.text29.get();
        String text30   = t2.text30.get();
        t2.text31.get();
        String text32   = t2.text32.get();

        // SwapResult receives 28 values: text1 to text5, text9 to text30 and text32, in that
        // order. The positional arguments therefore skip the four dropped fields.
        SwapResult swap = new SwapResult(text1, text2, text3, text4, text5, text9, text10,
                text11, text12, text13, text14, text15, text16, text17, text18, text19, text20,
                text21, text22, text23, text24, text25, text26, text27, text28, text29, text30, text32);

        // The method returns whatever swap.wrap(swap) yields rather than a list built here.
        return swap.wrap(swap);
    }

    // ====================================================================
    // 반복 레코드 → ORDER_CANCEL_SAVE 목록
    // ====================================================================
    public static Object parseCancelList(byte[] bytes) {
        ArrayList<Object> arContent = new ArrayList<>();

        // The only header field read is text1, which holds the entry count.
        FixedRecordV2 packet = new FixedRecordV2();
        packet.setByteBuffer(
                ByteBuffer.wrap(bytes, 0, packet.size()).order(SocketClient.littleEndian), 0);

        packet.text1.get();

        int detailDataLength = bytes.length - packet.size();
        byte[] detailData = new byte[detailDataLength];
        System.arraycopy(bytes, packet.size(), detailData, 0, bytes.length - packet.size());

        FixedRecordV2.FixedRecordV2Entry entry = new FixedRecordV2.FixedRecordV2Entry();
        // A non-numeric count throws NumberFormatException, and a count of 0 returns an empty
        // list.
        int recordCount = Integer.parseInt(packet.text1.get());

        for (int i = 0; i < recordCount; i++) {
            int offset = entry.size() * i;
            entry.setByteBuffer(
                    ByteBuffer.wrap(detailData).order(SocketClient.littleEndian), offset);

            // All 18 entry fields are read in order and passed in the same order to
            // ORDER_CANCEL_SAVE. Unlike the other list methods, rows get no background and no
            // INFORMATION message is set.
            String szOrderNo       = entry.text1.get();
            String szTradeName     = entry.text2.get();
            String szMarketCode    = entry.text3.get();
            String szSymbolCode    = entry.text4.get();
            String szOrderDate     = entry.text5.get();
            String szAgreeDate     = entry.text6.get();
            String szOrderType1    = entry.text7.get();
            String szOrderPrice1   = entry.text8.get();
            String szOrderType2    = entry.text9.get();
            String szOrderPrice2   = entry.text10.get();
            String szOrderQty2     = entry.text11.get();
            String szAvgPrice      = entry.text12.get();
            String szOrderStatus   = entry.text13.get();
            String szExpireType    = entry.text14.get();
            String szPartAgreeFlag = entry.text15.get();
            String szAgreeQty      = entry.text16.get();
            String szAgreePrice    = entry.text17.get();
            String szCancelDate2   = entry.text18.get();

            arContent.add(new ORDER_CANCEL_SAVE(
                    szOrderNo, szTradeName, szMarketCode, szSymbolCode,
                    szOrderDate, szAgreeDate, szOrderType1, szOrderPrice1,
                    szOrderType2, szOrderPrice2, szOrderQty2, szAvgPrice,
                    szOrderStatus, szExpireType, szPartAgreeFlag, szAgreeQty,
                    szAgreePrice, szCancelDate2));
        }

        return arContent;
    }

    // ====================================================================
    // 주문정보 — 두 그룹의 반복 레코드 → OrderDetailItem 목록
    //     건수가 비어 있으면 0건으로 처리
    // ====================================================================
    public static Object parseOrderDetails(byte[] bytes) {
        // Parses two runs of RecordGammaDetail entries separated by a RecordGammaSummary and
        // appends both to one list, group 1 first.
        SocketClient inst = SocketClient.getInstance();
        ArrayList<Object> arContent = new ArrayList<>();

        // ── 그룹 1: 헤더 뒤의 상세 레코드 ───────────
        RecordGamma headerPacket = new RecordGamma();
        // This header view covers only headerPacket.size() bytes, and its text6 supplies the group
        // 1 count.
        headerPacket.setByteBuffer(
                ByteBuffer.wrap(bytes, 0, headerPacket.size()).order(SocketClient.littleEndian), 0);

        // groupData1 holds everything after the header, including the summary and group 2. Only
        // its first group1Count entries are read as group 1.
        int groupDataLength1 = bytes.length - headerPacket.size();
        byte[] groupData1 = new byte[groupDataLength1];
        System.arraycopy(bytes, headerPacket.size(), groupData1, 0, bytes.length - headerPacket.size());

        RecordGamma.RecordGammaDetail group1Entry = new RecordGamma.RecordGammaDetail();

        // 그룹 1 건수 — text6
        int group1Count = 0;
        String szCntStr1 = headerPacket.text6.get();
        // Only null or the exact empty string count as zero. Text with spaces or letters still
        // reaches parseInt and throws NumberFormatException.
        if (szCntStr1 == null || szCntStr1.equals("")) {
            // 빈값이면 0건
        } else {
            group1Count = Integer.parseInt(headerPacket.text6.get());
        }

        for (int idx1 = 0; idx1 < group1Count; idx1++) {

            // With an entry size of E, entry 0 starts at 0 and entry 2 at 2E inside groupData1.
            int offset1 = group1Entry.size() * idx1;
            group1Entry.setByteBuffer(
                    ByteBuffer.wrap(groupData1).order(SocketClient.littleEndian), offset1);

            // Entry text1, text22 to text24 and text29 are never read. The change, cancel and
            // agreement dates, the market, the agreed and cancelled quantities, and the delete and
            // cancel-check flags are only logged.
            String szOrderNo1       = group1Entry.text2.get();    // 주문번호
            String szOrderDate1     = group1Entry.text3.get();    // 주문일자
            String szChangeDate1    = group1Entry.text4.get();    // 수정일자
            String szCancelDate1    = group1Entry.text5.get();    // 취소일자
            String szAgreeDate1     = group1Entry.text6.get();    // 약정일자
            String szMarket1        = group1Entry.text7.get();    // 시장
            String szSymbol1        = group1Entry.text8.get();    // 통화쌍코드
            String szTrade1         = group1Entry.text9.get();    // 매매구분
            String szAskBid1        = group1Entry.text10.get();   // 매도매수구분
            String szState1         = group1Entry.text11.get();   // 주문상태
            String szOrderQty1      = group1Entry.text12.get();   // 주문수량
            String szAgreeQty1      = group1Entry.text13.get();   // 약정수량
            String szCancelQty1     = group1Entry.text14.get();   // 취소수량
            String szOrderMethod1   = group1Entry.text15.get();   // 주문방법
            String szOrderType1     = group1Entry.text16.get();   // 주문유형1
            String szOrderPrice1    = group1Entry.text17.get();   // 주문가격1
            String szOrderType2     = group1Entry.text18.get();   // 주문유형2
            String szOrderPrice2    = group1Entry.text19.get();   // 주문가격2
            String szOrderTrail1    = group1Entry.text20.get();   // 트레일
            String szAgreePrice1    = group1Entry.text21.get();   // 약정가격
            String szDeleteCheck1   = group1Entry.text25.get();   // 삭제 체크박스
            String szCancelable1    = group1Entry.text26.get();   // 취소가능여부
            String szCorrectable1   = group1Entry.text27.get();   // 수정가능여부
            String szCancelCheck1   = group1Entry.text28.get();   // 취소확인 플래그
            String szSlippage1      = group1Entry.text30.get();   // 슬리피지
            String szValidity1      = group1Entry.text31.get();   // 유효기간

            // Logging is gated by INFORMATION.fragmentVisible; the "repeatData2" line prints the
            // length of the whole tail after the header.
            if (INFORMATION.fragmentVisible) {
                DebugLog.info("주문정보", "----------------------------------------------------");
                DebugLog.info("주문정보", "szOrderNo::" + szOrderNo1);
                DebugLog.info("주문정보", "szOrderDate::" + szOrderDate1);
                DebugLog.info("주문정보", "szCorrectionDate::" + szChangeDate1);
                DebugLog.info("주문정보", "szCasszCancelDateh::" + szCancelDate1);
                DebugLog.info("주문정보", "szAgreementDate::" + szAgreeDate1);
                DebugLog.info("주문정보", "szMarkets::" + szMarket1);
                DebugLog.info("주문정보", "szCurrencyPair::" + szSymbol1);
                DebugLog.info("주문정보", "szTrade::" + szTrade1);
                DebugLog.info("주문정보", "szAskBid::" + szAskBid1);
                DebugLog.info("주문정보", "szState::" + szState1);
                DebugLog.info("주문정보", "szOrderQuantity::" + szOrderQty1);
                DebugLog.info("주문정보", "szAgreementQuantity::" + szAgreeQty1);
                DebugLog.info("주문정보", "szRevocationQunatity::" + szCancelQty1);
                DebugLog.info("주문정보", "szOrderMethod::" + szOrderMethod1);
                DebugLog.info("주문정보", "szOrderType1::" + szOrderType1);
                DebugLog.info("주문정보", "szOrderPrice1::" + szOrderPrice1);
                DebugLog.info("주문정보", "szOrderType2::" + szOrderType2);
                DebugLog.info("주문정보", "szOrderPrice2::" + szOrderPrice2);
                DebugLog.info("주문정보", "szOrderTrail::" + szOrderTrail1);
                DebugLog.info("주문정보", "szAgreementPrice::" + szAgreePrice1);
                DebugLog.info("주문정보", "szDeleteCheckBox::" + szDeleteCheck1);
                DebugLog.info("주문정보", "szCancelableFlag::" + szCancelable1);
                DebugLog.info("주문정보", "szCorrectableFlag::" + szCorrectable1);
                DebugLog.info("주문정보", "szCheckCancelFlag::" + szCancelCheck1);
                DebugLog.info("주문정보", "szSlippage::" + szSlippage1);
                DebugLog.info("주문정보", "szValidity::" + szValidity1);
                DebugLog.info("주문정보", "repeatData2::" + groupDataLength1);
                DebugLog.info("주문정보", "----------------------------------------------------");
            }

            // Same exact-match label-to-icon-key swap as in the other methods.
            if (szAskBid1.equals(inst.getContext().getResources().getString(R.string.order_ask)))
                szAskBid1 = "icon/ask";
            else if (szAskBid1.equals(inst.getContext().getResources().getString(R.string.order_bid)))
                szAskBid1 = "icon/bid";

            // The flag id uses the "sise_select_" prefix instead of the "sise_" prefix the other
            // methods use. The last two constructor arguments are false for every item.
            arContent.add(new OrderDetailItem(
                    szOrderNo1,
                    QuoteFormatter.getFlagResourceId(inst.getContext(), "sise_select_", szSymbol1),
                    szSymbol1,
                    DrawableLookup.getIconResId(inst.getContext(), "img_", szAskBid1),
                    szAskBid1, szOrderMethod1,
                    szTrade1, szOrderType1, szOrderType2,
                    szOrderQty1, szOrderPrice1, szOrderPrice2,
                    szAgreePrice1, szState1, szValidity1,
                    szOrderDate1, szCancelable1, szCorrectable1,
                    szOrderTrail1, szSlippage1, false, false));
        }

        // ── 그룹 2: 요약 레코드 뒤의 상세 레코드 ──────────
        // 요약 레코드는 그룹 1 상세 레코드들 바로 뒤에 위치
        int nextPacketOffset1 = headerPacket.size() + group1Entry.size() * group1Count;
        // Example: with header size H, entry size E and a group 1 count of 3, the summary starts
        // at H + 3E. With summary size S, group 2 starts at H + 3E + S.
        RecordGamma.RecordGammaSummary summaryPacket = new RecordGamma.RecordGammaSummary();
        int summarySize = summaryPacket.size();
        byte[] summaryData = new byte[summarySize];
        // System.arraycopy throws IndexOutOfBoundsException if fewer than summarySize bytes remain
        // after group 1, so a reply cut short here fails even though group 1 parsed.
        System.arraycopy(bytes, nextPacketOffset1, summaryData, 0, summarySize);

        summaryPacket.setByteBuffer(
                ByteBuffer.wrap(summaryData).order(SocketClient.littleEndian), 0);

        // 요약 레코드 이후의 나머지 바이트
        int nextPacketOffset2 = nextPacketOffset1 + summaryPacket.size();
        // If the reply ends exactly after the summary, groupData2 is empty and group 2's count
        // must be 0.
        int groupDataLength2 = bytes.length - nextPacketOffset2;
        byte[] groupData2 = new byte[groupDataLength2];
        System.arraycopy(bytes, nextPacketOffset2, groupData2, 0, bytes.length - nextPacketOffset2);

        // 그룹 2 건수 — text6, 빈값이면 0
        int group2Count = 0;
        String szCntStr2 = summaryPacket.text6.get();
        // Same blank-count rule as group 1: only null or "" gives zero, and other non-numeric text
        // throws.
        if (szCntStr2 == null || szCntStr2.equals("")) {
            // 빈값이면 0건
        } else {
            group2Count = Integer.parseInt(summaryPacket.text6.get());
        }

        // 그룹 2 상세 파싱
        for (int idx2 = 0; idx2 < group2Count; idx2++) {

            // Group 2 reuses group1Entry because both groups share the RecordGammaDetail layout.
            // Offsets restart at 0 inside groupData2.
            int offset2 = group1Entry.size() * idx2;
            group1Entry.setByteBuffer(
                    ByteBuffer.wrap(groupData2).order(SocketClient.littleEndian), offset2);

            String szOrderNo2       = group1Entry.text2.get();    // 주문번호
            String szOrderDate2     = group1Entry.text3.get();    // 주문일자
            String szChangeDate2    = group1Entry.text4.get();    // 수정일자
            String szCancelDate2    = group1Entry.text5.get();    // 취소일자
            String szAgreeDate2     = group1Entry.text6.get();    // 약정일자
            String szMarket2        = group1Entry.text7.get();    // 시장
            String szSymbol2        = group1Entry.text8.get();    // 통화쌍코드
            String szTrade2         = group1Entry.text9.get();    // 매매구분
            String szAskBid2        = group1Entry.text10.get();   // 매도매수구분
            String szState2         = group1Entry.text11.get();   // 주문상태
            String szOrderQty2      = group1Entry.text12.get();   // 주문수량
            String szAgreeQty2      = group1Entry.text13.get();   // 약정수량
            String szCancelQty2     = group1Entry.text14.get();   // 취소수량
            String szOrderMethod2   = group1Entry.text15.get();   // 주문방법
            String szOrderType1_2   = group1Entry.text16.get();   // 주문유형1
            String szOrderPrice1_2  = group1Entry.text17.get();   // 주문가격1
            String szOrderType2_2   = group1Entry.text18.get();   // 주문유형2
            String szOrderPrice2_2  = group1Entry.text19.get();   // 주문가격2
            String szOrderTrail2    = group1Entry.text20.get();   // 트레일
            String szAgreePrice2    = group1Entry.text21.get();   // 약정가격
            String szDeleteCheck2   = group1Entry.text25.get();   // 삭제 체크박스
            String szCancelable2    = group1Entry.text26.get();   // 취소가능여부
            String szCorrectable2   = group1Entry.text27.get();   // 수정가능여부
            String szCancelCheck2   = group1Entry.text28.get();   // 취소확인 플래그
            String szSlippage2      = group1Entry.text30.get();   // 슬리피지
            String szValidity2      = group1Entry.text31.get();   // 유효기간

            if (INFORMATION.fragmentVisible) {
                DebugLog.info("주문정보", "----------------------------------------------------");
                DebugLog.info("주문정보", "szOrderNo::" + szOrderNo2);
                DebugLog.info("주문정보", "szOrderDate::" + szOrderDate2);
                DebugLog.info("주문정보", "szCorrectionDate::" + szChangeDate2);
                DebugLog.info("주문정보", "szCasszCancelDateh::" + szCancelDate2);
                DebugLog.info("주문정보", "szAgreementDate::" + szAgreeDate2);
                DebugLog.info("주문정보", "szMarkets::" + szMarket2);
                DebugLog.info("주문정보", "szCurrencyPair::" + szSymbol2);
                DebugLog.info("주문정보", "szTrade::" + szTrade2);
                DebugLog.info("주문정보", "szAskBid::" + szAskBid2);
                DebugLog.info("주문정보", "szState::" + szState2);
                DebugLog.info("주문정보", "szOrderQuantity::" + szOrderQty2);
                DebugLog.info("주문정보", "szAgreementQuantity::" + szAgreeQty2);
                DebugLog.info("주문정보", "szRevocationQunatity::" + szCancelQty2);
                DebugLog.info("주문정보", "szOrderMethod::" + szOrderMethod2);
                DebugLog.info("주문정보", "szOrderType1::" + szOrderType1_2);
                DebugLog.info("주문정보", "szOrderPrice1::" + szOrderPrice1_2);
                DebugLog.info("주문정보", "szOrderType2::" + szOrderType2_2);
                DebugLog.info("주문정보", "szOrderPrice2::" + szOrderPrice2_2);
                DebugLog.info("주문정보", "szOrderTrail::" + szOrderTrail2);
                DebugLog.info("주문정보", "szAgreementPrice::" + szAgreePrice2);
                DebugLog.info("주문정보", "szDeleteCheckBox::" + szDeleteCheck2);
                DebugLog.info("주문정보", "szCancelableFlag::" + szCancelable2);
                DebugLog.info("주문정보", "szCorrectableFlag::" + szCorrectable2);
                DebugLog.info("주문정보", "szCheckCancelFlag::" + szCancelCheck2);
                DebugLog.info("주문정보", "szSlippage::" + szSlippage2);
                DebugLog.info("주문정보", "szValidity::" + szValidity2);
                DebugLog.info("주문정보", "repeatData2::" + groupDataLength2);
                DebugLog.info("주문정보", "----------------------------------------------------");
            }

            if (szAskBid2.equals(inst.getContext().getResources().getString(R.string.order_ask)))
                szAskBid2 = "icon/ask";
            else if (szAskBid2.equals(inst.getContext().getResources().getString(R.string.order_bid)))
                szAskBid2 = "icon/bid";

            // Rows from both groups go into the same list with the same argument mapping, and
            // nothing in the item marks which group it came from.
            arContent.add(new OrderDetailItem(
                    szOrderNo2,
                    QuoteFormatter.getFlagResourceId(inst.getContext(), "sise_select_", szSymbol2),
                    szSymbol2,
                    DrawableLookup.getIconResId(inst.getContext(), "img_", szAskBid2),
                    szAskBid2, szOrderMethod2,
                    szTrade2, szOrderType1_2, szOrderType2_2,
                    szOrderQty2, szOrderPrice1_2, szOrderPrice2_2,
                    szAgreePrice2, szState2, szValidity2,
                    szOrderDate2, szCancelable2, szCorrectable2,
                    szOrderTrail2, szSlippage2, false, false));
        }

        // The logged size counts both groups. This method sets no INFORMATION message and uses no
        // row background.
        DebugLog.info("PRS", "[getTR8808] size : " + arContent.size());
        return arContent;
    }

    // ====================================================================
    // 주문조회 — 반복 레코드 → DrawableLookup 목록
    //     주문유형 스톱/리밋은 스톱리밋 표시로 치환
    // ====================================================================
    public static Object parseOrderStateList(byte[] bytes) {
        // Turns a HoldingPacket header plus entries into alternating-background DrawableLookup
        // rows, marks FIFO orders and folds the stop and limit labels into a single stop-limit
        // label.
        SocketClient inst = SocketClient.getInstance();
        ArrayList<Object> arList = new ArrayList<>();

        HoldingPacket packet = new HoldingPacket();
        packet.setByteBuffer(
                ByteBuffer.wrap(bytes, 0, packet.size()).order(SocketClient.littleEndian), 0);

        // The header field is stored in every DrawableLookup row and, after the loop, in
        // INFORMATION.lastErrorMessage.
        String szPacketLength   = packet.header.get();
        packet.field2.get();
        packet.field3.get();
        packet.field4.get();
        packet.field5.get();
        packet.count.get();

        int detailDataLength = bytes.length - packet.size();
        byte[] detailData = new byte[detailDataLength];
        System.arraycopy(bytes, packet.size(), detailData, 0, bytes.length - packet.size());

        HoldingPacket.HoldingEntry entry = new HoldingPacket.HoldingEntry();
        // A non-integer count throws NumberFormatException before any row is built.
        int count = Integer.parseInt(packet.count.get());

        for (int i = 0; i < count; i++) {
            int offset = entry.size() * i;
            entry.setByteBuffer(
                    ByteBuffer.wrap(detailData).order(SocketClient.littleEndian), offset);

            String szOrderNumber  = entry.orderNumber.get();
            String szOrderDate    = entry.orderDate.get();
            String szSymbolCode   = entry.symbolCode.get();
            String szTradeName    = entry.trade.get();
            String szAskBid       = entry.askBid.get();
            String szState        = entry.state.get();
            String szOrderMethod  = entry.orderMethod.get();
            String szOrderType1   = entry.orderType1.get();
            String szOrderPrice1  = entry.orderPrice1.get();
            String szOrderType2   = entry.orderType2.get();
            String szOrderPrice2  = entry.orderPrice2.get();
            String szOrderQty     = entry.orderQuantity.get();
            // szAvgPrice, szAgreeQty and szExpire appear only in the log, not in the
            // DrawableLookup item.
            String szAvgPrice     = entry.agreementPrice.get();
            String szAgreeQty     = entry.agreementQuantity.get();
            String szExpire       = entry.expire.get();

            String szFifo;
            // Only the exact "○" mark yields "FIFO"; anything else, including blank text, gives an
            // empty string.
            if (entry.fifoMark.get().equals("○"))
                szFifo = "FIFO";
            else
                szFifo = "";

            // Exact match against the localized ask/bid labels; unmatched text is kept and passed
            // on to getIconResId.
            if (szAskBid.equals(inst.getContext().getResources().getString(R.string.order_ask)))
                szAskBid = "icon/ask";
            else if (szAskBid.equals(inst.getContext().getResources().getString(R.string.order_bid)))
                szAskBid = "icon/bid";

            // When order type 1 equals the stop or the limit label, it becomes the stop-limit
            // label and type 2 is left alone even if it also matches. Type 2 is rewritten only
            // when type 1 did not match, so with type 1 equal to stop and type 2 equal to limit,
            // only type 1 changes.
            if (szOrderType1.equals(inst.getContext().getResources().getString(R.string.stoplimit_stop)) ||
                    szOrderType1.equals(inst.getContext().getResources().getString(R.string.stoplimit_limit)))
                szOrderType1 = inst.getContext().getResources().getString(R.string.order_stoplimit);
            else if (szOrderType2.equals(inst.getContext().getResources().getString(R.string.stoplimit_stop)) ||
                    szOrderType2.equals(inst.getContext().getResources().getString(R.string.stoplimit_limit)))
                szOrderType2 = inst.getContext().getResources().getString(R.string.order_stoplimit);
            // The argument order differs from the reading order: trade name, state and method come
            // before quantity, and the header value sits between order number and order date.
            DrawableLookup tmp;
            if (i % 2 == 0) {
                tmp = new DrawableLookup(
                        R.drawable.bg_list_item_white,
                        QuoteFormatter.getFlagResourceId(inst.getContext(), "sise_", szSymbolCode),
                        szSymbolCode,
                        DrawableLookup.getIconResId(inst.getContext(), "img_", szAskBid),
                        szAskBid,
                        szTradeName,
                        szState,
                        szOrderMethod,
                        szOrderQty,
                        szOrderType1,
                        szOrderPrice1,
                        szOrderType2,
                        szOrderPrice2,
                        szOrderNumber,
                        szPacketLength,
                        szOrderDate,
                        szFifo);
            } else {
                tmp = new DrawableLookup(
                        R.drawable.bg_list_item_gray,
                        QuoteFormatter.getFlagResourceId(inst.getContext(), "sise_", szSymbolCode),
                        szSymbolCode,
                        DrawableLookup.getIconResId(inst.getContext(), "img_", szAskBid),
                        szAskBid,
                        szTradeName,
                        szState,
                        szOrderMethod,
                        szOrderQty,
                        szOrderType1,
                        szOrderPrice1,
                        szOrderType2,
                        szOrderPrice2,
                        szOrderNumber,
                        szPacketLength,
                        szOrderDate,
                        szFifo);
            }

            arList.add(tmp);

            // arList.size() is logged after the add, so the first row logs 1.
            if (INFORMATION.fragmentVisible) {
                DebugLog.info("주문조회", "arList::" + arList.size());
                DebugLog.info("주문조회", "szOrderNumber::" + szOrderNumber);
                DebugLog.info("주문조회", "szOrderDate::" + szOrderDate);
                DebugLog.info("주문조회", "szSymbolCode::" + szSymbolCode);
                DebugLog.info("주문조회", "szTrade::" + szTradeName);
                DebugLog.info("주문조회", "szAskBid3::" + szAskBid);
                DebugLog.info("주문조회", "szState::" + szState);
                DebugLog.info("주문조회", "szOrderMethod::" + szOrderMethod);
                DebugLog.info("주문조회", "szOrderType1::" + szOrderType1);
                DebugLog.info("주문조회", "szOrderPrice1::" + szOrderPrice1);
                DebugLog.info("주문조회", "szOrderType2::" + szOrderType2);
                DebugLog.info("주문조회", "szOrderPrice2::" + szOrderPrice2);
                DebugLog.info("주문조회", "szOrderQuantity::" + szOrderQty);
                DebugLog.info("주문조회", "szAgreementPrice::" + szAvgPrice);
                DebugLog.info("주문조회", "szAgreementQuantity::" + szAgreeQty);
                DebugLog.info("주문조회", "szExpire::" + szExpire);
                DebugLog.info("주문조회", "szFifo::" + szFifo);
                DebugLog.info("주문조회", "---------------------------------------------------------");
            }
        }

        INFORMATION.lastErrorMessage = szPacketLength;
        return arList;
    }

    // ====================================================================
    // 월별손익 — 반복 레코드 + 합계 행 → MonthlyProfitItem 목록
    // ====================================================================
    public static Object parseMonthlyProfit(byte[] bytes) {
        SocketClient inst = SocketClient.getInstance();
        ArrayList<Object> arContent = new ArrayList<>();

        // ── 고정 레코드 파싱 ────────────────────────────────────
        OrderRecord fixedRecord = new OrderRecord();
        // This fixed OrderRecord supplies the row count in text15 and the total row's values in
        // text3 and text11 to text14.
        fixedRecord.setByteBuffer(
                ByteBuffer.wrap(bytes, 0, fixedRecord.size()).order(SocketClient.littleEndian), 0);

        int dataLength = bytes.length - fixedRecord.size();
        byte[] detailData = new byte[dataLength];
        System.arraycopy(bytes, fixedRecord.size(), detailData, 0, bytes.length - fixedRecord.size());

        // ── 가변 레코드 루프 ────────────────────────────────────
        OrderRecord.DetailRecord entry = new OrderRecord.DetailRecord();
        // A non-integer text15 throws NumberFormatException, and then neither the rows nor the
        // total are returned.
        int count = Integer.parseInt(fixedRecord.text15.get());

        for (int i = 0; i < count; i++) {
            // With an entry size of S, row i starts at i times S inside detailData.
            int offset = entry.size() * i;
            entry.setByteBuffer(
                    ByteBuffer.wrap(detailData).order(SocketClient.littleEndian), offset);

            // Each row is a new MonthlyProfitItem filled by field assignment rather than through a
            // constructor.
            MonthlyProfitItem amount = new MonthlyProfitItem();

            // 짝수 행은 배경 없음, 홀수 행은 회색 배경
            if (i % 2 == 0) {
                amount.backgroundRes = 0;
            } else {
                amount.backgroundRes = R.drawable.bg_list_item_gray;
            }

            // Row values come from text4 to text8. All but the month line up with the total row
            // built below.
            amount.yearMonth = entry.text4.get();
            amount.agreementClose = entry.text5.get();
            amount.closeLot = entry.text6.get();
            amount.commission = entry.text7.get();
            amount.totalIncome = entry.text8.get();

            arContent.add(amount);
        }

        // ── 합계 행 ───────────────────────────────
        MonthlyProfitItem totalAmount = new MonthlyProfitItem();
        // The total row is always appended last, even when the count is 0, so the list is never
        // empty. It sets recordCount instead of yearMonth, and takes the other four from text11
        // to text14.
        totalAmount.recordCount = fixedRecord.text3.get();
        totalAmount.agreementClose = fixedRecord.text11.get();
        totalAmount.closeLot = fixedRecord.text12.get();
        totalAmount.commission = fixedRecord.text13.get();
        totalAmount.totalIncome = fixedRecord.text14.get();
        arContent.add(totalAmount);

        // This log runs on every call and prints the total row's recordCount.
        DebugLog.info("PRS", "[월별손익] strTotalDisplayNumber : " + totalAmount.recordCount);

        return arContent;
    }

    // ====================================================================
    // 포지션요약 — 반복 레코드 → PositionItem 목록
    // ====================================================================
    public static Object parsePositionSummary(byte[] bytes) {
        // Turns a RecordLambda header plus entries into alternating-background PositionItem rows;
        // header text3 ends up as the warning message.
        ArrayList<Object> arList = new ArrayList<>();
        SocketClient inst = SocketClient.getInstance();

        RecordLambda packet = new RecordLambda();
        packet.setByteBuffer(
                ByteBuffer.wrap(bytes, 0, packet.size()).order(SocketClient.littleEndian), 0);

        packet.text2.get();
        // text3 is stored in INFORMATION.lastWarningMessage after the loop. text4 is logged on
        // every row and is also parsed as the count.
        String szDataLen        = packet.text3.get();
        String szCnt            = packet.text4.get();

        int detailDataLength = bytes.length - packet.size();
        byte[] detailData = new byte[detailDataLength];
        System.arraycopy(bytes, packet.size(), detailData, 0, bytes.length - packet.size());

        RecordLambda.RecordLambdaDetail entry = new RecordLambda.RecordLambdaDetail();
        // A non-integer text4 throws NumberFormatException before any row is built.
        int count = Integer.parseInt(packet.text4.get());

        for (int i = 0; i < count; i++) {
            int offset = entry.size() * i;
            entry.setByteBuffer(
                    ByteBuffer.wrap(detailData).order(SocketClient.littleEndian), offset);

            // szMarkets is only logged; every other entry field reaches PositionItem.
            String szMarkets        = entry.text2.get();
            String szSymbolCode     = entry.text3.get();
            String szCurrencyPairCode = entry.text4.get();
            String szAskBidDivision = entry.text5.get();
            String szQunatityTotal  = entry.text6.get();
            String szAveragePrice   = entry.text7.get();
            String szBeforeClose    = entry.text8.get();
            String szAverageIncome  = entry.text9.get();
            String szYenAverage     = entry.text10.get();
            String szConfirm        = entry.text11.get();
            String szAverage        = entry.text12.get();
            String szSwap           = entry.text13.get();
            String szCommission     = entry.text14.get();
            String szDeduct         = entry.text15.get();
            String szPayment        = entry.text16.get();
            String szBuyQuantity    = entry.text17.get();
            String szBuyvaluation   = entry.text18.get();

            // Here the division code is numeric: "1" maps to "icon/ask" and "2" to "icon/bid".
            // Other values stay as they are and are passed to getIconResId unchanged.
            if (szAskBidDivision.equals("1"))
                szAskBidDivision = "icon/ask";
            else if (szAskBidDivision.equals("2"))
                szAskBidDivision = "icon/bid";

            if (i % 2 == 0) {
                // The argument order differs from the reading order: average income comes before
                // average price and quantity total, and deduct and average come before swap.
                arList.add(new PositionItem(R.drawable.bg_list_item_white,
                        QuoteFormatter.getFlagResourceId(inst.getContext(), "sise_", szSymbolCode),
                        szSymbolCode,
                        DrawableLookup.getIconResId(inst.getContext(), "img_", szAskBidDivision),
                        szAskBidDivision,
                        szAverageIncome, szAveragePrice, szQunatityTotal,
                        szDeduct,
                        szAverage,
                        szSwap, szCurrencyPairCode, szBeforeClose,
                        szYenAverage, szConfirm,
                        szCommission, szPayment,
                        szBuyQuantity, szBuyvaluation));
            } else {
                arList.add(new PositionItem(R.drawable.bg_list_item_gray,
                        QuoteFormatter.getFlagResourceId(inst.getContext(), "sise_", szSymbolCode),
                        szSymbolCode,
                        DrawableLookup.getIconResId(inst.getContext(), "img_", szAskBidDivision),
                        szAskBidDivision,
                        szAverageIncome, szAveragePrice, szQunatityTotal,
                        szDeduct,
                        szAverage,
                        szSwap, szCurrencyPairCode, szBeforeClose,
                        szYenAverage, szConfirm,
                        szCommission, szPayment,
                        szBuyQuantity, szBuyvaluation));
            }

            // These logs run on every entry regardless of INFORMATION.fragmentVisible.
            DebugLog.info("포지션요약", "szDataCnt:::" + szCnt);
            DebugLog.info("포지션요약", "szMarkets:::" + szMarkets);
            DebugLog.info("포지션요약", "szSymbolCode:::" + szSymbolCode);
            DebugLog.info("포지션요약", "szCurrencyPairCode:::" + szCurrencyPairCode);
            DebugLog.info("포지션요약", "szAskBidDivision:::" + szAskBidDivision);
            DebugLog.info("포지션요약", "szQunatityTotal:::" + szQunatityTotal);
            DebugLog.info("포지션요약", "szAveragePrice:::" + szAveragePrice);
            DebugLog.info("포지션요약", "szBeforeClose:::" + szBeforeClose);
            DebugLog.info("포지션요약", "szAverageIncome:::" + szAverageIncome);
            DebugLog.info("포지션요약", "szYenAverage:::" + szYenAverage);
            DebugLog.info("포지션요약", "szConfirm:::" + szConfirm);
            DebugLog.info("포지션요약", "szAverage:::" + szAverage);
            DebugLog.info("포지션요약", "szSwap:::" + szSwap);
            DebugLog.info("포지션요약", "szCommission:::" + szCommission);
            DebugLog.info("포지션요약", "szDeduct:::" + szDeduct);
            DebugLog.info("포지션요약", "szPayment:::" + szPayment);
            DebugLog.info("포지션요약", "szBuyQuantity:::" + szBuyQuantity);
            DebugLog.info("포지션요약", "szBuyvaluation:::" + szBuyvaluation);
            DebugLog.info("포지션요약", "___________________________________________________");
        }

        // Only the warning message is set here; INFORMATION.lastErrorMessage keeps whatever value
        // it had before.
        INFORMATION.lastWarningMessage = szDataLen;
        return arList;
    }

    // ====================================================================
    // 페이지 단위 반복 레코드 → PositionView 목록
    //     현재 페이지와 건수는 SocketClient.info에 저장
    // ====================================================================
    public static Object parseExecutionList(byte[] bytes) {
        // Reads one page of InvoiceRecord entries into alternating-background PositionView rows
        // and records the page number and row count on the SocketClient singleton.
        ArrayList<Object> arList = new ArrayList<>();
        SocketClient inst = SocketClient.getInstance();

        InvoiceRecord packet = new InvoiceRecord();
        packet.setByteBuffer(
                ByteBuffer.wrap(bytes, 0, packet.size()).order(SocketClient.littleEndian), 0);

        // Header text7 and text8 become the warning and error messages, text10 the current page
        // and text13 the row count; text9 is read and dropped.
        String szWarning        = packet.text7.get();
        String szError          = packet.text8.get();
        packet.text9.get();
        String szCurrentPageNo  = packet.text10.get();
        String szDataCnt        = packet.text13.get();

        DebugLog.info("PRS", "strCurrentPage::" + szCurrentPageNo);
        DebugLog.info("PRS", "Packetconsumer - szDataCnt::" + szDataCnt);

        int detailDataLength = bytes.length - packet.size();
        byte[] detailData = new byte[detailDataLength];
        System.arraycopy(bytes, packet.size(), detailData, 0, bytes.length - packet.size());

        InvoiceRecord.SubInvoiceRecord dataEntry = new InvoiceRecord.SubInvoiceRecord();
        // A blank or non-numeric text13 throws NumberFormatException, after the two logs above
        // have already run.
        int recordCount = Integer.parseInt(szDataCnt);

        for (int i = 0; i < recordCount; i++) {
            int offset = dataEntry.size() * i;
            dataEntry.setByteBuffer(
                    ByteBuffer.wrap(detailData).order(SocketClient.littleEndian), offset);

            // Entry text4, text12 and text15 are read and dropped, text18 is never read, and
            // text19 supplies the deduct income.
            String szCompleteCheckBox   = dataEntry.text2.get();
            String szNotCompleteId      = dataEntry.text3.get();
            dataEntry.text4.get();
            String szSymbolCode         = dataEntry.text5.get();
            String szAskBid             = dataEntry.text6.get();
            String szOrderNumber        = dataEntry.text7.get();        // 주문번호
            String szAgreementDate      = dataEntry.text8.get();
            String szNotCompleteQuantity= dataEntry.text9.get();
            String szCompleteQuantity   = dataEntry.text10.get();
            String szAgreementPrice     = dataEntry.text11.get();
            dataEntry.text12.get();
            String szRatingPrice        = dataEntry.text13.get();
            String szYenRatingPrice     = dataEntry.text14.get();
            dataEntry.text15.get();
            String szRatingIncomeDoubt  = dataEntry.text16.get();
            String szNotCompleteSwap    = dataEntry.text17.get();
            String szDeductIncome       = dataEntry.text19.get();

            // Exact match against the localized ask/bid labels; anything else stays as read.
            if (szAskBid.equals(inst.getContext().getResources().getString(R.string.order_ask)))
                szAskBid = "icon/ask";
            else if (szAskBid.equals(inst.getContext().getResources().getString(R.string.order_bid)))
                szAskBid = "icon/bid";

            if (i % 2 == 0) {
                // After two empty strings, the last three slots of every row carry the header
                // values szError, szCurrentPageNo and szDataCnt.
                arList.add(new PositionView(szOrderNumber, R.drawable.bg_list_item_white,
                        QuoteFormatter.getFlagResourceId(inst.getContext(), "sise_", szSymbolCode),
                        szSymbolCode,
                        DrawableLookup.getIconResId(inst.getContext(), "img_", szAskBid),
                        szAskBid, szRatingPrice, szAgreementPrice, szRatingIncomeDoubt,
                        szNotCompleteSwap, szNotCompleteQuantity, szYenRatingPrice,
                        szDeductIncome, szCompleteQuantity, szAgreementDate,
                        szNotCompleteId, szCompleteCheckBox, "", "",
                        szError,
                        szCurrentPageNo,
                        szDataCnt));
            } else {
                arList.add(new PositionView(szOrderNumber, R.drawable.bg_list_item_gray,
                        QuoteFormatter.getFlagResourceId(inst.getContext(), "sise_", szSymbolCode),
                        szSymbolCode,
                        DrawableLookup.getIconResId(inst.getContext(), "img_", szAskBid),
                        szAskBid, szRatingPrice, szAgreementPrice, szRatingIncomeDoubt,
                        szNotCompleteSwap, szNotCompleteQuantity, szYenRatingPrice,
                        szDeductIncome, szCompleteQuantity, szAgreementDate,
                        szNotCompleteId, szCompleteCheckBox, "", "",
                        szError, szCurrentPageNo, szDataCnt));
            }
        }

        // The page number and row count are stored on inst.info as sessionToken and serverPort, so
        // anything that later reads those fields sees this page's values. None of these four
        // assignments happen if parsing failed earlier.
        INFORMATION.lastErrorMessage   = szError;
        inst.info.sessionToken         = szCurrentPageNo;
        inst.info.serverPort           = szDataCnt;
        INFORMATION.lastWarningMessage = szWarning;

        return arList;
    }

    // ====================================================================
    // 헤더 첫 필드를 콜백(8828)으로 넘긴 뒤 반복 레코드 → PositionView 목록
    // ====================================================================

    public static Object sendOrderRequests(ResponseCallback callback, byte[] bytes) {
        // Forwards the header's text1 to the callback, then turns BlockDetail entries into
        // PositionView rows without resolving any images.
        ArrayList<Object> arContent = new ArrayList<>();

        BlockRecord block = new BlockRecord();
        // Only the first block.size() bytes are viewed; a shorter reply makes ByteBuffer.wrap
        // throw before the callback runs.
        block.setByteBuffer(
                ByteBuffer.wrap(bytes, 0, block.size()).order(SocketClient.littleEndian), 0);


        // The callback fires with id 8828 and the bytes of text1 before any row is parsed, so it
        // has already run even if the count parse below throws. getBytes() with no argument uses
        // the platform default charset.
        callback.onResponse(8828, block.text1.get().getBytes() , null);

        byte[] blockData = new byte[bytes.length - block.size()];
        System.arraycopy(bytes, block.size(), blockData, 0, bytes.length - block.size());

        // The count is header text5; non-integer text throws NumberFormatException after the
        // callback.
        int count = Integer.parseInt(block.text5.get());

        BlockRecord.BlockDetail entry = new BlockRecord.BlockDetail();
        // 매도매수 구분이 "1"/"2"가 아니면 직전 값을 유지
        String szAskBid="";

        for (int i = 0; i < count; i++) {
            int offset = entry.size() * i;
            entry.setByteBuffer(
                    ByteBuffer.wrap(blockData).order(SocketClient.littleEndian), offset);

            // On the first entry szAskBid is still "", so a first row whose text4 is neither value
            // gets an empty key. In this method "1" maps to "icon/bid" and "2" to "icon/ask".
            if(entry.text4.get().equals("1"))  szAskBid="icon/bid";
            else if(entry.text4.get().equals("2"))    szAskBid="icon/ask";

            String szDeduct  ="";
            // Only a lone "-" becomes "0"; any other text, including an empty one, is kept as
            // read.
            if(entry.text10.get().equals("-"))   szDeduct="0";
            else  szDeduct=entry.text10.get();

            // Even rows get background 0 and odd rows gray, and both the flag and icon ids are 0.
            // Entry text2 is never read, and the trailing slots are filled with empty strings.
            arContent.add(new PositionView(entry.text1.get(),
                    (i % 2 == 0 ? 0 : R.drawable.bg_list_item_gray),
                    0,entry.text3.get(),
                    0, szAskBid,
                    entry.text9.get(),
                    entry.text8.get(), entry.text11.get(), entry.text12.get(), entry.text6.get(),
                    szDeduct, entry.text13.get(),
                            entry.text7.get(), entry.text5.get(),
                    "", "",
                    "",
                    "",
                    "","", ""));
        }

        // Returns only the rows; this method sets no INFORMATION message.
        return arContent;
    }

}
