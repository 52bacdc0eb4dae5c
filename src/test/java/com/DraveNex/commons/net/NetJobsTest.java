/*
 * Tests the networking helpers on loopback. It covers the adapter and address tables,
 * NowAddressCore run as a child JVM, NetAgent's handling of elements, a TCP server and client, UDP
 * in both directions, a multicast group, and the subnet and ip-port helpers. BeforeAll starts the
 * shared thread manager through Start, because the agent and the servers work on background
 * threads. Tests that depend on background work poll with short sleeps up to a fixed bound.
 */
package com.DraveNex.commons.net;

import static org.junit.jupiter.api.Assertions.*;

import com.DraveNex.commons.def.BaseDef;
import com.DraveNex.commons.util.array.ObjectArray;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J26-J34: networking on loopback. */
class NetJobsTest {

	static final InetAddress LOOP = InetAddress.getLoopbackAddress();

	/**
	 * A port is taken from an ephemeral UDP socket, and a TCP listener must then bind the same
	 * number, so the port was free for both protocols at that moment. Both sockets close before it
	 * is returned, so another process could take it in between.
	 */
	static int freePort() throws Exception {
		try (java.net.DatagramSocket d = new java.net.DatagramSocket(0, LOOP);
			 java.net.ServerSocket s = new java.net.ServerSocket(d.getLocalPort(), 1, LOOP)) {
			return d.getLocalPort();
		}
	}

	@BeforeAll
	static void start() {
		com.DraveNex.Start.threads();
	}

	@Test
	void j26AdaptersListLoopback() throws Exception {
		NetConfig cfg = NetConfig.getInstance();
		cfg.flush();
		assertTrue(cfg.useObject());
		assertTrue(List.of(cfg.getAdapters()).contains("lo"));
		assertEquals("127.0.0.1", cfg.getAdapterByAddress("lo", 0));
		assertEquals("255.0.0.0", cfg.getAdapterBySubnetMask("lo"));
		assertEquals("lo", cfg.getAddressByAdapter("127.0.0.1"));
		// Every address listed must be IPv4, so none contains a colon.
		for (String a : cfg.getAddress()) assertFalse(a.contains(":"), a);
		assertTrue(cfg.isUseAddress("127.0.0.1"));
	}

	/** What NowAddressCore prints for an address: loopback shows as 0.0.0.0. */
	static String shown(InetAddress a) {
		return a.getHostAddress().equals("127.0.0.1") ? "0.0.0.0" : a.getHostAddress();
	}

	@Test
	void j27NowAddressCoreCommandPrintsThreeFields() throws Exception {
		// getExecJavaCommand gives the command line that runs the class in a new JVM, and "-X" is
		// appended as its argument.
		String[] cmd = BaseDef.getInstance().getExecJavaCommand(null, NowAddressCore.class.getName());
		List<String> args = new java.util.ArrayList<>(Arrays.asList(cmd));
		args.add("-X");
		Process p = new ProcessBuilder(args).start();
		String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		assertEquals(0, p.waitFor());
		// The one output line holds three fields split on '$': the shown local address, the host
		// name, and a field that starts with the first address the host name resolves to.
		String[] f = line.split("\\$");
		InetAddress local = InetAddress.getLocalHost();
		assertEquals(shown(local), f[0]);
		assertEquals(local.getHostName(), f[1]);
		assertTrue(f[2].startsWith(shown(InetAddress.getAllByName(local.getHostName())[0])));
	}

	@Test
	void j28NowAddressGivesNameAndAddresses() throws Exception {
		NowAddress now = NowAddress.getInstance();
		now.flush();
		InetAddress local = InetAddress.getLocalHost();
		assertEquals(shown(local), now.getLocalAddress());
		assertEquals(local.getHostName(), now.getLocalHost());
		String[] all = now.getAllLocalIpAddress();
		assertNotNull(all);
		assertEquals(shown(InetAddress.getAllByName(local.getHostName())[0]), all[0]);
		if (!all[0].equals("0.0.0.0")) {
			assertEquals(local.getHostName(), now.getHostName(all[0]));
		}
		// Only addresses other than loopback carry a host name in the table.
		for (String a : all) {
			if (!a.equals("0.0.0.0")) assertNotNull(now.getHostName(a), a);
		}
		// getAllLocalAdapter must leave the address list as it was.
		String[] kept = all.clone();
		now.getAllLocalAdapter();
		assertArrayEquals(kept, now.getAllLocalIpAddress());
		assertTrue(now.isUse(kept[0]));
	}

