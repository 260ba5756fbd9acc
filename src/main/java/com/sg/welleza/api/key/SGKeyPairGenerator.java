package com.sg.welleza.api.key;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Generates the RSA key pairs of a certificate request (usage 0 signing, 1 key management).
 */
public class SGKeyPairGenerator {

	public static final int RSA = 0;

	private final KeyPairGenerator generator;
	private int usage;

	private SGKeyPairGenerator(KeyPairGenerator generator) {
		this.generator = generator;
	}

	public static SGKeyPairGenerator getInstance(int algorithm) {
		if (algorithm != RSA) {
			throw new IllegalArgumentException("unsupported algorithm " + algorithm);
		}
		try {
			return new SGKeyPairGenerator(KeyPairGenerator.getInstance("RSA"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public SGKeyPairGenerator initialize(int usage, int bits, SecureRandom random) {
		this.usage = usage;
		if (random == null) {
			generator.initialize(bits);
		} else {
			generator.initialize(bits, random);
		}
		return this;
	}

	public int getUsage() {
		return usage;
	}

	public KeyPair generateKeyPair() {
		return generator.generateKeyPair();
	}
}
