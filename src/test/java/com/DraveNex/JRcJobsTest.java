/*
 * Checks the JRc wire format in two parts: how receive frames messages read from a real loopback
 * socket, and how typed parameters are encoded. message builds a frame of a six-byte header, then
 * a four-byte length at offset 6 that counts the whole frame, then filler bytes. receive is
 * expected to return each frame whole even when it arrives in pieces, to reject a frame whose
 * header is not SEND_HEADER, and to fail on a stream that ends mid-frame. The second test checks
 * that exportResource and exportOutputStream write the same bytes, and that importResource reads
 * each typed value back in order.
 */
package com.DraveNex;

import static org.junit.jupiter.api.Assertions.*;

import com.DraveNex.commons.exception.ExecutionException;
import com.DraveNex.commons.resource.BinResource;
import com.DraveNex.commons.resource.Resource;
import com.DraveNex.commons.resource.ResourceType;
import com.DraveNex.commons.util.ConvertParam;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** J1-J2: the JRc wire format. */
class JRcJobsTest {

	/** A message of the given total length: header, length, then a counting body. */
	static byte[] message(byte[] header, int length) {
		// length must be at least 10, because it covers the header and the length field as well as
		// the body. For example, length 30 gives 20 body bytes at indexes 10 to 29.
		byte[] m = new byte[length];
		System.arraycopy(header, 0, m, 0, 6);
		System.arraycopy(ConvertParam.convertInt(length), 0, m, 6, 4);
		// Each body byte holds its own index, so a slice copied to the wrong offset fails the
		// array comparison.
		for (int i = 10; i < length; i++) m[i] = (byte)i;
		return m;
	}

	@Test
	void j01ReceiveReturnsEachFramedMessageExactly() throws Exception {
		byte[] first = message(JRcProtocolDef.SEND_HEADER, 30);
		byte[] second = message(JRcProtocolDef.SEND_HEADER, 20);
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
			 Socket client = new Socket("127.0.0.1", server.getLocalPort());
			 Socket peer = server.accept()) {
			JRcConnectCommon.setSocketOption(peer);
			// The 30 ms read timeout is far shorter than the writer's 150 ms pauses, so these
			// assertions pass only if receive keeps reading across socket timeouts until its own
			// 2000 ms limit.
			peer.setSoTimeout(30);
			Thread writer = new Thread(() -> {
				try {
					OutputStream out = client.getOutputStream();
					// The first frame goes out as 12 + 8 + 10 = 30 bytes. The first piece holds
					// the header, the length and 2 body bytes, so receive has to wait for the
					// rest.
					out.write(first, 0, 12);
					out.flush();
					Thread.sleep(150);
					out.write(first, 12, 8);
					out.flush();
					Thread.sleep(150);
					out.write(first, 20, 10);
					// The second frame and the bad frame follow the end of the first in one flush,
					// so each read must stop at its frame's own length and take no bytes of the
					// next frame.
					out.write(second);
					// A header of six 'X' bytes is not SEND_HEADER, so the third receive is
					// expected to throw ERROR_NOT_PROTOCOL.
					out.write(message(new byte[] {'X', 'X', 'X', 'X', 'X', 'X'}, 20));
					out.flush();
				} catch (Exception e) { }
			});
			writer.start();
			InputStream in = peer.getInputStream();
			ResourceType mem = new ResourceType();
			assertArrayEquals(first, JRcConnectCommon.receive(true, mem, null, in, 2000).getBinary());
			assertArrayEquals(second, JRcConnectCommon.receive(true, mem, null, in, 2000).getBinary());
			JRCommandException e = assertThrows(JRCommandException.class,
				() -> JRcConnectCommon.receive(true, mem, null, in, 2000));
			assertEquals(JRcErrorCodeDef.ERROR_NOT_PROTOCOL, e.getErrorCode());
			// The writer swallows its exceptions, so join only makes sure it has finished before
			// the socket closes.
			writer.join();
			// Only 15 of the 30 bytes are present, so the stream reaches end of input mid-body and
			// receive must throw ExecutionException rather than wait.
			byte[] cut = Arrays.copyOf(message(JRcProtocolDef.SEND_HEADER, 30), 15);
			assertThrows(ExecutionException.class,
				() -> JRcConnectCommon.receive(true, mem, null, new ByteArrayInputStream(cut), 2000));
		}
	}

	@Test
	void j02TypedParametersExportAndImport() throws Exception {
		JRcParameter[] ps = new JRcParameter[8];
		for (int i = 0; i < ps.length; i++) ps[i] = new JRcParameter();
		ps[0].setString("日本 text");
		ps[1].setBoolean(Boolean.TRUE);
		ps[2].setInteger(-42);
		ps[3].setLong(1L << 40);
		ps[4].setDouble(2.5);
		ps[5].setDecimal(new BigDecimal("3.25"));
		ps[6].setTimestamp(new Date(1700000000000L));
		ps[7].setBinary(new byte[] {9, 8});
		// The resource starts at size 1 and the eight values are written past that, so
		// exportResource grows it as needed. pnt is the running offset that each call returns.
		BinResource bin = Resource.createBinResource(new ResourceType(), 1);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		int pnt = 0;
		for (JRcParameter p : ps) {
			pnt = p.exportResource(pnt, bin);
			p.exportOutputStream(stream);
		}
		// The resource bytes up to pnt must equal the stream bytes exactly, so both export paths
		// use one encoding.
		assertArrayEquals(Arrays.copyOf(bin.getBinary(), pnt), stream.toByteArray());
		JRcParameter[] qs = new JRcParameter[ps.length];
		pnt = 0;
		for (int i = 0; i < qs.length; i++) {
			qs[i] = new JRcParameter();
			// The fresh parameters read from the same offsets in the same order, and each type is
			// recovered from the encoded bytes alone.
			pnt = qs[i].importResource(pnt, bin);
			assertEquals(ps[i].getType(), qs[i].getType());
		}
		assertEquals("日本 text", qs[0].getString());
		assertEquals(Boolean.TRUE, qs[1].getBoolean());
		assertEquals(-42, qs[2].getInteger());
		assertEquals(1L << 40, qs[3].getLong());
		assertEquals(2.5, qs[4].getDouble());
		assertEquals(new BigDecimal("3.25"), qs[5].getDecimal());
		assertEquals(new Date(1700000000000L), qs[6].getTimestamp());
		assertArrayEquals(new byte[] {9, 8}, qs[7].getBinary());
		JRcResponseBean bean = new JRcResponseBean();
		bean.setResult(JRcResultDef.class.getFields().length);
		bean.setBinary(bin);
		assertSame(bin, bean.getBinary());
		// The exception must report the code it was built with.
		JRCommandException ex = new JRCommandException(JRcErrorCodeDef.ERROR_ETC, "x");
		assertEquals(JRcErrorCodeDef.ERROR_ETC, ex.getErrorCode());
	}
}