	/** An element of the test's that records what the agent does to it. */
	static class Element implements NetAgentElement {
		final String addr;
		volatile boolean use = true, down, exited;
		volatile String adapter;
		Element(String addr) { this.addr = addr; }
		public boolean isUse() { return use; }
		public String getLocalAddress() { return addr; }
		public String getAdapter() { return adapter; }
		public void setAdapter(String a) { adapter = a; }
		public void restore(String a) { down = false; }
		public void down() { down = true; }
		public boolean isDown() { return down; }
		public void exitAgent() { exited = true; }
	}

	@Test
	void j29NetAgentTakesElementsDown() throws Exception {
		NetAgent agent = NetAgent.getInstance();
		// The agent runs on its own thread, so the test waits up to 3 seconds for it to start.
		for (int i = 0; i < 300 && !agent.isExec(); i++) Thread.sleep(10);
		assertTrue(agent.isExec());
		Element gone = new Element("203.0.113.77");
		agent.add(gone);
		for (int i = 0; i < 500 && !gone.down; i++) Thread.sleep(10);
		assertTrue(gone.down);
		Element unused = new Element("203.0.113.78");
		agent.add(unused);
		// use is cleared after add, and the agent is then expected to call both down and
		// exitAgent.
		unused.use = false;
		for (int i = 0; i < 500 && !unused.exited; i++) Thread.sleep(10);
		assertTrue(unused.down && unused.exited);
		// Releasing the first element lets the agent drop it. This last wait has no assertion.
		gone.use = false;
		for (int i = 0; i < 500 && !gone.exited; i++) Thread.sleep(10);
	}

	@Test
	void j30TcpServerAcceptsAndHandsOverClients() throws Exception {
		TcpServer server = new TcpServer();
		// getBindAddress fills bind with the address and port the server actually listens on.
		server.open(freePort(), LOOP);
		ConnectAddress bind = new ConnectAddress();
		server.getBindAddress(bind);
		TcpProtocol a = new TcpProtocol(), b = new TcpProtocol();
		a.connect(LOOP, bind.getPort());
		b.connect(LOOP, bind.getPort());
		ObjectArray got = new ObjectArray(), batch = new ObjectArray();
		for (int i = 0; i < 300 && got.size() < 2; i++) {
			// getAccept fills batch with newly accepted clients and returns their count. Each one
			// is copied out because batch is filled again on the next call.
			for (int j = 0, n = server.getAccept(batch); j < n; j++) got.add(batch.get(j));
			Thread.sleep(10);
		}
		assertEquals(2, got.size());
		TcpProtocol s0 = (TcpProtocol)got.get(0);
		a.send("ping".getBytes());
		b.send("ping".getBytes());
		// s0 is the server side of whichever client was accepted first, and both clients sent
		// "ping", so its read holds "ping" either way.
		byte[] in = s0.receive(2000);
		assertEquals("ping", new String(in));
		s0.send("pong".getBytes());
		// The reply reaches only the client that s0 belongs to. receive returns null on timeout,
		// so a short wait on a is followed by a longer wait on b.
		byte[] back = a.receive(300);
		if (back == null) back = b.receive(2000);
		assertEquals("pong", new String(back));
		a.disconnect(); b.disconnect();
		server.close();
	}

