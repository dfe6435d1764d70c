/*
 * Exposes one static helper that turns a string plus two integers into an int hash.
 */
package hashing;

/**
 * Combines a string's hash code with an offset and a factor into a single int.
 */
public abstract class HashCombiner {


    /** Returns (text.hashCode() + offset) * factor, with int overflow. */
    public static int combineHash(String text, int offset, int factor){
        // Null text throws NullPointerException. For example, "ab" hashes to 3105, so offset 1 and
        // factor 2 give 6212, and factor 0 always gives 0.
        return (text.hashCode() + offset) * factor;
    }



}
