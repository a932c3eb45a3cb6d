/*
 * Runs as a background thread that takes each queued Request, reads its transaction code, error
 * code, body length, serial number and reserve text from the route header, and branches on the
 * transaction code. Each branch may parse the payload into a typed record, update shared
 * SocketClient state, send a follow-up request, swap the callback for the client dispatcher's
 * callback, or build a result object. Login runs as a chain across requests: codes 100, 106 and
 * 108 store session fields and request system version info, 199 installs a cipher key and sends a
 * login, and 351 sets ready and paused. Code 301 then reads the ready, sending and reading flags
 * to choose a status and resets them. Afterwards the result goes to the callback through onEvent,
 * onResponse or onNotify, and onPacket is called last.
 */
package app.core;

import app.torvanor.BufferRecord;
import app.torvanor.ChartResult;
import app.torvanor.CodeRecord;
import app.torvanor.DailyChartResult;
import app.torvanor.FixedRecordS;
import app.torvanor.FixedRecordT;
import app.torvanor.FixedRecordV;
import app.torvanor.NoteRecord;
import app.torvanor.NumericRecord2;
import app.torvanor.PayloadFooterRecord;
import app.torvanor.PayloadTrailerRecord;
import app.torvanor.RecordDelta;
import app.torvanor.RecordJ;
import app.torvanor.RecordK;
import app.torvanor.RecordL;
import app.torvanor.ShortRecord2;
import app.torvanor.ShortRecord3;
import app.torvanor.TickChartResult;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.util.Pair;

import app.model.AutoUpdateSettings;
import app.model.EventData;
import app.model.HtmlFormatter;
import app.model.QuoteFormatter;

import app.ui.AppUtils;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.PushUtils;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.BatchUpdateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.BlockingQueue;

import jp.quarotia.nomurafx.INFORMATION;
import jp.quarotia.nomurafx.R;

/**
 * Consumes requests strictly one at a time, so every callback below runs on this thread and never
 * on the UI thread; only dialogs are posted to a Handler. Construction does not start it; the
 * owner must call start().
 */
public class ResponseDispatcher extends Thread {
	/**
	 * The request being handled, replaced on each take; it is package-visible and is not cleared
	 * after dispatch.
	 */
	Request current;
	/**
	 * Filled by other threads; take blocks this thread until an item arrives.
	 */
	private BlockingQueue<Request> queue;
	/**
	 * Its delegate is set to the request's callback when transaction 7432, 7434, 7932 or 7934
	 * returns error code 6; no other path here touches it.
	 */
	DelegatingCallback responder;

