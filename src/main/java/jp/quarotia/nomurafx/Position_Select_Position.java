/*
 * Activity page that lists open positions from a server reply, pages them ten per screen through a
 * ViewFlow adapter, and leads the user through a confirm dialog and a completion dialog to
 * Order_Close, Order_Select, Position_Select or Notice. Requests go out through
 * RequestBuilder.OrderRequests, and replies arrive later through onResponse, onPacket, onStatus,
 * onError, onValue and onNotify, each of which posts its UI work to handler. The flipper, tab
 * host, title and navigation buttons are static views borrowed from Position_Select, and dialogs
 * are kept in the shared appInfo.loginDialog. clickEnabled, completeReady, visibleFlag and
 * isFirstLoad work together to ignore repeated taps and to decide whether a fresh position list
 * only refreshes the screen or also opens the confirm dialog.
 */
package jp.quarotia.nomurafx;

import app.torvanor.AckHeader;
import app.torvanor.DetailRecord;
import app.torvanor.FixedRecordR2;

import app.core.RequestBuilder;
import app.core.SocketClient;

import app.model.PositionItem;
import app.model.PositionView;

import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;

import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import jp.quarotia.gesture.CircleFlowIndicator;
import jp.quarotia.gesture.ViewFlow;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Position_Select_Position extends MainActivity
		implements View.OnClickListener, INFORMATION.IntListener, PositionSelectAdapter2.PageChangeListener {

	/**
	 * Zero-based index of the order-record page whose 8802 reply is being handled; reset to 0 by
	 * the quantity button and after the last page.
	 */
	int pageIndex;
	/**
	 * Number of 50-record pages, recomputed from the total count on each 8802 reply.
	 */
	int pageCount;

	public ViewFlipper mainFlipper;
	TabHost tabHost;
	TextView titleText;
	TextView headerText;
	TextView noneText;
	Button completeButton;
	Button sideButton;
	Button[] buttonArray;

	TextView moneyText;
	TextView updateText;
	String moneyValue;
	/**
	 * Running sum of positive quantities across all pages of one record query; cleared on the
	 * first page.
	 */
	long totalAmount = 0;

	ViewFlow viewFlow = null;

	RelativeLayout indicatorLayout;
	Button leftButton;
	Button rightButton;

	/**
	 * Created once in onCreate and later cleared and refilled in place, so it stays the same list
	 * object that was passed to PositionSelectAdapter2.
	 */
	ArrayList<PositionItem> positionItems = null;
	ArrayList<PositionView> positionViews = null;
	PositionSelectAdapter2 positionAdapter;

	LayoutInflater inflater;
	CircleFlowIndicator flowIndicator = null;

	/**
	 * Tap lock: set false when a guarded action starts, and set true again by a one-second timer
	 * or when a reply, packet or error arrives.
	 */
	boolean clickEnabled = true;
	/**
	 * When false, the next status packet on page 0 leaves completeButton disabled and then sets
	 * this back to true.
	 */
	boolean completeReady = true;

	View confirmView = null;
	View completeView = null;

	TextView dlgMoneyText;
	TextView dlgDateText;

	Button dlgCompleteButton;
	Button dlgCancelButton;
	Button orderSelectButton;
	Button positionSelectButton;

	View circleView1;
	View circleView2;
	View circleView3;
	View circleView4;
	View circleView5;
	View circleView6;
	View circleView7;

	ActivityGroup parentGroup;

	/**
	 * False only between a complete-button tap and the next 8815 reply; that reply then shows the
	 * confirm dialog instead of just refreshing.
	 */
	boolean isFirstLoad = true;
	/**
	 * Last page reported by the adapter; onResponse compares it with the new page count to decide
	 * whether to reset the adapter.
	 */
	private int currentPage = 0;

	ArrayList<String> selectedCodes = new ArrayList<String>();
	
	/**
	 * Shows a one-button dialog titled msgResId; OK slides the flipper back to child 0, restores
	 * the header, and reloads the position list behind a loading dialog if the socket is open.
	 */
	private void showSummaryDialog(int msgResId)
	{
	    appInfo.loginDialog = new CustomDialog.Builder(Position_Select_Position.this)
	        .setTitle(msgResId)
	        .setPositiveButton(
	            R.string.ok,
	            new DialogInterface.OnClickListener()
	            {
	                @Override
	                public void onClick(DialogInterface d, int w)
	                {
	                    if (appInfo.loginDialog.isShowing()) appInfo.loginDialog.dismiss();
	                    mainFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
	                    mainFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
	                    mainFlipper.setDisplayedChild(0);
	                    buttonArray[0].setVisibility(View.INVISIBLE);
	                    // labelParams is a static object shared with Position_Select, so setting
	                    // its weight changes that shared instance, not a copy.
	                    LinearLayout.LayoutParams params = Position_Select.labelParams;
	                    params.weight = 4.5f;
	                    headerText.setLayoutParams(params);
	                    headerText.setText(R.string.position_);

	                    // Without an open client, the header is reset but no reload is sent, and
	                    // the list stays as it was.
	                    if (client.isOpen())
	                    {
	                        handler.post(new Runnable()
	                        {
	                            @Override
	                            public void run()
	                            {
	                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	                                try
	                                {
	                                    if (loadingDialog != null && loadingDialog.isShowing())
	                                    {
	                                        loadingDialog.dismiss();
	                                    }
	                                    loadingDialog = DialogHelper.showLoadingDialog(context, null);
	                                    loadingDialog.show();
	                                    // This reply comes back as trCode 8815 in onResponse,
	                                    // which refills positionItems; isFirstLoad is not changed
	                                    // here.
	                                    RequestBuilder.OrderRequests.sendDataQuery(false, Position_Select_Position.this, appInfo);
	                                }
	                                catch (Exception e) {}
	                            }
	                        });
	                    }
	                }
	            }
	        )
	        .setCancelable(false)
	        .create();

	    appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
	    if (appInfo.loginDialog != null) appInfo.loginDialog.show();
	}

	/**
	 * Calls the base class first, then shows the parent's menu badge when there are unread push
	 * notices; the badge is only shown here, never hidden.
	 */
	@Override
	public void setNoticeCount(int count)
	{
		super.setNoticeCount(count);
		if (appInfo.getPushNoticeNotReadCount() > 0)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Only a Position_Select parent has menuBadge; any other parent is skipped,
					// and errors while showing the badge are swallowed.
					if (parentGroup instanceof Position_Select)
					{
						try
						{
							((Position_Select) parentGroup).menuBadge.setVisibility(View.VISIBLE);
						}
						catch (Exception e) {}
					}
				}
			});
		}
	}

	/**
	 * Builds the completion dialog whose two buttons go to onClick (order list or position list),
	 * replacing any dialog already held in appInfo.loginDialog.
	 */
	public void showPositionCompleteDialog()
	{
		try
		{
			if (loadingDialog != null && loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
				// Dialog id 9 is removed together with each loadingDialog dismissal throughout
				// this class.
				removeDialog(9);
			}
		}
		catch (Exception e) {}

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		completeView = inflater.inflate(R.layout.position_select_dlg_complete,
			findViewById(R.id.position_select_dlg_complete));

		orderSelectButton = completeView.findViewById(R.id.position_select_dlg_complete_order_select);
		orderSelectButton.setOnClickListener(this);

		positionSelectButton = completeView.findViewById(R.id.position_select_dlg_complete_position_select);
		positionSelectButton.setOnClickListener(this);
		try
		{
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing())
			{
				appInfo.loginDialog.dismiss();
			}
		}
		catch (Exception e) {}

		// Not cancelable and fitted with the shared key listener, so the user has to pick one of
		// the two buttons to leave it.
		appInfo.loginDialog = new CustomDialog.Builder(this)
			.setContentView(completeView)
			.setCancelable(false)
			.create();

		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		// The dialog is shown 200 ms later on handler; a failure while showing is swallowed and
		// leaves nothing on screen.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (appInfo.loginDialog != null) appInfo.loginDialog.show();
				}
				catch (Exception e) {}
			}
		}, 200);

	}

	/**
	 * Builds the confirm dialog showing the cash figure from INFORMATION.lastWarningMessage and
	 * the update date; its buttons go to onClick as dlg_complete and dlg_cancel.
	 */
	public void showPositionConfirmDialog()
	{
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		confirmView = inflater.inflate(R.layout.position_select_position_dlg_confirm,
			findViewById(R.id.position_select_position_dlg_confirm));

		dlgMoneyText = confirmView.findViewById(R.id.position_select_position_dlg_money);
		dlgDateText = confirmView.findViewById(R.id.position_select_position_dlg_date);
		dlgCompleteButton = confirmView.findViewById(R.id.position_select_position_dlg_complete);
		dlgCompleteButton.setOnClickListener(this);

		dlgCancelButton = confirmView.findViewById(R.id.position_select_position_dlg_cancel);
		dlgCancelButton.setOnClickListener(this);
		dlgCancelButton.setTextColor(Color.BLACK);

		// The message has to be an integer, optionally with comma grouping, or parseLong throws
		// out of this method; for example "-1,200" becomes -1200, which is negative, so the text
		// is red.
		if (Long.parseLong(INFORMATION.lastWarningMessage.replace(",", "")) < 0)
		{
			dlgMoneyText.setTextColor(Color.RED);
		}
		else
		{
			dlgMoneyText.setTextColor(Color.WHITE);
		}
		dlgMoneyText.setText(INFORMATION.lastWarningMessage);
		dlgDateText.setText(appInfo.getDateString(3));

		try
		{
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing())
			{
				appInfo.loginDialog.dismiss();
			}
		}
		catch (Exception e) {}

		appInfo.loginDialog = new CustomDialog.Builder(this)
			.setContentView(confirmView)
			.setCancelable(false)
			.create();

		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		// The delayed show also releases the locks set by the complete button, so completeButton
		// and taps become usable again once the confirm dialog is up.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (appInfo.loginDialog != null) appInfo.loginDialog.show();
				}
				catch (Exception e) {}
				completeButton.setEnabled(true);
				clickEnabled = true;
			}
		}, 200);
	}

	/**
	 * Handles only packets with status 100 or higher; on flipper child 0 it restores the controls
	 * locked by a pending request, and on any other child it only enables the back button.
	 */
	@Override
	public void onPacket(final int trCode, final int status, final byte[] data)
	{
		super.onPacket(trCode, status, data);
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (status >= 100)
				{
					if (mainFlipper.getDisplayedChild() == 0)
					{
						try
						{
							tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
							titleText.setEnabled(true);
						}
						catch (NullPointerException e) {}
						completeButton.setVisibility(View.INVISIBLE);
						// completeReady is read before it is reset: after a dlg_complete tap sets
						// it false, the first packet leaves the button disabled and the next one
						// can enable it.
						if (completeReady) completeButton.setEnabled(true);
						completeReady = true;
						clickEnabled = true;
						buttonArray[0].setEnabled(true);

						// Lets onClick handle taps again; onResume clears this flag before its
						// reload.
						appInfo.visibleFlag = true;
						if (loadingDialog != null && loadingDialog.isShowing())
						{
							loadingDialog.dismiss();
							removeDialog(9);
						}

						// An 8077 packet clears the list and, 700 ms later, reloads it with
						// completeReady false so the following packet keeps the complete button
						// disabled.
						if (8077 == trCode)
						{
							clickEnabled = true;
							positionItems.clear();
							if (client.isOpen())
							{
								handler.postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										try
										{
											if (loadingDialog != null && loadingDialog.isShowing())
											{
												loadingDialog.dismiss();
												removeDialog(9);
											}
											loadingDialog = DialogHelper.showLoadingDialog(context, null);
											loadingDialog.show();
											completeReady = false;

											RequestBuilder.OrderRequests.sendDataQuery(
												false,
												Position_Select_Position.this,
												appInfo
											);
										}
										catch (Exception e) {}
									}
								}, 700);
							}
							try
							{
								if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing())
								{
									appInfo.loginDialog.dismiss();
								}
								// The listener is set elsewhere; if it is null, the exception is
								// swallowed along with any error from the dismiss.
								appInfo.voidListener.onDone();
							}
							catch (Exception e) {}
							
						}
					}
					else
					{
						buttonArray[0].setEnabled(true);
					}
				}
			}
		});
	}

	/**
	 * Sorts replies by trCode: 8815 refills the position list, 8802 collects paged order records,
	 * 8804 collects a single batch of records, and 8077 opens the completion dialog.
	 */
	@Override
	public void onResponse(final int trCode, final byte[] data, final Object payload)
	{
		super.onResponse(trCode, data, payload);

		// The payload has to be an ArrayList of PositionItem; the cast is unchecked, so an item of
		// another type only fails when it is read as a PositionItem.
		if (payload != null && 8815 == trCode)
		{
			if (payload instanceof ArrayList)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						ArrayList<PositionItem> items = (ArrayList<PositionItem>) payload;

						// Refilled in place so the list object passed to the adapter in onCreate
						// keeps holding the current items.
						positionItems.clear();
						for (PositionItem item : items)
						{
							positionItems.add(item);
						}

						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if (loadingDialog != null && loadingDialog.isShowing())
								{
									try
									{
										loadingDialog.dismiss();
										removeDialog(9);
									}
									catch (Exception e) {}
								}
							}
						}, 200);

						// ten positions per page
						int nPageCnt = positionItems.size() % 10 == 0
							? positionItems.size() / 10
							: positionItems.size() / 10 + 1;

						try
						{
							DebugLog.info("KJH", "[onTrData] nIndex : " + currentPage + " | nPageCnt-1 : " + (nPageCnt - 1));

							// If the list got shorter than the page being shown, the adapter is
							// set again to reset the flow; for example, with currentPage 2 and 15
							// items there are 2 pages, and 2 > 1 triggers the reset. With 0 items,
							// nPageCnt-1 is -1, so the reset always happens.
							if (currentPage > (nPageCnt - 1))
							{
								viewFlow.setAdapter(positionAdapter);
							}
						}
						catch (NullPointerException e) {}

						appInfo.applyVisibility(positionItems.size(), noneText);
						positionAdapter.notifyDataSetChanged();

						// Only the reply right after a complete-button tap opens the confirm
						// dialog; setting isFirstLoad back to true just below makes later reloads
						// refresh only.
						if (!isFirstLoad)
						{
							showPositionConfirmDialog();
						}
						else
						{
							appInfo.applyOrientationLock(Position_Select_Position.this, 1);
						}

						isFirstLoad = true;
						tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
						titleText.setEnabled(true);
						appInfo.visibleFlag = true;
						moneyValue = INFORMATION.lastWarningMessage;

						// With no positions, a single white indicator circle is shown and both
						// arrows are hidden; in both branches the complete button is shown and
						// enabled.
						if (positionItems.size() == 0)
						{
							circleView1.setBackgroundResource(R.drawable.img_fling_white);
							circleView1.setVisibility(View.VISIBLE);
							circleView2.setVisibility(View.GONE);
							circleView3.setVisibility(View.GONE);
							circleView4.setVisibility(View.GONE);
							circleView5.setVisibility(View.GONE);
							circleView6.setVisibility(View.GONE);
							circleView7.setVisibility(View.GONE);

							leftButton.setVisibility(View.INVISIBLE);
							rightButton.setVisibility(View.INVISIBLE);
							completeButton.setVisibility(View.VISIBLE);
							completeButton.setEnabled(true);
							completeReady = true;
						}
						else
						{
							completeButton.setVisibility(View.VISIBLE);
							completeButton.setEnabled(true);
							completeReady = true;
						}

						// Same rule as in the confirm dialog: moneyValue has to parse as a
						// comma-grouped long, and a negative value turns the text red.
						if (Long.parseLong(moneyValue.replace(",", "")) < 0)
						{
							moneyText.setTextColor(Color.RED);
						}
						else
						{
							moneyText.setTextColor(Color.WHITE);
						}

						moneyText.setText(moneyValue);
						updateText.setText(appInfo.getDateString(3));
					}
				});
			}
		}
		else if (8802 == trCode)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The first page starts a new accumulation, so the totals and recentSymbols
					// from an earlier query are discarded.
					if (pageIndex == 0)
					{
						totalAmount = 0;
						appInfo.recentSymbols.clear();
					}

					DetailRecord dr = new DetailRecord();
					// The reply starts with a DetailRecord header read in little-endian order;
					// detailCode holds the total record count and detailSuffix the number of
					// records in this reply.
					ByteBuffer bb = ByteBuffer.wrap(data, 0, dr.size()).order(SocketClient.littleEndian);
					dr.setByteBuffer(bb, 0);

					int nTotal_Count = Integer.parseInt(dr.detailCode.get());
					int nTotal_Count2 = Integer.parseInt(dr.detailSuffix.get());

					// Everything after the header is the array of DetailExtra records, each read
					// at offset i * size.
					byte[] sBuffer1 = new byte[data.length - dr.size()];
					System.arraycopy(data, dr.size(), sBuffer1, 0, data.length - dr.size());

					DetailRecord.DetailExtra detailData = new DetailRecord.DetailExtra();
					for (int i = 0; i < nTotal_Count2; i++)
					{
						detailData
							.setByteBuffer(
								ByteBuffer.wrap(sBuffer1)
									.order(SocketClient.littleEndian),
								i * detailData.size()
							);

						String name = detailData.extraName.get();
						String code = detailData.extraTag.get();
						String s = detailData.extraUnit.get();
						String qty = detailData.extraEnd.get();
						// Overwritten for every record, so the tag of the last record on the last
						// page is what setCachedKey gets later.
						appInfo.customerNotice = code;

						// Only positive quantities are counted; commas are removed first, so
						// "1,000" adds 1000 to totalAmount and adds the name to recentSymbols.
						if (Integer.parseInt(qty.replaceAll(",", "")) > 0)
						{
							appInfo.recentSymbols.add(name);
							totalAmount += Long.parseLong(qty.replaceAll(",", ""));
						}

						// The side text is compared with the localized ask and bid strings, and
						// noticeBody records "true" or "false"; any other value leaves it
						// unchanged.
						if (s.equals(getString(R.string.order_ask)))
						{
							appInfo.noticeBody = "true";
						}
						else if (s.equals(getString(R.string.order_bid)))
						{
							appInfo.noticeBody = "false";
						}
					}

					// fifty records per page
					if (nTotal_Count == 0)
					{
						pageCount = 1;
					}
					else
					{
						if (nTotal_Count % 50 == 0)
						{
							pageCount = nTotal_Count / 50;
						}
						else
						{
							pageCount = (int) (nTotal_Count / 50 + 1);
						}
					}

					DebugLog.error("KJH", "nTotal_Count : " + nTotal_Count + "PageIndex : " + (pageIndex + 1) + " |PageCnt : " + pageCount);

					// With 120 records, replies at pageIndex 0 and 1 request pages "2" and "3"; at
					// pageIndex 2 the check 3 == 3 holds and the totals are published.
					if (pageIndex + 1 == pageCount)
					{
						pageIndex = 0;
						appInfo.noticeLink = String.valueOf(appInfo.recentSymbols.size());
						appInfo.noticeTitle = INFORMATION.formatLong(String.valueOf(totalAmount));

						// nTotal_Count2 here is the record count of the last reply only; an empty
						// last page or a zero summed quantity shows a summary notice and returns
						// without opening Order_Close.
						if (nTotal_Count2 == 0)
						{
							showSummaryDialog(R.string.position_summery_msg1);
							return;
						}
						else if (nTotal_Count2 > 0 && totalAmount == 0)
						{
							showSummaryDialog(R.string.position_summery_msg2);
							return;
						}

						appInfo.setCachedKey(appInfo.customerNotice);
						startActivity(new Intent(Position_Select_Position.this, Order_Close.class));
						overridePendingTransition(0, 0);
					}
					else
					{
						pageIndex++;
						DebugLog.error("KJH", "PageIndex_2 : " + pageIndex);

						// defaultLabel is used as a one-based index into positionItems, so it must
						// lie between 1 and the list size when the next page is requested.
						RequestBuilder.OrderRequests.sendOrderRecordList(
							Position_Select_Position.this,
							appInfo,
							positionItems.get(appInfo.defaultLabel - 1).currencyPairCode,
							positionItems.get(appInfo.defaultLabel - 1).askBidCode,
							String.valueOf(pageIndex + 1),
							"50",
							appInfo.chartInterval,
							appInfo.lastMarket
						);
					}
				}
			});
		}
		else if (8804 == trCode)
		{
			// Unlike the other branches, parsing runs directly on the callback thread, and only
			// the navigation is posted to handler.
			totalAmount = 0;
			appInfo.recentSymbols.clear();

			FixedRecordR2 fr = new FixedRecordR2();
			ByteBuffer bb = ByteBuffer.wrap(data, 0, fr.size()).order(SocketClient.littleEndian);
			fr.setByteBuffer(bb, 0);

			String strCount2 = fr.text1.get();
			byte[] sBuffer1 = new byte[data.length - fr.size()];
			System.arraycopy(data, fr.size(), sBuffer1, 0, data.length - fr.size());
			FixedRecordR2.FixedRecordR2Entry ei = new FixedRecordR2.FixedRecordR2Entry();

			// The loop count comes from the header's text1, which must be a decimal integer; each
			// FixedRecordR2Entry is read at offset i * size from the bytes after the header.
			for (int i = 0; i < Integer.parseInt(fr.text1.get()); i++)
			{
				ei
					.setByteBuffer(
						ByteBuffer.wrap(sBuffer1)
							.order(SocketClient.littleEndian),
						i * ei.size()
					);

				String name = ei.text1.get();
				String s = ei.text4.get();
				String qty = ei.text8.get();

				appInfo.noticeLink = strCount2;
				totalAmount += Float.parseFloat(qty.replace(",", ""));
				appInfo.recentSymbols.add(name);

				// Side code "1" sets noticeBody to "true" and "2" sets it to "false"; other codes
				// leave it unchanged.
				if (s.equals("1"))
				{
					appInfo.noticeBody = "true";
				}
				else if (s.equals("2"))
				{
					appInfo.noticeBody = "false";
				}
			}

			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					appInfo.noticeTitle = INFORMATION.formatFloat(String.valueOf(totalAmount));
					appInfo.setCachedKey(appInfo.customerNotice);
					startActivity(new Intent(Position_Select_Position.this, Order_Close.class));
					overridePendingTransition(0, 0);
				}
			});
		}
		else if (8077 == trCode)
		{
			// Only the ack's status code is read, and it is used for logging alone; the completion
			// dialog opens whatever the code, as long as the socket is open.
			AckHeader ack = new AckHeader();
			ByteBuffer bb = ByteBuffer.wrap(data, 0, ack.size()).order(SocketClient.littleEndian);
			ack.setByteBuffer(bb, 0);

			String strMessage2 = ack.statusCode.get();
			if (INFORMATION.fragmentVisible)
			{
				DebugLog.info("KJH", "타임아웃 플래그" + strMessage2);
			}

			if (client.isOpen())
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						showPositionCompleteDialog();
					}
				});
			}
		}
	}

	/**
	 * IntListener callback registered in onResume: status 0 reloads the position list behind a
	 * loading dialog, 1 closes the loading dialog after 200 ms, and other values do nothing.
	 */
	@Override
	public void onValue(final int status)
	{
		if (status == 0)
		{
			if (client.isOpen())
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							if (loadingDialog != null && loadingDialog.isShowing())
							{
								loadingDialog.dismiss();
								removeDialog(9);
							}
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							loadingDialog = DialogHelper.showLoadingDialog(context, null);
							loadingDialog.show();

							RequestBuilder.OrderRequests.sendDataQuery(
								false,
								Position_Select_Position.this,
								appInfo
							);
						}
						catch (Exception e) {}
					}
				});
			}
		}
		else if (status == 1)
		{
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						try
						{
							loadingDialog.dismiss();
						}
						catch (Exception e) {}
					}
				}
			}, 200);
		}
	}

	/**
	 * Runs only while flipper child 0 is shown; it re-enables navigation, also releases the static
	 * Position_Select.clickEnabled lock, and hides and disables the complete button.
	 */
	@Override
	public void onError(final int error, final int detail)
	{
		super.onError(error, detail);
		if (mainFlipper.getDisplayedChild() == 0)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
						titleText.setEnabled(true);
						appInfo.voidListener.onDone();
					}
					catch (Exception e) {}
					
					buttonArray[0].setEnabled(true);
					appInfo.visibleFlag = true;
					
					Position_Select.clickEnabled = true;
					completeButton.setVisibility(View.INVISIBLE);
					completeButton.setEnabled(false);
					clickEnabled = true;
				}
			});
		}
	}

	/**
	 * For statuses 100, 510, 110, 200, 300, 600 and 800, it calls the done listener when on page 0
	 * and unlocks rotation to the sensor; for 100 the unlock also happens only on page 0, and
	 * every other status is ignored.
	 */
	@Override
	public void onStatus(final int status)
	{
		super.onStatus(status);
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					switch (status)
					{
						case 100:
							if (mainFlipper.getDisplayedChild() == 0)
							{
								appInfo.voidListener.onDone();
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							}
							break;
						case 510:
							if (mainFlipper.getDisplayedChild() == 0)
							{
								appInfo.voidListener.onDone();
							}
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							break;
						case 110:
							if (mainFlipper.getDisplayedChild() == 0)
							{
								appInfo.voidListener.onDone();
							}
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							break;
						case 200:
							if (mainFlipper.getDisplayedChild() == 0)
							{
								appInfo.voidListener.onDone();
							}
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							break;
						case 300:
							if (mainFlipper.getDisplayedChild() == 0)
							{
								appInfo.voidListener.onDone();
							}
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							break;
						case 600:
							if (mainFlipper.getDisplayedChild() == 0)
							{
								appInfo.voidListener.onDone();
							}
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							break;
						case 800:
							if (mainFlipper.getDisplayedChild() == 0)
							{
								appInfo.voidListener.onDone();
							}
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
							break;
					}
				}
				catch (Exception e) {}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view)
	{
		// Every tap is ignored while visibleFlag is false, which covers the time from the onResume
		// reload until a reply, packet or error sets it again.
		if (appInfo.visibleFlag)
		{
			switch (view.getId())
			{
				case R.id.position_select_dlg_complete_order_select:
				{
					if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing())
					{
						appInfo.loginDialog.dismiss();
					}

					tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
					titleText.setEnabled(true);
					appInfo.chartVisible = true;
					appInfo.dataLoaded = true;
					// Opens the order list with a blank condition and the date string of format 4,
					// then finishes this page.
					Intent intent = new Intent(this, Order_Select.class);
					intent.putExtra("ORDER_SELECT_CONDITION", " ");
					intent.putExtra("ORDER_SELECT_TODAY", appInfo.getDateString(4));
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
					break;
				}
				case R.id.position_select_dlg_complete_position_select:
					if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing())
					{
						appInfo.loginDialog.dismiss();
					}

					tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
					titleText.setEnabled(true);
					appInfo.chartVisible = true;
					appInfo.dataLoaded = true;
					// The flipper animations are set to none before Position_Select is restarted
					// and this page is finished.
					mainFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
					mainFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
					startActivity(new Intent(this, Position_Select.class));
					overridePendingTransition(0, 0);
					finish();
					break;
				case R.id.position_select_navi_btn_back:
					// The list is cleared on every back tap, even when neither branch below runs.
					positionItems.clear();
					// From flipper child 2, it slides back to child 0 and reloads; the one-second
					// timer blocks a second slide during that time.
					if (mainFlipper.getDisplayedChild() == 2 && clickEnabled)
					{
						clickEnabled = false;
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								clickEnabled = true;
							}
						}, 1000);
						mainFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
						mainFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
						mainFlipper.setDisplayedChild(0);
						buttonArray[0].setVisibility(View.INVISIBLE);
						LinearLayout.LayoutParams params = Position_Select.labelParams;
						params.weight = 4.5f;
						headerText.setLayoutParams(params);
						headerText.setText(R.string.position_);
						if (client.isOpen())
						{
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									try
									{
										if (loadingDialog != null && loadingDialog.isShowing())
										{
											loadingDialog.dismiss();
											removeDialog(9);
										}
										loadingDialog = DialogHelper.showLoadingDialog(context, null);
										loadingDialog.show();
										RequestBuilder.OrderRequests.sendDataQuery(false, Position_Select_Position.this, appInfo);
									}
									catch (Exception e) {}
								}
							});
						}
					}
					// This runs after the branch above, so a back tap from child 2 that lands on
					// child 0 can also open Notice in the same tap when hasPushData is set.
					if (mainFlipper.getDisplayedChild() == 0 && Position_Select.hasPushData)
					{
						Intent intent = new Intent(this, Notice.class);
						intent.putExtra("strReadStatus", 2);
						startActivity(intent);
						overridePendingTransition(0, 0);
						finish();
					}
					break;
				case R.id.position_select_position_indicator_btn_left:
					// Steps one screen left or right and stays within 0 and getViewsCount()-1.
					if (viewFlow.currentScreen > 0)
					{
						viewFlow.setSelection(viewFlow.currentScreen - 1);
					}
					break;
				case R.id.position_select_position_indicator_btn_right:
					if (viewFlow.currentScreen < (viewFlow.getViewsCount() - 1))
					{
						viewFlow.setSelection(viewFlow.currentScreen + 1);
					}
					break;
				// Starts a paged order-record query for the selected position, first page "1" with
				// 50 per page; onResponse then fetches the remaining pages.
				case R.id.position_select_position_quantity_input_btn:
					if (clickEnabled)
					{
						clickEnabled = false;
						buttonArray[0].setEnabled(false);
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								clickEnabled = true;
								buttonArray[0].setEnabled(true);
							}
						}, 1000);
						if (client.isOpen())
						{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try
							{
								if (loadingDialog != null && loadingDialog.isShowing())
								{
									loadingDialog.dismiss();
								}
								loadingDialog = DialogHelper.showLoadingDialog(context, null);
								loadingDialog.show();
								// The icon code is replaced in the item itself with the wire code
								// ("icon/bid" becomes "2", "icon/ask" becomes "1"), so later taps
								// find the code already converted and send it unchanged.
								if (positionItems.get(appInfo.defaultLabel - 1).askBidCode.equals("icon/bid"))
								{
									positionItems.get(appInfo.defaultLabel - 1).askBidCode = "2";
								}
								else if (positionItems.get(appInfo.defaultLabel - 1).askBidCode.equals("icon/ask"))
								{
									positionItems.get(appInfo.defaultLabel - 1).askBidCode = "1";
								}
								// Both counters are reset so the first 8802 reply starts a new
								// total.
								pageIndex = 0;
								pageCount = 0;
								RequestBuilder.OrderRequests.sendOrderRecordList(
									this,
									appInfo,
									positionItems.get(appInfo.defaultLabel - 1).currencyPairCode,
									positionItems.get(appInfo.defaultLabel - 1).askBidCode,
									"1",
									"50",
									appInfo.chartInterval,
									appInfo.lastMarket
								);
							}
							catch (Exception e) {}
						}
					}
					break;
				// Locks the tab, title and complete button, sets isFirstLoad false and reloads;
				// the 8815 reply then opens the confirm dialog, which re-enables the button and
				// taps.
				case R.id.position_select_position_complete:
					if (clickEnabled)
					{
						clickEnabled = false;
						isFirstLoad = false;
						completeButton.setEnabled(false);
						tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(false);
						titleText.setEnabled(false);
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						positionItems.clear();
						if (client.isOpen())
						{
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									try
									{
										if (loadingDialog != null && loadingDialog.isShowing())
										{
											loadingDialog.dismiss();
											removeDialog(9);
										}
										loadingDialog = DialogHelper.showLoadingDialog(context, null);
										loadingDialog.show();
										RequestBuilder.OrderRequests.sendDataQuery(false, Position_Select_Position.this, appInfo);
									}
									catch (Exception e) {}
								}
							});
						}
					}
					break;
				// Confirm dialog's OK: closes it, sets completeReady false so the next status
				// packet keeps the button disabled, and sends the account status query.
				case R.id.position_select_position_dlg_complete:
					if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing())
					{
						appInfo.loginDialog.dismiss();
					}
					completeButton.setEnabled(false);
					completeReady = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					if (client.isOpen())
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									if (loadingDialog != null && loadingDialog.isShowing())
									{
										loadingDialog.dismiss();
										removeDialog(9);
									}
									loadingDialog = DialogHelper.showLoadingDialog(context, null);
									loadingDialog.show();
									RequestBuilder.OrderRequests.sendAccountStatusQuery(false, Position_Select_Position.this, appInfo);
								}
								catch (Exception e) {}
							}
						});
					}
					break;
				// Closes the confirm dialog and reloads the list; isFirstLoad is already true
				// again, so the reply only refreshes the screen.
				case R.id.position_select_position_dlg_cancel:
					if (clickEnabled)
					{
						clickEnabled = false;
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								clickEnabled = true;
							}
						}, 1000);
						if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing())
						{
							appInfo.loginDialog.dismiss();
							appInfo.applyOrientationLock(this, 3);
						}
						tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
						titleText.setEnabled(true);
						completeButton.setEnabled(false);
						positionItems.clear();
						if (client.isOpen())
						{
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									try
									{
										if (loadingDialog != null && loadingDialog.isShowing())
										{
											loadingDialog.dismiss();
											removeDialog(9);
										}
										loadingDialog = DialogHelper.showLoadingDialog(context, null);
										loadingDialog.show();
										RequestBuilder.OrderRequests.sendDataQuery(false, Position_Select_Position.this, appInfo);
									}
									catch (Exception e) {}
								}
							});
						}
					}
					break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The screen is kept on only when a network connection was recorded at creation time.
		if (INFORMATION.networkConnected)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		appInfo = (INFORMATION) getApplicationContext();
		appInfo.applySensorOrientation(this, true);
		setContentView(R.layout.position_select_position);

		currentPage = 0;
		noneText = findViewById(R.id.position_select_position_tv_none);
		positionItems = new ArrayList<PositionItem>();
		positionViews = new ArrayList<PositionView>();

		// These views are static fields of Position_Select, so this page changes the parent's
		// flipper, tabs and buttons directly; headerText and titleText are the same view.
		mainFlipper = Position_Select.flipper;
		tabHost = Position_Select.tabHost;
		titleText = Position_Select.titleText;
		headerText = Position_Select.titleText;
		buttonArray = Position_Select.naviButtons;
		sideButton = Position_Select.positionQuantityInputButton;
		parentGroup = (ActivityGroup) getParent();

		circleView1 = findViewById(R.id.position_select_position_circle_1);
		circleView2 = findViewById(R.id.position_select_position_circle_2);
		circleView3 = findViewById(R.id.position_select_position_circle_3);
		circleView4 = findViewById(R.id.position_select_position_circle_4);
		circleView5 = findViewById(R.id.position_select_position_circle_5);
		circleView6 = findViewById(R.id.position_select_position_circle_6);
		circleView7 = findViewById(R.id.position_select_position_circle_7);
		moneyText = findViewById(R.id.position_select_position_money);
		updateText = findViewById(R.id.position_select_position_update);

		completeButton = findViewById(R.id.position_select_position_complete);
		completeButton.setOnClickListener(this);
		completeButton.setVisibility(View.INVISIBLE);
		completeButton.setEnabled(false);
		viewFlow = findViewById(R.id.position_select_position_viewflow);
		indicatorLayout = findViewById(R.id.position_select_position_indicator_ll);
		leftButton = findViewById(R.id.position_select_position_indicator_btn_left);
		rightButton = findViewById(R.id.position_select_position_indicator_btn_right);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		leftButton.setVisibility(View.INVISIBLE);
		rightButton.setVisibility(View.INVISIBLE);

		// clickEnabled is a boolean passed by value, so the adapter gets its value at this moment
		// (true) and later changes to the field do not reach it.
		positionAdapter = new PositionSelectAdapter2(
			Position_Select_Position.this,
			appInfo,
			viewFlow,
			mainFlipper,
			headerText,
			positionItems,
			1,
			client,
			circleView1,
			circleView2,
			circleView3,
			circleView4,
			circleView5,
			circleView6,
			circleView7,
			leftButton,
			rightButton,
			completeButton,
			tabHost,
			titleText,
			buttonArray,
			clickEnabled
		);
		// The adapter reports page changes to onPageChanged, which keeps currentPage up to date
		// for the reset check in onResponse.
		positionAdapter.setPageChangeListener(this);

		flowIndicator = findViewById(R.id.position_select_position_indicator);

		viewFlow.setFlowIndicator(flowIndicator);
		viewFlow.setAdapter(positionAdapter);

		Intent intent = getIntent();
		if (intent != null)
		{
			intent.getExtras();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The done listener is cleared only if it still points at this page's adapter, so a
		// listener set by another screen stays in place.
		if (appInfo != null && appInfo.voidListener == positionAdapter)
		{
			appInfo.setVoidListener(null);
		}
		AppUtils.recycleView(findViewById(R.id.position_select_position_ondestroy));
		PositionSelectAdapter2.clearAdapters();
		System.gc();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The loading dialog is dismissed on a later handler pass, while the back button is
		// enabled again right away.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (loadingDialog != null && loadingDialog.isShowing())
				{
					try
					{
						loadingDialog.dismiss();
						removeDialog(9);
					}
					catch (Exception e) {}
					
				}
			}
		});
		buttonArray[0].setEnabled(true);

		// The list is cleared only when tab 1 is current and the flipper is on child 0.
		if (tabHost.getCurrentTab() == 1 && mainFlipper.getDisplayedChild() == 0)
		{
			positionItems.clear();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// If LauncherActivity is not ready, the page finishes immediately and none of the
		// listeners below are set.
		client.retainRealRequests();
		if (LauncherActivity.ready == false)
		{
			finish();
			return;
		}

		buttonArray[0].setOnClickListener(this);
		sideButton.setOnClickListener(this);
		// The tab and title stay disabled until a reply, packet or error enables them again.
		tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(false);
		titleText.setEnabled(false);
		updateText.setText("");

		// The reload happens only on flipper child 0; visibleFlag is cleared first so taps are
		// ignored until the reply arrives.
		if (mainFlipper.getDisplayedChild() == 0 && client.isOpen())
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					try
					{
						if (loadingDialog != null && loadingDialog.isShowing())
						{
							loadingDialog.dismiss();
							removeDialog(9);
						}
						appInfo.visibleFlag = false;
						loadingDialog = DialogHelper.showLoadingDialog(context, null);
						loadingDialog.show();

						RequestBuilder.OrderRequests.sendDataQuery(false, Position_Select_Position.this, appInfo);
					}
					catch (Exception e) {}
				}
			});
		}
		appInfo.setIntListener(this);
	}

	@Override
	public void onNotify(final int trCode, final byte[] data, final Object payload)
	{
		super.onNotify(trCode, data, payload);
		// Reacts to three pushed trCodes: 8951 reloads positions, and 504 and 8956 update notice
		// state and can show the menu badge.
		if (data != null && 8951 == trCode)
		{
			if (mainFlipper == null)
			{
				return;
			}
			if (mainFlipper.getDisplayedChild() == 0)
			{
				if (client.isOpen())
				{
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try
							{
								if (loadingDialog != null && loadingDialog.isShowing())
								{
									loadingDialog.dismiss();
									removeDialog(9);
								}
								loadingDialog = DialogHelper.showLoadingDialog(context, null);
								loadingDialog.show();
								// Set to true so the reload started by this push only refreshes
								// the list and does not open the confirm dialog.
								isFirstLoad = true;

								RequestBuilder.OrderRequests.sendDataQuery(false, Position_Select_Position.this, appInfo);
							}
							catch (Exception e) {}
						}
					}, 700);
				}
			}
		}
		else if (data != null && 504 == trCode && appInfo.isLoggedIn())
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// In a 504 push, the first three bytes, trimmed, must be "1"; the last-login
					// date is then taken from the 25 bytes starting at offset 53.
					if (new String(data, 0, 3).trim().equals("1"))
					{
						appInfo.setAllNoticeLastDateLogin(new String(data, 53, 25).trim());
						if (appInfo.hasNewLoginNotice()) if (parentGroup instanceof Position_Select)
						{
							try
							{
								((Position_Select) parentGroup).menuBadge.setVisibility(View.VISIBLE);
							}
							catch (Exception e) {}
						}
					}
				}
			});
		}
		else if (data != null && 8956 == trCode && appInfo.isLoggedIn())
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// In an 8956 push, the three bytes at offset 11, trimmed, must be "1"; each
					// such push adds one to the unread customer-notice count.
					if (new String(data, 11, 3).trim().equals("1"))
					{
						appInfo.setCustomerNoticeNotReadCount((appInfo.getCustomerNoticeNotReadCount()) + (1));
						if (appInfo.getCustomerNoticeNotReadCount() > 0)
						{
							if (parentGroup instanceof Position_Select)
							{
								try
								{
									((Position_Select) parentGroup).menuBadge.setVisibility(View.VISIBLE);
								}
								catch (Exception e) {}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Same badge logic as setNoticeCount, but driven by the unread customer-notice count.
	 */
	@Override
	public void setPushCount(int count)
	{
		super.setPushCount(count);
		if (appInfo.getCustomerNoticeNotReadCount() > 0)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (parentGroup instanceof Position_Select)
					{
						try
						{
							((Position_Select) parentGroup).menuBadge.setVisibility(View.VISIBLE);
						}
						catch (Exception e) {}
					}
				}
			});
		}
	}

	/**
	 * Shows the menu badge when the stored login date shows a new login notice.
	 */
	@Override
	public void setLastLoginDate(String date)
	{
		super.setLastLoginDate(date);
		if (appInfo.hasNewLoginNotice())
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (parentGroup instanceof Position_Select)
					{
						try
						{
							((Position_Select) parentGroup).menuBadge.setVisibility(View.VISIBLE);
						}
						catch (Exception e) {}
					}
				}
			});
		}
	}

	/**
	 * Stores the page the adapter reports as visible; onResponse compares it with the new page
	 * count.
	 */
	@Override
	public void onPageChanged(int pageNumber)
	{
		currentPage = pageNumber;
	}

	/**
	 * Back shows the application's exit dialog instead of the default back handling.
	 */
	@Override
	public void onBackPressed()
	{
		appInfo.showExitDialog(this, false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
}
