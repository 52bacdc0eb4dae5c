/*
 * Checks multicast service discovery on loopback. An MgcServer announces service "svc" in group
 * 7001 with protocol type 3, port 40000 and a connect count of 5. A client sends notices until its
 * manager lists the one server, then reads each of those values back. After the server closes, the
 * entry must disappear from the manager.
 */
package com.DraveNex.commons.net.mgc;

import static org.junit.jupiter.api.Assertions.*;

import com.DraveNex.commons.net.ConnectAddress;
import com.DraveNex.commons.net.MultiCastV4;

import java.net.InetAddress;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J36: multicast service discovery on 127.0.0.1. */
class MgcJobTest {

	static final InetAddress LOOP = InetAddress.getLoopbackAddress();

	@BeforeAll
	static void start() {
		com.DraveNex.Start.threads();
	}

	static MultiCastV4 socket(int port) throws Exception {
		MultiCastV4 m = new MultiCastV4();
		m.open(port, 4096);
		m.setInterface(LOOP);
		return m;
	}

	@Test
	void j36ClientFindsServerWithHighPortAndConnectCount() throws Exception {
		int group = 7001;
		int mport;
		// One free UDP port is shared by both multicast sockets, so the server and the client meet
		// on the same group port.
		try (java.net.DatagramSocket d = new java.net.DatagramSocket(0, LOOP)) { mport = d.getLocalPort(); }
		MultiCastV4 sm = socket(mport), cm = socket(mport);
		MgcServer server = new MgcServer();
		server.open(sm, group, "svc", 3, LOOP, 40000, null, -1);
		((MgcValueImple)server.getThisValue()).setConnectCount(5);
		MgcClient client = new MgcClient();
		client.open(cm, group);
		MgcManager man = client.getManager();
		// A single notice datagram could be missed, so it is sent again every 100 ms, for up to 10
		// seconds.
		for (int i = 0; i < 100 && man.getSize("svc") == 0; i++) {
			client.sendNotice();
			Thread.sleep(100);
		}
		assertEquals(1, man.getSize("svc"));
		ConnectAddress addr = new ConnectAddress();
		assertTrue(man.getConnectAddress(addr, "svc"));
		assertEquals(40000, addr.getPort());
		assertEquals(3, man.getProtocolType("svc"));
		assertEquals(group, man.getServerID("svc"));
		assertEquals(5, man.getConnectCount("svc"));
		server.close();
		// Waits up to 5 seconds for the manager to drop the closed server.
		for (int i = 0; i < 100 && man.getSize("svc") != 0; i++) Thread.sleep(50);
		assertEquals(0, man.getSize("svc"));
		client.close();
		sm.close();
		cm.close();
	}
}