	@Test
	void j31TcpProtocolConnectSendReceiveClose() throws Exception {
		try (java.net.ServerSocket ss = new java.net.ServerSocket(0, 1, LOOP)) {
			TcpProtocol c = new TcpProtocol();
			c.connect(LOOP, ss.getLocalPort());
			assertTrue(c.isConnect());
			try (java.net.Socket peer = ss.accept()) {
				c.send("hello".getBytes());
				byte[] buf = new byte[5];
				new java.io.DataInputStream(peer.getInputStream()).readFully(buf);
				assertEquals("hello", new String(buf));
				peer.getOutputStream().write("world".getBytes());
				assertEquals("world", new String(c.receive(2000)));
			}
			// Once the peer socket has closed, receive is expected to throw UndefineBindException.
			assertThrows(UndefineBindException.class, () -> c.receive(2000));
			c.disconnect();
			assertFalse(c.isConnect());
		}
	}

	@Test
	void j32UdpDatagramsBothWays() throws Exception {
		UdpProtocol a = new UdpProtocol(), b = new UdpProtocol();
		a.open(1024, freePort(), LOOP);
		b.open(1024, freePort(), LOOP);
		a.send("one".getBytes(), LOOP, b.getLocalPort());
		ConnectAddress from = new ConnectAddress();
		assertEquals("one", new String(b.receive(from, 2000)));
		// receive fills from with the sender's port, and that same address object is then used to
		// reply.
		assertEquals(a.getLocalPort(), from.getPort());
		b.send("two".getBytes(), from);
		assertEquals("two", new String(a.receive(new ConnectAddress(), 2000)));
		a.close(); b.close();
	}

	@Test
	void j33MulticastGroupOnLoopback() throws Exception {
		int id = 4242;
		// The id maps to an IPv4 multicast group and back to the same id.
		InetAddress group = MultiCastUtil.getIDByMulitCast_V4(id);
		assertTrue(group.isMulticastAddress());
		assertEquals(id, MultiCastUtil.getMultiCastByID_V4(group));
		MultiCastV4 a = new MultiCastV4(), b = new MultiCastV4();
		a.open(freePort(), 1024);
		a.setInterface(LOOP);
		a.joinGroup(id);
		// b binds the same port as a and joins the same group, so a datagram b sends to the group
		// reaches a through loopback.
		b.open(a.getLocalPort(), 1024);
		b.setInterface(LOOP);
		b.joinGroup(id);
		b.send("hi all".getBytes());
		ConnectAddress from = new ConnectAddress();
		byte[] got = a.receive(from, 2000);
		assertEquals("hi all", new String(got));
		a.close(); b.close();
	}

	@Test
	void j34AddressHelpers() throws Exception {
		SubnetMask m = new SubnetMask("192.168.10.0", "255.255.255.0");
		assertEquals("192.168.10.0", m.getNetworkAddress());
		assertEquals("255.255.255.0", m.getSubnetmask());
		assertTrue(m.isRange("192.168.10.1"));
		assertFalse(m.isRange("192.168.11.1"));
		// The slash form takes a host address and a prefix length. With /24, host .7 is masked
		// down to network .0.
		SubnetMask host = new SubnetMask("192.168.10.7/24");
		assertEquals("192.168.10.0", host.getNetworkAddress());
		assertEquals("netaddress:192.168.10.0 subnetmask:255.255.255.0", host.toString());
		// The address and port are packed into one long, and convertLongByIpPort restores both.
		long code = NetIpPortV4.convertIpPortByLong("127.0.0.1", 8080);
		ConnectAddress back = NetIpPortV4.convertLongByIpPort(code);
		assertEquals("127.0.0.1", back.getAddress().getHostAddress());
		assertEquals(8080, back.getPort());
		assertEquals(8080, NetIpPortV4.convertLongByPort(code));
		// setSrcIpPort followed by getDestIpPort must give back the original code.
		assertEquals(code, NetIpPortV4.getDestIpPort(NetIpPortV4.setSrcIpPort(code)));
		ConnectAddress ca = new ConnectAddress("127.0.0.1", 21);
		assertTrue(ca.isUse());
		assertEquals(21, new ConnectAddress(ca).getPort());
	}
}
