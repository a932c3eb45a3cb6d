/*
 * Keeps one shared connection to the server named in Config and carries requests and replies over
 * it. connect2 connects with a blocking 3-second timeout, then makes the channel non-blocking,
 * registers it with a selector and starts a SocketReader and a NetworkMonitor. sendData reads the
 * serial number from an outgoing packet, records a PendingRequest under it and writes the bytes.
 * The reader splits the stream into length-prefixed packets, decrypts flagged bodies, removes the
 * matching request by serial and queues packet and callback for four ResponseDispatcher threads.
 * Failures end in disconnect() and an onStatus code on the dispatcher's callback.
 */
package app.core;

import app.torvanor.PayloadRecord;
import app.ui.DebugLog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import jp.quarotia.nomurafx.INFORMATION;

/**
* Manages the socket channel to the server. <br>
* connect2() and disconnect() open and close the channel itself. <br>
* Requests are sent here; responses are read, parsed and handed to their callbacks.<br>
* The reader and network monitor threads are started on each connect.<br>
*/
public class SocketClient {
	public static final ByteOrder littleEndian = ByteOrder.LITTLE_ENDIAN;
    /**
     * Copied from Config when this class initializes, so Config's properties file is loaded before
     * any of these constants is read.
     */
    public static final String serverIp = Config.ip;
    public static final int serverPort  = Config.port;
	public static final String ssoId = Config.sso;
	public static final String channelName = Config.channel;
    /**
     * volatile makes the fully built object visible to other threads once getInstance publishes it
     * without holding the lock.
     */
    private static volatile SocketClient instance = null;
    private Context context;
    private Selector selector = null;
    /**
     * Replaced on each connect2 and set to null by disconnect(), so any code reaching it must
     * tolerate the closed state.
     */
    private SocketChannel socketChannel = null;
    private SocketReader reader = null;
    public Thread networkMonitor = null;
    private String host = "";
    /**
     * Null until addRequest or getRequestCount creates it; disconnect() sets it back to null,
     * dropping every unanswered request with its callback.
     */
    private List<PendingRequest> pendingRequests = null;
    /**
     * Used by the reader to decrypt bodies of packets whose data flag marks them encrypted.
     */
    AesPrefsCipher codec = AesPrefsCipher.getInstance();
    public ResponseCallback listener = null;
	/**
	 * Receives the onStatus reports; setListener replaces it, so status goes to whichever listener
	 * was set last.
	 */
	public CallbackHolder dispatcher = null;
    /**
     * These flags are reset to false by each new SocketReader.
     */
    public boolean ready = false;
    public boolean paused = false;
    public boolean closing = false;
    public boolean sending = false;
    public boolean reading = false;
    public boolean requesting = false;
    public INFORMATION info = null;
    public String sessionId = "";
    public int savedNetworkType = 0;
    public int networkType = 0;
    public int lastError = -1;
    public boolean connecting = false;
    private String session = "";
    private String accountNo = "";
    public boolean interrupted = false;

	private Handler callbackHandler = null;
	/**
	 * On Android a Handler built with no arguments binds to the Looper of the creating thread, so
	 * the first getInstance call must come from a thread that has one; sendData hands this handler
	 * to each ResponseTimer.
	 */
	private Handler mainHandler = new Handler();

	/**
	 * Set true by connect2 only after the channel is registered and the reader started;
	 * NetworkMonitor keeps polling only while this is true.
	 */
	private boolean open = false;
	private int index = 0;

	/**
	 * The reader thread loops until this turns true.
	 */
	private boolean disconnected = false;

	private SocketClient()
	{
		// A NoResponseCallback stands in until setListener supplies a real callback, so
		// dispatching never meets a null listener.
		listener = new NoResponseCallback();	//Callback for communication request
		dispatcher = new CallbackHolder(null);		
		savedNetworkType = 0;
		networkType = 0;
		connecting = false;
		session = "";
		accountNo = "";
		lastError = -1;
	}

	/**
	 * Returns the shared instance.
	 * @return The instance
	 */
	public static SocketClient getInstance()
	{
		// The unlocked first check skips synchronization once the instance exists; the second
		// check inside the lock stops two racing threads from each creating one.
		if( instance == null )
		{
			synchronized( SocketClient.class )
			{
				if (instance == null)
				{
					instance = new SocketClient();
				}
			}
		}

		return instance;
	}

