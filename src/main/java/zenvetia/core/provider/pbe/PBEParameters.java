/*
 * Holds a PBE salt and iteration count both as a PBEParameterSpec and as an ASN.1 sequence of an
 * octet string and an integer, and keeps the two in step. Init from a spec builds the sequence;
 * init from encoded bytes decodes the sequence and builds the spec from it. engineGetEncoded
 * returns the sequence's encoding after either init, and the format arguments are not used.
 */
package zenvetia.core.provider.pbe;

import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import zenvetia.core.crypto.asn1.Asn1Exception;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.javax.crypto.spec.PBEParameterSpec;

public class PBEParameters extends AlgorithmParametersSpi {

	private PBEParameterSpec paramSpec;

	private PbeParamsSequence asn1Sequence;

	@Override
	protected byte[] engineGetEncoded() throws 	java.io.IOException {
		return this.asn1Sequence.getEncoded();
	}
	@Override
	protected byte[] engineGetEncoded(String format) throws java.io.IOException {
		return engineGetEncoded();
	}

	@Override
	protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
			throws InvalidParameterSpecException {
		// A null class, or one that PBEParameterSpec can be assigned to, such as
		// AlgorithmParameterSpec, gets the stored spec.
		if (paramSpec != null && !paramSpec.isAssignableFrom(PBEParameterSpec.class))
			throw new InvalidParameterSpecException("Not a PBE param spec class");
		return this.paramSpec;
	}

	@Override
	protected void engineInit(AlgorithmParameterSpec paramSpec)
			throws InvalidParameterSpecException {
		if (!(paramSpec instanceof PBEParameterSpec))
			throw new InvalidParameterSpecException("Not a PBE param spec");
		this.paramSpec = (PBEParameterSpec)paramSpec;
		// Building the sequence here lets engineGetEncoded work right after a spec-based init.
		this.asn1Sequence = new PbeParamsSequence(this.paramSpec.getSalt(),this.paramSpec.getIterationCount());
		
	}

	@Override
	protected void engineInit(byte[] params) throws 
			 	java.io.IOException {
		try {
			this.asn1Sequence = new PbeParamsSequence(params);
			this.paramSpec = new PBEParameterSpec(this.asn1Sequence.salt, this.asn1Sequence.iterationCount);
		} catch (Exception ex) {
			// Any decode or cast failure surfaces as an IOException carrying only the cause's
			// text.
			throw new java.io.IOException(ex.toString());
		}
	}

	@Override
	protected void engineInit(byte[] params, String format) throws
				java.io.IOException {
		engineInit(params);
	}

	@Override
	protected String engineToString() {
		return "PBE Parameters";
	}
	
	protected class PbeParamsSequence extends Sequence {
		private byte[] salt;
		private int iterationCount;
		
		protected PbeParamsSequence(byte[] params) throws Asn1Exception {
			this.decode(params);
			// Children are read by position: element 0 must be the salt octet string and element 1
			// the iteration count; intValue keeps only the low 32 bits of a larger value.
			this.salt = ((OctetString)this.children.elementAt(0)).getContent();
			this.iterationCount = ((zenvetia.core.crypto.asn1.Integer)this.children.elementAt(1)).getBigInteger().intValue();
		}
		
		protected PbeParamsSequence(byte[] salt, int iterationCount) {
			this.salt = salt;
			// Children are added in the same order in which the decoding constructor reads them.
			this.add(new OctetString(salt));
			this.iterationCount = iterationCount;
			this.add(new zenvetia.core.crypto.asn1.Integer(iterationCount));
		}
		
		
	}
}
