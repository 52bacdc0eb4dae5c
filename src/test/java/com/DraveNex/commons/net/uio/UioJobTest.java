/*
 * Checks reliable UDP telegrams between a sending side and a receiving side on loopback. The
 * receiver has a connection table, a roll of 32 telegrams, a probe thread and a read thread that
 * reports each id to received. The sender has a result table, its own roll, a sequence of ids, a
 * send thread that reports confirmed ids to sent, and a thread that handles acknowledgements. The
 * first test sends telegrams of several sizes and compares each one whole, then fills the
 * receiver's roll so that further telegrams are refused. The second test shows a fixed-resource
 * roll refusing adds when full and accepting again after a get.
 */
package com.DraveNex.commons.net.uio;

import static org.junit.jupiter.api.Assertions.*;

import com.DraveNex.commons.net.TelegramResourceRoll;
import com.DraveNex.commons.net.TelegramValue;
import com.DraveNex.commons.net.UdpProtocol;
import com.DraveNex.commons.resource.BinResource;
import com.DraveNex.commons.resource.Resource;
import com.DraveNex.commons.resource.ResourceType;
import com.DraveNex.commons.thread.Synchronized;
import com.DraveNex.commons.util.SequenceID;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J37: reliable UDP telegrams between a sender and a receiver on 127.0.0.1. */
class UioJobTest {

	static final InetAddress LOOP = InetAddress.getLoopbackAddress();

	@BeforeAll
	static void start() {
		com.DraveNex.Start.threads();
	}

	static UdpProtocol open() throws Exception {
		UdpProtocol u = new UdpProtocol();
		int port;
		try (java.net.DatagramSocket d = new java.net.DatagramSocket(0, LOOP)) { port = d.getLocalPort(); }
		u.open(65535, port, LOOP);
		return u;
	}

	@Test
	void j37TelegramsArriveWholeAndAreConfirmed() throws Exception {
		UdpProtocol rcvUdp = open(), sndUdp = open();
		List<Integer> received = new CopyOnWriteArrayList<>(), sent = new CopyOnWriteArrayList<>();
		// receiver
		UdpRcvConnectTable table = new UdpRcvConnectTable();
		table.create();
		TelegramResourceRoll rcvRoll = new TelegramResourceRoll(new ResourceType(), 32);
		Synchronized rcvSync = new Synchronized();
		UdpRcvConnectThread probe = new UdpRcvConnectThread(rcvUdp, table, rcvRoll, rcvSync);
		UdpIORcvThread rcv = new UdpIORcvThread();
		rcv.create(received::add, rcvUdp, table, rcvRoll, rcvSync, 1024);
		// sender
		UdpSndResultTable result = new UdpSndResultTable();
		result.create();
		// The sender takes each telegram back as a BinResource, which the fixed-resource mode hands out.
		TelegramResourceRoll sndRoll = new TelegramResourceRoll(true, new ResourceType(), 64);
		Synchronized sndSync = new Synchronized();
		UdpIOSndThread snd = new UdpIOSndThread();
		snd.create(sent::add, sndUdp, result, sndRoll, sndSync, new SequenceID(0, 10000), 1024);
		UdpSndResultThread acks = new UdpSndResultThread(sndUdp, result, sndSync);

		// A non-negative result means the receiver answered and has room.
		assertTrue(snd.checkConnect(LOOP, rcvUdp.getLocalPort()) >= 0);
		// The sizes lie on both sides of the 1024 passed to create, so telegrams that fit in one
		// part and telegrams that need several are both sent.
		for (int size : new int[] {10, 1015, 1024, 2030, 5000}) {
			byte[] data = new byte[size];
			// The filler pattern depends on the size, so bytes from an earlier telegram would not
			// match.
			for (int i = 0; i < size; i++) data[i] = (byte)(i * 7 + size);
			int id = snd.setData(LOOP, rcvUdp.getLocalPort(), data);
			assertTrue(id >= 0);
			// Waits up to 5 seconds for the sender to report this id as confirmed.
			for (int i = 0; i < 500 && !sent.contains(id); i++) Thread.sleep(10);
			assertTrue(sent.contains(id), "confirmed " + size);
			TelegramValue out = new TelegramValue();
			for (int i = 0; i < 300 && !rcvRoll.get(out); i++) Thread.sleep(10);
			Object bin = out.getBinary();
			// The roll may hand back the body either as a BinResource or as a plain byte array.
			byte[] got = bin instanceof BinResource ? ((BinResource)bin).getBinary() : (byte[])bin;
			assertArrayEquals(data, got, "telegram of " + size + " bytes");
		}
		// A receiver whose roll is full and not read refuses further telegrams, and its probe says so.
		sent.clear();
		// 36 telegrams are sent to a roll of 32 that nothing reads, so 4 cannot be taken in.
		for (int i = 0; i < 36; i++) assertTrue(snd.setData(LOOP, rcvUdp.getLocalPort(), new byte[] {(byte)i}) >= 0);
		for (int i = 0; i < 1000 && sent.size() < 32; i++) Thread.sleep(10);
		// The extra wait gives any late confirmation time to arrive, so that a count above 32
		// would show.
		Thread.sleep(1500);
		// Exactly 32 telegrams are confirmed, one for each slot in the receiver's roll.
		assertEquals(32, sent.size());
		assertEquals(32, rcvRoll.getSize());
		// checkConnect returns -1 once the receiver's roll is full.
		assertEquals(-1, snd.checkConnect(LOOP, rcvUdp.getLocalPort()));
		snd.clear(); rcv.clear(); probe.destroy(); acks.destroy();
		sndUdp.close(); rcvUdp.close();
	}

	@Test
	void j37FixedResourceRollRefusesWhenFull() throws Exception {
		TelegramResourceRoll roll = new TelegramResourceRoll(true, new ResourceType(), 32);
		for (int i = 0; i < 32; i++) {
			// Each add fills one of the 32 slots.
			assertTrue(roll.add(i, Resource.createBinResource(new ResourceType(), new byte[] {(byte)i}), LOOP, 1));
		}
		// With every slot full, isAdd is false and the next add is refused.
		assertFalse(roll.isAdd());
		assertFalse(roll.add(32, Resource.createBinResource(new ResourceType(), new byte[] {32}), LOOP, 1));
		TelegramValue first = new TelegramValue();
		// get returns the oldest telegram, id 0, and frees a slot, so isAdd becomes true again.
		assertTrue(roll.get(first));
		assertEquals(0, first.getID());
		assertTrue(roll.isAdd());
	}
}