	public synchronized boolean isDisconnected(){
		return  disconnected;
	}

	public synchronized void addRequest(PendingRequest request, boolean isFirst)
    {
        // Created lazily as a synchronized list. Duplicate keys are not rejected; key lookups
        // below return the first match.
        if(pendingRequests == null){
            pendingRequests = Collections.synchronizedList(new ArrayList<PendingRequest>());
        }
        pendingRequests.add(request);
    }

    public synchronized boolean hasRequest(int requestId)
    {
		// A list never created counts as holding no requests.
		if(pendingRequests == null) return false;

        for (PendingRequest r : pendingRequests)
        {
            if (requestId == r.getRequestKey())
            {
                return true;
            }
        }
        return false;
    }

	/** Keeps only the pending requests whose callback is a NoticeReceiver. */
	public synchronized void retainRealRequests()
	{
		if(pendingRequests != null){
			// Iterating a Collections.synchronizedList needs a lock on the list itself, so
			// additions from other threads cannot break the loop.
			synchronized (pendingRequests) {
				// Filtering into a copy, then clearing and re-adding, keeps the retained requests
				// in their original order.
				ArrayList<PendingRequest> reals = new ArrayList<PendingRequest>();

				for (PendingRequest r : pendingRequests) {
					if (r.getCallback() instanceof  NoticeReceiver) {
						reals.add(r);
					}
				}

				pendingRequests.clear();
				for(PendingRequest r : reals){
					pendingRequests.add(r);
				}
			}
		}
	}

    public synchronized PendingRequest findRequestById(int requestId)
    {
        // Counts positions up to the first match so the entry can be fetched by index afterwards:
        // keys [5, 9, 9] and id 9 give index 1.
        int idx = 0;
        boolean found = false;
        for (PendingRequest r : pendingRequests)
        {
            if (r.getRequestKey() == requestId)
            {
                found = true;
                break;
            }
            idx++;
        }
        return found ? pendingRequests.get(idx) : null;
    }

    public int getRequestCount(){
		// Creating the list here lets an empty state report 0.
		if(pendingRequests == null){
			pendingRequests = Collections.synchronizedList(new ArrayList<PendingRequest>());
		}
		return pendingRequests.size();
	}

	public synchronized PendingRequest getRequestByKey(int key)
	{
		// Same search as findRequestById, but a missing list yields null.
		if (pendingRequests == null) return null;

		int idx = 0;
		boolean found = false;
		for (PendingRequest r : pendingRequests)
		{
			if (r.getRequestKey() == key)
			{
				found = true;
				break;
			}
			idx++;
		}
		return found ? pendingRequests.get(idx) : null;
	}

	/**
	 * Returns the received index.
	 * @return The index
	 */
	public synchronized int getIndex()
	{
		return index;
	}

	public synchronized boolean isOpen()
	{
		return open;
	}

    public synchronized ResponseCallback removeRequest(int requestId)
    {
        // Returning a NoResponseCallback for an unknown key lets callers invoke the result without
        // a null check; handlePacket relies on this for replies with no pending request.
        if (pendingRequests == null) return new NoResponseCallback();
        int idx = 0;
        boolean found = false;
        for (PendingRequest r : pendingRequests)
        {
            if (r.getRequestKey() == requestId)
            {
                found = true;
                break;
            }
            idx++;
        }

        if (found)
        {
            // Only the first entry with this key is removed; any duplicates stay pending.
            return pendingRequests.remove(idx).getCallback();
        }
        else
        {
            return new NoResponseCallback();
        }
    }

