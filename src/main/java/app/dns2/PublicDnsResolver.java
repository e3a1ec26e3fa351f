/*
 * Performs DNS lookups by sending hand-built UDP queries straight to one configured server on port
 * 53. When NetworkUtils reports IPv6 reachable, lookup first asks for type-28 records. It then
 * always asks for type-1 records, collecting matching addresses in that order. qyLookup wraps the
 * resulting list in a DnsResult.
 */
package app.dns2;

import android.net.TrafficStats;
import android.text.TextUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.velreren.net.exception.PublicDnsException;
import org.velreren.net.toolbox.NetworkUtils;

import dnslookup.BaseCallback;
import dnslookup.DnsResult;

public class PublicDnsResolver implements BaseCallback {
    /**
     * Stays null if the server name could not be resolved; lookup then retries the default server
     * once per call.
     */
    private InetAddress dnsServer = null;

    public PublicDnsResolver(String dnsServer) {
        setServer(dnsServer);
    }

    private void setServer(String dnsServer) {
        try {
            // A null or empty name selects the built-in default server. A resolution failure is
            // only printed and leaves dnsServer unchanged.
            this.dnsServer = TextUtils.isEmpty(dnsServer) ? InetAddress.getByName("223.5.5.5") : InetAddress.getByName(dnsServer);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    private byte[] sendUdpQuery(byte[] array) throws IOException {
        // Replies are read into a 1500-byte buffer; a longer datagram is truncated by receive, and
        // the whole buffer goes to the parser whatever the reply length.
        byte[] bArr = new byte[1500];
        DatagramSocket datagramSocket = null;
        try {
            TrafficStats.setThreadStatsTag(-844106272);
            datagramSocket = new DatagramSocket();
            DatagramPacket datagramPacket = new DatagramPacket(array, array.length, dnsServer, 53);
            // With the 6000 ms timeout, a missing reply makes receive throw
            // SocketTimeoutException, which lookup turns into PublicDnsException.
            datagramSocket.setSoTimeout(6000);
            datagramSocket.send(datagramPacket);
            datagramSocket.receive(new DatagramPacket(bArr, 1500));
        } finally {
            // The socket is closed on every path, including send or receive failures.
            if (datagramSocket != null) {
                datagramSocket.close();
            }
        }
        return bArr;
    }

    @Override
    public DnsResult qyLookup(String address) throws PublicDnsException {
        List<InetAddress> list = lookup(address);
        if (list != null) {
            return new DnsResult(list, 4);
        } else {
            throw new PublicDnsException("PublicDns qyLookup failed for " + address);
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws PublicDnsException {
        if (dnsServer == null) {
            setServer("223.5.5.5");
        }
        InetAddress inetAddress = this.dnsServer;
        // If the default server also failed to resolve, no query is sent.
        if (inetAddress == null) {
            throw new PublicDnsException("PublicDns failed for " + hostname);
        }
        List<InetAddress> arrayList = new ArrayList<>();
        try {
            boolean isIpv6Reachable = NetworkUtils.isIpv6Reachable();
            DnsRecord[] dnsRecordArr = null;
            if (isIpv6Reachable) {
                short newId = DnsMessage.newId();
                // Each query gets a fresh id, and parse checks the reply against that id and the
                // hostname.
                dnsRecordArr = DnsMessage.parse(sendUdpQuery(DnsMessage.buildQuery(hostname, newId, 28)), newId, hostname);
                if (dnsRecordArr != null) {
                    for (DnsRecord record : dnsRecordArr) {
                        if (record.type == 28) {
                            arrayList.add(InetAddress.getByName(record.host));
                        }
                    }
                }
            }

            short newId = DnsMessage.newId();
            // This query runs whatever the first one returned, so type-28 addresses come first in
            // the list and type-1 addresses follow.
            dnsRecordArr = DnsMessage.parse(sendUdpQuery(DnsMessage.buildQuery(hostname, newId, 1)), newId, hostname);
            if (dnsRecordArr != null) {
                DnsRecord[] records = dnsRecordArr;
                int count = dnsRecordArr.length;

                for(int index = 0; index < count; ++index) {
                    DnsRecord dnsRecord = records[index];
                    if (dnsRecord.type == 1) {
                        arrayList.add(InetAddress.getByName(dnsRecord.host));
                    }
                }
            }

            // Returns an empty list when neither query yields records of the wanted type.
            return arrayList;
        } catch (IOException iOException) {
            iOException.printStackTrace();
            throw new PublicDnsException("PublicDns queryDns failed for " + hostname);
        }
    }
}
