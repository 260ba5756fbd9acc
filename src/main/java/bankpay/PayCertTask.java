/*
 * Takes a Base64 certificate string, strips two substrings from it and, in the background, builds
 * a CryptoSession configured with the server host and the decoded certificate as recipient. On the
 * UI thread, onPostExecute stores the session on the PayClient. In REAL mode it parses the
 * certificate as X.509 and requires its subject DN to contain Constants3.serverCertSubject before
 * calling the success listener. Errors fill three fields that are passed to the fail listener.
 */
package bankpay;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import kr.or.alvivik.api.bankpay.BankPay;

public class PayCertTask extends AsyncTask<String, Void, CryptoSession>{

	public final PayClient client;
	/**
	 * Set in doInBackground and read again in onPostExecute, where the cleaned string is decoded a
	 * second time for the certificate check.
	 */
	private String certData = "";
	private String errorCode = "";
	private String errorMessage = "";
	private String errorDetail = "";
	
	public PayCertTask(PayClient client) {
		this.client = client;
	}
	
        @Override
        public CryptoSession doInBackground(String... params)
        {
        	CryptoSession session = null;

        	// params[0] must be present; a call with no arguments throws
        	// ArrayIndexOutOfBoundsException before the try.
        	certData = params[0];
        	certData = certData.replace(CommonUtil.reverseXor(""), "");
        	certData = certData.replace(Utils2.decodeString(""), "");

        	try
        	{
	        	session = new CryptoSession();
	    		session.init(); 
	    		session.setConfig(Constants3.serverHost);
	    		// Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which
	    		// lands in the generic catch.
	    		session.putRecipient(Base64.decode(certData, 0));
	    		session.setConfig(CommonUtil.reverseXor(""));

        	} catch(ApiException e)
        	{
        		errorCode = Utils2.decodeString("");
        		errorMessage = CommonUtil.reverseXor("");
        		errorDetail = CommonUtil.stackTraceToString(e);

        	} catch(Exception e)
        	{
        		errorCode = Utils2.decodeString("");
        		errorMessage = CommonUtil.reverseXor("");
        		errorDetail = CommonUtil.stackTraceToString(e);

        	}

        	return session;
        }

        /** {@inheritDoc} */
        @Override
        public void onPostExecute(CryptoSession in)
        {
        	// A null session goes to the fail branch with the error fields filled in the
        	// background.
        	if(in != null)
        	{
        		// The session is stored before the certificate check, so it stays on the client
        		// even if the check fails.
        		PayClient.setSession(client, in);

            	if(BankPay.REAL)
            	{	
	    			InputStream inCert;
					try {
						inCert = new ByteArrayInputStream(Base64.decode(certData, 0));
		    			CertificateFactory cf = CertificateFactory.getInstance(Utils2.decodeString(""));
		    			X509Certificate cert = (X509Certificate)cf.generateCertificate(inCert);
		    			
		    			String subjectDN = cert.getSubjectDN().getName();
		    			
		    			// This is a substring test, so any subject DN that contains
		    			// serverCertSubject anywhere passes.
		    			if(subjectDN != null && subjectDN.indexOf(Constants3.serverCertSubject) >= 0)
		    			{
		    				if(PayClient.getSuccessListener(client) != null)
		    				{
		    					PayClient.getSuccessListener(client).OnReceiveSuccessListner();
		    					// Returning here keeps the fail listener below from being called.
		    					return;
		    				}
		    					
		    			} else
		    			{
		    				errorCode = CommonUtil.reverseXor("");
		    				errorMessage = Utils2.decodeString("");

		    				errorDetail = CommonUtil.reverseXor("");
		    				errorDetail += subjectDN;
		    				
		    			}
					} catch (CertificateException e) {
						errorCode = Utils2.decodeString("");
						errorMessage = CommonUtil.reverseXor("");
						
						errorDetail = CommonUtil.stackTraceToString(e);
					}

					// Report failure unless success was already delivered.
					if(PayClient.getFailListener(client) != null)
						PayClient.getFailListener(client).OnReceiveFailListner(errorCode, errorMessage, errorDetail);
            	} else
            	{
    				// Outside REAL mode the certificate is not parsed or checked.
    				if(PayClient.getSuccessListener(client) != null)
    				{
    					PayClient.getSuccessListener(client).OnReceiveSuccessListner();
    					return;
    				}

            	}
        	} else
        	{
				if(PayClient.getFailListener(client) != null)
					PayClient.getFailListener(client).OnReceiveFailListner(errorCode, errorMessage, errorDetail);
        	}
        
        }

        /**
         * Returns the string after the two removals, or the empty initial value if the task has
         * not run yet.
         */
        public String getCertData()
        {
    		return certData;
        }
}