    /**
     * Connect to server.
     * @param ip Server IP
     * @param port Server Port
     */
    public boolean connect2(String ip, int port)
    {
		// These are reset first so the new reader's loop, which runs while isDisconnected() is
		// false, does not end at once.
		disconnected = false;
		requesting = false;
		interrupted = false;

		try
    	{
            selector = Selector.open();
            socketChannel = SocketChannel.open();
			Socket socket = socketChannel.socket();
			// The receive buffer is sized before connecting, since a size that affects the TCP
			// window takes effect only if set before the connection is made.
			socket.setReceiveBufferSize(174760);
			// Blocks for at most 3000 milliseconds; a timeout or refusal throws an IOException
			// handled below.
			socket.connect( new InetSocketAddress(ip, port), 3000 );
			host = ip;
            // The channel must be non-blocking before it can be registered with a selector;
            // register would throw otherwise.
            socketChannel.configureBlocking(false);
            socketChannel.register(selector, SelectionKey.OP_READ);
			open = true;
            // The reader receives the list reference as it is now, possibly null; replies are
            // matched through this client's removeRequest instead.
            reader = new SocketReader(selector, pendingRequests);
            reader.setDaemon(true);
            reader.start();
			// Requests recorded before this connection opened are dropped.
			if( pendingRequests != null )
        		pendingRequests.clear();

			// A monitor from an earlier connection is interrupted before its replacement starts.
			if( networkMonitor != null && networkMonitor.isAlive() && !networkMonitor.isInterrupted() )
				networkMonitor.interrupt();

        	networkMonitor = new NetworkMonitor();
			networkMonitor.setDaemon(true );
			networkMonitor.start();

			// The baseline network type saved here is what readChannel compares against after a
			// read failure.
			networkType = savedNetworkType = NetworkUtil.getNetworkType(context);
            // Session state is reset for each new connection.
            sessionId = "";
			session = "";
			accountNo = "";
    	}
    	catch(IOException e)
    	{
			DebugLog.printStackTrace(e);
			// Any IOException from opening through registration lands here. The client is marked
			// closed, partly opened resources are closed, and whatever reader and monitor the
			// fields hold are interrupted.
			open = false;
			disconnected = true;

			host = "";
			try {
				if( selector != null )
					selector.close();
				if( socketChannel != null )
					socketChannel.close();
			} catch (IOException ce) {
				DebugLog.printStackTrace(ce);
			}
			if( reader != null )
				reader.interrupt();

			if( networkMonitor != null )
			{
				networkMonitor.interrupt();
			}

			// Status 100 tells the current dispatcher callback that the connection attempt failed.
			dispatcher.getCallback().onStatus(100);
			savedNetworkType = 0;
		}
    	// True only if every step of the try block completed.
    	return open;
    }

    /**
     * Disconnect channel.
     */
    public boolean disconnect()
    {
    	try
    	{
			host = "";
			// The reader of this connection is detached and its selector closed before the
			// channel, so a read that fails because of this close ends that reader quietly instead
			// of being taken for a broken line of the next connection (see readChannel).
			SocketReader oldReader = reader;
			reader = null;
			if( selector != null )
				selector.close();
    		// If no channel was ever opened, socketChannel is null; the NullPointerException
    		// caught below still marks the client closed.
    		socketChannel.close();
    		socketChannel = null;
			disconnected = true;
    		open = false;

    		pendingRequests.clear();
			// The next addRequest or getRequestCount creates a fresh list.
			pendingRequests = null;

			// Closing the selector above already makes a select() blocked in the old reader throw,
			// which ends its run loop; the interrupt is sent as well.
			if( oldReader != null )
				oldReader.interrupt();
			if( networkMonitor != null )
				networkMonitor.interrupt();
    	}
    	//Not connected.
    	catch(IOException e){
    		DebugLog.printStackTrace(e);
			disconnected = true;
    		open = false;
    	}
    	catch (NullPointerException ne) {
			disconnected = true;
			open = false;
		}
    	// Each of the three paths shown sets disconnected to true before this return.
    	return disconnected;
    }

	/**
	 * Sends a REAL data request for the given code. Nothing is sent for an empty code.
	 * @param register Selects the request code (7432 when true, 7932 when false).
	 * @param code Code to request.
	 * @param callback Callback that handles the response.
	 */
	public void requestRealData(boolean register, String code, ResponseCallback callback)
	{
		try
		{
			// A null code is treated like an empty one, and a whitespace-only code also sends
			// nothing.
			if (code == null)
				code = "";
			if (!code.trim().equals(""))
			{
				int trCode = !register ? 7932 : 7432;
				// getInstance returns this same shared object.
				SocketClient client = getInstance();
				RequestBuilder builder = RequestBuilder.getInstance();
				Packet header = builder.createHeader(trCode, (byte) 0, 1, "REAL");
				PayloadRecord payload = new PayloadRecord();
				payload.payload.number1.set((byte) 50);
				payload.payload.text1.set(code);
				payload.payload.number2.set((byte) 8);
				payload.payload.number3.set((byte) 48);
				// The finished packet carries its serial number in the header, which sendData
				// parses to register the callback.
				byte[] data = builder.buildPacketWithBody(false, header, payload);
				// Any exception while building or sending is only logged; the caller gets no
				// result from this method.
				client.sendData(data, callback);
				DebugLog.warn( "KSM", "REQUEST REAL DATA : [" + String.valueOf(register) + "]" + new String(data) );
			}
			else
			{
				DebugLog.warn( "KSM", "CANCEL REAL DATA" );
			}
		}
		catch (Exception e) { DebugLog.printStackTrace(e); }
	}

