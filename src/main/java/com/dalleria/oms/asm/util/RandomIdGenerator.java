/*
 * Makes 20-character ids from a random or time-derived number, appending SecureRandom decimal
 * digits until the length reaches 20.
 */
package com.dalleria.oms.asm.util;

import java.security.SecureRandom;

public class RandomIdGenerator
{
    public static final int HEX_ID_LENGTH = 20;

    public String generateHexId()
    {
        // Long.toHexString gives at most 16 characters, fewer with leading zeros, so at least 4
        // digits are appended. The padding comes after toUpperCase, which affects only the hex
        // letters.
        String newId = Long.toHexString((System.currentTimeMillis() & new SecureRandom().nextLong() | new SecureRandom().nextLong())
                ^ new SecureRandom().nextLong()).toUpperCase();

        int idLength = 0;
        idLength = newId.length();

        String id = "";
        id = newId;

        while (idLength < HEX_ID_LENGTH)
        {
            id = new StringBuilder().insert(0, id).append(new SecureRandom().nextInt(10)).toString();
            ++idLength;
        }

        return id;
    }

    public static final int DECIMAL_ID_LENGTH = 20;

    public String generateDecimalId()
    {
        // Math.abs keeps the value non-negative except for Long.MIN_VALUE, whose 20-character text
        // includes a minus sign and gets no padding.
        String newId = Long.toString(Math.abs((System.currentTimeMillis() & new SecureRandom().nextLong() | new SecureRandom().nextLong())
                ^ new SecureRandom().nextLong()));

        int idLength = 0;
        idLength = newId.length();

        String id = "";
        id = newId;

        while (idLength < DECIMAL_ID_LENGTH)
        {
            id = new StringBuilder().insert(0, id).append(new SecureRandom().nextInt(10)).toString();
            ++idLength;
        }

        return id;
    }

    public static final int TIME_ID_LENGTH = 20;

    /**
     * synchronized plus the 1 ms sleep makes calls on one instance read later millisecond values.
     * A 13-digit time gets 7 random digits; an interrupted sleep leaves 0, giving "0" plus 19
     * digits.
     */
    public synchronized String generateTimeId()
    {
        long timeNumber = 0;
        try
        {
            Thread.sleep(1);
            timeNumber = System.currentTimeMillis();
        }
        catch (InterruptedException ex)
        {

        }

        String newId = Long.toString(timeNumber);
        int idLength = 0;
        idLength = newId.length();

        String id = "";
        id = newId;

        while (idLength < TIME_ID_LENGTH)
        {
            id = new StringBuilder().insert(0, id).append(new SecureRandom().nextInt(10)).toString();
            ++idLength;
        }

        return id;
    }
}
