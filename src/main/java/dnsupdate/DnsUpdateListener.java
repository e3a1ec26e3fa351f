package dnsupdate;

import com.iqiyi.fastdns.vo.DomainsInfo;

/**
 * Told when the lookup library refreshed the answers of some domains.
 */
public interface DnsUpdateListener {
    void onDnsUpdate(DomainsInfo info);
}