	/**
	 * Sends a REAL Nakane data request for the given code. Nothing is sent for an empty code.
	 * @param register Selects the request code (7434 when true, 7934 when false).
	 * @param code Code to request.
	 * @param callback Callback that handles the response.
	 */
	public void requestRealNakaneData(boolean register, String code, ResponseCallback callback)
	{
		try
		{
			if (code == null)
				code = "";
			if (!code.trim().equals(""))
			{
				// Apart from this code pair and the log text, the steps match requestRealData.
				int trCode = !register ? 7934 : 7434;
				SocketClient client = getInstance();
				RequestBuilder builder = RequestBuilder.getInstance();
				Packet header = builder.createHeader(trCode, (byte) 0, 1, "REAL");
				PayloadRecord payload = new PayloadRecord();
				payload.payload.number1.set((byte) 50);
				payload.payload.text1.set(code);
				payload.payload.number2.set((byte) 8);
				payload.payload.number3.set((byte) 48);
				byte[] data = builder.buildPacketWithBody(false, header, payload);
				client.sendData(data, callback);
				DebugLog.warn( "KSM", "REQUEST REAL(Nakane) DATA : " + new String(data) );
			}
			else
			{
				DebugLog.warn( "KSM", "CANCEL REAL NAKANE DATA" );
			}
		}
		catch (Exception e) { DebugLog.printStackTrace(e); }
	}

    /**
     * Send data.
     * @param byteData Data information to be sent.
     * @param response Callback that handles packet in response to request packet.
     * @return Transfer status. (Return true if transfer is successful, false if failure)
     */
    public boolean sendData( byte[] byteData, ResponseCallback response ) {
        try
        {
            final Packet pk = new Packet();
			ByteBuffer bb = ByteBuffer.wrap(byteData);
			// The header fields are read directly from the caller's bytes, starting at offset 0.
			pk.setByteBuffer(bb.order(littleEndian), 0);
			// The serial text must parse as an integer, such as "0000000012" giving 12. Otherwise
			// the NumberFormatException is caught below and false is returned before anything is
			// registered or written.
			int iIndex = Integer.parseInt(pk.serialNo.get().trim());
			DebugLog.info( "KSM","SENDINDEX : " + String.valueOf(iIndex));
			// The request is registered before the bytes are written so a fast reply already finds
			// its callback; if the write then fails, the entry stays pending.
			addRequest(new PendingRequest(iIndex, pk.trCode.get(), response), true);
            new ResponseTimer(iIndex,mainHandler);

			// Packet(Header + Body) Data set Send
			ByteBuffer bb2 = ByteBuffer.allocate(byteData.length);
			bb2.order(littleEndian);
			bb2.put(byteData);
            bb2.flip();
			// A non-blocking write may take only part of the buffer, so the loop keeps writing
			// until nothing remains.
			int iBytesWrite = socketChannel.write(bb2);
			while( bb2.remaining() > 0) {
				socketChannel.write(bb2);
			}

			bb2.clear();

            DebugLog.error( "KSM", "TRCODE of sendData : " + pk.trCode.get() );
			DebugLog.error( "KSM", "SEND TO SERVER(byte) : " + String.valueOf(iBytesWrite) + "byteData : " + byteData.length  );
        }
        catch (Exception e)
        {
            DebugLog.printStackTrace(e);
            // Any failure, including a closed or null channel, is reported as false.
            return false;
        }
        return true;
    }

	/**
	 * Sets the response listener and its dispatcher.
	 * @param response Listener to set.
	 */
    public void setListener(ResponseCallback response) {
        listener = new NoResponseCallback();
		listener = response;
		// After this call both the fallback listener and the status dispatcher use the given
		// callback.
		dispatcher = new CallbackHolder(response);
    }

	/**
	 * Set received index.
	 * @param index Index to set.
	 */
	public synchronized void setIndex(int index){
		if( this.index < 0 )
			this.index = 0;
		this.index = index;
	}

