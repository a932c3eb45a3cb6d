package app.core;

/**
 * One received packet on its way from the socket reader to a ResponseDispatcher: the parsed
 * header, the callback of the request it answers and the (decrypted) body, null when empty.
 */
public class Request {
	public final Packet route;
	public final ResponseCallback responseCallback;
	public final byte[] payload;

	public Request(Packet route, ResponseCallback responseCallback, byte[] payload) {
		this.route = route;
		this.responseCallback = responseCallback;
		this.payload = payload;
	}
}
