package com.dalleria.oms.auth.utility.crypto;

/**
 * 인증서 확장([3]) 안의 Extensions SEQUENCE: 인코딩된 바이트와 전체 길이,
 * 그리고 인증서 정책(certificatePolicies) 확장의 첫 정책 OID.
 */
public class ExtensionBlock {
    private static final byte[] CERTIFICATE_POLICIES = {0x55, 0x1D, 0x20};

    /** The first policy identifier of the certificate (its content octets). */
    public static class PolicyInfo {
        public byte[] oid = new byte[0];
    }

    public final int length;
    public final byte[] encoded;
    public final byte[] encodedBytes;
    public final PolicyInfo signatureValue = new PolicyInfo();

    public ExtensionBlock(byte[] certBytes, int offset) throws CryptoException2 {
        CryptoState seq = new BerCodec().decodeSequence(certBytes, offset);
        length = seq.type + seq.version;
        encoded = new byte[length];
        System.arraycopy(certBytes, offset, encoded, 0, length);
        encodedBytes = encoded;
        readPolicy(certBytes, offset + seq.type, offset + length);
    }

    // Extension ::= SEQUENCE { OID, [critical BOOLEAN], OCTET STRING { PolicyInformation SEQUENCE } }
    private void readPolicy(byte[] b, int pos, int end) {
        while (pos < end) {
            int[] ext = CertBlock.header(b, pos);
            int[] oid = CertBlock.header(b, ext[0]);
            int next = oid[0] + oid[1];
            if (oid[1] == CERTIFICATE_POLICIES.length && new BerCodec().compareRange(CERTIFICATE_POLICIES, 0, b, oid[0], oid[1]) == 0) {
                if (b[next] == BerCodec.TAG_BOOLEAN) {
                    next = CertBlock.header(b, next)[0] + 1;
                }
                int[] octets = CertBlock.header(b, next);
                int[] policies = CertBlock.header(b, octets[0]);
                int[] info = CertBlock.header(b, policies[0]);
                int[] policy = CertBlock.header(b, info[0]);
                signatureValue.oid = new byte[policy[1]];
                System.arraycopy(b, policy[0], signatureValue.oid, 0, policy[1]);
                return;
            }
            pos = ext[0] + ext[1];
        }
    }
}