	public Context getContext()
	{
		return context;
	}

	public Handler getCallbackHandler() {
		return this.callbackHandler;
	}

	public SocketChannel getSocketChannel() {
		return this.socketChannel;
	}

	public void setContext(Context ctx )
	{
		context = ctx;
	}

    /**
     * Set user session.
     * @param session User session to set.
     */
    public void setSession(String session) {
        this.session = session;
    }

	public void setInfo(INFORMATION info )
	{
		this.info = info;
	}

    /**
     * Set callback handler.
     * @param handler Callback handler.
     */
    public void setCallbackHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    /**
     * General channel reader.
     */
    class SocketReader extends Thread
    {
        private SocketClient client = null;
        private int readCount = 0; // Bytes read by the last read
        private int totalBytes = 0; // Bytes currently held in dataBuffer
        private Selector selector;
        private List<PendingRequest> requests = null;
        private byte[] dataBuffer; // Received bytes not yet processed
        /**
         * Holds at most 5 parsed replies; put() blocks the reader once the dispatchers fall
         * behind.
         */
        private BlockingQueue<Request> packetQueue = null;
        ByteBuffer readBuffer = null;
        /**
         * Sized to exactly one header, so the next packet's length can be read after the buffer is
         * compacted.
         */
        ByteBuffer headerBuffer = null;
        Packet packet = null;

        public SocketReader(Selector selector, List<PendingRequest> reqs)
        {
            this.selector = selector;
            // 49152 is 48 × 1024, the same bound readChannel checks before reading more.
            dataBuffer = new byte[49152];
            readBuffer  = ByteBuffer.allocateDirect(4096);
			readBuffer.order(littleEndian);
            headerBuffer = ByteBuffer.allocateDirect(76);
			headerBuffer.order(littleEndian);
            packet = new Packet();
            requests = reqs;
            packetQueue = new ArrayBlockingQueue<Request>(5);
            // All four dispatchers take from the same queue, so replies may be handled
            // concurrently and not in arrival order.
            new ResponseDispatcher(packetQueue).start();
            new ResponseDispatcher(packetQueue).start();
            new ResponseDispatcher(packetQueue).start();
            new ResponseDispatcher(packetQueue).start();
            // With a single shared instance this is the same object as the enclosing client.
            client = SocketClient.getInstance();
            client.ready = false;
            client.paused = false;
            client.sending = false;
            client.reading = false;
            client.requesting = false;
        }

