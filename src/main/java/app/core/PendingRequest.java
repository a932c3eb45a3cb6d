package app.core;

/**
* Class that manages requests not yet processed.
*/
public class PendingRequest
{

	// Serial number of the request.
	private int requestKey;
	private ResponseCallback callback;
	public int trCode = 0;

	public PendingRequest(int requestKey, int trCode, ResponseCallback callback)
	{
		// requestKey is the serialNo parsed in sendData and matched against responses in
		// handlePacket.
		this.requestKey = requestKey;
		this.callback = callback;
		this.trCode = trCode;
	}

	public ResponseCallback getCallback()
	{
		return callback;
	}

	public int getRequestKey()
	{
		return requestKey;
	}

}
