package com.dalleria.mvaccine.crypto;

public final class BlockReader {
    public Asn1Codec decoder = new Asn1Codec();
    byte[] firstBlock = null;
    byte[] secondBlock = null;
    byte[] thirdBlock = null;
    int offset = 0;

    public BlockReader(byte[] data) throws CipherException {
        this.offset = this.readEntries(data, 0);
    }

    // Each read method returns the number of bytes it consumed.
    public int readElement(byte[] data, int start) throws CipherException {
        int tag = this.decoder.toUnsigned(data[start]);
        int position;
        if (tag == 22) {
            ParseState stringState = this.decoder.readIa5String(data, start);
            this.thirdBlock = new byte[stringState.mark];
            System.arraycopy(stringState.data, 0, this.thirdBlock, 0, stringState.mark);
            position = start + stringState.pos;
        } else {
            if (tag != 48) {
                throw new CipherException(ErrorMessages.decode(""));
            }

            ParseState sequenceState = this.decoder.readSequence(data, start);
            position = start + sequenceState.pos;
            position += sequenceState.mark;
        }

        return position - start;
    }

    public int readFirstBlock(byte[] data, int start) throws CipherException {
        ParseState state = this.decoder.readOid(data, start);
        this.firstBlock = new byte[state.mark];
        System.arraycopy(state.data, 0, this.firstBlock, 0, state.mark);
        return state.pos;
    }

    public int readSecondBlock(byte[] data, int start) throws CipherException {
        ParseState state = this.decoder.readOid(data, start);
        this.secondBlock = new byte[state.mark];
        System.arraycopy(state.data, 0, this.secondBlock, 0, state.mark);
        return state.pos;
    }

    public int readEntry(byte[] data, int start) throws CipherException {
        ParseState state = this.decoder.readSequence(data, start);
        int position = start + state.pos;
        position += this.readSecondBlock(data, position);
        position += this.readElement(data, position);
        return position - start;
    }

    public int readEntries(byte[] data, int start) throws CipherException {
        ParseState header = this.decoder.readSequence(data, start);
        int length = header.mark;
        int position = start + header.pos;
        int consumed;

        do {
            position += this.readRecord(data, position);
            if (position < 0) {
                throw new CipherException(ErrorMessages.decode(""));
            }

            consumed = position - start;
        } while (consumed < header.pos + length);

        return consumed;
    }

    public int readRecord(byte[] data, int start) throws CipherException {
        ParseState header = this.decoder.readSequence(data, start);
        int length = header.mark;
        int position = start + header.pos;
        position += this.readFirstBlock(data, position);
        int consumed = position - start;
        if (consumed >= header.pos + length) {
            return consumed;
        } else {
            ParseState entries = this.decoder.readSequence(data, position);
            position += entries.pos;

            do {
                position += this.readEntry(data, position);
                if (position < 0) {
                    throw new CipherException(PbkdfCipher.decode(""));
                }

                consumed = position - start;
            } while (consumed < entries.pos + length);

            return consumed;
        }
    }
}