        /**
         * The method in charge of the actual channel read.
         * @param key The selection key of the channel.
         */
        private void readChannel(SelectionKey key)
        {
            SocketChannel channel = (SocketChannel) key.channel();
            try
            {
                // Reads only while the buffer holds at most 48 KiB. The limit keeps a read within
                // the free space: with 47000 bytes held, 49152 − 47000 = 2152 bytes may be read
                // instead of 4096.
                if(totalBytes <= 48 * 1024) {
                    readBuffer.limit(Math.min(readBuffer.capacity(), dataBuffer.length - totalBytes));
                    // On a non-blocking channel this can return 0 when nothing is available.
                    readCount = channel.read(readBuffer);
					DebugLog.info( "KSM", "READ : " + String.valueOf(readCount) + "|TOTAL : " + String.valueOf(totalBytes) );
                    // -1 means the stream has ended
                    if ( readCount == -1 ){
                        interrupt();
                        // The throw lands in the catch below, which disconnects and reports status
                        // 300.
                        throw new Exception("Socket Error");
                    }
                    // Switch the read buffer to reading
                    readBuffer.flip();
                    // The data is read from the read buffer byte array
                    readBuffer.get(dataBuffer, totalBytes, readCount);
                    //Initialize buffer
                    readBuffer.clear();
                    totalBytes += readCount;
                }

                // Fewer than 76 bytes cannot hold a full header, so parsing waits for more data.
                if( totalBytes < 76 )
                    return;

                packet.setByteBuffer(ByteBuffer.wrap(dataBuffer).order(littleEndian), 0);
                // Packet writes 68 plus the body length into its 8-byte leading field, so adding 8
                // gives the whole size: a 100-byte body is stored as 168, and 168 + 8 = 176 = 76
                // header + 100 body.
                int packSize = packet.getHeaderValue() + 8;
                // A size below one header or beyond the buffer cannot be framed and goes to the
                // failure path below.
                if (packSize < 76 || packSize > dataBuffer.length)
                    throw new Exception("Invalid packet size : " + packSize);

                // One read may complete several packets, so this loop keeps handling them while a
                // whole packet is held.
                while (packSize <= totalBytes)
                {
                    if (packSize < 76 || packSize > dataBuffer.length)
                        throw new Exception("Invalid packet size : " + packSize);
                    // The packet is copied out so dataBuffer can be compacted safely afterwards.
                    byte[] byteData = new byte[packSize];
                    System.arraycopy(dataBuffer, 0, byteData, 0, packSize);
                    // Process one packet
                    handlePacket(byteData);
                    // Bytes of a further packet remain?
                    if (totalBytes - packSize > 0)
                    {
                        DebugLog.warn( "KSM","버퍼에 데이터 남아 있음" );
                        // The leftover bytes move to the front through a temporary array: with 300
                        // bytes held and a 176-byte packet, 124 bytes move and totalBytes becomes
                        // 124.
                        byte[] temp = new byte[totalBytes - packSize];
                        System.arraycopy(dataBuffer, packSize, temp, 0, totalBytes
                                - packSize);
                        System.arraycopy(temp, 0, dataBuffer, 0, totalBytes
                                - packSize);
                        totalBytes -= packSize;
                        // With less than a header of the next packet held, its length text may be
                        // incomplete: wait for the next read, which parses it again.
                        if (totalBytes < 76)
                            break;
                        // The next header is parsed from a copy; the size check at the top of the
                        // loop validates the result before it is used.
                        headerBuffer.put(dataBuffer, 0, 76);
                        headerBuffer.flip();
                        packet.setByteBuffer(headerBuffer, 0);
                        packSize = packet.getHeaderValue() + 8;
                        headerBuffer.clear();
                    }
                    else
                    {
                        DebugLog.warn( "KSM","버퍼에 데이터 없음" );
                        // totalBytes drops to 0, and since packSize is at least 76 the loop
                        // condition then fails.
                        totalBytes -= packSize ;
                    }
					DebugLog.info( "KSM","PACKSIZE : " + String.valueOf(packSize) + "|TOTSIZE :" + String.valueOf(totalBytes) );
                }
            }
            catch (Exception e)
            {
				// A reader that disconnect() has detached belongs to a closed connection: its
				// failure is no news for the current one.
				if( reader != this )
					return;
				// The monitor is interrupted so only this path reports the loss.
				if( networkMonitor != null && networkMonitor.isAlive() && !networkMonitor.isInterrupted() )
					networkMonitor.interrupt();
				client.disconnect();
				interrupt();
				// Status 300 goes to the dispatcher's callback whether or not the network type has
				// changed since connect2.
				int NetworkType = NetworkUtil.getNetworkType(context);
				if( savedNetworkType == NetworkType )
				{
					client.dispatcher.getCallback().onStatus(300);
				}
				else
				{
					client.dispatcher.getCallback().onStatus(300);
				}
            }
        }

