/*
 * Builds request packets for the server, one method per transaction code, and hands the finished
 * bytes to the SocketClient singleton together with the caller's ResponseCallback. Each sender
 * calls createHeader, which stamps the transaction code, packet and data attributes, a rolling
 * serial number read from and written back to SocketClient, and a reserve text of "100" or "PULL".
 * It then fills a fixed-layout record with session values from SocketClient.info or the
 * INFORMATION activity plus its own arguments, and turns on-screen labels into server codes by
 * matching them against string-array resources. buildPacketWithBody or buildPacketWithBytes
 * updates the header length fields, replaces the body with its encrypted form when asked, and
 * joins header and body into one array. Requests whose body is a record followed by a variable
 * list of entries or fixed-width slots assemble that byte array by hand before the join.
 */
package app.core;

import app.torvanor.RecordM0;
import app.torvanor.AccountStatusRecord;
import app.torvanor.AccountSummaryRecord;
import app.torvanor.AddressRecord;
import app.torvanor.FixedRecordV0;
import app.torvanor.FixedRecordU0;
import app.torvanor.FixedRecordW;
import app.torvanor.BaseRecord;
import app.torvanor.BinaryStruct;
import app.torvanor.RecordJ2;
import app.torvanor.CompactRecord;
import app.torvanor.ContactRecord;
import app.torvanor.ContainerMessage;
import app.torvanor.CustomQueryRecord;
import app.torvanor.DefaultRecord;
import app.torvanor.DisplayListRecord;
import app.torvanor.FixedRecordR1;
import app.torvanor.HeaderOnlyRecord;
import app.torvanor.HistoryQueryRecord;
import app.torvanor.ItemRecord;
import app.torvanor.ItemRecord2;
import app.torvanor.ItemSummary;
import app.torvanor.LargeRecord;
import app.torvanor.LoginMessage;
import app.torvanor.MarketInfoRecord;
import app.torvanor.RecordL0;
import app.torvanor.FixedRecordW2;
import app.torvanor.FixedRecordU2;
import app.torvanor.OrderReceiveRecord;
import app.torvanor.OrderRecord2;
import app.torvanor.PositionQueryRecord;
import app.torvanor.PriceAlertQueryRecord;
import app.torvanor.PriceAlertUpdateRecord;
import app.torvanor.ProductRecord;
import app.torvanor.RateAlertQueryRecord;
import app.torvanor.RateAlertUpdateRecord;
import app.torvanor.RecordEpsilon;
import app.torvanor.RecordEta;
import app.torvanor.RecordIota;
import app.torvanor.RecordKappa;
import app.torvanor.RecordZeta;
import app.torvanor.RecordL2;
import app.torvanor.SettingsQueryRecord;
import app.torvanor.ExtendedBulkRecord;
import app.torvanor.SettlementOrderRecord;
import app.torvanor.ShortRecord;
import app.torvanor.SmallRecord;
import app.torvanor.SmallWrapper;
import app.torvanor.StopOrderRecord;
import app.torvanor.FixedRecordR;
import app.torvanor.TargetDateRecord;
import app.torvanor.HeaderRecord;
import app.torvanor.FixedRecordU;
import app.torvanor.RecordM2;
import app.torvanor.WrapperMessage;

import app.model.EventData;
import app.ui.DebugLog;

import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import jp.quarotia.nomurafx.INFORMATION;
import jp.quarotia.nomurafx.R;

/**
 * TR 별 요청 패킷을 만들어 서버로 전송
 */

public class RequestBuilder {

    /**
     * [유틸] 패킷헤더 println
     *
     * @param packet
     * @param debug  - 디버깅용 로그 사용여부 설정
     */


    public static synchronized void logHeader(Packet packet, boolean debug) {
        // Logging is opt-in for each call: with debug false the method returns before touching the
        // packet. It is static synchronized, so it shares the class lock with sendHeartbeat, and
        // two threads cannot interleave their header dumps.
        if (!debug) {
            return;
        }
        // The transaction code is read once for the banner line; every following line pairs a
        // fixed label with one header getter or field, in the order the labels are printed.
        int nTrCode = packet.trCode.get();
        DebugLog.info("PKT", "======[" + nTrCode + "]HEADER INFO======\n");
        DebugLog.info("PKT", "szMsgLen : " + (packet.getHeaderValue()) + "\n");
        DebugLog.info("PKT", "nTrCode  : " + packet.trCode.get() + "\n");
        DebugLog.info("PKT", "cPktAttr : " + (int) packet.getDataFlag() + "\n");
        DebugLog.info("PKT", "cDataAttr: " + packet.getExtraCount() + "\n");
        DebugLog.info("PKT", "cClient  : " + (int) packet.getHeaderSize() + "\n");
        // version and subVersion are cast to int so they print as numbers joined by a slash rather
        // than as characters.
        DebugLog.info("PKT", "nCurPage/nTotPage : " + (int) packet.version.get() + "/" + (int) packet.subVersion.get() + "\n");
        DebugLog.info("PKT", "nErrCode : " + packet.dataSize.get() + "\n");
        DebugLog.info("PKT", "nDataLen : " + packet.getBodyLength() + "\n");
        DebugLog.info("PKT", "nEncLen  : " + packet.bodySize.get() + "\n");
        DebugLog.info("PKT", "szCltArea1: " + packet.serialNo.get() + "\n");
        DebugLog.info("PKT", "szCltArea2: " + packet.reserveText.get() + "\n");
        DebugLog.info("PKT", "szSvrArea: " + packet.extraText.get() + "\n");
    }


    /**
     * Lazily created singleton. volatile ensures that a thread reading a non-null value in
     * getInstance also sees the fully constructed object published by the thread that created it.
     */
    private static volatile RequestBuilder instance;

    /**
     * Private so that the only instance comes from getInstance.
     */
    private RequestBuilder() {

    }

