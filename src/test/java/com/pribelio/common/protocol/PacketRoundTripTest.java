/*
 * Checks that a PacketBuff survives being written to bytes and read back. The first test writes
 * ints, a long, a multi-byte string and an array of rows, then reads them back with the same key.
 * The second test writes with one key and reads with another, expecting
 * InvalidProtocolBufferException when a value is asked for rather than when the buffer is built.
 */
package com.pribelio.common.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketRoundTripTest {

    /**
     * Sets the key only when one is given, then serialises the buffer. The buffer is recycled
     * afterwards, so callers must not touch it once this returns.
     */
    private static byte[] write(PacketBuff buff, byte[] key) throws Exception {
        if (key != null) {
            buff.setEncryKey(key);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        buff.writeTo(out);
        buff.recycle();
        return out.toByteArray();
    }

    @Test
    public void packetKeepsKeysValuesAndRowsThroughBytes() throws Exception {
        byte[] key = "0123456789abcdef".getBytes();
        PacketBuff buff = new PacketBuff();
        // The Chinese name checks that multi-byte text survives the round trip.
        buff.putInt("ret", 0).putLong("time", 1234567890123L).putString("name", "张三");
        ProtocolEntityArray rows = buff.creatEmptyEntityArray();
        for (int i = 0; i < 2; i++) {
            ProtocolEntity row = rows.createEmptyProtocolEntity();
            row.putInt("id", i);
            row.putString("title", "row" + i);
            rows.put(row);
        }
        buff.putEntityArray("list", rows);

        PacketBuff read = new PacketBuff(write(buff, key), key);
        assertEquals(0, read.getInt("ret"));
        assertEquals(1234567890123L, read.getLong("time"));
        assertEquals("张三", read.getString("name"));
        assertFalse(read.hasKey("missing"));
        ProtocolEntityArray list = read.getEntityArray("list");
        assertEquals(2, list.length());
        // Reading row 1 also checks that rows keep their order.
        assertEquals(1, list.get(1).getInt("id"));
        assertEquals("row1", list.get(1).getString("title"));
    }

    @Test
    public void packetReadWithWrongKeyIsInvalid() throws Exception {
        PacketBuff buff = new PacketBuff();
        buff.putInt("ret", 0);
        // Both keys are 16 bytes, so only their content differs.
        PacketBuff read = new PacketBuff(write(buff, "0123456789abcdef".getBytes()), "fedcba9876543210".getBytes());
        try {
            read.getInt("ret");
            fail("a packet read with the wrong key must not give values");
        } catch (InvalidProtocolBufferException expected) {
        }
    }
}