        /**
         * Parses a received packet and queues it for the dispatchers.
         * @param byteData Whole packet (header and body) as a byte array.
         */
        public void handlePacket(byte[] byteData)
        {
            // packet header size 
            ByteBuffer buffer = ByteBuffer.allocate(76);
			// The header is copied into its own buffer so the parsed Packet does not share storage
			// with byteData.
			buffer.order(littleEndian);
            buffer.put(byteData, 0, 76);
            buffer.flip();
            Packet pack = new Packet();
            pack.setByteBuffer(buffer, 0);
            RequestBuilder.logHeader(pack,true);
            int trCode = pack.trCode.get();
			int BodySize = -1;

			BodySize = pack.getBodyLength();
            String serial = pack.serialNo.get();
			// An empty serial is replaced by 9999 so that parseInt gets digits.
			if ( pack.serialNo.get().equals("")) {
			    pack.serialNo.set(String.valueOf(9999));
				serial = pack.serialNo.get();
            }
            // A serial that is not numeric throws here; the exception reaches readChannel's catch
            // and disconnects.
            int requestKey = Integer.parseInt(serial.trim());
            byte[] bBody = null;
            boolean isEncrypt = false;
            // With a zero or negative body length, bBody stays null and only the header is queued.
            if (BodySize > 0)
            {
                // The declared length must fit in the bytes after the header.
                if (BodySize > byteData.length - 76)
                    throw new IllegalArgumentException("Invalid body length : " + BodySize);
                bBody = new byte[BodySize];
                // For these flags the bodySize field gives the encrypted byte count, which
                // replaces the plain body length for the copy below.
                if(pack.getDataFlag() == 0x02 || pack.getDataFlag() == 0x20)
                {
                	int a = pack.bodySize.get();
                	if (a < 0 || a > byteData.length - 76)
                		throw new IllegalArgumentException("Invalid body size : " + a);
                	BodySize =  a;
                    isEncrypt = true;
                }

                if(isEncrypt)
                {
                	byte[] sbBody = new byte[BodySize];
                	System.arraycopy(byteData, 76, sbBody, 0, BodySize);

                	// The decrypted bytes replace the buffer allocated from the body length.
                	bBody = codec.decryptRaw(sbBody);
                	pack.getBodyLength();
                } else {
                	System.arraycopy(byteData, 76, bBody, 0, bBody.length);
                }
            }
			// Replies with no pending request get a NoResponseCallback, so they are still queued.
			ResponseCallback temp = removeRequest(requestKey);
            try
            {
                // If the thread is interrupted while the queue is full, this packet is dropped and
                // only logged.
                packetQueue.put(new Request(pack, temp, bBody));
                DebugLog.error( "KSM", "SEND TO PACKET CONSUMER TRCODE : " + String.valueOf(trCode) );
            }
            catch (InterruptedException e)
            {DebugLog.printStackTrace(e);}
        }

		/**
		 * SocketReader task.
		 */
        @Override
        public void run()
        {
            try
            {
                // The loop ends when disconnect() marks the client disconnected or when select()
                // throws after the selector is closed.
                while (!isDisconnected())
                {
                    selector.select();
                    Set readyKeys = selector.selectedKeys();
                    Iterator i = readyKeys.iterator();
                    while (i.hasNext())
                    {
                        SelectionKey key = (SelectionKey) i.next();
                        if (key.isReadable())
                        {
                        	try
                            {
							  	readChannel(key);
                            }
                            catch (ArrayIndexOutOfBoundsException ex)
                            {
                                key.cancel();
								client.disconnect();
                                DebugLog.printStackTrace(ex);
                            }
                        }
                        // Selected keys stay in the set until removed, so without this the same
                        // key would be handled again on the next pass.
                        i.remove();
                    }
                }
            }
            catch (Exception e)
            {
                // Errors from select(), such as a selector closed by disconnect(), end this
                // thread.
                DebugLog.printStackTrace(e);
                interrupt();
            }
        }
    }

	static public class NetworkUtil {
		/**
		 * Returns the connected network type: 1 for Wi-Fi, 2 for mobile, 0 for none.
		 */
		static public int getNetworkType(Context context) {
			int result = 0;
			ConnectivityManager  cm = (ConnectivityManager) context.getSystemService(
					Context.CONNECTIVITY_SERVICE);

			NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			boolean bWifi = ni != null ? ni.isConnected() : false;
			ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean bMobile = ni!= null ? ni.isConnected() : false;

			// Wi-Fi wins when both are connected, so the result is 1 even with mobile data up.
			if( !bWifi )
				result = bMobile ? 2 : 0;
			else
				result = 1;

			return result;
		}

		/**
		 * Returns the first non-loopback address whose text has no colon, which excludes IPv6
		 * forms; with no such address or on a SocketException, it returns the default set at the
		 * start.
		 */
		static public String getLocalIp()
		{
			String result = "192.168.0.1";
			try
			{

				for( Enumeration en = NetworkInterface.getNetworkInterfaces();
					 en.hasMoreElements(); )
				{
					NetworkInterface intf = (NetworkInterface) en.nextElement();
					for( Enumeration enum_ip = intf.getInetAddresses();
						 enum_ip.hasMoreElements(); )
					{
						InetAddress inetAddresses = (InetAddress) enum_ip.nextElement();
						if( !inetAddresses.isLoopbackAddress() )
						{
							if( !inetAddresses.getHostAddress().toString().contains( ":" ) )
							{
								result = inetAddresses.getHostAddress().toString();
								return result;

							}
						}
					}
				}
			}
			catch( SocketException e )
			{
				DebugLog.printStackTrace( e );
			}

			return result;
		}
	}
}