    /**
     * Double-checked locking: the unsynchronised first test keeps the common path free of locking,
     * and the second test inside the class lock stops two threads that both saw null from creating
     * two instances. The builder has no instance fields, so sharing one object across threads
     * carries no per-request state between callers.
     */
    public static RequestBuilder getInstance() {
        if (instance == null) {
            // Locks on the class object, the same monitor used by the static synchronized methods
            // logHeader and sendHeartbeat, so creation briefly waits for either of them.
            synchronized (RequestBuilder.class) {
                if (instance == null) {
                    instance = new RequestBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * Sends one DefaultRecord as a keep-alive reply. It bypasses createHeader, so it consumes no
     * serial number, and it is never encrypted. It writes straight to the given channel instead of
     * going through SocketClient.sendData, so no callback is involved.
     */
    public static synchronized void sendHeartbeat(SocketChannel socketChannel) {

        // A null channel returns silently; nothing is built or logged.
        if (socketChannel == null) return;
        Packet response = new DefaultRecord();
        try {
            byte[] bytes = response.toBytes();
            // The buffer is sized exactly to the record bytes. Byte order affects only multi-byte
            // puts, so the record array is copied into the buffer unchanged.
            ByteBuffer baos = ByteBuffer.allocate(bytes.length);
            baos.order(SocketClient.littleEndian);
            baos.put(bytes);
            ((Buffer) baos).flip();
            // After flip, position is 0 and limit is the byte count, so the write starts at the
            // first byte of the record.
            socketChannel.write(baos);
            // A channel write may transfer fewer bytes than remain, for instance on a non-blocking
            // channel, so the loop keeps writing until remaining reaches 0 and the whole record is
            // on the wire.
            while (baos.remaining() > 0) {
                socketChannel.write(baos);
            }
            ((Buffer) baos).clear();
            DebugLog.error("PKT", "RESPONSE HEARTBEAT");
        } catch (IOException e) {
            // A write failure or an unconnected channel is only logged; the caller gets no signal
            // that the heartbeat was not sent, and no exception escapes.
            DebugLog.printStackTrace(e);
        } catch (NotYetConnectedException e) {
            DebugLog.printStackTrace(e);
        }
    }

    /**
     * [유틸] 패킷과 바디를 붙임
     *
     * @param encrypt - 암호화 여부
     * @param packet  - Packet
     * @param body    - BinaryStruct
     * @return byte[]
     */

    public byte[] buildPacketWithBody(boolean encrypt, Packet packet, BinaryStruct body) {


        // Produces the wire bytes for one request: header followed by the body record, optionally
        // encrypted. A null or zero-length body returns just the header bytes with its length
        // fields untouched, which is how header-only requests such as logout and symbol clear are
        // sent. Otherwise the header first receives the plain body size; after a successful
        // encryption the data flag becomes 2 and both length fields are overwritten with the
        // encrypted size, so the header always describes the bytes that follow it.
        if (body == null || body.size() == 0) {
            return packet.toBytes();
        }

        // The packet length is set from the plain record size first; it stays that way when
        // encrypt is false.
        packet.setPacketLength(body.size());
        // setBodyLength receives the plaintext record bytes, before any encryption takes place.
        packet.setBodyLength(body.toBytes());

        // The default payload is the plaintext; it is replaced below only when encryption is
        // requested and succeeds.
        byte[] bodyByte = body.toBytes();

        if (encrypt) {
            // A null result from encryptAndLog is treated as failure: the method then returns only
            // the header, which already carries the plaintext length, and the body is not sent at
            // all.
            byte[] encrypted = AesPrefsCipher.getInstance().encryptAndLog(body.toBytes());
            if (encrypted == null) {
                return packet.toBytes();
            } else {
                bodyByte = encrypted;
                // Data flag 2 marks an encrypted body and overrides whatever cPktAttr createHeader
                // was given; sendNewsDetail, for example, creates its header with 0 but is sent
                // with 2 once encryption succeeds.
                packet.setDataFlagValue((byte) 2);
                // Both setPacketLength and bodySize now carry the ciphertext length, which can
                // differ from the plain size set above. The header must be serialised only after
                // these updates, which is why packet.toBytes is called below rather than earlier.
                packet.setPacketLength(bodyByte.length);
                packet.bodySize.set(bodyByte.length);
            }
        }

        // Total length is header size plus final body length; for example, a 100-byte header and a
        // 48-byte encrypted body give a 148-byte buffer and a 148-byte result.
        ByteBuffer bb = ByteBuffer.allocate(packet.size() + bodyByte.length);
        bb.order(SocketClient.littleEndian);
        bb.put(packet.toBytes());
        bb.put(bodyByte);
        ((Buffer) bb).flip();
        // The backing array is copied into a new array of the same total length; since the buffer
        // was allocated to exactly that size, the copy contains every byte that was put.
        byte[] messageInBytes = new byte[packet.size() + bodyByte.length];
        System.arraycopy(bb.array(), 0, messageInBytes, 0, packet.size() + bodyByte.length);

        return messageInBytes;
    }


    /**
     * [유틸] 패킷과 바디를 붙임
     *
     * @param encrypt - 암호화 여부
     * @param packet  - Packet
     * @param body    - byte[]
     * @return byte[]
     */

    public byte[] buildPacketWithBytes(boolean encrypt, Packet packet, byte[] body) {


        // Same assembly as buildPacketWithBody but for a body that is already a byte array, used
        // when a record is followed by a variable number of entries or fixed-width value slots.
        // Null or empty input returns the bare header, which is the path the symbol requests take
        // when the list is empty or no code resolves to an event.
        if (body == null || body.length == 0) {
            return packet.toBytes();
        }

        // Packet length is the plain body length; for a record of size R followed by N entries of
        // size E this is R + N×E.
        packet.setPacketLength(body.length);
        packet.setBodyLength(body);
        // The body is copied into a local array used as the plaintext payload; the caller's array
        // is what setBodyLength and the cipher receive.
        byte[] bodyByte = new byte[body.length];
        System.arraycopy(body, 0, bodyByte, 0, body.length);

        if (encrypt) {
            // Encrypts the caller's original array; on a null result the header alone is returned,
            // with the plaintext length still set, and the body is dropped, exactly as in
            // buildPacketWithBody.
            byte[] encrypted = AesPrefsCipher.getInstance().encryptAndLog(body);
            if (encrypted == null) {
                return packet.toBytes();
            } else {
                bodyByte = encrypted;
                // Flag 2 and the two ciphertext lengths are written before the header is
                // serialised below, so the header that goes out matches the encrypted body rather
                // than the plain one.
                packet.setDataFlagValue((byte) 2);
                packet.setPacketLength(bodyByte.length);
                packet.bodySize.set(bodyByte.length);
            }
        }


        // Header bytes first, then body bytes; packet.toBytes is called only after all length and
        // flag updates so it reflects them.
        ByteBuffer bb = ByteBuffer.allocate(packet.size() + bodyByte.length);
        bb.order(SocketClient.littleEndian);
        bb.put(packet.toBytes());
        bb.put(bodyByte);
        ((Buffer) bb).flip();
        // The result length equals packet.size() plus the final body length, whether that body is
        // plain or encrypted.
        byte[] messageInBytes = new byte[packet.size() + bodyByte.length];
        System.arraycopy(bb.array(), 0, messageInBytes, 0, packet.size() + bodyByte.length);

        return messageInBytes;
    }


    /**
     * [유틸] 패킷헤더 생성
     *
     * @param nTrCode   - TR코드
     * @param cPktAttr  - 패킷 속성
     * @param cDataAttr - 데이터 속성
     * @param curPage   - szCltArea2 에 들어갈 값
     * @return Packet   - 기입된 패킷
     */

    public Packet createHeader(int nTrCode, byte cPktAttr, int cDataAttr, String curPage) {

        // Creates a fresh header for one request and advances the shared serial counter held by
        // SocketClient. Every sender calls it once per packet, so each request, including plain
        // ones such as logout and symbol subscriptions, takes the next serial number. curPage goes
        // into reserveText: callers pass "100", or "PULL" for pull-style symbol and custom
        // requests.
        Packet packet = new Packet();
        packet.trCode.set(nTrCode);

        // cPktAttr is 2 for most encrypted requests and 0 for every unencrypted one; the two build
        // methods overwrite it with 2 whenever they encrypt successfully, so 0 survives only on
        // plain packets or failed encryption.
        packet.setDataFlagValue(cPktAttr);
        // cDataAttr is 1 for ordinary transactions, 64 for sendNewsQuery and
        // sendUserHeaderRequest, which can run with a guest id, and 128 for login, logout, system
        // version and app version requests.
        packet.setExtraCount(cDataAttr);

        // 일련번호는 8000 을 넘으면 0 부터 다시 시작
        SocketClient socketClient = SocketClient.getInstance();
        // Worked example: with the stored index at 7999 the header gets "7999" and 8000 is stored;
        // the next call sends "8000" and stores 8001; the call after that sees 8001, resets to 0,
        // sends "0" and stores 1. Values 0 through 8000 therefore appear, and the wrap happens one
        // request after 8000.
        int serial = socketClient.getIndex();
        if (serial > 8000) {
            serial = 0;
        }
        // The serial travels as decimal text in a header field, not as a binary integer.
        packet.serialNo.set(String.valueOf(serial));

        // Pre-increment stores the number after the one just used, so the next header continues
        // from there; after a reset this stores 1.
        socketClient.setIndex(++serial);

        // reserveText carries the caller's marker unchanged; no length check is made here.
        packet.reserveText.set(curPage);

        return packet;
    }


    /**
     * Static senders, one per transaction code noted above each method. Each builds its header
     * through createHeader, fills a record, and hands the finished bytes and callback to
     * SocketClient.sendData; none waits for the reply or returns a value. Most first fill the
     * record's common header block with login id, public and local IP, login type, operation id
     * and session id, taking them either from SocketClient.info or from the INFORMATION activity
     * depending on the method.
     */
    public static class OrderRequests {

        // 8172
        public static void sendOrderEntryFirst(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String strFengzu, String contract_Code, String number, String transaction_Type, String dealType, String mPrice, String expiryType, String otdString, String htbString, String isMarket_Order, String otsString, String transaction_Type_2, String mPrice_2, String number_2, String expiryType_2, String otsString_2, String htbString_2) {
            // Sends a two-leg order: the first leg occupies text3 to text22 and the second leg
            // text23 onward. On-screen labels are turned into server codes by comparing them with
            // entries of string-array resources by position, so reordering those arrays changes
            // the codes sent. A label that matches nothing passes through unchanged as the code.
            // The body is encrypted. Working copies start as the raw inputs for that reason.
            String transaction_Type_ = transaction_Type;
            String expiryType_ = expiryType;
            String isMarket_Order_ = isMarket_Order;
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Transaction 8172 with packet attribute 2, data attribute 1 and reserve text "100".
            Packet packet = requestBuilder.createHeader(8172, (byte) 2, 1, "100");

            AddressRecord addressRecord = new AddressRecord();

            // The header block mixes sources: login id and session id come from SocketClient,
            // while public IP, login type and operation id come from the activity.
            addressRecord.header.text2.set(socketClient.info.getLoginId());
            addressRecord.header.text3.set(activity.getIpAddress());
            addressRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            addressRecord.header.text5.set(activity.loginType);
            addressRecord.header.text6.set(activity.operationId);
            addressRecord.header.text7.set(socketClient.sessionId);

            // First-leg account number comes from the activity; text4 is not set by this method.
            addressRecord.text3.set(activity.accountNo);

            addressRecord.text5.set(strFengzu);
            addressRecord.text6.set(activity.loginType);
            addressRecord.text7.set(contract_Code);

            // Quantity sent is lot count times the instrument's trading unit, for example unit
            // "1000" and number "5" give 5000. Any exception during lookup or parsing, such as an
            // unknown code or non-numeric text, leaves 0 and the order is still sent with quantity
            // "0". The product is int arithmetic, so a result above 2147483647 wraps without an
            // exception.
            int nApply = 0;
            try {
                EventData eventData = EventData.findEventByCurNo(socketClient.getContext(), contract_Code);
                nApply = Integer.parseInt(eventData.getTradingUnit()) * Integer.parseInt(number);

            } catch (Exception e) {
            }

            // The same computed quantity is reused for the second leg in textB.
            addressRecord.text8.set(String.valueOf(nApply));

            // First-leg order type: positions 0, 1 and 2 of arrOrderType_FirstOrder map to "1",
            // "2" and "3". Each comparison fetches the array again from resources, so the mapping
            // always follows the current locale's array.
            if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType_FirstOrder)[0])) {
                transaction_Type_ = "1";
            } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType_FirstOrder)[1])) {
                transaction_Type_ = "2";
            } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType_FirstOrder)[2])) {
                transaction_Type_ = "3";
            }

            addressRecord.text9.set(transaction_Type_);

            // dealType arrives as boolean text: "false" becomes "1" and anything else, including
            // "true", becomes "2". The parameter itself is reassigned, and the second-leg side
            // check further down relies on this converted value.
            if (dealType.equals(("false"))) {
                dealType = "1";
            } else {
                dealType = "2";
            }

            // The converted side code is written before the second leg derives its opposite side
            // from it.
            addressRecord.text10.set(dealType);

            // The first leg is always sent with text11 "1"; the second leg uses "2" in textE.
            addressRecord.text11.set("1");

            // Price routing by first-leg type: "1" sends no price, "2" puts mPrice in text12, "3"
            // puts it in text18. An unmatched label leaves both fields unset, so they keep
            // whatever the record's defaults are.
            if (transaction_Type_.equals("1")) {
                addressRecord.text12.set("");
                addressRecord.text18.set("");
            } else if (transaction_Type_.equals("2")) {
                addressRecord.text12.set(mPrice);
                addressRecord.text18.set("");
            } else if (transaction_Type_.equals("3")) {
                addressRecord.text12.set("");
                addressRecord.text18.set(mPrice);
            }

            // First-leg type "1" forces expiry "1" whatever expiryType says. Otherwise positions 0
            // to 3 of arrExpirationDate map to "1", "2", "3" and "6"; an unmatched label is sent
            // as is.
            if (transaction_Type_.equals("1") || expiryType.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[0])) {//day
                expiryType_ = "1";
            } else if (expiryType.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[1])) {//week
                expiryType_ = "2";
            } else if (expiryType.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[2])) {//gtc
                expiryType_ = "3";
            } else if (expiryType.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[3])) {//gtd
                // Only the position-3 expiry also sends a date from otdString with every "/"
                // removed and a time from htbString with every ":" removed, turning separated
                // strings into digit runs.
                addressRecord.text21.set(otdString.replace("/", ""));
                addressRecord.text22.set(htbString.replace(":", ""));
                expiryType_ = "6";
            }

            // text13 is written after the branch so that the forced "1" or the mapped code, not
            // the raw label, is what goes out.
            addressRecord.text13.set(expiryType_);


            // 2차 주문
            addressRecord.text23.set(activity.accountNo);

            addressRecord.text25.set(strFengzu);
            addressRecord.text26.set(activity.loginType);

            // The contract code is shared by both legs; only the type, side, price and expiry
            // differ.
            addressRecord.textA.set(contract_Code);
            addressRecord.textB.set(String.valueOf(nApply));

            // Second-leg order type depends on strFengzu: for "4", positions 0, 1 and 2 of
            // arrOrderType_SecondOrder give "2", "3" and "9"; for "5" it is always "2"; for any
            // other value isMarket_Order passes through unchanged.
            if (strFengzu.equals("4")) {
                if (isMarket_Order.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType_SecondOrder)[0])) {
                    isMarket_Order_ = "2";
                } else if (isMarket_Order.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType_SecondOrder)[1])) {
                    isMarket_Order_ = "3";
                } else if (isMarket_Order.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType_SecondOrder)[2])) {
                    isMarket_Order_ = "9";
                }
            } else if (strFengzu.equals("5")) {
                isMarket_Order_ = "2";
            }
            addressRecord.textC.set(isMarket_Order_);

            // The second leg takes the opposite side of the first: first-leg "1" gives textD "2"
            // and "2" gives "1". Since dealType was already reduced to those two values, textD is
            // always set.
            if (dealType.equals("1")) {
                addressRecord.textD.set("2");
            } else if (dealType.equals("2")) {
                addressRecord.textD.set("1");
            }

            // The second leg is always sent with textE "2", against the first leg's "1".
            addressRecord.textE.set("2");

            // Second-leg price for strFengzu "4": type "2" puts otsString in textF, while types
            // "3" and "9" put it in textL. An unmatched type sets neither field.
            if (strFengzu.equals("4")) {
                if (isMarket_Order_.equals("2")) {
                    addressRecord.textF.set(otsString);
                    addressRecord.textL.set("");
                } else if (isMarket_Order_.equals("3")) {
                    addressRecord.textF.set("");
                    addressRecord.textL.set(otsString);
                } else if (isMarket_Order_.equals("9")) {
                    addressRecord.textF.set("");
                    addressRecord.textL.set(otsString);
                }
            } else if (strFengzu.equals("5")) {
                // For strFengzu "5" the two price fields take transaction_Type_2 and mPrice_2
                // directly, with no label translation.
                addressRecord.textF.set(transaction_Type_2);
                addressRecord.textL.set(mPrice_2);
            }

            // The second-leg expiry label is read from number_2. The initial "3" is always
            // overwritten, because the final else sends number_2 itself when no position of
            // arrExpirationDate matches.
            String expiryType2_ = "3";
            if (number_2.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[0])) {//day
                expiryType2_ = "1";
            } else if (number_2.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[1])) {//week
                expiryType2_ = "2";
            } else if (number_2.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[2])) {//gtc
                expiryType2_ = "3";
            } else if (number_2.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[3])) {//gtd
                // Position 3 also sends otsString_2 and htbString_2 with separators removed,
                // mirroring the first leg's date and time fields.
                addressRecord.textO.set(otsString_2.replace("/", ""));
                addressRecord.textP.set(htbString_2.replace(":", ""));
                expiryType2_ = "6";
            } else {
                // An unmatched label is sent as the code unchanged, so a caller may pass a numeric
                // code directly.
                expiryType2_ = number_2;
            }

            addressRecord.textG.set(expiryType2_);


            // expiryType_2 is sent in textK only for strFengzu "4" with second-leg type "9";
            // otherwise textK stays unset.
            if (strFengzu.equals("4") && isMarket_Order_.equals("9")) {
                addressRecord.textK.set(expiryType_2);
            }

            // The field dump runs only while INFORMATION.fragmentVisible is true. It reads the
            // record after every field is set and before sending, so it shows what will be
            // serialised.
            if (INFORMATION.fragmentVisible) {
                DebugLog.info("QQQ", "[8172]TEST==============================================");
                DebugLog.info("QQQ", "\uc720\uc800\uc544\uc774\ub514:[" + addressRecord.header.text2.get() + "]");
                DebugLog.info("QQQ", "\uacf5\uc778\uc544\uc774\ud53c:[" + addressRecord.header.text3.get() + "]");
                DebugLog.info("QQQ", "\uc0ac\uc124\uc544\uc774\ud53c:[" + addressRecord.header.text4.get() + "]");
                DebugLog.info("QQQ", "\uc2dc\uc7a5  \uad6c\ubd84:[" + addressRecord.header.text5.get() + "]");
                DebugLog.info("QQQ", "\uc870  \uc791  \uc790:[" + addressRecord.header.text6.get() + "]");
                DebugLog.info("QQQ", "\uc138\uc158  \uc544\ub4a4:[" + addressRecord.header.text7.get() + "]");
                DebugLog.info("QQQ", "----------------------------------------------------------");
                DebugLog.info("QQQ", "1\ucc28 \uacc4\uc88c\ubc88\ud638:[" + addressRecord.text3.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \uc8fc\ubb38\ubc29\ubc95:[" + addressRecord.text5.get() + "] (1:\ud1b5\uc0c1, 2:\uc2a4\ud2b8\ub9ac\ubc0d, 3:OCO, 4:IFD, 5:OCO)");
                DebugLog.info("QQQ", "1\ucc28 \uc2dc\uc7a5\uad6c\ubd84:[" + addressRecord.text6.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \ud1b5\ud654\ud398\uc5b4:[" + addressRecord.text7.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \uac70\ub798\uc218\ub7c9:[" + addressRecord.text8.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \uc8fc\ubb38\ud0c0\uc785:[" + addressRecord.text9.get() + "] (1:\ub098\ub9ac\uc720\ud0a4, 2:\uc0ac\uc2dc\ub124, 3:\uac38\uafb8\uc0ac\uc2dc\ub124(\uc2a4\ud1b1), 4:\uc2a4\ud1b1\ub9ac\ubc0b, 9:\ud2b8\ub808\uc77c)");
                DebugLog.info("QQQ", "1\ucc28 \ub9e4\ub9e4\uad6c\ubd84:[" + addressRecord.text10.get() + "] (1:\ub9e4\uc218, 2:\ub9e4\ub3c4)");
                DebugLog.info("QQQ", "1\ucc28 \uc2e0\uaddc\uacb0\uc81c:[" + addressRecord.text11.get() + "] (1:\uc2e0\uaddc, 2:\uacb0\uc81c, 3:FIFO)");
                DebugLog.info("QQQ", "1\ucc28 \uac00    \uaca9:[" + addressRecord.text12.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \uc720\ud6a8\uae30\uac04:[" + addressRecord.text13.get() + "] (1:DAY, 2:WEEK, 3:GTC, 6:GTD)");
                DebugLog.info("QQQ", "1\ucc28 \uc870\uc815\uac00\uaca9:[" + addressRecord.text17.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \uc5ed\uc9c0\uc815\uac00:[" + addressRecord.text18.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \uc720\ud6a8\uae30\uac04:[" + addressRecord.text21.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \uc720\ud6a8\uae30\uac04:[" + addressRecord.text22.get() + "]");
                DebugLog.info("QQQ", "----------------------------------------------------------");
                DebugLog.info("QQQ", "2\ucc28 \uacc4\uc88c\ubc88\ud638:[" + addressRecord.text23.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \uc8fc\ubb38\ubc29\ubc95:[" + addressRecord.text25.get() + "] (1:\ud1b5\uc0c1, 2:\uc2a4\ud2b8\ub9ac\ubc0d, 3:OCO, 4:IFD, 5:OCO)");
                DebugLog.info("QQQ", "2\ucc28 \uc2dc\uc7a5\uad6c\ubd84:[" + addressRecord.text26.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \ud1b5\ud654\ud398\uc5b4:[" + addressRecord.textA.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \uac70\ub798\uc218\ub7c9:[" + addressRecord.textB.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \uc8fc\ubb38\ud0c0\uc785:[" + addressRecord.textC.get() + "] (1:\ub098\ub9ac\uc720\ud0a4, 2:\uc0ac\uc2dc\ub124, 3:\uac38\uafb8\uc0ac\uc2dc\ub124(\uc2a4\ud1b1), 4:\uc2a4\ud1b1\ub9ac\ubc0b, 9:\ud2b8\ub808\uc77c)");
                DebugLog.info("QQQ", "2\ucc28 \ub9e4\ub9e4\uad6c\ubd84:[" + addressRecord.textD.get() + "] (1:\ub9e4\uc218, 2:\ub9e4\ub3c4)");
                DebugLog.info("QQQ", "2\ucc28 \uc2e0\uaddc\uacb0\uc81c:[" + addressRecord.textE.get() + "] (1:\uc2e0\uaddc, 2:\uacb0\uc81c, 3:FIFO)");
                DebugLog.info("QQQ", "2\ucc28 \uac00    \uaca9:[" + addressRecord.textF.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \uc720\ud6a8\uae30\uac04:[" + addressRecord.textG.get() + "] (1:DAY, 2:WEEK, 3:GTC, 6:GTD)");
                DebugLog.info("QQQ", "2\ucc28 \uc870\uc815\uac00\uaca9:[" + addressRecord.textK.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \uc5ed\uc9c0\uc815\uac00:[" + addressRecord.textL.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \uc720\ud6a8\uae30\uac04:[" + addressRecord.textO.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \uc720\ud6a8\uae30\uac04:[" + addressRecord.textP.get() + "]");
                DebugLog.info("QQQ", "===================================================");
            }
            // The whole record is encrypted; if encryption fails the server receives the header
            // alone, with no order body.
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, addressRecord), listener);
        }

        // 8176
        public static void sendOrderEntryDetail(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String strFengzu, String contract_Code, String number, String transaction_Type, String dealType, String mPrice, String expiryType, String otdString, String htbString, String isMarker_Order, String otsString, String transaction_Type_2, String mPrice_2, String number_2, String expiryType_2, ArrayList<String> arrPoverty) {
            // Sends a single-leg order whose body is a SettlementOrderRecord followed by position
            // entries. strFengzu selects the rules: "1" maps the order-type label through
            // arrOrderType, "2" and "3" fix text9 to "2", and any other value leaves text9 unset.
            // Going by the code, expiryType supplies the price, otdString the expiry label,
            // htbString the trail value, and transaction_Type_2 with mPrice_2 the GTD date and
            // time. isMarket_Order_ starts as the raw transaction_Type, which is what later
            // comparisons see when nothing maps.
            String isMarket_Order_ = transaction_Type;
            String newClose_ = mPrice;
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Transaction 8176 with the same attributes and reserve text as the other order
            // senders.
            Packet packet = requestBuilder.createHeader(8176, (byte) 2, 1, "100");

            SettlementOrderRecord extendedRecord = new SettlementOrderRecord();

            // Unlike 8172, the login id here comes from the activity rather than from
            // SocketClient.info.
            extendedRecord.header.text2.set(activity.getLoginId());
            extendedRecord.header.text3.set(activity.getIpAddress());
            extendedRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            extendedRecord.header.text5.set(activity.loginType);
            extendedRecord.header.text6.set(activity.operationId);
            extendedRecord.header.text7.set(socketClient.sessionId);

            // Account number from the activity; text4 is left unset.
            extendedRecord.text3.set(activity.accountNo);

            extendedRecord.text5.set(strFengzu);
            extendedRecord.text6.set(activity.loginType);
            extendedRecord.text7.set(contract_Code);

            // Quantity is trading unit times lot count as in 8172, with 0 sent on any lookup or
            // parse failure.
            int nApply = 0;
            try {
                EventData eventData = EventData.findEventByCurNo(socketClient.getContext(), contract_Code);
                nApply = Integer.parseInt(eventData.getTradingUnit()) * Integer.parseInt(number);
            } catch (Exception e) {
            }
            extendedRecord.text8.set(String.valueOf(nApply));

            // The initial "3" is overwritten on every path below: mapped for strFengzu "1" and
            // "3", "7" for "2", and otdString otherwise.
            String expiryType_ = "3";
            // For strFengzu "2" and "3" the order type is fixed at "2" and transaction_Type is not
            // consulted.
            if (strFengzu.equals("3") || strFengzu.equals("2")) {
                extendedRecord.text9.set("2");
            } else if (strFengzu.equals("1")) {
                if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[0])) {
                    isMarket_Order_ = "1";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[1])) {
                    isMarket_Order_ = "2";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[2]) || transaction_Type.equals(socketClient.getContext().getResources().getString(R.string.stop))) {
                    // Position 2 of arrOrderType or the single R.string.stop label both give "3";
                    // positions 0, 1, 3 and 4 give "1", "2", "4" and "9".
                    isMarket_Order_ = "3";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[3])) {
                    isMarket_Order_ = "4";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[4])) {
                    isMarket_Order_ = "9";
                }

                // text9 is written inside this branch, so for strFengzu values other than "1", "2"
                // and "3" it is never set.
                extendedRecord.text9.set(isMarket_Order_);
            }

            // Side is "1" when dealType is "false" and "2" otherwise; unlike 8172, dealType itself
            // is left unchanged.
            String isMarket_Order_2 = dealType.equals("false") ? "1" : "2";

            extendedRecord.text10.set(isMarket_Order_2);

            // mPrice carries a label from arrNewClose, whose positions 0 to 2 give text11 "1", "2"
            // or "3"; an unmatched label is sent unchanged.
            if (mPrice.equals(socketClient.getContext().getResources().getStringArray(R.array.arrNewClose)[0])) {
                newClose_ = "1";
            } else if (mPrice.equals(socketClient.getContext().getResources().getStringArray(R.array.arrNewClose)[1])) {
                newClose_ = "2";
            } else if (mPrice.equals(socketClient.getContext().getResources().getStringArray(R.array.arrNewClose)[2])) {
                newClose_ = "3";
            }

            // newClose_ goes into text11 whether or not it was translated.
            extendedRecord.text11.set(newClose_);

            // Price table, text12 then text18: type "1" sends neither; "2" sends expiryType in
            // text12; "3" and "9" send expiryType in text18; "4" sends otsString and
            // isMarker_Order. strFengzu "3" behaves like type "4" and "2" like type "2". Any other
            // strFengzu, or "1" with an unmatched type, sends "0" in both.
            String str_transaction_Type, str_mPrice;

            // 가격설정
            if (strFengzu.equals("1") && isMarket_Order_.equals("1")) {
                str_transaction_Type = "";
                str_mPrice = "";
            } else if (strFengzu.equals("1") && isMarket_Order_.equals("2")) {
                str_transaction_Type = expiryType;
                str_mPrice = "";
            } else if (strFengzu.equals("1") && isMarket_Order_.equals("3")) {
                str_transaction_Type = "";
                str_mPrice = expiryType;
            } else if (strFengzu.equals("1") && isMarket_Order_.equals("4")) {
                str_transaction_Type = otsString;
                str_mPrice = isMarker_Order;
            } else if (strFengzu.equals("1") && isMarket_Order_.equals("9")) {
                str_transaction_Type = "";
                str_mPrice = expiryType;
            } else if (strFengzu.equals("3")) {
                str_transaction_Type = otsString;
                str_mPrice = isMarker_Order;
            } else if (strFengzu.equals("2")) {
                str_transaction_Type = expiryType;
                str_mPrice = "";
            } else {
                str_transaction_Type = "0";
                str_mPrice = "0";
            }

            // Both fields are always written, so every branch above must assign both strings.
            extendedRecord.text12.set(str_transaction_Type);
            extendedRecord.text18.set(str_mPrice);

            // 유효기간
            if (strFengzu.equals("3") || strFengzu.equals("1")) {
                // For strFengzu "3" and "1", positions 0 to 3 of arrExpirationDate give "1", "2",
                // "3" and "6".
                if (otdString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[0])) {
                    expiryType_ = "1";
                } else if (otdString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[1])) {
                    expiryType_ = "2";
                } else if (otdString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[2])) {
                    expiryType_ = "3";
                } else if (otdString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                    expiryType_ = "6";
                } else {
                    // An unmatched otdString is sent as the expiry code itself.
                    expiryType_ = otdString;
                }
                // Type "1" under strFengzu "1" always goes out with expiry "1", overriding
                // whatever label was chosen.
                if (strFengzu.equals("1") && isMarket_Order_.equals("1")) {
                    expiryType_ = "1";
                }

                extendedRecord.text13.set(expiryType_);

            } else if (strFengzu.equals("2")) {
                // strFengzu "2" always uses expiry "7" and ignores otdString.
                expiryType_ = "7";
                extendedRecord.text13.set("7");
            } else {
                // Other strFengzu values leave text13 unset, but otdString is still kept, so a raw
                // "6" there fills the GTD fields below.
                expiryType_ = otdString;
            }

            // 트레일의 경우
            if (strFengzu.equals("1") && isMarket_Order_.equals("9")) {
                // Only a type-"9" order under strFengzu "1" sends htbString in text17.
                extendedRecord.text17.set(htbString);
            }

            // GTD
            if (expiryType_.equals("6")) {
                // GTD date and time come from transaction_Type_2 and mPrice_2 with every "/" and
                // ":" stripped.
                extendedRecord.text20.set(transaction_Type_2.replace("/", ""));
                extendedRecord.text21.set(mPrice_2.replace(":", ""));
            }

            if (strFengzu.equals("2")) {
                // number_2 goes into text22 only for strFengzu "2".
                extendedRecord.text22.set(number_2);
            }

            // 포지션 목록은 레코드 뒤에 붙임
            if (arrPoverty != null && arrPoverty.size() > 0) {

                // The count is set before the record is serialised, because the record bytes are
                // taken from toBytes below.
                extendedRecord.text23.set(String.valueOf(arrPoverty.size()));

                // Entries are built first so their total size is known before the output array is
                // allocated.
                ArrayList<SettlementOrderRecord.Entry> detailList = new ArrayList<>();
                // Buffer size is the record size plus one entry size per id; three ids give
                // record.size() + 3 × entry.size().
                int nByteSize = extendedRecord.size();

                for (String positionId : arrPoverty) {
                    SettlementOrderRecord.Entry detail = new SettlementOrderRecord.Entry();
                    detail.text1.set(positionId);
                    detailList.add(detail);
                    // Each entry's own size is added, so entries of differing sizes would still be
                    // laid out correctly.
                    nByteSize += detail.size();
                }

                // The array is allocated once at its final size; arraycopy then fills it without
                // resizing.
                byte[] encoding = new byte[nByteSize];
                // Layout is the record bytes at offset 0, then entries back to back in list order.
                System.arraycopy(extendedRecord.toBytes(), 0, encoding, 0, extendedRecord.size());
                int offset = 0 + extendedRecord.size();
                for (SettlementOrderRecord.Entry detail : detailList) {
                    // offset advances by each entry's size, so entry k starts at record.size()
                    // plus the sizes of the k entries before it.
                    System.arraycopy(detail.toBytes(), 0, encoding, offset, detail.size());
                    offset += detail.size();
                }

                // The joined bytes are encrypted as one body by buildPacketWithBytes.
                byte[] bytes = requestBuilder.buildPacketWithBytes(true, packet, encoding);
                socketClient.sendData(bytes, listener);

            } else {

                // With no ids the count is blank and one empty entry is still appended, so the
                // body is always at least one record plus one entry.
                extendedRecord.text23.set("");
                // A fresh entry with no field set supplies the padding bytes.
                SettlementOrderRecord.Entry detail = new SettlementOrderRecord.Entry();

                // Body length here is exactly record.size() + entry.size().
                byte[] encoding = new byte[extendedRecord.size() + detail.size()];
                System.arraycopy(extendedRecord.toBytes(), 0, encoding, 0, extendedRecord.size());
                System.arraycopy(detail.toBytes(), 0, encoding, extendedRecord.size(), detail.size());

                // Encrypted and sent the same way as the non-empty branch.
                byte[] bytes = requestBuilder.buildPacketWithBytes(true, packet, encoding);
                socketClient.sendData(bytes, listener);
            }
            // The dump runs after the bytes have been handed to sendData, so it cannot change what
            // was sent.
            if (INFORMATION.fragmentVisible) {
                DebugLog.info("QQQ", "[8173]TEST==============================================");
                DebugLog.info("QQQ", "\uc720\uc800\uc544\ub4a4:[" + extendedRecord.header.text2.get() + "]");
                DebugLog.info("QQQ", "\uacf5\uc778\uc544\ud4cc:[" + extendedRecord.header.text3.get() + "]");
                DebugLog.info("QQQ", "\uc0ac\uc124\uc544\ud4cc:[" + extendedRecord.header.text4.get() + "]");
                DebugLog.info("QQQ", "\uc2dc\uc7a5\uad6c\ubd84:[" + extendedRecord.header.text5.get() + "]");
                DebugLog.info("QQQ", "\uc870 \uc791 \uc790:[" + extendedRecord.header.text6.get() + "]");
                DebugLog.info("QQQ", "\uc138\uc158\uc544\ub4a4:[" + extendedRecord.header.text7.get() + "]");
                DebugLog.info("QQQ", "\uacc4\uc88c\ubc88\ud638:[" + extendedRecord.text3.get() + "]");
                DebugLog.info("QQQ", "\uc8fc\ubb38\ubc29\ubc95:[" + extendedRecord.text5.get() + "] (1:\ud1b5\uc0c1, 2:\uc2a4\ud2b8\ub9ac\ubc0d, 3:OCO, 4:IFD, 5:OCO)");
                DebugLog.info("QQQ", "\uc2dc\uc7a5\uad6c\ubd84:[" + extendedRecord.text6.get() + "]");
                DebugLog.info("QQQ", "\ud1b5\ud654\ud398\uc5b4:[" + extendedRecord.text7.get() + "]");
                DebugLog.info("QQQ", "\uac70\ub798\uc218\ub7c9:[" + extendedRecord.text8.get() + "]");
                DebugLog.info("QQQ", "\uc8fc\ubb38\ud0c0\uc785:[" + extendedRecord.text9.get() + "] (1:\ub098\ub9ac\uc720\ud0a4, 2:\uc0ac\uc2dc\ub124, 3:\uac38\uafb8\uc0ac\uc2dc\ub124(\uc2a4\ud1b1), 4:\uc2a4\ud1b1\ub9ac\ubc0b, 9:\ud2b8\ub808\uc77c)");
                DebugLog.info("QQQ", "\ub9e4\ub9e4\uad6c\ubd84:[" + extendedRecord.text10.get() + "] (1:\ub9e4\uc218, 2:\ub9e4\ub3c4)");
                DebugLog.info("QQQ", "\uc2e0\uaddc\uacb0\uc81c:[" + extendedRecord.text11.get() + "] (1:\uc2e0\uaddc, 2:\uacb0\uc81c, 3:FIFO)");
                DebugLog.info("QQQ", "\uac00    \uaca9:[" + extendedRecord.text12.get() + "]");
                DebugLog.info("QQQ", "\uc720\ud6a8\uae30\uac04:[" + extendedRecord.text13.get() + "] (1:DAY, 2:WEEK, 3:GTC, 6:GTD)");
                DebugLog.info("QQQ", "\uc870\uc815\uac00\uaca9:[" + extendedRecord.text17.get() + "]");
                DebugLog.info("QQQ", "\uc5ed\uc9c0\uc815\uac00:[" + extendedRecord.text18.get() + "]");
                DebugLog.info("QQQ", "\uc720\ud6a8\uae30\uac04:[" + extendedRecord.text20.get() + "]");
                DebugLog.info("QQQ", "\uc720\ud6a8\uae30\uac04:[" + extendedRecord.text21.get() + "]");
                DebugLog.info("QQQ", "\uc2ac\ub9bd\ud53c\uc9c0:[" + extendedRecord.text22.get() + "]");
                DebugLog.info("QQQ", "\ud3ec\uc9c0\uc158\uc218:[" + extendedRecord.text23.get() + "]");

                for (String positionId : arrPoverty) {
                    DebugLog.info("QQQ", "\ud3ec\uc9c0\uc158id:[" + positionId + "]");
                }

                DebugLog.info("QQQ", "===================================================");
            }
        }

        // 8174
        public static void sendOrderNewClose(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String contract_Code, String ctnNo, String tNo, String mPriceQty, String mPriceScript, String transaction_Type, String mPrice, String mSpeaker, String mSpeaker_2, String otdString, String hbtString, String htbString, String orderkind, String fillkind, String crtDt, String cltLogin, String cltIP, String retMsg_Script, String expireTime, String dateListTitle, String modeDate, String modeTime, String validDate, String validTime, String tradePrice, String dealStDate, String effectDate_script, String extraField1, String extraField2, String extraField3) {
            // Copies thirty caller strings one-to-one into a LargeRecord with no translation; the
            // only other values are blank text3 and text4 and the activity's login type in text6
            // and text22. Argument order must therefore match the record fields exactly, and 8074
            // sendOrderAmend fills the same record the same way.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8174, (byte) 2, 1, "100");

            // A fresh record for every call, so no field carries over from an earlier order.
            LargeRecord largeRecord = new LargeRecord();

            largeRecord.header.text2.set(socketClient.info.getLoginId());
            largeRecord.header.text3.set(activity.getIpAddress());
            largeRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            largeRecord.header.text5.set(activity.loginType);
            largeRecord.header.text6.set(activity.operationId);
            largeRecord.header.text7.set(socketClient.sessionId);

            // text3 and text4 are sent blank rather than left at their defaults.
            largeRecord.text3.set("");
            largeRecord.text4.set("");

            largeRecord.text5.set(contract_Code);
            // The login type is written twice, in text6 and again in text22.
            largeRecord.text6.set(activity.loginType);
            largeRecord.text7.set(ctnNo);
            largeRecord.text8.set(tNo);
            largeRecord.text9.set(mPriceQty);
            largeRecord.text10.set(mPriceScript);
            largeRecord.text11.set(transaction_Type);
            largeRecord.text12.set(mPrice);
            largeRecord.text13.set(mSpeaker);
            largeRecord.text14.set(mSpeaker_2);
            largeRecord.text15.set(otdString);
            largeRecord.text16.set(hbtString);
            largeRecord.text17.set(htbString);
            largeRecord.text18.set(orderkind);
            largeRecord.text19.set(fillkind);
            largeRecord.text20.set(crtDt);
            largeRecord.text21.set(cltLogin);

            // text22 repeats the activity's login type between cltLogin and cltIP.
            largeRecord.text22.set(activity.loginType);
            largeRecord.text23.set(cltIP);
            largeRecord.text24.set(retMsg_Script);
            largeRecord.text25.set(expireTime);
            largeRecord.text26.set(dateListTitle);
            // modeDate and modeTime go into text1 and text2, which sit apart from the text5 to
            // text34 sequence the other arguments follow.
            largeRecord.text1.set(modeDate);
            largeRecord.text2.set(modeTime);
            largeRecord.text27.set(validDate);
            largeRecord.text28.set(validTime);
            largeRecord.text29.set(tradePrice);
            largeRecord.text30.set(dealStDate);
            largeRecord.text31.set(effectDate_script);
            largeRecord.text32.set(extraField1);
            largeRecord.text33.set(extraField2);
            largeRecord.text34.set(extraField3);

            // Encrypted; a failed encryption sends the header only.
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, largeRecord), listener);


        }

        // 8175
        public static void sendOrderModifyCancel(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String contract_Code) {
            // Sends only the session header, the login type and the contract code in a RecordL0,
            // encrypted under transaction 8175.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8175, (byte) 2, 1, "100");

            RecordL0 modifyCancelRecord = new RecordL0();

            modifyCancelRecord.header.text2.set(socketClient.info.getLoginId());
            modifyCancelRecord.header.text3.set(activity.getIpAddress());
            modifyCancelRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            modifyCancelRecord.header.text5.set(activity.loginType);
            modifyCancelRecord.header.text6.set(activity.operationId);
            modifyCancelRecord.header.text7.set(socketClient.sessionId);

            // Login type in textField2 and contract code in textField3; no other body field is
            // set.
            modifyCancelRecord.textField2.set(activity.loginType);
            modifyCancelRecord.textField3.set(contract_Code);

            // Uses the same encrypted build path as every other order request.
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, modifyCancelRecord), listener);
        }

        // 8201
        public static void sendAccountBalance(boolean isDefaultMessages, ResponseCallback listener, String strScrtyCode) {
            // Takes every header value from SocketClient.info, so it needs no activity;
            // strScrtyCode is the only request field.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8201, (byte) 2, 1, "100");

            RecordM0 accountBalanceRecord = new RecordM0();

            accountBalanceRecord.header.text2.set(socketClient.info.getLoginId());
            // The public IP comes from SocketClient.info here rather than from an activity.
            accountBalanceRecord.header.text3.set(socketClient.info.getIpAddress());
            accountBalanceRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            accountBalanceRecord.header.text5.set(socketClient.info.loginType);
            accountBalanceRecord.header.text6.set(socketClient.info.operationId);
            accountBalanceRecord.header.text7.set(socketClient.sessionId);

            // The caller's code is sent unchanged in textField2.
            accountBalanceRecord.textField2.set(strScrtyCode);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, accountBalanceRecord), listener);
        }

        // 8302
        public static void sendAccountInquiry(ResponseCallback listener) {
            // Header-only request whose session block lives in the wrapper's payload field rather
            // than a header field.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8302, (byte) 2, 1, "100");

            WrapperMessage wrapperMessage = new WrapperMessage();

            // All session values come from SocketClient.info, so the call works with no activity
            // reference.
            wrapperMessage.payload.text2.set(socketClient.info.getLoginId());
            wrapperMessage.payload.text3.set(socketClient.info.getIpAddress());
            wrapperMessage.payload.text4.set(SocketClient.NetworkUtil.getLocalIp());
            wrapperMessage.payload.text5.set(socketClient.info.loginType);
            wrapperMessage.payload.text6.set(socketClient.info.operationId);
            wrapperMessage.payload.text7.set(socketClient.sessionId);


            // Encrypted, although the body holds only session values.
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, wrapperMessage), listener);
        }

        // 8303
        public static void sendSettingsUpdate(ResponseCallback listener, String pszBrkCode, String dsBrkName, String pszBrkLogo, String pszBrkHome, String pszFundCode) {
            // Five caller strings go straight into ItemRecord2's item fields in argument order,
            // after the session block.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8303, (byte) 2, 1, "100");

            ItemRecord2 itemRecord2 = new ItemRecord2();

            itemRecord2.payload.text2.set(socketClient.info.getLoginId());
            itemRecord2.payload.text3.set(socketClient.info.getIpAddress());
            itemRecord2.payload.text4.set(SocketClient.NetworkUtil.getLocalIp());
            itemRecord2.payload.text5.set(socketClient.info.loginType);
            itemRecord2.payload.text6.set(socketClient.info.operationId);
            itemRecord2.payload.text7.set(socketClient.sessionId);

            // Argument order maps to itemCode, itemName, itemType, itemSpec and itemGrade;
            // swapping arguments swaps fields with no check.
            itemRecord2.itemCode.set(pszBrkCode);
            itemRecord2.itemName.set(dsBrkName);
            itemRecord2.itemType.set(pszBrkLogo);
            itemRecord2.itemSpec.set(pszBrkHome);
            itemRecord2.itemGrade.set(pszFundCode);

            // Encrypted under transaction 8303.
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, itemRecord2), listener);

        }

        // 8304
        public static void sendMultiStringRequest(ResponseCallback listener, String headerTailCode, String[] prices) {

            // The body is the SmallWrapper record followed by one 7-byte slot per entry of prices,
            // so N values add 7N bytes and no count field is written.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();
            Packet packet = requestBuilder.createHeader(8304, (byte) 2, 1, "100");

            SmallWrapper smallWrapper = new SmallWrapper();

            smallWrapper.payload.text2.set(socketClient.info.getLoginId());
            smallWrapper.payload.text3.set(socketClient.info.getIpAddress());
            smallWrapper.payload.text4.set(SocketClient.NetworkUtil.getLocalIp());
            smallWrapper.payload.text5.set(socketClient.info.loginType);
            smallWrapper.payload.text6.set(socketClient.info.operationId);
            smallWrapper.payload.text7.set(socketClient.sessionId);

            // tailCode is the caller's headerTailCode, placed before the appended slots.
            smallWrapper.tailCode.set(headerTailCode);
            // ByteArrayOutputStream.write never fails in practice, but the checked IOException
            // still has to be caught.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // 각 값은 7바이트 고정 길이로 붙임
            for (String price : prices) {
                // A new zero-filled slot for each value keeps slots from sharing leftover bytes.
                byte[] destination = new byte[7];
                // getBytes uses the platform default charset, so a multi-byte character counts as
                // several of the 7 bytes.
                byte[] bytes = price.getBytes();
                // Worked example: "1.2345" fills 6 bytes and leaves one zero byte on the right; a
                // 9-character value is cut to its first 7.
                System.arraycopy(bytes, 0, destination, 0, Math.min(bytes.length, 7));
                try {
                    baos.write(destination);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Concatenated slots in the order of the prices array.
            byte[] byteArray = baos.toByteArray();
            // Combined body length is the record size plus 7 × prices.length.
            byte[] bufferArray = new byte[smallWrapper.size() + byteArray.length];

            // Record bytes first, then the slots; the combined array is what gets encrypted.
            System.arraycopy(smallWrapper.toBytes(), 0, bufferArray, 0, smallWrapper.size());
            System.arraycopy(byteArray, 0, bufferArray, smallWrapper.size(), byteArray.length);
            // Built before logging so the logged array is the exact plaintext that was encrypted.
            byte[] messageInBytes = requestBuilder.buildPacketWithBytes(true, packet, bufferArray);

            // Logs the plaintext body decoded with the default charset, so zero padding shows as
            // control characters.
            DebugLog.debug("8304", new String(bufferArray));

            // Sent with the caller's callback; the response is handled elsewhere.
            socketClient.sendData(messageInBytes, listener);
        }

        // 8305
        public static void sendFlagsRequest(ResponseCallback listener, String header_Code, Boolean cPbkShpFuBf, Boolean cShpFuBf, Boolean cShIdxFuBf, Boolean cSsnShIdxFuBf, Boolean cFutuOptFuBf, Boolean cSsnShpFuBf, Boolean cSsnFuOptFuBf, Boolean cOvrNgtOptFuBf, Boolean cFutuOptFu, Boolean cCurrFuBf, Boolean cIdxCccFuBf, String[] priceString) {
            // Eleven Boolean flags become "1" or "0" in text2 to text12, and the number of
            // priceString values goes in text13. Each flag is unboxed for the comparison, so a
            // null Boolean throws NullPointerException. With values present the body is the record
            // plus one 4-byte slot per value; with none it is the record alone.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8305, (byte) 2, 1, "100");

            // The session block lives in nameBlock for this record type.
            FixedRecordR1 flagsRecord = new FixedRecordR1();

            // All session values come from SocketClient.info.
            flagsRecord.nameBlock.text2.set(socketClient.info.getLoginId());
            flagsRecord.nameBlock.text3.set(socketClient.info.getIpAddress());
            flagsRecord.nameBlock.text4.set(SocketClient.NetworkUtil.getLocalIp());
            flagsRecord.nameBlock.text5.set(socketClient.info.loginType);
            flagsRecord.nameBlock.text6.set(socketClient.info.operationId);
            flagsRecord.nameBlock.text7.set(socketClient.sessionId);

            // header_Code goes in text1 ahead of the flags.
            flagsRecord.text1.set(header_Code);
            // Each flag is written as text "1" for true and "0" for false, not as a byte.
            flagsRecord.text2.set((cPbkShpFuBf == true) ? "1" : "0");
            flagsRecord.text3.set((cShpFuBf == true) ? "1" : "0");
            flagsRecord.text4.set((cShIdxFuBf == true) ? "1" : "0");
            flagsRecord.text5.set((cSsnShIdxFuBf == true) ? "1" : "0");
            flagsRecord.text6.set((cFutuOptFuBf == true) ? "1" : "0");
            flagsRecord.text7.set((cSsnShpFuBf == true) ? "1" : "0");
            flagsRecord.text8.set((cSsnFuOptFuBf == true) ? "1" : "0");
            flagsRecord.text9.set((cOvrNgtOptFuBf == true) ? "1" : "0");
            flagsRecord.text10.set((cFutuOptFu == true) ? "1" : "0");
            flagsRecord.text11.set((cCurrFuBf == true) ? "1" : "0");
            flagsRecord.text12.set((cIdxCccFuBf == true) ? "1" : "0");
            // The count is the array length; a null array throws here before anything is sent.
            flagsRecord.text13.set(String.valueOf(priceString.length));

            new ByteArrayOutputStream();
            byte[] packetBytes;

            // 각 값은 4바이트 고정 길이로 붙임
            if (priceString.length > 0) {
                try {
                    // Capacity is only a sizing hint: for 5 values it is record size + 20, and the
                    // stream grows if more bytes arrive.
                    int capacity = flagsRecord.size() + priceString.length * 4;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(capacity);
                    // The record goes first, then the value slots, matching the count already
                    // written into text13.
                    baos.write(flagsRecord.toBytes());

                    for (String price : priceString) {
                        byte[] destination = new byte[4];
                        // Default-charset bytes, as in 8304.
                        byte[] bytes = price.getBytes();
                        // A value longer than 4 bytes is cut, so "12345" sends "1234"; shorter
                        // values are zero-filled on the right.
                        System.arraycopy(bytes, 0, destination, 0, Math.min(bytes.length, 4));
                        baos.write(destination);
                    }

                    // The joined record and slots are encrypted as one body.
                    packetBytes = requestBuilder.buildPacketWithBytes(true, packet, baos.toByteArray());

                } catch (IOException e) {
                    // On a write failure the count is reset to "0" before the record-only body is
                    // built, so the count field matches a body with no slots.
                    flagsRecord.text13.set("0");
                    packetBytes = requestBuilder.buildPacketWithBody(true, packet, flagsRecord);
                    DebugLog.printStackTrace(e);
                }
            } else {
                // No values: the record alone is sent, with text13 already "0".
                packetBytes = requestBuilder.buildPacketWithBody(true, packet, flagsRecord);
            }
            socketClient.sendData(packetBytes, listener);
        }

        // 8306
        public static void sendPairQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String pReqBlng, String pLang) {
            // Sends two caller strings in text2 and text3 after the usual header block, under
            // transaction 8306.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8306, (byte) 2, 1, "100");

            RecordEpsilon recordEpsilon = new RecordEpsilon();

            recordEpsilon.header.text2.set(socketClient.info.getLoginId());
            recordEpsilon.header.text3.set(activity.getIpAddress());
            recordEpsilon.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            recordEpsilon.header.text5.set(activity.loginType);
            recordEpsilon.header.text6.set(activity.operationId);
            recordEpsilon.header.text7.set(socketClient.sessionId);

            // pReqBlng and pLang are copied unchanged.
            recordEpsilon.text2.set(pReqBlng);
            recordEpsilon.text3.set(pLang);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, recordEpsilon), listener);
        }

        // 8307
        public static void sendTerminalNotice(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity) {
            // Header block only; IP comes from SocketClient.info while login type and operation id
            // come from the activity.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8307, (byte) 2, 1, "100");

            RecordZeta recordZeta = new RecordZeta();

            recordZeta.header.text2.set(socketClient.info.getLoginId());
            recordZeta.header.text3.set(socketClient.info.getIpAddress());
            recordZeta.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            // Login type and operation id from the activity.
            recordZeta.header.text5.set(activity.loginType);
            recordZeta.header.text6.set(activity.operationId);
            recordZeta.header.text7.set(socketClient.sessionId);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, recordZeta), listener);
        }

        // 8371
        public static void sendPhoneRequest(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String strPhone) {
            // Sends strPhone in text2 under transaction 8371, with the activity supplying IP,
            // login type and operation id.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8371, (byte) 2, 1, "100");

            RecordEta recordEta = new RecordEta();

            recordEta.header.text2.set(socketClient.info.getLoginId());
            recordEta.header.text3.set(activity.getIpAddress());
            recordEta.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            recordEta.header.text5.set(activity.loginType);
            recordEta.header.text6.set(activity.operationId);
            recordEta.header.text7.set(socketClient.sessionId);

            // The phone string is sent as given; no formatting is applied.
            recordEta.text2.set(strPhone);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, recordEta), listener);
        }

        // 8373
        public static void sendNoticeRequest(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String title) {

            // The header block uses fixed login type "2" and a single-space operation id instead
            // of session values; title goes in text2.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8373, (byte) 2, 1, "100");

            RecordIota recordIota = new RecordIota();

            recordIota.header.text2.set(socketClient.info.getLoginId());
            recordIota.header.text3.set(activity.getIpAddress());
            recordIota.header.text4.set(SocketClient.NetworkUtil.getLocalIp());

            // Fixed "2" rather than the activity's login type.
            recordIota.header.text5.set("2");
            // A single space, not an empty string, for the operation id.
            recordIota.header.text6.set(" ");
            recordIota.header.text7.set(socketClient.sessionId);

            // title is the only request field.
            recordIota.text2.set(title);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, recordIota), listener);
        }

        // 8417
        public static void sendWatchListRequest(ResponseCallback listener) {
            // Header-only RecordM2 request under 8417, with every session value from
            // SocketClient.info.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8417, (byte) 2, 1, "100");

            RecordM2 watchListRecord = new RecordM2();

            watchListRecord.header.text2.set(socketClient.info.getLoginId());
            watchListRecord.header.text3.set(socketClient.info.getIpAddress());
            watchListRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            watchListRecord.header.text5.set(socketClient.info.loginType);
            watchListRecord.header.text6.set(socketClient.info.operationId);
            watchListRecord.header.text7.set(socketClient.sessionId);

            // Encrypted like the other session requests.
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, watchListRecord), listener);
        }

        // 8418
        public static void sendWatchListUpdate(ResponseCallback listener) {
            // Same shape as 8417 but with RecordKappa under transaction 8418.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8418, (byte) 2, 1, "100");

            RecordKappa recordK = new RecordKappa();
            recordK.header.text2.set(socketClient.info.getLoginId());
            recordK.header.text3.set(socketClient.info.getIpAddress());
            recordK.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            recordK.header.text5.set(socketClient.info.loginType);
            recordK.header.text6.set(socketClient.info.operationId);
            recordK.header.text7.set(socketClient.sessionId);

            // Encrypted; the body holds only the session block.
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, recordK), listener);
        }

        // 8601
        public static void sendHistoryQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String executionStartDate, String executionEndDate, String transactionStatusCode, String itemCode) {
            // Account from the activity, date range, status and item code from the caller; text9,
            // text10 and text11 carry the fixed "1", "50" and the column name "EXEC_DATE_TIME".
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8601, (byte) 2, 1, "100");

            HistoryQueryRecord historyQueryRecord = new HistoryQueryRecord();

            historyQueryRecord.header.text2.set(socketClient.info.getLoginId());
            historyQueryRecord.header.text3.set(activity.getIpAddress());
            historyQueryRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            historyQueryRecord.header.text5.set(activity.loginType);
            historyQueryRecord.header.text6.set(activity.operationId);
            historyQueryRecord.header.text7.set(socketClient.sessionId);

            // Account number from the activity; text3 and text4 are blank.
            historyQueryRecord.text2.set(activity.accountNo);
            // Blank fields are set explicitly rather than left at defaults.
            historyQueryRecord.text3.set("");
            historyQueryRecord.text4.set("");
            historyQueryRecord.text5.set(activity.loginType);
            historyQueryRecord.text6.set(executionStartDate);
            historyQueryRecord.text7.set(executionEndDate);
            historyQueryRecord.text8.set(transactionStatusCode);
            // These two constants are sent on every call; the caller cannot change them.
            historyQueryRecord.text9.set("1");
            historyQueryRecord.text10.set("50");
            // The column name is sent as a literal string.
            historyQueryRecord.text11.set("EXEC_DATE_TIME");
            historyQueryRecord.text12.set(itemCode);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, historyQueryRecord), listener);
        }

        // 8612
        public static void sendCashFlowQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String payBasis, String status, String startDate, String endDate, String itemCode, String orderKind) {
            // The header block uses fixed "2" and an empty operation id. Caller values land out of
            // argument order, with endDate in textField2 and startDate in textField5, followed by
            // the fixed "1", "50", a column name and "desc".
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8612, (byte) 2, 1, "100");

            RecordJ2 cashFlowQueryRecord = new RecordJ2();

            cashFlowQueryRecord.header.text2.set(socketClient.info.getLoginId());
            cashFlowQueryRecord.header.text3.set(activity.getIpAddress());
            cashFlowQueryRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            // Fixed login type "2" and an empty operation id, as in 8801.
            cashFlowQueryRecord.header.text5.set("2");
            cashFlowQueryRecord.header.text6.set("");
            cashFlowQueryRecord.header.text7.set(socketClient.sessionId);

            // endDate, itemCode, status and startDate fill textField2 to textField5 in that order.
            cashFlowQueryRecord.textField2.set(endDate);
            cashFlowQueryRecord.textField3.set(itemCode);
            cashFlowQueryRecord.textField4.set(status);
            cashFlowQueryRecord.textField5.set(startDate);
            // textField6 is always "2".
            cashFlowQueryRecord.textField6.set("2");

            cashFlowQueryRecord.textField7.set(payBasis);
            cashFlowQueryRecord.textField8.set(orderKind);
            // Fixed "1" and "50" as in the other list queries.
            cashFlowQueryRecord.textField9.set("1");
            cashFlowQueryRecord.textField10.set("50");
            cashFlowQueryRecord.textField11.set("CASH_FLOW_ACCEPT_DATE_TIME");
            // Sort column and "desc" are fixed for this request.
            cashFlowQueryRecord.textField12.set("desc");

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, cashFlowQueryRecord), listener);
        }

        // 8605
        public static void sendDisplaySettingQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity) {
            // text4 carries socketClient.info.getDateString(4); the rest is blank or the fixed
            // "1", "50", column name and "desc".
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8605, (byte) 2, 1, "100");

            DisplayListRecord displayListRecord = new DisplayListRecord();

            displayListRecord.header.text2.set(socketClient.info.getLoginId());
            displayListRecord.header.text3.set(activity.getIpAddress());
            displayListRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            displayListRecord.header.text5.set(activity.loginType);
            displayListRecord.header.text6.set(activity.operationId);
            displayListRecord.header.text7.set(socketClient.sessionId);

            displayListRecord.text3.set("");
            // The date string comes from SocketClient.info, not from the caller.
            displayListRecord.text4.set(socketClient.info.getDateString(4));
            displayListRecord.text5.set("");
            // Fixed list parameters shared with 8606.
            displayListRecord.text6.set("1");
            displayListRecord.text7.set("50");
            displayListRecord.text8.set("DISPLAY_START_DATE_TIME");
            displayListRecord.text9.set("desc");

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, displayListRecord), listener);
        }

        // 8606
        public static void sendNewsListQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity) {
            // Same fixed tail as 8605, with no date; every body field is blank or constant.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8606, (byte) 2, 1, "100");

            ProductRecord productRecord = new ProductRecord();

            productRecord.header.text2.set(socketClient.info.getLoginId());
            productRecord.header.text3.set(activity.getIpAddress());
            productRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            productRecord.header.text5.set(activity.loginType);
            productRecord.header.text6.set(activity.operationId);
            productRecord.header.text7.set(socketClient.sessionId);

            // text3 to text5 are blank.
            productRecord.text3.set("");
            productRecord.text4.set("");
            productRecord.text5.set("");
            productRecord.text6.set("1");
            productRecord.text7.set("50");
            productRecord.text8.set("DISPLAY_START_DATE_TIME");
            productRecord.text9.set("desc");

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, productRecord), listener);
        }

        // 8609
        public static void sendNewsQuery(boolean isDefaultMessages, ResponseCallback listener, String startDate, String endDate) {
            // Works before login: the header uses a fixed guest id when not logged in and data
            // attribute 64. The header block's text5 is left unset. text3 and text4 carry
            // getDateString(6) and getDateString(4), and startDate and endDate come from the
            // caller.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Data attribute 64, used only here and in sendUserHeaderRequest.
            Packet packet = requestBuilder.createHeader(8609, (byte) 2, 64, "100");

            ItemRecord itemRecord = new ItemRecord();

            // 로그인 전이면 게스트 ID 사용
            if (socketClient.info.isLoggedIn()) {
                // A logged-in user sends the real login id.
                itemRecord.header.text2.set(socketClient.info.getLoginId());
            } else {
                // Before login a fixed guest id is sent instead.
                itemRecord.header.text2.set("GUESTSMT");
            }
            itemRecord.header.text3.set(socketClient.info.getIpAddress());
            itemRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            // Operation id and session id come from SocketClient even for a guest.
            itemRecord.header.text6.set(socketClient.info.operationId);
            itemRecord.header.text7.set(socketClient.sessionId);

            // Two date strings of different formats come from getDateString with arguments 6 and
            // 4.
            itemRecord.text3.set(socketClient.info.getDateString(6));
            itemRecord.text4.set(socketClient.info.getDateString(4));
            itemRecord.text5.set(startDate);
            itemRecord.text6.set(endDate);
            // Fixed "1", "100" and "ANNOUNCE_DATE"; this list asks for 100 rather than 50.
            itemRecord.text7.set("1");
            itemRecord.text8.set("100");
            itemRecord.text9.set("ANNOUNCE_DATE");
            itemRecord.text10.set("desc");

            // Gated by fragmentVisible like the order dumps.
            if (INFORMATION.fragmentVisible) {
                // Concatenates the field objects themselves, so each line shows whatever their
                // toString returns.
                DebugLog.info("\ub274\uc2a4\ud1b5\uc9c0", "szUserID::" + (itemRecord.header.text2));
                DebugLog.info("\ub274\uc2a4\ud1b5\uc9c0", "szPublicIP::" + (itemRecord.header.text3));
                DebugLog.info("\ub274\uc2a4\ud1b5\uc9c0", "szPrivateIP::" + (itemRecord.header.text4));
                DebugLog.info("\ub274\uc2a4\ud1b5\uc9c0", "szOPID::" + (itemRecord.header.text6));
                DebugLog.info("\ub274\uc2a4\ud1b5\uc9c0", "szSessionID::" + (itemRecord.header.text7));
            }
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, itemRecord), listener);
        }


        // 8610
        public static void sendNewsDetail(boolean isDefaultMessages, ResponseCallback listener, String strSession_MessageID, String strUserID) {

            // Header attribute 0, yet the body is encrypted, so buildPacketWithBody switches the
            // flag to 2. The header block's login type is not set.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Packet attribute 0 is replaced by 2 once encryption succeeds.
            Packet packet = requestBuilder.createHeader(8610, (byte) 0, 1, "100");

            CompactRecord compactRecord = new CompactRecord();

            compactRecord.header.text2.set(socketClient.info.getLoginId());
            compactRecord.header.text3.set(socketClient.info.getIpAddress());
            compactRecord.header.text2.set(socketClient.info.getLoginId());
            compactRecord.header.text3.set(socketClient.info.getIpAddress());
            compactRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());

            // Operation id and session id from SocketClient.
            compactRecord.header.text6.set(socketClient.info.operationId);
            compactRecord.header.text7.set(socketClient.sessionId);

            // Two caller strings in text1 and text2.
            compactRecord.text1.set(strSession_MessageID);
            compactRecord.text2.set(strUserID);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, compactRecord), listener);
        }

        // 8611
        public static void sendNewsList(boolean isDefaultMessages, ResponseCallback listener) {

            // Header-only request with packet attribute 0 and an encrypted body.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Attribute 0 here is again replaced by 2 after successful encryption.
            Packet packet = requestBuilder.createHeader(8611, (byte) 0, 1, "100");

            HeaderOnlyRecord headerOnlyRecord = new HeaderOnlyRecord();

            headerOnlyRecord.header.text2.set(socketClient.info.getLoginId());
            headerOnlyRecord.header.text3.set(socketClient.info.getIpAddress());
            headerOnlyRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            headerOnlyRecord.header.text5.set(socketClient.info.loginType);
            headerOnlyRecord.header.text6.set(socketClient.info.operationId);
            headerOnlyRecord.header.text7.set(socketClient.sessionId);


            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, headerOnlyRecord), listener);
        }

        // 8615
        public static void sendRecordRequest2(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String screencode) {
            // RecordL2 keeps its session block in trailerHeader; screencode is the single request
            // field.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8615, (byte) 2, 1, "100");

            RecordL2 screenCodeRecord = new RecordL2();

            // Login id and IP from SocketClient.info; login type and operation id from the
            // activity.
            screenCodeRecord.trailerHeader.text2.set(socketClient.info.getLoginId());
            screenCodeRecord.trailerHeader.text3.set(socketClient.info.getIpAddress());
            screenCodeRecord.trailerHeader.text4.set(SocketClient.NetworkUtil.getLocalIp());
            screenCodeRecord.trailerHeader.text5.set(activity.loginType);
            screenCodeRecord.trailerHeader.text6.set(activity.operationId);
            screenCodeRecord.trailerHeader.text7.set(socketClient.sessionId);

            screenCodeRecord.textField2.set(screencode);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, screenCodeRecord), listener);
        }


        // 8801
        public static void sendOrderStatusRecord(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity) {

            // Header-only RecordM2 under 8801 with fixed "2" and an empty operation id.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8801, (byte) 2, 1, "100");

            RecordM2 orderStatusRecord = new RecordM2();

            orderStatusRecord.header.text2.set(socketClient.info.getLoginId());
            orderStatusRecord.header.text3.set(activity.getIpAddress());
            orderStatusRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            // Fixed values rather than the activity's login type and operation id.
            orderStatusRecord.header.text5.set("2");
            orderStatusRecord.header.text6.set("");
            orderStatusRecord.header.text7.set(socketClient.sessionId);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, orderStatusRecord), listener);
        }


        // 8802
        public static void sendOrderRecordList(ResponseCallback listener, INFORMATION activity, String pageIndex, String category, String index, String ascDesc, String orderId, String contactId_Condition) {

            // Account comes from SocketClient.info, orderType is fixed "2", and six caller strings
            // fill the remaining fields in argument order.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8802, (byte) 2, 1, "100");

            OrderRecord2 orderRecord2 = new OrderRecord2();

            orderRecord2.header.text2.set(socketClient.info.getLoginId());
            orderRecord2.header.text3.set(activity.getIpAddress());
            orderRecord2.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            orderRecord2.header.text5.set(activity.loginType);
            orderRecord2.header.text6.set(activity.operationId);
            orderRecord2.header.text7.set(socketClient.sessionId);

            // The account number fills orderId.
            orderRecord2.orderId.set(socketClient.info.accountNo);
            // orderType is always "2".
            orderRecord2.orderType.set("2");

            // pageIndex, category, index, ascDesc, orderId and contactId_Condition map in that
            // order to customerId through createdAt.
            orderRecord2.customerId.set(pageIndex);
            orderRecord2.orderStatus.set(category);
            orderRecord2.quantity.set(index);
            orderRecord2.unit.set(ascDesc);
            orderRecord2.note.set(orderId);
            orderRecord2.createdAt.set(contactId_Condition);

            // These log lines are not gated by fragmentVisible and print the field objects'
            // toString.
            DebugLog.info("\ud3ec\uc9c0\uc158\uc870\ud68c", "[TR8802] ----------------------------------");
            DebugLog.info("\ud3ec\uc9c0\uc158\uc870\ud68c", "szPage_Index::" + orderRecord2.quantity);
            DebugLog.info("\ud3ec\uc9c0\uc158\uc870\ud68c", "szPage_Size::" + orderRecord2.unit);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, orderRecord2), listener);
        }

        // 8804
        public static void sendSummaryList(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String... strings) {

            // Body is ItemSummary plus one detail per varargs value, with the count in
            // summaryCode. A null or empty strings array sends a blank count and one empty detail,
            // so the body is never just the record.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8804, (byte) 2, 1, "100");

            ItemSummary itemSummary = new ItemSummary();

            itemSummary.header.text2.set(socketClient.info.getLoginId());
            itemSummary.header.text3.set(activity.getIpAddress());
            itemSummary.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            itemSummary.header.text5.set(activity.loginType);
            itemSummary.header.text6.set(activity.operationId);
            itemSummary.header.text7.set(socketClient.sessionId);

            // summaryName is always blank.
            itemSummary.summaryName.set("");


            // A null array and a zero-length array take the same branch.
            if (strings != null && strings.length > 0) {
                // The count is written before the record bytes are taken.
                itemSummary.summaryCode.set(String.valueOf(strings.length));

                ArrayList<ItemSummary.ItemSummaryDetail> detailList = new ArrayList<>();
                // Running size starts at the record size; each detail adds its own size.
                int nByteSize = itemSummary.size();

                for (String value : strings) {
                    ItemSummary.ItemSummaryDetail detail = new ItemSummary.ItemSummaryDetail();
                    detail.detailText.set(value);
                    detailList.add(detail);
                    nByteSize += detail.size();
                }

                DebugLog.error("DEV", "");
                // Allocated once at the summed size.
                byte[] encoding = new byte[nByteSize];
                System.arraycopy(itemSummary.toBytes(), 0, encoding, 0, itemSummary.size());
                // Details follow the record back to back.
                int index = 0 + itemSummary.size();
                for (ItemSummary.ItemSummaryDetail detail : detailList) {
                    System.arraycopy(detail.toBytes(), 0, encoding, index, detail.size());
                    index += detail.size();
                }

                // Encrypted as one body.
                byte[] encrypt = requestBuilder.buildPacketWithBytes(true, packet, encoding);
                socketClient.sendData(encrypt, listener);

            } else {
                // Blank count for the padding branch.
                itemSummary.summaryCode.set("");
                ItemSummary.ItemSummaryDetail detail = new ItemSummary.ItemSummaryDetail();

                // Record plus one empty detail.
                byte[] encoding = new byte[itemSummary.size() + detail.size()];
                System.arraycopy(itemSummary.toBytes(), 0, encoding, 0, itemSummary.size());
                System.arraycopy(detail.toBytes(), 0, encoding, itemSummary.size(), detail.size());

                byte[] bytes = requestBuilder.buildPacketWithBytes(true, packet, encoding);
                socketClient.sendData(bytes, listener);

            }
        }

        // 108
        public static void sendLoginRequest(boolean isDefaultMessages, ResponseCallback listener) {
            // Sends a default-constructed LoginMessage with data attribute 128; its content is
            // whatever the no-argument constructor sets.
            SocketClient socketClient = SocketClient.getInstance();
            LoginMessage loginMessage = new LoginMessage();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Data attribute 128, shared with logout and version requests.
            Packet packet = requestBuilder.createHeader(108, (byte) 2, 128, "100");
            // Encrypted like most requests.
            byte[] bytes = requestBuilder.buildPacketWithBody(true, packet, loginMessage);
            socketClient.sendData(bytes, listener);
        }


        // 8806
        public static void sendStopOrderInfo(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String itemCode) {
            // Login id from the activity; itemCode goes in text3.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8806, (byte) 2, 1, "100");

            StopOrderRecord stopOrderRecord = new StopOrderRecord();

            // Session fields from the activity except the session id.
            stopOrderRecord.header.text2.set(activity.getLoginId());
            stopOrderRecord.header.text3.set(activity.getIpAddress());
            stopOrderRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            stopOrderRecord.header.text5.set(activity.loginType);
            stopOrderRecord.header.text6.set(activity.operationId);
            stopOrderRecord.header.text7.set(socketClient.sessionId);

            // text3 is the only request field.
            stopOrderRecord.text3.set(itemCode);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, stopOrderRecord), listener);
        }

        // 108
        public static void sendLoginRequestWithCredentials(boolean isDefaultMessages, ResponseCallback listener, String Id, String passwd) {

            // Null or empty id or password returns before createHeader, so no serial number is
            // consumed and nothing is sent.
            if (Id == null || Id.equals("") || passwd == null || passwd.equals(""))
                return;

            SocketClient socketClient = SocketClient.getInstance();
            // The topic flag from SocketClient.info is passed into the login message.
            boolean topicFlag = socketClient.info.isTopicFlag();

            // The message is built from the flag and credentials in this order.
            LoginMessage loginMessage = new LoginMessage(topicFlag, Id, passwd);
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Data attribute 128, as in the other login sender.
            Packet packet = requestBuilder.createHeader(108, (byte) 2, 128, "100");
            byte[] bytes = requestBuilder.buildPacketWithBody(true, packet, loginMessage);
            socketClient.sendData(bytes, listener);
        }


        // 8807
        public static void sendOrderListQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String... strings) {
            // Same record-plus-entries shape as 8804, with the count in text1 and FixedRecordU2
            // entries.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8807, (byte) 2, 1, "100");

            FixedRecordU2 orderListRecord = new FixedRecordU2();

            orderListRecord.valueBlock.text2.set(socketClient.info.getLoginId());
            orderListRecord.valueBlock.text3.set(activity.getIpAddress());
            orderListRecord.valueBlock.text4.set(SocketClient.NetworkUtil.getLocalIp());
            orderListRecord.valueBlock.text5.set(activity.loginType);
            orderListRecord.valueBlock.text6.set(activity.operationId);
            orderListRecord.valueBlock.text7.set(socketClient.sessionId);


            // Null or zero-length input takes the padding branch.
            if (strings != null && strings.length > 0) {
                // Count written before serialising.
                orderListRecord.text1.set(String.valueOf(strings.length));

                ArrayList<FixedRecordU2.FixedRecordU2Entry> detailList = new ArrayList<>();
                // Size begins with the record and grows by each entry.
                int nByteSize = orderListRecord.size();

                for (String value : strings) {
                    FixedRecordU2.FixedRecordU2Entry detail = new FixedRecordU2.FixedRecordU2Entry();
                    detail.text1.set(value);
                    detailList.add(detail);
                    nByteSize += detail.size();
                }

                // One allocation at the final size.
                byte[] encoding = new byte[nByteSize];
                System.arraycopy(orderListRecord.toBytes(), 0, encoding, 0, orderListRecord.size());
                int from = 0 + orderListRecord.size();
                for (FixedRecordU2.FixedRecordU2Entry detail : detailList) {
                    System.arraycopy(detail.toBytes(), 0, encoding, from, detail.size());
                    from += detail.size();
                }

                // Encrypted, then sent.
                byte[] bytes = requestBuilder.buildPacketWithBytes(true, packet, encoding);
                socketClient.sendData(bytes, listener);

            } else {
                // Blank count for the padding branch.
                orderListRecord.text1.set("");
                FixedRecordU2.FixedRecordU2Entry detail = new FixedRecordU2.FixedRecordU2Entry();

                // Record plus one empty entry.
                byte[] encoding = new byte[orderListRecord.size() + detail.size()];
                System.arraycopy(orderListRecord.toBytes(), 0, encoding, 0, orderListRecord.size());
                System.arraycopy(detail.toBytes(), 0, encoding, orderListRecord.size(), detail.size());

                byte[] bytes = requestBuilder.buildPacketWithBytes(true, packet, encoding);
                socketClient.sendData(bytes, listener);

            }
            // This dump is not gated by fragmentVisible, prints only the header block, and runs
            // after the bytes were handed to sendData.
            DebugLog.info("QQQ", "TEST==============================================");
            DebugLog.info("QQQ", "\uc720\uc800\uc544\ub4a4:" + orderListRecord.valueBlock.text2.get());
            DebugLog.info("QQQ", "\uacf5\uc778\uc544\ud4cc:" + orderListRecord.valueBlock.text3.get());
            DebugLog.info("QQQ", "\uc0ac\uc124\uc544\ud4cc" + orderListRecord.valueBlock.text4.get());
            DebugLog.info("QQQ", "\uc2dc\uc7a5\uad6c\ubd84:" + orderListRecord.valueBlock.text5.get());
            DebugLog.info("QQQ", "szOPID:" + orderListRecord.valueBlock.text6.get());
            DebugLog.info("QQQ", "\uc870 \uc791 \uc790:" + orderListRecord.valueBlock.text7.get());
            DebugLog.info("QQQ", "===================================================");
        }

        // 199
        public static void sendLogout(boolean isDefaultMessages, ResponseCallback responseCallback) {
            // Header only, not encrypted, data attribute 128.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();
            byte[] bytes = null;

            // Packet attribute 0 stays 0, because nothing is encrypted.
            Packet packet = requestBuilder.createHeader(199, (byte) 0, 128, "100");
            // A null body makes buildPacketWithBody return the header bytes with untouched length
            // fields.
            bytes = requestBuilder.buildPacketWithBody(false, packet, null);
            socketClient.sendData(bytes, responseCallback);
        }


        // 8808
        public static void sendOrderCancelRecord(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String strOrderID) {
            // orderId plus four fixed "1" fields.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8808, (byte) 2, 1, "100");

            FixedRecordW2 orderDetailRecord = new FixedRecordW2();

            orderDetailRecord.valueBlock.text2.set(socketClient.info.getLoginId());
            orderDetailRecord.valueBlock.text3.set(activity.getIpAddress());
            orderDetailRecord.valueBlock.text4.set(SocketClient.NetworkUtil.getLocalIp());
            orderDetailRecord.valueBlock.text5.set(activity.loginType);
            orderDetailRecord.valueBlock.text6.set(activity.operationId);
            orderDetailRecord.valueBlock.text7.set(socketClient.sessionId);

            orderDetailRecord.text1.set(strOrderID);
            // text2 to text5 are always "1".
            orderDetailRecord.text2.set("1");
            orderDetailRecord.text3.set("1");
            orderDetailRecord.text4.set("1");
            orderDetailRecord.text5.set("1");

            // Gated by fragmentVisible.
            if (INFORMATION.fragmentVisible) {
                DebugLog.info("\uc8fc\ubb38\uc815\ubcf4", "szOrderId:::" + orderDetailRecord.text1);
                DebugLog.info("\uc8fc\ubb38\uc815\ubcf4", "szIndex1:::" + orderDetailRecord.text2);
                DebugLog.info("\uc8fc\ubb38\uc815\ubcf4", "szSize1:::" + orderDetailRecord.text3);
                DebugLog.info("\uc8fc\ubb38\uc815\ubcf4", "szIndex2:::" + orderDetailRecord.text4);
                DebugLog.info("\uc8fc\ubb38\uc815\ubcf4", "szSize2:::" + orderDetailRecord.text5);
                DebugLog.info("\uc8fc\ubb38\uc815\ubcf4", "strOrderId:::" + strOrderID);
            }


            // Encrypted under 8808.
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, orderDetailRecord), listener);
        }

        // 2809
        public static void sendSymbolRequest(boolean isDefaultMessages, boolean isPull, ResponseCallback listener, ArrayList<String> arrScrnDatas) {
            // Subscribes to or pulls quotes for the given codes; isPull puts "PULL" instead of
            // "100" in the header reserve text. Each code with a known event becomes one
            // ContainerMessage, and unknown codes are dropped without notice. Sent unencrypted.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();
            // Copying into a new list throws NullPointerException on a null argument.
            ArrayList<String> arrayList = new ArrayList<>(arrScrnDatas);
            // The reserve text carries the pull marker.
            String nPullType = (isPull) ? "PULL" : "100";

            int nSubs = arrayList.size();
            // An empty list sends just the header, which still takes a serial number.
            if (nSubs <= 0) {
                // Packet attribute 0, plain request.
                Packet packet = requestBuilder.createHeader(2809, (byte) 0, 1, nPullType);
                // buildPacketWithBytes returns the header alone for a null body.
                byte[] bytes = requestBuilder.buildPacketWithBytes(false, packet, null);
                socketClient.sendData(bytes, listener);
            } else {
                // 컨테이너 리스트를 생성함
                ArrayList<ContainerMessage> containers = new ArrayList<>();
                // 바이트 토탈 사이즈
                int byteTotalSize = 0;
                // Codes are resolved in list order; output order follows the input.
                for (String code : arrayList) {
                    EventData event = EventData.findEventByCurNo(socketClient.getContext(), code);
                    // A code with no event is skipped without logging.
                    if (event != null) {
                        ContainerMessage container = new ContainerMessage();
                        // number1 is always the byte 50.
                        container.body.number1.set((byte) 50);
                        container.body.text1.set(code);
                        // text2 is three spaces in every container.
                        container.body.text2.set("   ");
                        container.body.text3.set(event.item.getIijCurNoCommonCode());
                        container.body.text4.set(event.item.getIijCurNo());
                        // pip, market code and stock are cast to byte, keeping only the low 8
                        // bits, so 300 would be sent as 44.
                        container.body.number2.set((byte) event.item.getPip());
                        container.body.number3.set((byte) event.item.getMarketCode());
                        container.body.number4.set((byte) event.item.getStock());
                        containers.add(container);
                        // Running total of container sizes for the output array.
                        byteTotalSize += container.size();
                    }
                }

                // If every code was unknown, byteTotalSize is 0 and buildPacketWithBytes returns
                // the bare header, the same result as an empty list.
                byte[] encoding = new byte[byteTotalSize];
                int count = 0;
                for (ContainerMessage container : containers) {
                    // Containers are packed back to back.
                    System.arraycopy(container.toBytes(), 0, encoding, count, container.size());
                    count += container.size();
                }

                // The header is created after the body, so the serial is taken at send time.
                Packet packet = requestBuilder.createHeader(2809, (byte) 0, 1, nPullType);
                // Plain, not encrypted.
                byte[] bytes = requestBuilder.buildPacketWithBytes(false, packet, encoding);
                socketClient.sendData(bytes, listener);
            }
            // Logged on both branches.
            DebugLog.error("PKT", "TR2809 REQUEST");
        }


        // 8810
        public static void sendOrderReceiveQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String dealDate, String startDate, String orderKind, String messageID, String sortDirection, String priceDate, String priceTime) {
            // Account from SocketClient.info; caller strings fill text4, text5 and text9 to
            // text12, plus text17, while text6 and text7 are blank and text8 is the login type.
            // text13 to text16 are fixed " ", "1", "50" and "ORDER_RECEIVED_DATE_TIME".
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8810, (byte) 2, 1, "100");

            OrderReceiveRecord orderReceiveRecord = new OrderReceiveRecord();

            orderReceiveRecord.header.text2.set(socketClient.info.getLoginId());
            orderReceiveRecord.header.text3.set(activity.getIpAddress());
            orderReceiveRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            orderReceiveRecord.header.text5.set(activity.loginType);
            orderReceiveRecord.header.text6.set(activity.operationId);
            orderReceiveRecord.header.text7.set(socketClient.sessionId);

            // Account from SocketClient.info rather than the activity.
            orderReceiveRecord.text3.set(socketClient.info.accountNo);
            // priceDate and priceTime go into text4 and text5.
            orderReceiveRecord.text4.set(priceDate);
            orderReceiveRecord.text5.set(priceTime);
            orderReceiveRecord.text6.set("");
            orderReceiveRecord.text7.set("");
            // Login type sits between the blanks and the caller values.
            orderReceiveRecord.text8.set(activity.loginType);
            orderReceiveRecord.text9.set(dealDate);
            orderReceiveRecord.text10.set(orderKind);
            orderReceiveRecord.text11.set(startDate);
            orderReceiveRecord.text12.set(messageID);
            // A single space, not an empty string.
            orderReceiveRecord.text13.set(" ");
            // Fixed list values and sort column.
            orderReceiveRecord.text14.set("1");
            orderReceiveRecord.text15.set("50");
            orderReceiveRecord.text16.set("ORDER_RECEIVED_DATE_TIME");
            orderReceiveRecord.text17.set(sortDirection);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, orderReceiveRecord), listener);

        }


        // 2809
        public static void sendSymbolRequestArray(boolean isDefaultMessages, boolean isPull, ResponseCallback listener, String... scrnData) {
            // Varargs version of sendSymbolRequest with the same container layout and the same
            // empty and unknown-code behaviour.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();
            // Arrays.asList wraps the array without copying.
            List<String> arrayList = Arrays.asList(scrnData);
            String nPullType = (isPull) ? "PULL" : "100";

            // The same header-only fallback covers a zero-length argument.
            if (arrayList != null && arrayList.size() > 0) {
                // 컨테이너 리스트를 생성함
                ArrayList<ContainerMessage> containers = new ArrayList<>();
                // 바이트 토탈 사이즈
                int byteTotalSize = 0;
                // Unknown codes are skipped as in sendSymbolRequest.
                for (String code : arrayList) {
                    EventData event = EventData.findEventByCurNo(socketClient.getContext(), code);
                    if (event != null) {
                        ContainerMessage container = new ContainerMessage();
                        container.body.number1.set((byte) 50);
                        container.body.text1.set(code);
                        container.body.text2.set("   ");
                        container.body.text3.set(event.item.getIijCurNoCommonCode());
                        container.body.text4.set(event.item.getIijCurNo());
                        container.body.number2.set((byte) event.item.getPip());
                        container.body.number3.set((byte) event.item.getMarketCode());
                        container.body.number4.set((byte) event.item.getStock());
                        containers.add(container);
                        byteTotalSize += container.size();
                    }
                }

                // A zero total gives a header-only packet.
                byte[] encoding = new byte[byteTotalSize];
                int count = 0;
                for (ContainerMessage container : containers) {
                    System.arraycopy(container.toBytes(), 0, encoding, count, container.size());
                    count += container.size();
                }

                // Plain, transaction 2809.
                Packet packet = requestBuilder.createHeader(2809, (byte) 0, 1, nPullType);
                byte[] bytes = requestBuilder.buildPacketWithBytes(false, packet, encoding);
                socketClient.sendData(bytes, listener);
            } else {
                // Empty input sends just the header.
                Packet packet = requestBuilder.createHeader(2809, (byte) 0, 1, nPullType);
                byte[] bytes = requestBuilder.buildPacketWithBytes(false, packet, null);
                socketClient.sendData(bytes, listener);
            }
            DebugLog.error("PKT", "TR2809 REQUEST");
        }

        // 8814
        public static void sendTargetDateQuery(ResponseCallback listener, INFORMATION activity, String payBasis, String status) {
            // Account from the activity; payBasis and status in text5 and text6; fixed
            // "TARGET_DATE" and "desc".
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8814, (byte) 2, 1, "100");

            TargetDateRecord targetDateRecord = new TargetDateRecord();

            targetDateRecord.header.text2.set(socketClient.info.getLoginId());
            targetDateRecord.header.text3.set(activity.getIpAddress());
            targetDateRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            targetDateRecord.header.text5.set(activity.loginType);
            targetDateRecord.header.text6.set(activity.operationId);
            targetDateRecord.header.text7.set(socketClient.sessionId);

            // text4 is not set.
            targetDateRecord.text3.set(activity.accountNo);
            targetDateRecord.text5.set(payBasis);
            targetDateRecord.text6.set(status);
            // Fixed sort column and direction.
            targetDateRecord.text7.set("TARGET_DATE");
            targetDateRecord.text8.set("desc");

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, targetDateRecord), listener);

        }


        // 2814
        public static void sendSymbolList(boolean isDefaultMessages, boolean isPull, ResponseCallback listener, String... scrnData) {
            // Same as the 2809 varargs sender but with FixedRecordR containers, whose fields live
            // in indexBlock, under transaction 2814.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();
            List<String> arrayList = Arrays.asList(scrnData);
            String nPullType = (isPull) ? "PULL" : "100";

            if (arrayList != null && arrayList.size() > 0) {
                // 컨테이너 리스트를 생성함
                ArrayList<FixedRecordR> containers = new ArrayList<>();
                // 바이트 토탈 사이즈
                int byteTotalSize = 0;
                for (String code : arrayList) {
                    EventData event = EventData.findEventByCurNo(socketClient.getContext(), code);
                    if (event != null) {
                        // One FixedRecordR per resolved code.
                        FixedRecordR container = new FixedRecordR();
                        // Same fixed 50 and byte casts as 2809.
                        container.indexBlock.number1.set((byte) 50);
                        container.indexBlock.text1.set(code);
                        container.indexBlock.text2.set("   ");
                        container.indexBlock.text3.set(event.item.getIijCurNoCommonCode());
                        container.indexBlock.text4.set(event.item.getIijCurNo());
                        container.indexBlock.number2.set((byte) event.item.getPip());
                        container.indexBlock.number3.set((byte) event.item.getMarketCode());
                        container.indexBlock.number4.set((byte) event.item.getStock());
                        containers.add(container);
                        byteTotalSize += container.size();
                    }
                }

                // Allocated at the summed size; zero when no code resolved.
                byte[] encoding = new byte[byteTotalSize];
                int count = 0;
                for (FixedRecordR container : containers) {
                    System.arraycopy(container.toBytes(), 0, encoding, count, container.size());
                    count += container.size();
                }

                // Plain, transaction 2814.
                Packet packet = requestBuilder.createHeader(2814, (byte) 0, 1, nPullType);
                byte[] bytes = requestBuilder.buildPacketWithBytes(false, packet, encoding);
                socketClient.sendData(bytes, listener);
            } else {
                // Header only when the list is empty.
                Packet packet = requestBuilder.createHeader(2814, (byte) 0, 1, nPullType);
                byte[] bytes = requestBuilder.buildPacketWithBytes(false, packet, null);
                socketClient.sendData(bytes, listener);
            }
            DebugLog.error("PKT", "TR2814 REQUEST");
        }

        // 8815
        public static void sendDataQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity) {
            // Header-only RecordM2 under 8815, with login type and operation id from the activity.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8815, (byte) 2, 1, "100");

            RecordM2 dataQueryRecord = new RecordM2();

            dataQueryRecord.header.text2.set(socketClient.info.getLoginId());
            dataQueryRecord.header.text3.set(activity.getIpAddress());
            dataQueryRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            dataQueryRecord.header.text5.set(activity.loginType);
            dataQueryRecord.header.text6.set(activity.operationId);
            dataQueryRecord.header.text7.set(socketClient.sessionId);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, dataQueryRecord), listener);
        }

        // 2815
        public static void sendSymbolClear(boolean isDefaultMessages, ResponseCallback listener) {
            // Header-only, unencrypted, no body; it still takes a serial number.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(2815, (byte) 0, 1, "100");
            // Null body means header bytes only.
            byte[] bytes = requestBuilder.buildPacketWithBody(false, packet, null);
            socketClient.sendData(bytes, listener);
        }

        // 8818
        public static void sendOrderModifyRequest(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String orderID, String vol, String price, String lossCutPrice, String dateType, String orderType) {
            // Account from SocketClient.info, fixed "2" in text4, then six caller strings in text5
            // to text10.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8818, (byte) 2, 1, "100");

            ContactRecord containRecord = new ContactRecord();

            containRecord.header.text2.set(socketClient.info.getLoginId());
            containRecord.header.text3.set(activity.getIpAddress());
            containRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            containRecord.header.text5.set(activity.loginType);
            containRecord.header.text6.set(activity.operationId);
            containRecord.header.text7.set(socketClient.sessionId);

            // Account from SocketClient.info.
            containRecord.text3.set(socketClient.info.accountNo);

            // text4 is always "2".
            containRecord.text4.set("2");
            containRecord.text5.set(orderID);
            containRecord.text6.set(vol);
            containRecord.text7.set(price);
            containRecord.text8.set(lossCutPrice);
            containRecord.text9.set(dateType);
            containRecord.text10.set(orderType);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, containRecord), listener);

        }

        // 301
        public static void sendSystemVersionInfo(boolean isDefaultMessages, ResponseCallback listener) {
            // Unencrypted, data attribute 128; the only body field set is byte1.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Packet attribute 0 for a plain request.
            Packet packet = requestBuilder.createHeader(301, (byte) 0, 128, "100");

            // A fresh record with one field set.
            FixedRecordU versionRequest = new FixedRecordU();
            // Byte.MIN_VALUE is the byte -128, 0x80.
            versionRequest.byte1.set(Byte.MIN_VALUE);

            // Plain body.
            byte[] bytes = requestBuilder.buildPacketWithBody(false, packet, versionRequest);
            socketClient.sendData(bytes, listener);
        }

        // 8828
        public static void sendSmallInfo(ResponseCallback listener, String strBrkCode, String appVersion, String strDeviceIMEI) {

            // Header attribute 0 but an encrypted body, so the flag is 2 after successful
            // encryption; three caller strings go in text1 to text3.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Attribute 0 is replaced after encryption.
            Packet packet = requestBuilder.createHeader(8828, (byte) 0, 1, "100");

            SmallRecord containRecord = new SmallRecord();

            containRecord.header.text2.set(socketClient.info.getLoginId());
            containRecord.header.text3.set(socketClient.info.getIpAddress());
            containRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            containRecord.header.text5.set(socketClient.info.loginType);
            containRecord.header.text6.set(socketClient.info.operationId);
            containRecord.header.text7.set(socketClient.sessionId);

            // Caller strings copied unchanged.
            containRecord.text1.set(strBrkCode);
            containRecord.text2.set(appVersion);
            containRecord.text3.set(strDeviceIMEI);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, containRecord), listener);

        }

        // 351
        public static void sendAppVersion(boolean isDefaultMessages, ResponseCallback listener) {
            // Sends the app's version name split on dots into three right-aligned three-character
            // fields, unencrypted, with data attribute 128.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Packet attribute 0, plain request.
            Packet packet = requestBuilder.createHeader(351, (byte) 0, 128, "100");

            // The package manager comes from SocketClient's context.
            PackageManager pmm = socketClient.getContext().getPackageManager();

            // 버전 이름의 각 자리를 3자리로 왼쪽 공백 채움
            String[] appContext = new String[3];
            // Worked example: versionName "1.2.10" splits into "1", "2" and "10", which become "
            // 1", "  2" and " 10".
            try {
                // Looks up the app's own package.
                String appVersion = pmm.getPackageInfo(socketClient.getContext().getPackageName(), 0).versionName;

                // StringTokenizer skips empty parts, so "1..2" yields two tokens.
                StringTokenizer tokenizer = new StringTokenizer(appVersion, ".");

                int count = 0;
                while (tokenizer.hasMoreTokens()) {
                    String token = tokenizer.nextToken();
                    token = token.trim();
                    // Each slot starts empty before padding is added.
                    appContext[count] = "";
                    // Adds 3 minus length spaces; a part of three or more characters gets none.
                    for (int i = 0; i < 3 - token.length(); i++) {
                        appContext[count] += " ";
                    }
                    // The trimmed part follows its padding.
                    appContext[count] += token;
                    count++;
                }

            } catch (PackageManager.NameNotFoundException e) {

            }

            // If the lookup failed, or the name had fewer than three parts, the missing slots stay
            // null and the matching fields below are not set.
            FixedRecordW appVersionRecord = new FixedRecordW();

            // text1 is the fixed right-aligned "  2".
            appVersionRecord.text1.set("  2");

            // Null slots leave their fields at the record's defaults.
            if (appContext[0] != null) {
                appVersionRecord.text2.set(appContext[0]);
            }

            if (appContext[1] != null) {
                appVersionRecord.text3.set(appContext[1]);
            }

            if (appContext[2] != null) {
                appVersionRecord.text4.set(appContext[2]);
            }

            // Plain, not encrypted.
            byte[] bytes = requestBuilder.buildPacketWithBody(false, packet, appVersionRecord);
            socketClient.sendData(bytes, listener);
        }


        /**
         * Generic plain request for any trCode: the CustomQueryRecord header gets fixed bytes 8,
         * 50, 8 and 48 around tailCode, and the body numeric fields take row, utf, type and the
         * two lengths, with text8 and text10 fixed at 1. Sent unencrypted with "PULL" or "100" in
         * the reserve text.
         */
        public static void sendCustomRequest(boolean isDefaultMessages, boolean isPull, ResponseCallback listener,
                                             int trCode, String tailCode, int row, int utf, byte type, int utfLength1, int utfLength2) {
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Packet attribute 0 and data attribute 1, whatever trCode is given.
            Packet packet = requestBuilder.createHeader(trCode, (byte) 0, 1, isPull ? "PULL" : "100");

            // Declared as BaseRecord, so the fields used are those BaseRecord exposes.
            BaseRecord payload = new CustomQueryRecord();
            // Fixed header bytes; the order of these setters does not affect layout.
            payload.header.number2.set((byte) 8);
            payload.header.number1.set((byte) 50);
            payload.header.text1.set(tailCode);
            payload.header.number3.set((byte) 8);
            payload.header.number4.set((byte) 48);

            // text3 takes the byte 48.
            payload.text3.set((byte) 48);

            // row and utf go in text4 and text5 unchanged.
            payload.text4.set(row);
            payload.text5.set(utf);
            // type is widened to short with sign extension, so a byte of 0x80 becomes -128, not
            // 128.
            payload.text6.set((short) type);
            payload.text7.set(utfLength1);
            payload.text9.set(utfLength2);
            payload.text10.set(1);
            // text8 and text10 are always 1.
            payload.text8.set(1);

            // Plain body.
            byte[] bytes = requestBuilder.buildPacketWithBody(false, packet, payload);
            socketClient.sendData(bytes, listener);
        }

        // 8071
        public static void sendOrderSecondQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String fengzu_Account, String contract_Code, String number, String transaction_Type, String dealType, String mPrice, String expiryType, String OTDString, String HBTString, String isMarket_Order, String OTSString, String MPrice_2, String number_2, String expiryType_2) {
            // Single-leg order in a ShortRecord with the same label translation as 8176 but no
            // position entries. dealType is reassigned to "1" or "2", strFengzu "2" sends MPrice_2
            // in text20, and GTD date and time come from number_2 and expiryType_2. Going by the
            // code, expiryType is the price, OTDString the expiry label, HBTString the trail
            // value, and OTSString with isMarket_Order the two prices for type "4" or strFengzu
            // "3".
            String strTransaction_Type = transaction_Type;
            String newClose_ = mPrice;
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Transaction 8071.
            Packet packet = requestBuilder.createHeader(8071, (byte) 2, 1, "100");

            // ShortRecord carries no appended entries.
            ShortRecord shortRecord = new ShortRecord();

            // Login id from the activity.
            shortRecord.header.text2.set(activity.getLoginId());
            shortRecord.header.text3.set(activity.getIpAddress());
            shortRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            shortRecord.header.text5.set(activity.loginType);
            shortRecord.header.text6.set(activity.operationId);
            shortRecord.header.text7.set(socketClient.sessionId);

            shortRecord.text3.set(activity.accountNo);

            shortRecord.text5.set(fengzu_Account);
            shortRecord.text6.set(activity.loginType);
            shortRecord.text7.set(contract_Code);


            // Trading unit times lots, 0 on any failure.
            int nApply = 0;
            try {
                EventData eventData = EventData.findEventByCurNo(socketClient.getContext(), contract_Code);
                nApply = Integer.parseInt(eventData.getTradingUnit()) * Integer.parseInt(number);
            } catch (Exception e) {
            }
            // Quantity written as decimal text.
            shortRecord.text8.set(String.valueOf(nApply));

            // Always overwritten below.
            String str_expiryType = "3";
            // Order type fixed "2" for strFengzu "2" and "3".
            if (fengzu_Account.equals("3") || fengzu_Account.equals("2")) {

                shortRecord.text9.set("2");

            } else if (fengzu_Account.equals("1")) {

                // Five labels map to "1", "2", "3", "4" and "9".
                if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[0])) {
                    strTransaction_Type = "1";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[1])) {
                    strTransaction_Type = "2";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[2]) || transaction_Type.equals(socketClient.getContext().getResources().getString(R.string.stop))) {
                    // R.string.stop also gives "3".
                    strTransaction_Type = "3";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[3])) {
                    strTransaction_Type = "4";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[4])) {
                    strTransaction_Type = "9";
                }

                shortRecord.text9.set(strTransaction_Type);

            }

            // "false" gives "1" and anything else "2".
            if (dealType.equals("false")) {
                dealType = "1";
            } else {
                dealType = "2";
            }

            // Converted side code.
            shortRecord.text10.set(dealType);


            // arrNewClose positions give "1", "2" and "3".
            if (mPrice.equals(socketClient.getContext().getResources().getStringArray(R.array.arrNewClose)[0])) {
                newClose_ = "1";
            } else if (mPrice.equals(socketClient.getContext().getResources().getStringArray(R.array.arrNewClose)[1])) {
                newClose_ = "2";
            } else if (mPrice.equals(socketClient.getContext().getResources().getStringArray(R.array.arrNewClose)[2])) {
                newClose_ = "3";
            }

            shortRecord.text11.set(newClose_);


            // The same price table as 8176, filled into text12 and text18.
            String text12;
            String text18;

            // 가격설정
            if (fengzu_Account.equals("1") && strTransaction_Type.equals("1")) {
                text12 = "";
                text18 = "";
            } else if (fengzu_Account.equals("1") && strTransaction_Type.equals("2")) {
                text12 = expiryType;
                text18 = "";
            } else if (fengzu_Account.equals("1") && strTransaction_Type.equals("3")) {
                text12 = "";
                text18 = expiryType;
            } else if (fengzu_Account.equals("1") && strTransaction_Type.equals("4")) {
                text12 = OTSString;
                text18 = isMarket_Order;
            } else if (fengzu_Account.equals("1") && strTransaction_Type.equals("9")) {
                text12 = "";
                text18 = expiryType;
            } else if (fengzu_Account.equals("3")) {
                text12 = OTSString;
                text18 = isMarket_Order;
            } else if (fengzu_Account.equals("2")) {
                text12 = expiryType;
                text18 = "";
            } else {
                text12 = "0";
                text18 = "0";
            }


            // Both are always assigned.
            shortRecord.text12.set(text12);
            shortRecord.text18.set(text18);

            // 유효기간
            if (fengzu_Account.equals("3") || fengzu_Account.equals("1")) {
                // Expiry mapping for strFengzu "1" and "3".
                if (OTDString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[0])) {
                    str_expiryType = "1";
                } else if (OTDString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[1])) {
                    str_expiryType = "2";
                } else if (OTDString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[2])) {
                    str_expiryType = "3";
                } else if (OTDString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                    str_expiryType = "6";
                } else {
                    // Unmatched label sent as is.
                    str_expiryType = OTDString;
                }
                // Type "1" forces expiry "1".
                if (fengzu_Account.equals("1") && strTransaction_Type.equals("1")) {
                    str_expiryType = "1";
                }

                shortRecord.text13.set(str_expiryType);

            } else if (fengzu_Account.equals("2")) {
                // strFengzu "2" forces "7".
                str_expiryType = "7";
                shortRecord.text13.set("7");
            } else {
                // Other values leave text13 unset but keep OTDString for the GTD check.
                str_expiryType = OTDString;
            }

            // 트레일의 경우
            if (fengzu_Account.equals("1") && strTransaction_Type.equals("9")) {
                // Trail value for type "9" only.
                shortRecord.text17.set(HBTString);
            }

            // MPrice_2 is sent only for strFengzu "2".
            if (fengzu_Account.equals("2")) {
                shortRecord.text20.set(MPrice_2);
            }

            // GTD
            if (str_expiryType.equals("6")) {
                // GTD fields with "/" and ":" stripped.
                shortRecord.text21.set(number_2.replace("/", ""));
                shortRecord.text22.set(expiryType_2.replace(":", ""));
            }

            // Gated dump before sending.
            if (INFORMATION.fragmentVisible) {
                DebugLog.info("QQQ", "[8071]TEST==============================================");
                DebugLog.info("QQQ", "\uc720\uc800\uc544\ub4a4:[" + shortRecord.header.text2.get() + "]");
                DebugLog.info("QQQ", "\uacf5\uc778\uc544\ud4cc:[" + shortRecord.header.text3.get() + "]");
                DebugLog.info("QQQ", "\uc0ac\uc124\uc544\ud4cc:[" + shortRecord.header.text4.get() + "]");
                DebugLog.info("QQQ", "\uc2dc\uc7a5\uad6c\ubd84:[" + shortRecord.header.text5.get() + "]");
                DebugLog.info("QQQ", "\uc870 \uc791 \uc790:[" + shortRecord.header.text6.get() + "]");
                DebugLog.info("QQQ", "\uc138\uc158\uc544\ub4a4:[" + shortRecord.header.text7.get() + "]");
                DebugLog.info("QQQ", "\uacc4\uc88c\ubc88\ud638:[" + shortRecord.text3.get() + "]");
                DebugLog.info("QQQ", "\uc8fc\ubb38\ubc29\ubc95:[" + shortRecord.text5.get() + "] (1:\ud1b5\uc0c1, 2:\uc2a4\ud2b8\ub9ac\ubc0d, 3:OCO, 4:IFD, 5:OCO)");
                DebugLog.info("QQQ", "\uc2dc\uc7a5\uad6c\ubd84:[" + shortRecord.text6.get() + "]");
                DebugLog.info("QQQ", "\ud1b5\ud654\ud398\uc5b4:[" + shortRecord.text7.get() + "]");
                DebugLog.info("QQQ", "\uac70\ub798\uc218\ub7c9:[" + shortRecord.text8.get() + "]");
                DebugLog.info("QQQ", "\uc8fc\ubb38\ud0c0\uc785:[" + shortRecord.text9.get() + "] (1:\ub098\ub9ac\uc720\ud0a4, 2:\uc0ac\uc2dc\ub124, 3:\uac38\uafb8\uc0ac\uc2dc\ub124(\uc2a4\ud1b1), 4:\uc2a4\ud1b1\ub9ac\ubc0b, 9:\ud2b8\ub808\uc77c)");
                DebugLog.info("QQQ", "\ub9e4\ub9e4\uad6c\ubd84:[" + shortRecord.text10.get() + "] (1:\ub9e4\uc218, 2:\ub9e4\ub3c4)");
                DebugLog.info("QQQ", "\uc2e0\uaddc\uacb0\uc81c:[" + shortRecord.text11.get() + "] (1:\uc2e0\uaddc, 2:\uacb0\uc81c, 3:FIFO)");
                DebugLog.info("QQQ", "\uac00    \uaca9:[" + shortRecord.text12.get() + "]");
                DebugLog.info("QQQ", "\uc720\ud6a8\uae30\uac04:[" + shortRecord.text13.get() + "] (1:DAY, 2:WEEK, 3:GTC, 6:GTD)");
                DebugLog.info("QQQ", "\uc870\uc815\uac00\uaca9:[" + shortRecord.text17.get() + "]");
                DebugLog.info("QQQ", "\uc5ed\uc9c0\uc815\uac00:[" + shortRecord.text18.get() + "]");
                DebugLog.info("QQQ", "\uc2ac\ub9bd\ud53c\uc9c0:[" + shortRecord.text20.get() + "]");
                DebugLog.info("QQQ", "\uc720\ud6a8\uae30\uac04:[" + shortRecord.text21.get() + "]");
                DebugLog.info("QQQ", "\uc720\ud6a8\uae30\uac04:[" + shortRecord.text22.get() + "]");
                DebugLog.info("QQQ", "===================================================");
            }

            // Encrypted.
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, shortRecord), listener);

        }

        // TR 코드를 받아 헤더만 있는 레코드를 전송
        public static void sendUserHeaderRequest(ResponseCallback listener, int trCode) {
            // Sends a bare HeaderRecord for any trCode with data attribute 64. A guest id replaces
            // the login id before login, and the login type field text5 is not set. Encrypted.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Data attribute 64 as in sendNewsQuery.
            Packet packet = requestBuilder.createHeader(trCode, (byte) 2, 64, "100");

            HeaderRecord userHeaderRecord = new HeaderRecord();
            // Guest id when not logged in.
            if (socketClient.info.isLoggedIn()) {
                userHeaderRecord.text2.set(socketClient.info.getLoginId());
            } else {
                userHeaderRecord.text2.set("GUESTSMT");
            }
            // IP from SocketClient.info.
            userHeaderRecord.text3.set(socketClient.info.getIpAddress());
            userHeaderRecord.text4.set(SocketClient.NetworkUtil.getLocalIp());
            // Operation id and session id from SocketClient.
            userHeaderRecord.text6.set(socketClient.info.operationId);
            userHeaderRecord.text7.set(socketClient.sessionId);

            // Encrypted.
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, userHeaderRecord), listener);
        }

        // 8072
        public static void sendLinkedOrder(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String strFengzu, String contract_Code, String number, String transaction_Type, String dealType, String mPrice, String expiryType, String otdString, String htbString, String isMarket_Order, String otsString, String transaction_Type_2, String mPrice_2, String number_2, String expiryType_2, String otsString_2, String htbString_2) {
            // Same two-leg construction as 8172 sendOrderEntryFirst, field for field, differing
            // only in transaction code and log banner; keep the two in step when changing the
            // field mapping.
            String transaction_Type_ = transaction_Type;
            String expiryType_ = expiryType;
            String isMarket_Order_ = isMarket_Order;
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Transaction 8072.
            Packet packet = requestBuilder.createHeader(8072, (byte) 2, 1, "100");

            // AddressRecord, as in 8172.
            AddressRecord linkedOrderRecord = new AddressRecord();

            linkedOrderRecord.header.text2.set(socketClient.info.getLoginId());
            linkedOrderRecord.header.text3.set(activity.getIpAddress());
            linkedOrderRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            linkedOrderRecord.header.text5.set(activity.loginType);
            linkedOrderRecord.header.text6.set(activity.operationId);
            linkedOrderRecord.header.text7.set(socketClient.sessionId);

            linkedOrderRecord.text3.set(activity.accountNo);

            linkedOrderRecord.text5.set(strFengzu);
            linkedOrderRecord.text6.set(activity.loginType);
            linkedOrderRecord.text7.set(contract_Code);

            // Trading unit times lots; 0 on failure.
            int nApply = 0;
            try {
                EventData eventData = EventData.findEventByCurNo(socketClient.getContext(), contract_Code);
                nApply = Integer.parseInt(eventData.getTradingUnit()) * Integer.parseInt(number);

            } catch (Exception e) {
            }

            linkedOrderRecord.text8.set(String.valueOf(nApply));

            // First-leg type from arrOrderType_FirstOrder positions 0 to 2.
            if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType_FirstOrder)[0])) {
                transaction_Type_ = "1";
            } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType_FirstOrder)[1])) {
                transaction_Type_ = "2";
            } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType_FirstOrder)[2])) {
                transaction_Type_ = "3";
            }

            linkedOrderRecord.text9.set(transaction_Type_);

            // dealType reassigned to "1" or "2".
            if (dealType.equals(("false"))) {
                dealType = "1";
            } else {
                dealType = "2";
            }

            linkedOrderRecord.text10.set(dealType);

            // First leg text11 always "1".
            linkedOrderRecord.text11.set("1");

            // Price routing by first-leg type.
            if (transaction_Type_.equals("1")) {
                linkedOrderRecord.text12.set("");
                linkedOrderRecord.text18.set("");
            } else if (transaction_Type_.equals("2")) {
                linkedOrderRecord.text12.set(mPrice);
                linkedOrderRecord.text18.set("");
            } else if (transaction_Type_.equals("3")) {
                linkedOrderRecord.text12.set("");
                linkedOrderRecord.text18.set(mPrice);
            }

            // Type "1" forces expiry "1".
            if (transaction_Type_.equals("1") || expiryType.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[0])) {//day
                expiryType_ = "1";
            } else if (expiryType.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[1])) {//week
                expiryType_ = "2";
            } else if (expiryType.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[2])) {//gtc
                expiryType_ = "3";
            } else if (expiryType.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[3])) {//gtd
                // GTD date and time with separators stripped.
                linkedOrderRecord.text21.set(otdString.replace("/", ""));
                linkedOrderRecord.text22.set(htbString.replace(":", ""));
                expiryType_ = "6";
            }

            linkedOrderRecord.text13.set(expiryType_);


            // 2차 주문
            linkedOrderRecord.text23.set(activity.accountNo);

            // Second leg repeats order method and login type.
            linkedOrderRecord.text25.set(strFengzu);
            linkedOrderRecord.text26.set(activity.loginType);

            linkedOrderRecord.textA.set(contract_Code);
            // Quantity shared by both legs.
            linkedOrderRecord.textB.set(String.valueOf(nApply));

            // Second-leg type mapping for "4".
            if (strFengzu.equals("4")) {
                if (isMarket_Order.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType_SecondOrder)[0])) {
                    isMarket_Order_ = "2";
                } else if (isMarket_Order.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType_SecondOrder)[1])) {
                    isMarket_Order_ = "3";
                } else if (isMarket_Order.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType_SecondOrder)[2])) {
                    isMarket_Order_ = "9";
                }
            } else if (strFengzu.equals("5")) {
                // Always "2" for "5".
                isMarket_Order_ = "2";
            }
            linkedOrderRecord.textC.set(isMarket_Order_);

            // Opposite side for the second leg.
            if (dealType.equals("1")) {
                linkedOrderRecord.textD.set("2");
            } else if (dealType.equals("2")) {
                linkedOrderRecord.textD.set("1");
            }

            // Second leg textE always "2".
            linkedOrderRecord.textE.set("2");

            // Second-leg price routing.
            if (strFengzu.equals("4")) {
                if (isMarket_Order_.equals("2")) {
                    linkedOrderRecord.textF.set(otsString);
                    linkedOrderRecord.textL.set("");
                } else if (isMarket_Order_.equals("3")) {
                    linkedOrderRecord.textF.set("");
                    linkedOrderRecord.textL.set(otsString);
                } else if (isMarket_Order_.equals("9")) {
                    linkedOrderRecord.textF.set("");
                    linkedOrderRecord.textL.set(otsString);
                }
            } else if (strFengzu.equals("5")) {
                // Direct values for "5".
                linkedOrderRecord.textF.set(transaction_Type_2);
                linkedOrderRecord.textL.set(mPrice_2);
            }

            // Label read from number_2.
            String expiryType2_ = "3";
            if (number_2.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[0])) {//day
                expiryType2_ = "1";
            } else if (number_2.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[1])) {//week
                expiryType2_ = "2";
            } else if (number_2.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[2])) {//gtc
                expiryType2_ = "3";
            } else if (number_2.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[3])) {//gtd
                // Second-leg GTD fields.
                linkedOrderRecord.textO.set(otsString_2.replace("/", ""));
                linkedOrderRecord.textP.set(htbString_2.replace(":", ""));
                expiryType2_ = "6";
            } else {
                // Unmatched label sent as is.
                expiryType2_ = number_2;
            }

            linkedOrderRecord.textG.set(expiryType2_);


            // textK only for "4" with type "9".
            if (strFengzu.equals("4") && isMarket_Order_.equals("9")) {
                linkedOrderRecord.textK.set(expiryType_2);
            }

            // Gated dump before sending.
            if (INFORMATION.fragmentVisible) {
                DebugLog.info("QQQ", "[8072]TEST==============================================");
                DebugLog.info("QQQ", "\uc720\uc800\uc544\uc774\ub514:[" + linkedOrderRecord.header.text2.get() + "]");
                DebugLog.info("QQQ", "\uacf5\uc778\uc544\uc774\ud53c:[" + linkedOrderRecord.header.text3.get() + "]");
                DebugLog.info("QQQ", "\uc0ac\uc124\uc544\uc774\ud53c:[" + linkedOrderRecord.header.text4.get() + "]");
                DebugLog.info("QQQ", "\uc2dc\uc7a5  \uad6c\ubd84:[" + linkedOrderRecord.header.text5.get() + "]");
                DebugLog.info("QQQ", "\uc870  \uc791  \uc790:[" + linkedOrderRecord.header.text6.get() + "]");
                DebugLog.info("QQQ", "\uc138\uc158  \uc544\ub4a4:[" + linkedOrderRecord.header.text7.get() + "]");
                DebugLog.info("QQQ", "----------------------------------------------------------");
                DebugLog.info("QQQ", "1\ucc28 \uacc4\uc88c\ubc88\ud638:[" + linkedOrderRecord.text3.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \uc8fc\ubb38\ubc29\ubc95:[" + linkedOrderRecord.text5.get() + "] (1:\ud1b5\uc0c1, 2:\uc2a4\ud2b8\ub9ac\ubc0d, 3:OCO, 4:IFD, 5:OCO)");
                DebugLog.info("QQQ", "1\ucc28 \uc2dc\uc7a5\uad6c\ubd84:[" + linkedOrderRecord.text6.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \ud1b5\ud654\ud398\uc5b4:[" + linkedOrderRecord.text7.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \uac70\ub798\uc218\ub7c9:[" + linkedOrderRecord.text8.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \uc8fc\ubb38\ud0c0\uc785:[" + linkedOrderRecord.text9.get() + "] (1:\ub098\ub9ac\uc720\ud0a4, 2:\uc0ac\uc2dc\ub124, 3:\uac38\uafb8\uc0ac\uc2dc\ub124(\uc2a4\ud1b1), 4:\uc2a4\ud1b1\ub9ac\ubc0b, 9:\ud2b8\ub808\uc77c)");
                DebugLog.info("QQQ", "1\ucc28 \ub9e4\ub9e4\uad6c\ubd84:[" + linkedOrderRecord.text10.get() + "] (1:\ub9e4\uc218, 2:\ub9e4\ub3c4)");
                DebugLog.info("QQQ", "1\ucc28 \uc2e0\uaddc\uacb0\uc81c:[" + linkedOrderRecord.text11.get() + "] (1:\uc2e0\uaddc, 2:\uacb0\uc81c, 3:FIFO)");
                DebugLog.info("QQQ", "1\ucc28 \uac00    \uaca9:[" + linkedOrderRecord.text12.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \uc720\ud6a8\uae30\uac04:[" + linkedOrderRecord.text13.get() + "] (1:DAY, 2:WEEK, 3:GTC, 6:GTD)");
                DebugLog.info("QQQ", "1\ucc28 \uc870\uc815\uac00\uaca9:[" + linkedOrderRecord.text17.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \uc5ed\uc9c0\uc815\uac00:[" + linkedOrderRecord.text18.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \uc720\ud6a8\uae30\uac04:[" + linkedOrderRecord.text21.get() + "]");
                DebugLog.info("QQQ", "1\ucc28 \uc720\ud6a8\uae30\uac04:[" + linkedOrderRecord.text22.get() + "]");
                DebugLog.info("QQQ", "----------------------------------------------------------");
                DebugLog.info("QQQ", "2\ucc28 \uacc4\uc88c\ubc88\ud638:[" + linkedOrderRecord.text23.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \uc8fc\ubb38\ubc29\ubc95:[" + linkedOrderRecord.text25.get() + "] (1:\ud1b5\uc0c1, 2:\uc2a4\ud2b8\ub9ac\ubc0d, 3:OCO, 4:IFD, 5:OCO)");
                DebugLog.info("QQQ", "2\ucc28 \uc2dc\uc7a5\uad6c\ubd84:[" + linkedOrderRecord.text26.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \ud1b5\ud654\ud398\uc5b4:[" + linkedOrderRecord.textA.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \uac70\ub798\uc218\ub7c9:[" + linkedOrderRecord.textB.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \uc8fc\ubb38\ud0c0\uc785:[" + linkedOrderRecord.textC.get() + "] (1:\ub098\ub9ac\uc720\ud0a4, 2:\uc0ac\uc2dc\ub124, 3:\uac38\uafb8\uc0ac\uc2dc\ub124(\uc2a4\ud1b1), 4:\uc2a4\ud1b1\ub9ac\ubc0b, 9:\ud2b8\ub808\uc77c)");
                DebugLog.info("QQQ", "2\ucc28 \ub9e4\ub9e4\uad6c\ubd84:[" + linkedOrderRecord.textD.get() + "] (1:\ub9e4\uc218, 2:\ub9e4\ub3c4)");
                DebugLog.info("QQQ", "2\ucc28 \uc2e0\uaddc\uacb0\uc81c:[" + linkedOrderRecord.textE.get() + "] (1:\uc2e0\uaddc, 2:\uacb0\uc81c, 3:FIFO)");
                DebugLog.info("QQQ", "2\ucc28 \uac00    \uaca9:[" + linkedOrderRecord.textF.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \uc720\ud6a8\uae30\uac04:[" + linkedOrderRecord.textG.get() + "] (1:DAY, 2:WEEK, 3:GTC, 6:GTD)");
                DebugLog.info("QQQ", "2\ucc28 \uc870\uc815\uac00\uaca9:[" + linkedOrderRecord.textK.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \uc5ed\uc9c0\uc815\uac00:[" + linkedOrderRecord.textL.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \uc720\ud6a8\uae30\uac04:[" + linkedOrderRecord.textO.get() + "]");
                DebugLog.info("QQQ", "2\ucc28 \uc720\ud6a8\uae30\uac04:[" + linkedOrderRecord.textP.get() + "]");
                DebugLog.info("QQQ", "===================================================");
            }
            // Encrypted; header only on failure.
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, linkedOrderRecord), listener);
        }

        // 8073
        public static void sendSettlementOrder(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String strFengzu, String contract_Code, String number, String transaction_Type, String dealType, String mPrice, String expiryType, String otdString, String htbString, String isMarker_Order, String otsString, String transaction_Type_2, String mPrice_2, String number_2, String expiryType_2, ArrayList<String> positionIds) {
            // Same construction as 8176 sendOrderEntryDetail under transaction 8073:
            // SettlementOrderRecord, label translation, price table, expiry and GTD rules, then
            // the record followed by one entry per position id.
            String isMarket_Order_ = transaction_Type;
            String newClose_ = mPrice;
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Transaction 8073.
            Packet packet = requestBuilder.createHeader(8073, (byte) 2, 1, "100");

            SettlementOrderRecord settlementOrderRecord = new SettlementOrderRecord();

            // Login id from the activity.
            settlementOrderRecord.header.text2.set(activity.getLoginId());
            settlementOrderRecord.header.text3.set(activity.getIpAddress());
            settlementOrderRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            settlementOrderRecord.header.text5.set(activity.loginType);
            settlementOrderRecord.header.text6.set(activity.operationId);
            settlementOrderRecord.header.text7.set(socketClient.sessionId);

            settlementOrderRecord.text3.set(activity.accountNo);

            settlementOrderRecord.text5.set(strFengzu);
            settlementOrderRecord.text6.set(activity.loginType);
            settlementOrderRecord.text7.set(contract_Code);

            // Trading unit times lots; 0 on failure.
            int nApply = 0;
            try {
                EventData eventData = EventData.findEventByCurNo(socketClient.getContext(), contract_Code);
                nApply = Integer.parseInt(eventData.getTradingUnit()) * Integer.parseInt(number);
            } catch (Exception e) {
            }
            settlementOrderRecord.text8.set(String.valueOf(nApply));

            // Always overwritten.
            String expiryType_ = "3";
            // Type fixed "2" for strFengzu "2" and "3".
            if (strFengzu.equals("3") || strFengzu.equals("2")) {
                settlementOrderRecord.text9.set("2");
            } else if (strFengzu.equals("1")) {
                // Label mapping for strFengzu "1".
                if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[0])) {
                    isMarket_Order_ = "1";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[1])) {
                    isMarket_Order_ = "2";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[2]) || transaction_Type.equals(socketClient.getContext().getResources().getString(R.string.stop))) {
                    isMarket_Order_ = "3";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[3])) {
                    isMarket_Order_ = "4";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[4])) {
                    isMarket_Order_ = "9";
                }

                settlementOrderRecord.text9.set(isMarket_Order_);
            }

            // Side derived without changing dealType.
            String isMarket_Order_2 = dealType.equals("false") ? "1" : "2";

            settlementOrderRecord.text10.set(isMarket_Order_2);

            // arrNewClose mapping.
            if (mPrice.equals(socketClient.getContext().getResources().getStringArray(R.array.arrNewClose)[0])) {
                newClose_ = "1";
            } else if (mPrice.equals(socketClient.getContext().getResources().getStringArray(R.array.arrNewClose)[1])) {
                newClose_ = "2";
            } else if (mPrice.equals(socketClient.getContext().getResources().getStringArray(R.array.arrNewClose)[2])) {
                newClose_ = "3";
            }

            settlementOrderRecord.text11.set(newClose_);

            // Same price table as 8176.
            String str_transaction_Type, str_mPrice;

            // 가격설정
            if (strFengzu.equals("1") && isMarket_Order_.equals("1")) {
                str_transaction_Type = "";
                str_mPrice = "";
            } else if (strFengzu.equals("1") && isMarket_Order_.equals("2")) {
                str_transaction_Type = expiryType;
                str_mPrice = "";
            } else if (strFengzu.equals("1") && isMarket_Order_.equals("3")) {
                str_transaction_Type = "";
                str_mPrice = expiryType;
            } else if (strFengzu.equals("1") && isMarket_Order_.equals("4")) {
                str_transaction_Type = otsString;
                str_mPrice = isMarker_Order;
            } else if (strFengzu.equals("1") && isMarket_Order_.equals("9")) {
                str_transaction_Type = "";
                str_mPrice = expiryType;
            } else if (strFengzu.equals("3")) {
                str_transaction_Type = otsString;
                str_mPrice = isMarker_Order;
            } else if (strFengzu.equals("2")) {
                str_transaction_Type = expiryType;
                str_mPrice = "";
            } else {
                str_transaction_Type = "0";
                str_mPrice = "0";
            }

            // Both always written.
            settlementOrderRecord.text12.set(str_transaction_Type);
            settlementOrderRecord.text18.set(str_mPrice);

            // 유효기간
            if (strFengzu.equals("3") || strFengzu.equals("1")) {
                // Expiry mapping.
                if (otdString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[0])) {
                    expiryType_ = "1";
                } else if (otdString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[1])) {
                    expiryType_ = "2";
                } else if (otdString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[2])) {
                    expiryType_ = "3";
                } else if (otdString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                    expiryType_ = "6";
                } else {
                    // Raw label passes through.
                    expiryType_ = otdString;
                }
                // Type "1" forces "1".
                if (strFengzu.equals("1") && isMarket_Order_.equals("1")) {
                    expiryType_ = "1";
                }

                settlementOrderRecord.text13.set(expiryType_);

            } else if (strFengzu.equals("2")) {
                // "7" for strFengzu "2".
                expiryType_ = "7";
                settlementOrderRecord.text13.set("7");
            } else {
                // text13 unset; otdString kept.
                expiryType_ = otdString;
            }

            // 트레일의 경우
            if (strFengzu.equals("1") && isMarket_Order_.equals("9")) {
                // Trail value for type "9".
                settlementOrderRecord.text17.set(htbString);
            }

            // GTD
            if (expiryType_.equals("6")) {
                // GTD from transaction_Type_2 and mPrice_2.
                settlementOrderRecord.text20.set(transaction_Type_2.replace("/", ""));
                settlementOrderRecord.text21.set(mPrice_2.replace(":", ""));
            }

            // number_2 for strFengzu "2".
            if (strFengzu.equals("2")) {
                settlementOrderRecord.text22.set(number_2);
            }

            // 포지션 목록은 레코드 뒤에 붙임
            if (positionIds != null && positionIds.size() > 0) {

                // Count before serialising.
                settlementOrderRecord.text23.set(String.valueOf(positionIds.size()));

                ArrayList<SettlementOrderRecord.Entry> detailList = new ArrayList<>();
                // Record size plus entry sizes.
                int nByteSize = settlementOrderRecord.size();

                for (String positionId : positionIds) {
                    SettlementOrderRecord.Entry detail = new SettlementOrderRecord.Entry();
                    detail.text1.set(positionId);
                    detailList.add(detail);
                    nByteSize += detail.size();
                }

                byte[] encoding = new byte[nByteSize];
                // Record then entries.
                System.arraycopy(settlementOrderRecord.toBytes(), 0, encoding, 0, settlementOrderRecord.size());
                int offset = 0 + settlementOrderRecord.size();
                for (SettlementOrderRecord.Entry detail : detailList) {
                    System.arraycopy(detail.toBytes(), 0, encoding, offset, detail.size());
                    offset += detail.size();
                }

                // Encrypted.
                byte[] bytes = requestBuilder.buildPacketWithBytes(true, packet, encoding);
                socketClient.sendData(bytes, listener);

            } else {

                // Blank count and one empty entry.
                settlementOrderRecord.text23.set("");
                SettlementOrderRecord.Entry detail = new SettlementOrderRecord.Entry();

                // Record plus one entry.
                byte[] encoding = new byte[settlementOrderRecord.size() + detail.size()];
                System.arraycopy(settlementOrderRecord.toBytes(), 0, encoding, 0, settlementOrderRecord.size());
                System.arraycopy(detail.toBytes(), 0, encoding, settlementOrderRecord.size(), detail.size());

                byte[] bytes = requestBuilder.buildPacketWithBytes(true, packet, encoding);
                socketClient.sendData(bytes, listener);
            }
            // Dump after sending.
            if (INFORMATION.fragmentVisible) {
                DebugLog.info("QQQ", "[8073]TEST==============================================");
                DebugLog.info("QQQ", "\uc720\uc800\uc544\ub4a4:[" + settlementOrderRecord.header.text2.get() + "]");
                DebugLog.info("QQQ", "\uacf5\uc778\uc544\ud4cc:[" + settlementOrderRecord.header.text3.get() + "]");
                DebugLog.info("QQQ", "\uc0ac\uc124\uc544\ud4cc:[" + settlementOrderRecord.header.text4.get() + "]");
                DebugLog.info("QQQ", "\uc2dc\uc7a5\uad6c\ubd84:[" + settlementOrderRecord.header.text5.get() + "]");
                DebugLog.info("QQQ", "\uc870 \uc791 \uc790:[" + settlementOrderRecord.header.text6.get() + "]");
                DebugLog.info("QQQ", "\uc138\uc158\uc544\ub4a4:[" + settlementOrderRecord.header.text7.get() + "]");
                DebugLog.info("QQQ", "\uacc4\uc88c\ubc88\ud638:[" + settlementOrderRecord.text3.get() + "]");
                DebugLog.info("QQQ", "\uc8fc\ubb38\ubc29\ubc95:[" + settlementOrderRecord.text5.get() + "] (1:\ud1b5\uc0c1, 2:\uc2a4\ud2b8\ub9ac\ubc0d, 3:OCO, 4:IFD, 5:OCO)");
                DebugLog.info("QQQ", "\uc2dc\uc7a5\uad6c\ubd84:[" + settlementOrderRecord.text6.get() + "]");
                DebugLog.info("QQQ", "\ud1b5\ud654\ud398\uc5b4:[" + settlementOrderRecord.text7.get() + "]");
                DebugLog.info("QQQ", "\uac70\ub798\uc218\ub7c9:[" + settlementOrderRecord.text8.get() + "]");
                DebugLog.info("QQQ", "\uc8fc\ubb38\ud0c0\uc785:[" + settlementOrderRecord.text9.get() + "] (1:\ub098\ub9ac\uc720\ud0a4, 2:\uc0ac\uc2dc\ub124, 3:\uac38\uafb8\uc0ac\uc2dc\ub124(\uc2a4\ud1b1), 4:\uc2a4\ud1b1\ub9ac\ubc0b, 9:\ud2b8\ub808\uc77c)");
                DebugLog.info("QQQ", "\ub9e4\ub9e4\uad6c\ubd84:[" + settlementOrderRecord.text10.get() + "] (1:\ub9e4\uc218, 2:\ub9e4\ub3c4)");
                DebugLog.info("QQQ", "\uc2e0\uaddc\uacb0\uc81c:[" + settlementOrderRecord.text11.get() + "] (1:\uc2e0\uaddc, 2:\uacb0\uc81c, 3:FIFO)");
                DebugLog.info("QQQ", "\uac00    \uaca9:[" + settlementOrderRecord.text12.get() + "]");
                DebugLog.info("QQQ", "\uc720\ud6a8\uae30\uac04:[" + settlementOrderRecord.text13.get() + "] (1:DAY, 2:WEEK, 3:GTC, 6:GTD)");
                DebugLog.info("QQQ", "\uc870\uc815\uac00\uaca9:[" + settlementOrderRecord.text17.get() + "]");
                DebugLog.info("QQQ", "\uc5ed\uc9c0\uc815\uac00:[" + settlementOrderRecord.text18.get() + "]");
                DebugLog.info("QQQ", "\uc720\ud6a8\uae30\uac04:[" + settlementOrderRecord.text20.get() + "]");
                DebugLog.info("QQQ", "\uc720\ud6a8\uae30\uac04:[" + settlementOrderRecord.text21.get() + "]");
                DebugLog.info("QQQ", "\uc2ac\ub9bd\ud53c\uc9c0:[" + settlementOrderRecord.text22.get() + "]");
                DebugLog.info("QQQ", "\ud3ec\uc9c0\uc158\uc218:[" + settlementOrderRecord.text23.get() + "]");

                for (String positionId : positionIds) {
                    DebugLog.info("QQQ", "\ud3ec\uc9c0\uc158id:[" + positionId + "]");
                }

                DebugLog.info("QQQ", "===================================================");
            }
        }

        // 8074
        public static void sendOrderAmend(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String contract_Code, String ctnNo, String tNo, String mPriceQty, String mPriceScript, String transaction_Type, String mPrice, String mSpeaker, String mSpeaker_2, String otdString, String hbtString, String htbString, String orderkind, String fillkind, String crtDt, String cltLogin, String cltIP, String retMsg_Script, String expireTime, String dateListTitle, String modeDate, String modeTime, String validDate, String validTime, String tradePrice, String dealStDate, String effectDate_script, String extraField1, String extraField2, String extraField3) {
            // Fills a LargeRecord exactly as 8174 sendOrderNewClose does, under transaction 8074.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Transaction 8074.
            Packet packet = requestBuilder.createHeader(8074, (byte) 2, 1, "100");

            LargeRecord orderAmendRecord = new LargeRecord();

            // Login id from SocketClient.info.
            orderAmendRecord.header.text2.set(socketClient.info.getLoginId());
            orderAmendRecord.header.text3.set(activity.getIpAddress());
            orderAmendRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            orderAmendRecord.header.text5.set(activity.loginType);
            orderAmendRecord.header.text6.set(activity.operationId);
            orderAmendRecord.header.text7.set(socketClient.sessionId);

            // text3 and text4 blank.
            orderAmendRecord.text3.set("");
            orderAmendRecord.text4.set("");

            orderAmendRecord.text5.set(contract_Code);
            // Login type in text6.
            orderAmendRecord.text6.set(activity.loginType);
            orderAmendRecord.text7.set(ctnNo);
            orderAmendRecord.text8.set(tNo);
            orderAmendRecord.text9.set(mPriceQty);
            orderAmendRecord.text10.set(mPriceScript);
            orderAmendRecord.text11.set(transaction_Type);
            orderAmendRecord.text12.set(mPrice);
            orderAmendRecord.text13.set(mSpeaker);
            orderAmendRecord.text14.set(mSpeaker_2);
            orderAmendRecord.text15.set(otdString);
            orderAmendRecord.text16.set(hbtString);
            orderAmendRecord.text17.set(htbString);
            orderAmendRecord.text18.set(orderkind);
            orderAmendRecord.text19.set(fillkind);
            orderAmendRecord.text20.set(crtDt);
            orderAmendRecord.text21.set(cltLogin);

            // Login type again in text22.
            orderAmendRecord.text22.set(activity.loginType);
            orderAmendRecord.text23.set(cltIP);
            orderAmendRecord.text24.set(retMsg_Script);
            orderAmendRecord.text25.set(expireTime);
            orderAmendRecord.text26.set(dateListTitle);
            // modeDate and modeTime in text1 and text2.
            orderAmendRecord.text1.set(modeDate);
            orderAmendRecord.text2.set(modeTime);
            orderAmendRecord.text27.set(validDate);
            orderAmendRecord.text28.set(validTime);
            orderAmendRecord.text29.set(tradePrice);
            orderAmendRecord.text30.set(dealStDate);
            orderAmendRecord.text31.set(effectDate_script);
            orderAmendRecord.text32.set(extraField1);
            orderAmendRecord.text33.set(extraField2);
            orderAmendRecord.text34.set(extraField3);

            // Encrypted.
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, orderAmendRecord), listener);
        }

        // 8076
        public static void sendPositionQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, ArrayList<String> ids) {
            // Record plus one entry per id with the count in text4; no ids sends a blank count and
            // one empty entry. Header login type and operation id come from SocketClient.info, the
            // IP from the activity.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8076, (byte) 2, 1, "100");

            PositionQueryRecord positionQueryRecord = new PositionQueryRecord();

            positionQueryRecord.header.text2.set(socketClient.info.getLoginId());
            positionQueryRecord.header.text3.set(activity.getIpAddress());
            positionQueryRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            // Login type from SocketClient.info.
            positionQueryRecord.header.text5.set(socketClient.info.loginType);
            positionQueryRecord.header.text6.set(socketClient.info.operationId);
            positionQueryRecord.header.text7.set(socketClient.sessionId);

            // text3 blank.
            positionQueryRecord.text3.set("");

            // Null and empty take the padding branch.
            if (ids != null && ids.size() > 0) {
                // Count before serialising.
                positionQueryRecord.text4.set(String.valueOf(ids.size()));

                ArrayList<PositionQueryRecord.Entry> detailList = new ArrayList<>();
                // Record size plus entry sizes.
                int nByteSize = positionQueryRecord.size();

                for (String id : ids) {
                    PositionQueryRecord.Entry detail = new PositionQueryRecord.Entry();
                    detail.text1.set(id);
                    detailList.add(detail);
                    nByteSize += detail.size();
                }

                // One allocation.
                byte[] encoding = new byte[nByteSize];
                System.arraycopy(positionQueryRecord.toBytes(), 0, encoding, 0, positionQueryRecord.size());
                int offset = 0 + positionQueryRecord.size();
                for (PositionQueryRecord.Entry detail : detailList) {
                    System.arraycopy(detail.toBytes(), 0, encoding, offset, detail.size());
                    offset += detail.size();
                }

                // Encrypted.
                socketClient.sendData(requestBuilder.buildPacketWithBytes(true, packet, encoding), listener);
                // Logged only on the non-empty branch.
                DebugLog.debug("PKT", "RQUEST 8076 DATA");
            } else {
                // Blank count.
                positionQueryRecord.text4.set("");
                PositionQueryRecord.Entry detail = new PositionQueryRecord.Entry();

                // Record plus one empty entry.
                byte[] encoding = new byte[positionQueryRecord.size() + detail.size()];
                System.arraycopy(positionQueryRecord.toBytes(), 0, encoding, 0, positionQueryRecord.size());
                System.arraycopy(detail.toBytes(), 0, encoding, positionQueryRecord.size(), detail.size());

                socketClient.sendData(requestBuilder.buildPacketWithBytes(true, packet, encoding), listener);
            }
        }

        // 8077
        public static void sendAccountStatusQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity) {
            // Session header plus a blank text3.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8077, (byte) 2, 1, "100");

            AccountStatusRecord accountStatusRecord = new AccountStatusRecord();

            accountStatusRecord.header.text2.set(socketClient.info.getLoginId());
            accountStatusRecord.header.text3.set(activity.getIpAddress());
            accountStatusRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            accountStatusRecord.header.text5.set(activity.loginType);
            accountStatusRecord.header.text6.set(activity.operationId);
            accountStatusRecord.header.text7.set(socketClient.sessionId);

            // text3 blank.
            accountStatusRecord.text3.set("");

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, accountStatusRecord), listener);
        }

        // 8078
        public static void sendAccountSummaryQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity) {
            // Same shape as 8077 with AccountSummaryRecord.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8078, (byte) 2, 1, "100");

            AccountSummaryRecord accountSummaryRecord = new AccountSummaryRecord();

            accountSummaryRecord.header.text2.set(socketClient.info.getLoginId());
            accountSummaryRecord.header.text3.set(activity.getIpAddress());
            accountSummaryRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            accountSummaryRecord.header.text5.set(activity.loginType);
            accountSummaryRecord.header.text6.set(activity.operationId);
            accountSummaryRecord.header.text7.set(socketClient.sessionId);

            // text3 blank.
            accountSummaryRecord.text3.set("");

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, accountSummaryRecord), listener);
        }

        // 8100
        public static void sendMarketInfoQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity) {
            // Session header plus the login type in text3.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8100, (byte) 2, 1, "100");

            MarketInfoRecord marketInfoRecord = new MarketInfoRecord();

            marketInfoRecord.header.text2.set(socketClient.info.getLoginId());
            marketInfoRecord.header.text3.set(activity.getIpAddress());
            marketInfoRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            marketInfoRecord.header.text5.set(activity.loginType);
            marketInfoRecord.header.text6.set(activity.operationId);
            marketInfoRecord.header.text7.set(socketClient.sessionId);

            // Login type as the request field.
            marketInfoRecord.text3.set(activity.loginType);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, marketInfoRecord), listener);
        }

        // 8101
        public static void sendSettingsSave(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String setting1, String setting2, String setting3, String setting4, String setting5, String setting6, String setting7, String setting8, String setting9, String setting10, String setting11, String setting12, String setting13, String setting14, String setting15, String setting16, String setting17, String setting18, String setting19, String setting20, String setting21, String setting22, String setting23, String setting24, String setting25, String setting26, String setting27, String setting28, String setting29, String setting30, String setting31, String setting32, String setting33) {
            // Thirty-three settings, each trimmed, fill bulkPayload, bulkExtra and code01 to
            // code31 in argument order.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // The header, and its serial number, are created before the trims below; a null
            // setting throws NullPointerException at trim after the serial has been consumed.
            Packet packet = requestBuilder.createHeader(8101, (byte) 2, 1, "100");

            ExtendedBulkRecord settingsSaveRecord = new ExtendedBulkRecord();

            settingsSaveRecord.header.text2.set(socketClient.info.getLoginId());
            settingsSaveRecord.header.text3.set(activity.getIpAddress());
            settingsSaveRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            settingsSaveRecord.header.text5.set(activity.loginType);
            settingsSaveRecord.header.text6.set(activity.operationId);
            settingsSaveRecord.header.text7.set(socketClient.sessionId);

            // Leading and trailing whitespace is removed from every value.
            settingsSaveRecord.bulkPayload.set(setting1.trim());
            settingsSaveRecord.bulkExtra.set(setting2.trim());
            // code01 to code31 follow setting3 to setting33.
            settingsSaveRecord.code01.set(setting3.trim());
            settingsSaveRecord.code02.set(setting4.trim());
            settingsSaveRecord.code03.set(setting5.trim());
            settingsSaveRecord.code04.set(setting6.trim());
            settingsSaveRecord.code05.set(setting7.trim());
            settingsSaveRecord.code06.set(setting8.trim());
            settingsSaveRecord.code07.set(setting9.trim());
            settingsSaveRecord.code08.set(setting10.trim());
            settingsSaveRecord.code09.set(setting11.trim());
            settingsSaveRecord.code10.set(setting12.trim());
            settingsSaveRecord.code11.set(setting13.trim());
            settingsSaveRecord.code12.set(setting14.trim());
            settingsSaveRecord.code13.set(setting15.trim());
            settingsSaveRecord.code14.set(setting16.trim());
            settingsSaveRecord.code15.set(setting17.trim());
            settingsSaveRecord.code16.set(setting18.trim());
            settingsSaveRecord.code17.set(setting19.trim());
            settingsSaveRecord.code18.set(setting20.trim());
            settingsSaveRecord.code19.set(setting21.trim());
            settingsSaveRecord.code20.set(setting22.trim());
            settingsSaveRecord.code21.set(setting23.trim());
            settingsSaveRecord.code22.set(setting24.trim());
            settingsSaveRecord.code23.set(setting25.trim());
            settingsSaveRecord.code24.set(setting26.trim());
            settingsSaveRecord.code25.set(setting27.trim());
            settingsSaveRecord.code26.set(setting28.trim());
            settingsSaveRecord.code27.set(setting29.trim());
            settingsSaveRecord.code28.set(setting30.trim());
            settingsSaveRecord.code29.set(setting31.trim());
            settingsSaveRecord.code30.set(setting32.trim());
            settingsSaveRecord.code31.set(setting33.trim());

            // Encrypted.
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, settingsSaveRecord), listener);
        }

        // 8102
        public static void sendSettingsQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity) {
            // Session header plus login type in text3.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8102, (byte) 2, 1, "100");

            SettingsQueryRecord settingsQueryRecord = new SettingsQueryRecord();

            settingsQueryRecord.header.text2.set(socketClient.info.getLoginId());
            settingsQueryRecord.header.text3.set(activity.getIpAddress());
            settingsQueryRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            settingsQueryRecord.header.text5.set(activity.loginType);
            settingsQueryRecord.header.text6.set(activity.operationId);
            settingsQueryRecord.header.text7.set(socketClient.sessionId);

            // Login type as the request field.
            settingsQueryRecord.text3.set(activity.loginType);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, settingsQueryRecord), listener);
        }

        // 8103
        public static void sendAlertRegister(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String code, String value, String condition, String option, String note) {
            // code, value, condition, option and note go in text1 and text3 to text6 around the
            // login type in text2; text7 is blank.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8103, (byte) 2, 1, "100");

            FixedRecordU0 alertRegisterRecord = new FixedRecordU0();

            alertRegisterRecord.valueBlock.text2.set(socketClient.info.getLoginId());
            alertRegisterRecord.valueBlock.text3.set(activity.getIpAddress());
            alertRegisterRecord.valueBlock.text4.set(SocketClient.NetworkUtil.getLocalIp());
            alertRegisterRecord.valueBlock.text5.set(activity.loginType);
            alertRegisterRecord.valueBlock.text6.set(activity.operationId);
            alertRegisterRecord.valueBlock.text7.set(socketClient.sessionId);

            // code in text1.
            alertRegisterRecord.text1.set(code);
            // Login type in text2.
            alertRegisterRecord.text2.set(activity.loginType);
            alertRegisterRecord.text3.set(value);
            alertRegisterRecord.text4.set(condition);
            alertRegisterRecord.text5.set(option);
            alertRegisterRecord.text6.set(note);
            // text7 blank.
            alertRegisterRecord.text7.set("");

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, alertRegisterRecord), listener);
        }

        // 8104
        public static void sendAlertQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String code) {
            // code and login type; text3 to text7 blank.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8104, (byte) 2, 1, "100");

            FixedRecordV0 alertQueryRecord = new FixedRecordV0();

            alertQueryRecord.valueBlock.text2.set(socketClient.info.getLoginId());
            alertQueryRecord.valueBlock.text3.set(activity.getIpAddress());
            alertQueryRecord.valueBlock.text4.set(SocketClient.NetworkUtil.getLocalIp());
            alertQueryRecord.valueBlock.text5.set(activity.loginType);
            alertQueryRecord.valueBlock.text6.set(activity.operationId);
            alertQueryRecord.valueBlock.text7.set(socketClient.sessionId);

            // code in text1.
            alertQueryRecord.text1.set(code);
            alertQueryRecord.text2.set(activity.loginType);
            // Blank fields set explicitly.
            alertQueryRecord.text3.set("");
            alertQueryRecord.text4.set("");
            alertQueryRecord.text5.set("");
            alertQueryRecord.text6.set("");
            alertQueryRecord.text7.set("");

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, alertQueryRecord), listener);
        }

        // 8105
        public static void sendRateAlertQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String code) {
            // Rate alert query with fixed "03" in text4 and the code in text5.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8105, (byte) 2, 1, "100");

            RateAlertQueryRecord rateAlertQueryRecord = new RateAlertQueryRecord();

            rateAlertQueryRecord.header.text2.set(socketClient.info.getLoginId());
            rateAlertQueryRecord.header.text3.set(activity.getIpAddress());
            rateAlertQueryRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            rateAlertQueryRecord.header.text5.set(activity.loginType);
            rateAlertQueryRecord.header.text6.set(activity.operationId);
            rateAlertQueryRecord.header.text7.set(socketClient.sessionId);

            rateAlertQueryRecord.text3.set(activity.loginType);
            // "03" for the rate alert pair.
            rateAlertQueryRecord.text4.set("03");
            rateAlertQueryRecord.text5.set(code);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, rateAlertQueryRecord), listener);
        }

        // 8106
        public static void sendRateAlertUpdate(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String code, String value) {
            // Same as 8105 plus the value in text6.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8106, (byte) 2, 1, "100");

            RateAlertUpdateRecord rateAlertUpdateRecord = new RateAlertUpdateRecord();

            rateAlertUpdateRecord.header.text2.set(socketClient.info.getLoginId());
            rateAlertUpdateRecord.header.text3.set(activity.getIpAddress());
            rateAlertUpdateRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            rateAlertUpdateRecord.header.text5.set(activity.loginType);
            rateAlertUpdateRecord.header.text6.set(activity.operationId);
            rateAlertUpdateRecord.header.text7.set(socketClient.sessionId);

            rateAlertUpdateRecord.text3.set(activity.loginType);
            // Fixed "03".
            rateAlertUpdateRecord.text4.set("03");
            rateAlertUpdateRecord.text5.set(code);
            // Value in text6.
            rateAlertUpdateRecord.text6.set(value);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, rateAlertUpdateRecord), listener);
        }

        // 8107
        public static void sendPriceAlertQuery(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String code) {
            // Price alert query with fixed "05" in text4.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8107, (byte) 2, 1, "100");

            PriceAlertQueryRecord priceAlertQueryRecord = new PriceAlertQueryRecord();

            priceAlertQueryRecord.header.text2.set(socketClient.info.getLoginId());
            priceAlertQueryRecord.header.text3.set(activity.getIpAddress());
            priceAlertQueryRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            priceAlertQueryRecord.header.text5.set(activity.loginType);
            priceAlertQueryRecord.header.text6.set(activity.operationId);
            priceAlertQueryRecord.header.text7.set(socketClient.sessionId);

            priceAlertQueryRecord.text3.set(activity.loginType);
            // "05" for the price alert pair.
            priceAlertQueryRecord.text4.set("05");
            priceAlertQueryRecord.text5.set(code);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, priceAlertQueryRecord), listener);
        }

        // 8108
        public static void sendPriceAlertUpdate(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String code, String value) {
            // Same as 8107 plus the value in text6.
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            Packet packet = requestBuilder.createHeader(8108, (byte) 2, 1, "100");

            PriceAlertUpdateRecord priceAlertUpdateRecord = new PriceAlertUpdateRecord();

            priceAlertUpdateRecord.header.text2.set(socketClient.info.getLoginId());
            priceAlertUpdateRecord.header.text3.set(activity.getIpAddress());
            priceAlertUpdateRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            priceAlertUpdateRecord.header.text5.set(activity.loginType);
            priceAlertUpdateRecord.header.text6.set(activity.operationId);
            priceAlertUpdateRecord.header.text7.set(socketClient.sessionId);

            priceAlertUpdateRecord.text3.set(activity.loginType);
            // Fixed "05".
            priceAlertUpdateRecord.text4.set("05");
            priceAlertUpdateRecord.text5.set(code);
            priceAlertUpdateRecord.text6.set(value);

            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, priceAlertUpdateRecord), listener);
        }

        // 8171
        public static void sendOrderPlacement(boolean isDefaultMessages, ResponseCallback listener, INFORMATION activity, String fengzu_Account, String contract_Code, String number, String transaction_Type, String dealType, String mPrice, String expiryType, String OTDString, String HBTString, String isMarket_Order, String OTSString, String MPrice_2, String number_2, String expiryType_2) {
            // Identical in construction to 8071 sendOrderSecondQuery apart from transaction 8171
            // and the log banner.
            String strTransaction_Type = transaction_Type;
            String newClose_ = mPrice;
            SocketClient socketClient = SocketClient.getInstance();
            RequestBuilder requestBuilder = RequestBuilder.getInstance();

            // Transaction 8171.
            Packet packet = requestBuilder.createHeader(8171, (byte) 2, 1, "100");

            // ShortRecord.
            ShortRecord orderPlacementRecord = new ShortRecord();

            // Login id from the activity.
            orderPlacementRecord.header.text2.set(activity.getLoginId());
            orderPlacementRecord.header.text3.set(activity.getIpAddress());
            orderPlacementRecord.header.text4.set(SocketClient.NetworkUtil.getLocalIp());
            orderPlacementRecord.header.text5.set(activity.loginType);
            orderPlacementRecord.header.text6.set(activity.operationId);
            orderPlacementRecord.header.text7.set(socketClient.sessionId);

            orderPlacementRecord.text3.set(activity.accountNo);

            orderPlacementRecord.text5.set(fengzu_Account);
            orderPlacementRecord.text6.set(activity.loginType);
            orderPlacementRecord.text7.set(contract_Code);


            // Trading unit times lots; 0 on failure.
            int nApply = 0;
            try {
                EventData eventData = EventData.findEventByCurNo(socketClient.getContext(), contract_Code);
                nApply = Integer.parseInt(eventData.getTradingUnit()) * Integer.parseInt(number);
            } catch (Exception e) {
            }
            orderPlacementRecord.text8.set(String.valueOf(nApply));

            // Always overwritten.
            String str_expiryType = "3";
            // Type fixed "2" for strFengzu "2" and "3".
            if (fengzu_Account.equals("3") || fengzu_Account.equals("2")) {

                orderPlacementRecord.text9.set("2");

            } else if (fengzu_Account.equals("1")) {

                // Label mapping for strFengzu "1".
                if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[0])) {
                    strTransaction_Type = "1";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[1])) {
                    strTransaction_Type = "2";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[2]) || transaction_Type.equals(socketClient.getContext().getResources().getString(R.string.stop))) {
                    // Stop label also gives "3".
                    strTransaction_Type = "3";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[3])) {
                    strTransaction_Type = "4";
                } else if (transaction_Type.equals(socketClient.getContext().getResources().getStringArray(R.array.arrOrderType)[4])) {
                    strTransaction_Type = "9";
                }

                orderPlacementRecord.text9.set(strTransaction_Type);

            }

            // dealType reassigned.
            if (dealType.equals("false")) {
                dealType = "1";
            } else {
                dealType = "2";
            }

            orderPlacementRecord.text10.set(dealType);


            // arrNewClose mapping.
            if (mPrice.equals(socketClient.getContext().getResources().getStringArray(R.array.arrNewClose)[0])) {
                newClose_ = "1";
            } else if (mPrice.equals(socketClient.getContext().getResources().getStringArray(R.array.arrNewClose)[1])) {
                newClose_ = "2";
            } else if (mPrice.equals(socketClient.getContext().getResources().getStringArray(R.array.arrNewClose)[2])) {
                newClose_ = "3";
            }

            orderPlacementRecord.text11.set(newClose_);


            // Price table.
            String text12;
            String text18;

            // 가격설정
            if (fengzu_Account.equals("1") && strTransaction_Type.equals("1")) {
                text12 = "";
                text18 = "";
            } else if (fengzu_Account.equals("1") && strTransaction_Type.equals("2")) {
                text12 = expiryType;
                text18 = "";
            } else if (fengzu_Account.equals("1") && strTransaction_Type.equals("3")) {
                text12 = "";
                text18 = expiryType;
            } else if (fengzu_Account.equals("1") && strTransaction_Type.equals("4")) {
                text12 = OTSString;
                text18 = isMarket_Order;
            } else if (fengzu_Account.equals("1") && strTransaction_Type.equals("9")) {
                text12 = "";
                text18 = expiryType;
            } else if (fengzu_Account.equals("3")) {
                text12 = OTSString;
                text18 = isMarket_Order;
            } else if (fengzu_Account.equals("2")) {
                text12 = expiryType;
                text18 = "";
            } else {
                text12 = "0";
                text18 = "0";
            }


            // Both always written.
            orderPlacementRecord.text12.set(text12);
            orderPlacementRecord.text18.set(text18);

            // 유효기간
            if (fengzu_Account.equals("3") || fengzu_Account.equals("1")) {
                // Expiry mapping.
                if (OTDString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[0])) {
                    str_expiryType = "1";
                } else if (OTDString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[1])) {
                    str_expiryType = "2";
                } else if (OTDString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[2])) {
                    str_expiryType = "3";
                } else if (OTDString.equals(socketClient.getContext().getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                    str_expiryType = "6";
                } else {
                    // Raw label passes through.
                    str_expiryType = OTDString;
                }
                // Type "1" forces "1".
                if (fengzu_Account.equals("1") && strTransaction_Type.equals("1")) {
                    str_expiryType = "1";
                }

                orderPlacementRecord.text13.set(str_expiryType);

            } else if (fengzu_Account.equals("2")) {
                // "7" for strFengzu "2".
                str_expiryType = "7";
                orderPlacementRecord.text13.set("7");
            } else {
                // text13 unset; OTDString kept.
                str_expiryType = OTDString;
            }

            // 트레일의 경우
            if (fengzu_Account.equals("1") && strTransaction_Type.equals("9")) {
                // Trail value for type "9".
                orderPlacementRecord.text17.set(HBTString);
            }

            // MPrice_2 for strFengzu "2".
            if (fengzu_Account.equals("2")) {
                orderPlacementRecord.text20.set(MPrice_2);
            }

            // GTD
            if (str_expiryType.equals("6")) {
                // GTD from number_2 and expiryType_2.
                orderPlacementRecord.text21.set(number_2.replace("/", ""));
                orderPlacementRecord.text22.set(expiryType_2.replace(":", ""));
            }

            // Gated dump before sending.
            if (INFORMATION.fragmentVisible) {
                DebugLog.info("QQQ", "[8171]TEST==============================================");
                DebugLog.info("QQQ", "\uc720\uc800\uc544\ub4a4:[" + orderPlacementRecord.header.text2.get() + "]");
                DebugLog.info("QQQ", "\uacf5\uc778\uc544\ud4cc:[" + orderPlacementRecord.header.text3.get() + "]");
                DebugLog.info("QQQ", "\uc0ac\uc124\uc544\ud4cc:[" + orderPlacementRecord.header.text4.get() + "]");
                DebugLog.info("QQQ", "\uc2dc\uc7a5\uad6c\ubd84:[" + orderPlacementRecord.header.text5.get() + "]");
                DebugLog.info("QQQ", "\uc870 \uc791 \uc790:[" + orderPlacementRecord.header.text6.get() + "]");
                DebugLog.info("QQQ", "\uc138\uc158\uc544\ub4a4:[" + orderPlacementRecord.header.text7.get() + "]");
                DebugLog.info("QQQ", "\uacc4\uc88c\ubc88\ud638:[" + orderPlacementRecord.text3.get() + "]");
                DebugLog.info("QQQ", "\uc8fc\ubb38\ubc29\ubc95:[" + orderPlacementRecord.text5.get() + "] (1:\ud1b5\uc0c1, 2:\uc2a4\ud2b8\ub9ac\ubc0d, 3:OCO, 4:IFD, 5:OCO)");
                DebugLog.info("QQQ", "\uc2dc\uc7a5\uad6c\ubd84:[" + orderPlacementRecord.text6.get() + "]");
                DebugLog.info("QQQ", "\ud1b5\ud654\ud398\uc5b4:[" + orderPlacementRecord.text7.get() + "]");
                DebugLog.info("QQQ", "\uac70\ub798\uc218\ub7c9:[" + orderPlacementRecord.text8.get() + "]");
                DebugLog.info("QQQ", "\uc8fc\ubb38\ud0c0\uc785:[" + orderPlacementRecord.text9.get() + "] (1:\ub098\ub9ac\uc720\ud0a4, 2:\uc0ac\uc2dc\ub124, 3:\uac38\uafb8\uc0ac\uc2dc\ub124(\uc2a4\ud1b1), 4:\uc2a4\ud1b1\ub9ac\ubc0b, 9:\ud2b8\ub808\uc77c)");
                DebugLog.info("QQQ", "\ub9e4\ub9e4\uad6c\ubd84:[" + orderPlacementRecord.text10.get() + "] (1:\ub9e4\uc218, 2:\ub9e4\ub3c4)");
                DebugLog.info("QQQ", "\uc2e0\uaddc\uacb0\uc81c:[" + orderPlacementRecord.text11.get() + "] (1:\uc2e0\uaddc, 2:\uacb0\uc81c, 3:FIFO)");
                DebugLog.info("QQQ", "\uac00    \uaca9:[" + orderPlacementRecord.text12.get() + "]");
                DebugLog.info("QQQ", "\uc720\ud6a8\uae30\uac04:[" + orderPlacementRecord.text13.get() + "] (1:DAY, 2:WEEK, 3:GTC, 6:GTD)");
                DebugLog.info("QQQ", "\uc870\uc815\uac00\uaca9:[" + orderPlacementRecord.text17.get() + "]");
                DebugLog.info("QQQ", "\uc5ed\uc9c0\uc815\uac00:[" + orderPlacementRecord.text18.get() + "]");
                DebugLog.info("QQQ", "\uc2ac\ub9bd\ud53c\uc9c0:[" + orderPlacementRecord.text20.get() + "]");
                DebugLog.info("QQQ", "\uc720\ud6a8\uae30\uac04:[" + orderPlacementRecord.text21.get() + "]");
                DebugLog.info("QQQ", "\uc720\ud6a8\uae30\uac04:[" + orderPlacementRecord.text22.get() + "]");
                DebugLog.info("QQQ", "===================================================");
            }

            // Encrypted; header only on failure.
            socketClient.sendData(requestBuilder.buildPacketWithBody(true, packet, orderPlacementRecord), listener);

        }
    }
}
