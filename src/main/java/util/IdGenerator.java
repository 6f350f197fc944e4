/*
 * Holds one Random that every caller of IdGenerator.random shares.
 */
package util;

import java.util.Random;

public final class IdGenerator {
    public static final Random random = new Random();
}
