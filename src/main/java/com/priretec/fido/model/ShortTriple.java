/*
 * Value object holding three shorts, used to fill ElementInfo's triples array. It has Gson parse
 * and toJson, and a toString that interleaves x, y and z with text from one decode helper.
 */
package com.priretec.fido.model;

import com.priretec.fido.codec.TlvParser2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class ShortTriple
{
    private short x;
    private short y;
    private short z;

    /**
     * Builds a triple directly in code; JSON input goes through parse instead.
     */
    public ShortTriple(short x, short y, short z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static ShortTriple parse(String json) throws Exception
    {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try
        {
            return gson.fromJson(json, ShortTriple.class);
        }
        catch (JsonSyntaxException ex)
        {
            // Malformed JSON is rethrown as a plain Exception. Null or empty input yields null.
            throw new Exception(TlvParser2.decode(""));
        }
    }

    /**
     * Gson can create instances through this no-arg constructor and then set x, y and z by
     * reflection. Any field missing from the JSON then stays 0.
     */
    public ShortTriple()
    {
    }

    public short getZ()
    {
        return this.z;
    }

    public short getY()
    {
        return this.y;
    }

    public short getX()
    {
        return this.x;
    }

    public void setZ(short z)
    {
        this.z = z;
    }

    public void setY(short y)
    {
        this.y = y;
    }

    public void setX(short x)
    {
        this.x = x;
    }

    public String toJson()
    {
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

    public String toString()
    {
        return TlvParser2.decode("") + this.x + TlvParser2.decode("") + this.y + TlvParser2.decode("") + this.z + TlvParser2.decode("");
    }
}
