package stubs;

import com.ixdaria.rdr.core.util.InfoFactory;
import com.ixdaria.rdr.core.util.ReqInfo;
import com.ixdaria.rdr.core.util.ReqXml;
import com.ixdaria.rdr.core.util.RespXml;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the licence server that ServerConnector posts licence requests to. It issues no
 * licence key: every request, read with the project's ReqXml, is answered with a refusal in the
 * reply format RespXml reads (empty license-key and random-key, the reason in message, naming the
 * request's action and licensee). Own code on com.sun.net.httpserver, bound to the loopback
 * address; point the redirector at it with -Drdr.license.server.url=http://localhost:PORT/.
 */
public class LicenseServerStub
{
	private final HttpServer server;
	private final AtomicInteger requests = new AtomicInteger();

	private LicenseServerStub(int port) throws IOException
	{
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				refuse(ex);
			}
		});
	}

	/**
	 * Starts a stand-in on localhost:port (0 picks a free port).
	 */
	public static LicenseServerStub start(int port) throws IOException
	{
		LicenseServerStub stub = new LicenseServerStub(port);
		stub.server.start();
		return stub;
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	/** The number of requests answered so far. */
	public int getRequestCount()
	{
		return requests.get();
	}

	private void refuse(HttpExchange ex) throws IOException
	{
		InfoFactory request = new ReqXml().parse(ex.getRequestBody());
		InfoFactory reply = new ReqInfo();
		reply.setLicensee(request.getLicensee());
		reply.setProductKey(request.getProductKey());
		reply.setRespMsg("Refused: this licence server issues no licence keys (" + request.getAction() + " request"
			+ (request.getRespMsg().length() > 0 ? ", " + request.getRespMsg() : "") + ", licensee '" + request.getLicensee() + "')");
		RespXml replyXml = new RespXml();
		replyXml.setInfo(reply);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		replyXml.write(body);

		requests.incrementAndGet();
		System.out.println("[LicenseServerStub] " + reply.getRespMsg());
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, body.size());
		OutputStream out = ex.getResponseBody();
		out.write(body.toByteArray());
		out.close();
	}
}
