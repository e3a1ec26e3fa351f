package app.dns2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * The DNS wire format (RFC 1035) PublicDnsResolver speaks over UDP: one question per query with
 * recursion asked for, and the A (1) and AAAA (28) answers of the reply. CNAME and other answers
 * are skipped.
 */
final class DnsMessage {

    private static final SecureRandom RANDOM = new SecureRandom();

    private DnsMessage() {
    }

    /**
     * A fresh query id, so a reply can be matched to its query.
     */
    static short newId() {
        return (short) RANDOM.nextInt(0x10000);
    }

    /**
     * The query packet for host with the given id and record type (class IN).
     */
    static byte[] buildQuery(String host, short id, int type) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(512);
        writeShort(out, id);
        writeShort(out, 0x0100); // standard query, recursion desired
        writeShort(out, 1);      // one question
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, 0);
        for (String label : host.split("\\.")) {
            if (label.isEmpty()) {
                continue;
            }
            byte[] bytes = label.getBytes("US-ASCII");
            if (bytes.length > 63) {
                throw new IOException("label too long: " + label);
            }
            out.write(bytes.length);
            out.write(bytes);
        }
        out.write(0);
        writeShort(out, type);
        writeShort(out, 1); // class IN
        return out.toByteArray();
    }

    /**
     * The A and AAAA answers of the reply, each with the address as text and its TTL in seconds.
     * Null when the reply is not the answer to the query with this id, or carries an error code.
     */
    static DnsRecord[] parse(byte[] reply, short id, String host) throws IOException {
        if (reply == null || reply.length < 12) {
            throw new IOException("short DNS reply for " + host);
        }
        int replyId = readShort(reply, 0);
        if ((short) replyId != id) {
            return null;
        }
        int flags = readShort(reply, 2);
        if ((flags & 0x8000) == 0 || (flags & 0x000F) != 0) {
            return null;
        }
        int questions = readShort(reply, 4);
        int answers = readShort(reply, 6);
        int pos = 12;
        for (int i = 0; i < questions; i++) {
            pos = skipName(reply, pos) + 4;
        }
        List<DnsRecord> records = new ArrayList<>();
        for (int i = 0; i < answers; i++) {
            pos = skipName(reply, pos);
            check(reply, pos + 10);
            int type = readShort(reply, pos);
            long ttl = ((long) readShort(reply, pos + 4) << 16) | readShort(reply, pos + 6);
            int length = readShort(reply, pos + 8);
            pos += 10;
            check(reply, pos + length);
            if ((type == 1 && length == 4) || (type == 28 && length == 16)) {
                byte[] address = new byte[length];
                System.arraycopy(reply, pos, address, 0, length);
                String text = InetAddress.getByAddress(address).getHostAddress();
                records.add(new DnsRecord(text, type, type == 28 ? 6 : 4, ttl));
            }
            pos += length;
        }
        return records.toArray(new DnsRecord[0]);
    }

    private static int skipName(byte[] data, int pos) throws IOException {
        while (true) {
            check(data, pos + 1);
            int len = data[pos] & 0xFF;
            if (len == 0) {
                return pos + 1;
            }
            if ((len & 0xC0) == 0xC0) {
                return pos + 2; // compression pointer ends the name
            }
            pos += 1 + len;
        }
    }

    private static void check(byte[] data, int end) throws IOException {
        if (end > data.length) {
            throw new IOException("truncated DNS reply");
        }
    }

    private static int readShort(byte[] data, int pos) {
        return ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }
}