	/**
	 * The queue is shared with the producers; this class never adds to it.
	 */
	public ResponseDispatcher(BlockingQueue<Request> queue) {
		this.queue = queue;
		responder = new DelegatingCallback();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		// Only InterruptedException is caught inside the loop. Any other runtime exception, such
		// as a NumberFormatException from a non-digit field, ends run() and with it this thread.
		while(true) {
			try {
				current = queue.take();
				// The header's dataSize field is used as the error code throughout: below 100 the
				// payload is parsed, 100 and above skips parsing.
				int cmd_ = current.route.trCode.get();
				int errorCode = current.route.dataSize.get();
				// Body length; the chart branches treat 0 as no data received and leave result
				// null.
				int bnCode = current.route.getBodyLength();
				String serviceId = current.route.serialNo.get();
				String operation = current.route.reserveText.get().trim();
				// The trimmed serial number must be numeric or parseInt throws; 9999 later selects
				// onNotify instead of onResponse or onEvent.
				int bnCode_ = Integer.parseInt(serviceId.trim());
				// PULL is checked before REAL, so text containing both gives 3. Only type 3
				// changes dispatch (onEvent); types 1 and 2 both end in onResponse.
				int serviceType = operation.contains("PULL") ? 3
						: (operation.contains("REAL") ? 2 : 1);
				ResponseCallback callback = current.responseCallback;  // callback obtained on Request data object.
				byte[]           payload  = current.payload; // response data obtained from Request data object.
				
				// Extra debug output of the raw payload and error code for two transactions; a
				// null payload is logged as the text "null" and never converted.
				if(8301 == cmd_){
					DebugLog.debug("8302 reaultall_toNull:", payload == null ? "null" : new String(payload));
					DebugLog.debug("8302 nErrCode:", String.valueOf(errorCode));
				}
				
				if(8305 == cmd_){
					DebugLog.debug("8305 reaultall_toNull:", payload == null ? "null" : new String(payload));
					DebugLog.debug("8305 nErrCode:", String.valueOf(errorCode));
				}
				
				// set up default callback to handle response.
				SocketClient client = SocketClient.getInstance();
				// Requests sent without a callback get a NoResponseCallback, so the status and
				// dispatch calls below have a target unless a branch replaces it.
				if(callback == null) {
					callback = new NoResponseCallback();
				}

				// Stays null for codes that only redirect the callback or send a follow-up, and is
				// passed as null to the dispatch methods.
				Object result = null; // To store parsed response data

				// An error code of 100 or more skips every parse branch and the onResponse,
				// onEvent and onNotify dispatch; only onPacket at the end still runs.
				if(errorCode >= 100) {
					// Socket Suddenly Disconnect Case
					if(errorCode > 100 && cmd_ == 100 || errorCode > 100 && cmd_ == 106 || errorCode > 100 && cmd_ == 105 || errorCode > 100 && cmd_ == 108)
					{
						// Disconnects only for error codes above 100, so exactly 100 does not, and
						// only for the login transactions 100, 105, 106 and 108. The listener is
						// swapped to a NoResponseCallback before disconnect is called.
						client.setListener(new NoResponseCallback());
						client.disconnect();
					}
				}
				else {
					// parse payload and update result object based on transaction code.
					if(cmd_ == 100) {
						// Every record in this method is read from the payload wrapped in the byte
						// order given by SocketClient.littleEndian, starting at offset 0 unless an
						// offset is given.
						RecordJ          recordJ =  new RecordJ();
						ByteBuffer       li      = ByteBuffer.wrap(payload);
						                 recordJ.setByteBuffer(li.order(SocketClient.littleEndian), 0);
						DebugLog.info("KSM", "=========TR100 RESULT(UserInfo)========");
						DebugLog.info("KSM", "ID : "     +  recordJ.textField1.get());
						DebugLog.info("KSM", "IP : "     +  recordJ.textField2.get());
						DebugLog.info("KSM", "Market : " +  recordJ.textField4.get());
						DebugLog.info("KSM", "Operation ID : " + recordJ.textField5.get());
						DebugLog.info("KSM", "Session ID : " + recordJ.textField6.get());
						DebugLog.info("KSM", "ACC: "  + recordJ.textField7.get());
						DebugLog.info("KSM", "ACC OSE : " + recordJ.textField8.get());
						DebugLog.info("KSM", "ACC OTC : " + recordJ.textField9.get());
						DebugLog.info("KSM", "LDT: " + recordJ.textField13.get());
						DebugLog.info("KSM", "=========TR100 RESULT END==============");
						// Serializes the parsed record back to bytes only to log them as text.
						byte[] rj = recordJ.toBytes();
						DebugLog.info("KSM", new String(rj));

						// Copies the user record into the shared client: public IP, operation ID,
						// session ID and account number, with loginType fixed at "2". These feed
						// later requests that read client.info.
						client.info.publicIp = recordJ.textField2.get();
						client.info.loginType  ="2";
						client.info.operationId  = recordJ.textField5.get();
						client.sessionId = recordJ.textField6.get();
						client.info.accountNo  = recordJ.textField7.get();

						// Continues the login chain with the same callback; the version reply
						// (351) then sets the ready flag used by 301.
						RequestBuilder.OrderRequests.sendSystemVersionInfo(false, callback);
					}
					else if (cmd_ == 102) {
						// Marks the client interrupted and redirects to the dispatcher's callback.
						// Because callback is reassigned, both the status 510 and the later
						// onResponse and onPacket calls go to that callback rather than the
						// request's own.
						client.interrupted = true;
						callback = client.dispatcher.getCallback();
						callback.onStatus(510);
					}
					else if (cmd_ == 105) { // HASH CODE
						// Code 105 carries the hash code and login fields. The hash is stored on
						// the client before the SSO login call, which reads the time, session ID,
						// password and code fields.
						RecordK rk = new RecordK();
						rk.setByteBuffer(ByteBuffer.wrap(payload).order(SocketClient.littleEndian), 0);

						DebugLog.info("KSM", "=========RECEIVE HASH CODE ==============");
						DebugLog.info("KSM", "HASH [****]");
						DebugLog.info("KSM", "TIME [" + rk.textField7.get() + "]");
						DebugLog.info("KSM", "ID   [" + rk.textField1.get() + "]");
						DebugLog.info("KSM", "PW   [****]");
						DebugLog.info("KSM", "CODE [" + rk.textField9.get() + "]");
						DebugLog.info("KSM", "SID  [" + rk.textField11.get() + "]");
						DebugLog.info("KSM", "=========================================");

						String hashCode = rk.textField10.get();
						client.setSession(hashCode);

						String time = rk.textField7.get();
						String id = rk.textField1.get();
						String pw = rk.textField8.get();
						String code = rk.textField9.get();
						String sid = rk.textField11.get();

						// On success the credential login is sent with the ID and password from
						// this record. On failure the client disconnects and status 900 goes to
						// the dispatcher's callback. A BatchUpdateException still sends the
						// credential login after setting requesting.
						SsoLoginClient slc = new SsoLoginClient();
						boolean isSuccess = false;
						try {
							isSuccess = slc.login(time, sid, pw, code, hashCode);
							if(isSuccess){
								RequestBuilder.OrderRequests.sendLoginRequestWithCredentials(false, callback, id, pw);
							}else{
								client.disconnect();
								callback = client.dispatcher.getCallback();
								callback.onStatus(900);
							}
						} catch (BatchUpdateException e) {
							client.requesting = true;
							RequestBuilder.OrderRequests.sendLoginRequestWithCredentials(false, callback, id, pw);
						}
					}
					else if (cmd_ == 106) { // UserInfo
						// Same handling as 100 but from the wider RecordL layout; only fields 2,
						// 5, 6 and 7 are copied into the client, the rest are logged.
						RecordL rl = new RecordL();
						rl.setByteBuffer(ByteBuffer.wrap(payload).order(SocketClient.littleEndian), 0);

						DebugLog.info("KSM", "=========TR106 RESULT(UserInfo)========");
						DebugLog.info("KSM", "szLoginID = "          +  rl.textField1.get());
						DebugLog.info("KSM", "szPublicIP = " +  rl.textField2.get());
						DebugLog.info("KSM", "szPrivateIP = " +  rl.textField3.get());
						DebugLog.info("KSM", "szMarketGb = " +  rl.textField4.get());
						DebugLog.info("KSM", "szOperationID = " +  rl.textField5.get());
						DebugLog.info("KSM", "szSessionID = " +  rl.textField6.get());
						DebugLog.info("KSM", "szAccountNo = " + rl.textField7.get());
						DebugLog.info("KSM", "szOSEType = " + rl.textField8.get());
						DebugLog.info("KSM", "szOTCType = " + rl.textField9.get());
						DebugLog.info("KSM", "szChannel = " + rl.textField10.get());
						DebugLog.info("KSM", "szAlternateUserID = " + rl.textField12.get());
						DebugLog.info("KSM", "szLoginDateTime = " + rl.textField13.get());
						DebugLog.info("KSM", "szOSEFlag = " + rl.textField14.get());
						DebugLog.info("KSM", "szOSEGb = " + rl.textField15.get());
						DebugLog.info("KSM", "szOTCFlag = " + rl.textField16.get());
						DebugLog.info("KSM", "szOTCGb = " + rl.textField17.get());
						DebugLog.info("KSM", "szSex = " + rl.textField18.get());
						DebugLog.info("KSM", "sz365Type1 = " + rl.textField19.get());
						DebugLog.info("KSM", "szLoginPWChgFlag = " + rl.textField20.get());
						DebugLog.info("KSM", "szFirstLoginFlag = " + rl.textField21.get());
						DebugLog.info("KSM", "szOSEAccStatus = " + rl.textField22.get());
						DebugLog.info("KSM", "szOTCAccStatus = " + rl.textField23.get());
						DebugLog.info("KSM", "sz365AccStatus1 = " + rl.textField24.get());
						DebugLog.info("KSM", "sz365Flag2 = " + rl.textField25.get());
						DebugLog.info("KSM", "sz365Gb1 = " + rl.textField26.get());
						DebugLog.info("KSM", "sz365Type2 = " + rl.textField27.get());
						DebugLog.info("KSM", "sz365Flag1 = " + rl.textField28.get());
						DebugLog.info("KSM", "sz365Gb2 = " + rl.textField29.get());
						DebugLog.info("KSM", "sz365AccStatus2 = " + rl.textField30.get());
						DebugLog.info("KSM", "szAlternateUserIDAuth = " + rl.textField31.get());
						DebugLog.info("KSM", "szSsoLoginID = " + rl.textField32.get());
						DebugLog.info("KSM", "=========TR106 RESULT END==============");

						client.info.publicIp = rl.textField2.get();
						client.info.loginType = "2";
						client.info.operationId = rl.textField5.get();
						client.sessionId = rl.textField6.get();
						client.info.accountNo = rl.textField7.get();

						RequestBuilder.OrderRequests.sendSystemVersionInfo(false, callback);
					}
					else if (cmd_ == 108) {
						// A third login-reply layout. Unlike 100 and 106 it leaves operationId
						// empty and takes the account from the accountId field.
						ShortRecord3 sr = new ShortRecord3();
						sr.setByteBuffer(ByteBuffer.wrap(payload).order(SocketClient.littleEndian), 0);

						DebugLog.info("ERRCODE", "szUserId : "           + sr.userId.get());
						DebugLog.info("ERRCODE", "szLoginId : "          + sr.loginId.get());
						DebugLog.info("ERRCODE", "szIpAddress : "        + sr.ipAddress.get());
						DebugLog.info("ERRCODE", "szPIpAddress : "       + sr.privateIpAddress.get());
						DebugLog.info("ERRCODE", "nMarketDivision : "    + sr.marketDivision.get());
						DebugLog.info("ERRCODE", "szSessionId : "        + sr.sessionId.get());
						DebugLog.info("ERRCODE", "accountId : "          + sr.accountId.get());
						DebugLog.info("ERRCODE", "loginDateTime : "      + sr.loginDateTime.get());
						DebugLog.info("ERRCODE", "deadlineFlag : "       + sr.deadlineFlag.get());
						DebugLog.info("ERRCODE", "serverDateTime : "     + sr.serverDateTime.get());

						client.info.publicIp = sr.ipAddress.get();
						client.info.loginType = "2";
						client.info.operationId = "";
						client.sessionId = sr.sessionId.get();
						client.info.accountNo = sr.accountId.get();

						RequestBuilder.OrderRequests.sendSystemVersionInfo(false, callback);
					}
					else if (cmd_ == 199) {
						// Only the first codeRecord.size() bytes are wrapped; any bytes after the
						// record are ignored.
						CodeRecord codeRecord = new CodeRecord();
						codeRecord.setByteBuffer(ByteBuffer.wrap(payload, 0, codeRecord.size()).order(SocketClient.littleEndian), 0);

						String keyCode = codeRecord.codeValue.get();
						AesPrefsCipher aesPrefsCipher = AesPrefsCipher.getInstance();
						// The received code becomes the key of the AesPrefsCipher singleton, so
						// later uses of that cipher depend on this reply arriving first.
						aesPrefsCipher.setKey(keyCode);

						// sending is one of the three flags that must all be true for 301 to
						// report status 400.
						client.sending = true;

						// ID and session user ID are read before resetLoginState, so the login
						// below uses the values held before the reset.
						String id = client.info.getLoginId();
						String session = client.info.getSessionUserId();
						client.info.resetLoginState();

						// Not logged in sends a guest login; otherwise the credential login passes
						// the saved session user ID in the password position.
						if(!client.info.isLoggedIn()) {
							// guest login
							DebugLog.info("KSM", "REQUEST SSO GUEST LOGIN");
							RequestBuilder.OrderRequests.sendLoginRequest(false, callback);
						} else {
							// login
							RequestBuilder.OrderRequests.sendLoginRequestWithCredentials(false, callback, id, session);
						}
					}
					else if (cmd_ == 301) {
						// Code 301 loads the event master (product list). Parsing runs only for
						// error code 0, but the flag-based status choice further down runs for any
						// code below 100.
						DebugLog.warn("KSM", "Event MASTER");

						if(errorCode == 0) {
							ArrayList<EventData> eventDataArrayList = new ArrayList<>();
							// Version text is the 13 bytes starting at offset 5, trimmed.
							String data15 = new String(payload, 5, 13).trim();
							DebugLog.error("KSM", "EventMaster Ver : " + data15);
							// A payload under 100 bytes reports status 800, yet processing
							// continues and the version is still compared.
							if(payload.length < 100) {
								callback.onStatus(800);
							}

							// The current Event Master version and the version being received are different.
							if(EventData.isVersionChanged(client.getContext(), data15)) {
								// Records start after an 18-byte header and are 109 bytes each;
								// for a 236-byte payload the loop reads at offsets 18 and 127. A
								// new buffer is wrapped for each record.
								DebugLog.warn("KSM", "EventMaster Must be Update Process!!!");

								// records follow an 18-byte header, 109 bytes each
								for(int offSet = 18; offSet < payload.length; offSet += 109) {
									FixedRecordV eventRecord = new FixedRecordV();
									ByteBuffer byteBuffer = ByteBuffer.wrap(payload);
									eventRecord.setByteBuffer(byteBuffer.order(SocketClient.littleEndian), offSet);
									byte pcommCode = eventRecord.indexBlock.number1.get();
									String cNo = eventRecord.indexBlock.text1.get();
									String holidayEndDate = eventRecord.indexBlock.text3.get();
									String spreadAutoFlag = eventRecord.indexBlock.text4.get();
									byte digit = eventRecord.indexBlock.number2.get();
									// The digit byte holds an ASCII character: '3' becomes 3. A
									// non-digit byte throws NumberFormatException.
									int n_digit = Integer.parseInt(new Character((char) digit).toString());
									byte cPos = eventRecord.indexBlock.number3.get();
									byte cAdj = eventRecord.indexBlock.number4.get();

									DebugLog.info("KSM", "CurNo : " + cNo);
									DebugLog.info("KSM", "cPip : " + String.valueOf(n_digit));

									String txtChangeRatio = eventRecord.text1.get();
									String txtLiquidationValue = eventRecord.text2.get();
									String txtLiquidationDate = eventRecord.text3.get();
									String txtSwapPoint = eventRecord.text4.get();
									String txtSwapPointDate = eventRecord.text5.get();
									String txtClosePrice = eventRecord.text6.get();
									String txtCloseDate = eventRecord.text7.get();
									String txtTradingUnit = eventRecord.text8.get();

									// set data model
									EventData eventData = new EventData();
									eventData.setVersion(data15);
									eventData.item.setProductCode(pcommCode);
									eventData.item.setCurNo(cNo.trim());
									eventData.item.setIijCurNoCommonCode(holidayEndDate.trim());
									eventData.item.setIijCurNo(spreadAutoFlag.trim());
									eventData.item.setPip(n_digit);
									eventData.item.setMarketCode(cPos);
									eventData.item.setStock(cAdj);
									// Ratio is scaled by 10 to the pip count minus one: ratio
									// "150" with pip 3 gives 150 / 100 = 1.5, stored as "1.5".
									// Liquidation value must also parse as an int.
									eventData.setOfferPricePer(String.valueOf(Integer.parseInt(txtChangeRatio.trim()) / Math.pow(10, (n_digit -1))));
									eventData.setLiquidationValue(Integer.parseInt(txtLiquidationValue.trim()));
									eventData.setLiquidationDate(txtLiquidationDate.trim());
									eventData.setSwapPoint(txtSwapPoint.trim());
									eventData.setSwapPointDate(txtSwapPointDate.trim());
									eventData.setClosePrice(txtClosePrice.trim());
									eventData.setCloseDate(txtCloseDate.trim());
									eventData.setTradingUnit(txtTradingUnit.trim());

									// add list
									eventDataArrayList.add(eventData);
								}

								// reading is set for the status check below and cleared again if
								// no records were parsed.
								client.reading = true;

								if(eventDataArrayList.size() == 0) {
									client.reading = false;
								} else {
									// Events are saved and then reloaded, so the code list
									// compared below comes from the stored set rather than the
									// parsed list.
									EventData.saveEvents(client.getContext(), eventDataArrayList);
									eventDataArrayList.clear();

									// From here the list holds the reloaded events.
									eventDataArrayList = EventData.loadEvents(client.getContext());
									DebugLog.warn("KSM", "EventMaster SIZE = " + String.valueOf(eventDataArrayList.size()));
								}

								// SiseSet
								ArrayList<String> listUpCodes = AutoUpdateSettings.loadInterestCodes(client.getContext());
								// Codes from the saved events, in order; List.equals below is
								// order-sensitive, so the same codes in another order still count
								// as a change.
								ArrayList<String> listDownCodes = new ArrayList<>();
								for(EventData eventData : eventDataArrayList) {
									DebugLog.warn("KSM", "종목:" + eventData.item.getCurNo());
									listDownCodes.add(eventData.item.getCurNo());
								}

								// On any difference the saved interest codes and the event codes
								// are merged without duplicates and saved with the previously
								// stored update time.
								if(!listUpCodes.equals(listDownCodes)) {
									String upDateTime = AutoUpdateSettings.loadUpdateTime(client.getContext());
									ArrayList<String> mergedCodes = AutoUpdateSettings.combineUnique(listUpCodes, listDownCodes);
									ArrayList<AutoUpdateSettings> saveCodes = AutoUpdateSettings.createSettings(client.getContext(), mergedCodes);
									AutoUpdateSettings.saveSettings(client.getContext(), saveCodes, upDateTime);
									DebugLog.warn("KSM", "SiseSet Update!!!!!!!!");
								} else {
									DebugLog.warn("KSM", "SiseSet NONE!!!!!!!!");
								}
							} else {
								// Version unchanged: nothing is parsed or saved. reading is still
								// set so the status check can pass; the pip lookup is only logged.
								DebugLog.warn("KSM", "EventMaster do not Update Process!!!");
								int nPipCheck = EventData.getPipByCurNo(client.getContext(), "USD/JPY");
								DebugLog.warn("KSM", "nPip Test : " + String.valueOf(nPipCheck));
								client.reading = true;
							}
						}

						// Status choice: ready comes from the 351 version check, sending from 199
						// and reading from this branch. All three true gives 400, plus 520 and the
						// background queries when logged in. ready false gives 600, or 620 if 351
						// set paused.
						boolean versionOk = client.ready;
						// The three background queries each get their own BackgroundCallback, so
						// their replies do not reach the request's callback.
						if(versionOk && client.sending && client.reading) {
							callback.onStatus(400);
							if(client.info.isLoggedIn()) {
								callback.onStatus(520);
								RequestBuilder.OrderRequests.sendSettingsQuery(false, new BackgroundCallback(), client.info);
								RequestBuilder.OrderRequests.sendAccountInquiry(new BackgroundCallback());
								RequestBuilder.OrderRequests.sendAccountStatusQuery(false, new BackgroundCallback(), client.info);
								PushUtils.uploadSettings(client.dispatcher.getCallback(), client.getContext());
								client.info.subscribeTopics();
							}
						} else if(!versionOk) {
							// paused is set only by the 351 branch when the version comparison
							// returns 2000.
							if(!client.paused) {
								callback.onStatus(600);
							} else {
								callback.onStatus(620);
							}
						} else if(client.sending && client.reading) {
							callback.onStatus(100);
						}
						DebugLog.info("KSM", "STATUS " + String.valueOf(client.ready) + String.valueOf(client.sending)
								+ String.valueOf(client.reading) + String.valueOf(client.closing));
						// All five flags are cleared after every 301, so each new login sequence
						// must set them again through 199, 351 and 301.
						client.ready = false;
						client.paused = false;
						client.reading = false;
						client.sending = false;
						client.closing = false;
					}
					else if(cmd_ == 504) {
						// Two bytes at offset 230, trimmed. "A" or "9" routes to the dispatcher's
						// callback; anything else sets callback to null, which also skips the
						// onPacket call at the end.
						String canChange = new String(payload, 230, 2).trim();
						if(canChange.equals("A") || canChange.equals("9")) {
							callback = client.dispatcher.getCallback();
						}
						else {
							callback = null;
						}
					}
					else if(cmd_ == 511) {
						// A non-null placeholder result is passed along with the redirect to the
						// dispatcher's callback.
						result = new Object();
						callback = client.dispatcher.getCallback();
					}
					else if(cmd_ == 503) {
						// Nothing is parsed; the reply only goes to the dispatcher's callback
						// instead of the request's.
						callback = client.dispatcher.getCallback();
					}
					else if(cmd_ == 505) {
						// Same redirect as 503, with no parsing.
						callback = client.dispatcher.getCallback();
					}
					else if(cmd_ == 900) {
						// Replies with a heartbeat on the client's socket channel; the dispatch
						// step below is skipped for code 900.
						RequestBuilder.sendHeartbeat(client.getSocketChannel());
					}
					else if(cmd_ == 2807);
					else if(cmd_ == 2814) {
						// The list is assigned to result before filling, so the caller receives
						// whatever rows were added.
						List<QuoteFormatter> result2 = new ArrayList<>();
						result = result2;

						FixedRecordS sr = new FixedRecordS();
						sr.setByteBuffer(ByteBuffer.wrap(payload, 0, sr.size()).order(SocketClient.littleEndian), 0);
						// The row count comes from the header; rows follow the header back to
						// back, each entry.size() bytes, and one entry object is reused.
						int cnt = sr.int1.get();

						FixedRecordS.FixedRecordSEntry entry = new FixedRecordS.FixedRecordSEntry();
						for(int i = 0; i < cnt; i++) {
							int offSet = i * entry.size();
							entry.setByteBuffer(ByteBuffer.wrap(payload).order(SocketClient.littleEndian), (sr.size() + offSet));

							String cNo = entry.indexBlock.text1.get();
							String digit = new Character((char)entry.indexBlock.number2.get()).toString();
							int mDigit = Integer.parseInt(digit);
							long nLast = entry.long28.get();
							long nJust_price = entry.long29.get();

							String tmpLst;
							String tmpJst;

							// rate check, Last
							if((nLast % 1000) == 0) {
								// Rates arrive scaled by 1000. A whole multiple such as 123000 is
								// formatted as "123" without a decimal point; this case is split
								// off because the BigDecimal text would have no "." and indexOf
								// would return -1.
								tmpLst = INFORMATION.formatInt(String.valueOf((int) (nLast / 1000)));
							}
							else {
								// Division by 1000 always ends in a finite decimal, so no rounding
								// mode is needed: 123456 gives "123.456", split into "123" and
								// ".456".
								BigDecimal parseLast = new BigDecimal(Long.valueOf(nLast));
								BigDecimal divisor = new BigDecimal(1000f);
								String str = parseLast.divide(divisor).toString();

								String str1 = str.substring(0, str.indexOf("."));
								String str2 = str.substring(str.indexOf("."), str.length());

								String sum = "";
								// For negative values under 1, such as -500 giving "-0.5", the
								// integer part parses to 0, so a "-" is prefixed to keep the sign
								// next to the formatted "-0" part.
								if(nLast < 0 && Integer.parseInt(str1) == 0) {
									sum = "-";
								}
								tmpLst = sum + INFORMATION.formatInt(str1) + str2;
							}

							// rate check, Just
							if((nJust_price % 1000) == 0) {
								// Same scaling and formatting as the Last value above, applied to
								// the change price.
								tmpJst = INFORMATION.formatInt(String.valueOf((int) (nJust_price / 1000)));
							}
							else {
								BigDecimal parseLast = new BigDecimal(Long.valueOf(nJust_price));
								BigDecimal divisor = new BigDecimal(1000f);
								String str = parseLast.divide(divisor).toString();

								String str1 = str.substring(0, str.indexOf("."));
								String str2 = str.substring(str.indexOf("."), str.length());
								String sum = "";
								if(nJust_price < 0 && Integer.parseInt(str1) == 0) {
									sum = "-";
								}
								tmpJst = sum + INFORMATION.formatInt(str1) + str2;
							}

							// Odd rows get the gray background drawable and even rows 0, giving
							// alternating row shading.
							int nColor = ((i % 2) != 0) ? R.drawable.bg_list_item_gray : 0;
							// The flag icon resource is looked up from the prefix "sise_" plus the
							// product code.
							int nIon = QuoteFormatter.getFlagResourceId(client.getContext(), "sise_", cNo);

							QuoteFormatter grid = new QuoteFormatter(nColor, nIon, cNo, tmpLst, tmpJst);
							result2.add(grid);
						}
					}
					else if(cmd_ == 2809) {
						// Same list handling as 2814, but each row is a full quote built from the
						// NumericRecord2 detail layout.
						List<QuoteFormatter> result2 = new ArrayList<>();
						result = result2;

						NumericRecord2 nr = new NumericRecord2();
						nr.setByteBuffer(ByteBuffer.wrap(payload, 0, nr.size()).order(SocketClient.littleEndian), 0);
						int cnt = nr.count.get();

						NumericRecord2.NumericDetail entry = new NumericRecord2.NumericDetail();
						entry.size();
						for(int i = 0; i < cnt; i++) {
							int offSet = entry.size() * i;
							entry.setByteBuffer(ByteBuffer.wrap(payload).order(SocketClient.littleEndian), nr.size() + offSet);

							// Many fields are read only to walk the record; their values are
							// discarded and only the code, digit, prices, ticks, change and sign
							// are kept.
							entry.header.number1.get();
							String cNo = entry.header.text1.get();
							entry.header.text3.get();
							entry.header.text4.get();
							int mDigit = Integer.parseInt(new Character((char) entry.header.number2.get()).toString());
							entry.header.number3.get();
							entry.header.number4.get();
							entry.totalAmount.get();
							entry.unitCount.get();
							entry.itemCount.get();
							entry.typeFlag.get();
							byte changeSign = entry.levelFlag.get();
							long change = entry.balance.get();
							entry.ratio.get();
							entry.enabledFlag.get();
							entry.maxValue.get();
							entry.minValue.get();
							long openPrice = entry.startValue.get();
							entry.endValue.get();
							entry.stepCount.get();
							long highPrice = entry.limitValue.get();
							entry.offsetValue.get();
							entry.scaleValue.get();
							long lowPrice = entry.baseValue.get();
							entry.rank.get();
							entry.level.get();
							long askPrice = entry.score.get();
							byte askTick = entry.mode.get();
							entry.totalCount.get();
							long bidPrice = entry.sumValue.get();
							byte bidTick = entry.kind.get();
							entry.peakValue.get();
							entry.lowValue.get();
							entry.highValue.get();

							// Prices are scaled by 10 to the digit count and printed with that
							// many decimals: bid 145123 with digit 3 gives "145.123". The buy rate
							// uses the bid price and the sell rate the ask price.
							String buyBestRate = String.format("%." + String.valueOf(mDigit) + "f", bidPrice / Math.pow(10, mDigit));
							String sellBestRate = String.format("%." + String.valueOf(mDigit) + "f", askPrice / Math.pow(10, mDigit));

							int nColor = ((i % 2) != 0) ? R.drawable.bg_list_item_gray : 0;
							int nIon = QuoteFormatter.getFlagResourceId(client.getContext(), "sise_", cNo);

							QuoteFormatter grid = new QuoteFormatter(nColor, nIon, cNo, buyBestRate, bidTick, sellBestRate, askTick, "");
							grid.openRate = String.format("%." + String.valueOf(mDigit) + "f", openPrice / Math.pow(10, mDigit));
							grid.highRate = String.format("%." + String.valueOf(mDigit) + "f", highPrice / Math.pow(10, mDigit));
							grid.lowRate = String.format("%." + String.valueOf(mDigit) + "f", lowPrice / Math.pow(10, mDigit));
							// Only positive changes get a "+"; zero and negative values are
							// printed as is.
							if(change > 0) {
								grid.changeRate = "+" + String.format("%." + String.valueOf(mDigit) + "f", change / Math.pow(10, mDigit));
							} else {
								grid.changeRate = String.format("%." + String.valueOf(mDigit) + "f", change / Math.pow(10, mDigit));
							}

							// The sign byte is compared with ASCII characters: '1' or '2' is red,
							// '4' or '5' blue, anything else black.
							if(changeSign == '1' || changeSign == '2') {
								grid.textColor = Color.RED;
							}
							else if(changeSign == '4' || changeSign == '5') {
								grid.textColor = Color.BLUE;
							}
							else {
								grid.textColor = Color.BLACK;
							}

							result2.add(grid);
							result = result2;
						}
					}
					else if(cmd_ == 2815) {
						// Result is a list of six Long values taken from the record's int fields
						// in order.
						FixedRecordT tr = new FixedRecordT();
						tr.setByteBuffer(ByteBuffer.wrap(payload, 0, tr.size()).order(SocketClient.littleEndian), 0);

						ArrayList<Long> values = new ArrayList<>();
						values.add(Long.valueOf(tr.int1.get()));
						values.add(Long.valueOf(tr.int2.get()));
						values.add(Long.valueOf(tr.int3.get()));
						values.add(Long.valueOf(tr.int4.get()));
						values.add(Long.valueOf(tr.int5.get()));
						// times past midnight arrive as 24xxxx
						if(tr.int6.get() > 240000) {
							// Times past midnight arrive as 24xxxx: 243000 becomes 3000. Exactly
							// 240000 is kept unchanged.
							values.add(Long.valueOf(tr.int6.get() - 240000L));
						} else {
							values.add(Long.valueOf(tr.int6.get()));
						}
						result = values;
					}
					//VERSION CHECK
					else if(cmd_ == 351) {
						// The version check runs only for error code 0; other codes send nothing
						// and change no flags.
						if(errorCode == 0) {
							try {
								RecordDelta rd = new RecordDelta();
								rd.setByteBuffer(ByteBuffer.wrap(payload, 0, rd.size()).order(SocketClient.littleEndian), 0);

								DebugLog.info("KSM", "==========VERSION==========");
								DebugLog.info("KSM", rd.text2.get().trim() + "." + rd.text3.get().trim() + "." + rd.text4.get().trim());
								DebugLog.info("KSM", "Version UpdateTime : " + rd.text5);
								DebugLog.info("KSM", "Version UpdateLink : " + rd.text6);
								DebugLog.info("KSM", "szMessageYn : " + rd.text7);
								DebugLog.info("KSM", "szQuitYn : " + rd.text8);
								DebugLog.info("KSM", "szMessage : " + rd.text9);

								// The installed app's versionName is what the server version is
								// compared against below.
								PackageManager pm = client.getContext().getPackageManager();
								final String versionInfos = pm.getPackageInfo(client.getContext().getPackageName(), 0).versionName;

								StringTokenizer st = new StringTokenizer(versionInfos, ".");
								String[] tokens = new String[3];
								for(int i = 0; st.hasMoreTokens(); i++) {
									tokens[i] = st.nextToken();
								}

								// Server version assembled from three trimmed parts, for example
								// "2", "1", "0" giving "2.1.0".
								final String up = rd.text2.get().trim() + "." + rd.text3.get().trim() + "." + rd.text4.get().trim();
								String down = rd.text6.get().trim();

								String upMessageFlag = rd.text7.get().trim();
								String upQuitFlag = rd.text8.get().trim();

								final String strUpdateSummaryMsg =  rd.text9.get().trim();

								// A final copy lets the posted Runnables pass the current callback
								// to the dialog.
								final ResponseCallback callbackRef = callback;

								// The text6 field, which the inline note calls the update link, is
								// stored on the client through setSessionId.
								client.info.setSessionId(down); // update link

								// Message flag "1" and quit flag "1": disconnect, then post a
								// dialog with the summary message and final argument true.
								if(upMessageFlag.equals("1") && upQuitFlag.equals("1")) {
									final Context builderRef = SocketClient.getInstance().getContext();
									final Handler uiHandlerRef = SocketClient.getInstance().getCallbackHandler();

									client.disconnect();

									// The dialog is posted to the client's callback Handler so it
									// runs on that Handler's thread; with no context or handler
									// nothing is shown.
									if(builderRef != null && uiHandlerRef != null) {
										uiHandlerRef.post(new Runnable() {
											@Override
											public void run() {
												DialogHelper.showLoginResultDialog(builderRef, strUpdateSummaryMsg, "" + up, versionInfos, true, callbackRef).show();
											}
										});
									}
								}
								else if(!upMessageFlag.equals("1") || !upQuitFlag.equals("")) {
									// Empty message flag with quit flag "1": disconnect and show
									// the dialog without a summary message.
									if(upMessageFlag.equals("") && upQuitFlag.equals("1")) {
										final Context builderRefAlt = SocketClient.getInstance().getContext();
										final Handler uiHandlerRefAlt = SocketClient.getInstance().getCallbackHandler();

										client.disconnect();

										if(builderRefAlt != null && uiHandlerRefAlt != null) {
											uiHandlerRefAlt.post(new Runnable() {
												@Override
												public void run() {
													DialogHelper.showLoginResultDialog(builderRefAlt, "", up, versionInfos, true, callbackRef).show();
												}
											});
										}
									}
									else if(client.closing) {
										// While closing, the app version is not compared; ready is
										// set and the logout request is sent.
										client.ready = true;
										RequestBuilder.OrderRequests.sendLogout(false, callback);
									}
									else {
										// 1000 and 2000 both leave ready false, and 2000 also sets
										// paused; any other result sets ready. These flags decide
										// the status 301 reports.
										int comType = AppUtils.compareAppVersion(up, versionInfos);
										if(comType == 1000){
											client.ready = false;
										}else if(comType == 2000){
											client.ready = false;
											client.paused = true;
										}else {
											client.ready = true;
										}

										RequestBuilder.OrderRequests.sendLogout(false, callback);
									}
								}
								else {
									// Reached only with message flag "1" and quit flag empty: no
									// disconnect and no logout request, just a dialog with final
									// argument false.
									final Context builderRefDialog = SocketClient.getInstance().getContext();
									final Handler uiHandlerRefDialog = SocketClient.getInstance().getCallbackHandler();

									if(builderRefDialog != null && uiHandlerRefDialog != null) {
										uiHandlerRefDialog.post(new Runnable() {
											@Override
											public void run() {
												DialogHelper.showLoginResultDialog(builderRefDialog, strUpdateSummaryMsg, up, versionInfos, false, callbackRef).show();
											}
										});
									}
								}

							} catch (PackageManager.NameNotFoundException ex) {
								// A missing package name is only logged; no status is reported and
								// no flags change.
								DebugLog.printStackTrace(ex);
							}

						}
					}
					else if(cmd_ == 7432) {
						// Error code 3 carries a quote in PayloadFooterRecord, code 6 a message
						// code in ShortRecord2; any other code leaves result null and the callback
						// unchanged.
						if (errorCode == 3) {
							PayloadFooterRecord pfRecord = new PayloadFooterRecord();
							pfRecord.setByteBuffer(ByteBuffer.wrap(payload, 0, pfRecord.size()).order(SocketClient.littleEndian), 0);
							String payloadCN = pfRecord.payload.text1.get();
							String payloadDigit = new Character((char) pfRecord.payload.number2.get()).toString();
							int mDigit = Integer.parseInt(payloadDigit);
							pfRecord.footer.number1.get();
							pfRecord.footer.number2.get();
							pfRecord.footer.number3.get();
							long footerAskPrice = pfRecord.footer.number4.get();
							pfRecord.footer.number5.get();
							pfRecord.footer.number6.get();
							pfRecord.footer.number7.get();
							byte footerAskTick = pfRecord.footer.number10.get();
							pfRecord.footer.number13.get();
							pfRecord.footer.number14.get();
							pfRecord.footer.number15.get();
							long footerBidPrice = pfRecord.footer.number16.get();
							pfRecord.footer.number17.get();
							pfRecord.footer.number18.get();
							pfRecord.footer.number19.get();
							byte footerBidTick = pfRecord.footer.number22.get();
							long footerOpen = pfRecord.footer.number25.get();
							pfRecord.footer.number26.get();
							pfRecord.footer.number27.get();
							long footerHigh = pfRecord.footer.number28.get();
							pfRecord.footer.number29.get();
							pfRecord.footer.number30.get();
							long footerLow = pfRecord.footer.number31.get();
							pfRecord.footer.number32.get();
							pfRecord.footer.number33.get();
							pfRecord.footer.number34.get();
							pfRecord.footer.number35.get();
							pfRecord.footer.number36.get();

							// Bid and ask are scaled like the 2809 quotes: 145123 with digit 3
							// gives 145.123, printed with 3 decimals.
							double avgPipPrice = (double) footerBidPrice / Math.pow(10, mDigit);
							double avgPipPrice2 = (double) footerAskPrice / Math.pow(10, mDigit);
							String buyBestRate = String.format("%."+String.valueOf(mDigit)+"f", avgPipPrice);
							String sellBestRate = String.format("%."+String.valueOf(mDigit)+"f", avgPipPrice2);

							int nIon = QuoteFormatter.getFlagResourceId(client.getContext(), "sise_", payloadCN);
							QuoteFormatter grid = new QuoteFormatter(0, nIon, payloadCN, buyBestRate, footerBidTick, sellBestRate, footerAskTick, "");
							grid.openRate = String.format("%."+String.valueOf(mDigit)+"f", footerOpen / Math.pow(10, mDigit));
							grid.highRate = String.format("%."+String.valueOf(mDigit)+"f", footerHigh / Math.pow(10, mDigit));
							grid.lowRate = String.format("%."+String.valueOf(mDigit)+"f", footerLow / Math.pow(10, mDigit));
							callback = client.dispatcher.getCallback();
							result = grid;
						}
						else if (errorCode == 6) {
							// The message code goes to onMessage2 after status 700, and the same
							// callback becomes the responder's delegate.
							DebugLog.info("KSM", "TR7432 MSG : " + new String(payload));
							ShortRecord2 sr2 = new ShortRecord2();
							ByteBuffer byteBuffer = ByteBuffer.wrap(payload, 0, sr2.size());
							sr2.setByteBuffer(byteBuffer.order(SocketClient.littleEndian), 0);

							sr2.number1.get();
							String code = sr2.text1.get();
							sr2.text3.get();
							sr2.number2.get();
							sr2.number3.get();
							sr2.number4.get();

							callback.onStatus(700);
							callback.onMessage2(code);

							responder.setDelegate(callback);
						}
					}
					else if(cmd_ == 6101) {
						// Tick chart rows become maps keyed by the eight names in attr; with no
						// body the result stays null.
						List<HashMap<String, String>> result2 = new ArrayList<HashMap<String, String>>();
						String[] attr = new String[]{"date", "open", "high", "low", "nPrice", "cJust_sign", "nJust_price", "nJust_rate"};
						String[] data = new String[8];
						HashMap<String, String> attrMap = new HashMap<String, String>();
						ChartResult cr = new ChartResult();

						if (bnCode == 0){
							DebugLog.error("KSM_CHART", "통신에서 데이터를 받지 못했을때...틱 차트 : " + bnCode + " | " + errorCode);
						}else{
							// Only the header bytes are wrapped for the count, and the remainder
							// is copied into its own array so row offsets start at 0.
							ByteBuffer bf = ByteBuffer.wrap(payload, 0, cr.size());
							cr.setByteBuffer(bf.order(SocketClient.littleEndian), 0);

							byte[] remained = new byte[payload.length - cr.size()];
							System.arraycopy(payload, cr.size(), remained, 0, payload.length - cr.size());

							ChartResult.ChartResultEntry entry = new ChartResult.ChartResultEntry();
							// The count is read again on each pass; rows are entry.size() bytes
							// apart within the remainder.
							for (int i = 0; i < cr.count.get(); i++) {
								int offSet = i * entry.size();
								entry.setByteBuffer(ByteBuffer.wrap(remained).order(SocketClient.littleEndian), offSet);

								// The time fills the six lowest decimal digits: date 15 and time
								// 93000 give "15093000".
								String f_date = String.valueOf(entry.date.get() * 1000000L + entry.time.get());
								String f_open = String.valueOf(entry.open.get());
								String f_high = String.valueOf(entry.high.get());
								String f_low = String.valueOf(entry.low.get());
								String nPrice = String.valueOf(entry.price.get());

								String cJust_sign;
								String nJust_price;
								String nJust_rate;

								cJust_sign = String.valueOf(entry.justSign.get());
								nJust_price = String.valueOf(entry.justPrice.get());
								nJust_rate = String.valueOf(entry.justRate.get());

								data[0] = f_date;
								data[1] = f_open;
								data[2] = f_high;
								data[3] = f_low;
								data[4] = nPrice;
								data[5] = cJust_sign;
								data[6] = nJust_price;
								data[7] = nJust_rate;

								for (int j = 0; j < 8; j++) {
									attrMap.put(attr[j], data[j]);
								}

								// One map is reused for every row, so each row adds a clone;
								// adding the map itself would make every row show the last values.
								result2.add((HashMap<String, String>) attrMap.clone());
								result = result2;
							}
						}
					}
					else if(cmd_ == 6102 || cmd_ == 6103 || cmd_ == 6104 || cmd_ == 6105 || cmd_ == 6106) {
						// Same layout as 6101 but read with DailyChartResult for the header and
						// TickChartEntry for rows, giving five keys ending in close.
						List<HashMap<String, String>> result2 = new ArrayList<HashMap<String, String>>();
						HashMap<String, String> attrMap = new HashMap<String, String>();
						String[] attr = new String[]{"date", "open", "high", "low", "close"};
						String[] data = new String[5];
						DailyChartResult cr = new DailyChartResult();

						if (bnCode == 0){
							DebugLog.error("KSM_CHART", "통신에서 데이터를 받지 못했을때...일반 차트 : " + bnCode + " | " + errorCode);
						}else{
							ByteBuffer bf = ByteBuffer.wrap(payload, 0, cr.size());
							cr.setByteBuffer(bf.order(SocketClient.littleEndian), 0);

							byte[] remained = new byte[payload.length - cr.size()];
							System.arraycopy(payload, cr.size(), remained, 0, payload.length - cr.size());

							TickChartResult.TickChartEntry entry = new TickChartResult.TickChartEntry();
							for (int i = 0; i < cr.count.get(); i++) {
								int offSet = i * entry.size();
								entry.setByteBuffer(ByteBuffer.wrap(remained).order(SocketClient.littleEndian), offSet);

								long f_date = entry.date.get();
								long f_time = entry.time.get();
								String f_open = String.valueOf(entry.open.get());
								String f_high = String.valueOf(entry.high.get());
								String f_low = String.valueOf(entry.low.get());
								String nPrice = String.valueOf(entry.close.get());

								// Date and time are combined the same way as in 6101.
								data[0] = String.valueOf(f_date * 1000000L + f_time);
								data[1] = f_open;
								data[2] = f_high;
								data[3] = f_low;
								data[4] = nPrice;

								for (int j = 0; j < 5; j++) {
									attrMap.put(attr[j], data[j]);
								}

								// Cloned for the same reason as in 6101.
								result2.add((HashMap<String, String>) attrMap.clone());
								result = result2;
							}
						}
					}
					else if(cmd_ == 7434) {
						// Error code 3 gives a single quote row with the product name and signed
						// last price; code 6 is handled like 7432's message case.
						if (errorCode == 3) {
							PayloadTrailerRecord pt = new PayloadTrailerRecord();
							pt.setByteBuffer(ByteBuffer.wrap(payload, 0, pt.size()).order(SocketClient.littleEndian), 0);

							pt.payload.number1.get();
							String payloadFileName = pt.payload.text1.get();
							pt.payload.text3.get();
							pt.payload.text4.get();
							String payloadDigit = new Character((char) pt.payload.number2.get()).toString();
							int mDigit = Integer.parseInt(payloadDigit); // max digit
							pt.payload.number3.get();
							pt.payload.number4.get();
							pt.footer.number1.get();
							pt.footer.number2.get();
							pt.footer.number3.get();
							pt.footer.number4.get();
							byte footerSign = pt.footer.number5.get();
							long footerLastPrice = pt.footer.number6.get();
							pt.footer.number7.get();
							pt.footer.number8.get();
							pt.footer.number9.get();
							pt.footer.number10.get();
							pt.footer.number11.get();
							pt.footer.number12.get();
							pt.footer.number13.get();
							pt.footer.number14.get();
							pt.footer.number15.get();
							pt.footer.number16.get();
							pt.footer.number17.get();
							pt.footer.number18.get();
							pt.footer.number19.get();

							String buyBestRate = "";

							if(footerLastPrice > 0)
							{
								// Positive last prices get a "+", for example 1250 with digit 2
								// gives "+12.50"; zero and negatives are printed without it.
								StringBuilder sb = new StringBuilder();
								sb.append("+");
								String format = "%." + String.valueOf(mDigit) + "f";
								buyBestRate = sb.append(String.format(format, footerLastPrice / Math.pow(10, mDigit))).toString();
							}
							else
							{
								String format = "%." + String.valueOf(mDigit) + "f";
								buyBestRate = String.format(format, footerLastPrice / Math.pow(10, mDigit));
							}


							// Same sign-byte colouring as 2809: '1' or '2' red, '4' or '5' blue,
							// otherwise black.
							int nColor = Color.BLACK;
							if(footerSign == '1' || footerSign == '2')
							{
								nColor = Color.RED;
							}
							else if(footerSign == '4' || footerSign == '5')
							{
								nColor = Color.BLUE;
							}

							// Unlike the other quotes, no flag icon or row background is set here.
							QuoteFormatter grid = new QuoteFormatter(0, 0, payloadFileName, "", "", "",  buyBestRate, nColor, "");
							result = grid;
							callback = client.dispatcher.getCallback();
						} else if(errorCode == 6) {
							// Same message handling as 7432's error code 6.
							DebugLog.info("KSM", "TR7434 MSG : " + new String(payload));
							ShortRecord2 sr2 = new ShortRecord2();
							ByteBuffer byteBuffer = ByteBuffer.wrap(payload, 0, sr2.size());
							sr2.setByteBuffer(byteBuffer.order(SocketClient.littleEndian), 0);

							sr2.number1.get();
							String code = sr2.text1.get();
							sr2.text3.get();
							sr2.number2.get();
							sr2.number3.get();
							sr2.number4.get();

							callback.onStatus(700);
							callback.onMessage2(code);

							responder.setDelegate(callback);
						}
					} else if(cmd_ == 7932) {
						// Only error code 6 is handled; the message code goes to onMessage2
						// without the status 700 call made for 7432 and 7434.
						if(errorCode ==6){
							DebugLog.info("KSM", "TR7932 MSG : " + new String(payload));
							ShortRecord2 sr2 = new ShortRecord2();
							ByteBuffer byteBuffer = ByteBuffer.wrap(payload, 0, sr2.size());
							sr2.setByteBuffer(byteBuffer.order(SocketClient.littleEndian), 0);

							sr2.number1.get();
							String code = sr2.text1.get();
							sr2.text3.get();
							sr2.number2.get();
							sr2.number3.get();
							sr2.number4.get();

							callback.onMessage2(code);

							responder.setDelegate(callback);
						}
					} else if(cmd_ == 7934){
						// Same as 7932.
						if(errorCode ==6){
							DebugLog.info("KSM", "TR7934 MSG : " + new String(payload));
							ShortRecord2 sr2 = new ShortRecord2();
							ByteBuffer byteBuffer = ByteBuffer.wrap(payload, 0, sr2.size());
							sr2.setByteBuffer(byteBuffer.order(SocketClient.littleEndian), 0);

							sr2.number1.get();
							String code = sr2.text1.get();
							sr2.text3.get();
							sr2.number2.get();
							sr2.number3.get();
							sr2.number4.get();

							callback.onMessage2(code);

							responder.setDelegate(callback);
						}
					}
					else if(cmd_ == 8611) {
						// Result is a Pair of the two trimmed text fields of the BufferRecord.
						BufferRecord br = new BufferRecord();
						br.setByteBuffer(ByteBuffer.wrap(payload, 0, br.size()).order(SocketClient.littleEndian), 0);
						String data1 = br.text1.get().trim();
						String data2 = br.text2.get().trim();

						result = new Pair<String, String>(data1, data2);
					}
					else if(cmd_ == 8074) {
						result = ResponseParser.parseOrderBookList(payload);
					}
					else if(cmd_ == 8174) {
						result = ResponseParser.parseSummaryList(payload);
					}
					else if(cmd_ == 8818) {
						result = ResponseParser.parseExecutionList(payload);
					}
					else if(cmd_ == 8956) {
						callback = client.dispatcher.getCallback();
					}
					else if(cmd_ == 8952) {
						callback = client.dispatcher.getCallback();
					}
					else if(cmd_ == 8951) {
						callback = client.dispatcher.getCallback();
					}
					else if(cmd_ == 8828) {
						result = ResponseParser.sendOrderRequests(callback, payload);
					}
					else if(cmd_ == 8808) {
						result = ResponseParser.parseOrderDetails(payload);
					}
					else if(cmd_ == 8807) {
						result = ResponseParser.parseCancelList(payload);
					}
					else if(cmd_ == 8806) {
						result = ResponseParser.parseSwapResult(payload);
					}
					else if(cmd_ == 8601) {
						result = ResponseParser.parseRateList(payload);
					}
					else if(cmd_ == 8602) {
						result = ResponseParser.parseHeaderList(payload);
					}
					else if(cmd_ == 8612) {
						result = ResponseParser.parseSummaryList(payload);
					}
					else if(cmd_ == 8607) {
						/* news list */
						List<HtmlFormatter> itemList = new ArrayList<HtmlFormatter>();
						// News items are built from NoteRecord; the item count is header field
						// text8, which must parse as an int.
						result = itemList;

						NoteRecord noteRecord = new NoteRecord();
						noteRecord.setByteBuffer(ByteBuffer.wrap(payload, 0, noteRecord.size()).order(SocketClient.littleEndian), 0);

						byte[] noteSet = new byte[payload.length - noteRecord.size()];
						System.arraycopy(payload, noteRecord.size(), noteSet, 0, payload.length - noteRecord.size());

						NoteRecord.SubNoteRecord subNote = new NoteRecord.SubNoteRecord();
						// The count is parsed again on each pass; sub-records are read from the
						// copied remainder at multiples of subNote.size().
						for(int j = 0; j < Integer.parseInt(noteRecord.text8.get()); j++) {
							subNote.setByteBuffer(ByteBuffer.wrap(noteSet).order(SocketClient.littleEndian), (subNote.size() * j));
							String dt = subNote.text7.get();
							String desc = subNote.text5.get();
							String title = subNote.text2.get();
							String totcnt = subNote.text8.get();
							String code = subNote.text4.get();
							String date = subNote.text6.get();
							String no = subNote.text3.get();
							// Every news row uses the news background drawable and blue text.
							HtmlFormatter currentItem = new HtmlFormatter(R.drawable.bg_list_news, title, no, code, dt, Color.BLUE, date, desc, totcnt, "");
							itemList.add(currentItem);
						}
					}
					else if(cmd_ == 8814) {
						result = ResponseParser.parseMonthlyProfit(payload);
					}
					else if(cmd_ == 8815) {
						result = ResponseParser.parsePositionSummary(payload);
					}
					else if(cmd_ == 8802) {
						result = ResponseParser.parseSettlementList(payload);
					}
					else if(cmd_ == 8810) {
						result = ResponseParser.parseOrderStateList(payload);
					}
					else if(cmd_ == 8801) {
						result = ResponseParser.parseMarginInfo(payload);
					}

					// Heartbeats were answered above and are never passed to a callback.
					if(cmd_ == 900) {
						// heartbeat: nothing to dispatch
					}
					// show response to user or dispatch to main app handler
					else if(cmd_ == 900 || bnCode_ != 9999) {
						// A serial number other than 9999 goes to the request's callback: onEvent
						// for PULL requests and onResponse otherwise. Serial 9999 goes to
						// onNotify, and only if callback is not null.
						if(serviceType == 3) {
							callback.onEvent(cmd_, payload, result);
						}
						else {
							callback.onResponse(cmd_, payload, result);
						}
					}
					else {
						if(callback != null) {
							callback.onNotify(cmd_, payload, result);
						}
					}
				}

				// Runs for every request, including error codes of 100 and above, with the raw
				// payload and error code. It is skipped only when a branch left callback null.
				if(callback != null) {
					callback.onPacket(cmd_, errorCode, payload);
				}
			}
			catch(InterruptedException ex) {
				// take clears the interrupt when it throws, so the loop continues; interrupting
				// the thread does not stop it.
				DebugLog.printStackTrace(ex);
			}
		}
	}
}
