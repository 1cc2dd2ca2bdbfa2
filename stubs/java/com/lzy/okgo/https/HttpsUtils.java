// Stand-in for OkGo 3.x (not served): builds an SSLSocketFactory that trusts the given X.509
// certificates (or the system's trust store when none can be read) and presents the client key
// from a BKS keystore when that keystore can be loaded.
package com.lzy.okgo.https;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Only this overload exists in the stub; OkGo also offers forms without a keystore and forms
     * taking an X509TrustManager.
     */
    public static SSLParams getSslSocketFactory(InputStream bksFile, String password, InputStream... certificates) {
        try {
            X509TrustManager trustManager = trustManager(certificates);
            KeyManager[] keyManagers = keyManagers(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            SSLParams params = new SSLParams();
            params.sSLSocketFactory = sslContext.getSocketFactory();
            params.trustManager = trustManager;
            return params;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509TrustManager trustManager(InputStream... certificates) throws GeneralSecurityException {
        KeyStore trusted = null;
        if (certificates != null && certificates.length > 0) {
            try {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                trusted.load(null, null);
                int index = 0;
                for (InputStream in : certificates) {
                    if (in == null) {
                        continue;
                    }
                    try {
                        for (Certificate cert : factory.generateCertificates(in)) {
                            trusted.setCertificateEntry("cert" + index++, cert);
                        }
                    } finally {
                        closeQuietly(in);
                    }
                }
                if (index == 0) {
                    trusted = null;
                }
            } catch (GeneralSecurityException | IOException e) {
                trusted = null;
            }
        }
        // With no readable certificate, trusted stays null and init(null) gives the platform's
        // default trust; OkGo instead falls back to a trust manager that accepts any server
        // certificate.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new GeneralSecurityException("no X509TrustManager");
    }

    private static KeyManager[] keyManagers(InputStream bksFile, String password) {
        if (bksFile == null || password == null) {
            return null;
        }
        try {
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(clientKeyStore, password.toCharArray());
            return kmf.getKeyManagers();
        } catch (GeneralSecurityException | IOException e) {
            return null;
        } finally {
            closeQuietly(bksFile);
        }
    }

    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}
